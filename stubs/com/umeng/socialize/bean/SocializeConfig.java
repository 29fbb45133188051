// Stand-in for the Umeng social SDK (a cloud service, not rebuilt): the platforms the share panel offers.
package com.umeng.socialize.bean;

import java.util.EnumSet;
import java.util.Set;

public class SocializeConfig {
    private static final SocializeConfig INSTANCE = new SocializeConfig();
    private final Set<SHARE_MEDIA> platforms = EnumSet.noneOf(SHARE_MEDIA.class);

    public static SocializeConfig getSocializeConfig() {
        return INSTANCE;
    }

    public synchronized void addPlatform(SHARE_MEDIA... media) {
        for (SHARE_MEDIA m : media) {
            platforms.add(m);
        }
    }

    public synchronized void removePlatform(SHARE_MEDIA... media) {
        for (SHARE_MEDIA m : media) {
            platforms.remove(m);
        }
    }

    public synchronized Set<SHARE_MEDIA> getPlatforms() {
        return EnumSet.copyOf(platforms);
    }
}

// Stand-in for the Umeng social SDK (a cloud service, not rebuilt): adds the QQ platforms for an app id and key.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMQQSsoHandler {
    final String appId;
    final String appKey;
    String targetUrl;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * Umeng sets up QQ login here; this only lists the platforms.
     */
    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().addPlatform(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    }
}

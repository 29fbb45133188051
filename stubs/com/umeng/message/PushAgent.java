// Stand-in for the Umeng push SDK (a cloud service, not rebuilt): enabling push registers this device with a
// device token, which UmengRegistrar hands out.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    static final String PREFS = "umeng_push";
    static final String DEVICE_TOKEN = "device_token";
    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void enable() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The token is made locally at once, whereas Umeng's SDK fetches it from its servers.
        if (!prefs.contains(DEVICE_TOKEN)) {
            prefs.edit().putString(DEVICE_TOKEN, UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }
}

// Stand-in for the Umeng push SDK (a cloud service, not rebuilt): the device token, empty until push is enabled.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE).getString(PushAgent.DEVICE_TOKEN, "");
    }
}

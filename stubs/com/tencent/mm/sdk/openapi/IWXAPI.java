// Stand-in for the WeChat SDK (billing, not rebuilt): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** The handler receives the answers to this app's requests. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(PayReq req);
}

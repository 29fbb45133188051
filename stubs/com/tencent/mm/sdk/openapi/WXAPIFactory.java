// Stand-in for the WeChat SDK (billing, not rebuilt). No payment is ever made: a pay request is always answered
// "cancelled" (unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static String registeredAppId;

    public static String getRegisteredAppId() {
        return registeredAppId;
    }

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            private IWXAPIEventHandler handler;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return id != null;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
                // WeChat's SDK reads the answer out of the intent and passes it to the handler.
                // This stub only keeps the handler, and the next sendReq answers it.
                handler = eventHandler;
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                if (req.prepayId == null || req.prepayId.length() == 0) {
                    return false;
                }
                final BaseResp resp = new BaseResp();
                resp.errCode = BaseResp.ERR_USER_CANCEL;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.onResp(resp);
                        }
                    }
                });
                return true;
            }
        };
    }
}

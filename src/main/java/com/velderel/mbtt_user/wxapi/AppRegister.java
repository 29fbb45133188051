/*
 * On each received broadcast, creates a WeChat API handle and registers the app ID from Constants
 * with it.
 */
package com.velderel.mbtt_user.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 
 * @类名称：AppRegister
 * @类描述：初始化注册微信APP到微信服务器
 */
public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The app ID is supplied at registration below, not here.
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		
		// 将该app注册到微信
		api.registerApp(Constants.APP_ID);
	}
}

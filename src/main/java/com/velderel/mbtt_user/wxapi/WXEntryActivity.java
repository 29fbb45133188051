package com.velderel.mbtt_user.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 
 * @类名称：WXEntryActivity
 * @类描述：微信分享的回调Activity
 */
public class WXEntryActivity extends WXCallbackActivity {
	
}

/*
 * Offers a logged-in user two ways to recommend the app: opening Recommend_Friends to send a phone
 * number, or opening the share panel of the Umeng social SDK. onCreate inflates the layout and
 * lets xUtils inject the two buttons and the click handlers. It then calls initview, which stores
 * the default share text on mController and shows the buttons only when the saved is_login flag is
 * true. Clicks arrive through the annotated OnClick method. show_share adds the SMS, QQ and WeChat
 * handlers and sets their content on the same mController before it opens the panel.
 */
package com.velderel.mbtt_user.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.common.view.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.utils.SPUtil;

public class Recommend extends BaseActivity {

	@ViewInject(R.id.btn_recommend)
	private Button btn_recommend;
	@ViewInject(R.id.btn_share)
	private Button btn_share;

	/**
	 * Share controller for this activity. The text set in initview and the image and media set in
	 * show_share all build up on this one object, so openShare sees all of them together.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_recommend);
		ViewUtils.inject(this);
		setTitle("推荐有奖");
		// Runs after ViewUtils.inject, because initview uses the injected buttons.
		initview();
		
		
	}

	private void initview() {
		// 设置分享内容
	
		mController.setShareContent("最近发现一个非常实用的应用！可以一键发快递，快来下载吧， http://dwz.cn/1enoDh");
		
		// When the flag is false, the buttons keep whatever visibility the layout gives them and
		// only a toast is shown.
		if(islogin()){
			btn_recommend.setVisibility(View.VISIBLE);
			btn_share.setVisibility(View.VISIBLE);
		}else{
			Toast t = Toast.makeText(Recommend.this, "请您先登陆！", Toast.LENGTH_SHORT);
			t.show();
		}
	}

	private boolean islogin() {
		return SPUtil.getInstance(this).read("is_login", false);
	}
	
	@OnClick( { R.id.btn_recommend,R.id.btn_share })
	public void OnClick(View v) {

		switch (v.getId()) {

		
		
		case R.id.btn_recommend:
			startActivity(new Intent(getApplicationContext(),
					Recommend_Friends.class));
			break;
		case R.id.btn_share:
			// 显示分享平台
			show_share();
			break;
			
		default:
			break;
		}
	
	}

	private void show_share() {
		// 添加短信分享平台，短信内容取自setShareContent中的文字
		SmsHandler smsHandler = new SmsHandler();
		// The handlers are created and added again on every share click, not once for the
		// activity.
		smsHandler.addToSocialSDK();
		
		UMImage image=new UMImage(this, R.drawable.ic_launcher);
		mController.setShareImage(image);

		// 添加QQ平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(Recommend.this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.setTargetUrl("http://www.baidu.com");
		qqSsoHandler.addToSocialSDK();
		
		// 移除指定平台
		mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT);

		// 添加微信平台
		String appID = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(Recommend.this,appID,appSecret);
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent
				.setShareContent("最近发现一个非常使用的应用！可以一键发快递，推荐你用，快来下载吧");
		// 设置title
		weixinContent.setTitle("来自:马不停递");
		// 设置分享图片和跳转URL
		weixinContent.setShareImage(image);
		weixinContent.setTargetUrl("http://dwz.cn/1enoDh");
		// The WeChat content carries its own text, title, image and target link, which replace the
		// default share text for that platform.
		mController.setShareMedia(weixinContent);
		wxHandler.addToSocialSDK();

		// 调用分享面板
		mController.openShare(this, false);

		
	}

	/**
	 * Bound by xUtils to the back icon in the layout; it closes this screen.
	 */
	@OnClick(R.id.iv_back)
	private void back(View v) {
		
		finish();
	}
	
}

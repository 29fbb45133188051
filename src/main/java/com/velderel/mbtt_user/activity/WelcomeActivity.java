/*
 * Shows a full-screen splash, asks the server for an image list and fades in either the last image
 * or a bundled fallback over half a second. When the fade ends it opens MainActivity if the stored
 * "is_start" flag is true, otherwise GuideActivity, and finishes itself. Success, empty list,
 * network failure and parse error each lead to anim(), so navigation hangs on the fade's end
 * callback.
 */
package com.velderel.mbtt_user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.utils.SPUtil;

import java.util.List;

public class WelcomeActivity extends Activity {
	private ImageView msplash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		initview();
	}

	private void initview() {
		msplash = (ImageView) findViewById(R.id.splash);
		request();
	}

	private void anim(String img) {
		if (img != null) {
			// Loads the image from the server value through BitmapHelp, passing the bundled splash
			// drawable as well.
			BitmapHelp.displayOnImageView(getApplicationContext(), msplash, img, R.drawable.splash);
		} else {
			msplash.setImageResource(R.drawable.bg_guide1);
		}
		// Alpha runs from fully transparent to opaque in 500 ms; its end triggers navigation.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(500);
		msplash.setAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The default is false, so when no value has been stored the guide screen opens.
				boolean is_start = SPUtil.getInstance(getApplicationContext()).read("is_start", false);
				if (is_start) {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.fade, R.anim.hold);
					finish();
				} else {
					Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.fade, R.anim.hold);
					finish();
				}
			}
		});
	}

	private void request() {
		RequestParams params = new RequestParams();
		// Sent as query-string parameters, not in the body.
		params.addQueryStringParameter("source", "android");
		params.addQueryStringParameter("mark", "1");
		new HttpPost<GsonObjModel<List<String>>>("/service/index.php?controller=show.imgs", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<String>> response, String result) {
				// Any other code, or no image, shows the bundled image, so the splash always
				// navigates on.
				List<String> list = response.resultCode;
				if ("10000".equalsIgnoreCase(response.code) && list != null && !list.isEmpty()) {
					// Uses the last image in the list.
					anim(list.get(list.size() - 1));
				} else {
					anim(null);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure still shows the bundled image, so the fade and navigation run
				// before the superclass handles the error.
				anim(null);
				super.onFailure(error, msg);
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				anim(null);
				super.onParseError(response, result);
			}
		};
	}
}

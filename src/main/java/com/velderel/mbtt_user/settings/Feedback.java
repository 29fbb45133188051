/*
 * Sends the user's typed feedback to the server. initview binds the views and builds the title.
 * Tapping the confirm button checks that the text is non-empty, then checks for a stored token. It
 * then posts the token, the text, a fixed source of "android" and a mark of "1" to advice.add. A
 * reply code of "10000" shows a toast and closes the screen; the back icon also closes it.
 */
package com.velderel.mbtt_user.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.utils.SPUtil;

/**
 * 意见反馈
 * 
 */
public class Feedback extends Activity {
	@ViewInject(R.id.title_tv)
	private TextView mtitle;
	@ViewInject(R.id.iv_back)
	private ImageView mback;

	@ViewInject(R.id.et_feedback)
	private TextView mfeedback;
	@ViewInject(R.id.bt_positive)
	private Button mpositive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initview();

	}

	private void initview()  {
		// Binding runs after setContentView, so the layout's views exist, and before mtitle and
		// mback are used on the next lines.
		ViewUtils.inject(this);
		// The two string resources are joined with no separator.
		mtitle.setText(getString(R.string.feedback) + getString(R.string.setting));
		mback.setVisibility(View.VISIBLE);
	}


	@OnClick(R.id.bt_positive)
	public void OnClick(View v) {
		// Trimming makes whitespace-only input count as empty, so it gets the toast and nothing is
		// sent.
		final String feedback = mfeedback.getText().toString().trim();
		if (TextUtils.isEmpty(feedback)) {
			Toast.makeText(getApplicationContext(), "请输入有效意见", Toast.LENGTH_SHORT).show();
		} else {

			final String readToken = SPUtil.getInstance(getApplicationContext()).ReadToken();

			// An empty token shows a toast and sends nothing.
			if (TextUtils.isEmpty(readToken)) {
				Toast.makeText(getApplicationContext(), "登陆后才能反馈建议！", Toast.LENGTH_SHORT).show();
				return;
			}

			RequestParams params = new RequestParams();

			// These values go into the URL query string of the POST, unlike the body parameters
			// used by the other settings screens.
			params.addQueryStringParameter("token", readToken);
			params.addQueryStringParameter("contents", feedback);
			params.addQueryStringParameter("source", "android");
			params.addQueryStringParameter("mark", "1");

			new HttpPost<GsonObjModel<String>>(
					"/service/index.php?controller=advice.add", params, this) {

				@Override
				public void onParseSuccess(GsonObjModel<String> response, String result) {
					// The code is compared ignoring case. Any other code leaves the screen open
					// with the typed text kept, so the user can send again.
					if ("10000".equalsIgnoreCase(response.code)) {
						DlgUtil.showToastMessage(getApplicationContext(), "意见发送成功");
						finish();
					}
				}

				@Override
				public void onParseError(GsonObjModel<String> response, String result) {
					super.onParseError(response, result);
				}
			};

		}

	}

	/**
	 * 返回
	 */
	@OnClick(R.id.iv_back)
	private void back(View v) {
		finish();
	}

}

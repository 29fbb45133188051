/*
 * Settings screen: it binds views and click handlers through xUtils injection and reads the
 * "sound" and "is_login" flags from SPUtil to set the sound icon and show or hide the logout row.
 * setting_click routes each row to a screen or to a local action: toggling sound, opening the
 * market page, running the update agent's check, or logging out. A second update path runs
 * getDataFromNet → processJson → showDownLoadDialog → downLoadAPK on a worker thread → installAPK
 * on the UI thread. Those steps hand data along through the mserver_Update, pd and apkFile fields.
 */
package com.velderel.mbtt_user.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.Update;
import com.velderel.mbtt_user.menu.Modify_the_binding;
import com.velderel.mbtt_user.menu.Recommend;
import com.velderel.mbtt_user.utils.SPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Setting extends Activity {

	@ViewInject(R.id.title_tv)
	private TextView mtitle;
	@ViewInject(R.id.iv_back)
	private ImageView mback;
	@ViewInject(R.id.iv_sound)
	private ImageView msound;
	@ViewInject(R.id.tl_set_sign)
	private TableRow mlogout;
	/**
	 * Sent as the "version" query parameter and compared with the server's version in processJson;
	 * while it is null, processJson shows neither the dialog nor the toast.
	 */
	private String mversion;
	/**
	 * Last entry taken by processJson; showDownLoadDialog reads its update_log and downLoadAPK
	 * reads its path.
	 */
	private Update mserver_Update;
	/**
	 * Created in the dialog's positive-button handler before the download thread starts, so
	 * downLoadAPK can set its max and advance it.
	 */
	private ProgressDialog pd;
	/**
	 * Set by downLoadAPK before the download and read later by installAPK to build the install
	 * Uri.
	 */
	private File apkFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initview();
	}
	private void initview() {
		// Must run before any injected field is touched; until then mtitle, mback, msound and
		// mlogout are null. It also wires the @OnClick methods below.
		ViewUtils.inject(this);
		mtitle.setText(getString(R.string.setting));
		mback.setVisibility(View.VISIBLE);
		//读取提示音服务
		boolean readsound = SPUtil.getInstance(getApplicationContext()).read("sound", true);
		if (readsound) {
			msound.setImageResource(R.drawable.ic_open);
		} else {
			msound.setImageResource(R.drawable.ic_off);
		}
		// 判断是否显示退出
		boolean read = SPUtil.getInstance(getApplicationContext()).read("is_login", false);
		if (read) {
			mlogout.setVisibility(View.VISIBLE);
		} else {
			mlogout.setVisibility(View.GONE);
		}
	}

	// 点击事件设置   
	@OnClick({ R.id.tl_set_common, R.id.tl_set_binding, R.id.tl_set_sound,
			R.id.tl_set_pay, R.id.tl_set_guide, R.id.tl_set_praise,
			R.id.tl_set_prize, R.id.tl_set_feedback, R.id.tl_set_update,
			R.id.tl_set_about,R.id.tl_joinus,R.id.tl_set_sign })
	private void setting_click(View view) {
		// Only ids listed in the @OnClick annotation reach here; any other id falls to the empty
		// default.
		switch (view.getId()) {
		case R.id.tl_set_common:// 常用地址
			Intent common = new Intent(getApplicationContext(),
					Common_address.class);
			startActivity(common);
			break;
		case R.id.tl_set_binding:// 修改绑定
			Intent binding = new Intent(getApplicationContext(),
					Modify_the_binding.class);
			startActivity(binding);
			break;
		case R.id.tl_set_sound:// 声音设置
			setSound();
			break;
		case R.id.tl_set_pay:// 支付设置
			Toast.makeText(getApplicationContext(), "支付正在如火如荼的建设中！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tl_set_guide:
			startActivity(new Intent(getApplicationContext(), User_guide.class));
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.tl_set_praise:
			praise();
			break;
		case R.id.tl_set_prize:
			startActivity(new Intent(getApplicationContext(), Recommend.class));
			break;
		case R.id.tl_set_feedback:
			startActivity(new Intent(getApplicationContext(), Feedback.class));
			break;
		case R.id.tl_set_update:
			// Auto popup is switched off, so the listener decides what the user sees for each
			// status the check returns.
			UmengUpdateAgent.forceUpdate(this); 
			UmengUpdateAgent.setUpdateAutoPopup(false);//关闭自动提醒
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
	
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					// Status values outside 0–3 show nothing.
					switch (updateStatus) {  
		            case 0: // has update
		                UmengUpdateAgent.showUpdateDialog(Setting.this, updateInfo);  
		                break;  
		            case 1: // has no update  
		                Toast.makeText(Setting.this, "没有更新", Toast.LENGTH_SHORT).show();  
		                break;  
		            case 2: // none wifi  
		                Toast.makeText(Setting.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();  
		                break;  
		            case 3: // time out  
		            	Toast.makeText(Setting.this, "超时", Toast.LENGTH_SHORT).show();  
		                break;  
		            }  
					
				}

			});
			break;
		case R.id.tl_set_about:
			Intent about = new Intent(getApplicationContext(),About.class);
			// Both this row and "join us" open About; only the "about" extra ("aboutus" or
			// "joinus") tells it which content to show.
			about.putExtra("about","aboutus");
			startActivity(about);
			break;
		case R.id.tl_joinus://加入我们
			Intent joinus = new Intent(getApplicationContext(),  About.class);
			joinus.putExtra("about","joinus");
			startActivity(joinus);
			break;
		case R.id.tl_set_sign:
			logout();
			break;
		default:break;
		}
	}

	private void logout() {
		// SPUtil.logout removes is_login along with the other login keys; the save below then
		// stores an explicit false.
		SPUtil.getInstance(getApplicationContext()).logout();//退出登录
		mlogout.setVisibility(View.GONE);
		SPUtil.getInstance(getApplicationContext()).save("is_login",false);
		Toast.makeText(getApplicationContext(), "退出成功", Toast.LENGTH_SHORT).show();
		// Closes the settings screen right after logout, so the hidden row is not seen again here.
		finish();
	}

	// 跳转到应用市场
	private void praise() {
	    // startActivity throws ActivityNotFoundException when no app handles the market Uri; the
	    // catch turns that into a toast.
	    try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "没有应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
	}
	// 声音设置
	private void setSound() {
		// Flips the stored flag and shows the icon for the new state: with nothing saved yet, the
		// read gives true, so false is saved and ic_off is shown.
		boolean readsound = SPUtil.getInstance(getApplicationContext()).read(
				"sound", true);
		if (readsound) {
			msound.setImageResource(R.drawable.ic_off);
			SPUtil.getInstance(getApplicationContext()).save("sound", false);
		} else {
			msound.setImageResource(R.drawable.ic_open);
			SPUtil.getInstance(getApplicationContext()).save("sound", true);
		}
	}


	@OnClick(R.id.iv_back)
	private void back(View view) {
		finish();
	}

	/**
	 * 获取服务器版本信息
	 */
	private void getDataFromNet() {
		// The query carries the current version, a fixed "android" source and mark "1".
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("version", mversion);
		params.addQueryStringParameter("source", "android");
		params.addQueryStringParameter("mark", "1");
		new HttpPost<Update>("/service/index.php?controller=check.version", params, this) {
			@Override
			public void onParseSuccess(Update result, String response) {
				// "10000" is the only code treated as success; any other code shows an error
				// toast.
				if ("10000".equalsIgnoreCase(result.code)) {
					// The parsed result is copied into a one-element list, so processJson's
					// last-item rule picks this entry.
					List<Update> update = new ArrayList<Update>();
					update.add(new Update(result.code, result.version,
							result.path, result.size, result.update_live,
							result.update, result.update_log,
							result.updatetime));
					processJson(update);
				} else {
					Toast.makeText(getApplicationContext(), "发生了一些错误，我们都有不顺的时候!", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onParseError(GsonObjModel<String> result, String response) {
			}
		};
	}
	/**
	 * 取最后一条版本信息，与当前版本比较，不同则提示更新
	 * @param json
	 */
	private void processJson(List<Update> json) {
		// The loop keeps overwriting the field, leaving the list's last element in mserver_Update.
		for (Update info : json) {
			mserver_Update = info;
		}
		if (mserver_Update.version != null && mversion!=null) {
			// Plain string inequality, not an ordering: any difference, e.g. "1.2" against "1.1",
			// brings up the download dialog.
			if (!mversion.equals(mserver_Update.version)) {
				showDownLoadDialog();
			} else {
				Toast.makeText(getApplicationContext(), "当前已经是最新版本", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * 弹出确认框，是否更新版本
	 */
	private void showDownLoadDialog() {
		// The dialog body is the server's update log; the negative button has no listener and only
		// closes the dialog.
		new AlertDialog.Builder(this).setTitle("有新的版本").setMessage(mserver_Update.update_log)
				.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pd = new ProgressDialog(Setting.this);
						pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pd.show();
						// The download runs off the main thread; network I/O on the UI thread
						// would block it.
						new Thread(new Runnable() {
							@Override
							public void run() {
								downLoadAPK();
							}
						}).start();
					}
				}).setNegativeButton("取消", null).show();
	}
	/**
	 * 下载 服务器 新版本 App
	 */
	private void downLoadAPK() {
		String apkUrl = mserver_Update.path;
		Log.e("TAG", apkUrl);
		try {
			URL url = new URL(apkUrl);
			// The app's own external files directory; the fixed name means each download replaces
			// the previous update.apk.
			File filesDir = getExternalFilesDir(null);
			apkFile = new File(filesDir, "update.apk");

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connect and read each time out after 3000 ms, and the exception is then handled by
			// the catch below.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.connect();

			// getContentLength returns -1 when the server sends no length.
			pd.setMax(conn.getContentLength());

			// Only a 200 response is written to disk and handed to the installer.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				// Each read fills at most 1024 bytes and the bar advances by the bytes actually
				// read. A 5000-byte file read in full chunks takes 4 × 1024 + 904.
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					pd.incrementProgressBy(len);
				}
				fos.close();
				is.close();
				// Dismissing the dialog and starting the installer are posted back to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 关闭进度条
						pd.dismiss();
						// 下载完成开始安装
						installAPK();
					}
				});
			}
		} catch (Exception e) {
			// Failures are only printed; the user gets no message.
			e.printStackTrace();
		}
	}
	/**
	 * 开始安装 APK
	 */
	private void installAPK() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// data表示要安装文件的路径 type 表示文件的格式
		Uri uri=Uri.fromFile(apkFile);
		System.out.println(uri);
		// This MIME type makes the system offer the package installer for the downloaded file.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}
}

/*
 * Home screen: a BaseBaidumap map screen wrapped in a left-side MenuDrawer whose menu shows the
 * stored user and links to account screens. Login state is read on every check from SPUtil's
 * "is_login" flag, and onResume re-reads it along with the avatar so the menu follows logins made
 * in other screens. The header switches between a home mode and a search mode that queries the map
 * by text. A long press on the talk button records a WAV file, and the touch listener's release
 * branch stops the recording and uploads it with the token and current position as an order.
 */
package com.velderel.mbtt_user.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.UserInfo;
import com.velderel.mbtt_user.menu.Credit_Manage;
import com.velderel.mbtt_user.menu.Message_Center;
import com.velderel.mbtt_user.menu.My_Circle;
import com.velderel.mbtt_user.menu.My_Order;
import com.velderel.mbtt_user.menu.My_Wallet;
import com.velderel.mbtt_user.menu.Recommend;
import com.velderel.mbtt_user.menu.Search_Order;
import com.velderel.mbtt_user.menu.Update_profile;
import com.velderel.mbtt_user.settings.Setting;
import com.velderel.mbtt_user.utils.ExtAudioRecorder;
import com.velderel.mbtt_user.utils.SPUtil;
import com.velderel.mbtt_user.view.BaseBaidumap;
import com.common.util.CircleImageView;

import java.io.File;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MainActivity extends BaseBaidumap implements View.OnLongClickListener {
	private RelativeLayout mMain_foot;

	private TextView mtitle;
	/**
	 * 抽屉菜单的布局文件
	 */
	private View mleftmenu;
	/**
	 * Token from the last login record read in set_user_menu. It stays null until a logged-in menu
	 * refresh, and the voice upload refuses to send while it is empty.
	 */
	private String mtoken;
	private List<UserInfo> mreadLoginInfo;

	private RelativeLayout mrL_voice;
	private ImageView mback;
	private ImageView msearch;
	private LinearLayout mll_search;
	private ImageView miv_search;
	private EditText met_search;

	/**
	 * Set by onLongClick and cleared on release, so the touch listener only reacts to the release
	 * that ends a recording.
	 */
	boolean isLongClick = false; // 是否在长按动作
	private ImageView mvoice; // 语音搜索按钮
	private ImageView mvoices; // 语音说话按钮
	private ImageView miv_foot; // 返回底部btn

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init installs activity_main through the drawer first; the base class's initview is
		// called after that layout is in place.
		init();
		super.initview();
		//友盟自动在线更新
		UmengUpdateAgent.update(this);
		//开启推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();	
	}

	/**
	 * 侧滑菜单 init 初始化
	 */
	private MenuDrawer mDrawer;

	private void init() {
		// 设置抽屉
		mDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT);
		mDrawer.setContentView(R.layout.activity_main);
		mleftmenu = View.inflate(getApplicationContext(),R.layout.layout_right_menu, null);
		mDrawer.setMenuView(mleftmenu);
		mDrawer.setDropShadowEnabled(false);
		// 设置抽屉的大小
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		// The menu is the screen width minus 200 pixels; on a 1080-pixel-wide display it is 880
		// pixels wide.
		mDrawer.setMenuSize(width - 200);

		// Fills the @ViewInject fields and binds the @OnClick methods. It must run before
		// muserMenu and set_user_menu touch those fields below.
		ViewUtils.inject(this);

		mtitle = (TextView) findViewById(R.id.title_tv);
		mtitle.setText(getString(R.string.home));

		muserMenu.setVisibility(View.VISIBLE);
		set_user_menu(is_login());
		// Runs the same injection over the inflated menu view's hierarchy.
		ViewUtils.inject(mleftmenu);
	 
		// 初始化 话筒
		mvoice = (ImageView) findViewById(R.id.iv_voice);
		mvoice.setOnClickListener(this);
		mMain_foot = (RelativeLayout) findViewById(R.id.main_foot);
		mrL_voice = (RelativeLayout) findViewById(R.id.rL_voice);
		miv_foot = (ImageView) findViewById(R.id.iv_foot);
		miv_foot.setOnClickListener(this);

		mvoices = (ImageView) findViewById(R.id.ic_voices);
		mvoices.setOnLongClickListener(this);
		// The same view gets both listeners: the long click starts recording and the touch
		// listener catches the finger lifting to stop it.
		mvoices.setOnTouchListener(new MyClickListener());

		msearch = (ImageView) findViewById(R.id.iv_searc);
		msearch.setOnClickListener(this);
		mback = (ImageView) findViewById(R.id.iv_back);
		mback.setOnClickListener(this);

		msearch.setVisibility(View.VISIBLE);
		mll_search = (LinearLayout) findViewById(R.id.ll_search);
		miv_search = (ImageView) findViewById(R.id.iv_search);
		miv_search.setOnClickListener(this);
		met_search = (EditText) findViewById(R.id.et_search);

		showPic();
	}

	@Override
	public void onClick(View v) {
		// The base map screen handles its own clicks first; this switch then covers this screen's
		// buttons.
		super.onClick(v);
		switch (v.getId()) {

		// 话筒点击事件
		case R.id.iv_voice:
			if (!is_login()) {
				Toast.makeText(this, "请先登录之后在访问！", Toast.LENGTH_SHORT).show();
				break;
			}

			mMain_foot.setVisibility(View.GONE);
			mrL_voice.setVisibility(View.VISIBLE);
			break;

		// 语音面板隐藏事件
		case R.id.iv_foot:
			mMain_foot.setVisibility(View.VISIBLE);
			mrL_voice.setVisibility(View.GONE);
			break;

		// 搜索事件
		case R.id.iv_search:
			String search = met_search.getText().toString();
			if (TextUtils.isEmpty(search)) {
				Toast.makeText(getApplicationContext(), "请输入搜索内容",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Old overlays are cleared before getuser_map from the base class searches for the
			// entered text.
			mBaiduMap.clear();
			getuser_map(search);
			break;
			
		// 返回按钮事件
		case R.id.iv_back:

			// The back button goes; the search icon ends up visible.
			mback.setVisibility(View.GONE);
			mll_search.setVisibility(View.GONE);
			muserMenu.setVisibility(View.VISIBLE);			
			mMain_foot.setVisibility(View.VISIBLE);
			msearch.setVisibility(View.VISIBLE);

			mtitle.setText(getString(R.string.home));
			break;

		// 搜索icon point event
		case R.id.iv_searc:

			if (!is_login()) {
				Toast.makeText(this, "请先登录之后在访问！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Search mode hides the user icon, the voice panel and the footer, and shows the
			// search bar and the back arrow that the iv_back case undoes.
			mtitle.setText("搜索");
			muserMenu.setVisibility(View.GONE);
			mrL_voice.setVisibility(View.GONE);
			mMain_foot.setVisibility(View.GONE);
			mll_search.setVisibility(View.VISIBLE);
			mback.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		showPic();
		set_user_menu(is_login());
	}

	/**
	 * 根据登陆状态设置菜单中的用户信息
	 */
	private void set_user_menu(boolean is_login) {
		// Each stored record overwrites the name, the info text and mtoken, so the last record
		// wins. With two records, the second one's name and token are shown.
		if (is_login) {
			mreadLoginInfo = SPUtil.getInstance(getApplicationContext()).ReadLoginInfo();
			for (UserInfo LoginInfo : mreadLoginInfo) {
				String username = LoginInfo.getUsername();
				mtoken = LoginInfo.token;
				
				/**
				 * token 为空时显示手机号，否则显示用户名
				 */
				if (mtoken.length() == 0) {
					String mobile = LoginInfo.getMobile();
					muser_name.setText(mobile);
					muser_info.setText(R.string.update_user);
				} else {
					muser_name.setText(username);
					muser_info.setText(R.string.update_user);

				}

			}
		} else {
			// Logged out: clears the name and restores the placeholder avatar; mtoken keeps
			// whatever value it had before.
			muser_name.setText("");
			muser_info.setText(R.string.not_login);
			muserpic.setImageResource(R.drawable.ic_user_pic);
		}
	}

	/**
	 * 判断是否登陆
	 */
	private boolean is_login() {
		// A missing key reads as false, so a fresh install counts as logged out.
		return SPUtil.getInstance(getApplicationContext()).read("is_login", false);
	}

	@OnClick(R.id.iv_back_button)
	public void showright_menu(View v) {
		mDrawer.toggleMenu();
	}

	/**
	 * 点击更新用户信息
	 * 
	 * @param v
	 */
	@OnClick(R.id.bt_user_info)
	public void update_user(View v) {
		// The same menu button opens the profile editor when logged in and the login screen
		// otherwise.
		if (is_login()) {
			Intent intent = new Intent(getApplicationContext(),Update_profile.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.fade, R.anim.hold);
		} else {
			Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}

	@ViewInject(R.id.iv_user_info)
	private ImageView muserMenu;

	@ViewInject(R.id.tv_user_name)
	private TextView muser_name;

	@ViewInject(R.id.bt_user_info)
	private TextView muser_info;

	@ViewInject(R.id.iv_userpic)
	private CircleImageView muserpic;

	@ViewInject(R.id.tl_credit)
	private TableRow mcredit;

	/**
	 * 获取用户头像
	 */
	private void showPic() {
		// An empty or missing stored token skips the request and shows the default avatar.
		String readToken = SPUtil.getInstance(getApplicationContext()).ReadToken();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", readToken);
		if (TextUtils.isEmpty(readToken)) {
			muserpic.setImageResource(R.drawable.ic_user_pic);
		} else {
			new HttpPost<GsonObjModel<String>>("/service/index.php?controller=show.pic",params,this){
				@Override
				public void onParseSuccess(GsonObjModel<String> response,String result) {
					// On success the returned string is handed to BitmapHelp as the image source,
					// with the default drawable as its placeholder.
					if ("10000".equalsIgnoreCase(response.code)) {
						String showpic = response.resultCode;
						BitmapHelp.displayOnImageView(MainActivity.this.getApplicationContext(),muserpic,showpic,R.drawable.ic_user_pic);
					} else {
						Toast.makeText(mContext, response.message,Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(HttpException exception, String msg) {
					// A network failure falls back to the default avatar rather than leaving an
					// older picture.
					muserpic.setImageResource(R.drawable.ic_user_pic);
				}
			};
		}
	}

	@Override
	public void onBackPressed() {
		// An open or opening drawer is closed and the press is consumed; closed or closing states
		// get the default back behaviour.
		final int drawerState = mDrawer.getDrawerState();
		if (drawerState == MenuDrawer.STATE_OPEN
				|| drawerState == MenuDrawer.STATE_OPENING) {
			mDrawer.closeMenu();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 *            点击 根布局上的 TabControl 事件
	 */
	@OnClick({ R.id.tableRow2, R.id.tableRow5, R.id.tableRow6, R.id.tableRow3,R.id.tableRow4, R.id.tl_credit, R.id.tr_circle, R.id.tl_setting })
	private void TabControl_click(View v) {
		
		Intent intent;
		
		// Every entry except settings is gated by is_login and shows the same toast when logged
		// out.
		switch (v.getId()) {
		// SearchOreder Screen
		case R.id.tableRow2:
			if (is_login()) {
				intent = new Intent(getApplicationContext(),Search_Order.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请先登录之后在访问！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		// My_Order Screen
		case R.id.tableRow5:
			if (is_login()) {
				intent = new Intent(getApplicationContext(),My_Order.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请先登录之后在访问！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		// 消息
		case R.id.tableRow6:
			if (is_login()) {
				intent = new Intent(getApplicationContext(),Message_Center.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请先登录之后在访问！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		// 推荐有奖
		case R.id.tableRow3:
			if (is_login()) {
				intent = new Intent(getApplicationContext(),Recommend.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请先登录之后在访问！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		// 我的钱包
		case R.id.tableRow4:
			if (is_login()) {
				intent = new Intent(getApplicationContext(), My_Wallet.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请先登录之后在访问！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		// 信用管理
		case R.id.tl_credit:
			if (is_login()) {
				intent = new Intent(getApplicationContext(),Credit_Manage.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请先登录之后在访问！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		// 我的固定圈
		case R.id.tr_circle:
			if (is_login()) {
				intent = new Intent(getApplicationContext(), My_Circle.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请先登录之后在访问！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		// 设置
		case R.id.tl_setting:
			// Settings opens without a login check.
			Intent setting = new Intent(getApplicationContext(),Setting.class);
			startActivity(setting);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Location is stopped in both onStop and onDestroy; the null check covers a client that
		// was never created.
		if (mLocClient != null) {
			mLocClient.stop();// 退出时销毁定位
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		if (mLocClient != null) {
			mLocClient.stop();// 退出时销毁定位
		}
		super.onStop();
	}

	/**
	 * 退出时需要的变量
	 */
	private static boolean exit = false;

	/**
	 * Static so it holds no reference to the activity. It only resets the static exit flag when
	 * message 1 arrives.
	 */
	private static class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				exit = false;
			}
		}
	}

	/**
	 * 退出时间判断，退出程序
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Two-press exit example: a back key-up at t=0 sets exit and schedules a reset for t=2000.
		// A second press at t=1500 finds exit true and goes to super.onKeyUp, while one at t=2500
		// starts the cycle again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !exit) {
			exit = true;
			MyHandler myHandler = new MyHandler();
			// The drawer is closed on the first press so the user sees the screen the next press
			// would leave.
			if (mDrawer.isShown()) {
				mDrawer.closeMenu();
			}
			myHandler.sendEmptyMessageDelayed(1, 2000);
			Toast.makeText(this, "再按一次 退出程序", Toast.LENGTH_SHORT).show();
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	/**
	 * 语音录制
	 */
	private ExtAudioRecorder extAudioRecorder;

	private long start;

	@Override
	public boolean onLongClick(View v) {

		// The mbtd folder under external storage is created when absent before the recorder writes
		// into it.
		File file = new File(Environment.getExternalStorageDirectory() + "/mbtd/");
		if (!file.exists()) {
			file.mkdirs();
		}

		// The start time is taken when the long press is recognised, not when the finger first
		// touched down.
		start = System.currentTimeMillis();

		// The same file path is used every time, so each recording replaces the previous one.
		fileName = file + "/mbtd.wav";
		extAudioRecorder = ExtAudioRecorder.getInstanse(false);
		extAudioRecorder.setOutputFile(fileName);
		extAudioRecorder.prepare();
		extAudioRecorder.start();

		isLongClick = true;

		return true;
	}

	/**
	 * fileName 语音文件路径
	 */
	String fileName = null;

	class MyClickListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Touches outside a recording are ignored here.
			if (isLongClick) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_UP:
					long end = System.currentTimeMillis();
					// Stop, release and reset run in this order, then the field is cleared so the
					// next long press builds a new recorder.
					isLongClick = false;
					extAudioRecorder.stop();
					extAudioRecorder.release();
					extAudioRecorder.reset();
					extAudioRecorder = null;
					
					// Example: start at 10000 ms and release at 12500 ms gives 2500, which is
					// under 3000, so the clip is discarded with a toast.
					if (end - start < 3000) {
						Toast.makeText(getApplicationContext(),
								"按住时间太短了！", Toast.LENGTH_SHORT).show();
					} else {
						RequestParams params = new RequestParams();
						String _readToken = SPUtil.getInstance(getApplicationContext())
								.ReadToken();
						
						// With no stored token, break leaves the switch and nothing is uploaded.
						if(_readToken == null){
							Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
							break;
						}
						params.addBodyParameter("token", _readToken);
						params.addBodyParameter("voice", new File(fileName));
						// The coordinates are turned into strings by concatenating with an empty
						// string.
						params.addBodyParameter("longitude", longitude + "");
						params.addBodyParameter("latitude", latitude + "");
						params.addBodyParameter("order_from", myPosition);
						
						// The gate uses mtoken from the last menu refresh, separate from the
						// stored token checked above.
						if (TextUtils.isEmpty(mtoken)) {
							Toast.makeText(MainActivity.this, "登陆之后才能发快递！",Toast.LENGTH_SHORT).show();
						} else {
							// The reply is parsed as WaitReceiveActivity.waitBean, but only its
							// code and message are used.
							new HttpPost<GsonObjModel<WaitReceiveActivity.waitBean>>("/service/index.php?controller=order1.add",params,MainActivity.this){
								@Override
								public void onParseSuccess(GsonObjModel<WaitReceiveActivity.waitBean> response,String result) {
									if ("10000".equalsIgnoreCase(response.code)) {
										Toast.makeText(mContext, "快递发送成功", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(mContext, response.message,Toast.LENGTH_SHORT).show();
									}
								}
								@Override
								public void onParseError(GsonObjModel<String> response,String result) {
									// The server message is shown before the base error handler
									// runs.
									Toast.makeText(mContext, response.message,Toast.LENGTH_SHORT).show();
									super.onParseError(response, result);
								}
								
								@Override
								public void onFailure(HttpException exception, String msg) {
									super.onFailure(exception, msg);
								}
							};
						}

					}

					break;

				default:
					break;
				}
			}

			// Returning false leaves the event to the view, so its long-click detection still
			// fires.
			return false;
		}
	}
}

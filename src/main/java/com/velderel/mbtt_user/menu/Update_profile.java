/*
 * Shows and edits the logged-in user's profile: name, age, sex and head picture. onCreate injects
 * the views, copies the last stored login record from SPUtil into mtoken, mmobile, mname, msex and
 * mage, fills the form, and then asks the server for the picture address using that token. A new
 * picture goes from the gallery or camera (request 1 or 2), through a 200x200 square crop (request
 * 3), into a JPEG at /pic/<mobile>.jpg on external storage, and is then uploaded. On a successful
 * upload the saved file is shown. Editing a field or choosing a sex reveals the save button, which
 * posts name, sex and age and stores them locally when the server accepts them.
 */
package com.velderel.mbtt_user.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnLongClick;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.activity.Update_Pwd;
import com.velderel.mbtt_user.bean.UserInfo;
import com.velderel.mbtt_user.utils.SPUtil;
import com.common.util.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 个人资料修改
 * 
 */
public class Update_profile extends Activity implements View.OnClickListener,
		TextWatcher, ExpandableListView.OnChildClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView mback;// 返回按钮
	@ViewInject(R.id.rl_modify_binding_phone)
	private RelativeLayout mmodify_phone;// 绑定手机修改
	@ViewInject(R.id.rl_Change_password)
	private RelativeLayout mchange_password;// 修改密码
	private View mPopupHeadView;// 更换头像布局
	private View mSexPopupView;// 更换性别布局
	/**
	 * Holds whichever popup was built last, either by popupHeadWindow or by upUserSex; the cancel
	 * and sex choices in onClick dismiss it.
	 */
	private PopupWindow mHeadPopup;
	private Intent mIntent;
	/**
	 * Request codes that onActivityResult switches on; the crop step uses the literal 3 in both
	 * startPhotoZoom and onActivityResult.
	 */
	private static final int MOBILE_GET_PIC = 1; // 本地获取图片requestcode
	private static final int TAKE_PHOTO = 2; // 拍照requestcode
	private TextView mTakePhoto;
	private TextView mGetPic;
	private TextView mCancel;
	/**
	 * Square bitmap returned by the crop activity, before it is written to disk.
	 */
	private Bitmap head;// 头像Bitmap
	@ViewInject(R.id.iv_userpic)
	private CircleImageView muserpic;
	private List<UserInfo> mreadLoginInfo;// 登录后保存的sp里面的用户信息
	private String mtoken;// 用token来验证是否登录
	private String mmobile;// 绑定的手机号
	@ViewInject(R.id.bt_save_user_info)
	private Button msaveUser;
	@ViewInject(R.id.et_user_name)
	private EditText muserName;
	@ViewInject(R.id.et_user_age)
	private EditText muserAge;
	@ViewInject(R.id.tv_user_sex)
	private TextView muserSex;
	@ViewInject(R.id.tl_user_sex)
	private TableRow msexoption;
	/**
	 * Copied from the stored login record and used only to prefill the form.
	 */
	private String mname;
	private String msex;
	private String mage;
	private TextView mwoman;
	private TextView mman;
	private TextView mtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_profile);
		// Injection has to run before initview(), because initview() uses the @ViewInject fields
		// such as mback, muserName and msaveUser.
		ViewUtils.inject(this);
		initview();
		showPic();
	}

	/**
	 * 获取并显示头像
	 * 
	 */
	private void showPic() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", mtoken);// 登录后获取的token值
		// The token must already have been read by getuser_info inside initview, which is why
		// onCreate calls showPic after initview.
		new HttpPost<GsonObjModel<String>>("/service/index.php?controller=show.pic", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				// The server signals success with the code "10000"; resultCode then carries the
				// picture address handed to BitmapHelp together with R.drawable.ic_user_pic.
				if ("10000".equalsIgnoreCase(response.code)) {
					String showpic = response.resultCode;
					BitmapHelp.displayOnImageView(getApplicationContext(), muserpic, showpic,
							R.drawable.ic_user_pic);
				} else {
					Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	// 初始化
	private void initview() {
		mtitle = (TextView) findViewById(R.id.title_tv);
		mtitle.setText(getString(R.string.update_user));
		mback.setVisibility(View.VISIBLE);
		// Both popup layouts are inflated here, before setupView and setSex look up their child
		// views.
		mPopupHeadView = View.inflate(this, R.layout.layout_custom_dialog, null);
		mSexPopupView = View.inflate(this, R.layout.layout_custom_dialog_sex, null);
		setupView();
		// The login record must be read before setuserInfo copies it into the fields.
		getuser_info();
		setuserInfo();
		// The watchers are attached after the fields are prefilled, so setText in setuserInfo does
		// not trigger beforeTextChanged and reveal the save button.
		muserName.addTextChangedListener(this);
		muserAge.addTextChangedListener(this);
		getWindow().getDecorView();
		setSex();
	}

	// 显示要修改的信息
	private void setuserInfo() {
		// The form is filled only when age, mobile and name are all non-null; if any one of them
		// is missing, for example when there is no mobile, all three fields stay blank. Sex is not
		// part of this check.
		if (!(mage == null || mmobile == null || mname == null)) {
			muserName.setText(mname);
			muserAge.setText(mage);
			muserSex.setText(msex);
		}
	}

	/**
	 * 直接从SDcard上面读取上次保存的图片显示到界面
	 */
	private void setuserpic() {
		// Reads the same /pic/<mobile>.jpg path that setPicToView writes, so the freshly cropped
		// picture is shown without a network round trip. If the file is missing, decodeFile
		// returns null and the current image stays.
		if (mtoken != null) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(Environment.getExternalStorageDirectory() + "/pic/" + mmobile
						+ ".jpg");
				Bitmap bt = BitmapFactory.decodeFile(file.toString());
				if (bt != null) {
					@SuppressWarnings("deprecation")
					Drawable drawable = new BitmapDrawable(bt);
					muserpic.setImageDrawable(drawable);
				}
			}
		}
	}

	private void setupView() {
		mCancel = (TextView) mPopupHeadView.findViewById(R.id.tv_dlg_cancel);
		mCancel.setOnClickListener(this);
		mGetPic = (TextView) mPopupHeadView.findViewById(R.id.tv_mobile_get_pic);
		mGetPic.setOnClickListener(this);
		mTakePhoto = (TextView) mPopupHeadView.findViewById(R.id.tv_take_photo);
		mTakePhoto.setOnClickListener(this);
	}

	private void setSex() {
		mman = (TextView) mSexPopupView.findViewById(R.id.tv_man);
		mman.setOnClickListener(this);
		mwoman = (TextView) mSexPopupView.findViewById(R.id.tv_woman);
		mwoman.setOnClickListener(this);
	}

	/**
	 * 点击图片修改头像
	 */
	@OnClick(R.id.iv_userpic)
	public void setuser_pic(View v) {
		ActionSheetDialog();

	}

	/**
	 * 弹出框，选择图片的来源
	 */
	private void ActionSheetDialog() {
		// Position 0 opens the gallery and position 1 opens the camera, using the same intents as
		// the popup buttons in onClick.
		final String[] stringItems = { "手机相册", "相机拍照" };
		final ActionSheetDialog dialog = new ActionSheetDialog(Update_profile.this, stringItems, null);
		dialog.isTitleShow(false).show();

		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					mIntent = new Intent(Intent.ACTION_PICK, null);
					mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					Update_profile.this.startActivityForResult(mIntent, MOBILE_GET_PIC);
					break;
				case 1:
					mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定拍照文件的保存位置
					mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
					Update_profile.this.startActivityForResult(mIntent, TAKE_PHOTO);
					break;
				}
				dialog.dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Handles the views inside the two inflated popups, which setupView and setSex register.
		switch (v.getId()) {
		case R.id.tv_dlg_cancel:
			mHeadPopup.dismiss();
			break;
		// 打开相册
		case R.id.tv_mobile_get_pic:
			mIntent = new Intent(Intent.ACTION_PICK, null);
			mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(mIntent, MOBILE_GET_PIC);
			break;
		// 进入相机拍照界面，拍摄图片
		case R.id.tv_take_photo:
			// 捕获图片，之后使用intent.getExtra("data") 是空的。
			mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定拍照文件的保存位置
			mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
			// 启动intent捕获图片
			startActivityForResult(mIntent, TAKE_PHOTO);
			break;
		// The label text of the chosen option is copied into muserSex, and saveUserinfo later
		// sends that text as the sex.
		case R.id.tv_man:
			muserSex.setText(mman.getText().toString());
			msaveUser.setVisibility(View.VISIBLE);
			mHeadPopup.dismiss();
			break;
		case R.id.tv_woman:
			msaveUser.setVisibility(View.VISIBLE);
			muserSex.setText(mwoman.getText().toString());
			msaveUser.setVisibility(View.VISIBLE);
			mHeadPopup.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改用户基本信息
	 */
	@OnClick({ R.id.rl_modify_binding_phone, R.id.rl_Change_password })
	public void modified_data(View v) {
		switch (v.getId()) {
		// 修改绑定手机号
		case R.id.rl_modify_binding_phone:
			Intent modify = new Intent(getApplicationContext(), Modify_the_binding.class);
			startActivity(modify);
			break;
		// 修改密码
		case R.id.rl_Change_password:
			Intent frogot = new Intent(getApplicationContext(), Update_Pwd.class);
			// The "info" extra passes the change_password string to Update_Pwd.
			frogot.putExtra("info", getString(R.string.change_password));
			startActivity(frogot);
			break;
		}
	}

	private void popupHeadWindow() {
		mHeadPopup = new PopupWindow(mPopupHeadView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mPopupHeadView.getBackground().setAlpha(200);
		mHeadPopup.setBackgroundDrawable(new BitmapDrawable());
		mHeadPopup.setOutsideTouchable(false);
		mHeadPopup.setFocusable(true);
		mHeadPopup.showAtLocation(mPopupHeadView, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * 截取保存照片
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are chained: a gallery or camera result starts the crop, and the crop result (3)
		// is saved and uploaded.
		switch (requestCode) {
		case MOBILE_GET_PIC:
			if (resultCode == Activity.RESULT_OK) {
				// The gallery returns the picked image as a content Uri in data.
				startPhotoZoom(data.getData());
			}
			break;
		case TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				// Because EXTRA_OUTPUT was set, the photo is read from head.jpg rather than from
				// the result intent.
				File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case 3:
			// The crop returns the bitmap under the "data" extra because return-data is true. When
			// the crop is cancelled, data is null and nothing is saved.
			if (data != null) {
				Bundle extras = data.getExtras();
				head = extras.getParcelable("data");

				if (head != null) {
					/**
					 * 保存
					 */
					setPicToView(head);
				}
			}
			break;
		}

	}

	/**
	 * 获取上次登录的用户信息
	 * 
	 */
	private void getuser_info() {
		mreadLoginInfo = SPUtil.getInstance(getApplicationContext()).ReadLoginInfo();
		// Each entry overwrites all five fields, so the last UserInfo in the list wins. An empty
		// list leaves them all null, so the form stays blank and a null token is sent.
		for (UserInfo LoginInfo : mreadLoginInfo) {
			mtoken = LoginInfo.token;
			mmobile = LoginInfo.mobile;
			mname = LoginInfo.username;
			msex = LoginInfo.sex;
			mage = LoginInfo.age;
		}
	}

	/**
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		// Request code 3 routes the cropped result to the third case of onActivityResult.
		startActivityForResult(intent, 3);
	}

	private void setPicToView(Bitmap mBitmap) {
		FileOutputStream out = null;
		// When external storage is not mounted, nothing is written or uploaded.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory() + "/pic/");
			file.mkdirs();// 创建文件夹
			// The file is named after the bound mobile number, giving /pic/<mobile>.jpg, which
			// setuserpic later reads back.
			String fileName = file + "/" + mmobile + ".jpg";
			try {
				out = new FileOutputStream(fileName);
				// The bitmap is written as JPEG at quality 75 before the upload is started with
				// the file's path.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
				uploadPic(fileName);// 用xUtils上传
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "头像保存失败，请检查存储", Toast.LENGTH_SHORT).show();
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * xUtils方法上传
	 */
	private void uploadPic(String picPath) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", mtoken);// 登录后获取的token值
		File file = new File(picPath);
		// The saved JPEG is sent as the multipart part "pic", alongside the token.
		params.addBodyParameter("pic", file);
		new HttpPost<GsonObjModel<String>>("/service/index.php?controller=upload.pic", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if ("10000".equalsIgnoreCase(response.code)) {
					DlgUtil.showToastMessage(getApplicationContext(), "上传头像成功");
					// The local copy is shown only after the server reports success.
					setuserpic();// 上传头像成功方法显示头像
				} else {
					DlgUtil.showToastMessage(getApplicationContext(), "上传头像失败");
				}
			}
		};

	}

	/**
	 * xUtils 方式保存用户修改后的信息
	 */
	@OnClick(R.id.bt_save_user_info)
	private void saveUserinfo(View v) {
		// The values are trimmed before sending; sex comes from the TextView set by the sex popup.
		final String name = muserName.getText().toString().trim();
		final String sex = muserSex.getText().toString().trim();
		final String age = muserAge.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", mtoken);// 登录后获取的token值
		params.addBodyParameter("username", name);
		params.addBodyParameter("age", age);
		params.addBodyParameter("sex", sex);
		new HttpPost<GsonObjModel<String>>("/service/index.php?controller=update.user", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if ("10000".equalsIgnoreCase(response.code)) {
					DlgUtil.showToastMessage(getApplicationContext(), "修改资料成功");
					// The new values are stored locally only when the server returns "10000", so a
					// rejected update leaves the stored profile unchanged.
					SPUtil.getInstance(getApplicationContext()).SavebasicInfo(name, sex, age);
				} else {
					Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
				DlgUtil.showToastMessage(getApplicationContext(), "修改资料失败，检查网络");
			}
		};
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Any edit to name or age reveals the save button; nothing here hides it again.
		msaveUser.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 长按修改性别
	 */
	@OnLongClick(R.id.tl_user_sex)
	private boolean upUserSex(View v) {
		// Reuses the mHeadPopup field so that the tv_man and tv_woman clicks in onClick can
		// dismiss this full-screen popup.
		mHeadPopup = new PopupWindow(mSexPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		mSexPopupView.getBackground().setAlpha(200);
		mHeadPopup.setBackgroundDrawable(new BitmapDrawable());
		mHeadPopup.setFocusable(true);
		mHeadPopup.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);
		// Returning true consumes the long click.
		return true;
	}

	@OnClick(R.id.iv_back)
	private void back(View v) {
		finish();
	}

}

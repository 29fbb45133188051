/*
 * Lets the user edit an existing circle's picture, name and description and send the changes to
 * the server. The circle passed in the "circle" extra fills the form. Tapping the picture offers
 * album or camera, and either result goes to the system crop activity under request code 3. The
 * 200x200 crop is written to /mbtd/addpic.jpg, and that path is kept in fileName. Pressing the
 * button checks both text fields and posts them with the circle id and, when fileName is set, the
 * cropped picture; a "10000" reply closes the screen.
 */
package com.velderel.mbtt_user.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.CircleImageView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.Cicle_Info_Bean;
import com.velderel.mbtt_user.utils.SPUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 编辑圈子
 */
public class EditCircle extends Activity implements View.OnClickListener {
	/**
	 * Request codes routed by onActivityResult; the crop step uses the literal 3, so new codes
	 * must avoid 1, 2 and 3.
	 */
	private static final int MOBILE_GET_PIC = 1;
	private static final int TAKE_PHOTO = 2;//拍照修改头像
	/**
	 * Injected by ViewUtils.inject in onCreate; the other views are looked up by id in initview.
	 */
	@ViewInject(R.id.iv_back)
	private ImageView mback;
	
	private EditText mcircle_name;
	private EditText mcircle_profile;
	private Button mcircle_add;
	private CircleImageView mcircle_pic;
	private Intent mIntent;
	/**
	 * Absolute path of the last saved crop, null until setPicToView writes one; editCircle
	 * attaches a "pic" file only when it is non-null.
	 */
	private String fileName = null;
	private View mPopupView;
	private TextView mCancel;
	private TextView mGetPic;
	private TextView mTakePhoto;
	/**
	 * Bottom popup built by popupHeadWindow from mPopupView; onClick dismisses it after an album
	 * or camera pick.
	 */
	private PopupWindow mpic;
	private Bitmap head;
	private TextView mtitle;
	private Cicle_Info_Bean circle_Bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcircle);
		ViewUtils.inject(this);
		initview();
	}
	private void initview() {
		// The caller must put a Cicle_Info_Bean under "circle"; its circlepic, circlename,
		// circlecontent and id feed the form and the later request.
		circle_Bean = (Cicle_Info_Bean) getIntent().getSerializableExtra("circle");
		
		mcircle_pic = (CircleImageView) findViewById(R.id.iv_circle_pic);
		mcircle_pic.setOnClickListener(this);
		mcircle_name = (EditText) findViewById(R.id.et_circle_name);
		mcircle_profile = (EditText) findViewById(R.id.et_circle_profile);
		mcircle_add = (Button) findViewById(R.id.bt_circle_add);
		mcircle_add.setOnClickListener(this);
		
		// Shows the current picture from circlepic, with ic_user_pic as the placeholder.
		BitmapHelp.displayOnImageView(getApplicationContext(), mcircle_pic, circle_Bean.circlepic, R.drawable.ic_user_pic);
		mcircle_name.setText(circle_Bean.circlename);
		mcircle_profile.setText(circle_Bean.circlecontent);
		
		// Made visible here; its click reaches back through the @OnClick binding set up by
		// ViewUtils.inject.
		mback.setVisibility(View.VISIBLE);
		mtitle = (TextView) findViewById(R.id.title_tv);
		mtitle.setText("编辑圈子");
		//选择头像弹窗
		setupView();
	}
	/**
	 * 弹窗的点击监听
	 */
	private void setupView() {
		// Inflates the popup content once; its three buttons share this activity's onClick, which
		// tells them apart by id.
		mPopupView = View.inflate(this, R.layout.layout_custom_dialog, null);
		mCancel = (TextView) mPopupView.findViewById(R.id.tv_dlg_cancel);
		mCancel.setOnClickListener(this);

		mGetPic = (TextView) mPopupView.findViewById(R.id.tv_mobile_get_pic);
		mGetPic.setOnClickListener(this);

		mTakePhoto = (TextView) mPopupView.findViewById(R.id.tv_take_photo);
		mTakePhoto.setOnClickListener(this);
	}

	@OnClick(R.id.iv_back)
	private void back(View view){ 
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves the picture, the save button and the popup's three buttons,
		// switching on the view id.
		switch (v.getId()) {
		case R.id.iv_circle_pic:
			ActionSheetDialog();
			break;
		case R.id.bt_circle_add:
			editCircle();
			break;
		case R.id.tv_dlg_cancel:
			mpic.dismiss();
			break;
		case R.id.tv_mobile_get_pic:
			// 从相册获取图片
			mIntent = new Intent(Intent.ACTION_PICK, null);
			mIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// The picked image comes back in onActivityResult as MOBILE_GET_PIC, which forwards
			// its Uri to the cropper.
			startActivityForResult(mIntent, MOBILE_GET_PIC);
			if (mpic != null) {
				mpic.dismiss();
			}
			break;
		case R.id.tv_take_photo:
			mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 创建文件夹   
			File file=new File(Environment.getExternalStorageDirectory()+"/mbtd");   
			if(!file.exists()){//如果文件夹不存在   
			 // Creating the folder gives the camera a directory to write head.jpg into.
			 file.mkdirs();//创建文件夹   
			}  
			//拍照结果存到sd卡   
			mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/mbtd/head.jpg")));
			// The camera writes the full photo to /mbtd/head.jpg instead of returning it, so the
			// TAKE_PHOTO branch of onActivityResult reopens that same path.
			startActivityForResult(mIntent, TAKE_PHOTO);
			if (mpic != null) {
				mpic.dismiss();
			}
			break;
		}
	}
/**
 * 添加圈子头像选择
 */
	private void ActionSheetDialog() {
		// Item order matters: position 0 is the album and position 1 the camera in the switch
		// below.
		final String[] stringItems = { "手机相册", "相机拍照" };
		final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems,
				null);
		// Shown without a title, listing only the two choices.
		dialog.isTitleShow(false).show();
		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// 第一个手机相册,MOBILE_GET_PIC判断是手机相册回来的 
					mIntent = new Intent(Intent.ACTION_PICK, null);
					mIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(mIntent, MOBILE_GET_PIC);
					break;
				case 1:
					// 第二个相机拍照TAKE_PHOTO判断是相机回来的
					mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The photo goes to /mbtd/head.jpg, the file onActivityResult reads for TAKE_PHOTO.
					new File(Environment.getExternalStorageDirectory(), "mbtd").mkdirs();
					mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
							Environment.getExternalStorageDirectory(), "/mbtd/head.jpg")));
					startActivityForResult(mIntent, TAKE_PHOTO);
					break;
				}
				dialog.dismiss();
			}

			
		});
	}
	/**
	 * 编辑圈子
	 */
	private void editCircle() {
		// One shake animation is shared by both fields; the first field that is empty after
		// trimming shakes, shows a toast and stops the save, so "   " counts as empty.
		Animation shake = AnimationUtils.loadAnimation(EditCircle.this,R.anim.shake);
		String name = mcircle_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			mcircle_name.startAnimation(shake);
			Toast.makeText(EditCircle.this, "请输入圈子名称",Toast.LENGTH_SHORT).show();
			return;
		}
		String profile = mcircle_profile.getText().toString().trim();
		if (TextUtils.isEmpty(profile)) {
			mcircle_profile.startAnimation(shake);
			Toast.makeText(EditCircle.this, "请输入圈子简介",Toast.LENGTH_SHORT).show();
			return;
		}
		// Multipart body: the optional picture file plus token, name, description, circle id and
		// the fixed pair "circle"="user".
		RequestParams params = new RequestParams();
		if (fileName != null) {
			params.addBodyParameter("pic", new File(fileName));
		}
		//添加服务器需要的参数
		params.addBodyParameter("token", SPUtil.getInstance(this)
				.ReadToken());
		params.addBodyParameter("circlename", name);
		params.addBodyParameter("circlecontent", profile);
		params.addBodyParameter("circle_id", circle_Bean.id);
		params.addBodyParameter("circle", "user");
		// The anonymous instance is not kept; the reply is handled only in onParseSuccess below.
		new HttpPost<GsonObjModel<String>>(
				"/service/index.php?controller=delivery.editcircle", params,
				EditCircle.this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> gsonObj,
					String errMsg) {
				// On "10000" the activity finishes without setting a result; otherwise the
				// server's message is toasted and the form stays as typed.
				if ("10000".equalsIgnoreCase(gsonObj.code)) {
					finish();
				} else {
					Toast.makeText(EditCircle.this.getApplicationContext(), gsonObj.message, Toast.LENGTH_SHORT).show();
				}
			}

		};
	}
	
	
	

	/**
	 * 加载弹窗
	 */
	private void popupHeadWindow() {
		// Focusable full-width popup pinned to the bottom over a translucent dark background; each
		// call builds a new PopupWindow and stores it in mpic.
		mpic = new PopupWindow(mPopupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		mpic.setBackgroundDrawable(dw);
		mpic.setOutsideTouchable(false);
		mpic.setFocusable(true);
		mpic.setAnimationStyle(R.style.mypopwindow_anim_style);
		mpic.showAtLocation(mPopupView, Gravity.BOTTOM, 0, 0);
		mpic.update();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Three-step flow: album (1) or camera (2) supplies a source image, both go to
		// startPhotoZoom, and the crop returns as request 3 carrying a bitmap.
		switch (requestCode) {
		case MOBILE_GET_PIC:
			if (resultCode == Activity.RESULT_OK) {
				// The picked item's content Uri is cropped directly.
				Uri uri = data.getData();
				startPhotoZoom(uri);// 调用裁剪图片方法

			}
			break;

		case TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {

				// Same file as the camera's EXTRA_OUTPUT; java.io.File collapses the doubled
				// slash, so this resolves to /mbtd/head.jpg.
				File temp = new File(Environment.getExternalStorageDirectory() +"/mbtd/"+
						"/head.jpg");					
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;

		case 3:

			// Only the intent is checked here, not resultCode; a null intent or a missing "data"
			// bitmap leaves the picture and fileName unchanged.
			if (data != null) {

				Bundle extras = data.getExtras();
				head = extras.getParcelable("data");
				if (head != null) {
					setPicToView(head);

				}
			}
			break;
		}
	}

	
	/**
	 * 裁剪图片方法实现
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the crop activity for a square 1:1 crop scaled to 200x200 and returned inline as
		// the "data" bitmap, which is why onActivityResult reads extras instead of a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
/**
 * 保存裁剪之后的图片数据
 * @param mBitmap
 */
	private void setPicToView(Bitmap mBitmap) {
		// Saving needs mounted external storage; otherwise the crop is neither saved nor shown and
		// fileName keeps its previous value.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File( Environment.getExternalStorageDirectory() +"/mbtd/");
			if (!file.exists()) {
				file.mkdirs();
			}
			// Fixed name, so each new crop overwrites the previous addpic.jpg.
			fileName = file + "/addpic.jpg";
			
			FileOutputStream b = null;
			try {
				b = new FileOutputStream(fileName);
				// Quality 100 is the highest JPEG setting; the preview shows the in-memory bitmap,
				// not the file.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
				mcircle_pic.setImageBitmap(mBitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// No file was written, so editCircle uploads no picture.
				fileName = null;
			} finally {
				// The stream is flushed and closed whatever compress did, so the file is complete
				// before editCircle uploads it.
				if (b != null) {
					try {
						b.flush();
						b.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}

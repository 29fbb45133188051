/*
 * Lets the user enter a circle name and description, choose an icon from the gallery or the
 * camera, crop it to a 200×200 square and upload everything as a new circle. Tapping the icon
 * opens an action sheet. The gallery or camera result goes to startPhotoZoom, and the crop result
 * (request code 3) goes to setPicToView. That method writes the bitmap to addpic.jpg and sets
 * fileName. addCircle checks the name, the description and fileName in that order before posting,
 * and closes the screen when the server returns code "10000". mIntent is shared by every picture
 * request and is replaced each time.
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
import com.common.util.CircleImageView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.utils.SPUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 创建圈子
 * 
 */

public class AddCircle extends Activity implements View.OnClickListener{

	@ViewInject(R.id.iv_back)
	private ImageView mback;

	private Button mcircle_add;
	private EditText mcircle_name;
	private CircleImageView mcircle_pic;
	private EditText mcircle_profile;
	private Bitmap head;
	/**
	 * Rebuilt on each gallery or camera request, so it only holds the most recent launch intent.
	 */
	private Intent mIntent;
	private View mPopupView;
	/**
	 * Only created by popupHeadWindow; the popup cases in onClick check it for null before
	 * dismissing it.
	 */
	private PopupWindow mpic;
	private TextView mCancel;
	private TextView mGetPic;
	private TextView mTakePhoto;
	/**从相册中获取照片*/
	private static final int MOBILE_GET_PIC = 1;
	/**拍照*/
	private static final int TAKE_PHOTO = 2;
	private TextView mtitle;
	/**
	 * Set only after a cropped bitmap has been written in setPicToView; addCircle refuses to
	 * submit while it is null, so it doubles as the "icon chosen" flag.
	 */
	private String fileName=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcircle);
		// Fills the @ViewInject field mback and binds the @OnClick back method; it has to run
		// before initview, which calls mback.setVisibility.
		ViewUtils.inject(this);
		initview();
	}

	private void initview() {
		mcircle_pic = (CircleImageView) findViewById(R.id.iv_circle_pic);
		mcircle_pic.setOnClickListener(this);
		mcircle_name = (EditText) findViewById(R.id.et_circle_name);
		mcircle_profile = (EditText) findViewById(R.id.et_circle_profile);
		mcircle_add = (Button) findViewById(R.id.bt_circle_add);
		mcircle_add.setOnClickListener(this);
		mback.setVisibility(View.VISIBLE);
		mtitle = (TextView) findViewById(R.id.title_tv);
		mtitle.setText("创建圈子");
		setupView();
	}
	/**
	 * Inflates the popup content once and routes its three TextViews to this onClick;
	 * popupHeadWindow later wraps this same view in mpic.
	 */
	private void setupView() {
		mPopupView = View.inflate(this, R.layout.layout_custom_dialog, null);
		mCancel = (TextView) mPopupView.findViewById(R.id.tv_dlg_cancel);
		mCancel.setOnClickListener(this);
		mGetPic = (TextView) mPopupView.findViewById(R.id.tv_mobile_get_pic);
		mGetPic.setOnClickListener(this);
		mTakePhoto = (TextView) mPopupView.findViewById(R.id.tv_take_photo);
		mTakePhoto.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// One switch serves both the form views and the popup items; the popup cases dismiss mpic
		// after launching so it does not stay on screen over the picker.
		switch (v.getId()) {
		case R.id.iv_circle_pic:
			/**点击圈子头像弹框设置照片*/
			this.ActionSheetDialog();
			break;
		case R.id.bt_circle_add:
			this.addCircle();
			break;
		case R.id.tv_dlg_cancel:
			mpic.dismiss();
			break;
		case R.id.tv_mobile_get_pic:// 从相册中获取照片
			mIntent = new Intent(Intent.ACTION_PICK, null);
			mIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(mIntent, MOBILE_GET_PIC);
			if (mpic != null) {
				mpic.dismiss();
			}
			break;
		case R.id.tv_take_photo:// 拍照
			mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Creates the folder so the EXTRA_OUTPUT path handed to the camera has an existing
			// parent directory.
			File file = new File(Environment.getExternalStorageDirectory()+ "/mbtd");//文件夹
			if(!file.exists()){ 
				file.mkdirs(); //创建文件夹 
		    } 
			mIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                           "/mbtd/head.jpg")));
			startActivityForResult(mIntent, TAKE_PHOTO);
			if (mpic != null) {
				mpic.dismiss();
			}
			break;
		}
	}
	
	/**底部拍照框*/
	 private void ActionSheetDialog() {
			// The item order is what the click position refers to: 0 opens the gallery and 1 opens
			// the camera.
			String[] stringItems = { "手机相册", "相机拍照"};
			final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
			dialog.isTitleShow(false).show();
			dialog.setOnOperItemClickL(new OnOperItemClickL() {
				@Override
				public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
					case 0:
						mIntent = new Intent(Intent.ACTION_PICK, null);
						mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
						startActivityForResult(mIntent, MOBILE_GET_PIC);
						break;
					case 1:
						mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// 与 onActivityResult 读取的拍照文件路径保持一致
						File dir = new File(Environment.getExternalStorageDirectory() + "/mbtd");
						if (!dir.exists()) {
							dir.mkdirs();
						}
						mIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                "/mbtd/head.jpg")));
				        startActivityForResult(mIntent, TAKE_PHOTO);
						break;
					}
					// Runs after any position, so the sheet closes even if the position matches
					// neither case.
					dialog.dismiss();
				}
			});
		}
	
	/**返回键*/
	@OnClick(R.id.iv_back)
	private void back(View view) {
			finish();
	}

	/**
	 * 设置头像的弹框
	 */
	@SuppressWarnings("deprecation")
	private void popupHeadWindow() {
		mpic = new PopupWindow(mPopupView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		mpic.setBackgroundDrawable(dw);
		mpic.setOutsideTouchable(false);
		mpic.setFocusable(true);
		mpic.setAnimationStyle(R.style.mypopwindow_anim_style);
		mpic.showAtLocation(mPopupView, Gravity.BOTTOM, 0, 0);
		mpic.update();
	}
	
	/**
	 * 创建圈子
	 */
	private void addCircle() {
		// Loaded once and reused for whichever field fails the check.
		final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		// 圈子名称
		String name = mcircle_name.getText().toString().trim();
		// The checks stop at the first failure, so only one message appears at a time; if name and
		// description are both empty, only the name field shakes.
		if(TextUtils.isEmpty(name)){
			mcircle_name.startAnimation(shake);
			Toast.makeText(this, "请输入圈子名称", Toast.LENGTH_SHORT).show();
		}else{
			//圈子简介
			String profile = mcircle_profile.getText().toString().trim();
			if (TextUtils.isEmpty(profile)) {
				mcircle_profile.startAnimation(shake);
				Toast.makeText(this, "请输入圈子简介", Toast.LENGTH_SHORT).show();
			}else{
				if(fileName == null){
					Toast.makeText(this, "请上传圈子图标！", Toast.LENGTH_SHORT).show();
				}else{
					RequestParams params = new RequestParams();
					// The token comes from SPUtil storage, and the "circle" field is always the
					// fixed value "user".
					params.addBodyParameter("token", SPUtil.getInstance(this).ReadToken());
					params.addBodyParameter("circlename",name);
					params.addBodyParameter("circlecontent",profile);
					// Sends addpic.jpg as a file part; it holds whichever crop was saved most
					// recently, because every crop overwrites it.
					params.addBodyParameter("pic",new File(fileName));
					params.addBodyParameter("circle", "user");
					new HttpPost<GsonObjModel<String>>("/service/index.php?controller=delivery.addcircle",params,this) {

						@Override
						public void onParseSuccess(GsonObjModel<String> response,String result) {
							// "10000" marks success and closes the screen; any other code shows
							// the server's message and leaves the form filled so the user can
							// retry.
							if("10000".equalsIgnoreCase(response.code)){
								finish();
							}else{
								Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
							}
						}
					};
				}
			}
			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 (gallery) and 2 (camera) both lead into startPhotoZoom, so every image is
		// cropped before it is stored; code 3 is the crop result.
		switch (requestCode) {
		/**相册获取*/
		case MOBILE_GET_PIC:
			if (resultCode == Activity.RESULT_OK) {
				startPhotoZoom(data.getData());
			}
			break;
			/**照相获取*/
		case TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				// The photo is read back from the file given as EXTRA_OUTPUT rather than from
				// data; File collapses the doubled slash, so this is the same head.jpg.
				File temp = new File(Environment
						.getExternalStorageDirectory() + "/mbtd//head.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		// 3 is the request code used in startPhotoZoom; if the crop returns no data or no bitmap,
		// fileName keeps its earlier value.
		case 3:
			if (data != null) {
				// The "data" extra holds the bitmap because startPhotoZoom sets return-data to
				// true.
				head = data.getExtras().getParcelable("data");
				if (head != null) {
					setPicToView(head);
				}
			}
			break;
		}
	}

	/**
	 * Asks the system crop activity for a 1:1 selection scaled to 200×200 pixels and returned
	 * inline; the result arrives in onActivityResult under code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Writes the cropped bitmap to addpic.jpg and records fileName, which is what the upload reads,
	 * unless the file can't be opened; each new crop overwrites the same file.
	 */
	private void setPicToView(Bitmap mBitmap) {
		String sdStatus = Environment.getExternalStorageState();
		// Returns before fileName is touched, so an unmounted card leaves the preview unchanged
		// and fileName still at its earlier value, or null.
		if ( !sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		
		FileOutputStream b = null;
		File file = new File(Environment.getExternalStorageDirectory()+"/mbtd/");
		if (!file.exists()) {
			file.mkdirs();// 创建文件夹
		}
		
		// Set before the write so the catch below can clear it if the file cannot be opened.
		fileName = file + "/addpic.jpg";
		
		try {
			
			b = new FileOutputStream(fileName);
			// Writes a JPEG at quality 100; the preview is updated only after compress has been
			// called.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
			
			mcircle_pic.setImageBitmap(mBitmap);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// No file was written, so there is no icon to upload.
			fileName = null;
		} finally {
			// Closes the stream whether or not compress worked; errors from flush or close are
			// only logged, and fileName stays set.
			if (b != null) {
				try {
					// 关闭流
					b.flush();
					b.close();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
}

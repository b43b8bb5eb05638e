/*
 * Collects a post made of a title, two opposing side texts and one image, then publishes it. The
 * image comes from a context menu on the picture: camera capture (request 100) or gallery pick
 * (200). Both pass through ClipPictureActivity (400), whose returned path becomes the upload path.
 * Publishing validates the fields, uploads the image through the application helper, and only
 * after that upload completes sends the post request. On a status of 200 it broadcasts locally and
 * closes. The camera file name, time and URI are saved across recreation, because the capture
 * result refers to them.
 */
package com.solralix.seoul;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.commontools.dLog;
import com.solralix.local.Constants;
import com.solralix.request.BaseJsonRequest;
import com.solralix.utils.CameraUtil;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.NetUtil;
import com.solralix.utils.Tool;
import com.solralix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class PublishBickerActivity extends StatisticsBaseActivity {

	/**
	 * Extra key for an initial image path, which is used directly as the upload source when
	 * present.
	 */
	public static final String PUBLSIH_IMAGE_PATH = "publish_image_path";
	
	private int mHomeLandId;
	private String mDomainName;
	private AQuery mAQuery;
	private ImageView mTitleImage;
	private EditText mEditText;
	private EditText mFirstIdeaEditText;
	private EditText mSecondIdeaEditText;
	private String uploadImageFilePath;
	private ProgressDialog mDialog;
	
	
	//--------------------take photo-------------------------
	private File mydir;
	private String filename;
	private long timestamp;
	/**
	 * Appended both to the DCIM file name and to the MediaStore display name.
	 */
	private String postfix = ".jpg";
	private Uri photoUri;
	//--------------------/.---------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_bicker);
		// Defaults to 0 when absent and is sent as homelandId.
		mHomeLandId = getIntent().getIntExtra("homeland_id", 0);
		mDomainName = getIntent().getStringExtra("domain_name");
		uploadImageFilePath = getIntent().getStringExtra(PUBLSIH_IMAGE_PATH); 
		// A camera result can reach a recreated screen, so the photo's name, time and location
		// are kept across it.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photo_uri");
			filename = savedInstanceState.getString("photo_name");
			timestamp = savedInstanceState.getLong("photo_time");
		}
		mAQuery = new AQuery(this);
		initViews();
	}

	private void initViews() {
		mAQuery.id(R.id.title_title).text(mDomainName);
		mTitleImage = mAQuery.id(R.id.publish_bicker_image).getImageView();
		// Image spans the screen minus 20dp, at a 5:3 ratio; e.g. 1080 px screen width with 20dp =
		// 60 px gives 1020 by 612.
		int imageWidth = SolralixSeoulApplication.screenWidth - Tool.dp2px(SolralixSeoulApplication.app, 20);
		int imageHeight = imageWidth * 3 / 5;
		mTitleImage.getLayoutParams().width = imageWidth;
		mTitleImage.getLayoutParams().height = imageHeight;
		// The path is kept even when the file is missing; judgePublish checks only that the string
		// is non-empty.
		if (!TextUtils.isEmpty(uploadImageFilePath)) {
			File titleImg = new File(uploadImageFilePath);
			if (titleImg.exists()) {
				Picasso.with(SolralixSeoulApplication.app).load(new File(uploadImageFilePath))
				.placeholder(R.drawable.bicker_default)
				.into(mTitleImage);
			}
		}
		mEditText = mAQuery.id(R.id.publish_bicker_edit).getEditText();
		mFirstIdeaEditText = mAQuery.id(R.id.publish_first_idea).getEditText();
		mSecondIdeaEditText = mAQuery.id(R.id.publish_second_idea).getEditText();
		setEvent();
	}
	
	private void setEvent(){
		mAQuery.id(R.id.title_other).text(R.string.push).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validation gates the upload, and the post request is sent only from the upload's
				// completion callback.
				if (judgePublish()) {
					uploadPic();
				}

			}
		});
		mTitleImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Registering just around openContextMenu makes a tap open the menu while the view
				// stays unregistered otherwise.
				registerForContextMenu(v);
				openContextMenu(v);
				unregisterForContextMenu(v);
			}
		});
	}
	
	/**
	 * Checks in order and toasts only the first failure; text is checked for emptiness only, so
	 * whitespace passes.
	 */
	private boolean judgePublish(){
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			Toast.makeText(this, R.string.please_enter_bicker, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(mFirstIdeaEditText.getText().toString())) {
			Toast.makeText(this, R.string.text_option_not_empty, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(mSecondIdeaEditText.getText().toString())) {
			Toast.makeText(this, R.string.text_option_not_empty, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(uploadImageFilePath)) {
			Toast.makeText(this, R.string.pic_option_not_empty, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 1 and 2 are the cases handled in onContextItemSelected.
		menu.add(0, 1, 0, "拍照");
		menu.add(0, 2, 0, "从相册中进行选择");
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mydir = new File(Utils.getMediaPath(SolralixSeoulApplication.app));
			if (!mydir.exists()) {
				mydir.mkdir();
			}

			// One timestamp feeds the file name, DATE_ADDED in seconds and DATE_TAKEN in
			// milliseconds.
			timestamp = System.currentTimeMillis();
			filename = Utils.makeFilenameByTime(timestamp);
			// The photo goes to the public DCIM folder; EXTRA_OUTPUT tells the camera to write
			// that file.
			File img = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM).getAbsolutePath()
					+ File.separator + filename + postfix);
			photoUri = Uri.fromFile(img);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			// If no activity can handle the capture, the exception is swallowed and nothing is
			// shown.
			try {
				startActivityForResult(intent, 100);
			} catch (Exception e) {

			}
			break;
		case 2:
			Intent checkIntent = new Intent(
					Intent.ACTION_GET_CONTENT, null);
			checkIntent.setType("image/*");
			checkIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(checkIntent, 200);
			break;

		default:
			break;
		}
		return true;
	}
	
	protected void onActivityResult(final int requestCode,
			final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 100 camera, 200 gallery pick, 400 clip result; each successful path ends
		// in clipPictrue or setImagePath.
		if (requestCode == 100) {// 调用相机拍照
			if (resultCode == RESULT_OK) {
				// photoUri is set before the camera starts or restored in onCreate after
				// recreation.
				String path = photoUri.getPath();
				ContentResolver cr = getContentResolver();
				ContentValues cv = new ContentValues();
				cv.put(Images.Media.TITLE, filename);
				cv.put(Images.Media.DISPLAY_NAME, filename + postfix);
				cv.put(Images.Media.DATA, path);
				// Seconds versus milliseconds: e.g. timestamp 1234567 stores 1234 here and 1234567
				// below.
				cv.put(Images.Media.DATE_ADDED, timestamp / 1000);
				cv.put(Images.Media.DATE_TAKEN, timestamp);
				// Registers the captured file in MediaStore so galleries can list it.
				cr.insert(Images.Media.EXTERNAL_CONTENT_URI, cv);
				if (!TextUtils.isEmpty(path)) {
					clipPictrue(path);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(
						SolralixSeoulApplication.app,
						SolralixSeoulApplication.app.getString(R.string.cancel_up_icon),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						SolralixSeoulApplication.app,
						SolralixSeoulApplication.app.getString(R.string.cancel_up_icon),
						Toast.LENGTH_SHORT).show();
			}
		}else if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				// CameraUtil turns the picked content URI into a file path for the clip screen.
				String path = CameraUtil.getPath(PublishBickerActivity.this,
						uri);
				clipPictrue(path);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(
						SolralixSeoulApplication.app,
						SolralixSeoulApplication.app.getString(R.string.cancel_up_icon),
						Toast.LENGTH_SHORT).show();
			} else if (resultCode == 1) {
				Toast.makeText(
						SolralixSeoulApplication.app,
						SolralixSeoulApplication.app.getString(R.string.cancel_up_icon),
						Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode == 400){
			if (resultCode == RESULT_OK) {
				// The clip screen returns the cropped file path in the "path" extra.
				String path = data.getStringExtra("path");
				setImagePath(path);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(
						SolralixSeoulApplication.app,
						SolralixSeoulApplication.app.getString(R.string.cancel_up_icon),
						Toast.LENGTH_SHORT).show();
			}else if(resultCode == 1)
				Toast.makeText(
						SolralixSeoulApplication.app,
						SolralixSeoulApplication.app.getString(R.string.cancel_up_icon),
						Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Stores the path for upload and shows it only when the file exists.
	 */
	private void setImagePath(String path){
		uploadImageFilePath = path;
		if (!TextUtils.isEmpty(uploadImageFilePath)) {
			File file = new File(uploadImageFilePath);
			if (file.exists()) {
				Picasso.with(SolralixSeoulApplication.app).load(file).placeholder(R.drawable.bicker_default)
				.into(mTitleImage);
			}
		}
	}
	
	
	/**
	 * Opens the clip screen without its toolbar and with clip size 32; its result comes back under
	 * request 400.
	 */
	private void clipPictrue(String path) {
		Intent clipintent = new Intent(this, ClipPictureActivity.class);
		clipintent.putExtra("pic_uri", path);
		clipintent.putExtra("show_toolsbar", false);
		clipintent.putExtra("clip_size", 32);
		startActivityForResult(clipintent, 400);
	}
	
	private void uploadPic(){
	// 上传拔杠题图片
		String ext = Tool.getPicExt(uploadImageFilePath);
		// On completion pubishBicker reads SolralixSeoulApplication.uploadMid as pid, so the post
		// must follow this upload.
		SolralixSeoulApplication.uplodPicWithMid(new File(uploadImageFilePath), ext,
				new UploadListener() {

					@Override
					public void onUploadFailed(UploadTask task,
							FailReason failReason) {
						if (mDialog!=null&&mDialog.isShowing()) {
							mDialog.dismiss();
						}
						Toast.makeText(SolralixSeoulApplication.app, "上传失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onUploadComplete(UploadTask task) {
						// The post is sent from the upload callback, so a failed or cancelled
						// upload never posts.
						pubishBicker();
					}

					@Override
					public void onUploadCancelled(UploadTask task) {
						if (mDialog!=null&&mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}

					@Override
					public void onUploading(UploadTask task) {
					}
				});
	}
	
	private void pubishBicker(){		
		// Without a network it toasts and returns, leaving the screen open for a retry.
		if(!NetUtil.getInstance(SolralixSeoulApplication.app).checkNetwork()){
			Toast.makeText(SolralixSeoulApplication.app, SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
			return;
		}
		// Start time for the timing event sent once the response arrives.
		final long startTime = System.currentTimeMillis();
		final String content = mEditText.getText().toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("homelandId", "" + mHomeLandId);
		params.put("title", content);
		params.put("pid", SolralixSeoulApplication.uploadMid);
		params.put("width", "" + SolralixSeoulApplication.screenWidth);
		// Sent height is screen width times 3/5, e.g. 1080 gives 648; it differs from the
		// on-screen height, which first subtracts 20dp.
		params.put("height", "" + SolralixSeoulApplication.screenWidth * 3 / 5);
		params.put("positiveSide", mFirstIdeaEditText.getText().toString());
		params.put("negativeSide", mSecondIdeaEditText.getText().toString());
		// The user info must be non-null here; uid and token are sent as request parameters.
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());

		// HttpUtil.buildURL folds the params into the request URL for PUBLISH_BICKER.
		mAQuery.ajax(
				HttpUtil.buildURL(params, Constants.PUBLISH_BICKER),
				BaseJsonRequest.class,
				new AjaxCallback<BaseJsonRequest>() {

					@Override
					public void callback(String url, BaseJsonRequest object,
							AjaxStatus status) {
						// the full url carries the user token, so only the endpoint is logged
						dLog.i("url", Constants.PUBLISH_BICKER);
						super.callback(url, object, status);
						// Reports time elapsed since startTime for this endpoint.
						Utils.googleMathEvent(startTime,Constants.PUBLISH_BICKER);
						String name = Utils.getPlanetName(4);
						String lableName = Utils.groupString("抬杠话题", name,content);
						Utils.googleSendCardEvent(lableName);
						// The response object's status field, not the HTTP status, decides
						// success; the object must be non-null here.
						if (object.getStatus() == 200) {
							Toast.makeText(SolralixSeoulApplication.app,
									"发帖成功", Toast.LENGTH_SHORT).show();
							Tool.hideSoftKeyboard(PublishBickerActivity.this, mEditText);
							// The local broadcast lets listening screens refresh their card lists
							// before this one finishes.
							Intent updateCardListInte = new Intent(Constants.ACTION_DUB_PUBLISH_SUCCESS);
							LocalBroadcastManager.getInstance(PublishBickerActivity.this).sendBroadcast(updateCardListInte);
							finish();
						}else {
							Toast.makeText(
									SolralixSeoulApplication.app,
									"发帖失败" + object.getStatus() + " "+object.getMessage(),
									Toast.LENGTH_SHORT).show();
						}

					}
				}, new BaseJsonRequest() {

					@Override
					public void parse(JSONObject jobject) {
						// Fills the status and message fields read in the callback above.
						parseBaseConstructure(jobject);
					}
				});

	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photo_uri", photoUri);
		outState.putString("photo_name", filename);
		outState.putLong("photo_time", timestamp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

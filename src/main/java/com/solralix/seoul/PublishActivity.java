/*
 * Takes a MediaInfo chosen by its opener and turns it into a published video card in two steps.
 * uploadVideo sends the file through the application, and only on success does publishCard post
 * the text and the file's measures, using the mid the application kept. A missing MediaInfo leaves
 * the screen open but makes the push button do nothing. mUploading stops repeated taps from
 * starting a second upload and tells onDestroy to cancel a running one.
 */
package com.solralix.seoul;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.androidquery.AQuery;
import com.solralix.entity.CardInfo;
import com.solralix.local.Constants;
import com.solralix.media.MediaUtils.MediaInfo;
import com.solralix.request.PublishCallback;


import java.io.File;
import java.util.HashMap;

/**
 * Publishes a video card: the video ("publish_card_mediainfo_key") is uploaded with
 * uploadVideoWithMid, then posted with its text to the domain "publish_card_homeland_key" with
 * VIDEO_PUBLIC_URL ("publish_card_type_key" is the card's planet type).
 */
public class PublishActivity extends StatisticsBaseActivity {

	private AQuery mAquery;
	/**
	 * Defaults to CardInfo.TYPE_VIDEO when absent; sent as planetType.
	 */
	private int mCardType;
	/**
	 * 0 when the opener passes no domain; sent as is.
	 */
	private int mHomelandId;
	private MediaInfo mMediaInfo;
	private ProgressDialog mDialog;
	private boolean mUploading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		mCardType = getIntent().getIntExtra("publish_card_type_key", CardInfo.TYPE_VIDEO);
		mHomelandId = getIntent().getIntExtra("publish_card_homeland_key", 0);
		mMediaInfo = (MediaInfo) getIntent().getSerializableExtra("publish_card_mediainfo_key");
		mAquery = new AQuery(this);
		mAquery.id(R.id.title_title).text(getString(R.string.publish_video_title));
		mAquery.id(R.id.title_back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAquery.id(R.id.title_other).text(getString(R.string.push));
		mAquery.id(R.id.title_other).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadVideo();
			}
		});
		if (mMediaInfo != null) {
			// Only the file name is shown, the last part of the path.
			mAquery.id(R.id.publish_file).text(new File(mMediaInfo.getUrl()).getName());
		}
	}

	private void uploadVideo() {
		// Guards both against a running upload and against a screen opened without media.
		if (mUploading || mMediaInfo == null) {
			return;
		}
		// Cleared by the failed, complete and cancelled callbacks, never by onUploading.
		mUploading = true;
		mDialog = ProgressDialog.show(this, null, getString(R.string.uploading));
		SolralixSeoulApplication.uploadVideoWithMid(mMediaInfo, new UploadListener() {
			@Override
			public void onUploading(UploadTask uploadTask) {
			}

			@Override
			public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
				mUploading = false;
				// On failure or cancel the dialog is closed here and the user can push again.
				dismissDialog();
				Toast.makeText(SolralixSeoulApplication.app, R.string.upload_fail, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onUploadComplete(UploadTask uploadTask) {
				mUploading = false;
				// Asks the media host to make the video's cover picture.
				SolralixSeoulApplication.generateVideoImage();
				// The still-showing dialog is handed to PublishCallback with the request.
				publishCard();
			}

			@Override
			public void onUploadCancelled(UploadTask uploadTask) {
				mUploading = false;
				dismissDialog();
			}
		});
	}

	/** VIDEO_PUBLIC_URL: the uploaded video (ids) with its size, length (seconds) and text. */
	private void publishCard() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("homelandId", String.valueOf(mHomelandId));
		params.put("planetType", String.valueOf(mCardType));
		// uploadMid is application state set by the upload, read here right after it completes.
		params.put("ids", SolralixSeoulApplication.uploadMid);
		// The content is sent untrimmed and may be empty; no check is made here.
		params.put("content", mAquery.id(R.id.publish_content).getEditText().getText().toString());
		// Integer division: 65400 ms becomes 65.
		params.put("duration", String.valueOf(mMediaInfo.getDuration() / 1000));
		params.put("width", String.valueOf(mMediaInfo.getWidth()));
		params.put("height", String.valueOf(mMediaInfo.getHeight()));
		PublishCallback.publish(mAquery, this, mDialog, Constants.VIDEO_PUBLIC_URL, params);
	}

	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
		// A running upload is cancelled when the screen is destroyed.
		if (mUploading) {
			SolralixSeoulApplication.cancelVideoUpload();
		}
	}
}

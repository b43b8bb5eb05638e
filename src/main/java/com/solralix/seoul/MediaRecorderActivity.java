/*
 * Records one video through MediaRecorder into the camera cache folder, then sends it with the
 * typed question and answer as a guess. The record button toggles on mRecorder: null starts
 * recording, non-null stops it. Stopping fills mMediaInfo, which the push button requires. Pushing
 * stops a running recording first, uploads the file, and on success posts the guess with the mid
 * the application stored from the upload. mUploading blocks a second push while one runs and tells
 * onDestroy to cancel it.
 */
package com.solralix.seoul;

import android.app.ProgressDialog;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.androidquery.AQuery;
import com.solralix.local.Constants;
import com.solralix.media.MediaUtils.MediaInfo;
import com.solralix.request.PublishCallback;
import com.solralix.utils.Utils;
import com.yixia.camera.VCamera;


import java.io.File;
import java.util.HashMap;

/**
 * Creates a guess card in the domain "homeland" (its id as text): records a video with the camera,
 * takes the question and its answer, uploads the video (uploadVideoWithMid) and posts the guess
 * (PUSH_PLAY).
 */
public class MediaRecorderActivity extends StatisticsBaseActivity {

	/**
	 * Size asked of the recorder, and also the fallback size when the file's own metadata gives
	 * width or height as zero.
	 */
	private static final int VIDEO_WIDTH = 640;
	private static final int VIDEO_HEIGHT = 480;

	private AQuery mAquery;
	private String mHomelandId;
	private MediaRecorder mRecorder;
	private File mVideoFile;
	/**
	 * Wall clock at start; it drives the tick display, the file name, the file's create time and
	 * the fallback duration.
	 */
	private long mStartTime;
	/**
	 * Null until a recording stops with a file; each new start clears it so an older take cannot
	 * be pushed.
	 */
	private MediaInfo mMediaInfo;
	private ProgressDialog mDialog;
	private boolean mUploading;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_recorder);
		mHomelandId = getIntent().getStringExtra("homeland");
		mAquery = new AQuery(this);
		mAquery.id(R.id.title_title).text(getString(R.string.record_video_title));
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
		mAquery.id(R.id.record_button).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
	}

	private void startRecord() {
		File dir = new File(VCamera.getVideoCachePath());
		dir.mkdirs();
		mStartTime = System.currentTimeMillis();
		mVideoFile = new File(dir, Utils.makeFilenameByTime(mStartTime) + ".mp4");
		mMediaInfo = null;
		SurfaceView preview = (SurfaceView) mAquery.id(R.id.recorder_preview).getView();
		mRecorder = new MediaRecorder();
		// MediaRecorder's setters must run in this order: sources, then output format, then
		// encoders and size, then prepare and start; any step that throws lands in the catch.
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
			mRecorder.setVideoFrameRate(25);
			mRecorder.setOutputFile(mVideoFile.getAbsolutePath());
			mRecorder.setPreviewDisplay(preview.getHolder().getSurface());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			// Releasing and nulling the recorder keeps the toggle on "start", so the next tap
			// tries again.
			mRecorder.release();
			mRecorder = null;
			Toast.makeText(SolralixSeoulApplication.app, R.string.record_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		mAquery.id(R.id.record_button).text(getString(R.string.record_video_stop));
		// The first tick runs at once, showing 0", then repeats each second until stopRecord or
		// onDestroy removes it.
		mHandler.post(tick);
	}

	private void stopRecord() {
		mHandler.removeCallbacks(tick);
		boolean recorded = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stop throws when nothing was recorded, e.g. after a too short tap.
			recorded = false;
		}
		mRecorder.release();
		mRecorder = null;
		mAquery.id(R.id.record_button).text(getString(R.string.record_video_start));
		// A failed stop leaves mMediaInfo null, since startRecord cleared it, so push asks for a
		// new recording.
		if (!recorded || !mVideoFile.exists()) {
			mVideoFile.delete();
			Toast.makeText(SolralixSeoulApplication.app, R.string.record_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		String path = mVideoFile.getAbsolutePath();
		mMediaInfo = new MediaInfo();
		mMediaInfo.setUrl(path);
		mMediaInfo.setFileCreateTime(mStartTime);
		MediaInfo.fillMediaInfo(mMediaInfo, path);
		// What the file does not tell, the recorder knows: its clock and its video size.
		if (mMediaInfo.getDuration() == 0) {
			// Example: started at 10000 ms and stopped at 14500 ms gives a duration of 4500, later
			// sent as 4 seconds.
			mMediaInfo.setDuration((int) (System.currentTimeMillis() - mStartTime));
		}
		if (mMediaInfo.getWidth() == 0 || mMediaInfo.getHeight() == 0) {
			mMediaInfo.setWidth(VIDEO_WIDTH);
			mMediaInfo.setHeight(VIDEO_HEIGHT);
		}
	}

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Integer division floors, so 2999 ms elapsed shows 2".
			long seconds = (System.currentTimeMillis() - mStartTime) / 1000;
			mAquery.id(R.id.record_time).text(seconds + "\"");
			mHandler.postDelayed(tick, 1000);
		}
	};

	private void uploadVideo() {
		if (mUploading) {
			return;
		}
		// A push during recording stops it first, so the take just made is the one uploaded.
		if (mRecorder != null) {
			stopRecord();
		}
		if (mMediaInfo == null) {
			Toast.makeText(SolralixSeoulApplication.app, R.string.please_record_video, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(questionText()) || TextUtils.isEmpty(answerText())) {
			Toast.makeText(SolralixSeoulApplication.app, R.string.please_enter_guess, Toast.LENGTH_SHORT).show();
			return;
		}
		// Set before the upload starts; the failed, complete and cancelled callbacks clear it.
		mUploading = true;
		mDialog = ProgressDialog.show(this, null, getString(R.string.uploading));
		SolralixSeoulApplication.uploadVideoWithMid(mMediaInfo, new UploadListener() {
			@Override
			public void onUploading(UploadTask uploadTask) {
			}

			@Override
			public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
				mUploading = false;
				dismissDialog();
				Toast.makeText(SolralixSeoulApplication.app, R.string.upload_fail, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onUploadComplete(UploadTask uploadTask) {
				mUploading = false;
				// Asks the application to make a cover image, then posts; the progress dialog goes
				// to PublishCallback rather than being dismissed here.
				SolralixSeoulApplication.generateVideoImage();
				pushGuess();
			}

			@Override
			public void onUploadCancelled(UploadTask uploadTask) {
				mUploading = false;
				dismissDialog();
			}
		});
	}

	private String questionText() {
		return mAquery.id(R.id.guess_question).getEditText().getText().toString().trim();
	}

	private String answerText() {
		return mAquery.id(R.id.guess_answer).getEditText().getText().toString().trim();
	}

	/** PUSH_PLAY: the uploaded video (videoId) with its size and length (seconds), the question and the answer. */
	private void pushGuess() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("homelandId", mHomelandId);
		params.put("videoId", SolralixSeoulApplication.uploadMid);
		params.put("question", questionText());
		params.put("answer", answerText());
		// Milliseconds become whole seconds by integer division, so a take under one second sends
		// 0.
		params.put("duration", String.valueOf(mMediaInfo.getDuration() / 1000));
		params.put("width", String.valueOf(mMediaInfo.getWidth()));
		params.put("height", String.valueOf(mMediaInfo.getHeight()));
		PublishCallback.publish(mAquery, this, mDialog, Constants.PUSH_PLAY, params);
	}

	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(tick);
		dismissDialog();
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		// An upload still running is cancelled when the screen goes away.
		if (mUploading) {
			SolralixSeoulApplication.cancelVideoUpload();
		}
	}
}

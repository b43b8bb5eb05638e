package com.solralix.seoul;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.solralix.utils.Utils;

import java.io.File;

/**
 * Records a voice with the microphone. The first tap on the button starts, the second stops and
 * returns RESULT_OK with "audio_file_name" (path), "audio_file_time" (ms), "audio_file_duration"
 * (seconds) and "audio_change_type" (the voice change id, "0": none).
 */
public class AudioRecordActivity extends StatisticsBaseActivity {

	private AQuery mAquery;
	private MediaRecorder mRecorder;
	private File mAudioFile;
	private long mStartTime;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_record);
		mAquery = new AQuery(this);
		mAquery.id(R.id.title_title).text(getString(R.string.record_audio_title));
		mAquery.id(R.id.title_back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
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
		File dir = new File(Utils.getMediaPath(this));
		dir.mkdirs();
		mStartTime = System.currentTimeMillis();
		mAudioFile = new File(dir, Utils.makeFilenameByTime(mStartTime) + ".aac");
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setAudioEncodingBitRate(64000);
			mRecorder.setOutputFile(mAudioFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			mRecorder.release();
			mRecorder = null;
			Toast.makeText(SolralixSeoulApplication.app, R.string.record_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		mAquery.id(R.id.record_button).text(getString(R.string.record_stop));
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
		mAquery.id(R.id.record_button).text(getString(R.string.record_start));
		if (!recorded) {
			mAudioFile.delete();
			Toast.makeText(SolralixSeoulApplication.app, R.string.record_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		int seconds = (int) Math.max(1, (System.currentTimeMillis() - mStartTime + 500) / 1000);
		Intent data = new Intent();
		data.putExtra("audio_file_name", mAudioFile.getAbsolutePath());
		data.putExtra("audio_file_time", mStartTime);
		data.putExtra("audio_file_duration", seconds);
		data.putExtra("audio_change_type", "0");
		setResult(RESULT_OK, data);
		finish();
	}

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			long seconds = (System.currentTimeMillis() - mStartTime) / 1000;
			mAquery.id(R.id.record_time).text(seconds + "\"");
			mHandler.postDelayed(tick, 1000);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(tick);
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}
}

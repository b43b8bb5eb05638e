package com.solralix.media.MediaUtils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.solralix.movie.R;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.Utils;

import java.io.File;

/**
 * Records a voice with the microphone (AAC, 64000 bit/s) into the media folder for the record screens:
 * labels their record_button and ticks the seconds into their record_time.
 */
public class VoiceRecorder {

	private AQuery mAquery;
	private MediaRecorder mRecorder;
	private File mFile;
	private long mStartTime;
	private int mDuration;
	private Handler mHandler = new Handler();

	public VoiceRecorder(AQuery aquery) {
		mAquery = aquery;
	}

	public boolean isRecording() {
		return mRecorder != null;
	}

	public void start() {
		File dir = new File(Utils.getMediaPath(SolralixSeoulApplication.app));
		dir.mkdirs();
		mStartTime = System.currentTimeMillis();
		mFile = new File(dir, Utils.makeFilenameByTime(mStartTime) + ".aac");
		mDuration = 0;
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setAudioEncodingBitRate(64000);
			mRecorder.setOutputFile(mFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			mRecorder.release();
			mRecorder = null;
			mFile = null;
			Toast.makeText(SolralixSeoulApplication.app, R.string.record_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		mAquery.id(R.id.record_button).text(SolralixSeoulApplication.resources.getString(R.string.record_stop));
		mHandler.post(tick);
	}

	/** Returns false (and drops the file) when nothing was recorded. */
	public boolean stop() {
		mHandler.removeCallbacks(tick);
		boolean recorded = true;
		try {
			mRecorder.stop();
			mDuration = (int) Math.max(1, (System.currentTimeMillis() - mStartTime + 500) / 1000);
		} catch (RuntimeException e) {
			// stop throws when nothing was recorded, e.g. after a too short tap.
			recorded = false;
			mFile.delete();
			mFile = null;
			Toast.makeText(SolralixSeoulApplication.app, R.string.record_fail, Toast.LENGTH_SHORT).show();
		}
		mRecorder.release();
		mRecorder = null;
		mAquery.id(R.id.record_button).text(SolralixSeoulApplication.resources.getString(R.string.record_start));
		return recorded;
	}

	/** The last recording, null when it failed. */
	public File getFile() {
		return mFile;
	}

	public long getStartTime() {
		return mStartTime;
	}

	/** Seconds of the last recording, at least 1. */
	public int getDuration() {
		return mDuration;
	}

	public void release() {
		mHandler.removeCallbacks(tick);
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			long seconds = (System.currentTimeMillis() - mStartTime) / 1000;
			mAquery.id(R.id.record_time).text(seconds + "\"");
			mHandler.postDelayed(tick, 1000);
		}
	};
}

package com.solralix.seoul;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.solralix.media.MediaUtils.VoiceRecorder;

/**
 * Records a voice with the microphone. The first tap on the button starts, the second stops and
 * returns RESULT_OK with "audio_file_name" (path), "audio_file_time" (ms), "audio_file_duration"
 * (seconds) and "audio_change_type" (the voice change id, "0": none).
 */
public class AudioRecordActivity extends StatisticsBaseActivity {

	private AQuery mAquery;
	private VoiceRecorder mRecorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_record);
		mAquery = new AQuery(this);
		mRecorder = new VoiceRecorder(mAquery);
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
				if (!mRecorder.isRecording()) {
					mRecorder.start();
				} else if (mRecorder.stop()) {
					Intent data = new Intent();
					data.putExtra("audio_file_name", mRecorder.getFile().getAbsolutePath());
					data.putExtra("audio_file_time", mRecorder.getStartTime());
					data.putExtra("audio_file_duration", mRecorder.getDuration());
					data.putExtra("audio_change_type", "0");
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRecorder.release();
	}
}

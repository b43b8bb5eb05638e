/*
 * Lets the user record a voice over a gif and post it. onCreateView shows the gif by its picture
 * id, wires the record button to toggle the VoiceRecorder, and wires the title action to
 * uploadVoice. uploadVoice stops any running recording, checks that a file exists, shows a
 * progress dialog and uploads the audio. Only when the upload completes does publishDub send the
 * post, reading the uploaded id from SolralixSeoulApplication.uploadMid. On failure or cancel the
 * dialog is dismissed here; on success it is handed to PublishCallback.
 */
package com.solralix.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.androidquery.AQuery;
import com.solralix.CacheUtils.GifLoader;
import com.solralix.entity.GifInfo;
import com.solralix.local.Constants;
import com.solralix.media.MediaUtils.VoiceRecorder;
import com.solralix.movie.R;
import com.solralix.request.PublishCallback;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.BitmapUtil;


import java.io.File;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

/**
 * Dubs a gif ("gif_info"): shows the gif, records a voice over it, uploads the voice
 * (uploadAudioWithMid) and publishes the dub into the gif's domain (PUBLISH_VOICE_GIF_URL).
 */
@SuppressLint("ValidFragment")
public class GifDubFragment extends Fragment {

	private GifInfo mGifInfo;
	private AQuery mAquery;
	private VoiceRecorder mRecorder;
	private ProgressDialog mDialog;

	public GifDubFragment() {
	}

	public GifDubFragment(Bundle bundle) {
		if (bundle != null) {
			// The gif must be in the bundle under "gif_info". onCreateView and publishDub both
			// read mGifInfo without a null check.
			mGifInfo = bundle.getParcelable("gif_info");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gif_dub, container, false);
		mAquery = new AQuery(view);
		mRecorder = new VoiceRecorder(mAquery);
		mAquery.id(R.id.title_title).text(mGifInfo.getHomelandName());
		mAquery.id(R.id.title_back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mAquery.id(R.id.title_other).text(SolralixSeoulApplication.resources.getString(R.string.push));
		mAquery.id(R.id.title_other).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadVoice();
			}
		});
		mAquery.id(R.id.record_button).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One button both starts and stops recording, choosing by the recorder's current
				// state.
				if (!mRecorder.isRecording()) {
					mRecorder.start();
				} else {
					mRecorder.stop();
				}
			}
		});
		GifImageView gifView = (GifImageView) mAquery.id(R.id.gif_dub_img).getView();
		GifLoader.getInstance(getActivity()).displayImage(BitmapUtil.getGifImg(String.valueOf(mGifInfo.getPid())), gifView);
		return view;
	}

	private void uploadVoice() {
		// A recording that is still running is stopped before its file is checked and sent.
		// Pressing publish mid-recording therefore posts what has been recorded so far.
		if (mRecorder.isRecording()) {
			mRecorder.stop();
		}
		File file = mRecorder.getFile();
		// Publishing with no recorded file shows please_record_voice and uploads nothing; no
		// dialog is opened in that case.
		if (file == null || !file.exists()) {
			Toast.makeText(SolralixSeoulApplication.app, R.string.please_record_voice, Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is kept in a field because the upload callbacks and PublishCallback close it
		// later.
		mDialog = ProgressDialog.show(getActivity(), null, SolralixSeoulApplication.resources.getString(R.string.uploading));
		// The upload carries the recorder's duration as a string. The result comes back through
		// the listener below, and an upload in progress gets no handling.
		SolralixSeoulApplication.uploadAudioWithMid(file, "aac", String.valueOf(mRecorder.getDuration()), "64000", "0",
				new UploadListener() {
					@Override
					public void onUploading(UploadTask uploadTask) {
					}

					@Override
					public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
						dismissDialog();
						Toast.makeText(SolralixSeoulApplication.app, R.string.upload_fail, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onUploadComplete(UploadTask uploadTask) {
						// The dialog stays open here; publishDub passes it on to
						// PublishCallback.publish along with the post request.
						publishDub();
					}

					@Override
					public void onUploadCancelled(UploadTask uploadTask) {
						dismissDialog();
					}
				});
	}

	/** PUBLISH_VOICE_GIF_URL: the gif, the uploaded voice (aid) and the title, into the gif's domain. */
	private void publishDub() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("homelandId", String.valueOf(mGifInfo.getHomelandId()));
		params.put("gifId", String.valueOf(mGifInfo.getId()));
		// publishDub runs only from onUploadComplete, so this shared field is read after the
		// upload has finished.
		params.put("aid", SolralixSeoulApplication.uploadMid);
		// This sends the same duration that went with the uploaded audio.
		params.put("duration", String.valueOf(mRecorder.getDuration()));
		params.put("title", mAquery.id(R.id.gif_dub_title).getEditText().getText().toString());
		PublishCallback.publish(mAquery, getActivity(), mDialog, Constants.PUBLISH_VOICE_GIF_URL, params);
	}

	private void dismissDialog() {
		// The check covers a dialog that was never created or is already closed, so a cancel after
		// a failure does no harm.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mRecorder is created in onCreateView, so this relies on the view having been created
		// before the fragment is destroyed.
		mRecorder.release();
	}
}

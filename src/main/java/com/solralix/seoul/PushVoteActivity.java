/*
 * Collects a question and two options, checks them by vote type, then sends them. Text votes go
 * straight to pushVote. Picture votes first pick an image per option through the system content
 * picker, whose request code is the option's index. They then upload the images in order from
 * uploadPic(0), each completion storing its mid and starting the next. The progress dialog opened
 * in publish stays up across the whole chain and is handed to PublishCallback with the request.
 * mPicPaths and mPicMids are indexed like OPTION_IDS and PIC_IDS.
 */
package com.solralix.seoul;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.androidquery.AQuery;
import com.solralix.entity.CardInfo;
import com.solralix.local.Constants;
import com.solralix.request.PublishCallback;
import com.solralix.utils.CameraUtil;
import com.solralix.utils.Tool;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * Starts a vote (PUSH_VOTE) with a question and two options. "type" is the vote type of CardInfo:
 * TYPE_VOTE_TEXT (0) options are texts, TYPE_VOTE_TEXT_PIC (1) options are pictures, uploaded
 * first with uplodPicWithMid. "homeland_id" is the domain it goes to (0 when the opener names none).
 */
public class PushVoteActivity extends StatisticsBaseActivity {

	/**
	 * Parallel arrays: index i is the i-th option's text field and picture view; their length, 2,
	 * bounds the loops and the request codes.
	 */
	private static final int[] OPTION_IDS = {R.id.vote_option_1, R.id.vote_option_2};
	private static final int[] PIC_IDS = {R.id.vote_pic_1, R.id.vote_pic_2};

	private AQuery mAquery;
	private int mType;
	private int mHomelandId;
	/**
	 * Local paths picked per option; null until picked.
	 */
	private String[] mPicPaths = new String[2];
	/**
	 * Upload mids per option, filled by uploadPic; a null entry leaves "pid" out of that option.
	 */
	private String[] mPicMids = new String[2];
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_vote);
		mType = getIntent().getIntExtra("type", CardInfo.TYPE_VOTE_TEXT);
		mHomelandId = getIntent().getIntExtra("homeland_id", 0);
		mAquery = new AQuery(this);
		mAquery.id(R.id.title_title).text(getString(R.string.push_vote_title));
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
				publish();
			}
		});
		for (int i = 0; i < PIC_IDS.length; i++) {
			final int index = i;
			View picView = mAquery.id(PIC_IDS[i]).getView();
			// Text votes hide each picture view's parent, so only the text fields show.
			if (mType == CardInfo.TYPE_VOTE_TEXT) {
				((View) picView.getParent()).setVisibility(View.GONE);
			}
			picView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.setType("image/*");
					// The option index doubles as the request code, so onActivityResult knows
					// which slot the picture fills.
					startActivityForResult(intent, index);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getData() != null
				&& requestCode >= 0 && requestCode < PIC_IDS.length) {
			String path = CameraUtil.getPath(this, data.getData());
			// A uri that CameraUtil cannot turn into a path leaves the slot unchanged.
			if (!TextUtils.isEmpty(path)) {
				mPicPaths[requestCode] = path;
				Picasso.with(this).load(new File(path)).into((ImageView) mAquery.id(PIC_IDS[requestCode]).getView());
			}
		}
	}

	private String optionText(int index) {
		return ((EditText) mAquery.id(OPTION_IDS[index]).getView()).getText().toString().trim();
	}

	private void publish() {
		if (TextUtils.isEmpty(mAquery.id(R.id.vote_question).getEditText().getText().toString().trim())) {
			Toast.makeText(this, R.string.please_enter_vote, Toast.LENGTH_SHORT).show();
			return;
		}
		for (int i = 0; i < OPTION_IDS.length; i++) {
			// Text votes need both texts; other types need both pictures but not their texts.
			if (mType == CardInfo.TYPE_VOTE_TEXT && TextUtils.isEmpty(optionText(i))) {
				Toast.makeText(this, R.string.vote_option_not_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			if (mType != CardInfo.TYPE_VOTE_TEXT && TextUtils.isEmpty(mPicPaths[i])) {
				Toast.makeText(this, R.string.vote_pic_not_empty, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The dialog opens only after all checks pass.
		mDialog = ProgressDialog.show(this, null, getString(R.string.uploading));
		if (mType == CardInfo.TYPE_VOTE_TEXT) {
			pushVote();
		} else {
			uploadPic(0);
		}
	}

	/** Uploads the pictures one after the other, keeping each one's mid, then sends the vote. */
	private void uploadPic(final int index) {
		String path = mPicPaths[index];
		SolralixSeoulApplication.uplodPicWithMid(new File(path), Tool.getPicExt(path), new UploadListener() {
			@Override
			public void onUploading(UploadTask uploadTask) {
			}

			@Override
			public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
				// A failure stops the chain; mids already stored stay, and the next publish
				// uploads again from index 0.
				dismissDialog();
				Toast.makeText(SolralixSeoulApplication.app, R.string.upload_fail, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onUploadComplete(UploadTask uploadTask) {
				// Read right after this upload completes, since uploadMid is shared application
				// state.
				mPicMids[index] = SolralixSeoulApplication.uploadMid;
				// Example: index 0 done starts index 1; when index 1 is done, 1 + 1 is not below
				// 2, so the vote is sent.
				if (index + 1 < mPicPaths.length) {
					uploadPic(index + 1);
				} else {
					pushVote();
				}
			}

			@Override
			public void onUploadCancelled(UploadTask uploadTask) {
				dismissDialog();
			}
		});
	}

	/**
	 * PUSH_VOTE: "content" the question, "options" a JSON array of {"content", "pid"} (pid only
	 * for picture options).
	 */
	private void pushVote() {
		JSONArray options = new JSONArray();
		try {
			for (int i = 0; i < OPTION_IDS.length; i++) {
				JSONObject option = new JSONObject();
				option.put("content", optionText(i));
				// For text votes mPicMids stays null, so the options carry only "content".
				if (mPicMids[i] != null) {
					option.put("pid", mPicMids[i]);
				}
				options.put(option);
			}
		} catch (JSONException e) {
			// put only throws for a null key.
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("homelandId", String.valueOf(mHomelandId));
		params.put("type", String.valueOf(mType));
		params.put("content", mAquery.id(R.id.vote_question).getEditText().getText().toString().trim());
		params.put("options", options.toString());
		PublishCallback.publish(mAquery, this, mDialog, Constants.PUSH_VOTE, params);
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
	}
}

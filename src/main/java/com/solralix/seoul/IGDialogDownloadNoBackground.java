/*
 * Reads the Version passed by its opener and fills the dialog's title and text from it; with no
 * Version the activity closes before any view is bound. Both buttons end the activity, the
 * download one after handing the link to whatever app views it.
 */
package com.solralix.seoul;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.AQuery;
import com.solralix.entity.Version;

/**
 * The update dialog opened by the update check: shows the offered Version (extra "version") with
 * its update text; "download" opens the package link, "cancel" closes the dialog.
 */
public class IGDialogDownloadNoBackground extends StatisticsBaseActivity {

	private AQuery mAquery;
	private Version mVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download);
		mAquery = new AQuery(this);
		mVersion = (Version) getIntent().getSerializableExtra("version");
		// Without this early return the getters below would be called on null.
		if (mVersion == null) {
			finish();
			return;
		}
		mAquery.id(R.id.update_title).text(getString(R.string.update_title, mVersion.getVersionName()));
		mAquery.id(R.id.update_content).text(mVersion.getContent());
		mAquery.id(R.id.update_download).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty or missing link skips the view intent but still closes the dialog.
				if (!TextUtils.isEmpty(mVersion.getUrl())) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mVersion.getUrl()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				finish();
			}
		});
		mAquery.id(R.id.update_cancel).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

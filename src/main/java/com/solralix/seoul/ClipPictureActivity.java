/*
 * Reads a picture file scaled down to at most MAX_SIDE on its longer side, cuts out the largest
 * centred 5:3 part, and shows it; the same bitmap is kept in mClipBitmap for saveClip. The title's
 * confirm button calls saveClip, which writes that bitmap as a JPEG under the media path and
 * returns the file's path; the back button returns RESULT_CANCELED, and an unreadable picture or a
 * write error ends the screen with RESULT_FIRST_USER.
 */
package com.solralix.seoul;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.solralix.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at "pic_uri" (a file path) to its centred 5:3 part, the shape a debate's
 * picture is shown and posted in, and shows it; confirming saves it and returns RESULT_OK with
 * its "path". A picture that cannot be read returns 1, backing out RESULT_CANCELED.
 */
public class ClipPictureActivity extends StatisticsBaseActivity {

	/** Longest side the picture is read at. */
	private static final int MAX_SIDE = 1280;

	/**
	 * The cropped picture, set once in onCreate and both shown and saved from here.
	 */
	private Bitmap mClipBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);
		AQuery aQuery = new AQuery(this);
		aQuery.id(R.id.title_title).text(getString(R.string.clip_picture_title));
		aQuery.id(R.id.title_back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		aQuery.id(R.id.title_other).text(getString(R.string.ok));
		aQuery.id(R.id.title_other).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveClip();
			}
		});
		// The extra is read as a file path, not a content URI.
		mClipBitmap = clip(getIntent().getStringExtra("pic_uri"));
		if (mClipBitmap == null) {
			setResult(RESULT_FIRST_USER);
			finish();
			return;
		}
		aQuery.id(R.id.clip_image).getImageView().setImageBitmap(mClipBitmap);
	}

	private Bitmap clip(String path) {
		// A null path or a missing file gives up before decoding.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the size, to choose the sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side fits; for example 4000x3000 gives 4000,
		// 2000, then 1000, so inSampleSize 4 and about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap source = BitmapFactory.decodeFile(path, options);
		// A file that is not a picture decodes to null here and leads to RESULT_FIRST_USER.
		if (source == null) {
			return null;
		}
		int width = source.getWidth();
		// Tries the full width first; 1000x750 gives a 1000x600 cut, which fits.
		int height = width * 3 / 5;
		// A picture too short for that, for example 1000x500, uses the full height instead: 500
		// high and 833 wide.
		if (height > source.getHeight()) {
			height = source.getHeight();
			width = height * 5 / 3;
		}
		// Centres the cut; in the 1000x500 example the left edge is (1000 - 833) / 2 = 83 and the
		// top is 0.
		return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
	}

	private void saveClip() {
		// mkdirs creates the folder when it is missing and does nothing when it exists.
		File dir = new File(Utils.getMediaPath(this));
		dir.mkdirs();
		// The file name comes from the current time, so each confirm writes a new file.
		File file = new File(dir, Utils.makeFilenameByTime(System.currentTimeMillis()) + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG at quality 90; the bitmap is already 5:3, so the file keeps that shape.
			mClipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			// A failed write ends with the same code as an unreadable picture.
			setResult(RESULT_FIRST_USER);
			finish();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// the picture is written already
				}
			}
		}
		Intent data = new Intent();
		// The caller reads the saved file's absolute path from "path".
		data.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}

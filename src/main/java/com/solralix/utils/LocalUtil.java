package com.solralix.utils;

import android.content.Context;

import java.io.File;

/**
 * 本地文件路径
 */
public class LocalUtil {

	/**
	 * The app's own files folder: on external storage when it is there, else in internal storage.
	 */
	public static String getBaseFilePath(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}

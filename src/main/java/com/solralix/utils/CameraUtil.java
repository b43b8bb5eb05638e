/*
 * Turns a Uri returned by the camera or a picker into a file path, and tells video files apart by
 * their extension. getPath tries the cases in order: a file Uri, then a document Uri from the
 * external-storage or media providers (KitKat and later), then any content Uri. Both content cases
 * go through queryData, which reads the _data column of the first matching row.
 */
package com.solralix.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * 拍照、相册选择结果的处理
 */
public class CameraUtil {

	/**
	 * Lowercase extensions without the dot; isVideoFormatFile compares them exactly.
	 */
	private static final String[] VIDEO_EXTS = {"mp4", "3gp", "3g2", "mov", "avi", "mkv", "wmv", "flv", "rm", "rmvb",
			"mpg", "mpeg", "m4v", "webm", "ts"};

	/**
	 * 把选择器返回的 Uri 转为本地文件路径：file:// 直接取路径；文档 Uri 与 content:// 查询其 _data 列。
	 * 找不到时返回 null。
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			// A document id has the form "type:rest", so "image:42" splits into "image" and "42".
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// "primary:DCIM/a.jpg" becomes the external storage root followed by
				// "/DCIM/a.jpg".
				return split.length > 1 ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
				// The general files table is used when the type is not image, video or audio.
				Uri contentUri = MediaStore.Files.getContentUri("external");
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// Selects the row whose _ID equals the number after the colon.
				return queryData(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
			}
		}
		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			return queryData(context, uri, null, null);
		}
		return null;
	}

	private static String queryData(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
					selection, args, null);
			// A null or empty cursor falls through to the null result.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** 按扩展名判断是否视频文件 */
	public static boolean isVideoFormatFile(String path) {
		// A null path, or one with no dot, gives false.
		int dot = path == null ? -1 : path.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		// "clip.MP4" gives "mp4", because the comparison ignores case.
		String ext = path.substring(dot + 1).toLowerCase(Locale.US);
		for (String videoExt : VIDEO_EXTS) {
			if (videoExt.equals(ext)) {
				return true;
			}
		}
		return false;
	}
}

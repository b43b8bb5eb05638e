/*
 * Thin static wrappers over android.util.Log. Each passes the message through String.valueOf, so a
 * null message is logged as the text null.
 */
package com.solralix.commontools;

import android.util.Log;

/**
 * 日志工具：android.util.Log 的简单封装
 */
public class dLog {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}

/*
 * A base listener whose default callbacks only log the media URL; AudioPlayer calls them with the
 * media concerned.
 */
package com.solralix.media.MediaUtils;

import com.solralix.commontools.dLog;

/**
 * 播放状态监听：子类覆盖需要的回调（并调用 super）
 */
public class MediaPlayListener {

	private static final String TAG = "MediaPlayListener";

	public void playStart(MediaInfo mediaInfo) {
		// mediaInfo must not be null, since its URL is read for the log line.
		dLog.i(TAG, "start " + mediaInfo.getUrl());
	}

	public void playPause(MediaInfo mediaInfo) {
		dLog.i(TAG, "pause " + mediaInfo.getUrl());
	}

	public void playEnd(MediaInfo mediaInfo) {
		dLog.i(TAG, "end " + mediaInfo.getUrl());
	}

	public void playFail(MediaInfo mediaInfo, String reason) {
		dLog.e(TAG, "fail " + mediaInfo.getUrl() + ": " + reason);
	}
}

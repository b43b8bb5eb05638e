/*
 * A process-wide holder of one AudioPlayer for voice cards; each method forwards to it. Its state
 * is kept apart from the player in MediaVoiceManager.
 */
package com.solralix.media.MediaUtils;

import android.content.Context;

/**
 * 语音卡片的播放器（单例）
 */
public class MediaManager {

	private static MediaManager instance;
	private final AudioPlayer player = new AudioPlayer();

	/**
	 * synchronized keeps concurrent first calls from creating two instances.
	 */
	public static synchronized MediaManager getInstance() {
		if (instance == null) {
			instance = new MediaManager();
		}
		return instance;
	}

	/** 播放 mediaInfo；它正是当前的媒体时，暂停或继续 */
	public void play(Context context, MediaInfo mediaInfo) {
		// The context is always forwarded, so the URL is parsed as a Uri.
		player.play(context, mediaInfo);
	}

	public void stopMediaPlayer() {
		// Also drops every listener, so callers must add theirs again before the next play.
		player.stop();
	}

	public void addPlayListener(MediaPlayListener listener) {
		player.addListener(listener);
	}

	/** 当前（正在播放、暂停或加载中的）媒体，没有时为 null */
	public MediaInfo getCurrentMediaInfo() {
		return player.getCurrent();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	/** 毫秒 */
	public int getDuration() {
		return player.getDuration();
	}

	/** 毫秒 */
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}
}

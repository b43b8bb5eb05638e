/*
 * A process-wide holder of a second AudioPlayer, separate from MediaManager's, to which each
 * method forwards. Play passes no context, so URLs go to MediaPlayer as plain strings.
 */
package com.solralix.media.MediaUtils;

/**
 * GIF 配音与辩论语音的播放器（单例），与 MediaManager 各用一个播放器
 */
public class MediaVoiceManager {

	private static MediaVoiceManager instance;
	private final AudioPlayer player = new AudioPlayer();

	public static synchronized MediaVoiceManager getInstance() {
		if (instance == null) {
			instance = new MediaVoiceManager();
		}
		return instance;
	}

	/** 播放 mediaInfo；它正是当前的媒体时，暂停或继续 */
	public void play(MediaInfo mediaInfo) {
		// With a null context, the URL must be a path or URL string MediaPlayer accepts directly.
		player.play(null, mediaInfo);
	}

	public void stopMedia() {
		// Also clears every listener along with the player.
		player.stop();
	}

	public void addMediaPlayerListener(MediaPlayListener listener) {
		player.addListener(listener);
	}

	/** 当前（正在播放、暂停或加载中的）媒体，没有时为 null */
	public MediaInfo getCurrentCard() {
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

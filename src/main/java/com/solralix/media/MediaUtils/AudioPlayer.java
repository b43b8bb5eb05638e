/*
 * Plays one media at a time through a single MediaPlayer and reports start, pause, end and failure
 * to the registered listeners. A new media releases the old player and prepares a fresh one
 * asynchronously, and onPrepared starts it. onCompletion replays until the loop count is reached.
 * Completion and errors both go through stop, so the listener list is copied before stop clears
 * it. Callbacks from a player other than the current one are ignored.
 */
package com.solralix.media.MediaUtils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个 MediaPlayer 的语音播放（MediaManager、MediaVoiceManager 共用）。
 * play 同一段媒体时在暂停与继续之间切换，换一段媒体则停掉前一段重新播放。
 * 监听器在播放结束、失败或被 stop 时清空，下次播放前由调用方重新注册。
 */
class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	/**
	 * Holds no nulls and no duplicates, because addListener refuses both; a listener that must
	 * survive a stop has to be added again.
	 */
	private final List<MediaPlayListener> listeners = new ArrayList<MediaPlayListener>();
	private MediaPlayer player;
	private MediaInfo current;
	/**
	 * Set only in onPrepared for the current player; until then the getters report 0 or false
	 * instead of querying an unprepared player.
	 */
	private boolean prepared;
	/**
	 * Completed passes of the current media; reset to 0 for each new media.
	 */
	private int played;

	void addListener(MediaPlayListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	void play(Context context, MediaInfo info) {
		if (info == null) {
			return;
		}
		if (current != null && player != null && same(current, info)) {
			// While the asynchronous prepare is still running, a repeated play of the same media
			// is ignored, because pause and start need a prepared player.
			if (!prepared) {
				return;
			}
			if (player.isPlaying()) {
				player.pause();
				// Iterates a copy so a listener may add listeners during its callback without
				// changing the list being walked.
				for (MediaPlayListener l : copy()) {
					l.playPause(current);
				}
			} else {
				player.start();
				for (MediaPlayListener l : copy()) {
					l.playStart(current);
				}
			}
			return;
		}
		// The old player is released before current changes, so its listeners get no playEnd for
		// it.
		releasePlayer();
		current = info;
		played = 0;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			// With a context the URL is parsed into a Uri; without one it is passed as a plain
			// path or URL string.
			if (context != null) {
				player.setDataSource(context, Uri.parse(info.getUrl()));
			} else {
				player.setDataSource(info.getUrl());
			}
			player.prepareAsync();
		} catch (Exception e) {
			// String.valueOf turns a missing exception message into the text "null".
			fail(String.valueOf(e.getMessage()));
		}
	}

	void stop() {
		releasePlayer();
		current = null;
		listeners.clear();
	}

	boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	int getDuration() {
		return player != null && prepared ? player.getDuration() : 0;
	}

	int getCurrentPosition() {
		return player != null && prepared ? player.getCurrentPosition() : 0;
	}

	MediaInfo getCurrent() {
		return current;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// A callback from an earlier player must not mark or start the current one.
		if (mp != player) {
			return;
		}
		prepared = true;
		mp.start();
		for (MediaPlayListener l : copy()) {
			l.playStart(current);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != player || current == null) {
			return;
		}
		played++;
		// With loopValue 3, the first and second completions seek back and replay, and the third
		// ends; 0 or 1 ends after the first pass.
		if (played < current.getLoopValue()) {
			mp.seekTo(0);
			mp.start();
			return;
		}
		MediaInfo ended = current;
		// Snapshot the media and listeners before stop clears both, so playEnd still reaches them.
		List<MediaPlayListener> toCall = copy();
		stop();
		for (MediaPlayListener l : toCall) {
			l.playEnd(ended);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == player) {
			fail("what=" + what + " extra=" + extra);
		}
		// Returning true marks the error as handled, so MediaPlayer does not follow it with
		// onCompletion.
		return true;
	}

	private void fail(String reason) {
		MediaInfo failed = current;
		List<MediaPlayListener> toCall = copy();
		stop();
		for (MediaPlayListener l : toCall) {
			l.playFail(failed, reason);
		}
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
	}

	private List<MediaPlayListener> copy() {
		return new ArrayList<MediaPlayListener>(listeners);
	}

	private static boolean same(MediaInfo a, MediaInfo b) {
		// If a's URL is null, only the same object matches.
		return a == b || (a.getUrl() != null && a.getUrl().equals(b.getUrl()));
	}
}

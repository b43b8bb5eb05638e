/*
 * A singleton that keeps one reusable MediaPlayer drawing onto a caller's Surface. playVideo
 * creates or resets the player and starts an asynchronous prepare. It wraps the caller's prepared
 * listener so that mPrepared is set first. Every control and query checks mPrepared, so before
 * preparing ends, or after stop, reset or release, they do nothing or return 0. Callers run
 * playVideo, call start from their onPrepared, and release when done.
 */
package com.solralix.media.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * 视频播放器（单例）：一个 MediaPlayer 播放到给定的 Surface 上。
 * 时长与位置以毫秒计；未准备好时为 0。
 */
public class VideoPlayerManager {

	private static VideoPlayerManager instance;
	private MediaPlayer mPlayer;
	/**
	 * True only between the wrapped onPrepared and the next playVideo, stop, reset or release.
	 */
	private boolean mPrepared;

	public static synchronized VideoPlayerManager getInstance() {
		if (instance == null) {
			instance = new VideoPlayerManager();
		}
		return instance;
	}

	/**
	 * 开始加载 videoPath；准备好后 preparedListener 收到 onPrepared，由它调用 start()。
	 */
	public void playVideo(String videoPath, final MediaPlayer.OnPreparedListener preparedListener,
			MediaPlayer.OnCompletionListener completionListener,
			MediaPlayer.OnBufferingUpdateListener bufferingListener,
			MediaPlayer.OnVideoSizeChangedListener sizeListener, Surface surface) throws IOException {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		} else {
			// reset returns the existing player to idle, so it can take a new data source without
			// allocating another player.
			mPlayer.reset();
		}
		// Cleared before the new prepare, so queries do not read the previous media.
		mPrepared = false;
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// The wrapper sets the flag before delegating, so a start() made inside the caller's
		// onPrepared passes the check.
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				// preparedListener must not be null.
				preparedListener.onPrepared(mp);
			}
		});
		mPlayer.setOnCompletionListener(completionListener);
		mPlayer.setOnBufferingUpdateListener(bufferingListener);
		mPlayer.setOnVideoSizeChangedListener(sizeListener);
		// An IOException here reaches the caller with mPrepared still false.
		mPlayer.setDataSource(videoPath);
		mPlayer.setSurface(surface);
		mPlayer.prepareAsync();
	}

	public void start() {
		if (mPlayer != null && mPrepared) {
			mPlayer.start();
		}
	}

	public void pause() {
		if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	/** 停止后须重新 playVideo 才能再播 */
	public void stop() {
		if (mPlayer != null && mPrepared) {
			// MediaPlayer.stop is called only on a prepared player; the flag is cleared either
			// way.
			mPlayer.stop();
		}
		mPrepared = false;
	}

	public void reset() {
		if (mPlayer != null) {
			mPlayer.reset();
		}
		mPrepared = false;
	}

	public void release() {
		if (mPlayer != null) {
			mPlayer.release();
			// After this, the next playVideo creates a new player.
			mPlayer = null;
		}
		mPrepared = false;
	}

	public void seekToPosition(int position) {
		if (mPlayer != null && mPrepared) {
			// Position is in milliseconds; ignored until prepared.
			mPlayer.seekTo(position);
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPrepared && mPlayer.isPlaying();
	}

	public int getDuration() {
		return mPlayer != null && mPrepared ? mPlayer.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
	}
}

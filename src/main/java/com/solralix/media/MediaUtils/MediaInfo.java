/*
 * A serializable holder for one audio or video: its URL, type, size, bitrate, thumbnail and loop
 * count. fillMediaInfo reads a local file's metadata into it. A rotation of 90 or 270 swaps width
 * and height so they match the displayed orientation. Missing or unparsable metadata values become
 * 0.
 */
package com.solralix.media.MediaUtils;

import android.media.MediaMetadataRetriever;

import java.io.Serializable;

/**
 * 一段音频或视频：地址、时长、尺寸、码率等。
 * 卡片中的时长以秒计；fillMediaInfo 从本地文件读出的时长以毫秒计。
 */
public class MediaInfo implements Serializable {

	private int id;
	private String url;
	private MediaType mediaType;
	private int duration;
	private int width;
	private int height;
	private int bitrate;
	private String videoThumbsUrl;
	/** 播放次数，小于 1 按 1 次 */
	private int loopValue;
	private long fileCreateTime;

	/** 从本地媒体文件读出时长（毫秒）、码率和视频的显示宽高 */
	public static void fillMediaInfo(MediaInfo info, String path) {
		// The retriever is released in finally even when setDataSource throws.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			// If a later step throws, the values already set here stay in info.
			info.setDuration(toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
			// Bitrate has no setter, so the field is written directly.
			info.bitrate = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
			int w = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			int h = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			int rotation = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			// A clip stored as 1920x1080 with rotation 90 is recorded as width 1080 and height
			// 1920.
			boolean turned = rotation == 90 || rotation == 270;
			info.setWidth(turned ? h : w);
			info.setHeight(turned ? w : h);
		} catch (RuntimeException e) {
			// not a media file the retriever can read: the info keeps what it had
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Returns 0 for null, empty, non-numeric or out-of-int-range text; " 42 " gives 42.
	 */
	private static int toInt(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getBitrate() {
		return bitrate;
	}

	public String getVideoThumbsUrl() {
		return videoThumbsUrl;
	}

	public void setVideoThumbsUrl(String videoThumbsUrl) {
		this.videoThumbsUrl = videoThumbsUrl;
	}

	public int getLoopValue() {
		return loopValue;
	}

	public void setLoopValue(int loopValue) {
		this.loopValue = loopValue;
	}

	public void setFileCreateTime(long fileCreateTime) {
		this.fileCreateTime = fileCreateTime;
	}
}

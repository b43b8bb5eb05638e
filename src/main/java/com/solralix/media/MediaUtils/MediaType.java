/*
 * The two kinds a MediaInfo can be tagged with: voice and video.
 */
package com.solralix.media.MediaUtils;

/**
 * 媒体类型
 */
public enum MediaType {
	MEDIA_TYPE_VOICE,
	MEDIA_TYPE_VIDEO
}

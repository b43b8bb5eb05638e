/*
 * A TextureView that hands players a Surface wrapping its current SurfaceTexture. It keeps that
 * Surface until the texture changes.
 */
package com.solralix.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * 视频画面：TextureView，给播放器提供它的 Surface
 */
public class VideoView extends TextureView {

	private SurfaceTexture mTexture;
	private Surface mSurface;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** 画面的 Surface；画面还不可用时为 null（播放器只出声音） */
	public Surface getSurface() {
		SurfaceTexture texture = getSurfaceTexture();
		if (texture == null) {
			return null;
		}
		// A new texture releases the old Surface and wraps the new texture. Repeat calls with the
		// same texture get the same Surface object.
		if (texture != mTexture) {
			if (mSurface != null) {
				mSurface.release();
			}
			mTexture = texture;
			mSurface = new Surface(texture);
		}
		return mSurface;
	}
}

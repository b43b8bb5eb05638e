/*
 * A SeekBar with the three standard View constructors, each passing its arguments straight to
 * SeekBar. It adds no behaviour of its own.
 */
package com.solralix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 语音播放进度条（布局中的 media_seekBar 也以 SeekBar 使用）
 */
public class DefineSeekbar extends SeekBar {

	public DefineSeekbar(Context context) {
		super(context);
	}

	public DefineSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefineSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}

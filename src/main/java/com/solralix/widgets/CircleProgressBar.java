/*
 * Draws a full grey ring, and over it an orange arc that starts at twelve o'clock and runs
 * clockwise in proportion to progress/maxProgress. setProgress clamps the value and recomputes the
 * oval. The oval either surrounds an anchor view, found from both views' window positions, or is
 * the largest circle centred in this view. onDraw only draws the stored oval.
 */
package com.solralix.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形播放进度：在 anchor 视图（头像）外围画一圈，已播放部分按 progress / maxProgress 的比例画出。
 */
public class CircleProgressBar extends View {

	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final int[] mLocation = new int[2];
	private final int[] mAnchorLocation = new int[2];
	private int mMaxProgress = 100;
	private int mProgress;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = 3 * context.getResources().getDisplayMetrics().density;
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setStrokeWidth(stroke);
		mTrackPaint.setColor(Color.LTGRAY);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(stroke);
		mProgressPaint.setColor(Color.rgb(0xff, 0x98, 0x00));
	}

	public void setMaxProgress(int maxProgress) {
		mMaxProgress = maxProgress;
		invalidate();
	}

	public int getMaxProgress() {
		return mMaxProgress;
	}

	/** 设置进度，圆环围住 anchor（为 null 时居于本视图中央） */
	public void setProgress(int progress, View anchor) {
		// Clamped to the range 0 to max: with a max of 100, 150 becomes 100 and -5 becomes 0.
		mProgress = Math.max(0, Math.min(progress, mMaxProgress));
		float half = mProgressPaint.getStrokeWidth() / 2;
		if (anchor != null && anchor.getWidth() > 0) {
			getLocationInWindow(mLocation);
			anchor.getLocationInWindow(mAnchorLocation);
			// The anchor's offset inside this view comes from the difference of the two window
			// positions. The oval grows by half the stroke width, so the ring sits just outside
			// the anchor's edges.
			float left = mAnchorLocation[0] - mLocation[0];
			float top = mAnchorLocation[1] - mLocation[1];
			mOval.set(left - half, top - half, left + anchor.getWidth() + half, top + anchor.getHeight() + half);
		} else {
			int size = Math.min(getWidth(), getHeight());
			float left = (getWidth() - size) / 2f;
			float top = (getHeight() - size) / 2f;
			// Inset by half the stroke width, so the whole stroke stays inside the view.
			mOval.set(left + half, top + half, left + size - half, top + size - half);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The oval stays empty until setProgress has run while the views have a size, so nothing
		// is drawn before then.
		if (mOval.isEmpty()) {
			return;
		}
		canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
		if (mMaxProgress > 0) {
			// -90 degrees is twelve o'clock, so progress 25 out of 100 sweeps 90 degrees.
			canvas.drawArc(mOval, -90, 360f * mProgress / mMaxProgress, false, mProgressPaint);
		}
	}
}

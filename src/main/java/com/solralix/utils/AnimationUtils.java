/*
 * Animates a view's layout width between two pixel values over half a second. On each frame it
 * writes the current value into the view's layout params, so the parent lays the view out again.
 */
package com.solralix.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视图动画工具
 */
public class AnimationUtils {

	private static final long DURATION = 500;

	/** 把 target 的宽度从 start 像素动画变化到 end 像素（投票结果条） */
	public static void performAnimate(final View target, int start, int end) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams params = target.getLayoutParams();
				// The value is boxed as an Integer because the animator was built with ofInt.
				params.width = (Integer) animation.getAnimatedValue();
				target.setLayoutParams(params);
			}
		});
		animator.setDuration(DURATION);
		animator.start();
	}
}

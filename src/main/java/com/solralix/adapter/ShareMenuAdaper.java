/*
 * Runs open and close animations over the children of a LinearLayout. The constructor puts every
 * child in the closed state: width itemSize, transparent, and shifted down by itemSize px.
 * menuToggle flips isOpen, builds one staggered AnimatorSet for all children and keeps it in
 * runningSet until it ends, so a new toggle cancels the one still running.
 */
package com.solralix.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates the share items (the children of one LinearLayout, each itemSize px wide) in and out:
 * the first toggle slides them up one after another, the next slides them back down, and when
 * that closing animation ends the listener's onAnimatorEnd runs.
 */
public class ShareMenuAdaper {

	public interface AnimatorEndListener {
		void onAnimatorEnd();
	}

	private LinearLayout animationParentView;
	private int itemSize;
	private AnimatorEndListener listener;
	private long duration = 300;
	private boolean isOpen = false;
	private AnimatorSet runningSet;

	public ShareMenuAdaper(LinearLayout animationParentView, int itemSize, AnimatorEndListener listener) {
		this.animationParentView = animationParentView;
		this.itemSize = itemSize;
		this.listener = listener;
		for (int i = 0; i < animationParentView.getChildCount(); i++) {
			View child = animationParentView.getChildAt(i);
			child.getLayoutParams().width = itemSize;
			child.setAlpha(0f);
			child.setTranslationY(itemSize);
		}
	}

	public void setAnimationDuration(long duration) {
		this.duration = duration;
	}

	public void menuToggle() {
		// Cancelling first keeps two sets from driving the same properties. Each ObjectAnimator
		// below has only an end value, so the new set starts from wherever the cancelled one left
		// each child.
		if (runningSet != null) {
			runningSet.cancel();
		}
		final boolean closing = isOpen;
		isOpen = !isOpen;
		int count = animationParentView.getChildCount();
		List<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < count; i++) {
			// Closing walks the children from last to first, so the last one to appear is the
			// first to leave.
			View child = animationParentView.getChildAt(closing ? count - 1 - i : i);
			AnimatorSet itemSet = new AnimatorSet();
			itemSet.playTogether(ObjectAnimator.ofFloat(child, "translationY", closing ? itemSize : 0f),
					ObjectAnimator.ofFloat(child, "alpha", closing ? 0f : 1f));
			itemSet.setDuration(duration);
			// Each child starts half a duration after the one before: with 300 ms and four
			// children the delays are 0, 150, 300 and 450 ms, and the set ends at 750 ms.
			itemSet.setStartDelay(i * duration / 2);
			animators.add(itemSet);
		}
		runningSet = new AnimatorSet();
		runningSet.playTogether(animators);
		runningSet.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				runningSet = null;
				// A cancelled close still reaches onAnimationEnd, so the flag limits onAnimatorEnd
				// to closes that ran to the end.
				if (closing && !cancelled && listener != null) {
					listener.onAnimatorEnd();
				}
			}
		});
		runningSet.start();
	}
}

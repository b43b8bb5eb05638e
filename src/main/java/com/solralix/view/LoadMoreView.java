/*
 * Builds a horizontal, centred row in code: a small indeterminate spinner followed by a text
 * label. Callers set the text and show or hide the spinner.
 */
package com.solralix.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的“加载更多”：一个小进度圈和一行文字
 */
public class LoadMoreView extends LinearLayout {

	private final ProgressBar mProgressBar;
	private final TextView mLoadText;

	public LoadMoreView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// 12 dp converted to pixels, with the fraction cut off. The label gets half of this as its
		// left gap.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(mProgressBar);
		mLoadText = new TextView(context);
		mLoadText.setPadding(padding / 2, 0, 0, 0);
		addView(mLoadText);
	}

	public void setLoadText(String text) {
		mLoadText.setText(text);
	}

	public void showProgressBar() {
		mProgressBar.setVisibility(VISIBLE);
	}

	public void hideProgressBar() {
		// GONE rather than INVISIBLE, so the text is centred alone once the spinner is hidden.
		mProgressBar.setVisibility(GONE);
	}
}

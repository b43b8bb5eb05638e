/*
 * Measures every adapter item once to record its rectangle in content coordinates, then attaches
 * only the items that overlap the visible window. onLayoutChildren rebuilds the rectangles and the
 * content height and keeps the scroll offset in range. scrollVerticallyBy moves the offset between
 * 0 and maxScroll. Both then call fill, which places the visible items shifted up by the offset.
 */
package com.solralix.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直排列、项间留 space dp 的 LayoutManager。它记下已滚动的距离和内容总高（getState()），
 * 供两列联动滚动与“到底加载更多”使用；setScrolling 是调用方的“正在拖动/缩放”标记。
 */
public class CustomLayoutManager extends RecyclerView.LayoutManager {

	private final int mSpace;
	/**
	 * One rectangle per item, at the index of its adapter position, rebuilt on each layout pass.
	 */
	private final List<Rect> mItemRects = new ArrayList<Rect>();
	private final ScrollState mState = new ScrollState();
	private boolean mScrolling;

	/** 滚动状态：已滚动距离与内容总高（含上下内边距），单位像素 */
	public class ScrollState {
		private int scrolledY;
		private int contentHeight;

		public int getScrolledY() {
			return scrolledY;
		}

		public int getContentHeight() {
			return contentHeight;
		}
	}

	public CustomLayoutManager(int space, Context context) {
		mSpace = (int) (space * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public ScrollState getState() {
		return mState;
	}

	public void setScrolling(boolean scrolling) {
		mScrolling = scrolling;
	}

	public boolean getScrolling() {
		return mScrolling;
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		if (state.isPreLayout()) {
			return;
		}
		// Every item is created, measured and recycled here, so each layout pass costs time in
		// proportion to the item count.
		detachAndScrapAttachedViews(recycler);
		mItemRects.clear();
		int y = getPaddingTop();
		for (int i = 0; i < getItemCount(); i++) {
			View child = recycler.getViewForPosition(i);
			addView(child);
			measureChildWithMargins(child, 0, 0);
			int height = getDecoratedMeasuredHeight(child);
			mItemRects.add(new Rect(getPaddingLeft(), y, getPaddingLeft() + getDecoratedMeasuredWidth(child), y + height));
			// With an 8 px space, no padding and item heights of 100 and 120, the tops are 0 and
			// 108 and the content height is 228.
			y += height + mSpace;
			removeAndRecycleView(child, recycler);
		}
		if (!mItemRects.isEmpty()) {
			y -= mSpace;
		}
		mState.contentHeight = y + getPaddingBottom();
		// Keeps an earlier offset valid when the content has become shorter.
		mState.scrolledY = Math.max(0, Math.min(mState.scrolledY, maxScroll()));
		fill(recycler);
	}

	@Override
	public boolean canScrollVertically() {
		return true;
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Clamped, so the consumed amount can be smaller than dy. Returning it tells RecyclerView
		// that an edge was reached.
		int target = Math.max(0, Math.min(mState.scrolledY + dy, maxScroll()));
		int consumed = target - mState.scrolledY;
		mState.scrolledY = target;
		fill(recycler);
		return consumed;
	}

	private int maxScroll() {
		// Content shorter than the view gives 0, which allows no scrolling.
		return Math.max(0, mState.contentHeight - getHeight());
	}

	/** 只摆放与可见区域相交的项 */
	private void fill(RecyclerView.Recycler recycler) {
		detachAndScrapAttachedViews(recycler);
		int top = mState.scrolledY;
		int bottom = top + getHeight();
		for (int i = 0; i < mItemRects.size() && i < getItemCount(); i++) {
			Rect rect = mItemRects.get(i);
			// Skips items that lie entirely above or below the visible window.
			if (rect.bottom < top || rect.top > bottom) {
				continue;
			}
			View child = recycler.getViewForPosition(i);
			addView(child);
			measureChildWithMargins(child, 0, 0);
			layoutDecorated(child, rect.left, rect.top - top, rect.right, rect.bottom - top);
		}
	}
}

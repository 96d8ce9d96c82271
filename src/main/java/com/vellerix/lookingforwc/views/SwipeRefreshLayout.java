/*
 * A pull-to-refresh container. A small progress spinner is added as child 0, and the wrapped list
 * must be child 1. Touch events go through pull(), which records where a press starts. Once a
 * downward drag passes the threshold while the list is at its top, pull() shows the spinner and
 * calls the listener once. The caller ends the refresh with setRefreshing(false).
 */
package com.vellerix.lookingforwc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新: 包着一个 ListView, 列表在顶部时下拉即刷新, 刷新时顶部显示进度圈
 */
public class SwipeRefreshLayout extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	private ProgressBar progress;
	private OnRefreshListener listener;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private float downY;
	// 触发刷新的下拉距离
	private float distance;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		addView(progress, lp);
		// 64 dp converted to pixels; for example, 128 px at density 2.
		distance = 64 * getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		progress.setVisibility(refreshing ? VISIBLE : GONE);
	}

	// 列表(进度圈之后的子 View)能否再向上滚
	private boolean canListScrollUp() {
		return getChildAt(1).canScrollVertically(-1);
	}

	private boolean pull(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing
				&& mode != Mode.PULL_FROM_END && ev.getY() - downY > distance && !canListScrollUp()) {
			// PULL_FROM_END disables the pull. While refreshing, no new refresh can start until
			// setRefreshing(false) is called.
			setRefreshing(true);
			listener.onRefresh();
			// Returning true from the intercept takes the rest of the gesture away from the list.
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return pull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		pull(ev);
		// Claims every event so that later moves keep arriving here.
		return true;
	}

	// 列表在顶部时, 不让它阻止本布局拦截下拉
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallow) {
		// Once the list can scroll up again, its requests go through as usual.
		if (canListScrollUp()) {
			super.requestDisallowInterceptTouchEvent(disallow);
		}
	}
}

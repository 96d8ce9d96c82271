/*
 * A ListView whose header row is pulled down to refresh and whose footer row is tapped to load
 * more. A negative top padding hides the header. While the list is at its top, onTouchEvent grows
 * the visible part by half the finger's movement and shows the release hint once it is taller than
 * its content. On release it either calls onRefresh and holds the header at full height, or
 * collapses it. The refreshing flag blocks further pulls until the caller calls stopRefresh().
 */
package com.vellerix.lookingforwc.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellerix.lookingforwc.R;

/**
 * 下拉刷新的 ListView: 第一行是 xlistview_header(数据从 position 1 开始), 末尾是 xlistview_footer(点击加载更多)
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	/**
	 * READY flips the arrow by 180 degrees, and REFRESHING swaps the arrow for the spinner.
	 */
	private static final int STATE_REFRESHING = 2;

	private IXListViewListener listener;
	private View header;
	private TextView hintView;
	private TextView timeView;
	private View arrow;
	private View headerProgress;
	private View footerContent;
	private View footerProgress;
	private View footerHint;
	private int headerHeight; // 头部内容的高度
	private int visibleHeight; // 头部露出的高度
	private boolean refreshing;
	/**
	 * -1 marks that no gesture is in progress; the next event then records its own starting
	 * position.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.xlistview_header, null);
		hintView = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		timeView = (TextView) header.findViewById(R.id.xlistview_header_time);
		arrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// Read from the content view's layout height, so that layout needs a fixed height rather
		// than wrap or match.
		headerHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		setVisibleHeight(0);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				footerProgress.setVisibility(VISIBLE);
				footerHint.setVisibility(GONE);
				// The footer spinner stays until setPullLoadEnable is called again, which resets
				// the footer.
				listener.onLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		footerContent.setVisibility(enable ? VISIBLE : GONE);
		footerProgress.setVisibility(GONE);
		footerHint.setVisibility(VISIBLE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setState(STATE_NORMAL);
			setVisibleHeight(0);
		}
	}

	public void setRefreshTime(String time) {
		timeView.setText(time);
	}

	// 负的 paddingTop 把头部藏起, 只露出底下 height 的部分
	private void setVisibleHeight(int height) {
		// With headerHeight 60, for example, height 20 gives padding -40 and shows 20 px, while
		// height 90 gives padding 30 and stretches the header.
		visibleHeight = Math.max(height, 0);
		header.setPadding(0, visibleHeight - headerHeight, 0, 0);
	}

	private void setState(int state) {
		hintView.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
		arrow.setRotation(state == STATE_READY ? 180 : 0);
		arrow.setVisibility(state == STATE_REFRESHING ? INVISIBLE : VISIBLE);
		headerProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : INVISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// 在顶部下拉: 头部随手指露出
			if (!refreshing && getFirstVisiblePosition() == 0 && (visibleHeight > 0 || dy > 0)) {
				// Halving the drag adds resistance, so a 100 px finger move reveals 50 px. Upward
				// moves shrink the header, clamped at 0.
				setVisibleHeight(visibleHeight + (int) (dy / 2));
				setState(visibleHeight > headerHeight ? STATE_READY : STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// A release past full height starts one refresh. Otherwise the header collapses back
			// to hidden, unless a refresh is already running.
			if (!refreshing && visibleHeight > headerHeight) {
				refreshing = true;
				setState(STATE_REFRESHING);
				setVisibleHeight(headerHeight);
				listener.onRefresh();
			} else if (!refreshing) {
				setVisibleHeight(0);
			}
			break;
		}
		// The list still scrolls normally while the header is handled.
		return super.onTouchEvent(ev);
	}
}

/*
 * Wires a ListView to an IXListViewListener. A downward drag released while the first row is
 * visible calls onRefresh. Tapping the footer or scrolling to the last row calls onLoadMore once;
 * after that the loading flag blocks further calls until stopLoadMore or setPullLoadEnable(false)
 * clears it.
 */
package com.tormevex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header row (always row 0, so callers subtract 1 from
 * positions) and a load-more footer: reaching the end of the list, or tapping the footer, asks
 * for the next page.
 */
public class EListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;

	private final TextView footer;

	private IXListViewListener listener;

	/**
	 * Pull refresh is on by default; load more is off until setPullLoadEnable(true) shows the
	 * footer.
	 */
	private boolean pullRefreshEnable = true;

	private boolean pullLoadEnable;

	/**
	 * onScroll fires many times near the end, so this flag keeps onLoadMore to one call per page.
	 */
	private boolean loading;

	/**
	 * -1 marks no touch in progress, so an ACTION_UP without a recorded down never refreshes.
	 */
	private float downY = -1;

	public EListView(Context context) {
		this(context, null);
	}

	public EListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, pad, 0, pad);
		header.setText("下拉刷新");
		// Hidden, yet it still takes adapter position 0.
		header.setVisibility(View.GONE);
		// Added as not selectable, so the header row takes no clicks or selection.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, pad, 0, pad);
		footer.setText("查看更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Calls super directly so the list is its own scroll listener; an outside
		// setOnScrollListener call would replace it and stop end-of-list loading.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Disabling also clears loading, so a later enable starts fresh.
		if (!enable) {
			loading = false;
		}
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	void startLoadMore() {
		// All three conditions must hold; the footer text changes before onLoadMore runs on the
		// calling thread.
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				float pulled = ev.getY() - downY;
				if (downY >= 0 && pullRefreshEnable && listener != null && getFirstVisiblePosition() == 0
						&& pulled > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4) {
					listener.onRefresh();
				}
				downY = -1;
				break;
			default:
				break;
		}
		// Every event still reaches ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a list with rows besides the header and footer asks for more.
		if (totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// totalItemCount includes the footer, so reaching the total means the footer row is on
			// screen.
			startLoadMore();
		}
	}
}

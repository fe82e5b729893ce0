/*
 * Supplies a ListView as the refreshable child and answers the base class's edge checks from the
 * list's first and last visible rows. It also listens to the list's scroll state, so with
 * scroll-load on, reaching the end starts a load without any drag.
 */
package com.belrimex.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 包着一个 ListView 的 PullToRefreshBase；开启 scroll-load 时，滚动停在列表末尾即加载下一页。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements
		AbsListView.OnScrollListener {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered after super returns, because the list is created inside the base constructor.
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		// An empty or not yet laid out list counts as being at both edges, so it can always be
		// pulled.
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		// At the top only when row 0 is shown and its top is not above the padding, that is, not
		// partly scrolled out.
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		int last = listView.getLastVisiblePosition();
		if (last < adapter.getCount() - 1) {
			return false;
		}
		// Maps the adapter position to a child index. With 20 items, first visible 12 and last
		// visible 19, the child is at index 7.
		View lastChild = listView.getChildAt(last - listView.getFirstVisiblePosition());
		return lastChild != null
				&& lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops or a fling starts at the end; the guard in startLoading drops
		// repeats while a load runs.
		if (isScrollLoadEnabled()
				&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}

/*
 * ListView with pull-to-refresh and load-more. The header height changes by half of each move's
 * step while the top row is visible. Releasing past pullMax calls onRefresh and holds the header
 * open until stopRefresh. Loading more needs setPullLoadEnable(true), and then starts from a
 * footer tap or from scrolling stops with the footer row visible. Both routes go through
 * startLoadMore's guard until stopLoadMore. Neither stop method notifies the adapter.
 */
package com.yang.xiaoqu.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yang.xiaoqu.listener.OnLoadListener;
import com.yang.xiaoqu.listener.OnRefreshListener;

/**
 * 下拉刷新、上拉加载更多的ListView。头部占第0行，所以条目位置要减1。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener extends OnRefreshListener, OnLoadListener {
	}

	private IXListViewListener listener;
	private LinearLayout header;
	private TextView stateTv, timeTv, footerTv;
	/**
	 * -1 means no previous touch position is known.
	 */
	private float lastY = -1;
	private int pullMax; // 松开即可刷新的下拉高度
	/**
	 * refreshing and loading block new starts. loadEnable also controls whether the footer text is
	 * shown.
	 */
	private boolean refreshing, loading, loadEnable;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullMax = (int) (60 * getResources().getDisplayMetrics().density);
		// 头部：高度随下拉变化，0即隐藏；外包一层，ListView不认行本身的0高
		LinearLayout headerRow = new LinearLayout(context);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		stateTv = new TextView(context);
		stateTv.setText("下拉刷新");
		timeTv = new TextView(context);
		header.addView(stateTv);
		header.addView(timeTv);
		// The header starts at height 0, so it is hidden until a pull.
		headerRow.addView(header, LayoutParams.MATCH_PARENT, 0);
		addHeaderView(headerRow, null, false);
		// 底部：点击或滑到底加载更多；外包一层，文字GONE时高度为0
		LinearLayout footer = new LinearLayout(context);
		footerTv = new TextView(context);
		footerTv.setGravity(Gravity.CENTER);
		// A quarter of pullMax, for example 30px at a density of 2.
		footerTv.setPadding(0, pullMax / 4, 0, pullMax / 4);
		footerTv.setText("加载更多");
		footerTv.setVisibility(GONE);
		// A tap goes through the same guard as scrolling to the end.
		footerTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerTv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		// When loading is disabled the footer text is GONE, so the footer row has no height.
		footerTv.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setRefreshTime(String time) {
		timeTv.setText(time);
	}

	public void stopRefresh() {
		refreshing = false;
		stateTv.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		// Only the text resets. The footer stays visible.
		footerTv.setText("加载更多");
	}

	private void setHeaderHeight(int h) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		// Clamps at 0, so pushing up never gives a negative height.
		lp.height = Math.max(h, 0);
		header.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Starts only if loading is enabled, nothing is loading or refreshing, and a listener is
		// set.
		if (loadEnable && !loading && !refreshing && listener != null) {
			loading = true;
			footerTv.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getY();
			}
			// dy is the step since the last event, and the header grows by half of it. For
			// example, a 30px move down adds 15px.
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			int h = header.getLayoutParams().height;
			// Checking h > 0 lets an open header shrink on upward moves, even though dy is
			// negative then.
			if (!refreshing && getFirstVisiblePosition() == 0 && (h > 0 || dy > 0)) {
				setHeaderHeight(h + Math.round(dy / 2));
				// The label compares the height from before this step, so it switches one event
				// after the threshold is crossed.
				stateTv.setText(h > pullMax ? "松开刷新" : "下拉刷新");
				setSelection(0); // 拉动头部时停在顶部
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && header.getLayoutParams().height > 0) {
				// A header released taller than pullMax with a listener set starts a refresh at
				// pullMax height. Otherwise it collapses.
				if (header.getLayoutParams().height > pullMax && listener != null) {
					refreshing = true;
					stateTv.setText("正在刷新...");
					setHeaderHeight(pullMax);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() - 1 is the footer row, so this fires when scrolling stops with the footer
		// visible.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

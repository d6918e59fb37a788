/*
 * ListView with pull-to-refresh and scroll-to-end loading. While the first row is visible,
 * dragging down grows a header by half the drag distance. Releasing past threshold calls onReflash
 * and holds the header open until reflashComplete. Stopping at the last data row shows the footer
 * and calls onLoad until loadComplete. Both completion methods notify the wrapped adapter, so an
 * adapter must be set before they are called. A load never starts while a refresh is running.
 */
package com.yang.xiaoqu.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底自动加载的ListView。头部占第0行，所以条目位置要减1。
 */
public class ReFlashListView extends ListView implements AbsListView.OnScrollListener {

	public interface IReflashListener {
		void onReflash();
	}

	public interface LoadFlashListener {
		void onLoad();
	}

	private IReflashListener iReflashListener;
	private LoadFlashListener loadFlashListener;
	private TextView tipTv, loadTv;
	/**
	 * startY -1 means there is no drag anchor. space is the header's current height in pixels, and
	 * threshold is 60dp in pixels.
	 */
	private int startY = -1, space, threshold;
	private boolean isReflashing, isLoading;

	public ReFlashListView(Context context) {
		this(context, null);
	}

	public ReFlashListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// For example, a density of 2 gives a threshold of 120px, which takes a drag of 240px to
		// pass.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		// 头部提示，高度即下拉距离；外包一层，ListView不认行本身的0高
		LinearLayout header = new LinearLayout(context);
		tipTv = new TextView(context);
		tipTv.setGravity(Gravity.CENTER);
		header.addView(tipTv, LayoutParams.MATCH_PARENT, 0);
		// A null data object with selectable false keeps taps on the header from counting as item
		// clicks.
		addHeaderView(header, null, false);
		// 底部“正在加载...”，不加载时GONE，外层高度为0
		LinearLayout footer = new LinearLayout(context);
		loadTv = new TextView(context);
		loadTv.setGravity(Gravity.CENTER);
		// The vertical padding is a quarter of the threshold, for example 30px at a density of 2.
		loadTv.setPadding(0, threshold / 4, 0, threshold / 4);
		loadTv.setText("正在加载...");
		loadTv.setVisibility(GONE);
		footer.addView(loadTv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setInterface(IReflashListener listener) {
		iReflashListener = listener;
	}

	public void setInterface2(LoadFlashListener listener) {
		loadFlashListener = listener;
	}

	private void setSpace(int h) {
		// Negative heights are clamped to 0. The hint changes once space exceeds threshold.
		space = Math.max(h, 0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tipTv.getLayoutParams();
		lp.height = space;
		tipTv.setLayoutParams(lp);
		tipTv.setText(space > threshold ? "松开可以刷新" : "下拉可以刷新");
	}

	/** 刷新结束；调用方改了数据但没通知适配器，这里一并刷新列表 */
	public void reflashComplete() {
		isReflashing = false;
		setSpace(0);
		notifyList();
	}

	/** 加载结束，隐藏底部 */
	public void loadComplete() {
		isLoading = false;
		loadTv.setVisibility(GONE);
		notifyList();
	}

	/**
	 * The cast depends on ListView wrapping the adapter in a HeaderViewListAdapter, which it does
	 * because a header and a footer were added. The wrapped adapter must be a BaseAdapter.
	 */
	private void notifyList() {
		((BaseAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag is anchored only if it starts with the top row visible. Otherwise the anchor
			// is set on the first move after the list reaches the top.
			startY = getFirstVisiblePosition() == 0 ? y : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isReflashing || getFirstVisiblePosition() != 0) {
				break;
			}
			if (startY == -1) {
				startY = y;
			}
			// A downward drag opens the header. Checking space > 0 keeps tracking while an open
			// header is pushed back up. For example, a drag of 200px sets a height of 100px.
			if (y > startY || space > 0) {
				setSpace((y - startY) / 2);
				setSelection(0); // 拉动头部时停在顶部
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// On release, a header pulled past threshold starts a refresh and stays at threshold
			// height. A shorter pull, or one with no listener set, collapses it.
			if (!isReflashing && space > 0) {
				if (space > threshold && iReflashListener != null) {
					isReflashing = true;
					setSpace(threshold);
					tipTv.setText("正在刷新...");
					iReflashListener.onReflash();
				} else {
					setSpace(0);
				}
			}
			break;
		}
		// The event always goes on to ListView so normal scrolling still works.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 底部高度为0时可能排不进可见行，最后一条数据可见即算到底
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 2
				&& !isLoading && !isReflashing && loadFlashListener != null) {
			// With one header and one footer, getCount is the number of items plus 2, so the last
			// data row is at getCount() - 2. For example, 10 items give a count of 12, and the
			// load starts once row 10 is visible.
			isLoading = true;
			loadTv.setVisibility(VISIBLE);
			loadFlashListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

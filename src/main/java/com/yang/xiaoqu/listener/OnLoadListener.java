/*
 * A single-method callback interface that listeners implement to load more items.
 */
package com.yang.xiaoqu.listener;

public interface OnLoadListener {

	/**
	 * 上拉加载
	 */
	void onLoadMore();
}

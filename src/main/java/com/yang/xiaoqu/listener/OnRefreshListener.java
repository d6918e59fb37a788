package com.yang.xiaoqu.listener;

// 下拉刷新的接口
public interface OnRefreshListener {

	/**
	 * 下拉刷新
	 */
	void onRefresh();
}

/*
 * Shows the user's orders as a pull-to-refresh, load-more list, and deletes an order on long press
 * after the user confirms. page_index tracks the last requested page. initView and onRefresh fetch
 * page 1 and replace the list; onLoadMore fetches the next page and appends it. Responses become
 * handler messages 1 (list changed), 2 (order deleted) or 3 (text to toast). The handler closes
 * the progress dialog for every message, and messages 1 and 3 also end the list's refresh and
 * load-more indicators.
 */
package com.yang.xiaoqu.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.adapter.MyOrderAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.MyOrder;
import com.yang.xiaoqu.entry.MyOrderData;
import com.yang.xiaoqu.ui.widget.MyProgressDialog;
import com.yang.xiaoqu.ui.widget.XListView;
import com.yang.xiaoqu.util.PublicUtil;
import com.yang.xiaoqu.util.TimeUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的订单列表，长按删除
 * 
 */
public class MyOrderListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private RequestQueue requestQueue;

	private XListView my_order_lv;

	private MyOrderAdapter myOrderAdapter;

	/**
	 * Shared with myOrderAdapter and changed in place by the list and delete callbacks.
	 */
	private List<MyOrder> myOrders;

	/**
	 * Main-thread Handler used only to delay the refresh and load-more requests.
	 */
	private Handler mHandler;

	/**
	 * Counts from 1: it is 1 after a refresh, then 2, 3 and so on for each load-more.
	 */
	private int page_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list_ui);

		requestQueue = Volley.newRequestQueue(this);
		myOrders = new ArrayList<MyOrder>();
		// Created before initView, which attaches the adapter and starts the first load.
		myOrderAdapter = new MyOrderAdapter(this, myOrders);

		mHandler = new Handler();
		initView();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			switch (msg.what) {
			case 1:
				myOrderAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 2:
				myOrderAdapter.notifyDataSetChanged();
				Toast.makeText(MyOrderListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(MyOrderListActivity.this,
						msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				// Also ends the pull indicators, so a failed refresh or load-more stops spinning.
				onLoad();
				break;

			default:
				break;
			}
		};
	};

	private void initView() {
		my_order_lv = (XListView) findViewById(R.id.my_order_lv);
		my_order_lv.setAdapter(myOrderAdapter);
		((TextView) findViewById(R.id.my_title_tv)).setText("我的订单");
		// Enables the load-more footer that triggers onLoadMore.
		my_order_lv.setPullLoadEnable(true);
		my_order_lv.setXListViewListener(this);
		findViewById(R.id.back_iv).setOnClickListener(this);
		my_order_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 头部占第0行
				final MyOrder myOrder = myOrders.get(arg2 - 1);
				new AlertDialog.Builder(MyOrderListActivity.this).setMessage("确定删除该订单？")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// myOrder is captured as final, so the dialog deletes the order
								// that was pressed, whatever position it holds later.
								deleteOrder(myOrder);
							}
						}).setNegativeButton("取消", null).show();
				// Returning true consumes the long press, so no normal item click follows it.
				return true;
			}
		});
		page_index = 1;
		startProgressDialog("获取我的订单...");
		getOrderList(page_index, 0);
	}

	private void onLoad() {
		my_order_lv.stopRefresh();
		my_order_lv.stopLoadMore();
		my_order_lv.setRefreshTime(TimeUtil.getCurrTime());
	}

	private void getOrderList(int page_index, final int reflash_type) {
		String url = PublicUtil.My_ORDER_LIST_URL
				+ "?uid=%s&access_token=%s&page_index=%s";
		url = String.format(url, HomeApplication.preferencesUtil.getUid(),
				HomeApplication.preferencesUtil.getAccessToken(), page_index);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						try {
							MyOrderData orderData = new Gson().fromJson(arg0,
									MyOrderData.class);
							if (orderData.getCode() == 200) {
								// Type 0 (first load and refresh) replaces the list; type 1
								// appends a further page.
								if (reflash_type == 0) {
									myOrders.clear();
								}
								myOrders.addAll(orderData.getData());
								handler.sendEmptyMessage(1);
							} else {
								sendMsg(orderData.getMsg());
							}
						} catch (Exception e) {
							sendMsg("后台链接错误");
						}
					}
				}, errorListener);
		requestQueue.add(request);
	}

	/**
	 * 删除订单，成功后从列表去掉
	 */
	private void deleteOrder(final MyOrder myOrder) {
		startProgressDialog("删除订单...");
		String url = String.format(PublicUtil.deleteOrder_URL
				+ "?uid=%s&access_token=%s&order_id=%s",
				HomeApplication.preferencesUtil.getUid(),
				HomeApplication.preferencesUtil.getAccessToken(),
				myOrder.getOrder_id());
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if (jsonObject.getInt("code") == 200) {
								// Removed by object rather than by index, then the handler
								// refreshes the adapter.
								myOrders.remove(myOrder);
								handler.sendEmptyMessage(2);
							} else {
								sendMsg(jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							sendMsg("后台链接错误");
						}
					}
				}, errorListener);
		requestQueue.add(request);
	}

	/**
	 * Shared by the list and delete requests; turns a network failure into message 3.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			sendMsg(arg0.getMessage());
		}
	};

	private void sendMsg(String msg) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		message.what = 3;
		bundle.putString("msg", msg);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_iv:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms, then reloads page 1, and the result replaces the list.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				page_index = 1;
				getOrderList(page_index, 0);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Advanced before the request, so after page 1 the first load-more asks for page
				// 2.
				page_index++;
				getOrderList(page_index, 1);
			}
		}, 2000);
	}

	private MyProgressDialog myProgressDialog;

	private void startProgressDialog(String msg) {
		// A dialog is created only when none exists, so msg is used only by a new dialog.
		// stopProgressDialog nulls the field, so the next start shows its own text.
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog.show(this, msg, false, null);
		}
		myProgressDialog.show();
	}

	private void stopProgressDialog() {

		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers created in onCreate.
		requestQueue.stop();
	}
}

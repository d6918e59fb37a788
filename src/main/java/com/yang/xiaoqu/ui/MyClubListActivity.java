/*
 * Lists the user's clubs in a pull-to-refresh list, paging through a GET endpoint that takes the
 * saved uid, access token and page number. The list myClubs is shared with the adapter, so the
 * response listener edits it in place and then sends a message. The handler closes the progress
 * dialog, notifies the adapter and ends the list's refresh or load-more state. A refresh reloads
 * page 1 and replaces the list; load-more asks for the next page, appends it and advances
 * page_index only on success. Both pull gestures wait two seconds before the request starts.
 */
package com.yang.xiaoqu.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.yang.xiaoqu.adapter.MyClubAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.MyClub;
import com.yang.xiaoqu.entry.MyClubdata;
import com.yang.xiaoqu.ui.widget.MyProgressDialog;
import com.yang.xiaoqu.ui.widget.XListView;
import com.yang.xiaoqu.util.PublicUtil;
import com.yang.xiaoqu.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的俱乐部列表
 * 
 */
public class MyClubListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private RequestQueue requestQueue;

	private XListView my_order_lv;

	private MyClubAdapter myClubAdapter;

	private List<MyClub> myClubs;

	private Handler mHandler;

	private List<MyClub> datas;

	/**
	 * Number of the last page loaded successfully; initView and onRefresh set it to 1.
	 */
	private int page_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list_ui);

		requestQueue = Volley.newRequestQueue(this);
		myClubs = new ArrayList<MyClub>();
		myClubAdapter = new MyClubAdapter(this, myClubs);

		// Plain handler used only to delay the refresh and load-more requests.
		mHandler = new Handler();
		initView();
	}

	/**
	 * Every message closes the progress dialog first. What 1 means the list was replaced, what 2
	 * means a page was appended, and what 3 carries toast text under msg.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			switch (msg.what) {
			case 1:
				myClubAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 2:
				myClubAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 3:
				Bundle bundle = msg.getData();
				Toast.makeText(MyClubListActivity.this,
						bundle.getString("msg"), Toast.LENGTH_SHORT).show();
				onLoad();
				break;

			default:
				break;
			}
		};
	};

	private void initView() {
		my_order_lv = (XListView) findViewById(R.id.my_order_lv);
		my_order_lv.setAdapter(myClubAdapter);
		((TextView) findViewById(R.id.my_title_tv)).setText("我的俱乐部");
		my_order_lv.setPullLoadEnable(true);
		my_order_lv.setXListViewListener(this);
		findViewById(R.id.back_iv).setOnClickListener(this);
		page_index = 1;
		startProgressDialog("获取我的俱乐部...");
		getOrderList(page_index, 0);

	}

	/**
	 * Ends both the pull-down and the pull-up animation, whichever one is running, and stamps the
	 * header with the current time.
	 */
	private void onLoad() {
		my_order_lv.stopRefresh();
		my_order_lv.stopLoadMore();
		my_order_lv.setRefreshTime(TimeUtil.getCurrTime());
	}

	/**
	 * A reflash_type of 0 replaces the list with the returned page; any other value appends it and
	 * bumps page_index. Example: with page_index at 1, a load-more requests page 2. On success
	 * page_index becomes 2, so the next load-more asks for page 3. A failure leaves it at 1, and
	 * the next try repeats page 2.
	 */
	private void getOrderList(int page_index, final int reflash_type) {

		String url = PublicUtil.MyClub_LIST_URl
				+ "?uid=%s&access_token=%s&page_index=%s";
		// The %s placeholders also format the int page index; uid and token come from preferences.
		url = String.format(url, HomeApplication.preferencesUtil.getUid(),
				HomeApplication.preferencesUtil.getAccessToken(), page_index);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						try {
							MyClubdata clubData = gson.fromJson(arg0,
									MyClubdata.class);
							// A non-200 code shows the server's msg text and leaves the list and
							// page_index unchanged.
							if (clubData.getCode() == 200) {
								datas = clubData.getData();
								if (reflash_type == 0) {
									myClubs.clear();
									myClubs.addAll(datas);
									handler.sendEmptyMessage(1);
								} else {
									myClubs.addAll(datas);
									MyClubListActivity.this.page_index++;
									handler.sendEmptyMessage(2);
								}
							} else {
								Message message = new Message();
								Bundle bundle = new Bundle();
								message.what = 3;
								bundle.putString("msg", clubData.getMsg());
								message.setData(bundle);
								handler.sendMessage(message);
							}
						} catch (Exception e) {
							Message message = new Message();
							Bundle bundle = new Bundle();
							message.what = 3;
							bundle.putString("msg", "后台链接错误");
							message.setData(bundle);
							handler.sendMessage(message);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message message = new Message();
						Bundle bundle = new Bundle();
						message.what = 3;
						bundle.putString("msg", "网络异常");
						message.setData(bundle);
						handler.sendMessage(message);
					}
				});
		requestQueue.add(request);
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
		// After the delay, resets paging so the reply replaces the whole list with page 1.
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
				getOrderList(page_index + 1, 1);
			}
		}, 2000);
	}

	private MyProgressDialog myProgressDialog;

	/**
	 * Reuses an existing dialog and creates a new one only after stopProgressDialog has cleared
	 * the field.
	 */
	private void startProgressDialog(String msg) {
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog.show(this, msg, false, null);
		}
		myProgressDialog.show();
	}

	private void stopProgressDialog() {

		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			// Clearing the reference makes the next start build a new dialog and makes repeated
			// stops do nothing.
			myProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so queued page requests are not processed after the screen
		// is destroyed.
		requestQueue.stop();
	}
}

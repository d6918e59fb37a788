/*
 * Shows a paged list of community posts of type "2" for the stored community, with pull-to-refresh
 * and load-more. getXiaoQuDongTai fetches one page. On success it replaces the list (reflash_type
 * 0) or appends to it (1), and the Handler then redraws the adapter and ends the indicators. A
 * refresh or load-more waits 2 seconds before it sends its request. Tapping a post opens
 * DongTaiDailActivity with that post.
 */
package com.yang.xiaoqu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.adapter.DongTaiAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.XiaoQuDongTai;
import com.yang.xiaoqu.entry.XiaoQuDongTaiData;
import com.yang.xiaoqu.ui.widget.XListView;
import com.yang.xiaoqu.util.PublicUtil;
import com.yang.xiaoqu.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区动态
 * 
 */
public class XiaoQuDongTaiActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private RequestQueue mRequestQueue;
	/**
	 * Shown only for the first load; both Volley callbacks dismiss it.
	 */
	private ProgressDialog pd;
	private XListView dongtai_lv;
	private DongTaiAdapter dongTaiAdapter;
	/**
	 * The body of the most recent successful page, which is then copied into dongTais.
	 */
	private List<XiaoQuDongTai> datas;
	/**
	 * Backs the adapter, so it is changed in place with clear and addAll and never reassigned.
	 */
	private List<XiaoQuDongTai> dongTais;

	/**
	 * Sent as the type query parameter on every page request.
	 */
	private static final String type = "2";
	/**
	 * Page indexes start at 1. Refresh requests page 1 and load-more the next page; the index
	 * follows when that page arrives.
	 */
	private int page_count = 0;
	/**
	 * Used only to delay refresh and load-more requests by 2 seconds.
	 */
	private Handler mHandler;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cases 1 and 2 both redraw the list and stop the refresh and load-more indicators.
			// Case 3 shows a message and stops the indicators.
			switch (msg.what) {
			case 1:
				dongTaiAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 2:
				dongTaiAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 3:
				Bundle b = msg.getData();
				Toast.makeText(XiaoQuDongTaiActivity.this, b.getString("msg"),
						Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoqu_dongtai_ui);
		mRequestQueue = Volley.newRequestQueue(this);
		pd = new ProgressDialog(this);
		initView();

		// Must exist before the adapter is built, because the adapter is given this same list.
		dongTais = new ArrayList<XiaoQuDongTai>();

		dongTaiAdapter = new DongTaiAdapter(XiaoQuDongTaiActivity.this,
				dongTais);
		dongtai_lv.setAdapter(dongTaiAdapter);

		// The first load asks for page 1 in replace mode.
		page_count = 1;
		pd.setMessage("获取小区动态....");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);
		pd.show();
		mHandler = new Handler();
		getXiaoQuDongTai(type, page_count, 0);
		dongtai_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position is shifted down by one before indexing dongTais, and the position
				// just past the last post is ignored. For example, with 10 posts, position 11 does
				// nothing and position 3 opens dongTais.get(2).
				if (arg2 - 1 != dongTais.size()) {
					Intent intent = new Intent(XiaoQuDongTaiActivity.this,
							DongTaiDailActivity.class);
					intent.putExtra("dongTai", dongTais
							.get(arg2 - 1));
					startActivity(intent);
				}
			}
		});
	}

	private void initView() {
		dongtai_lv = (XListView) findViewById(R.id.xiaoqu_dongtai_lv);
		// Turns on the load-more footer that calls onLoadMore.
		dongtai_lv.setPullLoadEnable(true);
		findViewById(R.id.back_iv).setOnClickListener(this);
		dongtai_lv.setXListViewListener(this);
	}

	/**
	 * The page_count parameter shadows the field. The callback copies it into the field only when
	 * the page loads.
	 */
	private void getXiaoQuDongTai(String type, int page_count,
			final int reflash_type) {
		String url = String
				.format(
						PublicUtil.DONGTAI_URL
								+ "?access_token=%s&community_id=%s&type=%s&page_index=%d",
						HomeApplication.preferencesUtil.getAccessToken(),
						HomeApplication.preferencesUtil.getCommunity_id(),
						type, page_count);

		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						try {
							// Dismisses the first-load dialog for any reply, including a failed
							// one.
							pd.dismiss();
							XiaoQuDongTaiData dongTaiData = gson.fromJson(
									response, XiaoQuDongTaiData.class);
							if (dongTaiData.getCode() == 200) {
								// With page_count at 3, load-more asks for 4. If that fails the
								// field stays 3, so the next load-more asks for 4 again.
								XiaoQuDongTaiActivity.this.page_count = page_count;
								datas = dongTaiData.getData();
								if (reflash_type == 0) {
									dongTais.clear();
									dongTais.addAll(datas);
									handler.sendEmptyMessage(1);
								} else {
									dongTais.addAll(datas);
									handler.sendEmptyMessage(2);
								}
							} else {
								Message message = new Message();
								Bundle bundle = new Bundle();
								message.what = 3;
								bundle.putString("msg", dongTaiData.getMsg());
								message.setData(bundle);
								handler.sendMessage(message);
							}
						} catch (Exception e) {
							// A malformed body ends here, and the indicators are still stopped
							// through message 3.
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
					public void onErrorResponse(VolleyError error) {
						pd.dismiss();
						Message message = new Message();
						Bundle bundle = new Bundle();
						// Volley's message is null for a timeout or an error status, and a toast
						// needs text.
						message.what = 3;
						bundle.putString("msg", "网络异常");
						message.setData(bundle);
						handler.sendMessage(message);
					}
				});
		mRequestQueue.add(request);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		}
	}

	/**
	 * Stops both indicators whichever one started, and stamps the refresh time.
	 */
	private void onLoad() {
		dongtai_lv.stopRefresh();
		dongtai_lv.stopLoadMore();
		dongtai_lv.setRefreshTime(TimeUtil.getCurrTime());
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The request starts 2 seconds after the pull. page_count becomes 1 when page 1 arrives, so
		// a failed refresh leaves it in step with the list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getXiaoQuDongTai(type, 1, 0);
			}
		}, 2000);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Asks for the page after the last one loaded; after page 2 it asks for page 3 in
				// append mode.
				getXiaoQuDongTai(type, page_count + 1, 1);
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers once the activity is gone, so requests still waiting are
		// not sent.
		mRequestQueue.stop();
	}
}

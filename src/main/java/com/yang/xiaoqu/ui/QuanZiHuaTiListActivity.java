/*
 * Shows the topics of one circle, passed as the "quanZi" extra, in a pull-to-refresh XListView
 * with paging. The page_index field holds the last page requested; pull-down resets it to 1 and
 * replaces the list, pull-up increments it and appends. Both gestures wait two seconds via
 * mHandler before requesting. Every response, success or failure, reaches the handler, which calls
 * onLoad to stop the refresh and load-more indicators and stamp the refresh time.
 */
package com.yang.xiaoqu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.adapter.QuanZiHuaTiAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.QuanZi;
import com.yang.xiaoqu.entry.QuanZiHuaTi;
import com.yang.xiaoqu.entry.QuanZiHuaTiData;
import com.yang.xiaoqu.ui.widget.XListView;
import com.yang.xiaoqu.util.PublicUtil;
import com.yang.xiaoqu.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子话题列表
 */
public class QuanZiHuaTiListActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private RequestQueue requestQueue;
	private ProgressDialog pd;
	private XListView huati_lv;
	private QuanZi quanZi;
	private List<QuanZiHuaTi> huaTis;
	private QuanZiHuaTiAdapter huaTiAdapter;
	/**
	 * Page numbering starts at 1; onLoadMore advances it before its request and onRefresh sets it
	 * back to 1.
	 */
	private int page_index = 1;
	/**
	 * Plain main-thread handler used only to delay the refresh and load-more requests; results go
	 * through handler below.
	 */
	private Handler mHandler;

	/**
	 * Both codes call onLoad, so the list's indicators stop whether the page loaded or failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				huaTiAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 2:
				Toast.makeText(QuanZiHuaTiListActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoqu_dongtai_ui);
		requestQueue = Volley.newRequestQueue(this);
		quanZi = (QuanZi) getIntent().getSerializableExtra("quanZi");
		huaTis = new ArrayList<QuanZiHuaTi>();
		initView();
		mHandler = new Handler();
		pd = new ProgressDialog(this);
		pd.setMessage("获取话题...");
		pd.show();
		getHuaTiList(page_index, 0);
	}

	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(quanZi.getCategory_name());
		huati_lv = (XListView) findViewById(R.id.xiaoqu_dongtai_lv);
		huaTiAdapter = new QuanZiHuaTiAdapter(huaTis, this);
		huati_lv.setAdapter(huaTiAdapter);
		huati_lv.setPullLoadEnable(true);
		huati_lv.setXListViewListener(this);
		huati_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 头部占第0行
				Intent intent = new Intent(QuanZiHuaTiListActivity.this, QuanZiHuaTiDailActivity.class);
				// Tapping the first topic gives position 1, which maps to huaTis index 0.
				intent.putExtra("id", huaTis.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * type 0 replaces the list, any other appends the page.
	 */
	private void getHuaTiList(int page_index, final int type) {
		// page_index fills the %d slot; the category id is formatted as text.
		String url = String.format(PublicUtil.QUANZI_HUATI_LIST_URL + "?access_token=%s&category_id=%s&page_index=%d",
				HomeApplication.preferencesUtil.getAccessToken(), quanZi.getCategory_id(), page_index);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Dismissed on every response; after the first load the dialog is already hidden
				// and this has no visible effect.
				pd.dismiss();
				try {
					QuanZiHuaTiData huaTiData = new Gson().fromJson(response, QuanZiHuaTiData.class);
					if (huaTiData.getCode() == 200) {
						if (type == 0) {
							huaTis.clear();
						}
						// An empty page adds nothing but still sends message 1, which ends the
						// loading indicator.
						huaTis.addAll(huaTiData.getData());
						handler.sendEmptyMessage(1);
					} else {
						sendMsg(huaTiData.getMsg());
					}
				} catch (Exception e) {
					sendMsg(e.getMessage());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				pd.dismiss();
				sendMsg(error.getMessage());
			}
		});
		requestQueue.add(request);
	}

	private void sendMsg(String msg) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		message.what = 2;
		bundle.putString("msg", msg);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	private void onLoad() {
		huati_lv.stopRefresh();
		huati_lv.stopLoadMore();
		// The footer shows the time of the last finished load, whatever its outcome.
		huati_lv.setRefreshTime(TimeUtil.getCurrTime());
	}

	@Override
	public void onRefresh() {
		// The 2000 ms delay keeps the pull indicator visible before the request starts; the
		// Runnable runs on the main thread where mHandler was created.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				page_index = 1;
				getHuaTiList(page_index, 0);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The field is advanced first so the request asks for the next page, e.g. from 1
				// to 2.
				page_index++;
				getHuaTiList(page_index, 1);
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
}

/*
 * Shows a paged list of owner messages fetched from the server with Volley, using a
 * ReFlashListView for pull-to-refresh and load-more. getLiuYanYeZhu builds a GET URL from the
 * stored access token, uid and page number and parses the reply with Gson. It then posts a what
 * code to the handler, which is the only place that touches the list view. onCreate loads page 1,
 * and onLoad asks for the page after the last one received. Tapping a row opens ShowTextActivity
 * with that message's content, and setting_iv opens LiuYanActivity with the userInfo from the
 * intent.
 */
package com.yang.xiaoqu.ui;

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
import com.yang.xiaoqu.adapter.LiuYanAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.UserInfo;
import com.yang.xiaoqu.entry.YeZhuLiuYan;
import com.yang.xiaoqu.entry.YeZhuLiuYanData;
import com.yang.xiaoqu.ui.widget.ReFlashListView;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

public class YezhuLiuYanListActivity extends BaseActivity implements
		View.OnClickListener, ReFlashListView.IReflashListener,
		ReFlashListView.LoadFlashListener {
	private ReFlashListView yezhu_liuyan_rfl;
	private LiuYanAdapter liuYanAdapter;
	private RequestQueue requestQueue;
	/**
	 * Backing list for the rows: a first-page load replaces this reference with the parsed list,
	 * and load-more appends to whatever list it holds at that moment.
	 */
	private List<YeZhuLiuYan> liuYans;
	/**
	 * The last page that loaded successfully. onCreate sets it to 1, and afterwards only a 200
	 * response writes it, with the page number that response answered.
	 */
	private int page_index;
	private List<YeZhuLiuYan> datas;

	/**
	 * All list and adapter updates go through here on the main thread. what codes: 1 means the
	 * first page replaced the list, 2 means a page was appended, 3 shows the bundle "msg" as a
	 * toast and ends the load indicator, and 4 means the refresh is finished.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A new adapter is needed because the first-page branch swaps liuYans for a
				// different list object, which the adapter built in initView never sees.
				liuYanAdapter = new LiuYanAdapter(liuYans,
						YezhuLiuYanListActivity.this);
				yezhu_liuyan_rfl.setAdapter(liuYanAdapter);
				break;
			case 2:
				yezhu_liuyan_rfl.loadComplete();
				break;
			case 3:
				Bundle bundle = msg.getData();
				Toast.makeText(YezhuLiuYanListActivity.this,
						bundle.getString("msg"), Toast.LENGTH_SHORT).show();
				yezhu_liuyan_rfl.loadComplete();
				break;
			case 4:
				yezhu_liuyan_rfl.reflashComplete();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yezhu_liuyan_list);
		requestQueue = Volley.newRequestQueue(this);
		initView();
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		page_index = 1;
		getLiuYanYeZhu(page_index, 0);

	}

	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.setting_iv).setOnClickListener(this);
		yezhu_liuyan_rfl = (ReFlashListView) findViewById(R.id.yezhu_liuyan_rfl);
		liuYans = new ArrayList<YeZhuLiuYan>();
		liuYanAdapter = new LiuYanAdapter(liuYans, this);
		yezhu_liuyan_rfl.setAdapter(liuYanAdapter);
		yezhu_liuyan_rfl.setInterface(this);
		yezhu_liuyan_rfl.setInterface2(this);
		yezhu_liuyan_rfl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(YezhuLiuYanListActivity.this,
						ShowTextActivity.class);
				// Row positions run one ahead of list indexes here, so position 1 opens
				// liuYans.get(0).
				intent.putExtra("msg", liuYans.get(position - 1).getContent());
				startActivity(intent);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.setting_iv:
			Intent intent = new Intent(this, LiuYanActivity.class);
			intent.putExtra("userInfo", userInfo);
			startActivity(intent);
			break;

		}
	}

	/**
	 * type 0 means the page replaces the list, and any other value appends it. The page number
	 * goes into the query as-is, so page 2 gives ...&page_index=2.
	 */
	private void getLiuYanYeZhu(int page_index, final int type) {
		final String url = String.format(PublicUtil.LIUYAN_LIST_URL
				+ "?access_token=%s&uid=%s&page_index=%s", HomeApplication.preferencesUtil.getAccessToken(),HomeApplication.preferencesUtil.getUid(),page_index);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						try {
							YeZhuLiuYanData liuYanData = gson.fromJson(response,
									YeZhuLiuYanData.class);
							// Any code other than 200 toasts the server's msg and leaves both the
							// rows and page_index as they were.
							if (liuYanData.getCode() == 200) {
								YezhuLiuYanListActivity.this.page_index = page_index;
								if (type == 0) {
									liuYans = liuYanData.getData();
									handler.sendEmptyMessage(1);
								} else {
									datas = liuYanData.getData();
									liuYans.addAll(datas);
									handler.sendEmptyMessage(2);
								}

							} else {
								Message message = new Message();
								Bundle bundle = new Bundle();
								message.what = 3;
								bundle.putString("msg", liuYanData.getMsg());
								message.setData(bundle);
								handler.sendMessage(message);
							}
						} catch (Exception e) {
							Message message = new Message();
							Bundle bundle = new Bundle();
							message.what = 3;
							bundle.putString("msg", e.getMessage());
							message.setData(bundle);
							handler.sendMessage(message);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message message = new Message();
						Bundle bundle = new Bundle();
						message.what = 3;
						// Volley's message is null for a timeout or an error status, and a toast
						// needs text.
						bundle.putString("msg", "网络异常");
						message.setData(bundle);
						handler.sendMessage(message);
					}
				});
		requestQueue.add(request);
	}

	@Override
	public void onReflash() {
		// Refreshing sends no request. After 2000 ms it only posts what 4 to end the refresh
		// indicator, so the rows stay as they are.
		Handler rehandler = new Handler();
		rehandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(4);
			}
		}, 2000);
	}

	@Override
	public void onLoad() {
		Handler loadhandler = new Handler();
		loadhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The first load-more asks for page 2. The counter advances only when that page
				// arrives, so a failed page is asked for again.
				getLiuYanYeZhu(page_index + 1, 1);
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onCreate so it dispatches no more requests for this activity.
		requestQueue.stop();
	}
}

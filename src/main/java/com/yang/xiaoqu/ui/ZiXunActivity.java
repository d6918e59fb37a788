/*
 * Shows a list of home-decoration news from the server in an XListView with pull-to-refresh and
 * load-more, fetching each page with Volley and parsing it with Gson. getZiXunData asks for
 * page_index with pageSize=10 and the stored access token. On success it changes ziXuns in place,
 * clearing it for a first load or refresh and appending for load-more, then posts a what code to
 * handler, which redraws the rows and stops the pull indicators. A non-cancelable progress dialog
 * covers the first load, and refresh and load-more each wait 2000 ms before requesting.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.adapter.FamilyZiXunAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.ZiXun;
import com.yang.xiaoqu.entry.ZiXunData;
import com.yang.xiaoqu.ui.widget.XListView;
import com.yang.xiaoqu.util.PublicUtil;
import com.yang.xiaoqu.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 家装资讯列表界面
 */
public class ZiXunActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private RequestQueue mRequestQueue;
	/**
	 * Shown only for the first load; both Volley callbacks dismiss it, so a refresh or load-more
	 * response dismisses it again.
	 */
	private ProgressDialog pd;
	private XListView dongtai_lv;
	private List<ZiXun> datas;
	/**
	 * Created once in onCreate and handed to the adapter, then only changed in place with clear
	 * and addAll and never reassigned. That is why notifyDataSetChanged is enough to redraw.
	 */
	private List<ZiXun> ziXuns;
	private FamilyZiXunAdapter familyZiXunAdapter;
	private Handler mHandler;
	/**
	 * The last page shown. It starts at 1, is reset to 1 by refresh and advances when a load-more
	 * page arrives.
	 */
	private int page_count = 0;
	private static final String type = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoqu_dongtai_ui);
		mRequestQueue = Volley.newRequestQueue(this);
		pd = new ProgressDialog(this);
		initView();
		ziXuns = new ArrayList<ZiXun>();
		familyZiXunAdapter = new FamilyZiXunAdapter(this, ziXuns);
		dongtai_lv.setAdapter(familyZiXunAdapter);
		page_count = 1;
		pd.setMessage("加载....");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);
		pd.show();
		mHandler = new Handler();
		getZiXunData(type, page_count, 0);
		dongtai_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header row (position 0) and the row just past the last item open nothing.
				// Other rows map to ziXuns index position - 1.
				if (position > 0 && (position - 1) != ziXuns.size()) {
					Intent intent = new Intent(ZiXunActivity.this,
							FamilyZiXunDailActivity.class);
					intent.putExtra("zixun", ziXuns
							.get(position - 1));
					startActivity(intent);
				}

			}
		});

	}

	private void initView() {
		dongtai_lv = (XListView) findViewById(R.id.xiaoqu_dongtai_lv);
		((TextView) findViewById(R.id.title_tv)).setText("家装资讯列表");
		dongtai_lv.setPullLoadEnable(true);
		findViewById(R.id.back_iv).setOnClickListener(this);
		dongtai_lv.setXListViewListener(this);
	}

	/**
	 * reflash_type 0 replaces the rows, and any other value appends them and advances page_count.
	 * page_index is formatted with %d, so page 3 gives ...&page_index=3&pageSize=10.
	 */
	private void getZiXunData(String type, int page_index, final int reflash_type) {
		String url = String
				.format(PublicUtil.FAMILY_ZIXUN_URL
						+ "?access_token=%s&page_index=%d&pageSize=10",
						HomeApplication.preferencesUtil.getAccessToken(),
						page_index);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						try {
							// Dismissed before parsing, so the dialog also comes down when parsing
							// fails below.
							pd.dismiss();
							ZiXunData ziXunData = gson.fromJson(response,
									ZiXunData.class);
							if (ziXunData.getCode() == 200) {
								datas = ziXunData.getData();
								if (reflash_type == 0) {
									ziXuns.clear();
									ziXuns.addAll(datas);
									handler.sendEmptyMessage(1);
								} else {
									ziXuns.addAll(datas);
									// Runs only after a successful append: starting from
									// page_count 1, the first load-more asks for page 2 and then
									// moves the counter to 2.
									page_count++;
									handler.sendEmptyMessage(2);
								}

							} else {
								// A non-200 code toasts the server's msg; the rows and page_count
								// stay as they were.
								Message message = new Message();
								Bundle bundle = new Bundle();
								message.what = 3;
								bundle.putString("msg", ziXunData.getMsg());
								message.setData(bundle);
								handler.sendMessage(message);
							}
						} catch (Exception e) {
							// Parse errors land here, and so does addAll throwing on a null data
							// list; the toast shows a fixed message instead of the exception text.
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
						// what 3 toasts 网络异常 and stops the refresh and load indicators.
						message.what = 3;
						bundle.putString("msg", "网络异常");
						message.setData(bundle);
						handler.sendMessage(message);
					}
				});
		mRequestQueue.add(request);
	}

	/**
	 * Responses are handled here on the main thread. Every case ends the pull indicators through
	 * onLoad.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cases 1 and 2 do the same work, because the response code has already changed ziXuns
			// before posting.
			switch (msg.what) {
			case 1:
				familyZiXunAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 2:
				familyZiXunAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 3:
				Bundle bundle = msg.getData();
				Toast.makeText(ZiXunActivity.this, bundle.getString("msg"),
						Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		}
	}

	private void onLoad() {
		// Called after every response. It stops both indicators whichever gesture started the
		// request, and sets the shown refresh time to now.
		dongtai_lv.stopRefresh();
		dongtai_lv.stopLoadMore();
		dongtai_lv.setRefreshTime(TimeUtil.getCurrTime());
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Refresh restarts paging at 1 before reloading, so the next load-more asks for
				// page 2 again.
				page_count = 1;
				getZiXunData(type, page_count, 0);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The next page is asked for; the counter advances only when it arrives, so a
				// failed load-more is asked for again.
				getZiXunData(type, page_count + 1, 1);
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onCreate so it dispatches no more requests once the activity
		// is gone.
		mRequestQueue.stop();
	}
}

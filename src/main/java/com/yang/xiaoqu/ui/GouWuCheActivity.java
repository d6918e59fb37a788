/*
 * Loads items once at start and shows them in a list whose adapter is also given total_tv.
 * getGouWuChe sends a GET with the stored token and uid, parses the reply with Gson into
 * GouWuCheData, refills the list and posts message 1, which clears every selection; failures post
 * message 2 to toast text. The select-all box pushes its state into the adapter.
 */
package com.yang.xiaoqu.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.adapter.GouWuCheAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.GouWuChe;
import com.yang.xiaoqu.entry.GouWuCheData;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的购物车：勾选的订单合计在 total_tv
 *
 */
public class GouWuCheActivity extends BaseActivity implements View.OnClickListener {

	private RequestQueue requestQueue;
	private ProgressDialog pd;
	private CheckBox select_all_cb;
	private GouWuCheAdapter gouWuCheAdapter;
	/**
	 * The same list object handed to the adapter; responses refill it in place and never replace
	 * it.
	 */
	private List<GouWuChe> gouWuChes;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 新的条目都要在选中表里，全部不选
				gouWuCheAdapter.initDate(false);
				gouWuCheAdapter.notifyDataSetChanged();
				select_all_cb.setChecked(false);
				break;
			case 2:
				Toast.makeText(GouWuCheActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gouwuche_ui);
		requestQueue = Volley.newRequestQueue(this);
		pd = new ProgressDialog(this);
		initView();
		// initView must run first, because the response callback fills gouWuChes and uses the
		// adapter that initView creates.
		getGouWuChe();
	}

	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		select_all_cb = (CheckBox) findViewById(R.id.select_all_cb);
		select_all_cb.setOnClickListener(this);
		gouWuChes = new ArrayList<GouWuChe>();
		gouWuCheAdapter = new GouWuCheAdapter(this, gouWuChes, (TextView) findViewById(R.id.total_tv));
		((ListView) findViewById(R.id.gouwuche_lv)).setAdapter(gouWuCheAdapter);
	}

	private void getGouWuChe() {
		pd.setMessage("获取购物车....");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		// The two %s slots take the access token and uid.
		String url = String.format(PublicUtil.ORDER_LIST_URL + "?access_token=%s&uid=%s",
				HomeApplication.preferencesUtil.getAccessToken(), HomeApplication.preferencesUtil.getUid());
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				pd.dismiss();
				try {
					GouWuCheData cheData = new Gson().fromJson(response, GouWuCheData.class);
					if (cheData.getCode() == 200) {
						// Cleared before addAll so a repeated load does not append duplicates; a
						// null data list throws here and falls into the generic error toast.
						gouWuChes.clear();
						gouWuChes.addAll(cheData.getData());
						handler.sendEmptyMessage(1);
					} else {
						sendMsg(cheData.getMsg());
					}
				} catch (Exception e) {
					sendMsg("后台链接错误");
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

	/**
	 * A what 2 message carries the text under "msg", the key the handler reads.
	 */
	private void sendMsg(String msg) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		message.what = 2;
		bundle.putString("msg", msg);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		// A CheckBox toggles before its click listener runs, so isChecked() already holds the new
		// state.
		case R.id.select_all_cb:
			// initDate 只改数据和合计，勾选框要刷新列表才变
			gouWuCheAdapter.initDate(select_all_cb.isChecked());
			gouWuCheAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatcher threads started in onCreate.
		requestQueue.stop();
	}
}

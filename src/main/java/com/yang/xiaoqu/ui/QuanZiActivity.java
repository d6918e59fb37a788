/*
 * Loads the list of community circles from the server with Volley and shows it in a ListView;
 * tapping a row opens that circle's topic list, passing the circle object as the "quanZi" extra.
 * onCreate builds the queue and the empty list, binds the adapter to that same list in initView,
 * shows the progress dialog, then starts the request. The Volley listeners fill the shared list
 * and post message 1, or post message 2 with a toast text; the handler dismisses the dialog for
 * either, so every outcome hides it.
 */
package com.yang.xiaoqu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.adapter.QuanZiAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.QuanZi;
import com.yang.xiaoqu.entry.QuanZiData;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区圈子
 */
public class QuanZiActivity extends BaseActivity implements View.OnClickListener {

	private RequestQueue requestQueue;
	private ProgressDialog pd;
	private ListView quanzi_lv;
	private List<QuanZi> quanZis;
	private QuanZiAdapter quanZiAdapter;

	/**
	 * Runs on the main thread: what 1 refreshes the adapter after the list contents were replaced,
	 * what 2 shows the "msg" string from the bundle, and any other code only dismisses the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.dismiss();
			switch (msg.what) {
			case 1:
				quanZiAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(QuanZiActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quanzi_ui);
		requestQueue = Volley.newRequestQueue(this);
		// The list must exist before initView, because the adapter is built on this very instance
		// and later updates change its contents instead of replacing it.
		quanZis = new ArrayList<QuanZi>();
		initView();
		pd = new ProgressDialog(this);
		pd.setMessage("获取圈子...");
		pd.show();
		getQuanZi();
	}

	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		quanzi_lv = (ListView) findViewById(R.id.quanzi_lv);
		quanZiAdapter = new QuanZiAdapter(this, quanZis);
		quanzi_lv.setAdapter(quanZiAdapter);
		quanzi_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(QuanZiActivity.this, QuanZiHuaTiListActivity.class);
				// The position maps straight to the list index, since this ListView has no header
				// row.
				intent.putExtra("quanZi", quanZis.get(position));
				startActivity(intent);
			}
		});
	}

	private void getQuanZi() {
		// The token is read from preferences each time a request is built, and it is the only
		// query parameter.
		String url = String.format(PublicUtil.QUANZI_URl + "?access_token=%s",
				HomeApplication.preferencesUtil.getAccessToken());
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					QuanZiData quanZiData = new Gson().fromJson(response, QuanZiData.class);
					// Only code 200 counts as success; any other code shows the server's msg, and
					// a parse failure or a null data list (addAll throws) ends in the catch and
					// toasts the exception text.
					if (quanZiData.getCode() == 200) {
						// Clear then addAll keeps the adapter's list instance and swaps only its
						// contents.
						quanZis.clear();
						quanZis.addAll(quanZiData.getData());
						handler.sendEmptyMessage(1);
					} else {
						sendMsg(quanZiData.getMsg());
					}
				} catch (Exception e) {
					sendMsg(e.getMessage());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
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
		// Stopping the queue halts its dispatchers, so nothing more is processed for this screen.
		requestQueue.stop();
	}
}

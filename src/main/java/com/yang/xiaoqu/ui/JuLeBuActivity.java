/*
 * Fetches the club list for the stored community and opens a club's detail screen when one is
 * tapped. The user info received from the previous screen is passed along to that detail screen.
 * The response callback fills juLuBus itself and sends only an empty message 1 so the handler
 * refreshes the adapter. Errors go out as message 2 with a text. The handler dismisses the
 * progress dialog on every message, so pd must exist before any reply arrives; onCreate ensures
 * this by creating it before getJuLeBu.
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
import com.yang.xiaoqu.adapter.JuLeBuAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.UserInfo;
import com.yang.xiaoqu.entry.XiaoQuJuLuBu;
import com.yang.xiaoqu.entry.XiaoQuJuLuBuData;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 俱乐部
 */
public class JuLeBuActivity extends BaseActivity implements View.OnClickListener {

	private RequestQueue requestQueue;
	private ProgressDialog pd;
	private ListView julebu_lv;
	private List<XiaoQuJuLuBu> juLuBus;
	private JuLeBuAdapter juLeBuAdapter;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message ends loading, so the dialog closes on success and on every error path.
			pd.dismiss();
			switch (msg.what) {
			case 1:
				juLeBuAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(JuLeBuActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.julebu_ui);
		requestQueue = Volley.newRequestQueue(this);
		// Read from the launching intent and forwarded unchanged to each club detail screen.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		// Created before initView, which hands this same list to the adapter.
		juLuBus = new ArrayList<XiaoQuJuLuBu>();
		initView();
		pd = new ProgressDialog(this);
		pd.setMessage("获取俱乐部...");
		pd.show();
		getJuLeBu();
	}

	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		julebu_lv = (ListView) findViewById(R.id.julebu_lv);
		juLeBuAdapter = new JuLeBuAdapter(juLuBus, this);
		julebu_lv.setAdapter(juLeBuAdapter);
		julebu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(JuLeBuActivity.this, JuLeBuDailActivity.class);
				intent.putExtra("JuLeBu", juLuBus.get(position));
				// If the launching intent had no userInfo extra, this passes null.
				intent.putExtra("userInfo", userInfo);
				startActivity(intent);
			}
		});
	}

	private void getJuLeBu() {
		// Both values come from stored preferences. %s formats whatever getCommunity_id returns
		// through its string form.
		String url = String.format(PublicUtil.JULEBULIEBIAO_URL + "?access_token=%s&community_id=%s",
				HomeApplication.preferencesUtil.getAccessToken(), HomeApplication.preferencesUtil.getCommunity_id());
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					XiaoQuJuLuBuData juLuBuData = new Gson().fromJson(response, XiaoQuJuLuBuData.class);
					if (juLuBuData.getCode() == 200) {
						// Clearing and then adding keeps the adapter's list object while replacing
						// its content. This runs on the main thread because Volley delivers
						// responses there.
						juLuBus.clear();
						juLuBus.addAll(juLuBuData.getData());
						handler.sendEmptyMessage(1);
					} else {
						sendMsg(juLuBuData.getMsg());
					}
				} catch (Exception e) {
					// Shows the exception's own message rather than a fixed text.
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
		// Stops the queue's dispatchers created in onCreate.
		requestQueue.stop();
	}
}

/*
 * Loads the phone list for the stored community and dials a number when its row is tapped.
 * onCreate creates nearPhones and, through initView, its adapter, before creating the progress
 * dialog and sending the request. The response callback replaces the list content and sends
 * message 1; any failure sends message 2 with a text. The handler dismisses the dialog for every
 * message before refreshing the list or showing the toast.
 */
package com.yang.xiaoqu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import com.yang.xiaoqu.adapter.NearPhoneAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.NearPhone;
import com.yang.xiaoqu.entry.NearPhoneData;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用电话
 */
public class NearPhoneActivity extends BaseActivity implements View.OnClickListener {

	private RequestQueue requestQueue;
	private ProgressDialog pd;
	private ListView near_phone_lv;
	private List<NearPhone> nearPhones;
	private NearPhoneAdapter nearPhoneAdapter;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed for both message codes, so loading ends on success and on failure.
			pd.dismiss();
			switch (msg.what) {
			case 1:
				nearPhoneAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(NearPhoneActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_phone_ui);
		requestQueue = Volley.newRequestQueue(this);
		nearPhones = new ArrayList<NearPhone>();
		initView();
		// Created after initView but before getNearPhone, so the handler's pd.dismiss has an
		// object when a reply arrives.
		pd = new ProgressDialog(this);
		pd.setMessage("获取常用电话...");
		pd.show();
		getNearPhone();
	}

	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		near_phone_lv = (ListView) findViewById(R.id.near_phone_lv);
		nearPhoneAdapter = new NearPhoneAdapter(this, nearPhones);
		near_phone_lv.setAdapter(nearPhoneAdapter);
		near_phone_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is used directly as an index into nearPhones.
				callPhone(nearPhones.get(position).getNumber());
			}
		});
	}

	private void getNearPhone() {
		String url = String.format(PublicUtil.NEAR_PNONE_URL + "?access_token=%s&community_id=%s",
				HomeApplication.preferencesUtil.getAccessToken(), HomeApplication.preferencesUtil.getCommunity_id());
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					NearPhoneData phoneData = new Gson().fromJson(response, NearPhoneData.class);
					if (phoneData.getCode() == 200) {
						// Clearing and then calling addAll keeps the adapter bound to the same
						// list object.
						nearPhones.clear();
						nearPhones.addAll(phoneData.getData());
						handler.sendEmptyMessage(1);
					} else {
						sendMsg(phoneData.getMsg());
					}
				} catch (Exception e) {
					// Shows the exception text, for example when Gson rejects a malformed body.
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

	/**
	 * 拨打电话
	 */
	private void callPhone(String number) {
		// ACTION_CALL places the call directly without showing the dialer and needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		startActivity(intent);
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

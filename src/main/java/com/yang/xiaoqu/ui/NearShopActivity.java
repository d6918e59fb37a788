/*
 * Loads the shops for the stored community into a list, and opens a shop's main screen with its
 * shop_id when a row is tapped. getNearShop shows the spinner and requests the list. On code 200
 * it replaces nearShops in place and sends message 1, so the handler refreshes the adapter. A
 * non-200 code, a parse failure or a network error sends message 2 with a text to toast. The
 * progress dialog is dismissed in the listeners, not in the handler.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.adapter.NearShopAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.NearShop;
import com.yang.xiaoqu.entry.NearShopData;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近商家
 *
 */
public class NearShopActivity extends BaseActivity implements View.OnClickListener {

	private RequestQueue requestQueue;
	private ProgressDialog pd;
	private ListView shop_lv;
	private NearShopAdapter nearShopAdapter;
	/**
	 * Created in onCreate before the adapter, which keeps this same list.
	 */
	private List<NearShop> nearShops;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				nearShopAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(NearShopActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_list_ui);
		requestQueue = Volley.newRequestQueue(this);
		pd = new ProgressDialog(this);
		nearShops = new ArrayList<NearShop>();
		// The adapter exists before initView, which attaches it to shop_lv.
		nearShopAdapter = new NearShopAdapter(this, nearShops);
		initView();
		getNearShop();
	}

	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("附近商家");
		shop_lv = (ListView) findViewById(R.id.shop_lv);
		shop_lv.setAdapter(nearShopAdapter);
		shop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NearShopActivity.this, ShopMainActivity.class);
				// Only the shop id is passed, not the NearShop object.
				intent.putExtra("shop_id", nearShops.get(position).getShop_id());
				startActivity(intent);
			}
		});
	}

	/**
	 * 小区附近的商家，服务器按小区坐标算出距离，近的在前
	 */
	private void getNearShop() {
		pd.setMessage("获取附近商家....");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		String url = String.format(PublicUtil.NEAR_SHOP_URL + "?access_token=%s&community_id=%s",
				HomeApplication.preferencesUtil.getAccessToken(), HomeApplication.preferencesUtil.getCommunity_id());
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Closed before parsing, so the spinner ends on every outcome of a delivered
				// response.
				pd.dismiss();
				try {
					NearShopData shopData = new Gson().fromJson(response, NearShopData.class);
					if (shopData.getCode() == 200) {
						nearShops.clear();
						nearShops.addAll(shopData.getData());
						handler.sendEmptyMessage(1);
					} else {
						sendMsg(shopData.getMsg());
					}
				} catch (Exception e) {
					// Any Gson or data error ends with one fixed text.
					sendMsg("后台链接错误");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				pd.dismiss();
				// The error listener closes the spinner too, since the handler never does.
				sendMsg(error.getMessage());
			}
		});
		requestQueue.add(request);
	}

	private void sendMsg(String msg) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		// Code 2 is the toast case in the handler above.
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

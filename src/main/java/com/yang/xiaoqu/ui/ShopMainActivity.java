/*
 * Shows one shop, identified by the "shop_id" extra, with its name and products, and orders one
 * unit of a tapped product. getShopMain and xiaDan share the progress dialog and errorListener,
 * which dismisses it. The shop response is first read as a plain JSONObject to check code 200 and
 * only then parsed with Gson, so the failure path can read msg without the typed model. Order
 * results, good or bad, are reported only as a toast.
 */
package com.yang.xiaoqu.ui;

import android.app.ProgressDialog;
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
import com.yang.xiaoqu.adapter.ProductAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.MainShopData;
import com.yang.xiaoqu.entry.NearShop;
import com.yang.xiaoqu.entry.Product;
import com.yang.xiaoqu.util.PublicUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家主页：商家的商品，点商品下单
 *
 */
public class ShopMainActivity extends BaseActivity implements View.OnClickListener {

	private RequestQueue requestQueue;
	private ProgressDialog pd;
	private TextView shop_title_tv;
	private ProductAdapter productAdapter;
	private List<Product> products;
	/**
	 * Set by each successful shop response; the handler's what 1 reads its name, so it is assigned
	 * before message 1 is sent.
	 */
	private NearShop nearShop;
	private String shop_id;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				shop_title_tv.setText(nearShop.getShop_name());
				productAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(ShopMainActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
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
		shop_id = getIntent().getStringExtra("shop_id");
		products = new ArrayList<Product>();
		// The adapter is built before initView because initView attaches it to the ListView.
		productAdapter = new ProductAdapter(products, this);
		initView();
		getShopMain();
	}

	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		ListView shop_lv = (ListView) findViewById(R.id.shop_lv);
		shop_lv.setAdapter(productAdapter);
		shop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is the list index directly, since this ListView has no header.
				xiaDan(products.get(position));
			}
		});
	}

	private void getShopMain() {
		pd.setMessage("获取商家信息....");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		String url = String.format(PublicUtil.SHOPMAIN_URL + "?access_token=%s&shop_id=%s",
				HomeApplication.preferencesUtil.getAccessToken(), shop_id);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				pd.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("code") == 200) {
						// The same response string is parsed twice, once for the code check above
						// and once into the typed model here.
						nearShop = new Gson().fromJson(response, MainShopData.class).getData();
						products.clear();
						// Clear then addAll keeps the adapter's list instance and replaces its
						// contents.
						products.addAll(nearShop.getProducts());
						handler.sendEmptyMessage(1);
					} else {
						sendMsg(jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					sendMsg("后台链接错误");
				}
			}
		}, errorListener);
		requestQueue.add(request);
	}

	/**
	 * 下单：一件商品，记入购物车
	 */
	private void xiaDan(Product product) {
		pd.setMessage("提交订单....");
		pd.show();
		// numbers is fixed at 1, so each tap orders exactly one unit and repeated taps send
		// repeated orders.
		String url = String.format(PublicUtil.XIAORDER_URL + "?access_token=%s&uid=%s&product_id=%s&numbers=1",
				HomeApplication.preferencesUtil.getAccessToken(), HomeApplication.preferencesUtil.getUid(),
				product.getProduct_id());
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				pd.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Code 200 shows a fixed success text, any other code the server's msg; the
					// screen is otherwise unchanged.
					sendMsg(jsonObject.getInt("code") == 200 ? "下单成功" : jsonObject.getString("msg"));
				} catch (Exception e) {
					sendMsg("后台链接错误");
				}
			}
		}, errorListener);
		requestQueue.add(request);
	}

	/**
	 * As a field initializer it exists before onCreate runs, so both requests can pass it.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			pd.dismiss();
			sendMsg(error.getMessage());
		}
	};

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
		requestQueue.stop();
	}
}

/*
 * Finds the device's position with the Baidu location client and lists nearby communities for the
 * user to pick. initLocation shows a progress dialog, registers a listener on the application's
 * shared client and starts it. Each delivered fix stores lat and lng as strings, shows the address
 * for GPS or network fixes, and requests communities for those coordinates. The Volley response is
 * filtered to entries under 1000 in disXiaoQu and passed to the main-thread handler, which fills
 * the list. Tapping a row opens RegisterActivity with the coordinates and the chosen community.
 */
package com.yang.xiaoqu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.adapter.CityAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.XiaoQu;
import com.yang.xiaoqu.entry.XiaoQuListData;
import com.yang.xiaoqu.ui.widget.MyProgressDialog;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己定位
 *
 */
public class DingWeiActivity extends BaseActivity implements View.OnClickListener {

	private TextView cur_position_tv;
	private ListView city_lv;
	/**
	 * Full list from the last successful response; xiaoQus holds only its entries with distance
	 * below 1000 and is what a new adapter is built from.
	 */
	private List<XiaoQu> datas;
	private List<XiaoQu> xiaoQus;
	private RequestQueue requestQueue;// 获取小区
	private CityAdapter cityAdapter;
	private XiaoQu xiaoQu; // 选中小区
	private MyProgressDialog myProgressDialog;// 定位功能

	/**
	 * Coordinates of the latest fix as decimal strings; both stay null until the first fix
	 * arrives, which keeps onGetXiaoQu from sending a request before then.
	 */
	private String lng, lat;

	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";
	public static final String GPSLOCATION_BROADCAST_ACTION = "com.location.apis.gpslocationdemo.broadcast";
	/**
	 * Stores only the application's shared location client, so the listener registered here is
	 * added to that shared client, and removed from it at destroy.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingwei_ui);
		requestQueue = Volley.newRequestQueue(this);
		HomeApplication.getInstance().addActivity(this);
		xiaoQu = new XiaoQu();
		initView();
		initLocation();
	}

	private void initView() {
		cur_position_tv = (TextView) findViewById(R.id.cur_position_tv);
		findViewById(R.id.back_iv).setOnClickListener(this);
		city_lv = (ListView) findViewById(R.id.city_lv);
		city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cityAdapter.setSelectedPosition(position);
				cityAdapter.notifyDataSetInvalidated();

				// The community is taken from the adapter shown: a later fix may have replaced
				// xiaoQus with a shorter list while the previous adapter stays in place.
				xiaoQu = (XiaoQu) parent.getItemAtPosition(position);
				Intent intent = new Intent(DingWeiActivity.this,
						RegisterActivity.class);
				intent.putExtra("lng", lng);
				intent.putExtra("lat", lat);
				intent.putExtra("xiaoQu", xiaoQu);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取小区
	 */
	private void onGetXiaoQu(String lng, String lat) {
		if (lng != null && lat != null) {
			String url = String.format(PublicUtil.GETXIAOQU_URL
					+ "?lng=%s&lat=%s", lng, lat);
			StringRequest request = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Gson gson = new Gson();
							try {
								// The dialog is closed before parsing, so a reply that fails to
								// parse still dismisses it; any exception here, including a
								// distance that is not a number, is swallowed and no message
								// reaches the handler.
								stopProgressDialog();
								XiaoQuListData infoData = gson.fromJson(
										response, XiaoQuListData.class);
								// Code 200 stores and filters the list, then message 1 lets the
								// handler build the adapter; any other code sends message 2
								// carrying the server's msg for a toast.
								if (infoData.getCode() == 200) {
									datas = infoData.getData();
									disXiaoQu();
									handler.sendEmptyMessage(1);
								} else {
									Message message = new Message();
									Bundle bundle = new Bundle();
									message.what = 2;
									bundle.putString("msg", infoData.getMsg());
									message.setData(bundle);
									handler.sendMessage(message);
								}
							} catch (Exception e) {
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							stopProgressDialog();
						}
					});
			requestQueue.add(request);
		}
	}

	/**
	 * 获取当前为1000米的小区
	 */
	private void disXiaoQu() {
		xiaoQus = new ArrayList<XiaoQu>();
		for (int i = 0; i < datas.size(); i++) {
			// Strictly below 1000: a distance of "999.5" is kept and "1000" is dropped; a distance
			// that does not parse throws NumberFormatException out of the loop.
			if (Double.parseDouble(datas.get(i).getDistance()) < 1000) {
				xiaoQus.add(datas.get(i));
			}
		}
	}

	/**
	 * The default constructor binds this handler to the main looper, since activities are
	 * constructed on the main thread, so every branch here may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			switch (msg.what) {
			case 1:
				// An empty result leaves any earlier adapter in place and only shows a toast.
				if (xiaoQus.size() > 0) {
					cityAdapter = new CityAdapter(xiaoQus, DingWeiActivity.this);
					city_lv.setAdapter(cityAdapter);
				}else {
					Toast.makeText(DingWeiActivity.this, "没有附近的小区", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Bundle bundle = msg.getData();
				Toast.makeText(DingWeiActivity.this, bundle.getString("msg"),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	private void startProgressDialog(String msg) { // 定位功能
		// An existing dialog is reused; because stopProgressDialog nulls the field, a later call
		// builds a fresh one.
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog.show(this, msg, false, null);
		}
		myProgressDialog.show();
	}

	private void stopProgressDialog() { // 定位功能
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}

	private void initLocation() {
		startProgressDialog("定位中...");
		// The client comes from the application, so the options set in InitLocation apply to that
		// shared instance.
		mLocationClient = ((HomeApplication) getApplication()).mLocationClient;
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		InitLocation();
		mLocationClient.start();
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		// Parsing the literal always succeeds, so the span set is 1000; the 10000 default would
		// only be used if parsing threw.
		int span = 10000;
		try {
			span = Integer.valueOf("1000");

		} catch (Exception e) {
		}
		option.setScanSpan(span);
		// The address is needed because onReceiveLocation shows getAddrStr for GPS and network
		// fixes.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onStop() {
		// Fixes stop while the screen is hidden; the listener stays registered until onDestroy
		// removes it.
		mLocationClient.stop();
		super.onStop();
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Coordinates are stored for every fix type, including types whose address is not
			// shown, and each fix starts a new community request.
			lat = location.getLatitude() + "";
			lng = location.getLongitude() + "";

			stopProgressDialog();
			if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
				cur_position_tv.setText(location.getAddrStr());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				cur_position_tv.setText(location.getAddrStr());
			}
			onGetXiaoQu(lng, lat);
		}

	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
	}
}

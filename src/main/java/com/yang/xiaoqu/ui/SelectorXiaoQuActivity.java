/*
 * Lists the communities near the City passed in the intent. Picking one opens LoginActivity with
 * that city and community. One GET request fetches the list on create, and the results are
 * appended to the list the adapter was built with. Handler message 1 then refreshes the view. A
 * progress dialog covers the fetch.
 */
package com.yang.xiaoqu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.adapter.XiaoQuAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.City;
import com.yang.xiaoqu.entry.XiaoQu;
import com.yang.xiaoqu.entry.XiaoQuListData;
import com.yang.xiaoqu.ui.widget.MyProgressDialog;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectorXiaoQuActivity extends BaseActivity implements
		OnClickListener {
	private ListView xiaoQu_Lv;
	private RequestQueue requestQueue;
	private City city = null;
	private TextView city_tv;
	private XiaoQuAdapter quAdapter = null;
	/**
	 * xiaoQus is the list handed to the adapter, and datas holds only the last raw fetch result.
	 */
	private List<XiaoQu> xiaoQus,datas;
	private MyProgressDialog myProgressDialog;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				quAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selector_xiaoqu_ui);
		xiaoQu_Lv = (ListView) findViewById(R.id.xiaoqu_lv);
		HomeApplication.getInstance().addActivity(this);
		xiaoQus = new ArrayList<XiaoQu>();
		requestQueue = Volley.newRequestQueue(this);
		// The fetch adds to this same list object and does not replace it, so the adapter must be
		// given xiaoQus before any response arrives.
		quAdapter = new XiaoQuAdapter(xiaoQus, this);
		xiaoQu_Lv.setAdapter(quAdapter);
		// Must be present, since its name and coordinates are read right away.
		city = (City) getIntent().getSerializableExtra("city");

		city_tv = (TextView) findViewById(R.id.city_tv);
		city_tv.setText(city.getCity_name());
		findViewById(R.id.back_iv).setOnClickListener(this);
		// If either coordinate is null, no request is sent and nothing in this class dismisses the
		// dialog.
		startProgressDialog("获取小区...");
		onGetXiaoQu(city.getLng(), city.getLat());
		xiaoQu_Lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				quAdapter.setSelectedPosition(position);
				quAdapter.notifyDataSetInvalidated();
				Intent intent = new Intent(SelectorXiaoQuActivity.this,
						LoginActivity.class);
				intent.putExtra("city", city);
				// Takes the item at the tapped position from xiaoQus, which matches the row order
				// only while the adapter's list is this one.
				intent.putExtra("xiaoQu", xiaoQus.get(position));
				startActivity(intent);
			}
		});

	}

	private void onGetXiaoQu(String lng, String lat) {
		if (lng != null && lat != null) {
			String url = String.format(PublicUtil.GETXIAOQU_URL
					+ "?lng=%s&lat=%s", lng, lat);
			StringRequest request = new StringRequest(Method.GET, url,
					new Listener<String>() {

						@Override
						public void onResponse(String arg0) {
							Gson gson = new Gson();
							try {
								// The dialog is dismissed before parsing, so it closes even when
								// parsing throws.
								stopProgressDialog();
								XiaoQuListData infoData = gson.fromJson(arg0,
										XiaoQuListData.class);
								if (infoData.getCode() == 200) {
									datas = infoData.getData();
									xiaoQus.addAll(datas);
									// Refreshes the adapter through the handler after the items
									// are added.
									handler.sendEmptyMessage(1);
								} else {
									// A non-200 code shows the server's msg and adds nothing to
									// the list.
									Toast.makeText(SelectorXiaoQuActivity.this, infoData.getMsg(),
											Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {

							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// Only the dialog is closed on network failure, and the list stays
							// empty without a message.
							stopProgressDialog();
						}
					});
			requestQueue.add(request);
		}
	}

	private void startProgressDialog(String msg) {
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog.show(this, msg, false, null);
		}
		myProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops this activity's queue so pending responses are no longer delivered.
		requestQueue.stop();
	}
}

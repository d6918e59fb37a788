/*
 * Lists designers fetched from the server and opens a designer detail screen for a tapped row,
 * passing the item as the "shejishi" extra. onCreate sets up the list view, binds the adapter to
 * an empty list, and fires the request; the progress dialog is dismissed as soon as a response or
 * error arrives. On success the parsed list travels to the handler as msg.obj and is appended
 * there on the main thread; failures become toast messages.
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
import com.yang.xiaoqu.adapter.SheJiShiAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.SheJiShi;
import com.yang.xiaoqu.entry.SheJiShiData;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计师风采
 */
public class SheJiShiListActivity extends BaseActivity implements View.OnClickListener {

	private RequestQueue requestQueue;
	private ProgressDialog pd;
	private ListView shejishi_lv;
	private List<SheJiShi> sheJiShis;
	private SheJiShiAdapter sheJiShiAdapter;

	/**
	 * what 1 appends the delivered list after any existing entries and refreshes; what 2 shows the
	 * bundled text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				sheJiShis.addAll((List) msg.obj);
				sheJiShiAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(SheJiShiListActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jdexample_ui);
		requestQueue = Volley.newRequestQueue(this);
		pd = new ProgressDialog(this);
		// initView must run before shejishi_lv is used below, since it assigns that field.
		initView();
		sheJiShis = new ArrayList<SheJiShi>();
		sheJiShiAdapter = new SheJiShiAdapter(this, sheJiShis);
		shejishi_lv.setAdapter(sheJiShiAdapter);
		getSheJiShiList();
		// Attaching the listener after queuing is fine in order, since Volley delivers the
		// response on the main thread only after onCreate returns.
		shejishi_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SheJiShiListActivity.this, DesignerDailActivity.class);
				intent.putExtra("shejishi", sheJiShis.get(position));
				startActivity(intent);
			}
		});
	}

	private void initView() {
		shejishi_lv = (ListView) findViewById(R.id.example_lv);
		((TextView) findViewById(R.id.title_tv)).setText("设计师风采");
		findViewById(R.id.back_iv).setOnClickListener(this);
	}

	private void getSheJiShiList() {
		pd.setMessage("加载....");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		String url = String.format(PublicUtil.DESIGNER_URL + "?access_token=%s",
				HomeApplication.preferencesUtil.getAccessToken());
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				pd.dismiss();
				try {
					SheJiShiData sheJiShiData = new Gson().fromJson(response, SheJiShiData.class);
					if (sheJiShiData.getCode() == 200) {
						// The list rides in msg.obj rather than a Bundle, so the handler receives
						// the same list object.
						handler.obtainMessage(1, sheJiShiData.getData()).sendToTarget();
					} else {
						sendMsg(sheJiShiData.getMsg());
					}
				} catch (Exception e) {
					// Any parse or null failure shows a fixed backend-error text instead of the
					// exception message.
					sendMsg("后台链接错误");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pd.dismiss();
				// Network errors show Volley's own message, which can be null.
				sendMsg(error.getMessage());
			}
		});
		requestQueue.add(request);
	}

	private void sendMsg(String str) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		message.what = 2;
		bundle.putString("msg", str);
		message.setData(bundle);
		handler.sendMessage(message);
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
		// Stopping the queue halts its dispatchers once the screen is gone.
		requestQueue.stop();
	}
}

/*
 * Loads a list of JDExample items once when the screen opens, and opens a detail screen for a
 * tapped entry. onCreate must create jdExamples and its adapter before getExampleList runs,
 * because the handler appends to that list and notifies the adapter. The reply is parsed with
 * Gson. Code 200 sends the data as message 1; anything else sends a text as message 2, which the
 * handler shows as a toast.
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
import com.yang.xiaoqu.adapter.ExampleAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.JDExample;
import com.yang.xiaoqu.entry.JDExampleData;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 装修案例列表
 */
public class JDExampleActivity extends BaseActivity implements View.OnClickListener {

	private RequestQueue requestQueue;
	private ProgressDialog pd;
	private ListView example_lv;
	/**
	 * Shared with exampleAdapter and only appended to, so the same list instance stays bound to
	 * the list view.
	 */
	private List<JDExample> jdExamples;
	private ExampleAdapter exampleAdapter;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Appends without clearing. The list is loaded only once on this screen, from
				// onCreate.
				jdExamples.addAll((List) msg.obj);
				exampleAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(JDExampleActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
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
		// initView must run before the adapter is attached, because it is what looks up
		// example_lv.
		initView();
		jdExamples = new ArrayList<JDExample>();
		exampleAdapter = new ExampleAdapter(jdExamples, this);
		example_lv.setAdapter(exampleAdapter);
		getExampleList();
		example_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(JDExampleActivity.this, AnLiDailActivity.class);
				// The tapped position is used directly as an index into jdExamples.
				intent.putExtra("data", jdExamples.get(position));
				startActivity(intent);
			}
		});
	}

	private void initView() {
		example_lv = (ListView) findViewById(R.id.example_lv);
		findViewById(R.id.back_iv).setOnClickListener(this);
	}

	private void getExampleList() {
		pd.setMessage("加载....");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		String url = String.format(PublicUtil.JD_EXAMPLR_URL + "?access_token=%s",
				HomeApplication.preferencesUtil.getAccessToken());
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Dismissed first, so the spinner closes whether parsing succeeds or fails.
				pd.dismiss();
				try {
					JDExampleData exampleData = new Gson().fromJson(response, JDExampleData.class);
					if (exampleData.getCode() == 200) {
						handler.obtainMessage(1, exampleData.getData()).sendToTarget();
					} else {
						sendMsg(exampleData.getMsg());
					}
				} catch (Exception e) {
					// Any exception from Gson or from reading the result lands here with one fixed
					// text.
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

	private void sendMsg(String str) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		// Code 2 is the toast case in the handler above.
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
		// Stops the queue's dispatchers created in onCreate.
		requestQueue.stop();
	}
}

/*
 * Lists the entries of one fee type and pays one chosen entry. onCreate filters the FeelData list
 * from the Intent down to that type, and a list tap stores the selected position in the adapter.
 * The pay button sends a GET with the stored token, uid and entry id, and the reply becomes a
 * handler message: what 1 closes the screen with RESULT_OK, what 2 toasts text.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.adapter.FeelAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.Feel;
import com.yang.xiaoqu.entry.FeelData;
import com.yang.xiaoqu.util.AmountUtil;
import com.yang.xiaoqu.util.PublicUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费：一种费用的明细，选中一笔后缴费
 */
public class FeeListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Indexed by type - 1, so type must be 1 to 4; for example type 3 shows the third name.
	 */
	private static final String[] TYPE_NAMES = { "物业费", "停车费", "清洁费", "公摊费" };
	private RequestQueue requestQueue;
	private ProgressDialog pd;
	private FeelAdapter adapter;
	private List<Feel> feels = new ArrayList<Feel>();

	/**
	 * Created on the main thread, so its messages are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(FeeListActivity.this, "缴费成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
				break;
			case 2:
				Toast.makeText(FeeListActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_list_ui);
		requestQueue = Volley.newRequestQueue(this);
		pd = new ProgressDialog(this);
		// A missing type falls back to 1; the Intent must carry feelData for the loop below.
		int type = getIntent().getIntExtra("type", 1);
		FeelData feelData = (FeelData) getIntent().getSerializableExtra("feelData");
		for (Feel feel : feelData.getData()) {
			// fee_type is a string, so the int is turned into text before comparing; type 2 keeps
			// only entries whose fee_type is "2".
			if (feel.getFee_type().equals(type + "")) {
				feels.add(feel);
			}
		}
		initView(type);
	}

	private void initView(int type) {
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.jiaofei_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(TYPE_NAMES[type - 1]);
		((TextView) findViewById(R.id.total_tv)).setText("应缴：￥"
				+ AmountUtil.getAmount(getIntent().getStringExtra("fee")));
		ListView fee_lv = (ListView) findViewById(R.id.fee_lv);
		adapter = new FeelAdapter(this, feels);
		fee_lv.setAdapter(adapter);
		fee_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selection is kept in the adapter, and the list is redrawn to reflect it.
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.jiaofei_btn:
			// -1 means no row is selected; paying is refused until a row is tapped.
			if (adapter.getSelectedPosition() == -1) {
				Toast.makeText(this, "请选择要缴的费用", Toast.LENGTH_SHORT).show();
				return;
			}
			jiaoFei(feels.get(adapter.getSelectedPosition()).getId());
			break;
		}
	}

	private void jiaoFei(String id) {
		pd.setMessage("缴费中....");
		pd.show();
		// The three %s slots take the access token, uid and entry id, in that order.
		String url = String.format(PublicUtil.JIAOFEISUS_URL + "?access_token=%s&uid=%s&id=%s",
				HomeApplication.preferencesUtil.getAccessToken(), HomeApplication.preferencesUtil.getUid(), id);
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				pd.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only code 200 counts as success; a missing code or an unparsable body lands
					// in the catch and toasts the exception text.
					if (jsonObject.getInt("code") == 200) {
						handler.sendEmptyMessage(1);
					} else {
						sendMsg(jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					sendMsg(e.getMessage());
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
	 * Wraps text in a what 2 message with the text under "msg", the key handleMessage reads.
	 */
	private void sendMsg(String text) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		message.what = 2;
		bundle.putString("msg", text);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
}

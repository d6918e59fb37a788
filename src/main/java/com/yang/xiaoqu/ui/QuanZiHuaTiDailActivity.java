/*
 * Shows one circle topic, its title and HTML body from one request and its comments from a second,
 * and lets the user post a new comment. The topic id comes from the "id" extra and is used by all
 * three requests. Both loads are fired back to back in onCreate and may finish in either order;
 * each reports through the handler. Posting URL-encodes the text in onClick, sends it, and on
 * success clears the input and reloads the comment list, so the list always reflects the server
 * after a post.
 */
package com.yang.xiaoqu.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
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
import com.yang.xiaoqu.adapter.HuaTiAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.PingLun;
import com.yang.xiaoqu.entry.PingLunData;
import com.yang.xiaoqu.util.HtmlImageGetterUtil;
import com.yang.xiaoqu.util.PublicUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 圈子话题详情
 */
public class QuanZiHuaTiDailActivity extends BaseActivity implements View.OnClickListener {

	private RequestQueue requestQueue;
	private String id;
	private TextView title_tv, content_tv;
	private EditText content_et;
	private List<PingLun> pingLuns;
	private HuaTiAdapter huaTiAdapter;
	private Spanned spanned;

	/**
	 * what 1 refreshes the comment list, what 2 shows a toast from the bundle, and what 3 sets the
	 * body once the worker thread has stored the parsed HTML in spanned.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				huaTiAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(QuanZiHuaTiDailActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				content_tv.setText(spanned);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quanzi_huati_dail_ui);
		requestQueue = Volley.newRequestQueue(this);
		// If the caller omitted the extra this is null, and String.format then puts the text
		// "null" into every URL.
		id = getIntent().getStringExtra("id");
		pingLuns = new ArrayList<PingLun>();
		initView();
		getDail();
		getPingLun();
	}

	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.send_bt).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		content_tv = (TextView) findViewById(R.id.content_tv);
		content_et = (EditText) findViewById(R.id.content_et);
		huaTiAdapter = new HuaTiAdapter(pingLuns, this);
		((ListView) findViewById(R.id.pinglun_lv)).setAdapter(huaTiAdapter);
	}

	private void getDail() {
		// The topic id goes in as the id parameter; the comment requests send the same value as
		// article_id.
		String url = String.format(PublicUtil.QUANZI_HUATI_DAIL_URL + "?access_token=%s&id=%s",
				HomeApplication.preferencesUtil.getAccessToken(), id);
		requestQueue.add(new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("code") == 200) {
						final JSONObject data = jsonObject.getJSONObject("data");
						// The title can be set here directly because Volley delivers responses on
						// the main thread; only the body has to go through the handler.
						title_tv.setText(data.getString("title"));
						// 图片要联网取，放在线程里解析
						new Thread() {
							public void run() {
								spanned = Html.fromHtml(data.optString("content"), HtmlImageGetterUtil.imageGetter, null);
								// The parsed result is handed over through the spanned field, and
								// message 3 makes the main thread apply it to content_tv.
								handler.sendEmptyMessage(3);
							};
						}.start();
					} else {
						sendMsg(jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					sendMsg(e.getMessage());
				}
			}
		}, errorListener));
	}

	private void getPingLun() {
		String url = String.format(PublicUtil.HUATI_PINGLUN_LIST_URL + "?access_token=%s&article_id=%s",
				HomeApplication.preferencesUtil.getAccessToken(), id);
		requestQueue.add(new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					PingLunData pingLunData = new Gson().fromJson(response, PingLunData.class);
					if (pingLunData.getCode() == 200) {
						// Clear then addAll means a reload after posting replaces the list rather
						// than duplicating entries.
						pingLuns.clear();
						pingLuns.addAll(pingLunData.getData());
						handler.sendEmptyMessage(1);
					} else {
						sendMsg(pingLunData.getMsg());
					}
				} catch (Exception e) {
					sendMsg(e.getMessage());
				}
			}
		}, errorListener));
	}

	/**
	 * 发表评论，成功后重新获取评论
	 */
	private void sendPingLun(String content) {
		// content arrives already URL-encoded from onClick and is inserted as is; uid is read from
		// preferences, and all fields travel in the query string of a GET.
		String url = String.format(PublicUtil.SEND_PINGLUN_URL + "?access_token=%s&uid=%s&article_id=%s&content=%s",
				HomeApplication.preferencesUtil.getAccessToken(), HomeApplication.preferencesUtil.getUid(), id, content);
		requestQueue.add(new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("code") == 200) {
						// A new comment appears only through this reload; nothing is inserted into
						// the local list.
						content_et.setText("");
						getPingLun();
					} else {
						sendMsg(jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					sendMsg(e.getMessage());
				}
			}
		}, errorListener));
	}

	/**
	 * Shared by all three requests, so any network failure ends in the same toast with Volley's
	 * message, which can be null.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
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
		case R.id.send_bt:
			// Trimming makes whitespace-only input count as empty.
			String content = content_et.getText().toString().trim();
			if (content.equals("")) {
				Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// Encoding makes spaces, ampersands and non-ASCII text fit in a query value, e.g.
				// "a b&c" becomes "a+b%26c"; UTF-8 is always supported, and if the catch ever ran
				// the raw text would be sent.
				content = URLEncoder.encode(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sendPingLun(content);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
}

/*
 * Shows the details of a community news item passed in the intent under "dongTai": title,
 * formatted time, view count and HTML content. onCreate builds the views from the item, then
 * getDial sends a GET with the stored access token, uid and item id while a non-cancelable spinner
 * is shown. The reply is only checked for its code: a non-200 code, a parse exception or a network
 * error each send message 2 so the handler toasts a message. The content is parsed from HTML on a
 * worker thread and handed back as message 3, so the view is set on the main thread.
 */
package com.yang.xiaoqu.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.XiaoQuDongTai;
import com.yang.xiaoqu.util.HtmlImageGetterUtil;
import com.yang.xiaoqu.util.PublicUtil;
import com.yang.xiaoqu.util.TimeUtil;

import org.json.JSONObject;

public class DongTaiDailActivity extends BaseActivity implements
		View.OnClickListener {

	private XiaoQuDongTai dongTai;
	private TextView dongtai_title_tv, time_tv, content_tv, yuedu_num_tv;
	private ProgressDialog pd;

	private RequestQueue requestQueue;
	private Spanned spanned;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongtai_dail_ui);
		dongTai = (XiaoQuDongTai) getIntent().getSerializableExtra("dongTai");
		pd = new ProgressDialog(this);
		requestQueue = Volley.newRequestQueue(this);
		initView();
		getDial();
	}

	private void getDial() {
		pd.setMessage("获取详情....");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);
		pd.show();
		// Precondition: the intent carried a "dongTai" extra, since its id is read here without a
		// check.
		String url = String.format(PublicUtil.XIAOQUDAIL_URL
				+ "?access_token=%s&uid=%s&id=%s", HomeApplication.preferencesUtil.getAccessToken(), HomeApplication.preferencesUtil.getUid(),
				dongTai.getId());
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A code of 200 only dismisses the dialog; the rest of the body is not
							// used.
							if (jsonObject.getInt("code") != 200) {
								Message message = new Message();
								Bundle bundle = new Bundle();
								message.what = 2;
								bundle.putString("msg",
										jsonObject.getString("msg"));
								message.setData(bundle);
								handler.sendMessage(message);
							}
							// Dismissed whether or not the code was 200, so the spinner always
							// closes on a parsed reply.
							pd.dismiss();
						} catch (Exception e) {
							// Parse failures, such as a missing "code" key, toast the exception's
							// message.
							pd.dismiss();
							Message message = new Message();
							Bundle bundle = new Bundle();
							message.what = 2;
							bundle.putString("msg",e.getMessage());
							message.setData(bundle);
							handler.sendMessage(message);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						pd.dismiss();
						Message message = new Message();
						Bundle bundle = new Bundle();
						message.what = 2;
						bundle.putString("msg","网络异常");
						message.setData(bundle);
						handler.sendMessage(message);
					}
				});
		requestQueue.add(request);
	}

	private void initView() {
		dongtai_title_tv = (TextView) findViewById(R.id.dongtai_title_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		yuedu_num_tv = (TextView) findViewById(R.id.yuedu_num_tv);
		content_tv = (TextView) findViewById(R.id.content_tv);
		dongtai_title_tv.setText(dongTai.getTitle());
		time_tv.setText(TimeUtil.changeDateTimer(dongTai.getDateline()));

		// A blank count, for example "  ", shows as "0"; any other value is shown as received.
		if (dongTai.getView_num().trim().equals("")) {
			yuedu_num_tv.setText("0");
		} else {
			yuedu_num_tv.setText(dongTai.getView_num());
		}

		// The HTML, with images resolved through HtmlImageGetterUtil, is parsed off the main
		// thread; spanned is only read after message 3 arrives.
		new Thread() {

			public void run() {
				spanned = Html.fromHtml(dongTai.getContent(),
						HtmlImageGetterUtil.imageGetter, null);
				handler.sendEmptyMessage(3);
			}

		}.start();

		findViewById(R.id.back_iv).setOnClickListener(this);
	}

	/**
	 * Message 2 toasts the string stored under "msg", message 3 puts the parsed content into
	 * content_tv, and message 1 rebuilds the views from dongTai.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle;
			switch (msg.what) {
			case 1:
				initView();
				break;

			case 2:
				bundle = msg.getData();
				Toast.makeText(DongTaiDailActivity.this, bundle.getString("msg"),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				content_tv.setText(spanned);
				break;
			}
		};
	};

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
		// Stops the queue's dispatchers once the screen is destroyed.
		requestQueue.stop();
	}
}

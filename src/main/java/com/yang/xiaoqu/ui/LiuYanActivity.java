/*
 * Lets the user type a message, send it to the server, and closes the screen on success. onClick
 * rejects empty input before liuYan runs. liuYan sends a POST with all parameters in the query
 * string. It turns the reply into message 1 for code 200, or message 2 for anything else, with the
 * server's or the exception's text. The handler dismisses the progress dialog for either message.
 */
package com.yang.xiaoqu.ui;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.util.PublicUtil;

import org.json.JSONObject;

/**
 * 给物业留言
 */
public class LiuYanActivity extends BaseActivity implements View.OnClickListener {

	private EditText content_et;
	private RequestQueue requestQueue;
	private ProgressDialog pd;

	/**
	 * 1 留言成功并关闭，2 提示 msg
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.dismiss();
			switch (msg.what) {
			case 1:
				Toast.makeText(LiuYanActivity.this, "留言成功", Toast.LENGTH_SHORT).show();
				// The toast is already queued, and a toast stays visible after the activity
				// finishes.
				finish();
				break;
			case 2:
				Toast.makeText(LiuYanActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liuyan_ui);
		requestQueue = Volley.newRequestQueue(this);
		pd = new ProgressDialog(this);
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.tijiao_btn).setOnClickListener(this);
		content_et = (EditText) findViewById(R.id.content_et);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.tijiao_btn:
			// Trimmed first, so input made only of spaces counts as empty.
			String content = content_et.getText().toString().trim();
			if (content.equals("")) {
				Toast.makeText(this, "请输入留言内容", Toast.LENGTH_SHORT).show();
				return;
			}
			liuYan(content);
			break;
		}
	}

	private void liuYan(String content) {
		pd.setMessage("提交中....");
		pd.show();
		String url = String.format(PublicUtil.LIUYAN_URL + "?access_token=%s&uid=%s&content=%s",
				HomeApplication.preferencesUtil.getAccessToken(), HomeApplication.preferencesUtil.getUid(), Uri.encode(content));
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Message message = new Message();
				Bundle bundle = new Bundle();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Any code other than 200 is treated as a failure and shows the server's msg.
					message.what = jsonObject.getInt("code") == 200 ? 1 : 2;
					bundle.putString("msg", jsonObject.getString("msg"));
				} catch (Exception e) {
					message.what = 2;
					// Covers non-JSON bodies and missing code or msg keys, and shows the exception
					// text.
					bundle.putString("msg", e.getMessage());
				}
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Message message = new Message();
				Bundle bundle = new Bundle();
				message.what = 2;
				bundle.putString("msg", error.getMessage());
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});
		requestQueue.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers created in onCreate.
		requestQueue.stop();
	}
}

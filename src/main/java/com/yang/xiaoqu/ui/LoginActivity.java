/*
 * Shows a login form prefilled with the saved user name and password, and checks that both trimmed
 * fields are non-empty. It then posts them to the login endpoint through a Volley queue while a
 * non-cancelable spinner is shown. A response with code 200 is turned into a UserInfo and passed
 * to the handler as message 1. Any other code, a parse failure or a network error becomes message
 * 2 with text to toast. Message 1 saves the session fields to preferences and replaces this screen
 * with the main screen.
 */
package com.yang.xiaoqu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.location.LocationManagerProxy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.City;
import com.yang.xiaoqu.entry.UserInfo;
import com.yang.xiaoqu.entry.UserInfoData;
import com.yang.xiaoqu.util.PublicUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/***
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "LoginActivity";

	private EditText username_et;

	private EditText password_et;

	private LocationManagerProxy mLocationManagerProxy;

	private UserInfo userInfo;

	private City city;

	private RequestQueue mRequestQueue;

	/**
	 * Created once in onCreate and reused for every attempt; it is non-cancelable, so only the
	 * response or error listener closes it.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.longin_ui);
		mRequestQueue = Volley.newRequestQueue(this);
		city = (City) getIntent().getSerializableExtra("city");
		initView();
		pd = new ProgressDialog(LoginActivity.this);

	}

	private void initView() {
		findViewById(R.id.register_tv).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		username_et = (EditText) findViewById(R.id.username_et);
		password_et = (EditText) findViewById(R.id.password_et);
		// An empty string means nothing was saved, so the layout's own text is left in place.
		if (!HomeApplication.preferencesUtil.getUserName().equals("")) {
			username_et.setText(HomeApplication.preferencesUtil.getUserName());
		}
		if (!HomeApplication.preferencesUtil.getPassWord().equals("")) {
			password_et.setText(HomeApplication.preferencesUtil.getPassWord());
		}
	}

	/**
	 * Runs on the main thread. What 1 means login succeeded and userInfo has already been set by
	 * the response listener. What 2 carries toast text under the key msg.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				//写入偏好设置
				HomeApplication.preferencesUtil
						.setAccess(userInfo.getAccess_token());
				// Saves what is in the fields when the message is handled, trimmed the same way as
				// in onClick, so the next launch prefills them.
				HomeApplication.preferencesUtil
						.setPassWord(password_et.getText().toString().trim());
				HomeApplication.preferencesUtil.setUid(userInfo.getUid());
				HomeApplication.preferencesUtil.setCommunity_id(userInfo
						.getCommunity().getCommunity_id());
				HomeApplication.preferencesUtil.setUserName(username_et
						.getText().toString().trim());
				HomeApplication.preferencesUtil.setCover(userInfo.getCover());
				// 跳转到主界面
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				intent.putExtra("userInfo", userInfo);
				startActivity(intent);
				// Finishing removes the login screen from the back stack, so pressing back on the
				// main screen does not return here.
				finish();
				break;
			case 2:
				Bundle bundle = msg.getData();
				Toast.makeText(LoginActivity.this, bundle.getString("msg"), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Expects both values already trimmed and non-empty; the login button branch of onClick checks
	 * this before calling.
	 */
	private void onLogin(String userName, String password) {

		pd.setMessage("登录中....");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);
		pd.show();
		// 用户名和密码放在 POST 的表单里，不进 URL
		StringRequest request = new StringRequest(Request.Method.POST, PublicUtil.LOGIN_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						try {
							pd.dismiss();
							// The body is read twice: as a JSONObject for code and msg, then by
							// Gson into UserInfoData only when code is 200. A missing msg or code
							// key throws and lands in the catch, so the user sees the backend
							// error text.
							JSONObject json = new JSONObject(arg0);
							String msg = json.getString("msg");
							System.out.println(msg);
							if (json.getInt("code") == 200) {
								UserInfoData infoData = gson.fromJson(arg0,
										UserInfoData.class);
								userInfo = infoData.getData();
								// userInfo is assigned before the message is sent, so handler case
								// 1 reads the new value.
								handler.sendEmptyMessage(1);
							} else {
								Message message = new Message();
								Bundle bundle = new Bundle();
								message.what = 2;
								bundle.putString("msg", msg);
								message.setData(bundle);
								handler.sendMessage(message);
							}
						} catch (Exception e) {
							Message message = new Message();
							Bundle bundle = new Bundle();
							message.what = 2;
							bundle.putString("msg", "后台链接错误");
							message.setData(bundle);
							handler.sendMessage(message);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network and HTTP failures arrive here; the spinner must be dismissed
						// here because the user cannot cancel it.
						pd.dismiss();
						Message message = new Message();
						Bundle bundle = new Bundle();
						message.what = 2;
						bundle.putString("msg", "网络异常");
						message.setData(bundle);
						handler.sendMessage(message);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_name", userName);
				params.put("password", password);
				return params;
			}
		};
		mRequestQueue.add(request);
	}

	@Override
	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {
		case R.id.register_tv:
			intent = new Intent(LoginActivity.this, DingWeiActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn:
			String userName = username_et.getText().toString().trim();
			String password = password_et.getText().toString().trim();
			// Empty checks run on trimmed text, so a field of only spaces counts as empty and no
			// request is sent.
			if (userName.equals("")) {
				Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
			} else if (password.equals("")) {
				Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				onLogin(userName, password);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so queued requests are not processed after the screen is
		// destroyed.
		mRequestQueue.stop();
	}
}

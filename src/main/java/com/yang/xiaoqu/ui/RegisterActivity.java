/*
 * Runs the sign-up screen: it fills the community label from the intent's XiaoQu and builds a list
 * of nearby communities. It gets that list from the intent's lat/lng, or from a location fix when
 * both are missing. The select button opens that list in a dialog, and picking an entry posts
 * UPDATE_TEXT so the handler swaps xiaoQu and the label. The verification-code button sends the
 * mobile number by GET. The register button checks the fields and posts them as a form, and the
 * handler reports the outcome by toast. Location and registration share one progress dialog field.
 */
package com.yang.xiaoqu.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.google.gson.Gson;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.XiaoQu;
import com.yang.xiaoqu.entry.XiaoQuListData;
import com.yang.xiaoqu.ui.widget.MyProgressDialog;
import com.yang.xiaoqu.util.PublicUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "RegisterActivity";
	/**
	 * Index of the last item tapped in the community dialog, set just before UPDATE_TEXT is posted
	 * and read by the handler to pick from datas.
	 */
	private int curPosition;
	/**
	 * Starts empty and is replaced as a whole by each successful community fetch, and the select
	 * button checks its size first.
	 */
	private List<XiaoQu> datas;
	private Dialog dialog;
	private TextView plot_name_tv;
	private EditText phone_name_et, password_et, zai_password_et, yanzhengma_et;
	private final static int UPDATE_TEXT = 1;
	private final static int REFLUSH_TEXT = 2;
	private final static int OTHER_MESSAGE = 3;
	private RequestQueue mRequestQueue;
	private String lat, lng;
	/**
	 * The community the user will register under. It starts from the intent and is replaced when
	 * an entry is picked from the dialog, and its id is sent with the form.
	 */
	private XiaoQu xiaoQu;
	private LocationMode tempMode = LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private MyProgressDialog myProgressDialog;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_TEXT:
				// Reads curPosition and datas together, so the list must not be swapped between
				// the tap and this message.
				xiaoQu = datas.get(curPosition);
				dialog.dismiss();
				plot_name_tv.setText(xiaoQu.getCommunity_name());
				break;
			case REFLUSH_TEXT:
				Toast.makeText(RegisterActivity.this, "注册成功",
						Toast.LENGTH_SHORT).show();
				break;
			case OTHER_MESSAGE:
				Bundle bundle = msg.getData();
				// Shows the text put under "msg" by whichever sender built the message: the server
				// reply, an exception message or the network-error text.
				Toast.makeText(RegisterActivity.this,
						bundle.getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_ui);
		mRequestQueue = Volley.newRequestQueue(this);

		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");
		// Must be present, since initView reads its community name straight away.
		xiaoQu = (XiaoQu) getIntent().getSerializableExtra("xiaoQu");
		datas = new ArrayList<XiaoQu>();
		// Assigned before initView, which writes into this label.
		plot_name_tv = (TextView) findViewById(R.id.plot_name_tv);
		initView();
		// Location is started only when both coordinates are missing. If just one is missing,
		// onGetXiaoQu's own null check skips the request and the list stays empty.
		if (lng == null && lat == null) {
			initLocation();
		} else {
			onGetXiaoQu(lng, lat);
		}
	}

	private void initLocation() {
		startProgressDialog("定位中...");
		// The client belongs to the application object, so this activity only registers a listener
		// on it and must unregister in onDestroy.
		mLocationClient = ((HomeApplication) getApplication()).mLocationClient;
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		// Options are set before start so the first fix already uses them.
		InitLocation();
		mLocationClient.start();
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 设置返回的坐标类型
		int span = 1000;
		try {
			span = Integer.valueOf("1000");
		} catch (Exception e) {
		}
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		// Asks the location result to carry address information as well as coordinates.
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);

	}

	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.reflush_iv).setOnClickListener(this);
		findViewById(R.id.register_ll).setOnClickListener(this);
		findViewById(R.id.select_iv).setOnClickListener(this);

		phone_name_et = (EditText) findViewById(R.id.phone_name_et);
		password_et = (EditText) findViewById(R.id.password_et);
		zai_password_et = (EditText) findViewById(R.id.zai_password_et);
		yanzhengma_et = (EditText) findViewById(R.id.yanzhengma_et);
		plot_name_tv.setText(xiaoQu.getCommunity_name());
		
		// Only the phone field shows the hint text, and only while it has focus.
		phone_name_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Each focus listener passes its own underline first, so only that one turns
					// blue and the other three turn gray.
					setViewColor(findViewById(R.id.view01), findViewById(R.id.view02), findViewById(R.id.view03), findViewById(R.id.view04));
					findViewById(R.id.tishi_tv).setVisibility(View.VISIBLE);
				}else {
					findViewById(R.id.tishi_tv).setVisibility(View.GONE);
				}
			}
		});
		password_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setViewColor(findViewById(R.id.view02), findViewById(R.id.view01), findViewById(R.id.view03), findViewById(R.id.view04));
				}
				
			}
		});
		zai_password_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setViewColor(findViewById(R.id.view03), findViewById(R.id.view02), findViewById(R.id.view01), findViewById(R.id.view04));
				}
				
			}
		});
		yanzhengma_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setViewColor(findViewById(R.id.view04), findViewById(R.id.view02), findViewById(R.id.view03), findViewById(R.id.view01));
				}
				
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.select_iv:
			// Empty both before the fetch returns and after a failed or non-200 fetch.
			if (datas.size() == 0) {
				Toast.makeText(this, "无小区列表", Toast.LENGTH_SHORT).show();
			} else {
				showXiaoQuList();
			}

			break;
		case R.id.reflush_iv:
			String mobile = phone_name_et.getText().toString().trim();
			if (mobile.equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else {
				getYanZhengMa(mobile);
			}
			break;
		case R.id.register_ll:
			String user_name = phone_name_et.getText().toString().trim();
			String password = password_et.getText().toString().trim();
			String zai_password = zai_password_et.getText().toString().trim();
			String code = yanzhengma_et.getText().toString().trim();
			String community_id = xiaoQu.getCommunity_id();
			if (user_name.equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (password.equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else if (code.equals("")) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else if (!password.equals(zai_password)) {
				Toast.makeText(this, "两次输入密码不一样", Toast.LENGTH_SHORT).show();
			} else {
				onRegister(user_name, password, code, community_id);
			}
			break;

		default:
			break;
		}
	}

	private void onRegister(String user_name, String password, String code,
			String community_id) {
		startProgressDialog("注册中...");
		// 注册信息放在 POST 的表单里，密码不进 URL
		StringRequest request = new StringRequest(Method.POST, PublicUtil.REGSTER_URL,
				new Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						try {
							stopProgressDialog();
							JSONObject json = new JSONObject(arg0);
							// msg is read before code, so a reply without msg ends in the catch
							// branch even when code is 200.
							String msg = json.getString("msg");
							System.out.println(msg);
							int code01 = json.getInt("code");
							if (code01 == 200) {
								// A non-200 code shows the server's msg rather than the success
								// toast.
								handler.sendEmptyMessage(REFLUSH_TEXT);
							} else {
								Message message = new Message();
								Bundle bundle = new Bundle();
								message.what = OTHER_MESSAGE;
								bundle.putString("msg", msg);
								message.setData(bundle);
								handler.sendMessage(message);
							}
						} catch (Exception e) {
							Message message = new Message();
							Bundle bundle = new Bundle();
							message.what = OTHER_MESSAGE;
							bundle.putString("msg", e.getMessage());
							message.setData(bundle);
							handler.sendMessage(message);
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						stopProgressDialog();
						Message message = new Message();
						Bundle bundle = new Bundle();
						message.what = OTHER_MESSAGE;
						bundle.putString("msg", "网络异常");
						message.setData(bundle);
						handler.sendMessage(message);
					}
				}) {
			// Volley calls this when building the POST body, and the values come from the method's
			// parameters captured at call time.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_name", user_name);
				params.put("password", password);
				params.put("code", code);
				params.put("community_id", community_id);
				return params;
			}
		};
		mRequestQueue.add(request);

	}

	/**
	 * Any non-200 code, parse failure or network error leaves datas as it was, with no message to
	 * the user.
	 */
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
								XiaoQuListData infoData = gson.fromJson(arg0,
										XiaoQuListData.class);
								if (infoData.getCode() == 200) {
									// Replaces the list instead of appending, so a later fetch
									// drops earlier results.
									datas = infoData.getData();
								}

							} catch (Exception e) {

							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {

						}
					});
			mRequestQueue.add(request);
		}
	}

	private void getYanZhengMa(String mobile) {
		// The number is URL-encoded, so "+86 138" is sent as "%2B86+138".
		String url = String.format(PublicUtil.GETYANZHENGMA_URL + "?mobile=%s",
				encodeParam(mobile));
		Log.i(TAG, url);
		StringRequest request = new StringRequest(Method.GET, url,
				new Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject json = new JSONObject(arg0);
							int code = json.getInt("code");
							if (code == 200) {
								Toast.makeText(RegisterActivity.this, "验证发送成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(RegisterActivity.this, "验证发送失败",
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							Toast.makeText(RegisterActivity.this, "验证发送失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(RegisterActivity.this, "验证发送失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		mRequestQueue.add(request);
	}

	private void showXiaoQuList() {
		// A new dialog is built on every tap. It cannot be cancelled, so it closes only through
		// the UPDATE_TEXT handler after an item is picked.
		dialog = new Dialog(this, R.style.dialDialog);
		dialog.setCancelable(false);
		View view = View.inflate(this, R.layout.xiaoqu_ui, null);
		ListView xiaoqu_lv = (ListView) view.findViewById(R.id.xiaoqu_list_lv);
		xiaoqu_lv.setAdapter(new XiaoQuAdapter());

		xiaoqu_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				curPosition = position;
				handler.sendEmptyMessage(UPDATE_TEXT);
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Reads the activity's datas field on each call, so it shows whatever list the last fetch
	 * stored.
	 */
	public class XiaoQuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and does not reuse convertView.
			View view = LayoutInflater.from(RegisterActivity.this).inflate(
					R.layout.xiaoqu_item_ui, null);
			TextView xiaoqu_name = (TextView) view
					.findViewById(R.id.xiaoqu_Name);
			xiaoqu_name.setText(datas.get(position).getCommunity_name());
			return view;
		}

	}
	/**
	 * Null becomes an empty string. UTF-8 is always present on the Java platform, so the catch
	 * only turns the checked exception into an unchecked one.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * view01 gets blue01, and views two to four get gray02.
	 */
	private void setViewColor(View view01,View view02,View view03,View view04){
		view01.setBackgroundResource(R.color.blue01);
		view02.setBackgroundResource(R.color.gray02);
		view03.setBackgroundResource(R.color.gray02);
		view04.setBackgroundResource(R.color.gray02);
	}
	/**
	 * 实现BDLocationListener接口 定位请求回调函数
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {
		// 定位请求回调函数
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The doubles become strings by concatenation, so later requests reuse these stored
			// values.
			lng = location.getLongitude() + "";
			lat = location.getLatitude() + "";
			// Each callback starts a fresh community request and then closes the progress dialog.
			onGetXiaoQu(lng, lat);
			stopProgressDialog();
		}

	}

	private void startProgressDialog(String msg) {
		// An existing dialog is reused as it is, so its text stays from the first call. Only after
		// stopProgressDialog nulls it does a new message take effect.
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog.show(this, msg, true, null);
		}
		myProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			// Cleared so that the next start builds a new dialog.
			myProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue and detaches from the shared location client, so no callback reaches
		// this activity once it is gone.
		mRequestQueue.stop();
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
	}
}

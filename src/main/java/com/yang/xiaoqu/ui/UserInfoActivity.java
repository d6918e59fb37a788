/*
 * Shows the logged-in user's profile, passed as the "userInfo" extra, and offers a spinner for
 * switching city. The city list is fetched on open; the handler turns it into names with a prompt
 * entry at index 0 and loads them into the spinner adapter. Picking any entry past the prompt
 * opens the community selector for that city, sets the REBACK result and closes this screen. The
 * cities field is set by the response callback and read by the handler and the selection listener.
 */
package com.yang.xiaoqu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.City;
import com.yang.xiaoqu.entry.CityListData;
import com.yang.xiaoqu.entry.UserInfo;
import com.yang.xiaoqu.ui.widget.NormalSpinerAdapter;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.CommitUtil;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.List;

/**
 * 我的基本数据，切换城市
 *
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private RequestQueue requestQueue;
	/**
	 * Universal Image Loader's shared singleton, used only for the avatar.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ProgressDialog pd;
	private Spinner city_sp;
	private NormalSpinerAdapter spinerAdapter;
	private List<City> cities;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Names are built from cities in order, so the list index matches cities until the
				// prompt is inserted.
				List<String> names = CommitUtil.getCiTyNameList(cities);
				// 第0项是提示，选了城市才切换
				names.add(0, "切换城市");
				spinerAdapter.refreshData(names, 0);
				break;
			case 2:
				Bundle bundle = msg.getData();
				Toast.makeText(UserInfoActivity.this, bundle.getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_ui);
		requestQueue = Volley.newRequestQueue(this);
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		pd = new ProgressDialog(this);
		initView();
		getCities();
	}

	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		((TextView) findViewById(R.id.nick_name_tv)).setText("昵称：" + userInfo.getNick_name());
		((TextView) findViewById(R.id.name_tv)).setText("姓名：" + userInfo.getName());
		((TextView) findViewById(R.id.mobile_tv)).setText("手机：" + userInfo.getMobile());
		((TextView) findViewById(R.id.address_tv)).setText("地址：" + userInfo.getAddress());
		((TextView) findViewById(R.id.xiaoqu_name_tv)).setText("小区：" + userInfo.getCommunity().getCommunity_name());
		ImageView header_iv = (ImageView) findViewById(R.id.header_iv);
		// The avatar loads asynchronously with the application's display options; the listener
		// runs when loading finishes.
		loader.displayImage(userInfo.getCover(), header_iv, HomeApplication.txOptions, animateFirstListener);

		city_sp = (Spinner) findViewById(R.id.city_sp);
		spinerAdapter = new NormalSpinerAdapter(this);
		city_sp.setAdapter(spinerAdapter);
		city_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A Spinner reports its initial selection of position 0, so the prompt is ignored;
				// other positions map to position - 1 in cities, e.g. position 3 is cities.get(2).
				if (position > 0) {
					Intent intent = new Intent(UserInfoActivity.this, SelectorXiaoQuActivity.class);
					intent.putExtra("city", cities.get(position - 1));
					startActivity(intent);
					// 主界面收到后关闭，选好小区再登录
					setResult(PublicUtil.REBACK);
					finish();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void getCities() {
		pd.setMessage("获取城市....");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		String url = String.format(PublicUtil.CITIES_URL + "?access_token=%s", HomeApplication.preferencesUtil.getAccessToken());
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				pd.dismiss();
				try {
					CityListData cityData = new Gson().fromJson(response, CityListData.class);
					if (cityData.getCode() == 200) {
						// The list is replaced, not filled in place; the handler reads this field
						// when message 1 arrives.
						cities = cityData.getData();
						handler.sendEmptyMessage(1);
					} else {
						sendMsg(cityData.getMsg());
					}
				} catch (Exception e) {
					// Parse or null failures show a fixed backend-error text rather than the
					// exception.
					sendMsg("后台链接错误");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				pd.dismiss();
				// Network failures show a fixed network-error text rather than Volley's message.
				sendMsg("网络异常");
			}
		});
		requestQueue.add(request);
	}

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
		// Only the back button has this listener, so any click closes the screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
}

/*
 * Shows the signed-in user's community name, name, address and avatar, then fetches a service list
 * from PublicUtil.WEIXIULIST and shows it in weixiu_list_lv. The Volley response callback parses
 * the JSON with Gson, stores the list in juLeBus and hands off to handler. Message 1 builds a
 * WeiXiuFuWuAdapter over juLeBus, and message 2 toasts the Bundle's "msg" text. Tapping a row
 * passes that JuLeBu to WeiXiuFuWuDailActivity, and setting_iv opens WeiXiuDanActivity. onCreate
 * must read userInfo and create pd before calling initView and getWeiXiuList, which use them.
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
import android.widget.ListView;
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
import com.yang.xiaoqu.adapter.WeiXiuFuWuAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.JuLeBu;
import com.yang.xiaoqu.entry.UserInfo;
import com.yang.xiaoqu.entry.WeiXiuFuWuData;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.List;

/**
 * 维修服务
 *
 */
public class WeiXiuFuWuActivity extends BaseActivity implements View.OnClickListener {

	private RequestQueue requestQueue;
	private ImageLoader loader = ImageLoader.getInstance();
	private ImageView header_iv;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ProgressDialog pd;
	/**
	 * Set only when a response has code 200. The adapter and the row click read this same list, so
	 * row position n is juLeBus.get(n).
	 */
	private List<JuLeBu> juLeBus;
	private ListView weixiu_list_lv;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				WeiXiuFuWuAdapter adapter = new WeiXiuFuWuAdapter(WeiXiuFuWuActivity.this, juLeBus);
				weixiu_list_lv.setAdapter(adapter);
				break;

			case 2:
				Bundle bundle = msg.getData();
				// The text is the server's msg on a non-200 code, the exception message when
				// parsing fails, or 网络异常 on a network error.
				Toast.makeText(WeiXiuFuWuActivity.this, bundle.getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixiu_fuwu_ui);
		requestQueue = Volley.newRequestQueue(this);
		// Read before initView, which dereferences userInfo for the header texts and the avatar.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		pd = new ProgressDialog(this);
		initView();
		getWeiXiuList();
		// Registered after initView because weixiu_list_lv is only assigned there.
		weixiu_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WeiXiuFuWuActivity.this, WeiXiuFuWuDailActivity.class);
				intent.putExtra("juLeBu", juLeBus.get(position));
				startActivity(intent);
			}
		});
		
	}

	private void getWeiXiuList() {
		pd.setMessage("获取服务列表....");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		// Example: with token abc and uid 7, the query ?access_token=abc&uid=7 is appended to
		// PublicUtil.WEIXIULIST.
		String url=String.format( PublicUtil.WEIXIULIST +"?access_token=%s&uid=%s",HomeApplication.preferencesUtil.getAccessToken(),HomeApplication.preferencesUtil.getUid());
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				pd.dismiss();
				try {
					WeiXiuFuWuData fuWuData = gson.fromJson(response, WeiXiuFuWuData.class);
					// Any other code counts as a refusal, and its msg is toasted through message
					// 2.
					if (fuWuData.getCode()==200) {
						juLeBus = fuWuData.getData();
						handler.sendEmptyMessage(1);
					}else {
						Message message =new Message();
						Bundle bundle =new Bundle();
						message.what=2;
						bundle.putString("msg", fuWuData.getMsg());
						message.setData(bundle);
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					// Reached when Gson cannot turn the body into a WeiXiuFuWuData, so a bad body
					// becomes a toast instead of a crash.
					Message message =new Message();
					Bundle bundle =new Bundle();
					message.what=2;
					bundle.putString("msg", e.getMessage());
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// The spinner is also closed on a network error, and 网络异常 is toasted: Volley's
				// message is null for a timeout or an error status, and a toast needs text.
				pd.dismiss();
				Message message =new Message();
				Bundle bundle =new Bundle();
				message.what=2;
				bundle.putString("msg", "网络异常");
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});
		requestQueue.add(request);
		
	}

	private void initView() {
		weixiu_list_lv = (ListView) findViewById(R.id.weixiu_list_lv);
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.setting_iv).setOnClickListener(this);
		TextView xiaoqu_name_tv = (TextView) findViewById(R.id.xiaoqu_name_tv);
		TextView nick_name_tv = (TextView) findViewById(R.id.nick_name_tv);
		TextView address_tv = (TextView) findViewById(R.id.address_tv);

		xiaoqu_name_tv.setText(userInfo.getCommunity().getCommunity_name());
		nick_name_tv.setText(userInfo.getName());
		address_tv.setText(userInfo.getAddress());
		
		header_iv = (ImageView) findViewById(R.id.header_iv);
		// The avatar URL is used as given, whereas the detail screen prefixes PublicUtil.IP to its
		// picture paths.
		loader.displayImage(userInfo.getCover(), header_iv, HomeApplication.txOptions, animateFirstListener);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;

		case R.id.setting_iv:
			Intent intent = new Intent(WeiXiuFuWuActivity.this, WeiXiuDanActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatcher threads of the queue created in onCreate, so no request queued here
		// is started after the activity is destroyed.
		requestQueue.stop();
	}
}

/*
 * Shows the signed-in resident's community, name, address and avatar, then fetches the resident's
 * fee records and shows, for each of the fee types "1" to "4", the sum of the unpaid amounts. The
 * Volley callbacks parse the JSON with Gson and post to a Handler, which closes the progress
 * dialog and either fills the four totals (what 1) or shows a toast (what 2). Tapping a nonzero
 * total opens FeeListActivity with the type, the user, the whole fee data and that total. A
 * RESULT_OK reply to request code 10 fetches the records again. The feels list is written by the
 * response callback and read by the Handler and by onClick.
 */
package com.yang.xiaoqu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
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
import com.yang.xiaoqu.entry.Feel;
import com.yang.xiaoqu.entry.FeelData;
import com.yang.xiaoqu.entry.UserInfo;
import com.yang.xiaoqu.entry.WuYeGuanLi;
import com.yang.xiaoqu.ui.widget.MyProgressDialog;
import com.yang.xiaoqu.util.AmountUtil;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.List;

/**
 * 小区物业费管理
 */
public class WuYeGuanLiActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created in onCreate and stopped in onDestroy; every fee request goes through it.
	 */
	private RequestQueue requestQueue;

	private ImageLoader loader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageView header_iv;

	private TextView wuguanfei_tv;
	private TextView tingchefei_tv;
	private TextView qingjiefei_tv;
	private TextView public_feel_tv;

	private MyProgressDialog myProgressDialog;
	private WuYeGuanLi guanLi;

	private FeelData feelData;

	private List<Feel> feels;

	/**
	 * Runs on the thread that built the activity, so the network callbacks change views only
	 * through these messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each result ends the spinner first, so every request started by getFeeListData is
			// matched by one dismiss here.
			stopProgressDialog();
			switch (msg.what) {
			case 1:
				// Type "1" goes to wuguanfei_tv, "2" to tingchefei_tv, "3" to qingjiefei_tv and
				// "4" to public_feel_tv. onClick compares the shown text with "￥0.00", so the
				// format made here decides whether a tap opens the list.
				wuguanfei_tv.setText("￥" + AmountUtil.getAmount(getTypeFee("1")));
				tingchefei_tv.setText("￥" + AmountUtil.getAmount(getTypeFee("2")));
				qingjiefei_tv.setText("￥" + AmountUtil.getAmount(getTypeFee("3")));
				public_feel_tv.setText("￥" + AmountUtil.getAmount(getTypeFee("4")));
				break;
			case 2:
				Bundle b = msg.getData();
				Toast.makeText(WuYeGuanLiActivity.this, b.getString("msg"),
						Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wuye_guanli_fee_ui);
		// The launching intent must carry a UserInfo under "userInfo", because initView reads its
		// community, name, address and cover straight away.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		requestQueue = Volley.newRequestQueue(this);
		initView();
		// Runs after initView because the Handler writes into the text views that initView looks
		// up.
		getFeeListData();
	}

	private void initView() {
		TextView xiaoqu_name_tv = (TextView) findViewById(R.id.xiaoqu_name_tv);
		TextView nick_name_tv = (TextView) findViewById(R.id.nick_name_tv);
		TextView address_tv = (TextView) findViewById(R.id.address_tv);
		xiaoqu_name_tv.setText(userInfo.getCommunity().getCommunity_name());
		nick_name_tv.setText(userInfo.getName());
		address_tv.setText(userInfo.getAddress());

		header_iv = (ImageView) findViewById(R.id.header_iv);

		findViewById(R.id.back_iv).setOnClickListener(this);

		// Loads the avatar asynchronously with the shared options; animateFirstListener receives
		// the load events.
		loader.displayImage(userInfo.getCover(), header_iv,
				HomeApplication.txOptions, animateFirstListener);

		wuguanfei_tv = (TextView) findViewById(R.id.wuguanfei_tv);
		qingjiefei_tv = (TextView) findViewById(R.id.qingjiefei_tv);
		tingchefei_tv = (TextView) findViewById(R.id.tingchefei_tv);
		public_feel_tv = (TextView) findViewById(R.id.public_feel_tv);

		// All four totals, and the back arrow, are handled by onClick.
		wuguanfei_tv.setOnClickListener(this);
		qingjiefei_tv.setOnClickListener(this);
		tingchefei_tv.setOnClickListener(this);
		public_feel_tv.setOnClickListener(this);

	}

	/**
	 * Sends a GET with the stored access token and uid, and keeps the spinner up until the Handler
	 * gets message 1 or 2. It also runs again after a payment screen returns.
	 */
	private void getFeeListData() {
		startProgressDialog("");
		String url = String.format(PublicUtil.FEELLIST_URL
				+ "?access_token=%s&uid=%s", HomeApplication.preferencesUtil
				.getAccessToken(), HomeApplication.preferencesUtil.getUid());
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						try {
							// A parse failure, or any exception thrown while reading the result,
							// falls to the catch and shows a generic text.
							feelData = gson.fromJson(response, FeelData.class);
							if (feelData.getCode() == 200) {
								// feels is replaced only on code 200, so after a failed reload the
								// totals keep the last good list.
								feels = feelData.getData();
								handler.sendEmptyMessage(1);
							} else {
								Message message = new Message();
								Bundle bundle = new Bundle();
								message.what = 2;
								bundle.putString("msg", feelData.getMsg());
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
					public void onErrorResponse(VolleyError error) {
						Message message = new Message();
						Bundle bundle = new Bundle();
						message.what = 2;
						// Volley's message is null for a timeout or an error status, and a toast
						// needs text.
						bundle.putString("msg", "网络异常");
						message.setData(bundle);
						handler.sendMessage(message);
					}
				});
		requestQueue.add(request);

	}

	/*
	 * 对未交费用求和
	 */
	private String getTypeFee(String type) {
		// Adds up each record whose fee_type equals type, whose state is "0" and whose fee is not
		// blank. For example, records (type "1", state "0", "100"), (type "1", state "1", "50")
		// and (type "1", state "0", "20.5") give 120.5. A fee that is not a number throws
		// NumberFormatException.
		double fee_db = 0;
		for (int i = 0; i < feels.size(); i++) {
			if (feels.get(i).getFee_type().equals(type)
					&& feels.get(i).getState().equals("0")&&!feels.get(i).getFee().trim().equals("")) {
				fee_db += Double.parseDouble(feels.get(i).getFee());
			}
		}
		// The double is turned into text by concatenation, so no match gives "0.0" and the example
		// above gives "120.5".
		return fee_db + "";
	}

	private void startProgressDialog(String content) {
		// The dialog is built only when none exists; stopProgressDialog clears the reference, so
		// the next load builds a new one.
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog.show(this, content, true, null);
		}
		myProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		// The text is read on every click, even for the back arrow.
		String wuguanfei_str = wuguanfei_tv.getText().toString().trim();
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.wuguanfei_tv:
			// Only a nonzero total opens the list; a zero total shows a toast instead.
			if (wuguanfei_str.equals("￥0.00")) {
				Toast.makeText(WuYeGuanLiActivity.this, "无需交费",
						Toast.LENGTH_SHORT).show();
				break;
			}
			Intent wuGuanFeiIntent = new Intent(this, FeeListActivity.class);
			// The type is passed as an int here, while getTypeFee matches it as a string.
			wuGuanFeiIntent.putExtra("type", 1);
			wuGuanFeiIntent.putExtra("userInfo", userInfo);
			wuGuanFeiIntent.putExtra("feelData", feelData);
			wuGuanFeiIntent.putExtra("fee", getTypeFee("1"));
			// Request code 10 is what onActivityResult checks before reloading.
			startActivityForResult(wuGuanFeiIntent, 10);
			break;
		case R.id.tingchefei_tv:
			if (tingchefei_tv.getText().toString().trim().equals("￥0.00")) {
				Toast.makeText(WuYeGuanLiActivity.this, "无需交费",
						Toast.LENGTH_SHORT).show();
				break;
			}
			Intent tingCheFeiIntent = new Intent(this, FeeListActivity.class);
			tingCheFeiIntent.putExtra("type", 2);
			tingCheFeiIntent.putExtra("userInfo", userInfo);
			tingCheFeiIntent.putExtra("feelData", feelData);
			tingCheFeiIntent.putExtra("fee", getTypeFee("2"));
			startActivityForResult(tingCheFeiIntent, 10);
			break;
		case R.id.qingjiefei_tv:
			if (qingjiefei_tv.getText().toString().trim().equals("￥0.00")) {
				Toast.makeText(WuYeGuanLiActivity.this, "无需交费",
						Toast.LENGTH_SHORT).show();
				break;
			}
			Intent qingJieFeiIntent = new Intent(this, FeeListActivity.class);
			qingJieFeiIntent.putExtra("type", 3);
			qingJieFeiIntent.putExtra("userInfo", userInfo);
			qingJieFeiIntent.putExtra("feelData", feelData);
			qingJieFeiIntent.putExtra("fee", getTypeFee("3"));
			startActivityForResult(qingJieFeiIntent, 10);
			break;
		case R.id.public_feel_tv:
			if (public_feel_tv.getText().toString().trim().equals("￥0.00")) {
				Toast.makeText(WuYeGuanLiActivity.this, "无需交费",
						Toast.LENGTH_SHORT).show();
				break;
			}
			Intent publicFeelIntent = new Intent(this, FeeListActivity.class);
			publicFeelIntent.putExtra("type", 4);
			publicFeelIntent.putExtra("userInfo", userInfo);
			publicFeelIntent.putExtra("feelData", feelData);
			publicFeelIntent.putExtra("fee", getTypeFee("4"));
			startActivityForResult(publicFeelIntent, 10);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the fee screen reports RESULT_OK, so the totals include what was just
		// paid.
		if (resultCode == RESULT_OK && requestCode == 10) {
			getFeeListData();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers once the activity is gone, so requests still waiting are
		// not sent.
		requestQueue.stop();
	}
}

/*
 * Lists announcements of type "1" for the user's community in a ReFlashListView, page by page,
 * from PublicUtil.DONGTAI_URL. The activity acts as the list's refresh and load-more listener.
 * onReflash asks for page 1 and onLoad for page_count + 1, each after a 2000 ms delay, and
 * getGongGao fetches the page with Volley. On code 200 the page replaces or extends dongTais, the
 * list the adapter holds, and handler ends the matching list animation or toasts an error. Tapping
 * a row opens DongTaiDailActivity with the XiaoQuDongTai under the tap.
 */
package com.yang.xiaoqu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.adapter.WuYeGongGaoAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.XiaoQuDongTai;
import com.yang.xiaoqu.entry.XiaoQuDongTaiData;
import com.yang.xiaoqu.ui.widget.ReFlashListView;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业公告
 *
 */
public class WuYeGongGaoActivity extends BaseActivity implements View.OnClickListener, ReFlashListView.IReflashListener,ReFlashListView.LoadFlashListener {

	private ReFlashListView wuye_gonggao_lv;
	private ProgressDialog pd;
	private RequestQueue mRequestQueue;
	private WuYeGongGaoAdapter gongGaoAdapter;
	/**
	 * Holds only the last page received; the rows shown live in dongTais.
	 */
	private List<XiaoQuDongTai> datas;
	/**
	 * The one list handed to the adapter, so it is changed in place with clear and addAll and is
	 * never reassigned.
	 */
	private List<XiaoQuDongTai> dongTais;
	/**
	 * The last page shown: pull-to-refresh reloads page 1 and load-more requests the next page; it
	 * is set when the page arrives.
	 */
	private int page_count = 1;
	/**
	 * Sent as the type query parameter on every request; getGongGao's own type parameter shadows
	 * it.
	 */
	private static final String type="1";

	/**
	 * 1 ends a pull-to-refresh, 2 ends a load-more, and 3 toasts the "msg" string from the Bundle
	 * and ends both.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				wuye_gonggao_lv.reflashComplete();
				break;
			case 2:
				wuye_gonggao_lv.loadComplete();
				break;
			case 3:
				Bundle bundle =msg.getData();
				Toast.makeText(WuYeGongGaoActivity.this, bundle.getString("msg"), Toast.LENGTH_SHORT).show();
				wuye_gonggao_lv.reflashComplete();
				wuye_gonggao_lv.loadComplete();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wuye_gonggao_ui);
		pd = new ProgressDialog(this);
		mRequestQueue = Volley.newRequestQueue(this);
		initView();
	}

	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);

		wuye_gonggao_lv = (ReFlashListView) findViewById(R.id.wuye_gonggao_lv);
		dongTais = new ArrayList<XiaoQuDongTai>();
		gongGaoAdapter = new WuYeGongGaoAdapter(WuYeGongGaoActivity.this, dongTais);
		wuye_gonggao_lv.setAdapter(gongGaoAdapter);
		wuye_gonggao_lv.setInterface(this);
		wuye_gonggao_lv.setInterface2(this);
		// The first page loads with reflash_type 0, which replaces the still-empty dongTais.
		getGongGao(type, page_count,0);
		wuye_gonggao_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WuYeGongGaoActivity.this, DongTaiDailActivity.class);
				// Row positions are one ahead of dongTais: position 1 opens dongTais.get(0).
				intent.putExtra("dongTai", dongTais.get(position-1));
				startActivity(intent);
			}
		});
	}

	/**
	 * reflash_type 0 replaces the list with the page and ends the refresh; any other value appends
	 * it and ends the load-more. A null data list leaves dongTais unchanged and sends no completion
	 * message.
	 */
	private void getGongGao(String type, int page_index,final int reflash_type) {
		pd.setMessage("获取物业公告....");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		String url = String.format(
				PublicUtil.DONGTAI_URL + "?access_token=%s&community_id=%s&type=%s&page_index=%d",
				HomeApplication.preferencesUtil.getAccessToken(), HomeApplication.preferencesUtil.getCommunity_id(),
				type, page_index);
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				try {
					// Dismissed first, inside the try, so the spinner closes even when the parsing
					// below throws.
					pd.dismiss();
					XiaoQuDongTaiData dongTaiData = gson.fromJson(response, XiaoQuDongTaiData.class);
					if (dongTaiData.getCode() == 200) {
						// page_count advances only on success. From 3, a load asks for 4 and
						// page_count becomes 4 when that page arrives. If the load fails, it stays
						// 3 and the next load asks for 4 again, and a refresh resets it to 1.
						page_count = page_index;
						datas = dongTaiData.getData();
						if (datas != null) {
							if (reflash_type==0) {
								// With dongTais [A,B] and page [C,D], a refresh gives [C,D]
								// and a load gives [A,B,C,D].
								dongTais.clear();
								dongTais.addAll(datas);
								handler.sendEmptyMessage(1);
							}else {
								dongTais.addAll(datas);
								handler.sendEmptyMessage(2);
							}
						}
					}else {
						Message message =new Message();
						Bundle bundle =new Bundle();
						message.what=3;
						bundle.putString("msg", dongTaiData.getMsg());
						message.setData(bundle);
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					// A parse failure toasts a fixed text rather than the exception message.
					Message message =new Message();
					Bundle bundle =new Bundle();
					message.what=3;
					bundle.putString("msg", "后台链接错误");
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
				message.what = 3;
				// Volley's message is null for a timeout or an error status, and a toast needs text.
				bundle.putString("msg", "网络异常");
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});
		mRequestQueue.add(request);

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
	public void onReflash() {
		pd.show();
		// A local Handler that shadows the field; it only schedules the delayed call and handles
		// no messages.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A refresh reloads the first page; page_count follows once it arrives.
				getGongGao(type, 1,0);
			}
		}, 2000);
	}

	@Override
	public void onLoad() {
		// The dialog shows at once and the request goes out 2000 ms later. getGongGao shows the
		// dialog again, which keeps it up until the response dismisses it.
		pd.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getGongGao(type, page_count + 1,1);
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onCreate, so its dispatcher threads end with the activity.
		mRequestQueue.stop();
	}
}

/*
 * Shows a grid of manager categories, loaded once on start, and below it a list of the managers in
 * the chosen category. onCreate builds the views and calls getTypeList. When the categories
 * arrive, the handler fills the grid and requests managers for the first category. Tapping a grid
 * cell requests that category's managers instead. Both requests parse the JSON reply with Gson,
 * check for code 200, and pass the data or an error text to the handler: message 1 carries
 * categories, 2 carries managers and 3 carries a toast text.
 */
package com.yang.xiaoqu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.adapter.ManagerListAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.HappyManagerType;
import com.yang.xiaoqu.entry.HappyManagerTypeData;
import com.yang.xiaoqu.entry.Manager;
import com.yang.xiaoqu.entry.ManagerData;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 幸福管家：上面是管家类型，下面是所选类型的管家
 */
public class HappyManagerActivity extends BaseActivity implements View.OnClickListener {

	private RequestQueue requestQueue;
	private ProgressDialog pd;
	private GridView type_gv;
	private ListView manager_lv;
	/**
	 * Parallel to typeNames: grid cell i shows typeNames[i] and stands for types[i], so a grid
	 * position indexes types directly.
	 */
	private List<HappyManagerType> types = new ArrayList<HappyManagerType>();
	private List<String> typeNames = new ArrayList<String>();
	/**
	 * Backing list of managerAdapter. It is cleared and refilled in place, never replaced, so the
	 * adapter keeps seeing the same list object.
	 */
	private List<Manager> managers = new ArrayList<Manager>();
	private ArrayAdapter<String> typeAdapter;
	private ManagerListAdapter managerAdapter;
	// 当前选中的类型，进入详情时一起传过去
	private HappyManagerType curType;

	/**
	 * Created on the main thread, so messages sent from the response callbacks are handled there.
	 * Message 3 carries its text in the Bundle under key msg.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				types.addAll((List) msg.obj);
				for (HappyManagerType type : types) {
					typeNames.add(type.getCat_name());
				}
				typeAdapter.notifyDataSetChanged();
				// 默认显示第一个类型的管家
				if (types.size() > 0) {
					getManagerList(types.get(0));
				}
				break;
			case 2:
				// Replaced rather than appended, so switching categories shows only the new
				// category's managers.
				managers.clear();
				managers.addAll((List) msg.obj);
				managerAdapter.notifyDataSetChanged();
				break;
			case 3:
				Toast.makeText(HappyManagerActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.happy_manager_ui);
		requestQueue = Volley.newRequestQueue(this);
		pd = new ProgressDialog(this);
		pd.setMessage("加载....");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		initView();
		getTypeList();
	}

	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		type_gv = (GridView) findViewById(R.id.type_gv);
		manager_lv = (ListView) findViewById(R.id.manager_lv);
		typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, typeNames);
		type_gv.setAdapter(typeAdapter);
		managerAdapter = new ManagerListAdapter(this, managers);
		manager_lv.setAdapter(managerAdapter);
		type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap starts a new request. Replies are applied in the order they arrive, and
				// each one replaces the whole list.
				getManagerList(types.get(position));
			}
		});
		manager_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HappyManagerActivity.this, ManagerDailActivity.class);
				intent.putExtra("manager", managers.get(position));
				// curType is set when a manager request starts, not when it succeeds, so this is
				// the most recently requested category.
				intent.putExtra("manager_type", curType);
				startActivity(intent);
			}
		});
	}

	private void getTypeList() {
		pd.show();
		// The token goes in as a query parameter: a token abc gives
		// MANAGER_TYPE_URL?access_token=abc.
		String url = String.format(PublicUtil.MANAGER_TYPE_URL + "?access_token=%s",
				HomeApplication.preferencesUtil.getAccessToken());
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Dismissed before parsing, so the spinner closes on both the success branch and
				// the error branch.
				pd.dismiss();
				try {
					HappyManagerTypeData typeData = new Gson().fromJson(response, HappyManagerTypeData.class);
					if (typeData.getCode() == 200) {
						handler.obtainMessage(1, typeData.getData()).sendToTarget();
					} else {
						sendMsg(typeData.getMsg());
					}
				} catch (Exception e) {
					// Any parse failure, including a malformed body, ends here with one fixed
					// message.
					sendMsg("后台链接错误");
				}
			}
		}, errorListener);
		requestQueue.add(request);
	}

	private void getManagerList(HappyManagerType type) {
		// Recorded before the request so the detail screen later receives the category that goes
		// with this list.
		curType = type;
		pd.show();
		// %d needs an integral cat_id, or String.format throws. For example, id 5 appends
		// &cat_id=5.
		String url = String.format(PublicUtil.MANAGER_LIST_URL + "?access_token=%s&cat_id=%d",
				HomeApplication.preferencesUtil.getAccessToken(), type.getCat_id());
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				pd.dismiss();
				try {
					ManagerData managerData = new Gson().fromJson(response, ManagerData.class);
					if (managerData.getCode() == 200) {
						handler.obtainMessage(2, managerData.getData()).sendToTarget();
					} else {
						sendMsg(managerData.getMsg());
					}
				} catch (Exception e) {
					sendMsg("后台链接错误");
				}
			}
		}, errorListener);
		requestQueue.add(request);
	}

	/**
	 * Shared by both requests. It closes the spinner and sends the VolleyError's message as a
	 * toast.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			pd.dismiss();
			sendMsg(error.getMessage());
		}
	};

	/**
	 * Wraps the text in a what-3 message under key msg, so the handler shows it on the main
	 * thread.
	 */
	private void sendMsg(String str) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		message.what = 3;
		bundle.putString("msg", str);
		message.setData(bundle);
		handler.sendMessage(message);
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
	protected void onDestroy() {
		super.onDestroy();
		// Stops the cache and network dispatchers of the queue created in onCreate.
		requestQueue.stop();
	}
}

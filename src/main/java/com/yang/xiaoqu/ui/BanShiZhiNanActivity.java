/*
 * Lists announcements of one fixed type in a pull-to-refresh list, fetching them page by page with
 * Volley. getGongGao builds the request. Its callbacks either replace the shared dongTais list
 * (page 1) or append to it, then post a message so the main-thread handler redraws the adapter and
 * stops the list indicators. page_count holds the last page that arrived, and the refresh and
 * load-more callbacks pick the next page from it. Tapping a row opens a detail screen for that
 * entry.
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
import com.yang.xiaoqu.ui.widget.XListView;
import com.yang.xiaoqu.util.PublicUtil;
import com.yang.xiaoqu.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业公告
 */
public class BanShiZhiNanActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{	
	//请求的公告类型
	private static final String type = "3";
	//首次请求第一页， page_count加1，传参加载更多
	private int page_count = 1;	
	private XListView wuye_gonggao_lv;
	private ProgressDialog pd;	
	private WuYeGongGaoAdapter gongGaoAdapter;
	/**
	 * Backs the adapter; the same instance is cleared and refilled and never replaced, so the
	 * adapter keeps seeing it.
	 */
	private List<XiaoQuDongTai> dongTais;	
	private List<XiaoQuDongTai> datas;
	private RequestQueue mRequestQueue;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banshi_zhinan_ui);
		pd = new ProgressDialog(this);
		mRequestQueue = Volley.newRequestQueue(this);
		initView();	
	}
	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		wuye_gonggao_lv = (XListView) findViewById(R.id.wuye_gonggao_lv);
		dongTais = new ArrayList<XiaoQuDongTai>();
		gongGaoAdapter = new WuYeGongGaoAdapter(this, dongTais);
		wuye_gonggao_lv.setAdapter(gongGaoAdapter);
		wuye_gonggao_lv.setXListViewListener(this);
		wuye_gonggao_lv.setPullLoadEnable(true);
		getGongGao(type,page_count, 0);
		//设置 Item 点击事件，进入详情页面
		wuye_gonggao_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//跳转到 详情界面		
				Intent intent = new Intent(BanShiZhiNanActivity.this, DongTaiDailActivity.class);
				// The data index is position minus 1, so a tap on position 1 opens
				// dongTais.get(0).
				intent.putExtra("dongTai", dongTais.get(position-1));
				startActivity(intent);
			}
		});	
	}

	//加载完成或刷新完成，停止
	private void onLoad() {
		// Every case of the handler ends here, so both list indicators stop and the refresh time
		// is set to now after any outcome it handles.
		wuye_gonggao_lv.stopRefresh();
		wuye_gonggao_lv.stopLoadMore();
		wuye_gonggao_lv.setRefreshTime(TimeUtil.getCurrTime());
	}
	/**
	 * reflash_type 0 replaces the list and sends message 1; any other value appends and sends
	 * message 2. page_index is the page requested and, on a 200 reply, becomes page_count.
	 */
	private void getGongGao(String type, int page_index, final int reflash_type) {
		pd.setMessage("获取物业公告....");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		
		// The format is applied to the endpoint plus query, so the token, community id, type and
		// page number fill the four slots in order; page 3 gives page_index=3.
		String url = String.format(PublicUtil.DONGTAI_URL+"?access_token=%s&community_id=%s&type=%s&page_index=%d", HomeApplication.preferencesUtil.getAccessToken(),
				HomeApplication.preferencesUtil.getCommunity_id(),type,page_index);
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				try {
					// The dialog is dismissed before parsing, so it closes even when parsing
					// throws.
					pd.dismiss();
					XiaoQuDongTaiData dongTaiData = gson.fromJson(response, XiaoQuDongTaiData.class);
					if(dongTaiData.getCode()==200){
						page_count = page_index;
						//首次获取返回数据从第一页开始，之后访问则加载更多
						datas = dongTaiData.getData();
						if(datas!=null)
							//如果是从第一页开始，则清空集合，然后重新加载，否则加载更多
							if(reflash_type==0){
								dongTais.clear();
								dongTais.addAll(datas);
								handler.sendEmptyMessage(1);
							}else{
								dongTais.addAll(datas);
								handler.sendEmptyMessage(2);
							}
					}else{
						//返回非200错误提示
						Message msg = new Message();
						Bundle bd = new Bundle();
						msg.what = 3;
						bd.putString("msg",dongTaiData.getMsg());
						msg.setData(bd);
						handler.sendMessage(msg);
					}					
				} catch (Exception e) {
					// Any exception while parsing or reading the reply, such as malformed JSON or
					// a null result, ends in the same generic toast.
					Message msg = new Message();
					Bundle bd = new Bundle();
					msg.what = 3;
					bd.putString("msg","后台链接错误");
					msg.setData(bd);
					handler.sendMessage(msg);
				}			
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pd.dismiss();
				Message msg = new Message();
				Bundle bd = new Bundle();
				// Network errors use what 3: a toast, and the indicators stop. Volley's message is
				// null for a timeout or an error status, and a toast needs text.
				msg.what = 3;
				bd.putString("msg","网络异常");
				msg.setData(bd);
				handler.sendMessage(msg);				
			}
		});
		
		mRequestQueue.add(request);
	}	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//第一次更新
			case 1:
				// Cases 1 and 2 do the same work: the list already holds the new rows, so only a
				// redraw and the indicator stop are needed.
				gongGaoAdapter.notifyDataSetChanged();
				onLoad();
				break;
			//加载更多完成
			case 2:
				gongGaoAdapter.notifyDataSetChanged();
				onLoad();
				break;
			//错误提示
			case 3:
				Bundle bd = msg.getData();
				Toast.makeText(BanShiZhiNanActivity.this, bd.getString("msg"), Toast.LENGTH_SHORT).show();
				onLoad();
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
	public void onRefresh() {
		// The dialog is shown now and again in getGongGao; it closes only when a response or an
		// error comes back.
		pd.show();
		Handler dhandler = new Handler();
		// After 2000 ms this reloads page 1 and replaces the list. page_count becomes 1 when it
		// arrives.
		dhandler.postDelayed(new Runnable() {		
			@Override
			public void run() {
				//刷新为第一页
				getGongGao(type,1, 0);	
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		pd.show();
		Handler dhandler = new Handler();
		dhandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The first load-more asks for page 2. The counter advances only when that page
				// arrives, so a failed page is asked for again.
				getGongGao(type,page_count + 1, 1);			
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers, so requests still waiting are not sent after
		// the screen is gone.
		mRequestQueue.stop();
	}
}

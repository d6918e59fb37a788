/*
 * Shows the community's mutual-help posts in a pull-to-refresh list that is fetched page by page
 * from the server with Volley. getComHelpList builds each request, and its callbacks either
 * replace the shared comeHelps list (type 0) or append to it (type 1). They then post a what code
 * to handler, which refreshes the adapter and stops the list's refresh and load-more indicators.
 * onRefresh and onLoadMore wait 2000 ms through mHandler before asking, and returning from the
 * publish screen reloads page 1. The progress dialog pd is shown before each load and dismissed in
 * both Volley callbacks.
 */
package com.yang.xiaoqu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.adapter.ComeHelpAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.ComeHelp;
import com.yang.xiaoqu.entry.ComeHelpData;
import com.yang.xiaoqu.entry.UserInfo;
import com.yang.xiaoqu.ui.widget.XListView;
import com.yang.xiaoqu.util.PublicUtil;
import com.yang.xiaoqu.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 邻里互助
 * 
 * @ClassName: ComHelpActivity
 */
public class ComHelpActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private XListView com_help_lv;
    private RequestQueue requestQueue;
    private ProgressDialog pd;
    /**
     * Backing list handed to the adapter in initView; it is only changed in place (clear, addAll),
     * so the adapter keeps the same reference and shows the changes once notifyDataSetChanged
     * runs.
     */
    private List<ComeHelp> comeHelps;
    private ComeHelpAdapter comeHelpAdapter;
    /**
     * Number of the last page merged into the list: reset to 1 for a replacing load and raised by
     * one only after an appended page arrives.
     */
    private int page_index = 1;
    private TextView xiaoqu_name_tv;
    private List<ComeHelp> datas;
    /**
     * Used only to delay the refresh and load-more requests; replies are routed through the
     * separate handler field.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_help_ui);
        // 实例化一个请求对列。
        requestQueue = Volley.newRequestQueue(this);
        // The caller passes the user as the serializable extra "userInfo"; its community name
        // fills the title, and the same object is forwarded to the publish screen.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        xiaoqu_name_tv = (TextView) findViewById(R.id.xiaoqu_name_tv);
        xiaoqu_name_tv.setText(userInfo.getCommunity().getCommunity_name());
        pd = new ProgressDialog(this);
        comeHelps = new ArrayList<ComeHelp>();
        page_index = 1;
        initView();
        pd.setMessage("正在获取数据...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        // Not cancelable, so it stays up until one of the Volley callbacks dismisses it.
        pd.show();
        mHandler = new Handler();
        getComHelpList(page_index, 0);
        com_help_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void initView() {
        com_help_lv = (XListView) findViewById(R.id.com_help_lv);
        findViewById(R.id.setting_iv).setOnClickListener(this);
        findViewById(R.id.back_iv).setOnClickListener(this);
        comeHelpAdapter = new ComeHelpAdapter(this, comeHelps);
        com_help_lv.setAdapter(comeHelpAdapter);
        // Enables the load-more footer; both it and pull-to-refresh call back into this activity
        // through setXListViewListener.
        com_help_lv.setPullLoadEnable(true);
        com_help_lv.setXListViewListener(this);
    }

    /**
     * 获取邻里互助列表
     * 
     * @Title: getComHelpList
     * @return: void
     */
    private void getComHelpList(int page_index, final int type) {
        // Token and community id come from the stored preferences, not from userInfo; for page 3
        // the query ends with page_index=3.
        String url = PublicUtil.COM_HELP_LIST_URL + "?access_token=%s&community_id=%s&page_index=%d";
        url = String.format(url, HomeApplication.preferencesUtil.getAccessToken(),
                HomeApplication.preferencesUtil.getCommunity_id(), page_index);
        Log.i("URL", PublicUtil.COM_HELP_LIST_URL);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    // Dismissed before parsing, so a parse failure, which jumps to the catch,
                    // still removes the dialog.
                    pd.dismiss();
                    ComeHelpData comeHelpData = gson.fromJson(response, ComeHelpData.class);
                    // Only code 200 counts as success; any other code sends what=3 with the
                    // server's msg text. A 200 reply whose data is null sends no message at all.
                    if (comeHelpData.getCode() == 200) {
                        datas = comeHelpData.getData();
                        if (datas != null) {
                            if (type == 0) {
                                // A replacing load clears first so a refresh does not duplicate
                                // items already shown; inserting at index 0 of the now empty list
                                // equals a plain append.
                                comeHelps.clear();
                                comeHelps.addAll(0, datas);
                                handler.sendEmptyMessage(1);
                            } else {
                                comeHelps.addAll(datas);
                                // The qualified name is needed because the page_index parameter
                                // shadows the field; e.g. with the field at 1, a request for page
                                // 2 succeeds and the field becomes 2.
                                ComHelpActivity.this.page_index++;
                                handler.sendEmptyMessage(2);
                            }
                        }
                    } else {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        message.what = 3;
                        bundle.putString("msg", comeHelpData.getMsg());
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // A body Gson cannot parse ends here, and the exception message becomes the
                    // toast.
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    message.what = 3;
                    bundle.putString("msg", e.getMessage());
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures such as a timeout, no connection or an error status show a
                // fixed network-error text instead of a server message.
                pd.dismiss();
                Message message = new Message();
                Bundle bundle = new Bundle();
                message.what = 3;
                bundle.putString("msg", "网络异常");
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_iv:
            finish();
            break;
        case R.id.setting_iv:
            // Opens the publish screen with the same user under request code 10.
            Intent liner = new Intent(ComHelpActivity.this, ComHelpFaBuActivity.class);
            liner.putExtra("userInfo", userInfo);
            startActivityForResult(liner, 10);
            break;
        default:
            break;
        }
    }

    /**
     * what=1 follows a replacing load and what=2 an append; both refresh the adapter and stop the
     * indicators. what=3 toasts the "msg" string from the bundle and stops the indicators.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                comeHelpAdapter.notifyDataSetChanged();
                onLoad();
                break;
            case 2:
                comeHelpAdapter.notifyDataSetChanged();
                onLoad();
                break;
            case 3:
                Bundle bundle = msg.getData();
                Toast.makeText(ComHelpActivity.this, bundle.getString("msg"), Toast.LENGTH_SHORT).show();
                onLoad();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither the request code nor the result code is checked, so leaving the publish screen
        // without publishing also reloads page 1.
        page_index = 1;
        getComHelpList(page_index, 0);
    }

    /**
     * Closes both indicators, whichever of them started the load, and stamps the refresh time.
     */
    private void onLoad() {
        com_help_lv.stopRefresh();
        com_help_lv.stopLoadMore();
        com_help_lv.setRefreshTime(TimeUtil.getCurrTime());
    }

    @Override
    public void onRefresh() {
        pd.show();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                page_index = 1;
                getComHelpList(page_index, 0);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        pd.show();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The next page is asked for; page_index advances only when it arrives, so a
                // failed load-more asks for the same page again.
                getComHelpList(page_index + 1, 1);
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}

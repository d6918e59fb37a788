/*
 * Fetches a list of service links once on create, and four buttons open them in
 * WebLifeLinkActivity, each button tied to a fixed index from 0 to 3. lifeLinks stays null until a
 * reply with code 200 arrives. Clicks before then, or on an index past the end of the list, do
 * nothing. A progress dialog covers the single request and closes on success, on error or on a
 * parse failure.
 */
package com.yang.xiaoqu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.LifeLink;
import com.yang.xiaoqu.entry.LifeLinkData;
import com.yang.xiaoqu.ui.widget.MyProgressDialog;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.List;

public class LifeLinkActivity extends BaseActivity implements View.OnClickListener {
    private RequestQueue requestQueue;
    private MyProgressDialog myProgressDialog;
    /**
     * Stays null if the request fails or returns a non-200 code, since no retry is made.
     */
    private List<LifeLink> lifeLinks;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_link_ui);
        requestQueue = Volley.newRequestQueue(this);
        initView();
        getLinkData();
    }

    private void initView() {
        findViewById(R.id.go_out_check_bt).setOnClickListener(this);
        findViewById(R.id.phone_chongzhi_bt).setOnClickListener(this);
        findViewById(R.id.yuyue_guahao_bt).setOnClickListener(this);
        findViewById(R.id.weather_check_bt).setOnClickListener(this);
        findViewById(R.id.back_main_iv).setOnClickListener(this);
    }

    // 获取数据
    private void getLinkData() {
        String url = String.format(PublicUtil.LIFE_LINK_URL+"?access_token=%s",
                HomeApplication.preferencesUtil.getAccessToken());
        startProgressDialog("");
        StringRequest request = new StringRequest(Request.Method.GET,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    LifeLinkData lifeLinkData = gson.fromJson(response, LifeLinkData.class);
                    // The dialog closes before the code check, so a non-200 reply also ends the
                    // wait, with no message shown.
                    stopProgressDialog();
                    if (lifeLinkData.getCode()==200){
                        lifeLinks = lifeLinkData.getData();
                    }
                } catch (Exception e) {
                    stopProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
            }
        });
        requestQueue.add(request);
    }

    private void startProgressDialog(String str) {
        // Reuses a dialog that is already shown; stopProgressDialog clears the field so the next
        // call builds a fresh one.
        if (myProgressDialog == null) {
            myProgressDialog = MyProgressDialog.show(this, str, false, null);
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
        switch (v.getId()){
            case R.id.back_main_iv:
                finish();
                break;
            case R.id.go_out_check_bt:
                // links may not be loaded yet or the request may have failed
                if (lifeLinks == null || lifeLinks.size() <= 0) break;
                LifeLink lifeLink = lifeLinks.get(0);
                Intent intent = new Intent(this,WebLifeLinkActivity.class);
                intent.putExtra("lifelink",lifeLink);
                startActivity(intent);
                break;
            case R.id.phone_chongzhi_bt:
                if (lifeLinks == null || lifeLinks.size() <= 1) break;
                LifeLink lifeLink1 = lifeLinks.get(1);
                Intent intent1 = new Intent(this,WebLifeLinkActivity.class);
                intent1.putExtra("lifelink",lifeLink1);
                startActivity(intent1);
                break;
            case R.id.yuyue_guahao_bt:
                // Button n needs more than n links. With two links, size 2 fails the > 2 test, so
                // this button and the weather button do nothing.
                if (lifeLinks == null || lifeLinks.size() <= 2) break;
                LifeLink lifeLink2 = lifeLinks.get(2);
                Intent intent2 = new Intent(this,WebLifeLinkActivity.class);
                intent2.putExtra("lifelink",lifeLink2);
                startActivity(intent2);
                break;
            case R.id.weather_check_bt:
                if (lifeLinks == null || lifeLinks.size() <= 3) break;
                LifeLink lifeLink3 = lifeLinks.get(3);
                Intent intent3 = new Intent(this,WebLifeLinkActivity.class);
                intent3.putExtra("lifelink",lifeLink3);
                startActivity(intent3);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatchers so the link request is not processed after the activity closes.
        requestQueue.stop();
    }
}

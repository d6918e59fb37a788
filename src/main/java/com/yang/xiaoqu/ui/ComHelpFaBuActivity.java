/*
 * Lets the user publish a mutual-help request from a form prefilled with the current time, the
 * user's nickname and mobile, and an address from a location fix. onCreate shows a dialog and
 * starts the application's shared LocationClient with an option that asks for addresses.
 * MyLocationListener writes the first GPS or network fix into the address field and closes the
 * dialog. Pressing publish checks title and pay, stops location, and fabuComHelp sends the fields
 * as query parameters through Volley. Its callbacks post what=1 on success, which returns
 * RESULT_OK and finishes, or what=2 with a message to toast.
 */
package com.yang.xiaoqu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.UserInfo;
import com.yang.xiaoqu.ui.widget.MyProgressDialog;
import com.yang.xiaoqu.util.PublicUtil;
import com.yang.xiaoqu.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 邻里互助发布
 * 
 * @ClassName: ComHelpFaBuActivity
 */
public class ComHelpFaBuActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ComHelpFaBuActivity";
    private TextView date_et;
    private TextView address_et;
    private TextView zhuhu_et;
    private TextView dianhua_tv;
    private EditText zhuti_et;
    private EditText choulao_et;
    private RequestQueue requestQueue;
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    private MyProgressDialog myProgressDialog;
    /**
     * Location mode and coordinate type string applied to the client option in InitLocation.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "gcj02";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fabu_com_help_ui);
        // 实例化一个请求对列。
        requestQueue = Volley.newRequestQueue(this);
        // The user passed in as extra "userInfo" supplies the nickname, the phone and the
        // community id sent with the post.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        initView();
        startProgressDialog("定位中...");
        initLocation();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.fabu_btn).setOnClickListener(this);
        date_et = (TextView) findViewById(R.id.date_et);
        // The time shown here is read back and sent as format_time when publishing.
        date_et.setText(TimeUtil.getCurrTime());
        address_et = (EditText) findViewById(R.id.address_et);
        zhuhu_et = (TextView) findViewById(R.id.zhuhu_et);
        dianhua_tv = (TextView) findViewById(R.id.dianhua_tv);
        zhuti_et = (EditText) findViewById(R.id.zhuti_et);
        choulao_et = (EditText) findViewById(R.id.choulao_et);
        zhuhu_et.setText(userInfo.getNick_name());
        // Name and phone are filled from userInfo and read back from these views at publish time.
        dianhua_tv.setText(userInfo.getMobile());
    }

    /**
     * Creates a dialog only when none exists, so the title takes effect only at creation:
     * initLocation's second "定位中..." call just shows the dialog onCreate made, and "发布中..."
     * appears only if no locating dialog is still open.
     */
    private void startProgressDialog(String title) {
        if (myProgressDialog == null) {
            myProgressDialog = MyProgressDialog.show(ComHelpFaBuActivity.this, title, true, null);
        }
        myProgressDialog.show();
    }

    /**
     * Clearing the field lets the next startProgressDialog build a new dialog with its own title.
     */
    private void stopProgressDialog() {
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
            myProgressDialog = null;
        }
    }

    /**
     * 位置
     * 
     * @Title: initLocation
     * @return: void
     */
    private void initLocation() {
        startProgressDialog("定位中...");
        // The client is shared from the application object. This screen registers its own listener
        // on it before start, and removes it and stops the client at destroy.
        mLocationClient = ((HomeApplication) getApplication()).mLocationClient;
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        // Options are applied before start is called, so the client runs with them from the first
        // request.
        InitLocation();
        mLocationClient.start();
    }

    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);
        option.setCoorType(tempcoor);
        // With a 1000 ms scan span the listener fires repeatedly until a fix writes address_et,
        // which stops the client, so text the user types afterwards stays. The parse of "1000"
        // always succeeds, so the catch never changes span.
        int span = 1000;
        try {
            span = Integer.valueOf("1000");
        } catch (Exception e) {
        }
        option.setScanSpan(span);
        // Asks for address data, which the listener reads through getAddrStr.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    private void fabuComHelp(String title, String address, String tel, String pay, String name, String format_time) {
        // Every field goes into the query string in this order; the community id comes from
        // userInfo, while token and uid come from the stored preferences.
        String url = PublicUtil.FABU_COM_HELP_URL + "?access_token=%s&uid=%s&title=%s&address=%s&tel=%s&pay=%s&name=%s&community_id=%s&format_time=%s";
        url = String.format(url, HomeApplication.preferencesUtil.getAccessToken(), HomeApplication.preferencesUtil.getUid(), title, address, tel, pay, name,
                userInfo.getCommunity().getCommunity_id(), format_time);
        // Both callbacks end with the dialog stopped and a message sent to handler, so the screen
        // never stays blocked after a reply or a failure.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without an integer code or a msg field throws a JSONException, which
                    // the catch reports with the exception text.
                    if (jsonObject.getInt("code") == 200) {
                        handler.sendEmptyMessage(1);
                    } else {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        message.what = 2;
                        bundle.putString("msg", jsonObject.getString("msg"));
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                    // Runs right after the message is queued, so the dialog is already gone when
                    // the handler toasts or finishes.
                    stopProgressDialog();
                } catch (Exception e) {
                    stopProgressDialog();
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    message.what = 2;
                    bundle.putString("msg", e.getMessage());
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
                Message message = new Message();
                Bundle bundle = new Bundle();
                message.what = 2;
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
        case R.id.fabu_btn:
            // All values are trimmed; only title and pay must be non-empty, and the other fields
            // may be blank.
            String title = zhuti_et.getText().toString().trim();
            String address = address_et.getText().toString().trim();
            String pay = choulao_et.getText().toString().trim();
            String tel = dianhua_tv.getText().toString().trim();
            String name = zhuhu_et.getText().toString().trim();
            String format_time = date_et.getText().toString().trim();
            // Only title, name, address and pay are percent-encoded as UTF-8 here; tel and
            // format_time enter the URL as read. UTF-8 support is required of every Java platform,
            // so the catch does not run for this charset.
            try {
                title = URLEncoder.encode(title, "UTF-8");
                name = URLEncoder.encode(name, "UTF-8");
                address = URLEncoder.encode(address, "UTF-8");
                pay = URLEncoder.encode(pay, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Checked after encoding: an empty string encodes to an empty string, and input of
            // spaces only was already trimmed to empty, so a blank field is still caught.
            if (title.equals("")) {
                Toast.makeText(ComHelpFaBuActivity.this, "请输入主题", Toast.LENGTH_SHORT).show();
                return;
            }

            if (pay.equals("")) {
                Toast.makeText(ComHelpFaBuActivity.this, "请输入酬劳", Toast.LENGTH_SHORT).show();
                return;
            }
            // No fix may close the publishing dialog while the request runs.
            mLocationClient.stop();
            startProgressDialog("发布中...");
            // Runs only after both checks pass and location has been stopped.
            fabuComHelp(title, address, tel, pay, name, format_time);
            break;
        default:
            break;
        }

    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only loc types 61 and 161 write the address, once: the client then stops. Any other
            // result leaves the field as it is but still closes the dialog.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                address_et.setText(location.getAddrStr());
                mLocationClient.stop();
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                address_et.setText(location.getAddrStr());
                mLocationClient.stop();
            }
            stopProgressDialog();
        }

    }

    /**
     * what=1 finishes with RESULT_OK, after which ComHelpActivity reloads page 1; what=2 only
     * toasts the bundle's msg and leaves the form filled so the user can send it again.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                Toast.makeText(ComHelpFaBuActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case 2:
                Bundle bundle = msg.getData();
                Toast.makeText(ComHelpFaBuActivity.this, bundle.getString("msg"), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
        // The listener is removed because the client belongs to the application object and
        // outlives this screen.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
    }
}

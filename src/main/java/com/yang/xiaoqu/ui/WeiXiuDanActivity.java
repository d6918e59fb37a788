/*
 * Collects a repair order's title and content plus gallery pictures, and submits them to the
 * server in one POST request. Each picked picture is copied into the cache directory and uploaded
 * at once through addPutUploadFileRequest, and the server path it returns is appended to pics.
 * tiJiao later joins pics with commas into the query string. Every network callback reports
 * through handler. Message code 1 closes the screen, 2 shows a toast and 3 adds a thumbnail, and
 * each message first dismisses the shared ProgressDialog that upload and tiJiao showed.
 */
package com.yang.xiaoqu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.util.PublicUtil;
import com.yang.xiaoqu.util.TimeUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 填写维修单：标题、内容和图库里选的图片（逐张上传），提交后关闭
 */
public class WeiXiuDanActivity extends BaseActivity implements View.OnClickListener {

	private EditText title_et, content_et;
	private LinearLayout pic_ll;
	private RequestQueue requestQueue;
	private ProgressDialog pd;
	/**
	 * Shared ImageLoader instance, used only to fill the thumbnails added in case 3.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	// 已上传图片在服务器上的路径
	private List<String> pics = new ArrayList<String>();

	/**
	 * 1 提交成功，2 提示 msg，3 一张图片已上传（显示缩略图）
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for every message code, because both upload and tiJiao show
			// it before they queue their request.
			pd.dismiss();
			switch (msg.what) {
			case 1:
				Toast.makeText(WeiXiuDanActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(WeiXiuDanActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				ImageView iv = new ImageView(WeiXiuDanActivity.this);
				// The size is in raw pixels, not dp, so thumbnails look smaller on denser screens.
				pic_ll.addView(iv, new LinearLayout.LayoutParams(160, 160));
				// This relies on onResponse adding the path just before it sends code 3, so the
				// last entry is the picture just uploaded. The stored path is prefixed with
				// PublicUtil.IP to make the image URL.
				loader.displayImage(PublicUtil.IP + pics.get(pics.size() - 1), iv, HomeApplication.options);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixiudan_ui);
		// The queue lives as long as the activity and is stopped in onDestroy.
		requestQueue = Volley.newRequestQueue(this);
		pd = new ProgressDialog(this);
		initView();
	}

	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.add_pic_tv).setOnClickListener(this);
		findViewById(R.id.tijiao_btn).setOnClickListener(this);
		title_et = (EditText) findViewById(R.id.title_et);
		content_et = (EditText) findViewById(R.id.content_et);
		pic_ll = (LinearLayout) findViewById(R.id.pic_ll);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.add_pic_tv:
			// 详情页最多显示7张
			if (pics.size() >= 7) {
				Toast.makeText(this, "最多上传7张图片", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PublicUtil.TAKE_PICTURE_FROM_GALLERY);
			break;
		case R.id.tijiao_btn:
			// Both fields are trimmed, so input made only of spaces counts as empty.
			String title = title_et.getText().toString().trim();
			String content = content_et.getText().toString().trim();
			if (title.equals("")) {
				Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
				return;
			}
			if (content.equals("")) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
				return;
			}
			tiJiao(title, content);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns a result code other than RESULT_OK, so nothing is copied or
		// uploaded.
		if (requestCode == PublicUtil.TAKE_PICTURE_FROM_GALLERY && resultCode == RESULT_OK && data != null) {
			// 把选中的图片复制成本地文件再上传
			try {
				File file = new File(getCacheDir(), TimeUtil.getFileName());
				InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				int n;
				// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
				out.close();
				// The upload starts only after both streams are closed, so the file on disk is
				// complete. Any exception before this point shows the read-failure toast instead.
				upload(file);
			} catch (Exception e) {
				Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void upload(File file) {
		pd.setMessage("上传图片....");
		pd.show();
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", file);
		Map<String, String> params = new HashMap<String, String>();
		// The access token and uid come from the stored preferences, and the same pair is sent
		// again in tiJiao.
		params.put("access_token", HomeApplication.preferencesUtil.getAccessToken());
		params.put("uid", HomeApplication.preferencesUtil.getUid());
		addPutUploadFileRequest(PublicUtil.UPLOAD_FILE, files, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// On code 200 the data field holds the picture's server path. Any other code
					// shows the server's msg.
					if (jsonObject.getInt("code") == 200) {
						pics.add(jsonObject.getString("data"));
						handler.sendEmptyMessage(3);
					} else {
						sendMsg(jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					sendMsg(e.getMessage());
				}
			}
		}, errorListener, null);
	}

	private void tiJiao(String title, String content) {
		pd.setMessage("提交中....");
		pd.show();
		// Title and content are URI-encoded, but the joined pics are not. For example, pics
		// ["a.jpg","b.jpg"] gives pics=a.jpg,b.jpg, and an empty list gives an empty pics value.
		String url = PublicUtil.WEIXIUDAN + "?access_token=%s&uid=%s&title=%s&content=%s&pics=%s";
		url = String.format(url, HomeApplication.preferencesUtil.getAccessToken(), HomeApplication.preferencesUtil.getUid(),
				Uri.encode(title), Uri.encode(content), TextUtils.join(",", pics));
		// The request is a POST whose parameters all travel in the URL, with no body.
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("code") == 200) {
						handler.sendEmptyMessage(1);
					} else {
						sendMsg(jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					sendMsg(e.getMessage());
				}
			}
		}, errorListener);
		requestQueue.add(request);
	}

	/**
	 * Shared by the upload and the submit requests, so both kinds of network error end up as a
	 * code 2 toast.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			sendMsg(error.getMessage());
		}
	};

	/**
	 * Wraps the text in a Bundle under the key msg, which case 2 of handler reads back.
	 */
	private void sendMsg(String text) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		message.what = 2;
		bundle.putString("msg", text);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers, so no queued request is started after the screen closes.
		requestQueue.stop();
	}
}

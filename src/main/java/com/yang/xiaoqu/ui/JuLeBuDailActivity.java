/*
 * Shows one club's details from the intent, a paged comment list with pull-to-refresh and
 * load-more, and lets the user sign up or send an enquiry to the club manager. All three server
 * calls go through one Volley queue. Their callbacks either change state directly or post numbered
 * messages to handler, which redraws the list, shows toasts and closes dialogs. page_index,
 * pingLuns and the adapter are shared by the first load, refresh, load-more and the reload after
 * an enquiry. The HTML club info is parsed on a worker thread and handed back through the spanned
 * field.
 */
package com.yang.xiaoqu.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.yang.xiaoqu.adapter.PingLunAdapter;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.PingLun;
import com.yang.xiaoqu.entry.PingLunData;
import com.yang.xiaoqu.entry.UserInfo;
import com.yang.xiaoqu.entry.XiaoQuJuLuBu;
import com.yang.xiaoqu.ui.widget.MyProgressDialog;
import com.yang.xiaoqu.ui.widget.XListView;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.HtmlImageGetterUtil;
import com.yang.xiaoqu.util.PublicUtil;
import com.yang.xiaoqu.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 聚乐部详情
 */
public class JuLeBuDailActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private TextView clube_name_tv, clube_title_tv, manager_name_tv,
			free_type_tv, info_tv;
	private ImageView manager_cover_iv;
	/**
	 * The club being shown, read from the "JuLeBu" intent extra; iniView and every request read
	 * it, so the activity cannot start without that extra.
	 */
	private XiaoQuJuLuBu quJuLuBu;
	private RequestQueue requestQueue;
	/**
	 * Spinner for comment loads; it is not cancelable, so only the comment response or error
	 * callback closes it.
	 */
	private ProgressDialog pd;
	private ImageLoader loader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private LinearLayout pic_item_ll;
	private XListView pinglun_lv;
	/**
	 * The last comment page shown. Refresh and a sent enquiry reset it to 1. It advances when a
	 * load-more page arrives, so a failed or empty load-more asks for the same page again.
	 */
	private int page_index = 1;
	private PingLunAdapter pingLunAdapter;
	/**
	 * pingLuns is the list handed to the adapter and is changed in place before
	 * notifyDataSetChanged; datas holds only the page last received.
	 */
	private List<PingLun> pingLuns, datas;
	/**
	 * Created in a field initializer, so it is bound to the UI thread that builds the activity.
	 * The worker thread in iniView relies on it to reach the views. Codes: 1 first page loaded, 2
	 * page appended or empty, 3 comment load failed, 4 sign-up succeeded, 5 sign-up or enquiry
	 * failed, 6 HTML info parsed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle;
			switch (msg.what) {
			// First page or refresh: the callback has already replaced pingLuns, so only the list
			// redraws and the pull indicators stop.
			case 1:
				pingLunAdapter.notifyDataSetChanged();
				onLoad();
				break;
			// An appended or empty page. This case refreshes the list and stops the pull indicators.
			case 2:
				pingLunAdapter.notifyDataSetChanged();
				onLoad();
				break;
			// Comment load failed; the callback has already dismissed pd, so this case only shows
			// the reason and stops the indicators.
			case 3:
				bundle = msg.getData();
				Toast.makeText(JuLeBuDailActivity.this,
						bundle.getString("msg"), Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			case 4:
				stopProgressDialog();
				Toast.makeText(JuLeBuDailActivity.this, "报名成功",
						Toast.LENGTH_SHORT).show();
				break;
			// Shared failure path for sign-up and enquiry: it closes the wait dialog and shows
			// either the server's text or the exception text.
			case 5:
				bundle = msg.getData();
				stopProgressDialog();
				Toast.makeText(JuLeBuDailActivity.this,
						bundle.getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			// The worker thread assigns spanned before it sends 6, so the parsed text is ready by
			// the time this runs.
			case 6:
				info_tv.setText(spanned);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Created in onCreate on the UI thread and used only to delay refresh and load-more by 2000
	 * ms.
	 */
	private Handler mHandler;
	private MyProgressDialog myProgressDialog;
	private Dialog ziXunDialog;
	private EditText content_tv;
	/**
	 * Parsed club info, written by the worker thread in iniView and read in case 6.
	 */
	private Spanned spanned;
	private PingLunData pingLunData;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajulebu_item_ui);
		requestQueue = Volley.newRequestQueue(this);
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setMessage("加载数据中...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		quJuLuBu = (XiaoQuJuLuBu) getIntent().getSerializableExtra("JuLeBu");
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		iniView();
		// The list and adapter are built after iniView because the adapter is attached to
		// pinglun_lv, which iniView looks up.
		pingLuns = new ArrayList<PingLun>();
		pingLunAdapter = new PingLunAdapter(pingLuns, quJuLuBu.getManager_id(),
				this);
		pinglun_lv.setAdapter(pingLunAdapter);
		pinglun_lv.setXListViewListener(this);
		mHandler = new Handler();
		pd.show();
		// The initial load asks for page 1 with type 0, so the list is replaced and message 1
		// follows.
		getPingLunData(page_index, 0);
	}

	/**
	 * 获取评论信息
	 * 
	 * @param page
	 * @param type
	 */
	private void getPingLunData(int page, final int type) {
		// type 0 replaces pingLuns with the page and leaves page_index alone; any other value
		// appends and advances page_index. club_id uses %s here, so any value type formats.
		String url = String
				.format(PublicUtil.PINGLUNLIST_URL
						+ "?access_token=%s&club_id=%s&page_index=%d",
						HomeApplication.preferencesUtil.getAccessToken(),
						quJuLuBu.getClub_id(), page);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						try {
							// pd is dismissed before parsing, so even a parse failure closes it.
							pd.dismiss();
							pingLunData = gson.fromJson(response,
									PingLunData.class);
							// Any code other than 200 sends the server's msg to the UI as message
							// 3.
							if (pingLunData.getCode() == 200) {
								datas = pingLunData.getData();
								// An empty page leaves the list untouched; message 2 still stops
								// the pull indicators.
								if (datas.size() != 0) {
									if (type == 0) {
										pingLuns.clear();
										pingLuns.addAll(datas);
										handler.sendEmptyMessage(1);
									} else {
										pingLuns.addAll(datas);
										page_index++;
										handler.sendEmptyMessage(2);
									}
								} else {
									handler.sendEmptyMessage(2);
								}
							} else {
								Message message = new Message();
								Bundle bundle = new Bundle();
								message.what = 3;
								bundle.putString("msg", pingLunData.getMsg());
								message.setData(bundle);
								handler.sendMessage(message);
							}
						} catch (Exception e) {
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
					public void onErrorResponse(VolleyError arg0) {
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

	private void iniView() {
		manager_cover_iv = (ImageView) findViewById(R.id.manager_cover_iv);
		loader.displayImage(quJuLuBu.getMember_image(), manager_cover_iv,
				HomeApplication.options);
		manager_name_tv = (TextView) findViewById(R.id.manager_name_tv);
		manager_name_tv.setText(quJuLuBu.getManager_name());
		clube_name_tv = (TextView) findViewById(R.id.clube_name_tv);
		clube_name_tv.setText(quJuLuBu.getClub_name());
		free_type_tv = (TextView) findViewById(R.id.free_type_tv);
		free_type_tv.setText(quJuLuBu.getFee_type());
		clube_title_tv = (TextView) findViewById(R.id.clube_title_tv);
		clube_title_tv.setText(quJuLuBu.getTitle());
		info_tv = (TextView) findViewById(R.id.info_tv);
		// Html.fromHtml with the image getter runs on a new thread so onCreate is not held up.
		// info_tv is found before the thread starts, so case 6 can use it.
		new Thread() {
			public void run() {
				spanned = Html.fromHtml(quJuLuBu.getInfo(),
						HtmlImageGetterUtil.imageGetter, null);
				handler.sendEmptyMessage(6);
			};
		}.start();

		pinglun_lv = (XListView) findViewById(R.id.pinglun_lv);
		// Enables the footer whose pull calls onLoadMore.
		pinglun_lv.setPullLoadEnable(true);
		pic_item_ll = (LinearLayout) findViewById(R.id.pic_item_ll);
		// Every click, including the enquiry dialog's buttons, is routed to onClick by view id.
		findViewById(R.id.baoming_ll).setOnClickListener(this);
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.zixun_ll).setOnClickListener(this);
		// getPics() must not be null. An empty list adds no pictures.
		for (int i = 0; i < quJuLuBu.getPics().size(); i++) {
			View childView = LayoutInflater.from(this).inflate(
					R.layout.julebu_pic_item, null);
			ImageView pic = (ImageView) childView.findViewById(R.id.pic_iv);
			loader.displayImage(quJuLuBu.getPics().get(i), pic,
					HomeApplication.tpOptions, animateFirstListener);
			pic_item_ll.addView(childView);
		}
		// A tap opens ShowTextActivity with the raw info string, not the parsed Spanned.
		info_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.info_tv:
			Intent intent = new Intent(JuLeBuDailActivity.this,
					ShowTextActivity.class);
			intent.putExtra("msg", quJuLuBu.getInfo());
			startActivity(intent);
			break;
		case R.id.baoming_ll:
			baoMing();
			break;
		case R.id.zixun_ll:
			ziXunDialog();
			break;
		case R.id.cancel_bt:
			ziXunDialog.dismiss();
			break;
		case R.id.zixun_bt:
			String content_str = content_tv.getText().toString().trim();
			// Whitespace-only text trims to empty, so the toast shows and the dialog stays open.
			if (content_str.equals("")) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
				return;
			}
			ziXunDialog.dismiss();
			try {
				// Encoded for the query string, so "a b" becomes "a+b". If encoding throws, the
				// raw text is sent.
				content_str = URLEncoder.encode(content_str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ziXun(content_str, quJuLuBu.getManager_id());
			break;
		default:
			break;
		}
	}

	/**
	 * 显示等待Dialog
	 * 
	 * @param str
	 */
	private void startProgressDialog(String str) {
		// An existing dialog is reused with its old text. The message applies only when a new
		// dialog is made, which stopProgressDialog allows by clearing the field.
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog.show(this, str, true, null);
		}
		myProgressDialog.show();
	}

	/**
	 * 关闭等待Dialog
	 */
	private void stopProgressDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}

	/**
	 * 咨询管理员
	 * 
	 * @param content_str
	 * @param manager_id
	 */
	private void ziXun(String content_str, int manager_id) {
		startProgressDialog("发送数据...");
		// club_id and touid use %d here, so getClub_id must return an integral value, or format
		// throws IllegalFormatConversionException.
		String url = String
				.format(PublicUtil.ZIXUN_URL
						+ "?access_token=%s&club_id=%d&uid=%s&content=%s&touid=%d",
						HomeApplication.preferencesUtil.getAccessToken(),
						quJuLuBu.getClub_id(),
						HomeApplication.preferencesUtil.getUid(), content_str,
						manager_id);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// msg is read before code is checked, so a reply with no msg field
							// throws and is reported through message 5 even when code is 200.
							String msg = jsonObject.getString("msg");
							if (jsonObject.getInt("code") == 200) {
								// On success the dialog is closed directly and comments reload
								// from page 1 with type 0, so the new entry shows. page_index is
								// reset with them.
								stopProgressDialog();
								page_index = 1;
								getPingLunData(1, 0);
							} else {
								Message message = new Message();
								Bundle bundle = new Bundle();
								message.what = 5;
								bundle.putString("msg", msg);
								message.setData(bundle);
								handler.sendMessage(message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message message = new Message();
							Bundle bundle = new Bundle();
							message.what = 5;
							bundle.putString("msg", e.getMessage());
							message.setData(bundle);
							handler.sendMessage(message);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network error sends message 5 with a fixed text; case 5 then closes
						// the wait dialog.
						Message message = new Message();
						Bundle bundle = new Bundle();
						message.what = 5;
						bundle.putString("msg", "网络异常");
						message.setData(bundle);
						handler.sendMessage(message);
					}
				});
		requestQueue.add(request);
	}

	/**
	 * 报名
	 */
	private void baoMing() {
		// Sign-up sends only the token, club id and user id. Success reaches case 4 and every
		// failure reaches case 5.
		startProgressDialog("报名中...");
		String url = String.format(PublicUtil.BAOMING_URL
				+ "?access_token=%s&club_id=%s&uid=%s",
				HomeApplication.preferencesUtil.getAccessToken(),
				quJuLuBu.getClub_id(), HomeApplication.preferencesUtil.getUid());
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Same order as in ziXun: a reply missing msg is treated as a failure
							// whatever its code.
							String msg = jsonObject.getString("msg");
							if (jsonObject.getInt("code") == 200) {
								handler.sendEmptyMessage(4);
							} else {
								Message message = new Message();
								Bundle bundle = new Bundle();
								message.what = 5;
								bundle.putString("msg", msg);
								message.setData(bundle);
								handler.sendMessage(message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message message = new Message();
							Bundle bundle = new Bundle();
							message.what = 5;
							bundle.putString("msg", e.getMessage());
							message.setData(bundle);
							handler.sendMessage(message);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message message = new Message();
						Bundle bundle = new Bundle();
						message.what = 5;
						bundle.putString("msg", "网络异常");
						message.setData(bundle);
						handler.sendMessage(message);
					}
				});
		requestQueue.add(request);
	}

	/**
	 * 咨询管理员Dialog
	 */
	private void ziXunDialog() {
		// A new dialog and EditText are made on each call, so content_tv always points at the
		// field of the latest dialog.
		ziXunDialog = new Dialog(this, R.style.dialDialog);
		// Not cancelable, so only cancel_bt or a non-empty send closes it.
		ziXunDialog.setCancelable(false);
		View view = LayoutInflater.from(this).inflate(
				R.layout.zixun_dialog_ui, null);
		view.findViewById(R.id.cancel_bt).setOnClickListener(this);
		view.findViewById(R.id.zixun_bt).setOnClickListener(this);
		content_tv = (EditText) view.findViewById(R.id.content_et);
		ziXunDialog.setContentView(view);
		ziXunDialog.show();
	}

	@Override
	public void onRefresh() {
		// pd shows at once, and the request starts 2000 ms later through mHandler.
		pd.show();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// refresh restarts paging from the first page
				page_index = 1;
				getPingLunData(1, 0);
			}
		}, 2000);
	}

	private void onLoad() {
		// Both indicators are stopped whatever started the load, so one routine serves refresh and
		// load-more.
		pinglun_lv.stopRefresh();
		pinglun_lv.stopLoadMore();
		pinglun_lv.setRefreshTime(TimeUtil.getCurrTime());
	}

	@Override
	public void onLoadMore() {
		pd.show();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The next page is asked for; page_index advances only when it arrives.
				getPingLunData(page_index + 1, 1);
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers when the activity goes away, so queued requests are no
		// longer processed.
		requestQueue.stop();
	}
}

/*
 * Shows details for one service provider, passed in the intent as manager, along with its
 * category, passed as manager_type. The screen shows the category name and icon, the provider's
 * name, phone and call count, and a header image loaded from the server. The introduction HTML is
 * converted to a Spanned on a worker thread, so the image getter that runs during parsing stays
 * off the main thread. The result goes into the shared spanned field and is shown through handler
 * message 1. Tapping the introduction opens the raw HTML in another screen, and the call row dials
 * the number directly.
 */
package com.yang.xiaoqu.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.HappyManagerType;
import com.yang.xiaoqu.entry.Manager;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.HtmlImageGetterUtil;
import com.yang.xiaoqu.util.PublicUtil;

public class ManagerDailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView heander_iv;

	private ImageView iv01;

	private TextView cat_type_tv;

	private TextView called_num_tv;

	private TextView manager_name_tv;

	private TextView cat_tel_tv;

	private TextView cat_inroduce_tv;

	private ImageLoader loader = ImageLoader.getInstance();

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private Manager manager;

	private HappyManagerType manager_type;

	/**
	 * Written by the worker thread in initView and read only when message 1 arrives, which is sent
	 * after the assignment.
	 */
	private Spanned spanned;
	
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				cat_inroduce_tv.setText(spanned);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_dail_ui);
		// Both extras are required: initView dereferences manager and manager_type without null
		// checks.
		manager = (Manager) getIntent().getSerializableExtra("manager");
		manager_type = (HappyManagerType) getIntent().getSerializableExtra(
				"manager_type");

		initView();
	}

	private void initView() {
		findViewById(R.id.call_ll).setOnClickListener(this);
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.inroduce_ll).setOnClickListener(this);
		iv01 = (ImageView) findViewById(R.id.iv01);
		heander_iv = (ImageView) findViewById(R.id.heander_iv);
		cat_type_tv = (TextView) findViewById(R.id.cat_type_tv);
		manager_name_tv = (TextView) findViewById(R.id.manager_name_tv);
		cat_tel_tv = (TextView) findViewById(R.id.cat_tel_tv);
		cat_inroduce_tv = (TextView) findViewById(R.id.cat_inroduce_tv);
		called_num_tv = (TextView) findViewById(R.id.called_num_tv);

		cat_type_tv.setText(manager_type.getCat_name());

		// The category id picks the icon shown in iv01; see selectorImag for the mapping.
		selectorImag(manager_type.getCat_id());

		manager_name_tv.setText(manager.getName());

		cat_tel_tv.setText(manager.getTel());

		// 在后台线程解析介绍的 HTML（含图片），完成后交给主线程显示
		new Thread(){
			@Override
			public void run() {
				spanned=Html.fromHtml(
						manager.getIntroduce(),
					HtmlImageGetterUtil.imageGetter, null);
				handler.sendEmptyMessage(1);
			};
		}.start();
		
		called_num_tv.setText(manager.getCalled_num());

		// The manager's image path is appended to PublicUtil.IP to form the URL, and the shared
		// txOptions from HomeApplication control caching and display.
		loader.displayImage(PublicUtil.IP + manager.getImg(), heander_iv,
				HomeApplication.txOptions, animateFirstListener);
	}

	/**
	 * Maps category ids 0 through 6 to their drawables; any other id leaves iv01 as the layout set
	 * it.
	 */
	private void selectorImag(int type) {
		switch (type) {
		case 0:
			iv01.setImageResource(R.drawable.open_close_ui);
			break;
		case 1:
			iv01.setImageResource(R.drawable.jiazheng_ui);
			break;
		case 2:
			iv01.setImageResource(R.drawable.songshui_ui);
			break;
		case 3:
			iv01.setImageResource(R.drawable.kuaidi_ui);
			break;
		case 4:
			iv01.setImageResource(R.drawable.baoxian_ui);
			break;
		case 5:
			iv01.setImageResource(R.drawable.licai_ui);
			break;
		case 6:
			iv01.setImageResource(R.drawable.fangchan_ui);
			break;
		default:
			break;

		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.inroduce_ll:
			Intent intent = new Intent(ManagerDailActivity.this, ShowTextActivity.class);
			// Passes the original introduction string, so the next screen receives the HTML markup
			// rather than the parsed spanned.
			intent.putExtra("msg", manager.getIntroduce());
			startActivity(intent);
			
			break;
		case R.id.call_ll:
			// A null number makes the tap do nothing.
			if (manager.getTel() != null) {
				callPhone(manager.getTel());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 拨打电话
	 * */
	private void callPhone(String phoneName) {
		// ACTION_CALL places the call without a dialer confirmation step, which requires the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phoneName));
		startActivity(intent);
	}
}

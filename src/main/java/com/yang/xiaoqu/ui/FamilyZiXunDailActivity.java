/*
 * Shows the HTML content of a ZiXun passed in the intent under "zixun". initView parses it on a
 * worker thread with HtmlImageGetterUtil's image getter, then message 1 lets the main-thread
 * handler put the result in content_tv.
 */
package com.yang.xiaoqu.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.yang.xiaoqu.R;
import com.yang.xiaoqu.entry.ZiXun;
import com.yang.xiaoqu.util.HtmlImageGetterUtil;

public class FamilyZiXunDailActivity extends BaseActivity implements View.OnClickListener {

	private ZiXun ziXun;
	private TextView content_tv;
	private Spanned spanned;
	
	/**
	 * Runs on the main looper, so content_tv is only set here, after the worker thread has written
	 * spanned.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				content_tv.setText(spanned);
				break;

			default:
				break;
			}
		};
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_zixun_dail_ui);
		ziXun = (ZiXun)getIntent().getSerializableExtra("zixun");
		initView();
	}
	
	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		content_tv = (TextView)findViewById(R.id.content_tv);
		
		new Thread() {
			public void run() {
				spanned = Html.fromHtml(ziXun.getContent(), HtmlImageGetterUtil.imageGetter, null);
				handler.sendEmptyMessage(1);
			}
		}.start();		
	}

	@Override
	public void onClick(View v) {
		// Only back_iv has this listener, so any click closes the screen.
		finish();
		
	}

}

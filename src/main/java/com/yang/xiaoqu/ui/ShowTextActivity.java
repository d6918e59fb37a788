package com.yang.xiaoqu.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.yang.xiaoqu.R;
import com.yang.xiaoqu.util.HtmlImageGetterUtil;

/**
 * Shows the text or HTML passed in the intent under the key "msg".
 */
public class ShowTextActivity extends BaseActivity implements View.OnClickListener {

	private TextView content_tv;
	private Spanned spanned;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			content_tv.setText(spanned);
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_text_ui);
		findViewById(R.id.back_iv).setOnClickListener(this);
		content_tv = (TextView) findViewById(R.id.content_tv);
		final String msg = getIntent().getStringExtra("msg");
		// HTML is parsed off the main thread, because its images are fetched.
		new Thread() {
			public void run() {
				spanned = Html.fromHtml(msg, HtmlImageGetterUtil.imageGetter, null);
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}

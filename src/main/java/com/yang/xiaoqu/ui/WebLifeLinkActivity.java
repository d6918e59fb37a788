/*
 * Opens a life link, passed as the "lifelink" extra, in a WebView with JavaScript enabled and the
 * link's name as the title; the back button closes the screen.
 */
package com.yang.xiaoqu.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yang.xiaoqu.R;
import com.yang.xiaoqu.entry.LifeLink;

/**
 * 在WebView中打开生活链接，需要"lifelink"
 */
public class WebLifeLinkActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_life_link_ui);
		// The extra must be present, because lifeLink is dereferenced for both the title and the
		// URL.
		LifeLink lifeLink = (LifeLink) getIntent().getSerializableExtra("lifelink");
		findViewById(R.id.back_iv).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(lifeLink.getName());
		WebView link_wv = (WebView) findViewById(R.id.link_wv);
		link_wv.getSettings().setJavaScriptEnabled(true);
		// 页面内的跳转留在本界面
		link_wv.setWebViewClient(new WebViewClient());
		link_wv.loadUrl(lifeLink.getUrl());
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}

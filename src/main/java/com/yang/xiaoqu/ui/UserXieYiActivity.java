/*
 * Displays a static user agreement layout; its back button, the only view given a click listener,
 * closes the screen.
 */
package com.yang.xiaoqu.ui;

import android.os.Bundle;
import android.view.View;

import com.yang.xiaoqu.R;

/**
 * 用户协议
 *
 */
public class UserXieYiActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_xieyi_ui);
		findViewById(R.id.back_iv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}

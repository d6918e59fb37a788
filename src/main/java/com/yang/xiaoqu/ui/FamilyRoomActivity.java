/*
 * Menu screen whose three buttons open JDExampleActivity, ZiXunActivity and SheJiShiListActivity;
 * the back icon closes it.
 */
package com.yang.xiaoqu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yang.xiaoqu.R;

public class FamilyRoomActivity extends BaseActivity implements
		View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_ui);
		initView();
	}

	private void initView() {
		// All four views share this activity as listener, and onClick tells them apart by id.
		findViewById(R.id.example_bt).setOnClickListener(this);
		findViewById(R.id.family_zixun_bt).setOnClickListener(this);
		findViewById(R.id.shejishi_fengcai_bt).setOnClickListener(this);
		findViewById(R.id.back_main_iv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_main_iv:
			finish();
			break;
		case R.id.example_bt:
			// The intent declared in this case stays in scope for the later cases, which each
			// assign it before starting their activity.
			Intent intent = new Intent(this, JDExampleActivity.class);
			startActivity(intent);
			break;
		case R.id.family_zixun_bt:
			intent = new Intent(this, ZiXunActivity.class);
			startActivity(intent);
			break;
		case R.id.shejishi_fengcai_bt:
			intent = new Intent(this, SheJiShiListActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}

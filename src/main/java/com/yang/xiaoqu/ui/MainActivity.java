/*
 * Hosts the main tabs: three buttons swap a fragment into main_fl, and the fourth opens the
 * nearby-shop screen as its own activity. Every fragment receives, as argument userInfo, the
 * userInfo this activity got from its intent. The activity closes itself when a child started with
 * request code REBACK returns result REBACK.
 */
package com.yang.xiaoqu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.UserInfo;
import com.yang.xiaoqu.util.PublicUtil;

/**
 * 主界面：智家、乐居、商家、我的
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ui);
		// 注册、切换小区的界面到这里就不再需要
		HomeApplication.getInstance().finishActivities();
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		findViewById(R.id.zhijia_tv).setOnClickListener(this);
		findViewById(R.id.leju_tv).setOnClickListener(this);
		findViewById(R.id.shangjia_tv).setOnClickListener(this);
		findViewById(R.id.my_tv).setOnClickListener(this);
		showFragment(new ZhiJiaFragement());
	}

	private void showFragment(Fragment fragment) {
		// Each call builds fresh arguments for a new fragment instance, so returning to a tab
		// never reuses an old fragment.
		Bundle bundle = new Bundle();
		bundle.putSerializable("userInfo", userInfo);
		fragment.setArguments(bundle);
		// replace removes whatever fragment is in main_fl, so only one tab's fragment is attached
		// at a time.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_fl, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhijia_tv:
			showFragment(new ZhiJiaFragement());
			break;
		case R.id.leju_tv:
			showFragment(new LeJuFragement());
			break;
		case R.id.shangjia_tv:
			startActivity(new Intent(this, NearShopActivity.class));
			break;
		case R.id.my_tv:
			showFragment(new MyFragement());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 基本数据里切换了城市，回到登录
		if (requestCode == PublicUtil.REBACK && resultCode == PublicUtil.REBACK) {
			finish();
		}
	}
}

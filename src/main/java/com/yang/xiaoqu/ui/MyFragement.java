/*
 * Shows the personal menu as a list backed by MyBaseAdapter and routes each tapped row position to
 * a screen. Some of those screens receive the UserInfo taken from the fragment arguments. Position
 * 0 opens the profile screen through the host activity's startActivityForResult with
 * PublicUtil.REBACK, so the result goes to the activity rather than to this fragment. Position 10
 * opens the login screen and finishes the host.
 */
package com.yang.xiaoqu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yang.xiaoqu.R;
import com.yang.xiaoqu.adapter.MyBaseAdapter;
import com.yang.xiaoqu.entry.UserInfo;
import com.yang.xiaoqu.util.PublicUtil;

public class MyFragement extends Fragment {

	private View view;

	private Activity activity;

	private ListView my_lv;

	private UserInfo userInfo;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The fragment must be created with an arguments bundle containing userInfo; without
		// arguments this line throws.
		userInfo = (UserInfo) getArguments().getSerializable("userInfo");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the root element's layout params are not resolved against
		// the container.
		view = inflater.inflate(R.layout.my_fragement_ui, null);
		initView();
		return view;
	}

	private void initView() {
		my_lv = (ListView) view.findViewById(R.id.my_lv);
		MyBaseAdapter baseAdapter = new MyBaseAdapter(activity);
		my_lv.setAdapter(baseAdapter);
		my_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent;
				// Row positions are hard-coded and must match the adapter's row order; positions
				// above 10 do nothing.
				switch (arg2) {
				case 0:
					intent = new Intent(activity, UserInfoActivity.class);
					intent.putExtra("userInfo", userInfo);
					activity.startActivityForResult(intent, PublicUtil.REBACK);
					break;
				case 1:
					intent = new Intent(activity, WuYeGongGaoActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(activity, WuYeGuanLiActivity.class);
					intent.putExtra("userInfo", userInfo);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(activity, YezhuLiuYanListActivity.class);
					intent.putExtra("userInfo", userInfo);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(activity, WeiXiuFuWuActivity.class);
					intent.putExtra("userInfo", userInfo);
					startActivity(intent);
					break;
				case 5:
					intent = new Intent(activity, NearPhoneActivity.class);
					startActivity(intent);
					break;
				case 6:
					intent = new Intent(activity, GouWuCheActivity.class);
					startActivity(intent);
					break;
				case 7:
					intent = new Intent(activity, MyOrderListActivity.class);
					startActivity(intent);
					break;
				case 8:
					intent = new Intent(activity, MyClubListActivity.class);
					startActivity(intent);
					break;
				case 9:

					intent = new Intent(activity, UserXieYiActivity.class);
					startActivity(intent);
					break;
				case 10:
					intent = new Intent(activity, LoginActivity.class);
					startActivity(intent);
					// Finishing the host removes it from the back stack, so pressing back on the
					// login screen does not return to this menu.
					activity.finish();
					break;

				default:
					break;
				}
			}
		});
	}
}

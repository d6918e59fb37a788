/*
 * Shows a grid of shortcuts and starts one activity for each grid position from 0 to 8. onAttach
 * reads the UserInfo stored under "userInfo" in the fragment arguments. Positions 2 to 5, 7 and 8
 * forward it, while positions 0, 1 and 6 start their screens without it.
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
import android.widget.GridView;

import com.yang.xiaoqu.R;
import com.yang.xiaoqu.adapter.ZhiJiaGriveAdapter;
import com.yang.xiaoqu.entry.UserInfo;

public class ZhiJiaFragement extends Fragment {
	private GridView zhijia_gv;
	private View view;
	private Activity activity;
	private UserInfo userInfo;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Requires arguments to be set before the fragment is attached: with none, getArguments()
		// returns null and this call throws.
		userInfo = (UserInfo) getArguments().getSerializable("userInfo");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so the root view does not get layout params from the
		// container.
		view = inflater.inflate(R.layout.zhijia_fragment_ui, null);
		initView();
		return view;
	}

	private void initView() {
		zhijia_gv = (GridView) view.findViewById(R.id.zhijia_gv);
		ZhiJiaGriveAdapter adapter = new ZhiJiaGriveAdapter(activity);
		zhijia_gv.setAdapter(adapter);
		zhijia_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each grid position maps to one activity, so position 7 opens
				// YezhuLiuYanListActivity with userInfo. A position outside 0 to 8 matches no case
				// and does nothing.
				switch (position) {
				case 0:
					// 小区动态
					Intent intent0 = new Intent(activity,
							XiaoQuDongTaiActivity.class);
					startActivity(intent0);
					break;
				case 1:
					// 物业公告
					Intent intent1 = new Intent(activity,
							WuYeGongGaoActivity.class);
					startActivity(intent1);
					break;
				case 2:
					// 物业管理
					Intent intent2 = new Intent(activity,
							WuYeGuanLiActivity.class);
					intent2.putExtra("userInfo", userInfo);
					startActivity(intent2);
					break;
				case 3:
					// 维修服务
					Intent intent3 = new Intent(activity,
							WeiXiuFuWuActivity.class);
					intent3.putExtra("userInfo", userInfo);
					startActivity(intent3);
					break;
				case 4:
					// 社区互助
					Intent intent4 = new Intent(activity,
							ComHelpActivity.class);
					intent4.putExtra("userInfo", userInfo);
					startActivity(intent4);
					break;
				case 5:
					// 小区圈子
					Intent intent5 = new Intent(activity,
							QuanZiActivity.class);
					intent5.putExtra("userInfo", userInfo);
					startActivity(intent5);
					break;
				case 6:
					// 附近电话
					Intent intent6 = new Intent(activity,
							NearPhoneActivity.class);
					startActivity(intent6);
					break;
				case 7:
					// 业主留言
					Intent intent7 = new Intent(activity,
							YezhuLiuYanListActivity.class);
					intent7.putExtra("userInfo", userInfo);
					startActivity(intent7);
					break;
				case 8:
					// 俱乐部
					Intent intent8 = new Intent(activity,
							JuLeBuActivity.class);
					intent8.putExtra("userInfo", userInfo);
					startActivity(intent8);
					break;
				}
			}
		});
	}

}

/*
 * Shows a grid whose first four positions open service screens, passing on the user info read from
 * the fragment's arguments. The host activity saved in onAttach is used for the adapter and for
 * every intent.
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
import com.yang.xiaoqu.adapter.LeJuGriveAdapter;
import com.yang.xiaoqu.entry.UserInfo;

public class LeJuFragement extends Fragment {

	private Activity activity;
	private GridView leju_gv;
	private View view;
	private UserInfo userInfo;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The arguments must hold a "userInfo" entry; if the fragment has no argument bundle, this
		// throws during attach.
		userInfo = (UserInfo) getArguments().getSerializable("userInfo");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.leju_fragement_ui, null);
		initView();
		return view;
	}

	private void initView() {
		leju_gv = (GridView) view.findViewById(R.id.leju_gv);
		LeJuGriveAdapter griveAdapter = new LeJuGriveAdapter(activity);
		leju_gv.setAdapter(griveAdapter);
		leju_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map to fixed screens. Only position 0 leaves out userInfo, and any
				// position past 3 does nothing.
				switch (position) {
				case 0:
					Intent intent = new Intent(activity,
							BanShiZhiNanActivity.class);
					startActivity(intent);
					break;
				case 1:
					Intent familyIntent = new Intent(activity,
							FamilyRoomActivity.class);
					familyIntent.putExtra("userInfo", userInfo);
					startActivity(familyIntent);
					break;
				case 2:
					Intent happyIntent = new Intent(activity,
							HappyManagerActivity.class);
					happyIntent.putExtra("userInfo", userInfo);
					startActivity(happyIntent);
					break;
				case 3:
					Intent lifeLIntent = new Intent(activity,LifeLinkActivity.class);
					lifeLIntent.putExtra("userInfo",userInfo);
					startActivity(lifeLIntent);
					break;
				}
			}
		});
	}
}

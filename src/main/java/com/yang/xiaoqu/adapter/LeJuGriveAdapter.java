/*
 * Feeds an AdapterView a fixed set of entries held in two parallel static arrays. getCount follows
 * the name array, and getView inflates a new item layout for every position, then sets that
 * position's icon and name in it; nothing is loaded or changed at run time.
 */
package com.yang.xiaoqu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yang.xiaoqu.R;

/**
 * 乐居的四个入口，顺序与 LeJuFragement 的 switch 一致。
 */
public class LeJuGriveAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Names and icons pair up by index, so both arrays must keep equal length and order.
	 */
	private static String[] leju_names = {"办事指南", "家装", "幸福管家", "生活链接"};
	private static int[] leju_icons = {R.drawable.banshi_zhinan_btn, R.drawable.family_btn,
			R.drawable.happy_manager_btn, R.drawable.life_link_btn};

	public LeJuGriveAdapter(Activity activity) {
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return leju_names.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.main_activity_item, null);
		((ImageView) view.findViewById(R.id.iv_main_icon)).setImageResource(leju_icons[position]);
		((TextView) view.findViewById(R.id.tv_main_name)).setText(leju_names[position]);
		return view;
	}
}

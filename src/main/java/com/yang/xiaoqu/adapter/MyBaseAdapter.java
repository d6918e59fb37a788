/*
 * Supplies a fixed menu of eleven entries, each a label from names shown with the drawable at the
 * same index in icons. getView inflates a new my_listview_item row on every call and never reuses
 * convertView. Position 10 shows exit_bt and hides the ll layout, and every other position hides
 * exit_bt. getItem returns the position itself, not a data object.
 */
package com.yang.xiaoqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yang.xiaoqu.R;

public class MyBaseAdapter extends BaseAdapter {
	/**
	 * names and icons are matched by index. getCount uses names.length, so an icons array shorter
	 * than names would throw ArrayIndexOutOfBoundsException in getView.
	 */
	private String[] names={"我的基本数据","我的通知","我应交的费用","我的留言","我的维修单","我的常用电话","我的购物车","我的订单","我的俱乐部","用户协议","退出"};
	private int[] icons = {R.drawable.base_data_icon,R.drawable.action_icon,R.drawable.yingjiao_feiyong_icon,R.drawable.my_liuyan_icon,R.drawable.my_weixiudan_icon,R.drawable.my_phone,R.drawable.my_weixiudan_icon,R.drawable.my_weixiudan_icon,R.drawable.my_weixiudan_icon,R.drawable.my_weixiudan_icon,R.drawable.my_weixiudan_icon};
	private LayoutInflater inflater;
	public MyBaseAdapter(Context context) {
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return names.length;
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
		// Every row is freshly inflated, so hiding ll for position 10 cannot carry over to another
		// row. That is why the else branch only has to set bu.
		View view=inflater.inflate(R.layout.my_listview_item, null);
		ImageView icon=(ImageView)view.findViewById(R.id.my_item_iv);
		TextView my_item_tv=(TextView) view.findViewById(R.id.my_item_tv);
		LinearLayout ll=(LinearLayout)view.findViewById(R.id.ll);
		TextView bu=(TextView) view.findViewById(R.id.exit_bt);
		icon.setImageResource(icons[position]);
		my_item_tv.setText(names[position]);
		// The index 10 is written into the code and matches the last of the eleven names;
		// inserting a menu entry means changing this number.
		if (position==10) {
			bu.setVisibility(View.VISIBLE);
			ll.setVisibility(View.GONE);
		}else {
			bu.setVisibility(View.GONE);
		}
		return view;
	}

}

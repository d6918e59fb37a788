/*
 * Adapts a list of XiaoQu entries to rows that show the community name, and marks one row as
 * chosen. The chosen index lives in selectedPosition and is set from outside. getView compares
 * each row's position to it, so a change appears only when rows are redrawn, for example after
 * notifyDataSetChanged.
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
import com.yang.xiaoqu.entry.XiaoQu;

import java.util.List;

/**
 * 小区列表适配器，高亮选中的小区
 */
public class XiaoQuAdapter extends BaseAdapter {
	private List<XiaoQu> xiaoQus;
	private LayoutInflater inflater;
	private Context context;
	private ViewHolder holder;

	/**
	 * 标记当前下标
	 */
	private int selectedPosition = -1;// 选中的位置

	public XiaoQuAdapter(List<XiaoQu> xiaoQus, Context context) {
		this.xiaoQus = xiaoQus;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return xiaoQus.size();
	}

	@Override
	public Object getItem(int position) {
		return xiaoQus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView city_tv;
		ImageView selector_iv;
		LinearLayout ll_bg;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Only stores the index; with -1 no row matches, so nothing is highlighted. The caller redraws
	 * the list itself for the new state to show.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.dingwei_city_item_ui, null);
			holder.selector_iv = (ImageView) convertView
					.findViewById(R.id.selector_iv);
			holder.city_tv = (TextView) convertView.findViewById(R.id.city_tv);
			holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.city_tv.setText(xiaoQus.get(position).getCommunity_name() + "");
		// 设置选中
		if (selectedPosition == position) {
			// Background and marker are set in both branches because a recycled row keeps whatever
			// state the row it last showed had set.
			holder.ll_bg.setBackgroundResource(R.color.gray09);
			holder.selector_iv.setVisibility(View.VISIBLE);
		} else {
			// 设置非选中
			holder.ll_bg.setBackgroundResource(R.color.white);
			// INVISIBLE keeps the marker's space reserved in the layout, unlike GONE.
			holder.selector_iv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}

/*
 * Lists community entries as rows showing each name, highlighting at most one row chosen through
 * the selected position. Callers set the position and then refresh the list, so getView repaints
 * the gray background and marker on the matching row and a white background with a hidden marker
 * on every other row.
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

public class CityAdapter extends BaseAdapter {
	private ViewHolder holder;
	private Context context;
	private List<XiaoQu> xiaoQus;
	private LayoutInflater inflater;

	/**
	 * Index of the highlighted row; the starting value -1 matches no position, so no row is
	 * highlighted until one is set.
	 */
	private int selectedPosition = -1;// 选中的位置

	public CityAdapter(List<XiaoQu> xiaoQus, Context context) {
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

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Only stores the index; rows repaint after the caller notifies the adapter of a change.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and reused, with the holder kept in the tag so the view lookups
		// are not repeated.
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
		// Concatenating with an empty string prints "null" instead of throwing when the name is
		// missing.
		holder.city_tv.setText("" + xiaoQus.get(position).getCommunity_name());
		// Both branches set the background and the visibility, so a reused row never keeps a
		// previous highlight.
		if (selectedPosition == position) {
			holder.ll_bg.setBackgroundResource(R.color.gray09);
			holder.selector_iv.setVisibility(View.VISIBLE);
		} else {
			holder.ll_bg.setBackgroundResource(R.color.white);
			holder.selector_iv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView selector_iv;
		TextView city_tv;
		LinearLayout ll_bg;
	}
}

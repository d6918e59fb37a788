/*
 * Lists fee records by id, date and amount, and highlights one row in gray by its selected
 * position. The caller sets the position and refreshes the list; the amount shown depends on each
 * record's state.
 */
package com.yang.xiaoqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yang.xiaoqu.R;
import com.yang.xiaoqu.entry.Feel;

import java.util.List;

public class FeelAdapter extends BaseAdapter {
	private List<Feel> feels;
	private ViewHolder holder;
	private Context context;

	/**
	 * Index of the gray row; the starting value -1 matches no position.
	 */
	private int selectedPosition = -1;// 选中的位置

	public FeelAdapter(Context context, List<Feel> feels) {
		this.context = context;
		this.feels = feels;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return feels.size();
	}

	@Override
	public Object getItem(int position) {
		return feels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Each new row is inflated from the stored context; recycled rows reuse their holder.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fee_list_item_ui, null);

			holder = new ViewHolder();
			holder.fee_id = (TextView) convertView.findViewById(R.id.fee_id);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.fee_tv = (TextView) convertView.findViewById(R.id.fee_tv);
			holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fee_id.setText(feels.get(position).getId());
		// Only state "0" shows the stored fee. A blank fee gives "￥0.00" and a fee of "35.5" gives
		// "￥35.5"; any other state gives "￥0.00". A null state or fee throws.
		if (feels.get(position).getState().equals("0")) {
			if (feels.get(position).getFee().trim().equals("")) {
				holder.fee_tv.setText("￥0.00");
			} else {
				holder.fee_tv.setText("￥" + feels.get(position).getFee());
			}
		} else {
			holder.fee_tv.setText("￥0.00");
		}

		holder.time_tv.setText(feels.get(position).getDate());
		// Both branches set a background, so a reused row loses any old highlight.
		if (selectedPosition == position) {
			holder.ll_bg.setBackgroundResource(R.color.gray09);
		} else {
			holder.ll_bg.setBackgroundResource(R.color.white);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView fee_id;
		TextView time_tv;
		TextView fee_tv;
		LinearLayout ll_bg;
	}
}

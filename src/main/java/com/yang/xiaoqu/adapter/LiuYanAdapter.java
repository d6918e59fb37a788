/*
 * Shows YeZhuLiuYan entries as liuyan_item_ui rows, each holding the entry's content and its
 * formatted time. Rows are reused through a ViewHolder saved as the view's tag, so inflating and
 * the child lookups happen only for fresh rows.
 */
package com.yang.xiaoqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yang.xiaoqu.R;
import com.yang.xiaoqu.entry.YeZhuLiuYan;
import com.yang.xiaoqu.util.TimeUtil;

import java.util.List;

public class LiuYanAdapter extends BaseAdapter {
	private List<YeZhuLiuYan> liuYans;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private Context context;
	public LiuYanAdapter(List<YeZhuLiuYan> liuYans,Context context) {
		this.liuYans=liuYans;
		this.context=context;
		inflater= LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return liuYans.size();
	}

	@Override
	public Object getItem(int position) {
		return liuYans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No recycled view means a fresh row is inflated and its holder is built; otherwise the
		// tagged holder is reused.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = inflater.inflate(R.layout.liuyan_item_ui, null);
			holder.content_tv=(TextView) convertView.findViewById(R.id.content_tv);
			holder.time_tv=(TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		holder.content_tv.setText(liuYans.get(position).getContent());
		// Formats with TimeUtil.changeDateTimer, the same method HuaTiAdapter uses, so both lists
		// pass their datelines through one formatter.
		String time=TimeUtil.changeDateTimer(liuYans.get(position).getDateline());
		holder.time_tv.setText(time);
		return convertView;
	}
	private class ViewHolder{
		TextView content_tv,time_tv;
	}

}

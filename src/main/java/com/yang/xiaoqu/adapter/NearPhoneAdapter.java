/*
 * Binds NearPhone entries to near_phone_item_ui rows, each showing an icon, a name and a number.
 * The constructor keeps one LayoutInflater taken from the context. getView reuses recycled rows
 * through the ViewHolder tag and then sets all three views again. The icon loads from the entry's
 * picture address exactly as given, with no prefix added, using HomeApplication.txOptions and the
 * shared first-display listener.
 */
package com.yang.xiaoqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.NearPhone;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;

import java.util.List;

public class NearPhoneAdapter extends BaseAdapter {
	private List<NearPhone> nearPhones;
	private LayoutInflater inflater;
	/**
	 * Scratch reference reassigned on each getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;
	private ImageLoader loader=ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener=new AnimateFirstDisplayListener();
	/**
	 * The list is kept by reference and read again on every getCount and getView call. After
	 * changing it, the caller has to notify the widget so the row count and the rows stay in step.
	 */
	public NearPhoneAdapter(Context context,List<NearPhone> nearPhones) {
		this.nearPhones=nearPhones;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return nearPhones.size();
	}

	@Override
	public Object getItem(int position) {
		return nearPhones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing convertView leads to inflating and the three lookups. A recycled row
		// supplies its holder from the tag.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = inflater.inflate(R.layout.near_phone_item_ui, null);
			holder.phone_iv=(ImageView) convertView.findViewById(R.id.phone_iv);
			holder.phone_name_tv=(TextView) convertView.findViewById(R.id.phone_name_tv);
			holder.phone_number_tv=(TextView) convertView.findViewById(R.id.phone_number_tv);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		holder.phone_name_tv.setText(nearPhones.get(position).getName());
		holder.phone_number_tv.setText(nearPhones.get(position).getNumber());
		loader.displayImage(nearPhones.get(position).getPic(), holder.phone_iv, HomeApplication.txOptions, animateFirstListener);
		return convertView;
	}
	private class ViewHolder{
		TextView phone_name_tv,phone_number_tv;
		ImageView phone_iv;
	}
}

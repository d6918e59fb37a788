/*
 * Binds Manager entries to manager_list_item_ui rows showing an avatar, a name and a phone number.
 * getView takes a LayoutInflater from the stored context each time it builds a fresh row. Recycled
 * rows reuse the ViewHolder saved as their tag. The avatar address is PublicUtil.IP followed by
 * the image path from the entry, and it loads with HomeApplication.txOptions through the shared
 * ImageLoader.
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
import com.yang.xiaoqu.entry.Manager;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.List;

public class ManagerListAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader loader=ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener=new AnimateFirstDisplayListener();
	private List<Manager> managers;
	/**
	 * Scratch reference that holds the holder of the row currently being bound.
	 */
	private ViewHolder holder;
		public ManagerListAdapter(Context context, List<Manager> managers){
			this.context=context;
			this.managers=managers;
		}
		@Override
		public int getCount() {
			return managers.size();
		}
		@Override
		public Object getItem(int position) {
			return managers.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated and tagged with a new holder only when nothing is recycled.
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.manager_list_item_ui, null);
				holder.heander_iv=(ImageView) convertView.findViewById(R.id.heander_iv);
				holder.manager_name=(TextView) convertView.findViewById(R.id.manager_name);
				holder.manager_phone_number=(TextView) convertView.findViewById(R.id.manager_phone_number);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			// The address is built by string concatenation, so a null getImg() yields the prefix
			// followed by the text "null" rather than an exception at this point.
			loader.displayImage(PublicUtil.IP+managers.get(position).getImg(), holder.heander_iv, HomeApplication.txOptions, animateFirstListener);
			holder.manager_name.setText(managers.get(position).getName());
			holder.manager_phone_number.setText(managers.get(position).getTel());
			return convertView;
		}
		private class ViewHolder{
			private TextView manager_name,manager_phone_number;
			ImageView heander_iv;
		}
}

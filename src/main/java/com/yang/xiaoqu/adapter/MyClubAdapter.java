/*
 * Binds MyClub entries to myclub_item_ui rows showing the manager name, club name, title, activity
 * text and fee type. Rows are reused through a ViewHolder stored as the view's tag, and every text
 * view is set again on each bind. getView only sets text; no image is loaded.
 */
package com.yang.xiaoqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.entry.MyClub;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;

import java.util.List;

public class MyClubAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader loader=ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener=new AnimateFirstDisplayListener();
	private List<MyClub> myClubs;
	/**
	 * Scratch reference reassigned in each getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;
		public MyClubAdapter(Context context,List<MyClub> myClubs){
			this.context=context;
			this.myClubs=myClubs;
		}
		@Override
		public int getCount() {
			return myClubs.size();
		}
		@Override
		public Object getItem(int position) {
			return myClubs.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflating and the five findViewById lookups happen only when no recycled row is
			// given.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.myclub_item_ui, null);
				holder=new ViewHolder();
				holder.manage_name=(TextView) convertView.findViewById(R.id.manage_name);
				holder.club_name=(TextView) convertView.findViewById(R.id.club_name);
				holder.title=(TextView) convertView.findViewById(R.id.title);
				holder.action_tv=(TextView) convertView.findViewById(R.id.action_tv);
				holder.fee_type_tv=(TextView) convertView.findViewById(R.id.fee_type_tv);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			MyClub myClub=myClubs.get(position);
			holder.manage_name.setText(myClub.getManager_name());
			holder.club_name.setText(myClub.getClub_name());
			holder.title.setText(myClub.getTitle());
			// The value is trimmed only for the test. A value of only spaces, such as "  ", counts
			// as empty and shows the placeholder "暂无活动", while any other value is shown untrimmed.
			// getOptions() must not be null. Both branches set action_tv, so a recycled row never
			// keeps old activity text.
			if (myClub.getOptions().trim().equals("")) {
				holder.action_tv.setText("暂无活动");
			}else {
				holder.action_tv.setText(myClub.getOptions());
			}
			holder.fee_type_tv.setText(myClub.getFee_type());
			return convertView;
		}
		private class ViewHolder{
			TextView manage_name,club_name,title,action_tv,fee_type_tv;
		}
}

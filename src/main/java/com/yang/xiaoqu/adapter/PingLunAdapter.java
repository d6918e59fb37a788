/*
 * Feeds a list widget with PingLun entries, each bound into a recycled pinglun_item_ui row. The
 * manager_id passed to the constructor is compared, as text, with each entry's to_uid to choose
 * how the content is shown. A match shows the to_ll block with the to nick name and the content
 * and hides from_content_tv; any other entry shows the content in from_content_tv and hides to_ll.
 * Both branches set both visibilities, so a reused row never carries the layout of the entry it
 * showed before. Avatars load through the shared image loader with txOptions.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.PingLun;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;

import java.util.List;

public class PingLunAdapter extends BaseAdapter {

	private List<PingLun> pingLuns;
	private ViewHolder holder;
	private LayoutInflater inflater;
	/**
	 * Kept as an int and turned into text for each row, e.g. 7 becomes "7", which has to equal
	 * to_uid exactly, so "07" or " 7" would not match.
	 */
	private int manager_id;
	private ImageLoader loader = ImageLoader.getInstance();
	private AnimateFirstDisplayListener displayListener = new AnimateFirstDisplayListener();
	public PingLunAdapter(List<PingLun> pingLuns,int manager_id,Context context){
		this.pingLuns = pingLuns;
		inflater = LayoutInflater.from(context);
		this.manager_id = manager_id;
	}
	@Override
	public int getCount() {
		return pingLuns.size();
	}

	@Override
	public Object getItem(int position) {
		return pingLuns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(R.layout.pinglun_item_ui, null);
			holder = new ViewHolder();
			holder.header_item_iv = (ImageView) convertView.findViewById(R.id.header_item_iv);
			holder.nick_name_tv = (TextView) convertView.findViewById(R.id.nick_name_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.huifu_tv = (TextView) convertView.findViewById(R.id.huifu_tv);
			holder.from_content_tv = (TextView) convertView.findViewById(R.id.from_content_tv);
			holder.to_ll = (LinearLayout) convertView.findViewById(R.id.to_ll);
			holder.to_content_tv = (TextView) convertView.findViewById(R.id.to_content_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		PingLun lun = pingLuns.get(position);
		// Called for every row, which also replaces the image that a recycled view still showed.
		loader.displayImage(lun.getCover(), holder.header_item_iv, HomeApplication.txOptions, displayListener);
		holder.nick_name_tv.setText(lun.getNick_name());
		if(lun.getTo_uid().equals(manager_id+"")){//对管理员的评论
			holder.to_ll.setVisibility(View.VISIBLE);
			holder.from_content_tv.setVisibility(View.GONE);
			holder.huifu_tv.setText(lun.getTo_nick_name());
			holder.to_content_tv.setText(lun.getContent());
		}else{
			holder.to_ll.setVisibility(View.GONE);
			holder.from_content_tv.setVisibility(View.VISIBLE);
			holder.from_content_tv.setText(lun.getContent());
		}
		// The time text is taken already formatted from the entry, and no conversion happens here.
		holder.time_tv.setText(lun.getFormat_time());
		return convertView;
	}
	
	private class ViewHolder {
		ImageView header_item_iv;
		TextView nick_name_tv;
		TextView time_tv;
		TextView huifu_tv;
		TextView from_content_tv;
		LinearLayout to_ll;
		TextView to_content_tv;
	}
}

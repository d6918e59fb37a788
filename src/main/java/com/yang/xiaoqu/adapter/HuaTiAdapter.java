/*
 * Binds a list of PingLun entries to huati_pinglun_item_ui rows, one row per entry. getView builds
 * a row and its ViewHolder only when no recycled view is passed in, keeps the holder as the view's
 * tag, then fills the time, content, avatar and name for the entry at that position. The avatar
 * loads asynchronously through the shared ImageLoader singleton with HomeApplication.txOptions. An
 * entry whose uid equals the uid in HomeApplication.preferencesUtil gets the fixed label "我" in
 * blue01 instead of its nick name.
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
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.PingLun;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.TimeUtil;

import java.util.List;

public class HuaTiAdapter extends BaseAdapter {
	private List<PingLun> pingLuns;
	private LayoutInflater inflater;
	/**
	 * Scratch reference reassigned on every getView call; it only points at the holder of the row
	 * being bound at that moment and carries no state between rows.
	 */
	private ViewHolder holder;
	private ImageLoader loader=ImageLoader.getInstance();
	private AnimateFirstDisplayListener displayListener=new AnimateFirstDisplayListener();
	private Context context;
	public HuaTiAdapter(List<PingLun> pingLuns,Context context) {
		this.pingLuns=pingLuns;
		inflater=LayoutInflater.from(context);
		this.context=context;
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
		// A null convertView means there is no row to reuse, so a new one is inflated and its
		// child views looked up once; otherwise the holder saved with setTag is read back, which
		// skips the findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.huati_pinglun_item_ui, null);
			holder=new ViewHolder();
			holder.come_header_iv=(ImageView) convertView.findViewById(R.id.come_header_iv);
			holder.name_tv=(TextView) convertView.findViewById(R.id.name_tv);
			holder.pinglun_time_tv=(TextView) convertView.findViewById(R.id.pinglun_time_tv);
			holder.content_tv=(TextView) convertView.findViewById(R.id.content_tv);
			holder.lou_num_tv=(TextView) convertView.findViewById(R.id.lou_num_tv);
			holder.huifu_tv=(TextView) convertView.findViewById(R.id.huifu_tv);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		PingLun pingLun=pingLuns.get(position);
		// The dateline goes through TimeUtil.changeDateTimer before display; the raw value is
		// never shown.
		holder.pinglun_time_tv.setText(TimeUtil.changeDateTimer(pingLun.getDateline()));
		holder.content_tv.setText(pingLun.getContent());
		loader.displayImage(pingLun.getCover(), holder.come_header_iv, HomeApplication.txOptions, displayListener);
		// Both branches set the text and the colour, so a recycled row never keeps the previous
		// entry's name or colour. getUid() must not be null, because equals is called on it.
		if (pingLun.getUid().equals(HomeApplication.preferencesUtil.getUid())) {
			holder.name_tv.setText("我");
			holder.name_tv.setTextColor(context.getResources().getColor(R.color.blue01));
		}else {
			holder.name_tv.setText(pingLun.getNick_name());
			holder.name_tv.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}
	private class ViewHolder{
		ImageView come_header_iv;
		TextView name_tv,pinglun_time_tv,content_tv,lou_num_tv,huifu_tv;
	}

}

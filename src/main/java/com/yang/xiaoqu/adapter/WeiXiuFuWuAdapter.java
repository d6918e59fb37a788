/*
 * Binds JuLeBu entries into recycled weixiu_list_item_ui rows showing a time, a title and a
 * handled state. getView caches the four child views in a ViewHolder kept as the row tag. It
 * converts each entry's dateline with TimeUtil.changeDateTime before showing it, and picks the
 * icon, label and text color from the state field. Colors are looked up through the constructor's
 * context on every bind.
 */
package com.yang.xiaoqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yang.xiaoqu.R;
import com.yang.xiaoqu.entry.JuLeBu;
import com.yang.xiaoqu.util.TimeUtil;

import java.util.List;

public class WeiXiuFuWuAdapter extends BaseAdapter {
	private List<JuLeBu> juLeBus;
	private ViewHolder holder;
	private Context context;
	private LayoutInflater inflater;
	
	public WeiXiuFuWuAdapter(Context context,List<JuLeBu> juLeBus){
		this.juLeBus = juLeBus;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return juLeBus.size();
	}

	@Override
	public Object getItem(int position) {
		return juLeBus.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.weixiu_list_item_ui, null);
			holder.weixiu_time_tv = (TextView) convertView.findViewById(R.id.weixiu_time_tv);
			holder.weixiu_yuanyin_tv = (TextView) convertView.findViewById(R.id.weixiu_yuanyin_tv);
			holder.chuli_iv = (ImageView) convertView.findViewById(R.id.chuli_iv);
			holder.chuli_tv = (TextView) convertView.findViewById(R.id.chuli_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		JuLeBu juleBu = juLeBus.get(position);
		// The conversion runs again on every bind, including when a row scrolls back into view.
		String time_str = TimeUtil.changeDateTime(juleBu.getDateline());
		holder.weixiu_time_tv.setText(time_str);
		holder.weixiu_yuanyin_tv.setText(juleBu.getTitle());
		// Only the exact string "0" counts as unhandled and gets weichuli_icon, the 未处理 label and
		// red03; any other value gets chuli_icon, 已处理 and green. Each branch sets all three views,
		// so a recycled row never keeps the previous entry's state.
		if(juleBu.getState().equals("0")){
			holder.chuli_iv.setImageResource(R.drawable.weichuli_icon);
			holder.chuli_tv.setText("未处理");
			holder.chuli_tv.setTextColor(context.getResources().getColor(R.color.red03));
		}else{
			holder.chuli_iv.setImageResource(R.drawable.chuli_icon);
			holder.chuli_tv.setText("已处理");
			holder.chuli_tv.setTextColor(context.getResources().getColor(R.color.green));
		}
		return convertView;
	}


	/**
	 * One instance per inflated row, reached through the view tag on later binds.
	 */
	private class ViewHolder{
		TextView weixiu_time_tv;
		TextView weixiu_yuanyin_tv;
		ImageView chuli_iv;
		TextView chuli_tv;
	}
}

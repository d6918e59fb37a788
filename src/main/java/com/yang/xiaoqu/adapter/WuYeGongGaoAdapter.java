/*
 * Feeds a list view with announcement rows built from the caller's list of XiaoQuDongTai, which
 * the adapter keeps by reference and never copies, so the owner changes that list and then calls
 * notifyDataSetChanged. Each row shows a title, a converted timestamp, a read count and a read or
 * unread icon. Recycled rows are reused through a holder stored in the view's tag.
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
import com.yang.xiaoqu.entry.XiaoQuDongTai;
import com.yang.xiaoqu.util.TimeUtil;

import java.util.List;

public class WuYeGongGaoAdapter extends BaseAdapter {
	/**
	 * The very list the caller passed in; count, order and contents are read straight from it.
	 */
	private List<XiaoQuDongTai> gongGaos;
	private HolderView holderView;
	private LayoutInflater inflater;
	private class HolderView{
		TextView title_tv,date_tv,yuedu_num;
		ImageView weidu_icon_iv;
	}
	public WuYeGongGaoAdapter(Context context, List<XiaoQuDongTai> gongGaos){
		this.gongGaos = gongGaos;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return gongGaos.size();
	}

	@Override
	public Object getItem(int position) {
		return gongGaos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its four child views are looked up once; later reuses take
		// them from the tag instead.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.gonggao_item_ui, null);
			holderView = new HolderView();
			holderView.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holderView.date_tv = (TextView) convertView.findViewById(R.id.gonggao_time_tv);
			holderView.yuedu_num = (TextView) convertView.findViewById(R.id.yuedu_num_tv);
			holderView.weidu_icon_iv = (ImageView) convertView.findViewById(R.id.weidu_icon_iv);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		//设置数据
		XiaoQuDongTai gongGao = gongGaos.get(position);
		if (gongGaos != null){
			//设置标题
			holderView.title_tv.setText(gongGao.getTitle());
			//时间戳转换
			String date_time = TimeUtil.changeTime(gongGao.getDateline());
			holderView.date_tv.setText(date_time);
			//阅读数
			if (gongGao.getView_num().trim().equals(""))
				holderView.yuedu_num.setText("0");
			else
				holderView.yuedu_num.setText(gongGao.getView_num());
			// Only the exact string 0 means unread; any other value, including an empty one, gets
			// the read icon.
			if (gongGao.getReaded().equals("0"))
				holderView.weidu_icon_iv.setImageResource(R.drawable.weidu_icon);
			else
				holderView.weidu_icon_iv.setImageResource(R.drawable.yidu_icon);
		}
		return convertView;
	}

}

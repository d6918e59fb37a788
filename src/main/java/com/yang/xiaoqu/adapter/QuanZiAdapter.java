/*
 * Fills a list widget with QuanZi categories, each row a quanzia_item_ui layout with an icon and a
 * name. getView inflates a row only when no recycled view is passed, caching its two child views
 * in a ViewHolder set as the tag. It then binds the entry at the given position. Icons load
 * asynchronously through the shared image loader with txOptions and the first-display listener.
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
import com.yang.xiaoqu.entry.QuanZi;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;

import java.util.List;

public class QuanZiAdapter extends BaseAdapter {

	private List<QuanZi> quanZis;
	private ViewHolder holder;
	private LayoutInflater layoutInflater;

	private ImageLoader loader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public QuanZiAdapter(Context context,List<QuanZi> quanZis) {
		this.quanZis = quanZis;
		layoutInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return quanZis.size();
	}

	@Override
	public Object getItem(int position) {
		return quanZis.get(position);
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
			convertView = layoutInflater.inflate(R.layout.quanzia_item_ui, null);
			holder.iv_quanzi_icon = (ImageView) convertView.findViewById(R.id.iv_quanzi_icon);
			holder.tv_quanzi_name = (TextView) convertView.findViewById(R.id.tv_quanzi_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon value goes to the loader as it stands, without the PublicUtil.IP prefix that
		// ProductAdapter adds, so it has to already be a full URI.
		loader.displayImage(quanZis.get(position).getCategory_icon(), holder.iv_quanzi_icon, HomeApplication.txOptions, animateFirstListener);
		holder.tv_quanzi_name.setText(quanZis.get(position).getCategory_name());
		return convertView;
	}
	
	/**
	 * Caches the two child views of one inflated row, reached later through the view tag.
	 */
	private class ViewHolder{
		ImageView iv_quanzi_icon;
		TextView tv_quanzi_name;
	}
	

}

/*
 * Supplies rows for a list widget from a list of NearShop entries, each shown in a
 * near_shop_item_ui layout. getView reuses the convertView the list passes back and reads its
 * cached child views from the view tag, so findViewById runs only once per inflated row. Each call
 * then binds the shop name, the logo through the shared image loader, two counts with a fallback
 * to 0, and the distance with an "m" suffix. The backing list is held by reference, so its
 * contents at the time of each call decide getCount and every row.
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
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.NearShop;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;

import java.util.List;

public class NearShopAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call and only meaningful within that call, as the holder of the
	 * row being bound.
	 */
	private ViewHolder holder;
	private List<NearShop> nearShops;
	private LayoutInflater inflater;
	/**
	 * The loader comes from getInstance, so every adapter here that calls it shares one instance.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public NearShopAdapter(Context context, List<NearShop> nearShops) {
		inflater = LayoutInflater.from(context);
		this.nearShops = nearShops;
	}

	@Override
	public int getCount() {
		return nearShops.size();
	}

	@Override
	public Object getItem(int position) {
		return nearShops.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so an item's id changes when entries before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			// Inflated with no parent, so the list does not supply layout params for the row root
			// at this point.
			convertView = inflater.inflate(R.layout.near_shop_item_ui, null);
			holder.shop_logo = (ImageView) convertView.findViewById(R.id.shop_logo);
			holder.shop_name_tv = (TextView) convertView.findViewById(R.id.shop_name_tv);
			holder.zan_number_tv = (TextView) convertView.findViewById(R.id.zan_number_tv);
			holder.call_num_tv = (TextView) convertView.findViewById(R.id.call_num_tv);
			holder.distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
			holder.near_shop_ll = (LinearLayout) convertView.findViewById(R.id.near_shop_ll);
			// The holder stays attached to the row view, so later calls that get this view back
			// skip the lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		NearShop shop = nearShops.get(position);
		holder.shop_name_tv.setText(shop.getShop_name());
		if(null!=shop.getLogo()){
			loader.displayImage(shop.getLogo(), holder.shop_logo, HomeApplication.options, animateFirstListener);
		}else{
			// a null uri clears the recycled row's logo and cancels its pending load
			loader.displayImage(null, holder.shop_logo);
		}
		// A value of only whitespace, such as "  ", trims to empty and shows "0人" instead of a
		// blank count.
		if(shop.getTuijian_numbers().trim().equals("")){
			holder.zan_number_tv.setText("0人");
		}else{
			holder.zan_number_tv.setText(shop.getTuijian_numbers()+"人");
		}
		
		if(shop.getCall_numbers().trim().equals("")){
			holder.call_num_tv.setText("0人");
		}else{
			holder.call_num_tv.setText(shop.getCall_numbers()+"人");
		}
		
		
		// The distance is shown as the entry holds it with "m" appended, e.g. 350 becomes "350m".
		holder.distance_tv.setText(shop.getDistance()+"m");
		return convertView;
	}

	private class ViewHolder{
		ImageView shop_logo;
		TextView shop_name_tv;
		TextView zan_number_tv;
		TextView call_num_tv;
		TextView distance_tv;
		LinearLayout near_shop_ll;
	}
}

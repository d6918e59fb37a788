/*
 * Binds Product entries into recycled product_item_ui rows for a list widget. getView builds a
 * ViewHolder once per inflated row and stores it as the view tag. Later calls read it back before
 * filling the picture, the name, three price fields, a sold count and two flag icons. The picture
 * URL is PublicUtil.IP with the product's stored path appended, and it is loaded through the
 * shared loader with tpOptions. The list is held by reference, so the entry returned for a
 * position is whatever the caller's list holds at that moment.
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
import com.yang.xiaoqu.entry.Product;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

	private List<Product> products;
	private ViewHolder holder;
	private LayoutInflater layoutInflater;
	private ImageLoader loader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public ProductAdapter(List<Product> products,Context context) {
		this.products = products;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.product_item_ui, null);
			holder.product_pic_iv = (ImageView) convertView.findViewById(R.id.product_pic_iv);
			holder.product_name_tv = (TextView) convertView.findViewById(R.id.product_name_tv);
			holder.discount_price_tv = (TextView) convertView.findViewById(R.id.discount_price_tv);
			holder.dicount_tv = (TextView) convertView.findViewById(R.id.dicount_tv);
			holder.yuan_price_tv = (TextView) convertView.findViewById(R.id.yuan_price_tv);
			holder.tuangou_numbers_tv = (TextView) convertView.findViewById(R.id.tuangou_numbers_tv);
			holder.songhuo_shangmen_iv = (ImageView) convertView.findViewById(R.id.songhuo_shangmen_iv);
			holder.huodao_shangmen_iv = (ImageView) convertView.findViewById(R.id.huodao_shangmen_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = products.get(position);
		// The stored picture path is appended straight to PublicUtil.IP with no separator, so any
		// slash between them has to come from one of the two values.
		loader.displayImage(PublicUtil.IP+product.getProduct_pic(), holder.product_pic_iv, HomeApplication.tpOptions, animateFirstListener);
		holder.product_name_tv.setText(product.getProduct_name());
		// The price and discount fields are set as the strings the entry holds, with no number or
		// currency formatting.
		holder.discount_price_tv.setText(product.getPrice_tuangou());
		holder.dicount_tv.setText(product.getDiscount());
		holder.yuan_price_tv.setText(product.getPrice());
		// A count of 12, for example, yields "已有12人购买".
		holder.tuangou_numbers_tv.setText("已有"+product.getTuangou_numbers()+"人购买");
		// Only the exact string "0" hides the icon; any other value, including an empty string,
		// shows it. Setting visibility in both branches keeps a recycled row from keeping the
		// previous product's state.
		if(product.getDelivery_type().equals("0")){
			holder.songhuo_shangmen_iv.setVisibility(View.GONE);
		}else{
			holder.songhuo_shangmen_iv.setVisibility(View.VISIBLE);
		}
		// The pay type follows the same rule for the second icon: "0" hides it and anything else
		// shows it.
		if(product.getPay_type().equals("0")){
			holder.huodao_shangmen_iv.setVisibility(View.GONE);
		}else{
			holder.huodao_shangmen_iv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	/**
	 * Holds one row's looked-up views, with one instance per inflated row, reached through the
	 * view tag.
	 */
	private class ViewHolder {
		ImageView product_pic_iv;
		TextView product_name_tv;
		TextView discount_price_tv;
		TextView dicount_tv;
		TextView yuan_price_tv;
		TextView tuangou_numbers_tv;
		ImageView songhuo_shangmen_iv;
		ImageView huodao_shangmen_iv;
	}
}

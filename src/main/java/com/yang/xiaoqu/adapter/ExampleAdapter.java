/*
 * Turns a list of showcase records into rows with a thumbnail, title, style, house size and total
 * price. Rows are inflated once and keep their view lookups in a holder stored as the tag. Every
 * bind overwrites all five views, so a recycled row shows only the current record.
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
import com.yang.xiaoqu.entry.JDExample;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.List;

public class ExampleAdapter extends BaseAdapter {
	private List<JDExample> jdExamples;
	private LayoutInflater inflater;
	/**
	 * Refers to the holder of the row bound most recently; getView reassigns it on every call, so
	 * it carries no state between calls.
	 */
	private ViewHolder holder;
	private ImageLoader loader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ExampleAdapter(List<JDExample> jdExamples, Context context) {
		this.jdExamples = jdExamples;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return jdExamples.size();
	}

	@Override
	public Object getItem(int position) {
		return jdExamples.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.jdexample_item_ui, null);
			holder.example_item_iv = (ImageView) convertView
					.findViewById(R.id.example_item_iv);
			holder.title_tv = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.style_tv = (TextView) convertView
					.findViewById(R.id.style_tv);
			holder.house_size_tv = (TextView) convertView
					.findViewById(R.id.house_size_tv);
			holder.house_price_tv = (TextView) convertView
					.findViewById(R.id.house_price_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JDExample jdExample = jdExamples.get(position);
		// img1 is treated as a path relative to PublicUtil.IP. For example, the path
		// "upload/a.jpg" is fetched from that prefix followed by "upload/a.jpg", so the stored
		// value has to be relative rather than a full URL.
		loader.displayImage(PublicUtil.IP + jdExample.getImg1(),
				holder.example_item_iv, HomeApplication.options,
				animateFirstListener);
		holder.title_tv.setText(jdExample.getTitle());
		holder.style_tv.setText(jdExample.getStyle());
		holder.house_size_tv.setText(jdExample.getHouse_size());
		// Size and price are shown exactly as stored, with no unit or currency added.
		holder.house_price_tv.setText(jdExample.getTotal_price());
		return convertView;
	}

	private class ViewHolder {
		ImageView example_item_iv;
		TextView title_tv;
		TextView style_tv;
		TextView house_size_tv;
		TextView house_price_tv;
	}

}

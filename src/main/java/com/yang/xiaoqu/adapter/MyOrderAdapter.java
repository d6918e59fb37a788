/*
 * Binds MyOrder entries to my_order_item_ui rows showing the shop, date, product name, unit price,
 * quantity, total, order id and product picture. Rows are reused through the ViewHolder tag, and
 * all eight views are set again on each bind, so nothing from a recycled row's previous order
 * remains. The picture address is PublicUtil.IP followed by the entry's picture path. It loads
 * with HomeApplication.options, a different option set from the txOptions the avatar lists use.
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
import com.yang.xiaoqu.entry.MyOrder;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.PublicUtil;
import com.yang.xiaoqu.util.TimeUtil;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader loader=ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener=new AnimateFirstDisplayListener();
	private List<MyOrder> orders;
	/**
	 * Scratch reference pointing at the holder of the row currently being bound.
	 */
	private ViewHolder holder;
		public MyOrderAdapter(Context context, List<MyOrder> orders){
			this.context=context;
			this.orders=orders;
		}
		@Override
		public int getCount() {
			return orders.size();
		}
		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated and its eight child views are looked up only when nothing is
			// recycled; otherwise the holder comes back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.my_order_item_ui, null);
				holder=new ViewHolder();
				holder.shop_name_tv=(TextView) convertView.findViewById(R.id.shop_name_tv);
				holder.date_tv=(TextView) convertView.findViewById(R.id.date_tv);
				holder.product_name_tv=(TextView) convertView.findViewById(R.id.product_name_tv);
				holder.price_tv=(TextView) convertView.findViewById(R.id.price_tv);
				holder.number_tv=(TextView) convertView.findViewById(R.id.number_tv);
				holder.total_price_tv=(TextView) convertView.findViewById(R.id.total_price_tv);
				holder.product_pic=(ImageView) convertView.findViewById(R.id.product_pic);
				holder.order_num = (TextView)convertView.findViewById(R.id.order_num);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			MyOrder myOrder=orders.get(position);
			holder.shop_name_tv.setText(myOrder.getShop_name());
			// Formats with TimeUtil.changeDateTime, a different method from the changeDateTimer
			// used by HuaTiAdapter and LiuYanAdapter.
			holder.date_tv.setText(TimeUtil.changeDateTime(myOrder.getDateline()));
			holder.product_name_tv.setText(myOrder.getProduct_name());
			// Price, quantity and total are each shown as the entry supplies them. Nothing here
			// computes the total from price and quantity, so the three values are displayed
			// independently.
			holder.price_tv.setText(myOrder.getPrice());
			holder.number_tv.setText(myOrder.getNumbers());
			holder.total_price_tv.setText(myOrder.getTotal());
			holder.order_num.setText(myOrder.getOrder_id());
			// The address is built by plain concatenation, so a null picture path becomes the
			// prefix followed by the text "null".
			loader.displayImage(PublicUtil.IP+myOrder.getProduct_pic(), holder.product_pic, HomeApplication.options, animateFirstListener);
			return convertView;
		}
		private class ViewHolder{
			TextView shop_name_tv,date_tv,product_name_tv,price_tv,number_tv,total_price_tv,order_num;
			ImageView product_pic;

			
		}
}

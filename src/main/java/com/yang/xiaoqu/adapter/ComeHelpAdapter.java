/*
 * Binds help-request records to list rows: an avatar loaded asynchronously through the shared
 * image loader, then nickname, title, formatted date, address, contact name, phone, payment text
 * and a status badge. Rows are inflated once and reused through the holder stored in each view's
 * tag. Every bind rewrites all fields, so no value carries over from the record a recycled row
 * showed before.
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
import com.yang.xiaoqu.entry.ComeHelp;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.TimeUtil;

import java.util.List;

public class ComeHelpAdapter extends BaseAdapter {
	private List<ComeHelp> comeHelps;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * A single loader instance is shared by the app; each display request passes the listener
	 * below with it.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ComeHelpAdapter(Context context, List<ComeHelp> comeHelps) {
		this.comeHelps = comeHelps;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return comeHelps.size();
	}

	@Override
	public Object getItem(int position) {
		return comeHelps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// View lookups run only when a row is first inflated; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.come_help_item_ui, null);
			holder.header_iv = (ImageView) convertView
					.findViewById(R.id.header_iv);
			holder.come_help_nick_name_tv = (TextView) convertView
					.findViewById(R.id.come_help_nick_name_tv);
			holder.title_tv = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.date_time_tv = (TextView) convertView
					.findViewById(R.id.date_time_tv);

			holder.adress_tv = (TextView) convertView
					.findViewById(R.id.adress_tv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.tel_tv = (TextView) convertView.findViewById(R.id.tel_tv);
			holder.pay_tv = (TextView) convertView.findViewById(R.id.pay_tv);

			holder.come_chuli_iv = (ImageView) convertView
					.findViewById(R.id.come_chuli_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ComeHelp comeHelp = comeHelps.get(position);
		// The avatar URL is used exactly as stored, with no server prefix added, and is displayed
		// with the application's txOptions rather than its general options.
		loader.displayImage(comeHelp.getMember_image(), holder.header_iv,
				HomeApplication.txOptions, animateFirstListener);
		holder.come_help_nick_name_tv.setText(comeHelp.getNick_name());
		holder.title_tv.setText(comeHelp.getTitle());

		String date_str = TimeUtil.changeDateTime(comeHelp.getDateline());
		holder.date_time_tv.setText(date_str);

		holder.adress_tv.setText(comeHelp.getAddress());
		holder.name_tv.setText(comeHelp.getName());
		holder.tel_tv.setText(comeHelp.getTel());
		holder.pay_tv.setText(comeHelp.getPay());

		// State "0" selects the weichuli_top_ui badge and any other value selects yichuli_top_ui.
		// Both branches set an image, so a recycled row never keeps its old badge. A null state
		// throws here.
		if (comeHelp.getState().equals("0")) {
			holder.come_chuli_iv.setImageResource(R.drawable.weichuli_top_ui);
		} else {
			holder.come_chuli_iv.setImageResource(R.drawable.yichuli_top_ui);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView header_iv;
		TextView come_help_nick_name_tv;
		TextView title_tv;
		TextView date_time_tv;

		TextView adress_tv;
		TextView name_tv;
		TextView tel_tv;
		TextView pay_tv;

		ImageView come_chuli_iv;
	}
}

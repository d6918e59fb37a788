/*
 * Lists SheJiShi entries in recycled shejishi_item_ui rows showing a photo, name, company and
 * phone number, with a call icon on each row. getView binds the text, loads pic1 with
 * PublicUtil.IP prefixed, and then gives the call icon a new click listener that captures this
 * row's tel. A tap runs callPhone, which starts an ACTION_CALL intent from the context given to
 * the constructor. That context is kept for the call as well as being used to build the inflater.
 */
package com.yang.xiaoqu.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.yang.xiaoqu.entry.SheJiShi;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.List;

public class SheJiShiAdapter extends BaseAdapter {

	private List<SheJiShi> sheJiShis;
	/**
	 * Held so that callPhone can start the call intent from it.
	 */
	private Context context;
	private LayoutInflater inflater;
	private HolderView holderView;
	private ImageLoader loader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public SheJiShiAdapter(Context context,List<SheJiShi> sheJiShis){
		this.sheJiShis = sheJiShis;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return sheJiShis.size();
	}

	@Override
	public Object getItem(int position) {
		return sheJiShis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.shejishi_item_ui, null);
			holderView = new HolderView();
			holderView.heander_iv = (ImageView) convertView.findViewById(R.id.heander_iv);
			holderView.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holderView.company_tv = (TextView) convertView.findViewById(R.id.company_tv);
			holderView.tel_number = (TextView) convertView.findViewById(R.id.tel_number);
			holderView.call_icon = (ImageView) convertView.findViewById(R.id.call_icon);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		SheJiShi shi = sheJiShis.get(position);
		if(shi !=null){
			holderView.name_tv.setText(shi.getName());
			holderView.company_tv.setText(shi.getCompany());
			holderView.tel_number.setText(shi.getTel());
			
			loader.displayImage(PublicUtil.IP+shi.getPic1(),
					holderView.heander_iv, HomeApplication.txOptions, animateFirstListener);
			
		}
		// The listener is replaced on every bind, so a recycled row's icon calls the number of the
		// entry it now shows, not the entry it was first built for.
		setOnClickListener(holderView,shi.getTel());
		return convertView;
	}
	/**
	 * tel is final so the anonymous listener can capture it; each call creates a new listener
	 * object.
	 */
	private void setOnClickListener(HolderView holder, final String tel) {
		holder.call_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callPhone(tel);
			}
		});
	}
	
	private class HolderView{
		ImageView heander_iv;
		TextView name_tv;
		TextView company_tv;
		TextView tel_number;
		ImageView call_icon;
	}
	
	private void callPhone(String phoneName){//拨打电话
		// A number such as "12345" becomes the URI "tel:12345"; ACTION_CALL dials without a
		// confirmation step, which Android allows only with the CALL_PHONE permission.
		Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneName));  
        context.startActivity(intent);
	}

}

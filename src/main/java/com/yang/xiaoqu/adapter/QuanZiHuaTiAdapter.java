/*
 * Shows QuanZiHuaTi topics in a list widget, one recycled quanzi_huati_item_ui row per entry with
 * cover, title, summary, nick name and dateline. getView caches the five child views in a
 * ViewHolder kept as the row tag, then binds the entry at the position. The summary is parsed as
 * HTML, with HtmlImageGetterUtil.imageGetter supplying drawables for any img tags. The other texts
 * are set unchanged, and covers load through the shared loader with txOptions.
 */
package com.yang.xiaoqu.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.QuanZiHuaTi;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.HtmlImageGetterUtil;

import java.util.List;

public class QuanZiHuaTiAdapter extends BaseAdapter {

	private List<QuanZiHuaTi> huaTis;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private ImageLoader loader = ImageLoader.getInstance();
	private AnimateFirstDisplayListener  animateFirstDisplayListener= new AnimateFirstDisplayListener();
	public QuanZiHuaTiAdapter(List<QuanZiHuaTi> huaTis,Context context){
		this.huaTis = huaTis;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return huaTis.size();
	}

	@Override
	public Object getItem(int position) {
		return huaTis.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(R.layout.quanzi_huati_item_ui, null);
			holder  = new ViewHolder();
			holder.header_iv = (ImageView) convertView.findViewById(R.id.header_iv);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.jianjie_tv = (TextView) convertView.findViewById(R.id.jianjie_tv);
			holder.fabu_name_tv  = (TextView) convertView.findViewById(R.id.fabu_name_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		QuanZiHuaTi huaTi = huaTis.get(position);
		loader.displayImage(huaTi.getCover(), holder.header_iv, HomeApplication.txOptions, animateFirstDisplayListener);
		holder.title_tv.setText(huaTi.getTitle());
		// Html.fromHtml turns markup such as "<b>x</b>" into styled text; with the null tag
		// handler, tags it does not know are skipped and only their text remains.
		holder.jianjie_tv.setText(Html.fromHtml(huaTi.getSummary(),HtmlImageGetterUtil.imageGetter , null));
		holder.fabu_name_tv.setText(huaTi.getNick_name());
		// The dateline is shown as the entry holds it, unlike WeiXiuFuWuAdapter, which runs it
		// through TimeUtil first.
		holder.time_tv.setText(huaTi.getDateline());
		return convertView;
	}
	
	private class ViewHolder{
		ImageView header_iv;
		TextView title_tv;
		TextView jianjie_tv;
		TextView fabu_name_tv;
		TextView time_tv;
	}

}

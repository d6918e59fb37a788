/*
 * Binds XiaoQuJuLuBu entries to julebu_item_ui rows, reusing recycled rows through a ViewHolder
 * kept as the view's tag. For each entry getView shows the manager's avatar, the manager and club
 * names, the title and the fee type, renders the info field as HTML, and fills up to three picture
 * slots from the entry's picture list. The avatar loads with HomeApplication.txOptions and the
 * picture slots with tpOptions. Every load goes through the shared ImageLoader singleton and this
 * adapter's one AnimateFirstDisplayListener instance.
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
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.XiaoQuJuLuBu;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.HtmlImageGetterUtil;

import java.util.List;

public class JuLeBuAdapter extends BaseAdapter {
	private List<XiaoQuJuLuBu> juLuBus;
	private LayoutInflater inflater;
	/**
	 * Scratch reference reassigned on each getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;
	private ImageLoader loader=ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener=new AnimateFirstDisplayListener();
	public JuLeBuAdapter(List<XiaoQuJuLuBu> juLuBus,Context context) {
		this.juLuBus=juLuBus;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return juLuBus.size();
	}

	@Override
	public Object getItem(int position) {
		return juLuBus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its nine child views are looked up only when nothing is
		// recycled. A reused row gets its holder back from the tag.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = inflater.inflate(R.layout.julebu_item_ui, null);
			holder.manager_cover_iv=(ImageView) convertView.findViewById(R.id.manager_cover_iv);
			holder.manager_name_tv=(TextView) convertView.findViewById(R.id.manager_name_tv);
			holder.clube_name_tv=(TextView) convertView.findViewById(R.id.clube_name_tv);
			holder.clube_title_tv=(TextView) convertView.findViewById(R.id.clube_title_tv);
			holder.info_tv=(TextView) convertView.findViewById(R.id.info_tv);
			holder.free_type_tv=(TextView) convertView.findViewById(R.id.free_type_tv);
			holder.pic01=(ImageView) convertView.findViewById(R.id.pic01);
			holder.pic02=(ImageView) convertView.findViewById(R.id.pic02);
			holder.pic03=(ImageView) convertView.findViewById(R.id.pic03);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		XiaoQuJuLuBu juLuBu=juLuBus.get(position);
		loader.displayImage(juLuBu.getMember_image(), holder.manager_cover_iv, HomeApplication.txOptions, animateFirstListener);
		holder.manager_name_tv.setText(juLuBu.getManager_name());
		holder.clube_name_tv.setText(juLuBu.getClub_name());
		holder.clube_title_tv.setText(juLuBu.getTitle());
		// Html.fromHtml turns the info markup into styled text. The source of each img tag is
		// passed to HtmlImageGetterUtil.imageGetter to get its drawable. With a null tag handler,
		// tags that Html does not support are ignored.
		holder.info_tv.setText(Html.fromHtml(juLuBu.getInfo(), HtmlImageGetterUtil.imageGetter, null));
		holder.free_type_tv.setText(juLuBu.getFee_type());
		// Picture slots fill in order. One picture goes to pic01, two go to pic01 and pic02, and
		// three or more fill all three; anything past index 2 is not shown. All three are cleared
		// first (a null uri also cancels a pending load), so a recycled row shows none of its last
		// item's pictures. getPics() must be non-null.
		loader.displayImage(null, holder.pic01);
		loader.displayImage(null, holder.pic02);
		loader.displayImage(null, holder.pic03);
		// The three size tests exclude each other, so at most one block runs. An empty list runs
		// none of them and leaves all three slots blank after the clearing above. For example, a
		// list of 5 runs only the last block and loads indexes 0, 1 and 2.
		if (juLuBu.getPics().size()==1) {
			loader.displayImage(juLuBu.getPics().get(0), holder.pic01, HomeApplication.tpOptions, animateFirstListener);
		}
		if (juLuBu.getPics().size()==2) {
			loader.displayImage(juLuBu.getPics().get(0), holder.pic01, HomeApplication.tpOptions, animateFirstListener);
			loader.displayImage(juLuBu.getPics().get(1), holder.pic02, HomeApplication.tpOptions, animateFirstListener);	
		}
		if (juLuBu.getPics().size()>2) {
			loader.displayImage(juLuBu.getPics().get(0), holder.pic01, HomeApplication.tpOptions, animateFirstListener);
			loader.displayImage(juLuBu.getPics().get(1), holder.pic02, HomeApplication.tpOptions, animateFirstListener);
			loader.displayImage(juLuBu.getPics().get(2), holder.pic03, HomeApplication.tpOptions, animateFirstListener);
		}
		return convertView;
	}
	private class ViewHolder{
		ImageView manager_cover_iv,pic01,pic02,pic03;
		TextView manager_name_tv,clube_name_tv,clube_title_tv,info_tv,free_type_tv;
	}

}

/*
 * Shows news items as rows with a picture, a title, a formatted date and HTML content whose
 * embedded images are resolved through HtmlImageGetterUtil. Each row view is inflated once and
 * carries its holder in the tag. Binding a null list entry leaves the reused row's previous
 * content unchanged.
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
import com.yang.xiaoqu.entry.XiaoQuDongTai;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.HtmlImageGetterUtil;
import com.yang.xiaoqu.util.TimeUtil;

import java.util.List;

public class DongTaiAdapter extends BaseAdapter {
	private List<XiaoQuDongTai> dongTais;
	private LayoutInflater inflater;
	private ImageLoader loader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private HolderView holderView;

	public DongTaiAdapter(Context context, List<XiaoQuDongTai> dongTais) {
		this.dongTais = dongTais;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dongTais.size();
	}

	@Override
	public Object getItem(int position) {
		return dongTais.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dongtai_item_ui, null);
			holderView = new HolderView();
			holderView.dongtai_iv = (ImageView) convertView
					.findViewById(R.id.dongtai_iv);

			holderView.title_tv = (TextView) convertView
					.findViewById(R.id.title_tv);
			holderView.date_tv = (TextView) convertView
					.findViewById(R.id.date_tv);
			holderView.content_tv = (TextView) convertView
					.findViewById(R.id.content_tv);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		XiaoQuDongTai dongTai = dongTais.get(position);
		// Null entries are skipped, so a recycled row keeps whatever it showed last and a freshly
		// inflated row stays blank.
		if (dongTai != null) {
			holderView.content_tv.setText(dongTai.getContent());
			// This HTML-rendered text replaces the plain content set on the line before, so only
			// the parsed form is shown; with a null tag handler, tags the parser does not know are
			// dropped.
			holderView.content_tv.setText(Html.fromHtml(dongTai.getContent(),
					HtmlImageGetterUtil.imageGetter, null));

			// Dates go through TimeUtil.changeTime, a different formatter from the changeDateTime
			// used for help requests.
			String date_time = TimeUtil.changeTime(dongTai.getDateline());
			holderView.date_tv.setText(date_time);

			holderView.title_tv.setText(dongTai.getTitle());
			// The picture URL is passed unmodified and uses the general options, not the avatar
			// options.
			loader.displayImage(dongTai.getPic(), holderView.dongtai_iv,
					HomeApplication.options, animateFirstListener);
		}
		return convertView;
	}

	private class HolderView {
		ImageView dongtai_iv;
		TextView title_tv;
		TextView date_tv;
		TextView content_tv;
	}
}

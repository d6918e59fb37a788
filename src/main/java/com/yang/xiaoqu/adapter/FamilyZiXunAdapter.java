/*
 * Renders information articles in the same row layout as the news list: picture, title, date and
 * HTML content. Each row is inflated once with its holder in the tag. A null entry leaves the row
 * untouched, a blank dateline shows an empty date, and the picture path is joined to PublicUtil.IP
 * before loading.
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
import com.yang.xiaoqu.entry.ZiXun;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.HtmlImageGetterUtil;
import com.yang.xiaoqu.util.PublicUtil;
import com.yang.xiaoqu.util.TimeUtil;

import java.util.List;

public class FamilyZiXunAdapter extends BaseAdapter {
	private List<ZiXun> ziXuns;
	private LayoutInflater inflater;
	private ImageLoader loader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private HolderView holderView;

	public FamilyZiXunAdapter(Context context, List<ZiXun> ziXuns) {
		this.ziXuns = ziXuns;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ziXuns.size();
	}

	@Override
	public Object getItem(int position) {
		return ziXuns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reuses dongtai_item_ui, so the view ids match those DongTaiAdapter looks up.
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
		ZiXun ziXun = ziXuns.get(position);
		if (ziXun != null) {
			// The summary set here is replaced at once by the HTML-rendered full content, so the
			// row ends up showing the content.
			holderView.content_tv.setText(ziXun.getSummary());
			holderView.content_tv.setText(Html.fromHtml(ziXun.getContent(),
					HtmlImageGetterUtil.imageGetter, null));
			String date_time = "";
			// Whitespace-only datelines are shown as empty instead of being passed to
			// TimeUtil.changeTime; a null dateline throws at trim.
			if (ziXun.getDateline().trim().equals("")) {
				date_time = "";
			} else {
				date_time = TimeUtil.changeTime(ziXun.getDateline());
			}
			holderView.date_tv.setText(date_time);

			holderView.title_tv.setText(ziXun.getTitle());

			// Unlike the news list, the picture is a relative path: "pic/1.jpg" loads from
			// PublicUtil.IP followed by "pic/1.jpg".
			loader.displayImage(PublicUtil.IP + ziXun.getPic(),
					holderView.dongtai_iv, HomeApplication.options,
					animateFirstListener);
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

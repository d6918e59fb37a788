/*
 * Base spinner adapter that shows each item of a list as a padded TextView holding
 * String.valueOf(item). Subclasses only fix the item type. refreshData replaces the whole list and
 * notifies observers, and the list drives count, items and views.
 */
package com.yang.xiaoqu.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner下拉项的基础适配器，每项显示String.valueOf(item)
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	private Context mContext;
	private List<T> mObjects = new ArrayList<T>();

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	/** selIndex不用存：选中项由Spinner自己管理 */
	public void refreshData(List<T> objects, int selIndex) {
		// Keeps the caller's list itself rather than a copy, so later changes the caller makes
		// appear after the next notify.
		mObjects = objects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// An item's id is its position.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Reuses convertView, assuming it is one of the TextViews this method created.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			// Converts 10dp to pixels. For example, a density of 2 gives 20px on each side.
			int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
		}
		tv.setText(String.valueOf(mObjects.get(pos)));
		return tv;
	}
}

/*
 * Shows cart items with checkboxes and keeps the total of the checked items' price times quantity
 * in a TextView passed in by the caller. Selection is held twice: in a static map from position to
 * flag and in each item's select flag. initDate sets both for all items, and a checkbox click
 * toggles both for one row and recomputes the total. The map is static, so creating another
 * adapter replaces it for every instance.
 */
package com.yang.xiaoqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.GouWuChe;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.HashMap;
import java.util.List;

public class GouWuCheAdapter extends BaseAdapter {
	private List<GouWuChe> gouWuChes;
	private Context context;
	private ImageLoader loader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Keyed by list position. Only positions present at the last initDate call have entries, and
	 * reading a missing one unboxes null and throws.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private TextView textView;

	public GouWuCheAdapter(Context context, List<GouWuChe> gouWuChes,
			TextView textView) {
		this.gouWuChes = gouWuChes;
		this.context = context;
		isSelected = new HashMap<Integer, Boolean>();
		this.textView = textView;
		// Must run after the map and textView are assigned, because it fills the map and writes to
		// the TextView; the cart starts fully unchecked.
		initDate(false);
	}

	/**
	 * With true, checks every item and shows the full total; with false, unchecks all items and
	 * shows "0.0". The caller refreshes the list afterwards so the checkboxes repaint.
	 */
	public void initDate(boolean isSelectAll) {
		if (isSelectAll) {
			for (int i = 0; i < gouWuChes.size(); i++) {
				gouWuChes.get(i).setSelect(true);
				getIsSelected().put(i, true);
			}
			textView.setText(getAllPrice());
		} else {
			for (int i = 0; i < gouWuChes.size(); i++) {
				gouWuChes.get(i).setSelect(false);
				getIsSelected().put(i, false);
			}
			textView.setText("0.0");
		}
	}

	@Override
	public int getCount() {
		return gouWuChes.size();
	}

	@Override
	public Object getItem(int position) {
		return gouWuChes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gouwuche_item_ui, null);
			holder = new ViewHolder();
			holder.product_iv = (ImageView) convertView
					.findViewById(R.id.product_iv);
			holder.selector_cb = (CheckBox) convertView
					.findViewById(R.id.selector_cb);
			holder.product_name_tv = (TextView) convertView
					.findViewById(R.id.product_name_tv);
			holder.product_num_tv = (TextView) convertView
					.findViewById(R.id.product_num_tv);
			holder.product_price_tv = (TextView) convertView
					.findViewById(R.id.product_price_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GouWuChe wuChe = gouWuChes.get(position);
		holder.product_name_tv.setText(wuChe.getProduct_name());
		holder.product_num_tv.setText("x" + wuChe.getNumbers());
		holder.product_price_tv.setText("￥" + wuChe.getPrice());
		loader.displayImage(PublicUtil.IP + wuChe.getProduct_pic(),
				holder.product_iv, HomeApplication.options,
				animateFirstListener);

		// A new listener is attached on every bind, so a recycled checkbox toggles the position it
		// now shows rather than the one it was inflated for.
		holder.selector_cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelected.get(position)) {
					isSelected.put(position, false);
					gouWuChes.get(position).setSelect(false);
					GouWuCheAdapter.setIsSelected(isSelected);
					textView.setText(getPrice());
				} else {
					isSelected.put(position, true);
					gouWuChes.get(position).setSelect(true);
					GouWuCheAdapter.setIsSelected(isSelected);
					textView.setText(getPrice());
				}
			}
		});
		// This runs after the listener is set; setChecked does not fire an OnClickListener, so
		// restoring the state here does not toggle it.
		holder.selector_cb.setChecked(getIsSelected().get(position));
		return convertView;
	}

	/**
	 * Sums price times quantity over checked items only. For example, "2.5" x3 and "10" x1, both
	 * checked, give 17.5, returned as "17.5". A price that is not a number throws
	 * NumberFormatException.
	 */
	private String getPrice() {
		double prices = 0;
		for (int i = 0; i < gouWuChes.size(); i++) {
			if (gouWuChes.get(i).isSelect()) {
				double price = Double.valueOf(gouWuChes.get(i).getPrice());
				prices += price * gouWuChes.get(i).getNumbers();
			}
		}
		return prices + "";
	}

	/**
	 * Computes the same sum over every item regardless of its flag; initDate uses it when all
	 * items are selected.
	 */
	private String getAllPrice() {
		double prices = 0;
		for (int i = 0; i < gouWuChes.size(); i++) {
			double price = Double.valueOf(gouWuChes.get(i).getPrice());
			prices += price * gouWuChes.get(i).getNumbers();
		}
		return prices + "";
	}

	private class ViewHolder {
		ImageView product_iv;
		CheckBox selector_cb;
		TextView product_name_tv;
		TextView product_num_tv;
		TextView product_price_tv;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		GouWuCheAdapter.isSelected = isSelected;
	}
}

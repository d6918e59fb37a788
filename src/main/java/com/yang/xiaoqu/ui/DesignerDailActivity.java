/*
 * Shows one designer's profile, passed in as the serializable extra "shejishi": name, sex,
 * position and company as text, the first of five picture paths as the header image, and all five
 * pictures in a ViewPager. Picture paths are prefixed with PublicUtil.IP and loaded by the shared
 * ImageLoader with the application's display options. The page listener writes the current
 * position as "n/5" into number_tv.
 */
package com.yang.xiaoqu.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.SheJiShi;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

public class DesignerDailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView name_tv;
	private TextView sex_tv;
	private TextView position_tv;
	private TextView company_tv;
	private TextView number_tv;
	private ImageView header_iv;
	private ViewPager viewpager;
	private List<String> pics;
	private MyPagerAdpter pagerAdapter;
	/**
	 * Shared loader instance; the header and every pager page load through it with the same
	 * first-display listener.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private SheJiShi sheJiShi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.designer_dail_ui);
		sheJiShi = (SheJiShi) getIntent().getSerializableExtra("shejishi");
		initView();
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Position is zero-based, so page index 2 shows "3/5"; the denominator is fixed at
				// 5, matching the five pictures added in initView.
				String number_str = (position + 1) + "" + "/5";
				number_tv.setText(number_str);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initView() {
		name_tv = (TextView) findViewById(R.id.name_tv);
		sex_tv = (TextView) findViewById(R.id.sex_tv);
		number_tv = (TextView) findViewById(R.id.number_tv);
		findViewById(R.id.back_iv).setOnClickListener(this);
		position_tv = (TextView) findViewById(R.id.position_tv);
		header_iv = (ImageView) findViewById(R.id.header_iv);
		company_tv = (TextView) findViewById(R.id.company_tv);
		viewpager = (ViewPager) findViewById(R.id.viewpager);

		name_tv.setText(sheJiShi.getName());
		// Sex "1" shows 男 and "2" shows 女; any other value leaves the text view as the layout set
		// it.
		if ("1".equals(sheJiShi.getSex())) {
			sex_tv.setText("男");
		} else if ("2".equals(sheJiShi.getSex())) {
			sex_tv.setText("女");
		}
		position_tv.setText(sheJiShi.getPosition());
		company_tv.setText(sheJiShi.getCompany());
		// Always five entries in the fixed order pic1 to pic5, which getCount reports to the
		// pager.
		pics = new ArrayList<String>();
		pics.add(sheJiShi.getPic1());
		pics.add(sheJiShi.getPic2());
		pics.add(sheJiShi.getPic3());
		pics.add(sheJiShi.getPic4());
		pics.add(sheJiShi.getPic5());
		// The header reuses the first picture, so the same image also appears as the pager's first
		// page.
		loader.displayImage(PublicUtil.IP + pics.get(0), header_iv,
				HomeApplication.options, animateFirstListener);

		pagerAdapter = new MyPagerAdpter(pics);
		viewpager.setAdapter(pagerAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;

		default:
			break;
		}
	}

	private class MyPagerAdpter extends PagerAdapter {

		private List<String> pics;
		private LayoutInflater inflater;

		/**
		 * Holds the activity's list itself rather than a copy, so getCount follows that list.
		 */
		public MyPagerAdpter(List<String> pics) {
			this.pics = pics;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching, then added to the pager explicitly; the returned view is
			// the key that isViewFromObject compares and destroyItem removes.
			View imageLayout = inflater.inflate(R.layout.image_item, view,
					false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image_iv);
			loader.displayImage(PublicUtil.IP + pics.get(position), imageView,
					HomeApplication.options, animateFirstListener);
			((ViewPager) view).addView(imageLayout, 0);

			return imageLayout;
		}

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader classLoader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	/**
	 * Starts a direct-dial intent whose tel: URI is built from the given number.
	 */
	private void callPhone(String phoneName) {
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phoneName));
		startActivity(intent);
	}
}

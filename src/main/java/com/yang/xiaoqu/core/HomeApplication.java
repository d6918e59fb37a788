/*
 * Sets up app-wide shared state when the process starts: a static self-reference, a preference
 * helper, a location client, the image loader and three display presets. Screens reach these
 * through static fields or getInstance(), and may register activities in a list that
 * finishActivities closes together.
 */
package com.yang.xiaoqu.core;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yang.xiaoqu.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeApplication extends Application {

	private static HomeApplication instance;
	public static SharedPreferencesUtil preferencesUtil;
	// 图片显示配置：普通图片、头像、大图
	public static DisplayImageOptions options, txOptions, tpOptions;
	// 整个应用共用的定位客户端
	public LocationClient mLocationClient;
	// 注册流程中的界面，进入主界面时一起关闭
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance() returns this object to any code that runs after onCreate.
		instance = this;
		preferencesUtil = new SharedPreferencesUtil(this);
		mLocationClient = new LocationClient(getApplicationContext());
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(this).build());
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// cloneFrom copies the memory, disk and RGB_565 settings, so the other two presets only
		// add a 60-pixel rounded displayer or EXIF orientation handling.
		txOptions = new DisplayImageOptions.Builder().cloneFrom(options)
				.displayer(new RoundedBitmapDisplayer(60)).build();
		tpOptions = new DisplayImageOptions.Builder().cloneFrom(options)
				.considerExifParams(true).build();
	}

	public static HomeApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishActivities() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}

/*
 * Shows one JuLeBu passed in the "juLeBu" extra: its title, its dateline formatted by TimeUtil,
 * its HTML content and up to seven pictures. It reuses the dongtai_dail_ui layout with the
 * dongtai_ll section hidden. A worker thread converts the HTML to a Spanned with
 * HtmlImageGetterUtil.imageGetter, stores it in spanned and posts message 1. On message 1, handler
 * sets that text on content_tv on the main thread. initImg uses the length of the pictures array
 * to decide how many ImageViews to fill.
 */
package com.yang.xiaoqu.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yang.xiaoqu.R;
import com.yang.xiaoqu.core.HomeApplication;
import com.yang.xiaoqu.entry.JuLeBu;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.HtmlImageGetterUtil;
import com.yang.xiaoqu.util.PublicUtil;
import com.yang.xiaoqu.util.TimeUtil;

/**
 * 维修服务详情
 *
 */
public class WeiXiuFuWuDailActivity extends BaseActivity implements View.OnClickListener {
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Picture slots that initImg fills in order: slot n shows pics[n-1], and a slot beyond the
	 * array length is not loaded.
	 */
	private ImageView iv01, iv02, iv03, iv04, iv05, iv06, iv07;
	private JuLeBu juLeBu;
	private TextView content_tv;
	// 文章标题
	private TextView dongtai_title_tv;
	private TextView time_tv;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Written by the worker thread in initView and read by handler. The write happens before
	 * sendEmptyMessage(1), so the handler sees the finished text.
	 */
	private Spanned spanned;
	private TextView yuedu_num_tv;
	/**
	 * Created on the main thread while the activity is built, so its messages are handled there,
	 * where content_tv may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				content_tv.setText(spanned);
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongtai_dail_ui);
		// Must be set before initView, which reads the title, dateline, content and pictures from
		// it.
		juLeBu = (JuLeBu) getIntent().getSerializableExtra("juLeBu");
		initView();
	}

	private void initView() {
		dongtai_title_tv = (TextView)findViewById(R.id.dongtai_title_tv);
		time_tv = (TextView)findViewById(R.id.time_tv);
		yuedu_num_tv = (TextView)findViewById(R.id.yuedu_num_tv);
		content_tv = (TextView)findViewById(R.id.content_tv);
		
		// The title and time are set at once; only the body waits for the worker thread.
		dongtai_title_tv.setText(juLeBu.getTitle());
		findViewById(R.id.dongtai_ll).setVisibility(View.GONE);
		iv01 = (ImageView)findViewById(R.id.iv01);
		iv02 =(ImageView)findViewById(R.id.iv02);
		iv03 =(ImageView)findViewById(R.id.iv03);
		iv04 =(ImageView)findViewById(R.id.iv04);
		iv05 =(ImageView)findViewById(R.id.iv05);
		iv06 =(ImageView)findViewById(R.id.iv06);
		iv07 =(ImageView)findViewById(R.id.iv07);
		time_tv.setText(TimeUtil.changeDateTimer(juLeBu.getDateline()));
		// Html.fromHtml runs off the main thread because the image getter is called for each img
		// tag while parsing. The result reaches content_tv only through handler.
		new Thread() {
			public void run() {
			    spanned = Html.fromHtml(juLeBu.getContent(), HtmlImageGetterUtil.imageGetter, null);
				handler.sendEmptyMessage(1);
			};
		}.start();
		findViewById(R.id.back_iv).setOnClickListener(this);
		// Runs while the HTML thread may still be working; the pictures and the body load
		// independently.
		initImg();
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

	private void initImg() {
		// Each case loads pics[0] through pics[n-1] into iv01 through the nth view, with
		// PublicUtil.IP prefixed to each path. For three pictures a, b and c, iv01 to iv03 get
		// IP+a, IP+b and IP+c. A length of 0 or more than 7 matches no case, so nothing is loaded.
		switch (juLeBu.getPics().length) {
		case 1:
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[0], iv01, HomeApplication.options,
					animateFirstListener);
			break;

		case 2:
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[0], iv01, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[1], iv02, HomeApplication.options,
					animateFirstListener);

			break;
		case 3:
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[0], iv01, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[1], iv02, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[2], iv03, HomeApplication.options,
					animateFirstListener);
			break;
			
		case 4:
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[0], iv01, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[1], iv02, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[2], iv03, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[3], iv04, HomeApplication.options,
					animateFirstListener);
			break;
			

		case 5:
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[0], iv01, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[1], iv02, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[2], iv03, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[3], iv04, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[4], iv05, HomeApplication.options,
					animateFirstListener);
			break;
			

		case 6:
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[0], iv01, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[1], iv02, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[2], iv03, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[3], iv04, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[4], iv05, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[5], iv06, HomeApplication.options,
					animateFirstListener);
			break;

		case 7:
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[0], iv01, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[1], iv02, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[2], iv03, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[3], iv04, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[4], iv05, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[5], iv06, HomeApplication.options,
					animateFirstListener);
			loader.displayImage(PublicUtil.IP + juLeBu.getPics()[6], iv07, HomeApplication.options,
					animateFirstListener);
			break;
		}
	}

}

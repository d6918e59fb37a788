/*
 * Shows one JDExample passed in the launching intent under the data key. Its HTML content is
 * rendered with inline images into a text view, and up to five pictures are loaded into fixed
 * image views. HTML parsing runs on a worker thread, and the result travels back through the
 * spanned field and message 1 to the handler, which sets the text on the main thread.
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
import com.yang.xiaoqu.entry.JDExample;
import com.yang.xiaoqu.util.AnimateFirstDisplayListener;
import com.yang.xiaoqu.util.HtmlImageGetterUtil;
import com.yang.xiaoqu.util.PublicUtil;

public class AnLiDailActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv01,iv02,iv03,iv04,iv05;
	private JDExample jdExample;
	private ImageLoader loader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private TextView content_tv;
    private Spanned spanned;
    /**
     * Created on the main thread during construction, so with no looper argument it handles
     * messages on the main looper, where views may be touched.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			case 1:
				//这里是图文混排的展示
				content_tv.setText(spanned);
				break;

			default:
				break;
			}
    	};
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anli_dail_ui);
		// initView dereferences jdExample at once, so the intent must carry a JDExample under this
		// key.
		jdExample = (JDExample) getIntent().getSerializableExtra("data");
		initView();
	}
	private void initView() {
		content_tv = (TextView) findViewById(R.id.content_tv);
		findViewById(R.id.back_iv).setOnClickListener(this);
		iv01 = (ImageView) findViewById(R.id.iv01);
		iv02 = (ImageView) findViewById(R.id.iv02);
		iv03 = (ImageView) findViewById(R.id.iv03);
		iv04 = (ImageView) findViewById(R.id.iv04);
		iv05 = (ImageView) findViewById(R.id.iv05);
		
		//图文混排
		new Thread(){
			public void run() {
				// spanned is written before the message is sent, so by the time case 1 runs it
				// holds the parsed text.
				spanned = Html.fromHtml(jdExample.getContent(), HtmlImageGetterUtil.imageGetter, null);
				handler.sendEmptyMessage(1);
		    };
		}.start();
		
		// Each picture loads only when its path is non-blank, from PublicUtil.IP followed by the
		// path: a path of "a.jpg" becomes PublicUtil.IP + "a.jpg". Blank slots are left untouched.
		if (!jdExample.getImg1().trim().equals("")){
			loader.displayImage(PublicUtil.IP+jdExample.getImg1(), iv01, HomeApplication.options, animateFirstListener);
		}
		if (!jdExample.getImg2().trim().equals("")){
			loader.displayImage(PublicUtil.IP+jdExample.getImg2(), iv02, HomeApplication.options, animateFirstListener);
		}
		if (!jdExample.getImg3().trim().equals("")){
			loader.displayImage(PublicUtil.IP+jdExample.getImg3(), iv03, HomeApplication.options, animateFirstListener);
		}
		if (!jdExample.getImg4().trim().equals("")){
			loader.displayImage(PublicUtil.IP+jdExample.getImg4(), iv04, HomeApplication.options, animateFirstListener);
		}
		if (!jdExample.getImg5().trim().equals("")){
			loader.displayImage(PublicUtil.IP+jdExample.getImg5(), iv05, HomeApplication.options, animateFirstListener);
		}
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

}

/*
 * Supplies one shared Html.ImageGetter that loads each image synchronously by prefixing its source
 * path with PublicUtil.URL. Any failure while fetching returns null, so the text renders without
 * that image.
 */
package com.yang.xiaoqu.util;

import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.InputStream;
import java.net.URL;

public class HtmlImageGetterUtil {

	public static Html.ImageGetter imageGetter= new Html.ImageGetter() { // 显示图片
		@Override
		public Drawable getDrawable(String source) { // source为图片相对于服务器的路径
			Drawable drawable = null;
			// Reads PublicUtil.URL on every call, so a later change to URL affects image loading
			// but not the endpoint constants.
			String img = PublicUtil.URL + source;
			URL url;
			try {
				url = new URL(img);
				// Blocking network I/O, so rendering HTML with this getter must not happen on
				// Android's main thread.
				InputStream is = (InputStream) url.getContent();
				drawable = Drawable.createFromStream(is, "");
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			if (drawable != null) { // 内容不是图片时为 null，与出错时一样返回 null
				// Bounds start at (20,10) and end at four times the intrinsic size; for example, a
				// 50x30 image gets bounds 20,10 to 200,120.
				drawable.setBounds(20, 10, 4 * drawable.getIntrinsicWidth(),
						4 * drawable.getIntrinsicHeight());
			}
			return drawable;
		}
	};
}

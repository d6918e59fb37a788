/*
 * Builds a title-less dialog with a spinner and a message side by side, shows it at once and
 * returns it so the caller can dismiss it later. cancelable and cancelListener decide whether the
 * back key closes it and who hears about it.
 */
package com.yang.xiaoqu.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带转圈和提示文字的等待框
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context);
	}

	public static MyProgressDialog show(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		// This must come before setContentView, because Android rejects window features once
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp in pixels. For example, a density of 3 gives 48px of padding around the row.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		// Left padding only, which keeps the text away from the spinner.
		tv.setPadding(pad, 0, 0, 0);
		tv.setText(message);
		layout.addView(tv);
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}

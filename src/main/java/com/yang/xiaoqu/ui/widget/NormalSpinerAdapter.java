/*
 * Spinner adapter for plain String items; it adds nothing to AbstractSpinerAdapter except fixing
 * the item type to String.
 */
package com.yang.xiaoqu.ui.widget;

import android.content.Context;

/**
 * 最普通用的Spinner显示管理器
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context context) {
		super(context);
	}
}

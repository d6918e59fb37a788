package com.yang.xiaoqu;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}

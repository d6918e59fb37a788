package com.yang.xiaoqu.ui;

public class NearShopActivity extends BaseActivity {
}

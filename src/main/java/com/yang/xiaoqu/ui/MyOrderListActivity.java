package com.yang.xiaoqu.ui;

public class MyOrderListActivity extends BaseActivity {
}

package com.yang.xiaoqu.ui;

public class FeeListActivity extends BaseActivity {
}

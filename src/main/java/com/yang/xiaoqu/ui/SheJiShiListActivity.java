package com.yang.xiaoqu.ui;

public class SheJiShiListActivity extends BaseActivity {
}

package com.yang.xiaoqu.ui;

public class WebLifeLinkActivity extends BaseActivity {
}

package com.yang.xiaoqu.ui;

public class LiuYanActivity extends BaseActivity {
}

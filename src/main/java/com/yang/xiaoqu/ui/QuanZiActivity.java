package com.yang.xiaoqu.ui;

public class QuanZiActivity extends BaseActivity {
}

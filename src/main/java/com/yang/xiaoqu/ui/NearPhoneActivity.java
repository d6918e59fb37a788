package com.yang.xiaoqu.ui;

public class NearPhoneActivity extends BaseActivity {
}

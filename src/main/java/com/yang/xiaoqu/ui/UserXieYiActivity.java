package com.yang.xiaoqu.ui;

public class UserXieYiActivity extends BaseActivity {
}

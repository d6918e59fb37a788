package com.yang.xiaoqu.ui;

public class UserInfoActivity extends BaseActivity {
}

package com.yang.xiaoqu.ui;

public class ShowTextActivity extends BaseActivity {
}

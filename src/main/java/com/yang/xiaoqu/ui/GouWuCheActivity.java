package com.yang.xiaoqu.ui;

public class GouWuCheActivity extends BaseActivity {
}

package com.yang.xiaoqu.ui;

public class WeiXiuDanActivity extends BaseActivity {
}

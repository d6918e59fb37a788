package com.yang.xiaoqu.ui;

public class JDExampleActivity extends BaseActivity {
}

package com.yang.xiaoqu.ui;

public class JuLeBuActivity extends BaseActivity {
}

package com.yang.xiaoqu.ui;

public class HappyManagerActivity extends BaseActivity {
}

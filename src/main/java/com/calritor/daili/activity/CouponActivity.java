package com.calritor.daili.activity;

/**
 * 领券页：以网页打开券链接（url、title）
 */
public class CouponActivity extends WebActivity {
}

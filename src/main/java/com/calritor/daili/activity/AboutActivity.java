/*
 * Shows the about screen under a translucent status bar, fills in the app version once the views
 * are found, and closes when the back icon is tapped.
 */
package com.calritor.daili.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.util.ChannelUtil;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
    private ImageView finishImage;
    private TextView versionText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        finishImage = findViewById(R.id.activity_about_finish);
        versionText = findViewById(R.id.activity_about_version);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void initData() {
        // initData runs after initView in BaseActivity.onCreate, so versionText is already found
        // here; the label is "版本 " followed by whatever ChannelUtil.getVersion returns.
        versionText.setText("版本 " + ChannelUtil.getVersion(this));
    }

    @Override
    protected void bindListeners() {
        finishImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_about_finish) {
            finish();
        }
    }
}

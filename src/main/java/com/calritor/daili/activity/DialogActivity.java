/*
 * Displays the dialog_register layout as a non-immersive screen; this class sets up no views, data
 * or listeners of its own.
 */
package com.calritor.daili.activity;

import android.os.Bundle;

import com.calritor.daili.R;

public class DialogActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public boolean isImmersive() {
        return false;
    }
}

package com.calritor.daili.view;

import android.app.Dialog;
import android.content.Context;

import com.calritor.daili.R;

/**
 * A spinner with "loading" shown while a share image is made.
 */
public class LoadingDialog2 extends Dialog {

    public LoadingDialog2(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_loading2);
    }
}

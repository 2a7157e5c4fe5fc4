/*
 * Adds nothing to ScrollView: both constructors pass straight to the parent, so it behaves exactly
 * as a plain ScrollView.
 */
package com.calritor.daili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The goods detail page's scroll container.
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

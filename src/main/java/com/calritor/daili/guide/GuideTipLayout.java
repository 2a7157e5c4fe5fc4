package com.calritor.daili.guide;

import android.content.Context;
import android.graphics.RectF;
import android.util.TypedValue;

import zhy.com.highlight.b_2;
import zhy.com.highlight.b.a_2;

public class GuideTipLayout extends a_2 {
    private Context context;

    public GuideTipLayout(Context context) {
        this.context = context;
    }

    @Override
    public void a(float rightMargin, float bottomMargin, RectF rectF, b_2.c_2 infoGravity) {
        // Both gravity fields are set on every call, whatever margins or rect come in; 40 dp gives
        // 80 px at density 2.0.
        infoGravity.b = 1.0f;
        infoGravity.a = dpToPx(context, 40);
    }

    public int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

/*
 * Places a highlight guide's tip at a fixed offset and ignores the margins and rect it is given.
 */
package com.calritor.daili.guide;

import android.content.Context;
import android.graphics.RectF;
import android.util.TypedValue;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBaseCallback;

public class GuideTipLayout extends OnBaseCallback {
    private Context context;

    public GuideTipLayout(Context context) {
        this.context = context;
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo infoGravity) {
        infoGravity.leftMargin = 1.0f;
        // The left margin is a raw 1.0; the top margin is 40dp in pixels, which is 80 at a density
        // of 2.
        infoGravity.topMargin = dpToPx(context, 40);
    }

    public int dpToPx(Context context, int dp) {
        // applyDimension returns a float, and the cast truncates it.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

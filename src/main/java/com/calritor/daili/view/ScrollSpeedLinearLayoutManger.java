/*
 * Replaces smooth scrolling with a LinearSmoothScroller whose time per pixel is fixed, so scroll
 * time grows with distance and does not depend on screen density.
 */
package com.calritor.daili.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A vertical LinearLayoutManager whose smooth scroll is slower (0.3 ms a pixel instead of the
 * default speed).
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: a 500-pixel move takes about 150 ms before the
                // scroller's own adjustments.
                return 0.3f;
            }
        };
        // Targets the requested adapter position; the scroller then finds that row and stops on
        // it.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}

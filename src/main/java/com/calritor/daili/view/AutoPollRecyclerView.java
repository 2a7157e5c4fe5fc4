/*
 * Advances a RecyclerView one row every two seconds through a Runnable that posts itself again.
 * startAutoPoll resets the row counter to zero and schedules the first tick, each tick schedules
 * the next, and detaching from the window cancels the pending tick. The counter is the only state
 * the starter and the task share.
 */
package com.calritor.daili.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that, once started, smooth-scrolls to the next row every two seconds and jumps
 * back to the first after the last.
 */
public class AutoPollRecyclerView extends RecyclerView {

    private static final long INTERVAL = 2000;
    private int position;
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
            if (count > 0) {
                // Wraps modulo the current adapter count, so with 3 rows the counter goes 1, 2, 0,
                // 1; if the adapter shrank, the result is still in range.
                position = (position + 1) % count;
                if (position == 0) {
                    // Returning to row 0 is a jump, so the list does not smooth-scroll back across
                    // every row.
                    scrollToPosition(0);
                } else {
                    smoothScrollToPosition(position);
                }
            }
            // Posts again even when the adapter is empty or missing, so polling goes on once rows
            // arrive.
            postDelayed(this, INTERVAL);
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoPoll() {
        // Any earlier tick is removed first, so repeated calls never run two chains at once.
        removeCallbacks(pollTask);
        position = 0;
        postDelayed(pollTask, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(pollTask);
        super.onDetachedFromWindow();
    }
}

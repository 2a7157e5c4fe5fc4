package com.calritor.daili.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calritor.daili.AppTestCase;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the home and goods screens' tests: pages, tabs, rows, pulls and the next screen. */
abstract class ScreenCase extends AppTestCase {

    /** The page a ViewPager shows for an adapter position (null when it is not built). */
    static View page(ViewPager pager, int position) throws Exception {
        Field f = ViewPager.LayoutParams.class.getDeclaredField("position");
        f.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (!((ViewPager.LayoutParams) child.getLayoutParams()).isDecor && f.getInt(child.getLayoutParams()) == position) {
                return child;
            }
        }
        return null;
    }

    /** The tab titles under an indicator, in order. */
    static List<View> tabs(View view) {
        List<View> out = new ArrayList<>();
        if (view instanceof ClipPagerTitleView) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(tabs(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The row at an adapter position, once laid out. */
    static View row(RecyclerView list, int position) {
        settle();
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger drag of dy pixels over a refresh layout: down pulls to refresh, up loads more. */
    static void pull(View layout, int dy) {
        settle();
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 10 : layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + dy / 2f, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /** Taps the view and returns the screen it started, checking its class. */
    static Intent tap(Activity from, View view, Class<?> opens) {
        view.performClick();
        settle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(opens.getName(), next.getComponent().getClassName());
        return next;
    }
}

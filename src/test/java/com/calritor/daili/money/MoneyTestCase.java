/*
 * Shared helpers of the money tests: seeding extra members, opening screens, finding a pager's
 * current page and the list inside it, and simulating a pull on a refresh layout. `page`, `list`
 * and `rows` chain, so a wait can poll a row count before anything has loaded. `drag` idles the
 * main looper after its touch events.
 */
package com.calritor.daili.money;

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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Helpers of the money, fans, orders and Pinduoduo tests. */
abstract class MoneyTestCase extends AppTestCase {

    /** More members invited by user 1 (as the seeded member 3, with invite rewards), for a second page of 20. */
    static void addInvitedMembers(int count) throws Exception {
        JsonArray users = table("users");
        for (int i = 0; i < count; i++) {
            // Each copy starts from the third seeded user and gets its own user id from 100 up;
            // `deepCopy` keeps the copies from sharing one object.
            JsonObject fan = users.get(2).getAsJsonObject().deepCopy();
            fan.addProperty("user_id", 100 + i);
            users.add(fan);
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String texts(Activity a) {
        return String.join("|", texts(a.getWindow().getDecorView()));
    }

    /** The class name of the activity the screen started last. */
    static String next(Activity a) {
        // Robolectric removes the Intent it returns, so a second call sees the next start or null.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The page of the pager's current item. */
    static View page(ViewPager vp) {
        try {
            // ViewPager children are not in item order, so the current page is matched through the
            // private position field of its layout params; null means that page is not attached
            // yet.
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < vp.getChildCount(); i++) {
                if (position.getInt(vp.getChildAt(i).getLayoutParams()) == vp.getCurrentItem()) {
                    return vp.getChildAt(i);
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The search is depth-first, and nested lists count only when shown, which picks the visible
     * list in a layout; a RecyclerView passed in directly is returned as is.
     */
    static RecyclerView list(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null && r.isShown()) {
                    return r;
                }
            }
        }
        return null;
    }

    static int rows(View v) {
        RecyclerView r = list(v);
        // The count is zero while there is no list or adapter yet, so count conditions can be
        // polled before loading.
        return r == null || r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
    }

    /** A finger drag on a refresh layout: up (load more) when dy < 0, down (refresh) when dy > 0. */
    static void drag(View layout, int dy) {
        RecyclerView r = list(layout);
        // Up drags first scroll the list to its end, where a pull up can load more.
        if (r != null && dy < 0) {
            r.scrollBy(0, 100000);
        }
        long t = SystemClock.uptimeMillis();
        // Up drags start at 400 so that a dy of -300 ends at 100, still on screen; down drags
        // start at 10.
        int y = dy < 0 ? 400 : 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

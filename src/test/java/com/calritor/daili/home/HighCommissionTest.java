/*
 * Exercises the high-commission screen for two accounts and for a login whose stored user record
 * has been removed. For the first account the list pages on by 2 goods and a downward pull reloads
 * page one. For the second account a blurred snapshot shows, and tapping a goods row gives an
 * upgrade toast instead of the detail. Without the record the snapshot also shows, yet the detail
 * still opens.
 */
package com.calritor.daili.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.activity.GoodsParticularsActivity;
import com.calritor.daili.activity.HighCommissionActivity;
import com.calritor.daili.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HighCommissionTest extends ScreenCase {

    private static HighCommissionActivity open(String phone) throws Exception {
        loginAs(phone);
        return open();
    }

    private static HighCommissionActivity open() {
        return Robolectric.buildActivity(HighCommissionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HighCommissionActivity.class).putExtra("title", "高佣专区")).setup().get();
    }

    @Test
    public void listPagesOnRefreshesFromPageOneAndOpensTheDetail() throws Exception {
        HighCommissionActivity high = open("13800000001");
        assertEquals("高佣专区", ((TextView) high.findViewById(R.id.activity_high_commission_title)).getText().toString());
        RecyclerView list = high.findViewById(R.id.goods_pager_rv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("室内防滑拖鞋", ((TextView) row(list, 0).findViewById(R.id.item_main_fragment_tv_short_title)).getText());

        row(list, 19);
        pull(high.findViewById(R.id.goods_pager_refreshLayout), -400);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        row(list, 0);
        // The old adapter is kept so the wait can tell a new adapter from it; either a new adapter
        // or a changed count ends the wait, and the count must then be back to 20, one page.
        RecyclerView.Adapter before = list.getAdapter();
        pull(high.findViewById(R.id.goods_pager_refreshLayout), 400);
        waitFor(() -> list.getAdapter() != before || list.getAdapter().getItemCount() != 22);
        assertEquals(20, list.getAdapter().getItemCount());

        tap(high, row(list, 0).findViewById(R.id.item_main_fragment_main), GoodsParticularsActivity.class);
    }

    @Test
    public void aSuperMemberIsToldToUpgrade() throws Exception {
        HighCommissionActivity high = open("13800000002");
        RecyclerView list = high.findViewById(R.id.goods_pager_rv);
        waitFor(() -> list.getAdapter() != null);
        waitFor(() -> high.findViewById(R.id.activity_high_commission_iv).isShown()); // the blurred snapshot
        row(list, 0).findViewById(R.id.item_main_fragment_main).performClick();
        assertEquals("请升级运营商", ShadowToast.getTextOfLatestToast());
        // No intent was queued, so the toast took the place of the detail screen.
        assertNull(shadowOf(high).getNextStartedActivity());
    }

    @Test
    public void withoutAStoredUserRecordTheListLoadsBlurredAndOpensTheDetail() throws Exception {
        loginAs("13800000001");
        // Removing the user_info preference after loginAs keeps that login step but leaves no
        // stored user record for the screen to read.
        SpUtil.remove(RuntimeEnvironment.getApplication(), "user_info");
        HighCommissionActivity high = open();
        RecyclerView list = high.findViewById(R.id.goods_pager_rv);
        waitFor(() -> high.findViewById(R.id.activity_high_commission_iv).isShown());
        tap(high, row(list, 0).findViewById(R.id.item_main_fragment_main), GoodsParticularsActivity.class);
    }
}

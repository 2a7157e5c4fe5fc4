/*
 * Robolectric tests of the fans screen, a pager of fan lists. They cover the tab counts, upgrading
 * a member, paging up to an empty next page and the level filter. Both tests reset the server
 * first because an upgrade changes its data.
 */
package com.calritor.daili.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.activity.FansActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FansTest extends MoneyTestCase {

    @Test
    public void tabsCountsUpgradeLevelFilterAndPaging() throws Exception {
        resetServer();
        loginAs("13800000001");
        FansActivity a = open(FansActivity.class, null);
        ViewPager vp = a.findViewById(R.id.activity_fans_vp);
        // The first tab lists six fans, and its header counts by level add up to the same six (3 +
        // 2 + 1).
        waitFor(() -> rows(page(vp)) == 6);
        assertTrue(String.join("|", texts(page(vp))).contains("会员：3位|超级会员：2位|运营商：1位"));

        // direct fans: an operator upgrades a member
        vp.setCurrentItem(1, false);
        waitFor(() -> rows(page(vp)) == 4);
        RecyclerView rv = list(page(vp));
        View row = null;
        // Only the list's laid-out children are searched; the last match wins, and a missing name
        // leaves `row` null.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains("赵会员")) {
                row = rv.getChildAt(i);
            }
        }
        row.findViewById(R.id.item_fans_upgrade).performClick();
        waitFor(() -> "升级成功!".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> String.join("|", texts(page(vp))).contains("会员：1位|超级会员：2位"));

        // the end of the list is told once the next page is empty
        drag(page(vp).findViewById(R.id.fans_pager_refreshLayout), -300);
        waitFor(() -> "没有更多数据啦~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, rows(page(vp)));

        // the level filter keeps the tab and shows only super members
        a.findViewById(R.id.activity_fans_ll_level).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.dialog_level_vip).performClick();
        assertEquals("超级会员", ((TextView) a.findViewById(R.id.activity_fans_tv_level)).getText().toString());
        // The filter keeps the pager on tab 1 and reloads it with only the two super members.
        waitFor(() -> vp.getCurrentItem() == 1 && rows(page(vp)) == 2);
    }

    @Test
    public void anUpgradeAfterTheSecondPageShowsTheFirstPageOnce() throws Exception {
        resetServer();
        loginAs("13800000001");
        // Twenty more invited members make the direct list 24 long: a first page of 20 and a
        // second of 4.
        addInvitedMembers(20);
        FansActivity a = open(FansActivity.class, null);
        ViewPager vp = a.findViewById(R.id.activity_fans_vp);
        vp.setCurrentItem(1, false);
        waitFor(() -> rows(page(vp)) == 20);
        drag(page(vp).findViewById(R.id.fans_pager_refreshLayout), -300);
        waitFor(() -> rows(page(vp)) == 24);
        RecyclerView rv = list(page(vp));
        View upgrade = null;
        // Walking from the last child to the first leaves the visible upgrade button nearest the
        // top in `upgrade`.
        for (int i = rv.getChildCount() - 1; i >= 0; i--) {
            View button = rv.getChildAt(i).findViewById(R.id.item_fans_upgrade);
            upgrade = button.getVisibility() == View.VISIBLE ? button : upgrade;
        }
        upgrade.performClick();
        waitFor(() -> "升级成功!".equals(ShadowToast.getTextOfLatestToast()));
        // After the upgrade the list reloads from the first page, and once all replies are in it
        // holds those 20 rows, not the first page twice.
        quiet();
        assertEquals(20, rows(page(vp)));
    }
}

/*
 * Robolectric test of the earnings screen for two accounts. For the first account it checks the
 * loaded figures, toggles the collapsible pdd section, reads three tip dialogs and checks the
 * Intent each entry starts. For the second account it shows that tapping withdraw leads to binding
 * first.
 */
package com.calritor.daili.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calritor.daili.R;
import com.calritor.daili.activity.BundleAliActivity;
import com.calritor.daili.activity.CommissionActivity;
import com.calritor.daili.activity.DepositActivity;
import com.calritor.daili.activity.EarningsActivity;
import com.calritor.daili.activity.FansRewardActivity;
import com.calritor.daili.activity.ObtainListActivity;
import com.calritor.daili.activity.RewardActivity;
import com.calritor.daili.activity.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

public class EarningsTest extends MoneyTestCase {

    @Test
    public void figuresPddSectionTipsAndEntries() throws Exception {
        loginAs("13800000001");
        EarningsActivity a = open(EarningsActivity.class, null);
        waitFor(() -> texts(a).contains("累计结算收益:¥980.40"));
        // The trailing bar is the separator `texts` joins with, so this matches a text ending in
        // 256.5 rather than a longer number.
        assertTrue(texts(a).contains("¥256.5|"));
        assertTrue(texts(a).contains("¥36.50"));

        // the Pinduoduo section: collapsed, expands with its figures, collapses again
        View pdd = a.findViewById(R.id.activity_earnings_ll_pdd);
        View pddClick = a.findViewById(R.id.activity_earnings_ll_pdd_click);
        assertEquals(View.GONE, pdd.getVisibility());
        // The first expand is waited on until a section figure appears; the next two clicks are
        // asserted at once, hiding and then showing the section again.
        pddClick.performClick();
        waitFor(() -> texts(a).contains("¥20.10"));
        pddClick.performClick();
        assertEquals(View.GONE, pdd.getVisibility());
        pddClick.performClick();
        assertEquals(View.VISIBLE, pdd.getVisibility());

        int[] tips = {R.id.activity_earnings_iv_1, R.id.activity_earnings_iv_5, R.id.activity_earnings_iv_10};
        String[] says = {"每月21日结算后", "升级为运营商后可提现", "今日团队创建的有效订单数量。"};
        for (int i = 0; i < tips.length; i++) {
            a.findViewById(tips[i]).performClick();
            // Each tip opens a dialog, and its decor view texts are joined so that part of the
            // message can be matched.
            assertTrue(String.join("|", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains(says[i]));
        }

        a.findViewById(R.id.activity_earnings_tv_deposit).performClick();
        // Robolectric's `getNextStartedActivity` takes the Intent off the started queue, so every
        // click here is followed by exactly one read, either directly where extras matter or
        // through `next`.
        Intent deposit = shadowOf(a).getNextStartedActivity();
        assertEquals(DepositActivity.class.getName(), deposit.getComponent().getClassName());
        // The first account's bound withdrawal account is handed on as the "ali" extra.
        assertEquals("13800000001", deposit.getStringExtra("ali"));
        a.findViewById(R.id.activity_earnings_ll_deposit_list).performClick();
        assertEquals(ObtainListActivity.class.getName(), next(a));
        a.findViewById(R.id.activity_earnings_ll_commission_message).performClick();
        assertEquals(CommissionActivity.class.getName(), next(a));
        a.findViewById(R.id.activity_earnings_rl_share_shopper).performClick();
        Intent reward = shadowOf(a).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), reward.getComponent().getClassName());
        assertEquals(2, reward.getIntExtra("type", 0));
        a.findViewById(R.id.activity_earnings_rl_fans_reward).performClick();
        assertEquals("团队奖励", shadowOf(a).getNextStartedActivity().getStringExtra("title"));
        a.findViewById(R.id.activity_earnings_head_right).performClick();
        Intent guide = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getStringExtra("url").startsWith(server.baseUrl() + "h5/"));

        // without an Alipay account, withdrawing binds one first
        loginAs("13800000002");
        EarningsActivity b = open(EarningsActivity.class, null);
        b.findViewById(R.id.activity_earnings_tv_deposit).performClick();
        Intent bind = shadowOf(b).getNextStartedActivity();
        assertEquals(BundleAliActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(1, bind.getIntExtra("deposit_status", 0));
    }
}

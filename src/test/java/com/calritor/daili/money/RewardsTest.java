/*
 * Robolectric tests of the reward screens. They cover team rewards or their empty view, invite
 * rewards with a status dialog, and paging through failed requests. They also check the row
 * adapter's level badges on a reused view, the red packet tabs and transfer, and a reply that
 * arrives after its tab was left. The paging and late-reply tests take the server offline and hold
 * its replies to order failures and arrivals.
 */
package com.calritor.daili.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.activity.FansRewardActivity;
import com.calritor.daili.activity.RedPacketInfoActivity;
import com.calritor.daili.activity.RewardActivity;
import com.calritor.daili.adapter.RewardAdapter2;
import com.calritor.daili.bean.RewardBean;
import com.calritor.daili.util.SpUtil;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class RewardsTest extends MoneyTestCase {

    @Test
    public void teamRewardsOrTheEmptyView() throws Exception {
        loginAs("13800000001");
        FansRewardActivity a = open(FansRewardActivity.class, new Intent().putExtra("title", "团队奖励"));
        waitFor(() -> rows(a.findViewById(R.id.activity_fans_reward_rv)) == 3);
        assertTrue(texts(a).startsWith("团队奖励"));
        loginAs("13800000002");
        FansRewardActivity b = open(FansRewardActivity.class, new Intent().putExtra("title", "团队奖励"));
        waitFor(() -> texts(b).contains("本月暂无团队奖励"));
    }

    @Test
    public void inviteRewardsWithTheStatusDialogThatClosesItself() throws Exception {
        loginAs("13800000001");
        // With type 1 the screen lists this account's four invites and their reward total.
        RewardActivity a = open(RewardActivity.class, new Intent().putExtra("title", "邀请下级").putExtra("type", 1));
        RecyclerView rv = a.findViewById(R.id.activity_reward_rv);
        waitFor(() -> rows(rv) == 4);
        assertTrue(texts(a).contains("累计邀请：4位|有效累计奖励金：¥10.0"));
        View status = null;
        // The last row with a visible status icon is kept, and its tap opens the dialog with the
        // unmet-condition message.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View icon = rv.getChildAt(i).findViewById(R.id.item_reward_iv_status);
            status = icon.getVisibility() == View.VISIBLE ? icon : status;
        }
        status.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.join("|", texts(dialog.getWindow().getDecorView())).contains("当前用户单笔付款金额未达到15元或订单未结算"));
        // Three seconds of main-looper time pass with no input, and the dialog has closed by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAPageAfterAFailedFirstOneIsShown() throws Exception {
        resetServer();
        loginAs("13800000001");
        addInvitedMembers(20);
        offline(true);
        RewardActivity a = open(RewardActivity.class, new Intent().putExtra("title", "邀请下级").putExtra("type", 1));
        quiet();
        offline(false);
        View layout = a.findViewById(R.id.activity_reward_refreshLayout);
        RecyclerView rv = a.findViewById(R.id.activity_reward_rv);
        drag(layout, -300);
        // With 24 invites at 20 per page, four rows means this drag fetched the second page, so
        // the failed first request still moved the page on.
        waitFor(() -> rows(rv) == 4);

        drag(layout, 300);
        // Pulling down refreshes from the first page: 20 rows.
        waitFor(() -> rows(rv) == 20);
        offline(true);
        // This load-more fails offline; the next one asks for the same second page again, so the
        // list grows to 24.
        drag(layout, -300);
        quiet();
        offline(false);
        drag(layout, -300);
        waitFor(() -> rows(rv) == 24);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRowViewReusedForAnotherLevelShowsOnlyThatLevelsBadges() {
        // Builds the adapter directly and binds one view holder to rows of levels 2, 3 and 1 in
        // turn, so any badge left over from the previous row would show.
        Gson gson = new Gson();
        RecyclerView.Adapter adapter = new RewardAdapter2(RuntimeEnvironment.getApplication(), 1, Arrays.asList(
                gson.fromJson("{\"user_level\":2}", RewardBean.DataBean.DetailBean.class),
                gson.fromJson("{\"user_level\":3}", RewardBean.DataBean.DetailBean.class),
                gson.fromJson("{\"user_level\":1}", RewardBean.DataBean.DetailBean.class)));
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // Position 1 is level 3: its level block and title show, and the badge from position 0 is
        // hidden.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.item_reward_ll_level).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.item_reward_level).getVisibility());
        assertEquals("销售经理", ((TextView) row.itemView.findViewById(R.id.item_reward_tv_level)).getText().toString());
        adapter.bindViewHolder(row, 2); // a super member: the VIP mark, then a shopper has none
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.fragment_mine_iv_vip).getVisibility());
        adapter.bindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.fragment_mine_iv_vip).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.item_reward_level).getVisibility());
    }

    @Test
    public void redPacketTabsAndTransfer() throws Exception {
        // The transfer changes the stored balance, so the server is reset first.
        resetServer();
        loginAs("13800000001");
        RedPacketInfoActivity a = open(RedPacketInfoActivity.class, null);
        View rv = a.findViewById(R.id.activity_red_packet_info_rv_is);
        RadioGroup tabs = a.findViewById(R.id.activity_red_packet_info_rg);
        waitFor(() -> texts(a).contains("¥15.5|累计红包金额：¥66.50") && rows(rv) == 3
                && texts(a).contains("¥4.0\n待激活金额"));
        assertTrue(texts(a).contains("¥13.0\n成功邀请金额"));
        ((RadioButton) tabs.getChildAt(1)).setChecked(true);
        waitFor(() -> rows(rv) == 2);

        a.findViewById(R.id.activity_earnings_tv_deposit).performClick();
        // After the transfer the balance reads ¥0, and a second tap only raises the empty-balance
        // toast.
        waitFor(() -> texts(a).contains("¥0|"));
        assertEquals("已转入余额¥15.5", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.activity_earnings_tv_deposit).performClick();
        assertEquals("暂无可转入的红包余额，快去邀请小伙伴吧~~", ShadowToast.getTextOfLatestToast());
        String token = (String) SpUtil.get(RuntimeEnvironment.getApplication(), "token", "");
        // 272.0 is the 256.5 the earnings test reads for this account plus the 15.5 moved here.
        assertTrue(post("api/userInfo", "token=" + token).contains("\"remain_money\":272.0"));
    }

    @Test
    public void aLateReplyForTheTabLeftLeavesTheOtherTabsList() throws Exception {
        loginAs("13800000001");
        // Replies are held until the latch is released, so the first tab's request is still
        // pending when the second tab is chosen offline and its own request fails.
        CountDownLatch release = holdReplies();
        RedPacketInfoActivity a = open(RedPacketInfoActivity.class, null);
        offline(true);
        ((RadioButton) ((RadioGroup) a.findViewById(R.id.activity_red_packet_info_rg)).getChildAt(1)).setChecked(true);
        offline(false);
        release.countDown();
        quiet();
        // The held reply fills the header figures, yet the second tab's list stays empty rather
        // than taking the first tab's rows.
        assertTrue(texts(a).contains("¥13.0\n成功邀请金额"));
        assertEquals(0, rows(a.findViewById(R.id.activity_red_packet_info_rv_is)));
    }
}

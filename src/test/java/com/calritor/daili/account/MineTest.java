/*
 * Tests the Mine tab for a logged-in user, an expired session and a guest. For a logged-in user,
 * the figures come from the server, the two guide tips show one after another only until the
 * version code is stored, and each row opens its screen or a titled web page. An expired token
 * clears the session and starts LoginActivity from the application. For a guest, every row opens
 * login with index 4. A second user, a super member without Alipay, gets the upgrade page and is
 * sent to bind an account before withdrawing.
 */
package com.calritor.daili.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.calritor.daili.R;
import com.calritor.daili.activity.AboutActivity;
import com.calritor.daili.activity.BundleAliActivity;
import com.calritor.daili.activity.DepositActivity;
import com.calritor.daili.activity.DetailShareActivity;
import com.calritor.daili.activity.EarningsActivity;
import com.calritor.daili.activity.FansActivity;
import com.calritor.daili.activity.LoginActivity;
import com.calritor.daili.activity.MainActivity;
import com.calritor.daili.activity.OrdersActivity;
import com.calritor.daili.activity.SollectActivity;
import com.calritor.daili.activity.WebActivity;
import com.calritor.daili.helper.AppUtils;
import com.calritor.daili.util.ChannelUtil;
import com.calritor.daili.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MineTest extends AccountTestCase {

    /**
     * Builds a fresh MainActivity through setup and taps child 4, the Mine tab.
     */
    static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(((RadioGroup) main.findViewById(R.id.activity_main_rgs)).getChildAt(4));
        return main;
    }

    static List<String> shown(MainActivity main) {
        return texts(main.getWindow().getDecorView());
    }

    /** Taps the guide's overlay, the last view over the screen's content. */
    static void tapGuide(MainActivity main) {
        // The guide overlay is added last to the content frame, so the last child is the view to
        // tap.
        ViewGroup content = main.findViewById(android.R.id.content);
        click(content.getChildAt(content.getChildCount() - 1));
    }

    @Test
    public void loggedInUserSeesTheServersFiguresAndTheGuideTipsOnce() throws Exception {
        loginAs("13800000001");
        // The stored remain_money is 1, so waiting for 256.5 proves the shown figure comes from
        // the server's reply and not from the stored info.
        SpUtil.put(app, "user_info", "{\"data\":{\"user_id\":1,\"user_level\":2,\"remain_money\":1}}");
        MainActivity main = mineTab();
        waitFor(() -> shown(main).contains("可提现金额:¥256.5"));
        assertTrue(shown(main).containsAll(List.of("李小明", "ID:1", "¥88.6", "¥12.3", "6")));

        waitFor(() -> shown(main).contains("点这里邀请好友"));
        tapGuide(main);
        waitFor(() -> shown(main).contains("点这里成为运营商"));
        assertFalse(shown(main).contains("点这里邀请好友"));
        tapGuide(main);
        assertFalse(shown(main).contains("点这里成为运营商"));
        // Dismissing the second tip stores the app's version code; the screen opened next shows no
        // guide once it is stored.
        assertEquals(ChannelUtil.getVersionCode(app), SpUtil.get(app, "version_code", -1));

        MainActivity again = mineTab();
        waitFor(() -> shown(again).contains("可提现金额:¥256.5"));
        assertFalse(shown(again).contains("点这里邀请好友"));
    }

    @Test
    public void anExpiredSessionIsClearedAndTheLoginScreenOpens() throws Exception {
        loginAs("13800000001");
        // The server rejects this token, so the Mine tab must clear token, user_info and wx_openid
        // and then start the login screen.
        SpUtil.put(app, "token", "expired");
        SpUtil.put(app, "wx_openid", "openid_1");
        mineTab();
        waitFor(() -> !AppUtils.isLoggedIn(app));
        assertEquals(List.of("", "", ""), List.of(sp("token"), sp("user_info"), sp("wx_openid")));
        Intent login = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started from the application context, which has no task of its own,
        // so the intent carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void guestSeesTheLoginPromptAndEveryRowThatNeedsLoginOpensTheLoginScreen() {
        MainActivity main = mineTab();
        assertTrue(shown(main).contains("登录/注册"));
        for (int row : new int[]{R.id.fragment_mine_login_and_register, R.id.fragment_mine_ll_contact,
                R.id.fragment_mine_ll_raiders, R.id.fragment_mine_ll_question, R.id.fragment_mine_ll_about,
                R.id.fragment_mine_ll_ys}) {
            click(main, row);
            // Index 4 tells the login screen to send the user back to the Mine tab afterwards.
            assertEquals(4, next(main, LoginActivity.class).getIntExtra("index", -1));
        }
    }

    @Test
    public void eachRowOpensItsScreenAndTappingTheIdCopiesIt() throws Exception {
        loginAs("13800000001");
        // With the mine flag stored, the test waits for the old_entry row to become visible before
        // the loop clicks it.
        SpUtil.put(app, "mine", true);
        MainActivity main = mineTab();
        waitFor(() -> main.findViewById(R.id.old_entry).getVisibility() == View.VISIBLE);
        // Each row pairs a view id with either the activity it must start or, for web pages, the
        // title WebActivity must get.
        Object[][] rows = {{R.id.fragment_mine_orders, OrdersActivity.class}, {R.id.fragment_mine_fans, FansActivity.class},
                {R.id.fragment_mine_ll_day, EarningsActivity.class}, {R.id.fragment_mine_earnings, EarningsActivity.class},
                {R.id.fragment_mine_ll_sollect, SollectActivity.class}, {R.id.fragment_mine_ll_share, DetailShareActivity.class},
                {R.id.fragment_mine_ll_about, AboutActivity.class}, {R.id.fragment_mine_deposit, DepositActivity.class},
                {R.id.fragment_mine_ll_contact, "联系客服"}, {R.id.fragment_mine_ll_raiders, "新手攻略"},
                {R.id.fragment_mine_ll_question, "常见问题"}, {R.id.fragment_mine_ll_ys, "隐私政策"},
                {R.id.old_entry, "我的收益"}};
        for (Object[] row : rows) {
            click(main, (int) row[0]);
            if (row[1] instanceof String) {
                Intent web = next(main, WebActivity.class);
                assertEquals(row[1], web.getStringExtra("title"));
                assertTrue(web.getStringExtra("url").startsWith(server.baseUrl() + "h5/"));
                // Opening the web screen from the captured intent checks that the title is really
                // shown, not just passed as an extra.
                assertTrue(texts(open(WebActivity.class, web).getWindow().getDecorView()).contains(row[1]));
            } else {
                next(main, (Class<?>) row[1]);
            }
        }
        assertTrue(texts(open(AboutActivity.class, intent(AboutActivity.class)).getWindow().getDecorView())
                .contains("版本 2.5.5"));
        click(main, R.id.fragment_mine_idtxt);
        assertEquals("邀请ID已复制", toast());
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the user id 1 shown as the invite ID.
        assertEquals("1", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // a super member without Alipay: upgrade page, and withdrawing asks for the account first
        loginAs("13800000002");
        SpUtil.put(app, "user_info", ""); // the level shown is the server's reply, not the stored one
        MainActivity second = mineTab();
        waitFor(() -> shown(second).contains("超级会员"));
        click(second, R.id.fragment_mine_shopper);
        assertEquals("福利社", next(second, WebActivity.class).getStringExtra("title"));
        click(second, R.id.fragment_mine_deposit);
        // deposit_status 1 is what the deposit row passes to BundleAliActivity for this account
        // without Alipay.
        assertEquals(1, next(second, BundleAliActivity.class).getIntExtra("deposit_status", 0));
    }
}

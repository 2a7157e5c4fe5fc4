/*
 * Drives the withdraw screen and the withdrawal records list against the test server. Each test
 * starts from a reset server and a logged-in seed user. The user's token, read back from SpUtil
 * after login, goes with direct post calls that either set up server state or check it next to
 * what the UI shows. The tests cover the amount checks, the balance drop after a withdrawal, the
 * account shown after binding, and appending the next page of records.
 */
package com.calritor.daili.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.calritor.daili.R;
import com.calritor.daili.activity.BundleAliActivity;
import com.calritor.daili.activity.DepositActivity;
import com.calritor.daili.activity.ObtainListActivity;
import com.calritor.daili.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class WithdrawTest extends MoneyTestCase {
    /**
     * Session token of the user logged in by login(), read after loginAs so it belongs to the
     * current session; an empty string if none was stored.
     */
    private String token;

    @Before
    public void login() throws Exception {
        // The server is reset before login so balances and records from an earlier test cannot
        // leak in; every balance asserted below depends on this.
        resetServer();
        loginAs("13800000001");
        token = (String) SpUtil.get(RuntimeEnvironment.getApplication(), "token", "");
    }

    /**
     * Fills the amount field and taps submit, so each call goes through the screen's own checks
     * and request rather than the API.
     */
    private static void withdraw(DepositActivity a, String money) {
        ((EditText) a.findViewById(R.id.activity_deposit_et_money)).setText(money);
        a.findViewById(R.id.activity_deposit_deposit).performClick();
    }

    @Test
    public void withdrawLowersTheBalanceAndANewAccountIsShown() throws Exception {
        // The "ali" extra carries the account the screen shows at the top; this user's starting
        // balance is expected to be 256.5.
        DepositActivity a = open(DepositActivity.class, new Intent().putExtra("ali", "13800000001"));
        assertTrue(texts(a).contains("13800000001"));
        assertTrue(texts(a).contains("可提现余额 ¥256.5元"));

        // The checks show up in this order: blank input, then an amount the screen rejects locally
        // (12.5), then 300, which is more than the 256.5 balance and needs a server reply, hence
        // waitFor instead of a direct assert.
        withdraw(a, " ");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        withdraw(a, "12.5");
        assertEquals("请输入有效的提现金额", ShadowToast.getTextOfLatestToast());
        withdraw(a, "300");
        waitFor(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        withdraw(a, "100");
        // A successful 100 withdrawal moves on to the records list, and the server balance becomes
        // 256.5 - 100 = 156.5.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ObtainListActivity.class.getName(), next(a));
        assertTrue(post("api/userInfo", "token=" + token).contains("\"remain_money\":156.5"));
        // The same request is retried with offline(true) and must end in the failure toast;
        // offline is switched back before the binding steps, which post to the server.
        offline(true);
        withdraw(a, "100");
        waitFor(() -> "提现失败".equals(ShadowToast.getTextOfLatestToast()));
        offline(false);

        // a new Alipay account bound on the next screen is shown on return
        a.findViewById(R.id.activity_deposit_modify_ali).performClick();
        // getNextStartedActivity takes the bind intent off the queue, so the captured intent can
        // be handed back with a result.
        Intent bind = shadowOf(a).getNextStartedActivity();
        assertEquals(BundleAliActivity.class.getName(), bind.getComponent().getClassName());
        post("api/alipayAccount", "token=" + token + "&real_name=李明&alipay=new@pay.example");
        // The account is bound straight through the API first, so the result code 200 only has to
        // make the screen reload and show the new account.
        shadowOf(a).receiveResult(bind, 200, null);
        waitFor(() -> texts(a).contains("new@pay.example"));
    }

    @Test
    public void bindingAlipayToWithdrawOpensTheWithdrawScreenWithTheNewAccount() throws Exception {
        // A second seed user is logged in over the one from login(); deposit_status 1 is the extra
        // under which submitting the bind screen is expected to continue to the withdraw screen.
        loginAs("13800000002");
        BundleAliActivity bind = open(BundleAliActivity.class, new Intent().putExtra("deposit_status", 1));
        ((EditText) bind.findViewById(R.id.activity_bundle_ali_name)).setText("王芳");
        ((EditText) bind.findViewById(R.id.activity_bundle_ali_account)).setText("wang@pay.example");
        bind.findViewById(R.id.activity_bundle_ali_submit).performClick();
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        // The intent the bind screen started is opened as a real activity, so the withdraw screen
        // reads exactly the extras it was given.
        DepositActivity a = open(DepositActivity.class, shadowOf(bind).getNextStartedActivity());
        assertTrue(texts(a), texts(a).contains("wang@pay.example"));
        assertTrue(texts(a).contains("可提现余额 ¥30元"));
    }

    @Test
    public void recordsListAndLoadMoreAddsTheNextPage() throws Exception {
        // Twenty withdrawals of 1 are made straight through the API so the records list has a full
        // first page; the drag up then expects 23 rows.
        for (int i = 0; i < 20; i++) {
            post("api/withdraw", "token=" + token + "&money=1");
        }
        ObtainListActivity a = open(ObtainListActivity.class, null);
        waitFor(() -> rows(a.findViewById(R.id.activity_obtain_list_rv)) == 20);
        assertTrue(texts(a).contains("审核中"));
        drag(a.findViewById(R.id.activity_obtain_list_refreshLayout), -300);
        waitFor(() -> rows(a.findViewById(R.id.activity_obtain_list_rv)) == 23);
        // Advances the main looper by 100 ms so the layout after the appended page settles before
        // the scroll position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = a.findViewById(R.id.activity_obtain_list_rv);
        assertTrue("the place scrolled to stays", ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }
}

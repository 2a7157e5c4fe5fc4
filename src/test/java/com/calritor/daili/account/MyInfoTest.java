/*
 * Drives the profile screen under Robolectric against the server that the post and code helpers
 * reach. Each test logs a phone user in and opens MyInfoActivity, either from the main screen's
 * mine tab or with a direct intent. It then follows the started intents into the password, Alipay
 * and WeChat flows. Screens are checked through the texts under their decor views, and the stored
 * preferences and the server's answers confirm what each action changed. No activity stack runs
 * here, so results between screens are handed back by hand with receiveResult.
 */
package com.calritor.daili.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.activity.BundleAliActivity;
import com.calritor.daili.activity.MainActivity;
import com.calritor.daili.activity.ModifyPwdActivity;
import com.calritor.daili.activity.MyInfoActivity;
import com.calritor.daili.helper.AppUtils;
import com.calritor.daili.helper.JsonParser;
import com.calritor.daili.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class MyInfoTest extends AccountTestCase {

    /**
     * Searching from the decor view takes in every view of the window, so texts() sees the whole
     * screen at once.
     */
    static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Acts on whichever dialog was shown last, so it must be called right after the action that
     * opens a confirm dialog.
     */
    static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_ok));
    }

    @Test
    public void profileFromTheMineTabAndLogoutLeavesTheGuestView() throws Exception {
        loginAs("13800000001");
        String token = (String) sp("token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 4 of the bottom radio group is its fifth tab, whose fragment holds the edit-info
        // button clicked next.
        click(((RadioGroup) main.findViewById(R.id.activity_main_rgs)).getChildAt(4));
        click(main, R.id.fragment_mine_iv_edit_info);
        // The intent is kept so the logout result can later be delivered against it to the main
        // screen.
        Intent toInfo = next(main, MyInfoActivity.class);
        MyInfoActivity info = open(MyInfoActivity.class, toInfo);
        assertTrue(texts(root(info)).containsAll(List.of("李明", "13800000001", "绑定微信", "淘口令",
                "李明 13800000001", "本地测试路1号")));

        click(info, R.id.activity_my_info_ll_modify_pwd);
        ModifyPwdActivity pwd = open(ModifyPwdActivity.class, next(info, ModifyPwdActivity.class));
        // The phone is masked by keeping its first three and last four digits: 13800000001 becomes
        // 138****0001.
        assertEquals("138****0001", ((TextView) pwd.findViewById(R.id.activity_modify_pwd_tv_phone)).getText().toString());

        click(info, R.id.activity_my_info_login_out);
        confirm();
        assertTrue(info.isFinishing());
        // The screen finishes with result code 999, the same code later handed to the main screen.
        assertEquals(999, shadowOf(info).getResultCode());
        assertFalse(AppUtils.isLoggedIn(app));
        assertEquals("", sp("user_info"));
        // The token was read before logout; the wait ends only once the server returns code 1000
        // for it.
        waitFor(() -> code("api/userInfo", "token=" + token) == 1000);
        shadowOf(main).receiveResult(toInfo, 999, null);
        // Idling the main looper runs anything the result handling posted before the tab texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> mine = texts(root(main));
        assertTrue(mine.contains("登录/注册"));
        assertFalse(mine.contains("李小明"));
    }

    @Test
    public void alipayEditRefreshesTheProfileAndShareSettingsAreStored() throws Exception {
        // Starts from fresh server data, since this test changes the user's Alipay details.
        resetServer();
        loginAs("13800000002");
        MyInfoActivity info = open(MyInfoActivity.class, intent(MyInfoActivity.class));
        click(info, R.id.activity_my_info_ll_ali);
        Intent toAli = next(info, BundleAliActivity.class);
        BundleAliActivity ali = open(BundleAliActivity.class, toAli);
        type(ali, R.id.activity_bundle_ali_name, "王红");
        type(ali, R.id.activity_bundle_ali_account, "wh@example.com");
        click(ali, R.id.activity_bundle_ali_submit);
        waitFor(ali::isFinishing);
        // The Alipay screen's own result code is passed on unchanged, so the refresh depends on
        // what that screen set and not on a value chosen here.
        shadowOf(info).receiveResult(toAli, shadowOf(ali).getResultCode(), null);
        waitFor(() -> texts(root(info)).containsAll(List.of("王红", "wh@example.com")));

        click(info, R.id.activity_my_info_ll_type);
        // The type chooser is an AlertDialog whose view is its item list; clicking position 2
        // picks the third option.
        ListView options = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        options.performItemClick(null, 2, 2);
        // The choice is stored as its position, 2, under share_text_type, and the row's label
        // follows at once without waiting.
        assertEquals(2, SpUtil.get(app, "share_text_type", 0));
        assertTrue(texts(root(info)).contains("仅文案"));
        click(info, R.id.activity_my_info_qrcode_onoff);
        // One click turns is_share_qrcode off; the default of true passed to get makes a missing
        // key fail the check.
        assertEquals(false, SpUtil.get(app, "is_share_qrcode", true));
    }

    @Test
    public void unbindingWechatWorksWithAPasswordAndOtherwiseLeadsToThePasswordScreen() throws Exception {
        resetServer();
        loginAs("13800000001");
        // Binds a WeChat profile on the server directly, then copies the fresh userInfo answer
        // into user_info so the screen opened next shows the bound nickname.
        post("api/bindWechatProfile", "token=" + sp("token") + "&unionid=wx_1&openid=o_1&nick_name=小明微信");
        SpUtil.put(app, "user_info", post("api/userInfo", "token=" + sp("token")));
        MyInfoActivity info = open(MyInfoActivity.class, intent(MyInfoActivity.class));
        assertTrue(texts(root(info)).containsAll(List.of("小明微信", "解除微信绑定")));
        click(info, R.id.activity_my_info_ll_wx);
        // Unbinding asks for confirmation first; only after confirm() does the row return to its
        // bind label.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定解绑微信吗?"));
        confirm();
        waitFor(() -> texts(root(info)).contains("绑定微信"));

        // user 7 came in through WeChat and has no password yet: answer 1005
        String token = JsonParser.getDataString(post("api/wechatLogin", "unionid=wx_union_0007"), "token");
        // Both token and user_info are replaced so the screen and its requests act as user 7.
        SpUtil.put(app, "token", token);
        SpUtil.put(app, "user_info", post("api/userInfo", "token=" + token));
        MyInfoActivity info7 = open(MyInfoActivity.class, intent(MyInfoActivity.class));
        click(info7, R.id.activity_my_info_ll_wx);
        confirm();
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("您还没有设置登录密码，请先设置密码再解除微信绑定"));
        // Confirming the no-password dialog starts the password screen, and the started intent
        // carries status 0.
        confirm();
        assertEquals(0, next(info7, ModifyPwdActivity.class).getIntExtra("status", -1));
    }
}

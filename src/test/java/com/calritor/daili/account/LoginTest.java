/*
 * Walks the login flows. The password test goes from the Mine tab to LoginActivity and then
 * PhoneLoginActivity. It checks the toasts for an empty phone, an empty password and a wrong
 * password. With the right password it checks the stored session, that the server accepts the
 * token, the result 200 from the login screen, the name on the open main screen, and a
 * MainActivity restart at index 0. The WeChat test shows that a refused grant stores nothing and
 * that stored WeChat values log in user 7 when the screen resumes. The bundling test registers a
 * new WeChat account with an SMS code and checks it on the server.
 */
package com.calritor.daili.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioGroup;

import com.calritor.daili.R;
import com.calritor.daili.activity.BundlePhoneActivity;
import com.calritor.daili.activity.LoginActivity;
import com.calritor.daili.activity.MainActivity;
import com.calritor.daili.activity.PhoneLoginActivity;
import com.calritor.daili.bean.LoginBean;
import com.calritor.daili.bean.WXUserInfo;
import com.calritor.daili.helper.AppUtils;
import com.calritor.daili.helper.JsonParser;
import com.calritor.daili.util.SpUtil;
import com.calritor.daili.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AccountTestCase {

    @Test
    public void passwordLoginFromTheMineTabStoresTheSessionAndTheListeningScreensReact() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child 4 of the tab bar is the Mine tab.
        click(((RadioGroup) main.findViewById(R.id.activity_main_rgs)).getChildAt(4));
        click(main, R.id.fragment_mine_login_and_register);
        LoginActivity login = open(LoginActivity.class, next(main, LoginActivity.class));
        click(login, R.id.activity_login_ll_phone);
        PhoneLoginActivity phone = open(PhoneLoginActivity.class, next(login, PhoneLoginActivity.class));

        click(phone, R.id.activity_phone_login_tv_login);
        assertEquals("请输入手机号或账号", toast());
        type(phone, R.id.activity_phone_login_et_phone, "13800000001");
        click(phone, R.id.activity_phone_login_tv_login);
        assertEquals("请输入密码", toast());
        type(phone, R.id.activity_phone_login_et_pwd, "654321");
        click(phone, R.id.activity_phone_login_tv_login);
        // The wrong-password reply comes back asynchronously, so the test waits for its toast and
        // then confirms no session was stored.
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertFalse(AppUtils.isLoggedIn(app));

        type(phone, R.id.activity_phone_login_et_pwd, "123456");
        click(phone, R.id.activity_phone_login_tv_login);
        waitFor(() -> AppUtils.isLoggedIn(app));
        assertEquals(1, JsonParser.getDataInt((String) sp("user_info"), "user_id"));
        // A code of 0 from userInfo shows the server accepts the token that was stored.
        assertEquals(0, JsonParser.getCode(post("api/userInfo", "token=" + sp("token"))));
        assertTrue(login.isFinishing());
        // 200 is the result code the login screen sets before it finishes, once the phone login
        // succeeds.
        assertEquals(200, shadowOf(login).getResultCode());
        // The main screen was open the whole time, so the name in it shows that it refreshed after
        // the login.
        assertTrue(texts(main.getWindow().getDecorView()).contains("李小明"));
        // no version stored yet (the Mine guide stores it): the main screen opens on its first tab
        assertEquals(0, next(phone, MainActivity.class).getIntExtra("index", -1));
    }

    @Test
    public void wechatLoginOfABoundAccountLogsInFromTheStoredWechatPreferences() {
        // WeChat refused the authorisation: its callback stores nothing
        WXEntryActivity entry = open(WXEntryActivity.class, intent(WXEntryActivity.class));
        // ERR_AUTH_DENIED stands for the user refusing the grant; the callback must finish without
        // storing an openid.
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        entry.onResp(refused);
        assertTrue(entry.isFinishing());
        assertEquals("", sp("wx_openid"));

        // Index 4 is what the Mine rows pass to the login screen, so a successful login sends the
        // user back to that tab.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class,
                intent(LoginActivity.class).putExtra("index", 4)).setup();
        click(c.get(), R.id.activity_login_ll_wx);
        // what WXEntryActivity stores once WeChat's host turned the code into a token
        SpUtil.put(app, "wx_openid", "openid_0007");
        SpUtil.put(app, "wx_token", "access_0007");
        SpUtil.put(app, "wx_unionid", "wx_union_0007");
        // Pausing and resuming runs onResume again, where the login screen picks up the WeChat
        // values just stored and logs in with them.
        c.pause().resume();
        waitFor(() -> AppUtils.isLoggedIn(app));
        assertEquals(7, JsonParser.getDataInt((String) sp("user_info"), "user_id"));
        assertTrue(c.get().isFinishing());
        assertEquals(200, shadowOf(c.get()).getResultCode());
        assertEquals(0, next(c.get(), MainActivity.class).getIntExtra("index", -1));
    }

    @Test
    public void bundlePhoneRegistersANewWechatAccountWithTheSmsCode() throws Exception {
        // A fresh server state makes sure the unionid wx_new is not registered yet, whatever
        // earlier tests did.
        resetServer();
        // The server's reply for this unregistered unionid is passed to the bundling screen as its
        // loginBean, together with the WeChat profile.
        LoginBean status1 = new Gson().fromJson(post("api/wechatLogin", "unionid=wx_new"), LoginBean.class);
        // Gson parses leniently here, so the unquoted names and values in this JSON are accepted.
        WXUserInfo wx = new Gson().fromJson("{unionid:wx_new,openid:o_new,nickname:新朋友,sex:1,city:深圳}",
                WXUserInfo.class);
        BundlePhoneActivity bind = open(BundlePhoneActivity.class,
                intent(BundlePhoneActivity.class).putExtra("wxInfo", wx).putExtra("loginBean", status1));
        type(bind, R.id.activity_bundle_phone_phone, "13900000009");
        // The get-code tap runs inside smsCode, so the code the server logs for this phone is
        // captured while the request goes out.
        String code = smsCode("13900000009", () -> click(bind, R.id.activity_bundle_phone_get_code));
        waitFor(() -> "验证码已发送".equals(toast()));
        type(bind, R.id.activity_bundle_phone_code, code);
        type(bind, R.id.activity_bundle_phone_pwd, "abc123");
        click(bind, R.id.activity_bundle_phone_submit);
        waitFor(() -> AppUtils.isLoggedIn(app));
        assertTrue(bind.isFinishing());
        assertTrue(((String) sp("user_info")).contains("13900000009"));
        // The same wechatLogin call now reports status 2, because the unionid is bound to the new
        // phone account.
        assertEquals(2, JsonParser.getDataInt(post("api/wechatLogin", "unionid=wx_new"), "status"));
        assertEquals(0, JsonParser.getCode(post("api/login", "phone=13900000009&password=abc123")));
        // Running the main thread's remaining work here keeps callbacks left over from the
        // bundling flow out of the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

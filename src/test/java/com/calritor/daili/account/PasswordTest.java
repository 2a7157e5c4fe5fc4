/*
 * Walks the password-change screen reached from the phone login link. It covers the local and
 * server checks on the phone number, the commit checks in the order the screen makes them, the SMS
 * code round trip and the 60-second resend countdown. A second test cuts the network to see the
 * failure toast.
 */
package com.calritor.daili.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.activity.ModifyPwdActivity;
import com.calritor.daili.activity.PhoneLoginActivity;
import com.calritor.daili.helper.JsonParser;
import com.calritor.daili.view.ConfirmDialog2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class PasswordTest extends AccountTestCase {

    @Test
    public void forgottenPasswordIsChangedWithTheCodeTheServerSent() throws Exception {
        resetServer();
        PhoneLoginActivity login = open(PhoneLoginActivity.class, intent(PhoneLoginActivity.class).putExtra("index", 4));
        click(login, R.id.activity_phone_login_tv_modify_pwd);
        ModifyPwdActivity pwd = open(ModifyPwdActivity.class, next(login, ModifyPwdActivity.class));
        TextView getCode = pwd.findViewById(R.id.activity_modify_pwd_get_code);

        // Ten digits are rejected before any request, so the toast is read at once; the
        // unregistered number needs a server answer and is waited for.
        type(pwd, R.id.activity_modify_pwd_et_phone, "1380000000");
        click(getCode);
        assertEquals("手机号码不合法", toast());
        type(pwd, R.id.activity_modify_pwd_et_phone, "13900000000");
        click(getCode);
        waitFor(() -> "该手机号未注册".equals(toast()));
        // A rejected number leaves the get-code button enabled, since no countdown starts.
        assertTrue(getCode.isEnabled());

        type(pwd, R.id.activity_modify_pwd_et_phone, "13800000002");
        // Each commit stops at the first missing or wrong field: code, then new password, then
        // whether the two passwords match. Each of these toasts appears without waiting.
        click(pwd, R.id.activity_modify_pwd_commit);
        assertEquals("请输入验证码", toast());
        type(pwd, R.id.activity_modify_pwd_et_code, "000000");
        click(pwd, R.id.activity_modify_pwd_commit);
        assertEquals("请输入新密码", toast());
        type(pwd, R.id.activity_modify_pwd_et_new_pwd, "newpwd");
        type(pwd, R.id.activity_modify_pwd_et_checkout_pwd, "newpwx");
        click(pwd, R.id.activity_modify_pwd_commit);
        assertEquals("两次输入密码不一致", toast());

        // smsCode runs the click and returns the code the server sent to that number.
        String code = smsCode("13800000002", () -> click(getCode));
        waitFor(() -> !getCode.isEnabled());
        // The countdown already reads 59 right after it starts.
        assertEquals("59秒后 重新获取", getCode.getText().toString());
        type(pwd, R.id.activity_modify_pwd_et_code, code);
        type(pwd, R.id.activity_modify_pwd_et_checkout_pwd, "newpwd");
        click(pwd, R.id.activity_modify_pwd_commit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("[您已修改成功, 去登录]", texts(done.getWindow().getDecorView()).toString());
        click(done.findViewById(R.id.dialog_confirm2_button));
        assertTrue(pwd.isFinishing());
        // The old password no longer gives code 0 and the new one does, which shows the change
        // reached the server.
        assertFalse(JsonParser.getCode(post("api/login", "phone=13800000002&password=123456")) == 0);
        assertEquals(0, JsonParser.getCode(post("api/login", "phone=13800000002&password=newpwd")));

        // Sixty seconds of main-looper time outlast the countdown that started at 59, so the label
        // resets and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void aResetThatCannotReachTheServerSaysSo() throws Exception {
        // Opened with status 1 directly, without the login screen; every field is filled so the
        // only failure left is the network.
        ModifyPwdActivity pwd = open(ModifyPwdActivity.class, intent(ModifyPwdActivity.class).putExtra("status", 1));
        type(pwd, R.id.activity_modify_pwd_et_phone, "13800000002");
        type(pwd, R.id.activity_modify_pwd_et_code, "123456");
        type(pwd, R.id.activity_modify_pwd_et_new_pwd, "newpwd");
        type(pwd, R.id.activity_modify_pwd_et_checkout_pwd, "newpwd");
        offline(true);
        click(pwd, R.id.activity_modify_pwd_commit);
        waitFor(() -> "修改失败".equals(toast()));
    }
}

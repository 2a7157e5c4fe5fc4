/*
 * A password login screen. The login button checks that both trimmed fields are non-empty, then
 * login() sends them. On a zero result code, login() stores the token and chains into
 * fetchUserInfo(). That second request, on a zero code, stores the user info, the token and the
 * login flag, posts "login" on AppBus and sets result 200 before leaving. Error replies are only
 * logged or ignored, and non-zero codes do nothing, so the user stays on the screen with no
 * message.
 */
package com.calritor.daili.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calritor.daili.R;
import com.calritor.daili.helper.AppBus;
import com.calritor.daili.helper.JsonParser;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.SpUtil;

/**
 * 手机号登录
 */
public class PhoneLoginActivity extends BaseActivity {

    private ImageView backButton;
    private TextView loginButton;
    private TextView modifyPwdText;
    /**
     * Read from the "index" extra in initView. fetchUserInfo overwrites it with 0 before opening
     * MainActivity.
     */
    private int tabIndex;
    private EditText phoneInput;
    private EditText passwordInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // The starting intent must carry extras; if the "index" key is missing, getInt returns 0.
        tabIndex = extras.getInt("index");
        phoneInput = findViewById(R.id.activity_phone_login_et_phone);
        passwordInput = findViewById(R.id.activity_phone_login_et_pwd);
        backButton = (ImageView) findViewById(R.id.activity_phone_login_finish);
        loginButton = (TextView) findViewById(R.id.activity_phone_login_tv_login);
        modifyPwdText = findViewById(R.id.activity_phone_login_tv_modify_pwd);
    }

    @Override
    protected void initData() {
        //下划线
        modifyPwdText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void bindListeners() {
        loginButton.setOnClickListener(this);
        modifyPwdText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_phone_login_tv_login:
                String phone = phoneInput.getText().toString().trim();
                String pwd = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, "请输入手机号或账号", Toast.LENGTH_SHORT).show();
                    // break leaves the switch, so no request is sent while either field is blank.
                    break;
                }
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                login(phone, pwd);
                break;
            case R.id.activity_phone_login_tv_modify_pwd:
                Intent intent = new Intent(context, ModifyPwdActivity.class);
                intent.putExtra("status", 1);
                startActivity(intent);
                break;
            case R.id.activity_phone_login_finish:
                finish();
                break;
        }
    }

    private void login(String phone, String pwd) {
        ApiClient.loginByPassword(phone, pwd, new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                Logger.log("onSuccess");
                // Only code 0 counts as success; any other code leaves the screen unchanged.
                int code = JsonParser.getCode(response);
                if (code == 0) {
                    String token = JsonParser.getDataString(response, "token");
                    // The token is saved before the user-info request starts. That request is
                    // passed no token itself; the token is kept only to store it again on success.
                    SpUtil.put(context, "token", token);
                    fetchUserInfo(token);
                }
            }

            @Override
            public void onError(String response) {
                Logger.log("onFail" + response);
            }
        });
    }

    private void fetchUserInfo(final String token) {
        ApiClient.fetchUserInfo(new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                int code = JsonParser.getCode(response);
                if (code == 0) {
                    Logger.log("获取用户信息" + response);
                    loggedIn = true;
                    // The raw response is stored whole under "user_info", not a parsed part of it.
                    SpUtil.put(context, "user_info", response);
                    SpUtil.put(context, "is_login", true);
                    SpUtil.put(context, "token", token);
                    onLoginSuccess();
                    notifyLogin();
                    // Result code 200 tells the calling screen that login succeeded.
                    setResult(200);
                    // A missing "version_code" entry reads as -1. In that case MainActivity opens
                    // on tab 0 and this screen is not finished; otherwise the screen simply
                    // finishes. The cast requires the stored value to be an Integer.
                    int newUseVersion = (int) SpUtil.get(context, "version_code", -1);
                    if (newUseVersion == -1) {
                        tabIndex = 0;
                        Logger.log("跳转mainactivity");
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("index", tabIndex);

                        context.startActivity(intent);
                    } else {
                        finish();
                    }
                }
            }

            @Override
            public void onError(String response) {

            }
        });
    }

    private void notifyLogin() {
        // Posts the plain string "login" on the shared AppBus instance.
        AppBus.getInstance().post("login");
    }

}

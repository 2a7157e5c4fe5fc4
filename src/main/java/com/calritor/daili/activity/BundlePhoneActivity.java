/*
 * Completes a WeChat sign-up by binding a phone number. The WeChat profile passed in the "wxInfo"
 * extra is combined with the typed phone, SMS code, password and optional invite code in a single
 * register call. A successful register stores the returned token, and loadUser then fetches the
 * user, stores user_info and the is_login flag, reloads the base fields, posts "login" on AppBus
 * and closes the screen. The get-code button only asks for an SMS to be sent to the typed phone.
 */
package com.calritor.daili.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calritor.daili.R;
import com.calritor.daili.bean.WXUserInfo;
import com.calritor.daili.helper.AppBus;
import com.calritor.daili.helper.JsonParser;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.SpUtil;

/**
 * 微信登录绑定手机号：短信验证码 + 注册
 */
public class BundlePhoneActivity extends BaseActivity {
    private ImageView finishImage;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText pwdEdit;
    private EditText inviteEdit;
    private TextView codeText;
    private TextView submitText;
    /**
     * Read from the intent in initView; every register field except the typed ones comes from it.
     */
    private WXUserInfo wxInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bundle_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        wxInfo = (WXUserInfo) getIntent().getSerializableExtra("wxInfo");
        finishImage = findViewById(R.id.activity_bundle_phone_finish);
        phoneEdit = findViewById(R.id.activity_bundle_phone_phone);
        codeEdit = findViewById(R.id.activity_bundle_phone_code);
        pwdEdit = findViewById(R.id.activity_bundle_phone_pwd);
        inviteEdit = findViewById(R.id.activity_bundle_phone_invite);
        codeText = findViewById(R.id.activity_bundle_phone_get_code);
        submitText = findViewById(R.id.activity_bundle_phone_submit);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindListeners() {
        finishImage.setOnClickListener(this);
        codeText.setOnClickListener(this);
        submitText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch because both the code branch and the submit branch need it.
        String phone = phoneEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.activity_bundle_phone_finish:
                finish();
                break;
            case R.id.activity_bundle_phone_get_code:
                // Only emptiness is checked; the phone's format is left to the server.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                ApiClient.sendSmsCode(phone, new ResultCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
                break;
            case R.id.activity_bundle_phone_submit:
                String code = codeEdit.getText().toString().trim();
                String pwd = pwdEdit.getText().toString().trim();
                // The invite code is not checked, so an empty one is sent as "".
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
                    Toast.makeText(context, "请填写手机号、验证码和密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                ApiClient.registerUser(wxInfo.getUnionid(), wxInfo.getOpenid(), wxInfo.getNickname(),
                        wxInfo.getHeadimgurl(), phone, code, pwd, inviteEdit.getText().toString().trim(), "1",
                        "" + wxInfo.getSex(), wxInfo.getProvince(), wxInfo.getCity(), new ResultCallback() {
                            @Override
                            public void onStart() {
                                Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(String result) {
                                // The token is stored before loadUser runs, so it is already in
                                // place for the user fetch that follows.
                                SpUtil.put(context, "token", JsonParser.getDataString(result, "token"));
                                loadUser();
                            }

                            @Override
                            public void onError(String error) {
                                // JsonParser.getMsg reduces the error body to its message, which
                                // is shown as it is.
                                Toast.makeText(context, JsonParser.getMsg(error), Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
        }
    }

    private void loadUser() {
        ApiClient.fetchUserInfo(new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                // The flag is set directly here and also stored as is_login, before reloadUserInfo
                // recomputes it from AppUtils.isLoggedIn.
                loggedIn = true;
                SpUtil.put(context, "user_info", result);
                SpUtil.put(context, "is_login", true);
                reloadUserInfo();
                // "login" is posted only after user_info has been stored and reloaded; the screen
                // then closes.
                AppBus.getInstance().post("login");
                finish();
            }

            @Override
            public void onError(String error) {
            }
        });
    }
}

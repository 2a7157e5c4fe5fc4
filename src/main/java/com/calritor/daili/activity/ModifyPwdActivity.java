/*
 * Resets a password by SMS code, in one of two modes picked by the "status" extra. Status 1 takes
 * the phone number from a text field, and any other status uses the stored user's phone and shows
 * it masked. The code button validates the phone, calls checkPhoneRegistered, and on success
 * disables itself while countdownRunnable counts down once per second. Commit validates phone,
 * code and matching passwords, then calls resetPassword; a response code of 0 shows a dialog whose
 * button finishes the activity. onDestroy drops any pending countdown tick.
 */
package com.calritor.daili.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calritor.daili.R;
import com.calritor.daili.helper.JsonParser;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.Logger;
import com.calritor.daili.view.ConfirmDialog2;

public class ModifyPwdActivity extends BaseActivity {
    private EditText phoneInput;
    private TextView maskedPhoneView;
    private ImageView finishView;
    private EditText codeInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private TextView commitButton;
    private TextView getCodeButton;

    /**
     * 1 means the phone is typed in, and any other value means it comes from userData.
     */
    private int status;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reads getExtras(), so the starting intent must carry extras.
        status = getIntent().getExtras().getInt("status");
        phoneInput = findViewById(R.id.activity_modify_pwd_et_phone);
        maskedPhoneView = findViewById(R.id.activity_modify_pwd_tv_phone);
        finishView = findViewById(R.id.activity_modify_pwd_finish);
        codeInput = findViewById(R.id.activity_modify_pwd_et_code);
        newPwdInput = findViewById(R.id.activity_modify_pwd_et_new_pwd);
        confirmPwdInput = findViewById(R.id.activity_modify_pwd_et_checkout_pwd);
        commitButton = findViewById(R.id.activity_modify_pwd_commit);
        getCodeButton = findViewById(R.id.activity_modify_pwd_get_code);
    }

    @Override
    protected void initData() {
            // Any status other than 1 reads the phone from userData, so that path expects a stored
            // user.
            if (status==1){
                maskedPhoneView.setVisibility(View.GONE);
            }else {
                phoneInput.setVisibility(View.GONE);
                // Example: "12345678901" shows as "123****8901". Shorter or empty numbers leave
                // the view's text unchanged.
                if (!TextUtils.isEmpty(userData.getPhone())&&userData.getPhone().length()>=11){
                maskedPhoneView.setText(userData.getPhone().substring(0,3)+"****"+userData.getPhone().substring(7,11));
                }
            }
    }

    /**
     * Seconds left before the code button is re-enabled. It goes back to 60 when the count
     * finishes, ready for the next request.
     */
    private long countdownSeconds = 60;
    Handler handler = new Handler();
    /**
     * Trace: the first run gives 59 and reposts after 1000 ms. The run that reaches 0, about 59
     * seconds later, resets to 60 and re-enables the button without reposting.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds == 0) {
                countdownSeconds = 60;
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setText(countdownSeconds + "秒后 重新获取");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void bindListeners() {
        commitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        finishView.setOnClickListener(this);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_modify_pwd_finish:
                finish();
                break;
            case R.id.activity_modify_pwd_get_code: {
                // The same phone source rule as initData, so the number checked matches the one
                // the user sees.
                String phone;
                if (status==1){
                    phone = phoneInput.getText().toString().trim();
                }else {
                    phone = userData.getPhone();
                }
                Logger.log(phone);
                // A phone passes only with exactly 11 characters starting with "1". Empty or null
                // fails the first test.
                if (TextUtils.isEmpty(phone)||phone.length()!=11||!phone.startsWith("1")){
                    Toast.makeText(context, "手机号码不合法", Toast.LENGTH_SHORT).show();
                }else {
                    sendCode(phone);
                }
            }
            break;
            case R.id.activity_modify_pwd_commit: {
                String phone = null;
                if (status==1){
                    phone = phoneInput.getText().toString().trim();
                }else {
                    phone = userData.getPhone();
                }
                String code = codeInput.getText().toString().trim();
                // Passwords are trimmed, so leading and trailing spaces never become part of the
                // new password.
                String newPwd = newPwdInput.getText().toString().trim();
                String confirmPwd = confirmPwdInput.getText().toString().trim();
                // The checks run in order and only the first failure is shown, so a bad phone
                // hides a missing code.
                if (TextUtils.isEmpty(phone)||phone.length()!=11||!phone.startsWith("1")){
                    Toast.makeText(context, "手机号码不合法", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(code)){
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(newPwd)){
                    Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
                }else if (!newPwd.equals(confirmPwd)){
                    Toast.makeText(context, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                }else {
                    submitPassword(phone,code,newPwd);
                }
            }
            break;
        }
    }


    private void sendCode(String phoneNumber){
        ApiClient.checkPhoneRegistered(phoneNumber, new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                Logger.log("onSuccess  " + response);
                // The button stays disabled until the countdown reaches 0. A second answer keeps
                // one countdown running.
                getCodeButton.setEnabled(false);
                handler.removeCallbacks(countdownRunnable);
                handler.post(countdownRunnable);
            }

            @Override
            public void onError(String error) {
                Logger.log("onFail"+error);
                // A parsed code of 0 shows nothing, and any other code shows the message parsed
                // from the error body.
                int code = JsonParser.getCode(error);
                if(code != 0)Toast.makeText(context,JsonParser.getMsg(error),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void submitPassword(String phoneNumber,String code,String password){
        ApiClient.resetPassword(phoneNumber, code, password, new ResultCallback() {
            @Override
            public void onStart() {
                Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) {
                Logger.log("onSuccess   "+response);
                int code = JsonParser.getCode(response);
                // Only code 0 gets a dialog. Any other code in a successful response shows nothing
                // here.
                if(code == 0){
                    // Both branches finish the activity on confirm. They differ only in the button
                    // text, which depends on how the screen was opened.
                    if (status==0){
                        new ConfirmDialog2(context, R.style.dialog)
                                .setMessage("您已修改成功")
                                .setButtonText("确定")
                                .setCopyListener(new ConfirmDialog2.CopyListener() {
                                    @Override
                                    public void onConfirm() {
                                        finish();
                                    }
                                })
                                .show();
                    }else {
                        new ConfirmDialog2(context, R.style.dialog)
                                .setMessage("您已修改成功")
                                .setButtonText("去登录")
                                .setCopyListener(new ConfirmDialog2.CopyListener() {
                                    @Override
                                    public void onConfirm() {
                                        finish();
                                    }
                                })
                                .show();
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the countdown from updating the button after the
        // activity is destroyed.
        handler.removeCallbacks(countdownRunnable);
    }
}

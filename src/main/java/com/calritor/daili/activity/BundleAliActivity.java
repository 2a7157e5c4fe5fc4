/*
 * Binds an Alipay account. The form is prefilled from the stored user, and a submit with both name
 * and account sends them to the server. On success the screen sets result 200, fetches the user
 * again, and then either closes or, when it was launched with deposit_status 1, waits for the
 * fetched user to be reloaded and opens DepositActivity with that user's Alipay account. The
 * overridden reloadUserInfo is what links the server reply to the next screen.
 */
package com.calritor.daili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calritor.daili.R;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.util.ApiClient;

/**
 * 绑定支付宝：提交真实姓名与支付宝账号，成功返回 200；deposit_status 为 1 时接着去提现
 */
public class BundleAliActivity extends BaseActivity {
    private ImageView finishImage;
    private EditText nameEdit;
    private EditText aliEdit;
    private TextView submitText;
    /** Bound with deposit_status 1: the user fetched next, with the new account, opens the withdraw screen. */
    private boolean openDeposit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bundle_ali;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        finishImage = findViewById(R.id.activity_bundle_ali_finish);
        nameEdit = findViewById(R.id.activity_bundle_ali_name);
        aliEdit = findViewById(R.id.activity_bundle_ali_account);
        submitText = findViewById(R.id.activity_bundle_ali_submit);
    }

    /** The withdraw screen reads the stored user: it opens once the user fetched after binding is stored. */
    @Override
    public void reloadUserInfo() {
        // BaseActivity.onCreate also calls this before any binding, while openDeposit is still
        // false, so only a reload after a successful bind navigates.
        super.reloadUserInfo();
        if (openDeposit) {
            Intent intent = new Intent(context, DepositActivity.class);
            // userData here is the record that was just stored, so the withdraw screen gets the
            // account that was just bound.
            intent.putExtra("ali", userData.getAlipay());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void initData() {
        // With no stored user, both fields start empty.
        if (userData != null) {
            nameEdit.setText(userData.getReal_name());
            aliEdit.setText(userData.getAlipay());
        }
    }

    @Override
    protected void bindListeners() {
        finishImage.setOnClickListener(this);
        submitText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_bundle_ali_finish:
                finish();
                break;
            case R.id.activity_bundle_ali_submit:
                final String name = nameEdit.getText().toString().trim();
                final String ali = aliEdit.getText().toString().trim();
                // The input is trimmed first, so a name or account made only of spaces counts as
                // empty and nothing is sent.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(ali)) {
                    Toast.makeText(context, "请输入姓名和支付宝账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                ApiClient.submitAlipayAccount(name, ali, new ResultCallback() {
                    @Override
                    public void onStart() {
                        Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
                        fetchUserInfo();
                        // Result code 200 tells the caller that the binding went through.
                        setResult(200);
                        // When the flag is false the screen closes right away; when it is true the
                        // screen stays open until reloadUserInfo sees the fetched user.
                        openDeposit = getIntent().getIntExtra("deposit_status", 0) == 1;
                        if (!openDeposit) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
                break;
        }
    }
}

/*
 * Shows the user's bound payout account and withdrawable balance, and submits a withdrawal for a
 * whole-number amount typed by the user. The lifecycle methods rely on BaseActivity, which
 * supplies userData and the context. initView calls reloadUserInfo before any view is found. The
 * reloadUserInfo override redraws only once aliTextView exists, so that early call refreshes data
 * without touching views. All clicks go through one onClick switch. A result from the
 * account-binding screen triggers a user-info fetch and a redraw.
 */
package com.calritor.daili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calritor.daili.R;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.PriceFormatter;

/**
 * 提现页面
 */
public class DepositActivity extends BaseActivity {
    private TextView aliTextView, modifyAliView, depositButton, remainMoneyView;
    private ImageView finishButton;
    private EditText moneyEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Runs before the findViewById calls below; the aliTextView null check in reloadUserInfo
        // stops initData from running on unset views at this point.
        reloadUserInfo();
        aliTextView = (TextView) findViewById(R.id.activity_deposit_ali);
        finishButton = (ImageView) findViewById(R.id.activity_deposit_finish);
        moneyEditText = (EditText) findViewById(R.id.activity_deposit_et_money);
        modifyAliView = (TextView) findViewById(R.id.activity_deposit_modify_ali);
        depositButton = (TextView) findViewById(R.id.activity_deposit_deposit);
        remainMoneyView = (TextView) findViewById(R.id.activity_deposit_remain_money);
    }

    @Override
    protected void initData() {
        // With no user data, or an empty account string, the layout's default text stays. A zero
        // balance also leaves remainMoneyView untouched; any other value is passed through
        // PriceFormatter.format before display.
        if (userData != null) {
            if (!TextUtils.isEmpty(userData.getAlipay()))
                aliTextView.setText(userData.getAlipay());
            Logger.log("可提现金额" + userData.getRemain_money());
            if (userData.getRemain_money() != 0)
                remainMoneyView.setText("可提现余额 ¥" + PriceFormatter.format(userData.getRemain_money()) + "元");
        }

    }

    @Override
    protected void bindListeners() {
        modifyAliView.setOnClickListener(this);
        depositButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_deposit_finish:
                finish();
                break;
            case R.id.activity_deposit_modify_ali:
                startActivityForResult(new Intent(context, BundleAliActivity.class), 0);
                break;
            case R.id.activity_deposit_deposit:
                // Input "50" becomes 50. Input "12.5" or "abc" makes Integer.parseInt throw, which
                // shows a toast and returns before any request is sent.
                String amountText = moneyEditText.getText().toString().trim();
                if (TextUtils.isEmpty(amountText)) {
                    Toast.makeText(context, "请输入提现金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                int money = 0;
                try {
                    money = Integer.parseInt(amountText);
                } catch (Exception e) {
                    Toast.makeText(context, "请输入有效的提现金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The keyboard is hidden before the request starts, so it does not stay over the
                // screen while the call is in flight.
                hideKeyboard();
                requestDeposit(money);
                break;
        }
    }

    public void hideKeyboard() {
        //软键盘打开时将其隐藏
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus can return null when no view holds focus. Both checks guard the
        // window-token lookup against that case.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void requestDeposit(int amount) {
        //uid申请提现
        ApiClient.applyWithdraw(amount, userData == null ? "0" : "" + userData.getUser_id(), new ResultCallback() {
            @Override
            public void onStart() {
                Toast.makeText(context, "提现失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String data) {
                Logger.log("申请提现" + data);
                // On success this opens the withdrawal list. This screen is not finished, so it
                // stays on the back stack.
                startActivity(new Intent(context, ObtainListActivity.class));
            }

            @Override
            public void onError(String data) {

            }
        });
    }


    /** The account bound elsewhere arrives through fetchUserInfo after this screen has drawn: draw it again. */
    @Override
    public void reloadUserInfo() {
        super.reloadUserInfo();
        if (aliTextView != null) initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the startActivityForResult call in onClick, and only result code
        // 200 is acted on. initData redraws at once from the current userData.
        if (requestCode == 0 && resultCode == 200) {
            fetchUserInfo();
            initData();
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }


}

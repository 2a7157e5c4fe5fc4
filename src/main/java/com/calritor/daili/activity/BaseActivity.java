package com.calritor.daili.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.calritor.daili.bean.UserInfo;
import com.calritor.daili.helper.AppUtils;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.helper.StatusBarHelper;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.SpUtil;
import com.google.gson.Gson;

/**
 * Base of every screen: sets the layout, keeps the stored user record and login flag, and runs
 * initView, initData, bindListeners and initEventListeners in that order.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code of the Taobao authorisation page opened by handleAuthRequest.
     */
    private static final int REQUEST_AUTH = 1001;

    protected Context context;
    protected UserInfo.DataBean userData;
    protected boolean loggedIn;
    private AuthListener authListener;

    /**
     * A page inside a screen that needs Taobao authorisation: it hands over the auth url and
     * reloads once authorisation is over.
     */
    public interface AuthListener {
        String getShareText();

        void resetAndReload();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isImmersive()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (isDark()) {
            StatusBarHelper.setDarkStatusBar(this, StatusBarHelper.getStatusBarColor(this));
        }
        setContentView(getLayoutId());
        context = this;
        reloadUserInfo();
        initView(savedInstanceState);
        initData();
        bindListeners();
        initEventListeners();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    protected void bindListeners() {
    }

    protected void initEventListeners() {
    }

    /**
     * True lays the screen out under a translucent status bar.
     */
    public boolean isImmersive() {
        return false;
    }

    protected boolean isDark() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Reads the stored user record and login flag again. Uses this instead of context, so it also
     * works before onCreate.
     */
    public void reloadUserInfo() {
        String userInfoJson = (String) SpUtil.get(this, "user_info", "");
        userData = TextUtils.isEmpty(userInfoJson) ? null : new Gson().fromJson(userInfoJson, UserInfo.class).getData();
        loggedIn = AppUtils.isLoggedIn(this);
    }

    /**
     * Fetches the user from the server, stores the reply as user_info and reads it again.
     */
    public void fetchUserInfo() {
        ApiClient.fetchUserInfo(new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                SpUtil.put(BaseActivity.this, "user_info", result);
                reloadUserInfo();
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    protected void onLoginSuccess() {
        reloadUserInfo();
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    /**
     * The Taobao authorisation url of this screen; by default the one the auth listener holds.
     */
    public String getAuthUrl() {
        return authListener == null ? null : authListener.getShareText();
    }

    /**
     * Called when the user comes back from the authorisation page.
     */
    public void notifyAuthFinished() {
    }

    /**
     * Opens the authorisation page when there is an auth url. Returns true when it did, so the
     * caller stops its own action.
     */
    public boolean handleAuthRequest() {
        String url = getAuthUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "淘宝授权");
        startActivityForResult(intent, REQUEST_AUTH);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AUTH) {
            notifyAuthFinished();
            if (authListener != null) {
                authListener.resetAndReload();
            }
        }
    }
}

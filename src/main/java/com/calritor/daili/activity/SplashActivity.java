/*
 * Shows a splash screen and then hands over to MainActivity. A launch that only brought an
 * existing task forward finishes at once. Otherwise the window is made transparent and portrait
 * and the layout is set. checkPermissions then starts the config request and, when storage access
 * is already held or not needed, posts the countdown. MainActivity can be opened by the
 * countdown's handler message, by a granted permission result, or by the config request's onStart
 * and onError callbacks. A successful config response only stores the API and pay hosts, both in
 * preferences and in UrlBuilder's static fields.
 */
package com.calritor.daili.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.calritor.daili.R;
import com.calritor.daili.api.UrlBuilder;
import com.calritor.daili.bean.ConfigBean;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.helper.StatusBarHelper;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.SpUtil;
import com.calritor.daili.view.PermissionDialog;
import com.google.gson.Gson;

public class SplashActivity extends Activity{

    private Context context;
    /**
     * Counts runnable ticks, not seconds. The first run, posted at once, drops 2 to 1 and reposts
     * after 1000 ms. The second run drops it to 0 and sends message 0, so the hand-over comes
     * about one second after posting.
     */
    private long countdown = 2;
    /**
     * Matched in onRequestPermissionsResult; other codes go to the default handling.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Don't open the splash again when an existing task is only brought to front
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            Window window = getWindow();
            // requestFeature has to run before setContentView below, or the framework throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, content is laid out under transparent status and
                // navigation bars instead of translucent ones.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }

            if (isLightStatusBar()) {
                // isLightStatusBar always returns true, so this is the branch taken.
                StatusBarHelper.setLightStatusBar(this, StatusBarHelper.getStatusBarColor(this));
            } else {
                StatusBarHelper.setDarkStatusBar(this, StatusBarHelper.getStatusBarColor(this));
            }

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_splash);
            // Set before checkPermissions, because the callbacks and the handler build their
            // intents from it.
            context = this;
            checkPermissions();
        }
    }

    private void checkPermissions() {
//判断app当前是否有指定Permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPermission = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWritePermission = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Both storage permissions must be held for the countdown route.
            if (hasReadPermission == PackageManager.PERMISSION_GRANTED && hasWritePermission == PackageManager.PERMISSION_GRANTED) {//当前app已经有这个权限了，可以去做自己的事
                requestConfig();
                handler.post(countdownRunnable);
            } else {//没有就得让（请求）用户去允许（授予）
                // No countdown is posted on this route. MainActivity opens from the permission
                // result or from the config callbacks while the dialog is up.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                requestConfig();
            }
        } else {//版本太过久远就没有权限那一说了，直接去做自己的事吧
            requestConfig();
            handler.post(countdownRunnable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void requestConfig(){
        ApiClient.fetchConfig(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                ConfigBean configBean = gson.fromJson(data, ConfigBean.class);
                // The response must carry a data object. A host that is empty or missing leaves
                // the previous value in place.
                ConfigBean.DataBean dataBean = configBean.getData();
                //接口地址不为空就设置成它
                if (!TextUtils.isEmpty(dataBean.getApi_host())) {
                    SpUtil.put(context, "url", dataBean.getApi_host());
                    // The static field applies to the rest of this process, and the preference
                    // entry stores the host under "url".
                    UrlBuilder.apiHost = dataBean.getApi_host();
                }
                if (!TextUtils.isEmpty(dataBean.getPay_host())) {
                    SpUtil.put(context, "pay_host", dataBean.getPay_host());
                    UrlBuilder.payHost = dataBean.getPay_host();
                }
                Logger.log("配置" + data);
            }

            @Override
            public void onStart() {
                Logger.log("跳转mainactivity");
                // MainActivity is opened from onStart (the request failed) and onError alike, while
                // onSuccess only stores the hosts; not again once the countdown or the permission
                // result has opened it.
                if (isFinishing()) return;
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String message) {
                Logger.log("跳转mainactivity");
                if (isFinishing()) return;
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initLater(){

    }

    private boolean isLightStatusBar() {
        return true;
    }

    private void initExtras(){

    }

    /**
     * Created during construction on the main thread, so its messages run there. Message 0 is the
     * countdown's signal to open MainActivity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Logger.log("跳转mainactivity");
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown tick or message 0, so nothing opens MainActivity after this
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown == 0) {
                // Resets to 2 and removes any queued copy of this runnable, then returns so it is
                // not posted again.
                countdown = 2;
                handler.sendEmptyMessage(0);
                handler.removeCallbacks(this);
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                //如果请求被取消，那么结果数组是空的。
                if (null != grantResults && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first result is checked, and WRITE_EXTERNAL_STORAGE comes first in
                    // the request. A granted write permission alone is therefore enough to
                    // continue.
                    Logger.log("跳转mainactivity");
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // On denial the user is sent to this app's settings page and the process is
                    // killed, so the next launch starts fresh and checks again.
                    Toast.makeText(this, "SD卡状态异常，部分功能暂时无法开启", Toast.LENGTH_SHORT).show();
                    new PermissionDialog(context, R.style.dialog).setOnDialogButtonListener(new PermissionDialog.OnDialogButtonListener() {
                        @Override
                        public void onConfirm(Dialog permissionDialog) {
                            Intent localIntent = new Intent();
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // GINGERBREAD and later open the app details screen by package URI.
                            // FROYO and earlier use the settings class with a package extra, so
                            // the two branches cover every version.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                localIntent.setAction(Intent.ACTION_VIEW);
                                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                            }
                            startActivity(localIntent);
                            permissionDialog.dismiss();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}

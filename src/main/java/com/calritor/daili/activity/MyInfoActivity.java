/*
 * Shows the signed-in user's profile screen and the account actions on it. The screen is filled
 * from the user_info JSON cached in SpUtil: avatar, name, alipay, phone, WeChat and delivery rows.
 * From here the user can edit account details, bind or unbind WeChat, pick a share text type,
 * toggle QR-code sharing and log out. WeChat binding takes two steps: a click sends an SDK auth
 * request and sets wxAuthPending, then the next onResume reads the openid, token and unionid from
 * SpUtil, fetches the WeChat profile and posts it to the server. Each successful server change
 * ends in loadUserInfo, which refetches the profile, rewrites user_info and reruns initData to
 * redraw every row.
 */
package com.calritor.daili.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.calritor.daili.R;
import com.calritor.daili.helper.AppBus;
import com.calritor.daili.helper.JsonParser;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.helper.WeChatConfig;
import com.calritor.daili.bean.UserInfo;
import com.calritor.daili.bean.WXUserInfo;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.SpUtil;
import com.calritor.daili.util.StringUtil;
import com.calritor.daili.view.ConfirmDialog;
import com.calritor.daili.view.RoundImageView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyInfoActivity extends BaseActivity {
    private LinearLayout nameLayout;
    private LinearLayout aliLayout;
    private LinearLayout wxLayout;
    private LinearLayout modifyPwdLayout;
    private LinearLayout deliveryLayout; // 发货
    private LinearLayout typeLayout;// 选择分享类型

    private ImageView finishImage;
    private ImageView wxImage;
    private RoundImageView avatarImage;
    private TextView nameText;
    private TextView loginOutText;
    private TextView aliText;
    private TextView wxNameText;
    private TextView phoneText;
    private TextView deliveryNameText; // 发货人姓名电话
    private TextView deliveryAddressText; //发货地址
    private TextView typeText;// 分享类型
    private Switch qrcodeSwitch;

    private IWXAPI wxApi;
    /**
     * Set to 1 when an auth request is sent and reset to 0 by onResume once it has checked the
     * stored credentials; while it is 0, onResume returns at once.
     */
    private int wxAuthPending = 0; // 是否待授权
    private TextView wxBindText;
    /**
     * Profile parsed from the user_info preference in initView, replaced by loadUserInfo after
     * each server refresh, and set to null on logout.
     */
    private UserInfo.DataBean userInfo;
    /**
     * The index into this array is what is stored under share_text_type; every read clamps it into
     * 0..2 before indexing.
     */
    private String[] shareTextOptions = {"淘口令", "短链接", "仅文案"};
    private int shareTextType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // user_info holds the whole profile JSON as fetchProfile returned it, so it is parsed into
        // UserInfo and only its data part is kept; when the key is empty, userInfo is not assigned
        // here.
        String json = (String) SpUtil.get(MyInfoActivity.this, "user_info", "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            UserInfo storedInfo = gson.fromJson(json, UserInfo.class);
            userInfo = storedInfo.getData();
        }
        // The same app id both creates the API object and registers the app, and sendReq in
        // onClick relies on that registration.
        wxApi = WXAPIFactory.createWXAPI(this, WeChatConfig.appId, true);
        wxApi.registerApp(WeChatConfig.appId);

        nameText = findViewById(R.id.activity_my_info_name);
        loginOutText = findViewById(R.id.activity_my_info_login_out);
        aliText = findViewById(R.id.activity_my_info_ali);
        wxNameText = findViewById(R.id.activity_my_info_wx);
        wxImage = findViewById(R.id.activity_my_info_wx_iv);
        finishImage = findViewById(R.id.activity_my_info_finish);
        avatarImage = findViewById(R.id.activity_my_info_riv);
        phoneText = findViewById(R.id.activity_my_info_phone);
        nameLayout = findViewById(R.id.activity_my_info_ll_name);
        aliLayout = findViewById(R.id.activity_my_info_ll_ali);
        wxLayout = findViewById(R.id.activity_my_info_ll_wx);
        modifyPwdLayout = findViewById(R.id.activity_my_info_ll_modify_pwd);
        deliveryLayout = findViewById(R.id.activity_my_info_ll_delivery);
        deliveryNameText = findViewById(R.id.activity_my_info_delivery_name);
        deliveryAddressText = findViewById(R.id.activity_my_info_delivery_address);
        typeLayout = findViewById(R.id.activity_my_info_ll_type);
        typeText = findViewById(R.id.activity_my_info_text_type);
        qrcodeSwitch = findViewById(R.id.activity_my_info_qrcode_onoff);
        wxBindText = findViewById(R.id.activity_my_info_tv_wx);

    }

    @Override
    protected void initData() {
        reloadUserInfo();
        Logger.debug("myinfoactivity   " + userInfo.toString());
        // A non-empty unionid means the account is already bound, so the row shows the nickname
        // and offers unbinding; otherwise it offers binding and clears the name text.
        if (!TextUtils.isEmpty(userInfo.getUnionid())) {
            // The nickname is stored encoded and goes through StringUtil.decode before display; an
            // empty decode result shows a placeholder instead.
            if (!TextUtils.isEmpty(StringUtil.decode(userInfo.getNick_name()))) {
                wxNameText.setText(StringUtil.decode(userInfo.getNick_name()));
            } else {
                wxNameText.setText("木有昵称");
            }

            wxBindText.setText("解除微信绑定");
        } else {
            wxBindText.setText("绑定微信");
            wxNameText.setText("");
        }

        // Each field overwrites its view only when non-empty, so a refresh with an empty value
        // leaves the text shown before in place.
        if (!TextUtils.isEmpty(userInfo.getHead_img())) {
            Picasso.get().load(userInfo.getHead_img()).into(avatarImage);
        }
        if (!TextUtils.isEmpty(userInfo.getReal_name())) {
            nameText.setText(userInfo.getReal_name());
        }
        if (!TextUtils.isEmpty(userInfo.getAlipay())) {
            aliText.setText(userInfo.getAlipay());
        }
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            phoneText.setText(userInfo.getPhone());
        }
        // The delivery row is hidden for level 1 users and for anyone without a delivery phone;
        // otherwise name and phone are joined by one space, so name "A" and phone "123" show "A
        // 123".
        if (userInfo.getUser_level() == 1) {
            deliveryLayout.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(userInfo.getDelivery_phone())) {
            deliveryLayout.setVisibility(View.GONE);
        } else {
            deliveryNameText.setText(userInfo.getDelivery_name() + " " + userInfo.getDelivery_phone());
            deliveryAddressText.setText(userInfo.getDelivery_address());
        }

        // QR-code sharing defaults to on when the preference was never written; the switch
        // listener set in bindListeners writes each later toggle back.
        boolean isQrcodeShare = (Boolean) SpUtil.get(context, "is_share_qrcode", true);
        qrcodeSwitch.setChecked(isQrcodeShare);
        // The stored share type is clamped to a valid index, so a stored 5 or -1 shows the first
        // option.
        shareTextType = (int) SpUtil.get(MyInfoActivity.this, "share_text_type", 0);
        if (shareTextType < 0 || shareTextType >= shareTextOptions.length) {
            shareTextType = 0;
        }
        typeText.setText(shareTextOptions[shareTextType]);
        // This listener is attached here, not in bindListeners, so it is set again each time
        // initData reruns after a refresh.
        wxLayout.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        nameLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        finishImage.setOnClickListener(this);
        modifyPwdLayout.setOnClickListener(this);
        loginOutText.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        qrcodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is persisted immediately under the same key initData reads.
                SpUtil.put(context, "is_share_qrcode", isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_my_info_finish:
                finish();
                break;
            // The name and alipay rows open the same editor with request code 1; onActivityResult
            // reloads the profile when it comes back with result code 200.
            case R.id.activity_my_info_ll_name:
            case R.id.activity_my_info_ll_ali:
                startActivityForResult(new Intent(context, BundleAliActivity.class), 1);
                break;
            case R.id.activity_my_info_ll_wx:
                // With no unionid the click starts WeChat login with the userinfo scope; onResume
                // later picks up the answer from the wx_openid, wx_token and wx_unionid
                // preferences, which is why wxAuthPending is set.
                if (TextUtils.isEmpty(userInfo.getUnionid())) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    wxApi.sendReq(req);

                    wxAuthPending = 1;
                } else {
                    // Already bound: after confirmation, the server call is made with the current
                    // unionid, and on success the profile is refetched so the row redraws.
                    ConfirmDialog dialog = new ConfirmDialog(
                            context, R.style.dialog, "确定解绑微信吗?", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean isConfirm) {
                            if (isConfirm) {
                                dialog.dismiss();
                                Logger.debug("unionid " + userInfo.getUnionid());
                                ApiClient.checkWechatBinding(userInfo.getUnionid(), new ResultCallback() {
                                    @Override
                                    public void onSuccess(String value) {
                                        String token = (String) SpUtil.get(context, "token", "");
                                        loadUserInfo(token);
                                    }

                                    @Override
                                    public void onStart() {
                                        Logger.debug("解绑出现错误");
                                    }

                                    @Override
                                    public void onError(final String json) {
                                        // For error code 1005 a second dialog shows the server's
                                        // message and, on confirm, opens ModifyPwdActivity with
                                        // status 0, the same extra the change-password row sends;
                                        // every error is logged.
                                        int code = JsonParser.getCode(json);
                                        if (code == 1005) {
                                            String msg = JsonParser.getMsg(json);
                                            ConfirmDialog dialog = new ConfirmDialog(
                                                    context, R.style.dialog, msg,
                                                    new ConfirmDialog.ConfirmListener() {
                                                        @Override
                                                        public void onClick(Dialog dialog, boolean isConfirm) {
                                                            if (isConfirm) {
                                                                dialog.dismiss();
                                                                Intent intent = new Intent(context, ModifyPwdActivity.class);
                                                                intent.putExtra("status", 0);
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    });
                                            dialog.show();

                                        }
                                        Logger.debug("onFail" + json);
                                    }
                                });
                            }
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.activity_my_info_ll_modify_pwd:
                Intent intent = new Intent(context, ModifyPwdActivity.class);
                intent.putExtra("status", 0); //修改密码
                startActivity(intent);
                break;
            case R.id.activity_my_info_ll_type:
                // The wheel opens on the current type and does not loop.
                SinglePicker picker = new SinglePicker<>(this, shareTextOptions);
                picker.setSelectedTextColor(getResources().getColor(R.color.common_red));
                picker.setLineColor(getResources().getColor(R.color.common_red));
                picker.setSelectedIndex(shareTextType);
                picker.setTitleText("选择分享类型");
                picker.setCanLoop(false);
                picker.setWeightEnable(false);
                picker.setWheelModeEnable(false);
                picker.show();
                picker.setOnItemPickListener(new OnItemPickListener() {
                    @Override
                    public void onItemPicked(int index, Object item) {
                        Logger.debug("选择分享类型:" + index);
                        shareTextType = index;
                        // A picked index outside 0..2 falls back to the first option for the
                        // label, while the raw index is what gets stored.
                        if (shareTextType < 0 || shareTextType >= shareTextOptions.length) {
                            shareTextType = 0;
                        }
                        typeText.setText(shareTextOptions[shareTextType]);
                        SpUtil.put(context, "share_text_type", index);
                    }
                });
                break;
            case R.id.activity_my_info_login_out:
                ConfirmDialog dialog = new ConfirmDialog(
                        context, R.style.dialog, "确定退出登录吗?",
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean isConfirm) {
                                if (isConfirm) {
                                    dialog.dismiss();
                                    // The server logout request is started first; the local
                                    // session keys are then removed and the in-memory state
                                    // cleared.
                                    logoutOnServer();
                                    //清除用户
                                    SpUtil.remove(context, "is_login");
                                    SpUtil.remove(context, "user_info");
                                    SpUtil.remove(context, "wx_unionid");
                                    SpUtil.remove(context, "wx_token");
                                    SpUtil.remove(context, "wx_openid");
                                    SpUtil.remove(context, "token");
                                    // The inherited loggedIn and userData fields are reset along
                                    // with this screen's userInfo.
                                    loggedIn = false;
                                    userData = null;
                                    userInfo = null;
                                    // Result code 999 goes back to the starting activity and
                                    // "removeLogin" is posted on AppBus before the screen closes.
                                    setResult(999);
                                    AppBus.getInstance().post("removeLogin");
                                    finish();
                                }
                            }
                        });
                dialog.show();
                break;
        }
    }

    /**
     * All three callbacks remove the token, so it is gone whether the request starts, succeeds or
     * fails.
     */
    private void logoutOnServer() {
        ApiClient.logout(new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                Logger.debug("退出登录" + json);
                SpUtil.remove(context, "token");
            }

            @Override
            public void onStart() {
                SpUtil.remove(context, "token");
            }

            @Override
            public void onError(String msg) {
                SpUtil.remove(context, "token");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        String openid = (String) SpUtil.get(context, "wx_openid", "");
        // Acts only after a bind request and once an openid has been stored. Without an openid it
        // returns without resetting the flag, so a later resume can still finish the binding.
        if (wxAuthPending == 0 || TextUtils.isEmpty(openid)) {
            return;
        }
        Logger.debug("test");
        String wx_token = (String) SpUtil.get(context, "wx_token", "");
        String wx_unionid = (String) SpUtil.get(context, "wx_unionid", "");
        // The WeChat profile is fetched only when a unionid is stored; the flag is reset either
        // way.
        if (!TextUtils.isEmpty(wx_unionid)) {
            ApiClient.fetchWechatUserInfo(wx_token, openid, new ResultCallback() {
                @Override
                public void onSuccess(String json) {
                    Logger.debug("onSuccess" + json);
                    // The WeChat profile JSON is mapped onto WXUserInfo, and its fields are passed
                    // to bindWeChat, with sex turned into a string, so 1 becomes "1".
                    Gson gson = new Gson();
                    WXUserInfo user = gson.fromJson(json, WXUserInfo.class);
                    String unionid = user.getUnionid();
                    String userOpenid = user.getOpenid();
                    String nickname = user.getNickname();
                    String headimgurl = user.getHeadimgurl();
                    String sex = "" + user.getSex();
                    String province = user.getProvince();
                    String city = user.getCity();
                    bindWeChat(unionid, userOpenid, nickname, headimgurl, sex, province, city);
                }

                @Override
                public void onStart() {
                    // Both onStart and onError remove the three stored WeChat keys, so a later
                    // resume finds no openid and returns early.
                    SpUtil.remove(context, "wx_unionid");
                    SpUtil.remove(context, "wx_token");
                    SpUtil.remove(context, "wx_openid");
                }

                @Override
                public void onError(String msg) {
                    Logger.debug("onFail" + msg);
                    SpUtil.remove(context, "wx_unionid");
                    SpUtil.remove(context, "wx_token");
                    SpUtil.remove(context, "wx_openid");
                }
            });
        }
        wxAuthPending = 0;
    }

    /**
     * Posts the WeChat profile to the server to link it to the account, with a null nickname sent
     * as an empty string; on success the profile is refetched so initData shows the bound state.
     */
    private void bindWeChat(String unionid, String openid, String nickName, String headimgUrl, String sex, String province, String city) {
        if (nickName == null) {
            nickName = "";
        }
        ApiClient.bindWechatProfile(unionid, openid, nickName, headimgUrl, sex, province, city, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                Logger.debug("bindwx   onSuccess" + json);
                String token = (String) SpUtil.get(context, "token", "");
                loadUserInfo(token);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(String msg) {
                Logger.debug("bindwx   onFail" + msg);
            }
        });
    }

    /**
     * Fetches the profile, stores the raw JSON under user_info for later screens and for initView,
     * and reruns initData so every row reflects the server data.
     */
    private void loadUserInfo(String token) {
        ApiClient.fetchProfile(new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                userData = gson.fromJson(json, UserInfo.class).getData();
                // The JSON is parsed twice, so userData and userInfo are separate objects with
                // equal content.
                userInfo = gson.fromJson(json, UserInfo.class).getData();
                SpUtil.put(context, "user_info", json);
                initData();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor started with request code 1, finishing with result 200, triggers a
        // reload.
        if (requestCode == 1 && resultCode == 200) {
            loadUserInfo((String) SpUtil.get(context, "token", ""));
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }
}

/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the intent to the IWXAPI, which
 * calls back onReq or onResp on this activity. Only a successful SendAuth response goes on. Its
 * code is exchanged through ApiClient, and the access token, openid and unionid from the reply are
 * stored in preferences. Every path calls finish, most of them at once.
 */
package com.calritor.daili.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calritor.daili.helper.JsonParser;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.helper.WeChatConfig;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.SpUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调：授权 code 换 access_token，写入 wx_token / wx_openid / wx_unionid
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeChatConfig.appId, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current, so later reads see the newest callback intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or failed responses, and any that are not an auth response, such as a share
        // result, end here with nothing stored.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            finish();
            return;
        }
        ApiClient.fetchWechatAccessToken(((SendAuth.Resp) resp).code, new ResultCallback() {
            @Override
            public void onStart() {
                // Finishes as soon as the request starts, so the screen does not wait for the
                // reply; the finish calls below repeat it.
                finish();
            }

            @Override
            public void onSuccess(String result) {
                // The three keys are written in turn, each read from the same reply string.
                SpUtil.put(WXEntryActivity.this, "wx_token", JsonParser.getString(result, "access_token"));
                SpUtil.put(WXEntryActivity.this, "wx_openid", JsonParser.getString(result, "openid"));
                SpUtil.put(WXEntryActivity.this, "wx_unionid", JsonParser.getString(result, "unionid"));
                finish();
            }

            @Override
            public void onError(String error) {
                finish();
            }
        });
    }
}

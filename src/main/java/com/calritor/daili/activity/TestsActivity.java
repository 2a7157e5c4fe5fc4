/*
 * Shows a titled page with an auto-scrolling banner of red packet messages, plus buttons for
 * sharing, red packet details and two web pages. The activity registers on the app event bus in
 * initView and unregisters in onDestroy. A "login" or "removeLogin" string reloads the banner, and
 * login also reloads user info first. The share and details buttons need loggedIn and otherwise
 * open LoginActivity. Share fetches share data and shows a dialog, or a toast when the response
 * has no data object.
 */
package com.calritor.daili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calritor.daili.R;
import com.calritor.daili.adapter.MessageBannerAdapter;
import com.calritor.daili.api.UrlBuilder;
import com.calritor.daili.bean.RedPacketBean;
import com.calritor.daili.bean.RedPacketShareBean;
import com.calritor.daili.helper.AppBus;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.ChannelUtil;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.SpUtil;
import com.calritor.daili.view.AutoPollRecyclerView;
import com.calritor.daili.view.RedPacketShareDialog;
import com.calritor.daili.view.ScrollSpeedLinearLayoutManger;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

public class TestsActivity extends BaseActivity {

    private AutoPollRecyclerView bannerView;
    private ImageView shareButton,strategyImage;
    private TextView redPacketInfo,titleView,ruleText;
    private AppBus eventBus;
    private String title;
    private LinearLayout finishLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tests;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The intent must carry extras: getExtras returns null for an intent without any, and this
        // line would throw.
        title = getIntent().getExtras().getString("title");
        eventBus = AppBus.getInstance();
        // Paired with unregister in onDestroy, so the bus stops delivering to this activity once
        // it is gone.
        eventBus.register(this);
        bannerView = findViewById(R.id.rv_banner);
        shareButton = findViewById(R.id.activity_tests);
        redPacketInfo = findViewById(R.id.activity_tests_red_packet_info);
        titleView = findViewById(R.id.activity_tests_tv_title);
        ruleText = findViewById(R.id.activity_tests_tv_rule);
        strategyImage = findViewById(R.id.activity_tests_iv_strategy);
        finishLayout = findViewById(R.id.activity_tests_ll_finish);
    }

    @Override
    protected void initData() {
        // Runs again on each login or logout event, re-requesting the banner messages every time.
        loadRedPacketMessages();
        titleView.setText(title);
    }

    /**
     * Otto delivers every posted String here; strings other than the two handled are ignored.
     */
    @Subscribe
    public void setContent(String msg) {
        if (msg.equals("removeLogin")) {
            initData();
        } else if (msg.equals("login")) {
            // Only login refreshes user info; removeLogin just reloads the banner.
            reloadUserInfo();
            initData();
        }
    }

    private void loadRedPacketMessages(){
        ApiClient.fetchRedPacketMessages(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.log("红包滚屏" + data);
                Gson gson = new Gson();
                RedPacketBean infoBean = gson.fromJson(data, RedPacketBean.class);
                // Each success builds a new layout manager and adapter, replacing any set by an
                // earlier load.
                LinearLayoutManager linearLayoutManager = new ScrollSpeedLinearLayoutManger(context);
                linearLayoutManager.setSmoothScrollbarEnabled(true);
                linearLayoutManager.setAutoMeasureEnabled(true);
                bannerView.setLayoutManager(linearLayoutManager);
                bannerView.setHasFixedSize(true);
                bannerView.setItemAnimator(new DefaultItemAnimator());
                // The response must contain a data object. Its message list feeds the adapter, and
                // polling starts only after the adapter is attached.
                bannerView.setAdapter(new MessageBannerAdapter(infoBean.getData().getMsg(), context));
                bannerView.startAutoPoll();
            }

            @Override
            public void onStart() {
                // Both onStart and onError hide the banner; only onSuccess fills it.
                bannerView.setVisibility(View.GONE);
            }

            @Override
            public void onError(String message) {
                bannerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void bindListeners() {
        shareButton.setOnClickListener(this);
        redPacketInfo.setOnClickListener(this);
        strategyImage.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.activity_tests_ll_finish:
                finish();
                break;
            case R.id.activity_tests_tv_rule:
                intent = new Intent(context, WebActivity.class);
                // The page URL is built from the channel and the stored token, which defaults to
                // an empty string when none is saved.
                intent.putExtra("url", UrlBuilder.getRuleUrl(context,
                        ChannelUtil.getChannel(context),
                        (String)SpUtil.get(context,"token","")));
                intent.putExtra("title", "活动规则");
                startActivityForResult(intent,11);
                break;
            case R.id.activity_tests_iv_strategy:
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", UrlBuilder.getStrategyUrl(context,
                        ChannelUtil.getChannel(context),
                        (String)SpUtil.get(context,"token","")));
                intent.putExtra("title", "邀请有礼");
                startActivityForResult(intent,11);
                break;
            case R.id.activity_tests:
                // Share needs a login; the check reads BaseActivity's loggedIn flag as it stands
                // at tap time.
                if (loggedIn) {
                    showShareDialog();
                }else{
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.activity_tests_red_packet_info:
                if (loggedIn) {
                    startActivity(new Intent(context, RedPacketInfoActivity.class));
                }else{
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
        }
    }

    private void showShareDialog(){
        ApiClient.fetchRedPacketShare(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.log("红包分享" + data);
                Gson gson = new Gson();
                RedPacketShareBean redPacketShareBean = gson.fromJson(data, RedPacketShareBean.class);
                RedPacketShareBean.DataBean dataBean = redPacketShareBean.getData();
                // A missing data object shows a short toast instead of the dialog.
                if (dataBean != null) {
                    RedPacketShareDialog redPacketShareDialog = new RedPacketShareDialog(context,
                            R.style.dialogs, TestsActivity.this, dataBean);
                    redPacketShareDialog.show();
                }else{
                    Toast.makeText(context, "暂无活动", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {

            }

            // Neither the start callback nor a failure shows anything for the share request.
            @Override
            public void onError(String message) {

            }
        });
    }
}

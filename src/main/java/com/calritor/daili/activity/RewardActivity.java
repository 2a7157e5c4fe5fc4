/*
 * Shows a paged list of rewards of one type, with running invitation totals above it, and a dialog
 * that closes itself about two seconds after it opens. initData and the pull gestures set page and
 * call loadRewards, which asks ApiClient for 20 rows of that page. The callback fills the totals,
 * builds or extends rewardList and the adapter, and then closes both refresh indicators. page is
 * shared by all three paths: load-more raises it first, and a failed or empty response lowers it
 * again.
 */
package com.calritor.daili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.adapter.RewardAdapter2;
import com.calritor.daili.bean.RewardBean;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.Logger;
import com.calritor.daili.view.RewardDialog;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖励
 */
public class RewardActivity extends BaseActivity {

    private TextView titleText;
    private ImageView finishButton;
    private TextView totalCountText;
    private TextView totalMoneyText;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Read from the intent extra "type", defaulting to 1. It is sent to the server and to the
     * adapter, and it picks the dialog message: 1 gets the unsettled-order text and any other
     * value gets the operator text.
     */
    private int type;
    private String title;
    private List<RewardBean.DataBean.DetailBean> rewardList;
    private RewardAdapter2 adapter;
    private int page = 1;
    private RewardDialog rewardDialog;
    /**
     * Seconds left before the dialog closes; countdownTask resets it to 2 after each close.
     */
    private long countdown = 2;
    /**
     * Built with the activity, so its posted tasks run on the thread that created the activity.
     */
    Handler handler = new Handler();
    /**
     * Posted 1000 ms after the dialog opens. Starting from 2, the first run drops countdown to 1
     * and posts itself again. The second run, a second later, drops it to 0, dismisses the dialog
     * and resets the count, so the dialog stays up about two seconds.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown == 0) {
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                handler.removeCallbacks(this);
                countdown = 2;
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reward;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent dataIntent = getIntent();
        title = dataIntent.getStringExtra("title");
        titleText = (TextView) findViewById(R.id.activity_reward_title);
        refreshLayout = (RefreshLayout) findViewById(R.id.activity_reward_refreshLayout);
        finishButton = (ImageView) findViewById(R.id.activity_reward_finish);
        type = dataIntent.getIntExtra("type", 1);
        recyclerView = (RecyclerView) findViewById(R.id.activity_reward_rv);
        totalCountText = (TextView) findViewById(R.id.activity_reward_tv_total_count);
        totalMoneyText = (TextView) findViewById(R.id.activity_reward_tv_total_money);
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        titleText.setText(title);
        // Starts from the first page, so the response replaces any existing list and adapter.
        page = 1;
        loadRewards();
    }

    private void loadRewards() {
        ApiClient.fetchOrdersByType(type, page, 20, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                RewardBean bean = new Gson().fromJson(result, RewardBean.class);
                RewardBean.DataBean data = bean.getData();
                // The totals come with every page and are redrawn even when the page has no rows.
                totalCountText.setText("累计邀请：" + data.getTotal_count() + "位");
                totalMoneyText.setText("有效累计奖励金：¥" + data.getTotal_money());

                List<RewardBean.DataBean.DetailBean> detail = data.getDetail();
                if (detail == null || detail.size() <= 0) {
                    // no more data on this page, step back so the next load retries it
                    if (page > 1) page--;
                } else {
                    // Page 1 replaces the list and the adapter, so a pull-to-refresh drops earlier
                    // pages. Later pages append to the same list and hand it back to the adapter;
                    // one that comes first, after page 1 failed or came back empty, builds them.
                    if (page == 1 || adapter == null) {
                        rewardList = detail;
                        adapter = new RewardAdapter2(context, type, rewardList);
                        recyclerView.setAdapter(adapter);
                    } else {
                        if (rewardList == null) rewardList = new ArrayList<>();
                        rewardList.addAll(detail);
                        adapter.setRewards(rewardList);
                    }
                }
                // adapter stays null until a non-empty page arrives. The listener is set
                // again after every response.
                if (adapter != null) {
                    adapter.setOnStatusClickListener(new RewardAdapter2.OnStatusClickListener() {
                        @Override
                        public void onStatusClick() {
                            String msg = type == 1 ? "当前用户单笔付款金额未达到15元或订单未结算" : "升级为运营商后运营商奖励可提现";
                            rewardDialog = new RewardDialog(context, R.style.dialog).setMessage(msg);
                            rewardDialog.show();
                            // Starts the two-second countdown that dismisses this dialog.
                            handler.postDelayed(countdownTask, 1000);
                        }
                    });
                }
                finishRefresh();
            }

            @Override
            public void onStart() {
                // A failed page is asked for again by the next pull-up.
                if (page > 1) page--;
                finishRefresh();
            }

            @Override
            public void onError(String msg) {
                if (page > 1) page--;
                finishRefresh();
            }
        });
    }

    /**
     * Closes both the load-more footer and the refresh header, because the same callback serves
     * pull-down and pull-up.
     */
    public void finishRefresh() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    protected void bindListeners() {
        finishButton.setOnClickListener(this);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Logger.log("上拉加载");
                // The page is advanced before loading. An empty result or a failure steps it back.
                page++;
                loadRewards();
            }
        });
        refreshLayout.setRefreshHeader(new MaterialHeader(context));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down restarts at page 1, which onSuccess treats as a replacement of the
                // list and adapter.
                page = 1;
                loadRewards();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back image is routed here, and it closes the screen.
            case R.id.activity_reward_finish:
                finish();
                break;
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }
}

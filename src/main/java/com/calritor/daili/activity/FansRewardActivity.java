/*
 * Lists this month's team rewards in a RecyclerView, with pull-to-refresh. initView reads the
 * screen title from the intent and finds the views. initData sets the layout manager and title and
 * starts the first load, and the refresh listener repeats the same load. The JSON response is
 * parsed into FansRewardBean: a non-empty list gets a new adapter, and an empty or missing list
 * shows the empty view. Every callback ends the refresh indicator.
 */
package com.calritor.daili.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.adapter.RewardAdapter;
import com.calritor.daili.bean.FansRewardBean;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.view.EmptyView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class FansRewardActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private RelativeLayout contentLayout;

    private RefreshLayout refreshLayout;

    private RewardAdapter adapter;
    private String title;
    /**
     * Replaced as a whole on each successful load that returns data.
     */
    private List<FansRewardBean.DataBean> rewardList;

    //布局id
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans_reward;
    }

    //初始化控件
    @Override
    protected void initView(Bundle savedInstanceState) {
        // getStringExtra returns null when the "title" extra is absent; initData shows this value
        // in the title view.
        title = getIntent().getStringExtra("title");

        titleView = (TextView) findViewById(R.id.activity_fans_reward_title);
        refreshLayout = (RefreshLayout) findViewById(R.id.activity_fans_reward_refreshLayout);
        backButton = (ImageView) this.findViewById(R.id.activity_fans_reward_finish);
        recyclerView = (RecyclerView) findViewById(R.id.activity_fans_reward_rv);
        contentLayout = (RelativeLayout) findViewById(R.id.activity_fans_reward_content);
    }


    //入口
    @Override
    protected void initData() {
        // Runs after initView, so the views it uses have already been found.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        titleView.setText(title);
        loadRewards();//加载数据
    }

    private void loadRewards() {
        ApiClient.fetchFansReward(new ResultCallback() {
            @Override
            public void onStart() {
                // The refresh indicator is stopped as soon as the request starts, as well as when
                // it ends.
                finishRefresh();
            }

            @Override
            public void onSuccess(String response) {
                FansRewardBean rewardBean = new Gson().fromJson(response, FansRewardBean.class);
                if (rewardBean != null) {
                    final List<FansRewardBean.DataBean> data = rewardBean.getData();
                    // A null list and an empty list are treated alike and both show the empty
                    // view.
                    boolean hasData = data != null && data.size() > 0;
                    if (hasData) {//有数据
                        EmptyView.hide(contentLayout);
                        rewardList = data;
                        // Each load builds a new adapter rather than updating the old one.
                        adapter = new RewardAdapter(context, rewardList);
                        recyclerView.setAdapter(adapter);
                    } else {//无数据
                        // The adapter from an earlier load, if any, stays attached to the
                        // RecyclerView.
                        EmptyView.show(context, contentLayout, "本月暂无团队奖励", null);
                    }
                }
                finishRefresh();
            }

            @Override
            public void onError(String response) {
                finishRefresh();
            }
        });
    }

    /**
     * Called from onStart, onSuccess and onError, so the indicator ends whichever way the request
     * finishes.
     */
    public void finishRefresh() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    //初始化绑定事件
    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);

        // Load-more is disabled; fetchFansReward takes no page argument, so only pull-down refresh
        // reloads the list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new MaterialHeader(context));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//实现刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadRewards();
            }
        });
    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_fans_reward_finish:
                this.finish();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean isImmersive() {
        return true;
    }
}

/*
 * Lists commission order records with pull-to-refresh and load-more. page holds the next page to
 * ask for: a refresh resets it to 1, a load-more adds one, and loadData fetches that page. A reply
 * for page 1 replaces the list, any other page appends to it, and an empty or missing reply marks
 * that no more data remains. The adapter and the screen share one orders list.
 */
package com.calritor.daili.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calritor.daili.R;
import com.calritor.daili.adapter.OrderAdapter;
import com.calritor.daili.bean.OrderBean;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.util.ApiClient;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 佣金消息：订单佣金记录，下拉刷新、上拉加载
 */
public class CommissionActivity extends BaseActivity {
    private ImageView finishImage;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OrderAdapter adapter;
    /**
     * Handed to OrderAdapter in initData and passed again through setOrders after every reply.
     */
    private List<OrderBean.DataBean> orders = new ArrayList<>();
    /**
     * Counts from 1; the first load in initData asks for page 1.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commission;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        finishImage = findViewById(R.id.activity_commission_finish);
        refreshLayout = findViewById(R.id.activity_commission_refreshLayout);
        recyclerView = findViewById(R.id.activity_commission_rv);
        refreshLayout.setRefreshHeader(new MaterialHeader(context));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadData();
            }
        });
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new OrderAdapter(context, orders);
        recyclerView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // Copied so that the reply is judged by the page it asked for, even if page changes before
        // the reply arrives.
        final int requested = page;
        ApiClient.fetchOrders(1, "", requested, 20, new ResultCallback() {
            @Override
            public void onStart() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(String result) {
                List<OrderBean.DataBean> list = new Gson().fromJson(result, OrderBean.class).getData();
                // Example: a pull-to-refresh sets page to 1, so the old records are cleared and
                // the reply replaces them; a reply for page 3 would be appended instead.
                if (requested == 1) {
                    orders.clear();
                }
                // A reply with no data list adds nothing, but the refresh and load-more indicators
                // below are still stopped.
                if (list != null) {
                    orders.addAll(list);
                }
                adapter.setOrders(orders);
                refreshLayout.finishRefresh();
                // An empty or missing page turns off further load-more, so the footer shows that
                // there is no more data.
                if (list == null || list.isEmpty()) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError(String error) {
                // Both indicators are stopped because either a refresh or a load-more may be the
                // one waiting.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected void bindListeners() {
        finishImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_commission_finish) {
            finish();
        }
    }
}

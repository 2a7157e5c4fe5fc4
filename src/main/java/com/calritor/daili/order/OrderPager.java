/*
 * Lists one shop's orders in a vertical list, fetched 20 per page with pull-to-refresh and pull-up
 * load-more. The constructor only stores the filters, and createView must run before bindViews,
 * which binds the views, wires both gestures and requests page 1. Each response either replaces
 * the list (page 1, with a new adapter) or appends to it and refreshes the existing adapter. The
 * pageNumber counter is shared by both gestures.
 */
package com.calritor.daili.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.calritor.daili.R;
import com.calritor.daili.adapter.OrderAdapter;
import com.calritor.daili.bean.OrderBean;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.pager.BasePager;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.Logger;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 订单 数据页
 */
public class OrderPager extends BasePager {

    private Context context;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private List<OrderBean.DataBean> orderList;
    private OrderAdapter orderAdapter;
    private int pageNumber = 1;
    private int shopId;
    private int orderStatus;
    private String userKey;
    private int type;
    private View contentView;
    private int mode;

    /**
     * The order status, user key, shop id and type are stored as given and forwarded unchanged on
     * every fetch.
     */
    public OrderPager(Context context, int orderStatus, String userKey, int type, int shopId, int mode) {
        this.context = context;
        this.orderStatus = orderStatus;
        this.shopId = shopId;
        this.userKey = userKey;
        this.type = type;
        this.mode = mode;
    }

    @Override
    public View createView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.order_pager, null);
        return contentView;
    }

    @Override
    public void bindViews() {
        recyclerView = contentView.findViewById(R.id.order_pager_rv);
        refreshLayout = contentView.findViewById(R.id.main_refreshLayout);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Logger.debug("上拉加载");
                // Increments before fetching, and nothing rolls it back if the request fails.
                pageNumber++;
                loadPage(pageNumber);
            }
        });
        refreshLayout.setRefreshHeader(new MaterialHeader(context));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, and that response replaces the whole list.
                pageNumber = 1;
                loadPage(pageNumber);
            }
        });
        loadPage(pageNumber);
    }

    private void loadPage(int page) {
        // The page size is fixed at 20 items per request.
        ApiClient.fetchShopOrders(orderStatus, userKey, shopId, type, page, 20, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.debug("订单列表" + data);
                OrderBean bean = new Gson().fromJson(data, OrderBean.class);
                List<OrderBean.DataBean> list = bean.getData();
                // True means the page returned at least one order; a null or empty list leaves it
                // false.
                boolean loadMoreFail = false;
                if (list != null && list.size() > 0) {
                    loadMoreFail = true;
                }
                if (loadMoreFail) {
                    // An empty page 1 changes nothing, so a refresh that returns no orders keeps
                    // the old list on screen, since there is no empty placeholder here.
                    if (page == 1) {
                        orderList = list;
                        showOrders(orderList);
                    } else {
                        // Covers a later page arriving before any page 1 has succeeded; the
                        // adapter is then null and the orders are only stored.
                        if (orderList == null) {
                            orderList = new ArrayList<>();
                        }
                        orderList.addAll(list);
                        if (orderAdapter != null) {
                            orderAdapter.setOrders(orderList);
                        }
                    }
                }
                // Passes true only when a page after the first came back empty.
                finishLoading(refreshLayout, !loadMoreFail && page > 1);
            }

            @Override
            public void onStart() {
                finishLoading(refreshLayout, true);
            }

            @Override
            public void onError(String msg) {
                finishLoading(refreshLayout, true);
            }
        });
    }

    /**
     * 订单列表
     */
    private void showOrders(List<OrderBean.DataBean> orders) {
        // Called for each page-1 success, so every refresh builds a new linear manager and
        // adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        orderAdapter = new OrderAdapter(context, orders);
        recyclerView.setAdapter(orderAdapter);
    }
}

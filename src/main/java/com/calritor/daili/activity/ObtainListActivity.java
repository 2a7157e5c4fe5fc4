/*
 * Lists withdrawal records in a pull-to-refresh layout. A pull-down resets the page to 1 and
 * reloads, and a pull-up raises the page and asks for the next one. loadData keeps the records of
 * earlier pages in records and redraws through a fresh adapter. Every callback of the request ends
 * both the refresh and load-more indicators, so a failed load never leaves a spinner running.
 */
package com.calritor.daili.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import com.calritor.daili.R;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.adapter.ObtainAdapter;
import com.calritor.daili.bean.ObtainListBean;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.Logger;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * @description:提现列表
 */
public class ObtainListActivity extends BaseActivity {
    private ImageView finishImage;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The last page requested, counted from 1; a pull-up raises it before the request and a
     * pull-down resets it to 1.
     */
    private int page = 1;
    /** The records of the pages loaded so far. */
    private List<ObtainListBean.DataBean> records;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_obtain_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.activity_obtain_list_rv);
        finishImage = findViewById(R.id.activity_obtain_list_finish);
        refreshLayout = findViewById(R.id.activity_obtain_list_refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                Logger.debug("上拉加载");
                // If the new page comes back empty, loadData lowers page again: with pages 1 to 3
                // loaded and page 4 empty, page ends at 3 and the next pull-up asks for 4 again.
                page++;
                loadData(page);

            }
        });
        refreshLayout.setRefreshHeader((RefreshHeader) new MaterialHeader(context));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Because loadData only merges when page > 1, a refresh replaces the held records
                // instead of adding to them.
                page = 1;
                loadData(page);

            }
        });

    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        loadData(page);
    }

    private void loadData(int page) {
        // Pages of 20. Each response installs a new adapter; a later page adds to the records
        // shown, and an empty later page steps the page number back.
        ApiClient.postPageList(page, 20, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                Logger.debug("提现列表" + json);

                Gson gson = new Gson();
                ObtainListBean listBean = gson.fromJson(json, ObtainListBean.class);
                // The page parameter shadows the field, hence ObtainListActivity.this.page; old
                // records go in at index 0 so earlier pages stay above the new rows.
                if (page > 1) {
                    if (listBean.getData().isEmpty()) ObtainListActivity.this.page--;
                    listBean.getData().addAll(0, records);
                }
                records = listBean.getData();
                ObtainAdapter obtainAdapter = new ObtainAdapter(context, records);
                // Swapped in over the rows shown, so a later page keeps the place scrolled to.
                recyclerView.swapAdapter(obtainAdapter, false);
                finishRefresh(refreshLayout);
            }

            @Override
            public void onStart() {
                finishRefresh(refreshLayout);

            }

            @Override
            public void onError(String msg) {
                finishRefresh(refreshLayout);

            }
        });
    }

    @Override
    protected void bindListeners() {
        finishImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_obtain_list_finish:
                finish();
                break;
        }
    }

    /**
     * Both indicators are ended because the layout may be in either the refresh or the load-more
     * state.
     */
    public void finishRefresh(RefreshLayout refreshlayout) {
        refreshlayout.finishLoadMore();
        refreshlayout.finishRefresh();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }
}

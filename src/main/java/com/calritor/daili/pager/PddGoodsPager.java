/*
 * Shows one Pinduoduo category's goods in a two-column grid with pull-to-refresh and load-more.
 * initViews binds the shared goods list to the adapter and loads page 1. Every load goes through
 * loadPage, whose callback replaces or extends that same list and moves page forward only when the
 * server returns items. Each request carries optId and the sort state set in the constructor.
 * Tapping a card sends its goods entry to the detail activity as a Serializable extra.
 */
package com.calritor.daili.pager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.calritor.daili.R;
import com.calritor.daili.activity.GoodsParticularsActivity;
import com.calritor.daili.bean.PddCommonGoodsBean;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.pdd.adapter.GoodsAdapter;
import com.calritor.daili.util.ApiClient;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One sort tab of a Pinduoduo category (opt_id) in AreaGoodsActivity (status 4): its goods through
 * fetchPddSearch, 20 a page; a card opens the goods detail.
 */
public class PddGoodsPager extends BasePager {
    private final Context context;
    private final String optId;
    /**
     * Final, so it is cleared and refilled in place rather than replaced. The click handler
     * indexes into it with the adapter position, which only holds while the adapter shows this
     * same list.
     */
    private final List<PddCommonGoodsBean.DataBean> goods = new ArrayList<>();
    private View contentView;
    private RefreshLayout refreshLayout;
    private GoodsAdapter adapter;
    /**
     * The last page that returned goods. Load-more asks for page + 1, so an empty or failed page
     * leaves this unchanged, and the next pull asks for that same page again.
     */
    private int page = 1;

    /** The tab goes through setState: Pinduoduo's sort codes, as GoodsPager2 sends them. */
    public PddGoodsPager(Context context, String optId, int tab) {
        this.context = context;
        this.optId = optId;
        setState(tab);
    }

    @Override
    public View createView() {
        // Must run before initViews, which looks up its views inside contentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.goods_pager, null);
        return contentView;
    }

    @Override
    public void initViews() {
        RecyclerView recyclerView = contentView.findViewById(R.id.goods_pager_rv);
        refreshLayout = contentView.findViewById(R.id.goods_pager_refreshLayout);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new GoodsAdapter(context, goods);
        adapter.setListener(new GoodsAdapter.GoodsClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods", goods.get(position));
                context.startActivity(new Intent(context, GoodsParticularsActivity.class).putExtras(bundle));
            }

            @Override
            public void onVideoClick(int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshHeader(new MaterialHeader(context));
        // Refresh always asks for page 1. The callback clears goods before adding the response, so
        // the old cards stay on screen until new data arrives.
        refreshLayout.setOnRefreshListener(layout -> loadPage(1));
        refreshLayout.setOnLoadMoreListener(layout -> loadPage(page + 1));
        loadPage(1);
    }

    /**
     * requested is the page being asked for. page is set to it only on a successful, non-empty
     * response, so refresh and load-more can overlap without moving page backwards on an empty
     * reply.
     */
    private void loadPage(final int requested) {
        ApiClient.fetchPddSearch(optId, state, requested, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                List<PddCommonGoodsBean.DataBean> list = new Gson().fromJson(data, PddCommonGoodsBean.class).getData();
                if (requested == 1) {
                    goods.clear();
                }
                goods.addAll(list);
                if (!list.isEmpty()) {
                    // For example, with page 2 a load-more requests 3; if page 3 returns items,
                    // page becomes 3, and if it returns none, page stays 2.
                    page = requested;
                }
                adapter.updateGoods(goods);
                // The flag is true only when a later page came back empty. For example, requested
                // 3 with an empty list gives true, but requested 1 with an empty list gives false
                // and just leaves the grid empty.
                finishLoading(refreshLayout, list.isEmpty() && requested > 1);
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
}

/*
 * Shows a two-column grid of goods for one category, fetched 20 at a time from
 * ApiClient.fetchBannerItems with the parent id, the category id and the state field from
 * BasePager. initViews loads the first page directly and wires load-more to advance page before
 * each request. No pull-to-refresh listener is set. loadGoods parses each reply with Gson into a
 * CommonGoodsBean: page 1 stores the list and builds the adapter through showGoods, and later
 * pages append to that same list and hand it back to the adapter. Taps open
 * GoodsParticularsActivity with the item, or VideoActivity with its movie URL.
 */
package com.calritor.daili.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.addapp.pickers.util.ConvertUtils;

import com.calritor.daili.R;
import com.calritor.daili.activity.GoodsParticularsActivity;
import com.calritor.daili.activity.VideoActivity;
import com.calritor.daili.adapter.GoodsAdapter;
import com.calritor.daili.bean.CommonGoodsBean;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.pager.BasePager;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.Logger;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryGoodsPager extends BasePager {

    private Context context;
    private View pagerView;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * The last page number requested. It starts at 1 and is raised before each load-more request
     * is sent.
     */
    private int page = 1;
    private GoodsAdapter adapter;
    private List<CommonGoodsBean.DataBean> goods;
    private String parentId;
    private String categoryId;
    private int sortType;

    public CategoryGoodsPager(Context context, String parentId, String categoryId,int state, int sortType) {
        this.context = context;
        this.parentId = parentId;
        this.categoryId = categoryId;
        this.sortType = sortType;
        // cycleState receives the state argument here, before initViews can issue any request that
        // reads the state field.
        cycleState(state);
    }

    @Override
    public View createView() {
        pagerView = LayoutInflater.from(context).inflate(R.layout.goods_pager, null);
        return pagerView;
    }

    @Override
    public void initViews() {
        recyclerView = pagerView.findViewById(R.id.goods_pager_rv);
        refreshLayout = pagerView.findViewById(R.id.goods_pager_refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Logger.log("上拉加载");
                // The pre-increment sends the new value. After the first page, the first load-more
                // asks for page 2, the next one for 3.
                loadGoods(++page);
            }
        });
        refreshLayout.setRefreshHeader(new MaterialHeader(context));
        loadGoods(page);
    }

    /**
     * The parameter shadows the field, so the reply is handled against the page number that was
     * actually requested.
     */
    private void loadGoods(int page) {
        ApiClient.fetchBannerItems(parentId, categoryId, state, page, 20, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.log("一级分类下商品列表" + result);
                CommonGoodsBean commonGoodsBean = new Gson().fromJson(result, CommonGoodsBean.class);
                List<CommonGoodsBean.DataBean> data = commonGoodsBean.getData();
                boolean isNull = data == null || data.size() <= 0;
                if (!isNull) {
                    // Page 1 replaces the list and rebuilds the adapter. Any other page appends,
                    // and only if an adapter already exists.
                    if (page == 1) {
                        // goods and the list given to showGoods are the same object, so later
                        // appends also extend the list the click listeners index into.
                        goods = data;
                        showGoods(data);
                    } else {
                        if (goods == null) {
                            goods = new ArrayList<>();
                        }
                        goods.addAll(data);
                        if (adapter != null) {
                            adapter.setGoods(goods);
                        }
                    }
                }
                // The second argument is true only when a page after the first returned nothing.
                finishLoading(refreshLayout, isNull && page > 1);
            }

            @Override
            public void onStart() {
                // onStart and onError both call finishLoading with true.
                finishLoading(refreshLayout, true);
            }

            @Override
            public void onError(String result) {
                Logger.log("一级分类下商品列表" + result);
                finishLoading(refreshLayout, true);
            }
        });
    }

    private void showGoods(final List<CommonGoodsBean.DataBean> goodsList) {
        // Called again on every non-empty page 1. The layout manager and adapter are replaced, but
        // the decoration is added only once.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int childAdapterPosition = parent.getChildAdapterPosition(view);
                    outRect.bottom = ConvertUtils.toPx(context, 8);
                    // Odd positions are the right column and get 4 inside and 10 outside. Example:
                    // position 3 gives left 4, right 10, and position 2 gives left 10, right 4.
                    // Every item gets 8 below.
                    if (childAdapterPosition % 2 == 1) {
                        outRect.left = ConvertUtils.toPx(context, 4);
                        outRect.right = ConvertUtils.toPx(context, 10);
                    } else {
                        outRect.right = ConvertUtils.toPx(context, 4);
                        outRect.left = ConvertUtils.toPx(context, 10);
                    }
                }
            });
        }
        adapter = new GoodsAdapter(context, goodsList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new GoodsAdapter.GoodsItemListener() {
            @Override
            public void onGoodsClick(int position) {
                // goodsList is the list held in goods, so positions from appended pages resolve
                // here as well.
                CommonGoodsBean.DataBean goods = goodsList.get(position);
                Intent intent = new Intent(context, GoodsParticularsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods", goods);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

            @Override
            public void onVideoClick(int position) {
                Intent intent = new Intent(context, VideoActivity.class);
                // Only the movie URL is passed, under "video_url".
                intent.putExtra("video_url", goodsList.get(position).getMovie_url());
                context.startActivity(intent);
            }
        });
    }


}

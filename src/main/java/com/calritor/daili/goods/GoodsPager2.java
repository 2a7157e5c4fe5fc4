/*
 * Shows a two-column grid of search results for one keyword and pages through them with
 * pull-to-refresh and pull-up load-more. The platform code picks the backend: "T" goes to
 * searchUserItems and its own bean and adapter, while any other code goes to searchByKeyword with
 * the Pdd bean and adapter. Page 1 replaces the list and builds a fresh adapter, and later pages
 * append to the stored list and push it to the existing adapter. bindViews must run after
 * createView, because it looks up views inside contentView; it then starts the first load and
 * saves the search keyword to FavoriteStore.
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
import android.view.ViewGroup;

import cn.addapp.pickers.util.ConvertUtils;

import com.calritor.daili.R;
import com.calritor.daili.activity.GoodsParticularsActivity;
import com.calritor.daili.activity.VideoActivity;
import com.calritor.daili.adapter.GoodsAdapter;
import com.calritor.daili.bean.CommonGoodsBean;
import com.calritor.daili.bean.HotBean;
import com.calritor.daili.bean.PddCommonGoodsBean;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.pager.BasePager;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.FavoriteStore;
import com.calritor.daili.util.Logger;
import com.calritor.daili.view.EmptyView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description
 * 商品列表 数据页
 */
public class GoodsPager2 extends BasePager {

    private Context context;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Holds the "T" results; after page 1 this is the very list object handed to showGoods, so
     * later appends are also seen by the click listener captured there.
     */
    private List<CommonGoodsBean.DataBean> goodsList;
    private GoodsAdapter goodsAdapter;
    /**
     * Page to request next; it starts at 1, refresh resets it to 1, and load-more increments it
     * before sending the request.
     */
    private int pageNumber = 1;
    private String keyword;
    private int sortType;
    private int channel;
    private View contentView;
    /**
     * Backend selector; it is compared with equals, so it must not be null.
     */
    private String platform;
    private com.calritor.daili.pdd.adapter.GoodsAdapter pddGoodsAdapter;
    /**
     * Holds the non-"T" results, built up the same way as goodsList.
     */
    private List<PddCommonGoodsBean.DataBean> pddGoodsList = new ArrayList<>();

    /**
     * The state argument is not kept in a field here; it is passed to setState or cycleState,
     * which decide the inherited state that loadPage later sends.
     */
    public GoodsPager2(Context context, String keyword, int state, int sortType, int channel, String platform) {
        this.context = context;
        this.keyword = keyword;
        this.sortType = sortType;
        this.channel = channel;
        this.platform = platform;
        // Only the exact code "P" takes setState; every other code, "T" included, goes through
        // cycleState.
        if (this.platform.equals("P")) {
            setState(state);
        } else {
            cycleState(state);
        }
    }

    @Override
    public View createView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.goods_pager, null);
        return contentView;
    }

    @Override
    public void bindViews() {
        recyclerView = contentView.findViewById(R.id.goods_pager_rv);
        refreshLayout = contentView.findViewById(R.id.goods_pager_refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Logger.debug("上拉加载");
                // The counter moves forward even if the request then fails, so the next pull asks
                // for the page after it.
                pageNumber++;
                loadPage(pageNumber);
            }
        });
        refreshLayout.setRefreshHeader(new MaterialHeader(context));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNumber = 1;
                loadPage(pageNumber);
            }
        });
        // The first page loads as soon as the views are bound, without waiting for a pull gesture.
        loadPage(pageNumber);
        // Each bindViews call stores one HotBean entry holding the keyword, the current time in
        // seconds and the platform.
        HotBean bean = new HotBean(null, keyword, currentTimestamp(), platform);
        Logger.debug(bean.toString());
        FavoriteStore.save(bean);
    }

    /**
     * Returns epoch seconds as text, dropping milliseconds by integer division; 12345678 ms gives
     * "12345".
     */
    public String currentTimestamp() {
        long timeStamp = System.currentTimeMillis() / 1000;
        return String.valueOf(timeStamp);
    }

    private void loadPage(int page) {
        // Only the exact code "T" takes this branch, and every other value falls into the else
        // branch.
        if (platform.equals("T")) {
            ApiClient.searchUserItems(channel, keyword, state, page, new ResultCallback() {
                @Override
                public void onSuccess(String data) {
                    Logger.debug(data);
                    CommonGoodsBean bean = new Gson().fromJson(data, CommonGoodsBean.class);
                    List<CommonGoodsBean.DataBean> goodsList = bean.getData();
                    // Despite the name, the flag becomes true when the response holds at least one
                    // item, and stays false for a null or empty list.
                    boolean loadMoreFail = false;
                    if (goodsList != null && goodsList.size() > 0) {
                        loadMoreFail = true;
                    }

                    if (loadMoreFail) {
                        EmptyView.hide((ViewGroup) contentView);
                        // Page 1 replaces the whole list, so a refresh drops everything loaded
                        // before it.
                        if (page == 1) {
                            GoodsPager2.this.goodsList = goodsList;
                            showGoods(GoodsPager2.this.goodsList);
                        } else {
                            // A later page can arrive while the field is still null, for example
                            // when no page 1 has succeeded yet; the adapter is then also null, so
                            // the items are only stored.
                            if (GoodsPager2.this.goodsList == null) {
                                GoodsPager2.this.goodsList = new ArrayList<>();
                            }
                            GoodsPager2.this.goodsList.addAll(goodsList);
                            if (goodsAdapter != null) {
                                goodsAdapter.setGoods(GoodsPager2.this.goodsList);
                            }
                        }
                    } else {
                        // The empty placeholder appears only for an empty first page; an empty
                        // later page leaves the current grid as it is.
                        if (page == 1) {
                            EmptyView.show(context, (ViewGroup) contentView, "搜索不到宝贝", null);
                        }
                    }
                    // The second argument is true only when a page after the first came back
                    // empty; an empty page 1 and every non-empty page pass false.
                    finishLoading(refreshLayout, !loadMoreFail && page > 1);
                }

                @Override
                public void onStart() {
                    // At request start, and again on error below, finishLoading gets true for the
                    // second argument regardless of page.
                    finishLoading(refreshLayout, true);
                }

                @Override
                public void onError(String msg) {
                    Logger.debug(msg);
                    finishLoading(refreshLayout, true);
                }
            });
        } else {
            ApiClient.searchByKeyword(keyword, state, page, new ResultCallback() {
                @Override
                public void onSuccess(String data) {
                    Logger.debug("拼多多搜索" + data);
                    PddCommonGoodsBean bean = new Gson().fromJson(data, PddCommonGoodsBean.class);
                    List<PddCommonGoodsBean.DataBean> goodsList = bean.getData();
                    boolean loadMoreFail = false;
                    if (goodsList != null && goodsList.size() > 0) {
                        loadMoreFail = true;
                    }

                    if (loadMoreFail) {
                        EmptyView.hide((ViewGroup) contentView);
                        if (page == 1) {
                            // Same replace-or-append flow as the "T" branch, but on pddGoodsList
                            // and pddGoodsAdapter.updateGoods.
                            pddGoodsList = goodsList;
                            showPddGoods(pddGoodsList);
                        } else {
                            if (pddGoodsList == null) {
                                pddGoodsList = new ArrayList<>();
                            }
                            pddGoodsList.addAll(goodsList);
                            if (pddGoodsAdapter != null) {
                                pddGoodsAdapter.updateGoods(pddGoodsList);
                            }
                        }
                    } else {
                        if (page == 1) {
                            EmptyView.show(context, (ViewGroup) contentView, "搜索不到宝贝", null);
                        }
                    }
                    // Passes true only for an empty page after the first, matching the "T" branch.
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
    }

    /**
     * 商品列表
     */
    private void showGoods(List<CommonGoodsBean.DataBean> goods) {
        // Runs on every page-1 success, so each refresh installs a new grid manager and a new
        // adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // The spacing decoration is added only once, because repeated page-1 loads would otherwise
        // stack the offsets; whichever of showGoods or showPddGoods runs first installs it.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Adapter position parity picks the column: position 3 is odd and lands in the
                    // right column with 4dp inside and 10dp outside, while position 2 gets 10dp
                    // left and 4dp right, and every cell gets 8dp below.
                    int pos = parent.getChildAdapterPosition(view);
                    outRect.bottom = ConvertUtils.toPx(context, 8.0F);
                    if (pos % 2 == 1) {
                        outRect.left = ConvertUtils.toPx(context, 4.0F);
                        outRect.right = ConvertUtils.toPx(context, 10.0F);

                    } else {
                        outRect.right = ConvertUtils.toPx(context, 4.0F);
                        outRect.left = ConvertUtils.toPx(context, 10.0F);
                    }
                }
            });
        }

        //adapter
        goodsAdapter = new GoodsAdapter(context, goods);
        // Tap callbacks are set on the new adapter each time, replacing those of the discarded
        // one.
        recyclerView.setAdapter(goodsAdapter);
        //点击事件
        goodsAdapter.setListener(new GoodsAdapter.GoodsItemListener() {
            @Override
            public void onGoodsClick(int position) {
                // Reads from the list captured at page 1, which later pages extend in place, so
                // positions past the first page still resolve.
                CommonGoodsBean.DataBean good = goods.get(position);
                Intent intent = new Intent(context, GoodsParticularsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods", good);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

            @Override
            public void onVideoClick(int position) {
                Intent intent = new Intent(context, VideoActivity.class);
                // Passes only the item's movie URL to VideoActivity, under the key "video_url".
                intent.putExtra("video_url", goods.get(position).getMovie_url());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Mirrors showGoods for the non-"T" data, including the same shared decoration check.
     */
    private void showPddGoods(List<PddCommonGoodsBean.DataBean> goods) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int pos = parent.getChildAdapterPosition(view);
                    outRect.bottom = ConvertUtils.toPx(context, 8.0F);
                    if (pos % 2 == 1) {
                        outRect.left = ConvertUtils.toPx(context, 4.0F);
                        outRect.right = ConvertUtils.toPx(context, 10.0F);

                    } else {
                        outRect.right = ConvertUtils.toPx(context, 4.0F);
                        outRect.left = ConvertUtils.toPx(context, 10.0F);
                    }
                }
            });
        }

        //adapter
        pddGoodsAdapter = new com.calritor.daili.pdd.adapter.GoodsAdapter(context, goods);
        // The Pdd adapter is replaced on every page-1 load, and page-2+ appends go to this
        // instance through updateGoods.
        recyclerView.setAdapter(pddGoodsAdapter);
        //点击事件
        pddGoodsAdapter.setListener(new com.calritor.daili.pdd.adapter.GoodsAdapter.GoodsClickListener() {
            @Override
            public void onItemClick(int position) {
                // Passes the Pdd item to the same detail screen as the "T" list, serialised under
                // the key "goods".
                PddCommonGoodsBean.DataBean good = goods.get(position);
                Intent intent = new Intent(context, GoodsParticularsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods", good);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

            @Override
            public void onVideoClick(int position) {

            }
        });
    }
}

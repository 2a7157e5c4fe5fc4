/*
 * Shows a Pinduoduo home screen: a grid of categories above a paged two-column goods list, with
 * pull-down refresh and pull-up loading. initData sets page back to 1 and starts both requests
 * through ApiClient. The goods callback replaces the list on page 1 and appends to the same list
 * object on later pages. The page counter is state shared by the pull-up listener and the
 * callbacks: pull-up advances it before fetching, and failed or empty replies step it back.
 * "login" and "removeLogin" strings posted on AppBus rerun initData, and the bus registration made
 * in initView is removed in onDestroy.
 */
package com.calritor.daili.pdd.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.addapp.pickers.util.ConvertUtils;

import com.calritor.daili.R;
import com.calritor.daili.activity.AreaGoodsActivity;
import com.calritor.daili.activity.BaseActivity;
import com.calritor.daili.activity.GoodsParticularsActivity;
import com.calritor.daili.activity.PddSeekActivity;
import com.calritor.daili.bean.PddClassifyBean;
import com.calritor.daili.bean.PddCommonGoodsBean;
import com.calritor.daili.helper.AppBus;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.pdd.adapter.ClassifyAdapter;
import com.calritor.daili.pdd.adapter.GoodsAdapter;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.ChannelUtil;
import com.calritor.daili.util.Logger;
import com.calritor.daili.view.MainRecycleview;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PDDMainActivity extends BaseActivity {

    /**
     * Category grid, filled by showClassify once a non-empty menu reply arrives.
     */
    private MainRecycleview classifyView;
    private RecyclerView goodsView;
    private RefreshLayout refreshLayout;
    private AppCompatImageView finishButton;
    private LinearLayout searchBar;

    private GoodsAdapter goodsAdapter;


    /**
     * Goods on screen. After a page-1 reply this is the same list object the adapter holds, so
     * later pages grow the adapter's list through addAll.
     */
    private List<PddCommonGoodsBean.DataBean> goods;

    /**
     * Page that the latest goods request asked for, counted from 1.
     */
    private int page  ;

    private AppBus bus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_pdd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bus = AppBus.getInstance();

        // Paired with unregister in onDestroy, so setContent receives bus events only while the
        // screen exists.
        bus.register(this);
        classifyView = (MainRecycleview) findViewById(R.id.activity_main_pdd_rv_classify);
        goodsView = (RecyclerView) findViewById(R.id.activity_main_pdd_rv_goods);
        finishButton = (AppCompatImageView) findViewById(R.id.activity_main_pdd_finish);
        searchBar = (LinearLayout) findViewById(R.id.activity_main_pdd_ll_seek);
        refreshLayout = (RefreshLayout) findViewById(R.id.activity_main_pdd_refreshLayout);
    }

    @Override
    protected void initData() {
        // Back to page 1 so the next goods reply replaces the list instead of appending to it. The
        // first load, pull-down refresh and login events all come through here.
        page = 1;
        loadClassify();
        loadGoods();
    }

    @Override
    protected void bindListeners() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Logger.debug("上拉加载");
                // Advanced before the request so that the fetch asks for the next page. The
                // results are appended in loadGoods.
                page++;
                loadGoods();

            }
        });
        refreshLayout.setRefreshHeader(new MaterialHeader(context));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads the categories as well as the first goods page.
                initData();

            }
        });
        searchBar.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The search bar logs an analytics event with the install channel before opening search.
        // The back icon closes this screen.
        switch (v.getId()) {
            case R.id.activity_main_pdd_ll_seek:
                MobclickAgent.onEvent(context, "home_seek", ChannelUtil.getChannel(context));
                startActivity(new Intent(context, PddSeekActivity.class));
                break;

            case R.id.activity_main_pdd_finish:
                finish();
                break;
        }
    }

    @Subscribe
    public void setContent(String username) {
        if (username.equals("removeLogin")) {
            initData();
        } else if (username.equals("login")) {
            Logger.debug("brandactivity " + username);
            reloadUserInfo();

            initData();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        bus.unregister(this);
    }


    private void loadGoods() {
        // The page this reply answers: a refresh meanwhile resets page without making it page 1.
        final int requested = page;
        ApiClient.fetchPddList(page, new ResultCallback() {
            @Override
            public void onSuccess(String s) {

                PddCommonGoodsBean bean = new Gson().fromJson(s, PddCommonGoodsBean.class);
                List<PddCommonGoodsBean.DataBean> data = bean.getData();
                // A null or empty data list leaves the shown goods unchanged and steps a later page
                // back. finishRefresh still runs below.
                if (data != null && data.size() > 0) {
                    Logger.debug("解析成功了");
                    // goods becomes the reply's own list and showGoods wraps a new adapter around
                    // it. Later addAll calls therefore change what the adapter shows.
                    if (requested == 1) {
                        goods = data;
                        showGoods(data);
                    } else {

                        // goods is still null when a later page answers before any page-1 reply
                        // succeeded.
                        if (goods == null) {
                            goods = new ArrayList<>();
                        }
                        goods.addAll(data);
                        // No adapter exists until a page-1 reply has been shown, so appended items
                        // stay unseen until then.
                        if (goodsAdapter != null) {
                            goodsAdapter.updateGoods(goods);
                        }
                    }
                } else if (page > 1) {
                    // asked for again by the next pull-up
                    page--;
                }
                finishRefresh();
            }

            @Override
            public void onStart() {
                if (page > 1) page--;
                finishRefresh();
            }

            @Override
            public void onError(String s) {
                // For example, if page 3 fails, page drops to 2 and the next pull-up asks for 3
                // again. Page never goes below 1.
                if (page > 1) page--;
                finishRefresh();
            }
        });
    }

    /**
     * Both are stopped because one loader serves pull-down and pull-up, and the callback cannot
     * tell which one started the request.
     */
    private void finishRefresh() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();// 上拉加载
    }

    private void showGoods(final List<PddCommonGoodsBean.DataBean> goodsList) {
        // Two columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        // showGoods runs on every page-1 reply. A second decoration would add its offsets on top
        // of the first one.
        if (goodsView.getItemDecorationCount() == 0) {
            goodsView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int pos = parent.getChildAdapterPosition(view);
                    outRect.bottom = ConvertUtils.toPx(context, 8.0F);
                    // In the two-span grid, even positions sit in the left column and odd
                    // positions in the right. Outer edges get 10dp and the gap between the columns
                    // is 4 + 4 = 8dp, with 8dp below every cell.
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
        goodsView.setLayoutManager(gridLayoutManager);
        goodsAdapter = new GoodsAdapter(context, goodsList);
        goodsView.setAdapter(goodsAdapter);
        goodsAdapter.setListener(new GoodsAdapter.GoodsClickListener() {
            @Override
            public void onItemClick(int position) {

                // goodsList is the list later pages are appended to, so positions past the first
                // page resolve here too.
                PddCommonGoodsBean.DataBean bean = goodsList.get(position);
                Intent intent = new Intent(context, GoodsParticularsActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the whole bean, serialized under the "goods" key.
                bundle.putSerializable("goods", bean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

            @Override
            public void onVideoClick(int position) {

            }
        });
    }


    private void loadClassify() {
        // Only a non-empty reply replaces the grid. An error is just logged and leaves the current
        // categories in place.
        ApiClient.fetchPddMenu(new ResultCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.debug("拼多多分类   " + s);
                PddClassifyBean bean = new Gson().fromJson(s, PddClassifyBean.class);
                List<PddClassifyBean.DataBean> data = bean.getData();
                if (data != null && data.size() > 0) {
                    showClassify(data);
                }
            }

            @Override
            public void onStart() {
                Logger.debug("拼多多分类   失败");
            }

            @Override
            public void onError(String s) {
                Logger.debug("拼多多分类onFail   " + s);
            }
        });
    }

    private void showClassify(final List<PddClassifyBean.DataBean> classifyList) {
        // Six columns. With the adapter's twelve-item cap, this gives at most two rows.
        classifyView.setLayoutManager(new GridLayoutManager(context, 6));
        ClassifyAdapter adapter = new ClassifyAdapter(context, classifyList);
        classifyView.setAdapter(adapter);
        adapter.setListener(new ClassifyAdapter.ClassifyClickListener() {
            @Override
            public void onItemClick(int position) {
                MobclickAgent.onEvent(context, "home_classify", ChannelUtil.getChannel(context));

                PddClassifyBean.DataBean bean = classifyList.get(position);
                Logger.debug(bean.toString());
                Intent intent = new Intent(context, AreaGoodsActivity.class);
                // opt_id is sent as a String, built by concatenation with an empty string.
                intent.putExtra("opt_id", ""+bean.getOpt_id());
                intent.putExtra("status",4);
                intent.putExtra("title",bean.getName());
                startActivity(intent);
            }
        });
    }


    @Override
    public boolean isImmersive() {

        return false;
    }

}

/*
 * Shows one activity's goods as a paged two-column grid and opens a detail or video screen when an
 * item is tapped. The constructor maps the incoming state through cycleState into the inherited
 * state value, and every request sends that value. createView must run before initView, because
 * initView looks up the list and refresh layout inside rootView. Load-more raises pageIndex and
 * calls loadGoods, which fetches 20 items per page. Page 1 builds the grid through showGoods, and
 * later pages are appended to the shared goods list.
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

public class ActivityGoodsPager extends BasePager {
    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private String activityId;
    private String channel;
    private List<CommonGoodsBean.DataBean> goods;
    private GoodsAdapter adapter;
    private RefreshLayout refreshLayout;
    private int sourceType;
    private int pageIndex=1;

    /**
     * cycleState maps state before it is stored: 1 becomes STATE_LOADING (2), 2 becomes
     * STATE_EMPTY (3), 3 becomes STATE_REFRESHING (1), and any other value is kept as it is.
     */
    public ActivityGoodsPager(Context context,String activityId,String channel,int state,int sourceType) {
        this.context=context;
        this.activityId=activityId;
        this.channel=channel;
        this.sourceType=sourceType;
        cycleState(state);
    }

    public View createView(){
        this.rootView= LayoutInflater.from(context).inflate(R.layout.goods_pager,null);
        return rootView;
    }

    public void initView(){
        recyclerView=(RecyclerView) rootView.findViewById(R.id.goods_pager_rv);
        refreshLayout=(RefreshLayout) rootView.findViewById(R.id.goods_pager_refreshLayout);
        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Logger.log("上拉加载");
                // pageIndex is raised before the request, so each pull asks for the page after the
                // last one requested; the first pull asks for page 2.
                pageIndex++;
                loadGoods(pageIndex);
            }
        });
        refreshLayout.setRefreshHeader(new MaterialHeader(context));

        loadGoods(pageIndex);
    }

    private void loadGoods(int index){
        ApiClient.fetchUserItems(activityId, channel, state, index, 20, new ResultCallback() {
            @Override
            public void onStart() {
                finishLoading(refreshLayout,true);
            }

            @Override
            public void onSuccess(String result) {
                Logger.log("这个是活动专区的商品详情"+result);
                CommonGoodsBean commonGoodsBean = new Gson().fromJson(result, CommonGoodsBean.class);
                List<CommonGoodsBean.DataBean> data = commonGoodsBean.getData();
                // A null or empty data list counts as empty, so nothing is added and the grid
                // keeps what it already shows.
                boolean isEmpty=data==null || data.size()<=0;
                if (!isEmpty){
                    // Page 1 makes goods the very list handed to showGoods, so later addAll calls
                    // grow the same object that the click handlers read with list.get.
                    if (index==1){
                        goods=data;
                        showGoods(data);
                    }else {
                        // goods is null here only when no page 1 has filled it, so a new list
                        // gives addAll a target; the adapter is updated only if one exists.
                        if (goods==null){
                            goods=new ArrayList<>();
                        }
                        goods.addAll(data);
                        if (adapter!=null){
                            adapter.setGoods(goods);
                        }

                    }
                }
                // Only an empty page after the first ends with no-more-data and the toast. For
                // example, an empty index 3 gives true, while an empty index 1 gives false and a
                // normal finish.
                finishLoading(refreshLayout,isEmpty && index>1);

            }

            @Override
            public void onError(String result) {
                finishLoading(refreshLayout,true);
            }

        });
    }

    private void showGoods(List<CommonGoodsBean.DataBean> list){
        // A new two-column layout manager is set on every page-1 load.
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));

        // The count check stops a repeated page-1 load from stacking a second decoration, which
        // would double every offset.
        if (recyclerView.getItemDecorationCount()==0){
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    outRect.bottom = ConvertUtils.toPx(context, 8);
                    // Odd positions fall in the right column, with 4 on the inner side and 10 on
                    // the outer side, so the two columns sit 8 apart and match the 8 below each
                    // row; even positions mirror this.
                    if (position % 2 == 1) {// 单数
                        outRect.left = ConvertUtils.toPx(context, 4);
                        outRect.right = ConvertUtils.toPx(context, 10);
                    }
                    else {
                        outRect.right = ConvertUtils.toPx(context, 4);
                        outRect.left = ConvertUtils.toPx(context, 10);
                    }
                }
            });
        }
        adapter=new GoodsAdapter(context,list);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new GoodsAdapter.GoodsItemListener() {
            @Override
            public void onGoodsClick(int index) {
                //当前被点击的商品
                CommonGoodsBean.DataBean goods = list.get(index);
                // putSerializable requires DataBean to be Serializable, because the tapped item is
                // sent whole under the key "goods".
                Intent intent=new Intent(context, GoodsParticularsActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("goods",goods);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

            @Override
            public void onVideoClick(int index) {
                // Only the item's movie URL goes to the video screen, under the key "video_url".
                Intent intent=new Intent(context, VideoActivity.class);
                intent.putExtra("video_url",list.get(index).getMovie_url());
                context.startActivity(intent);
            }
        });
    }
}

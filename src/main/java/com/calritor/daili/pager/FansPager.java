/*
 * Shows a paged list of fans filtered by filterType and filterValue, along with three headline
 * counts, and lets a row trigger an upgrade. initView runs after createView and wires
 * pull-to-refresh (pageIndex back to 1) and load-more (pageIndex up by one) to loadFans. loadFans
 * reads pageIndex directly instead of taking a page argument, so callers must set the field first.
 * Each response rewrites the three count labels, then either builds the list through showDetails
 * on page 1 or appends to details. The pager is its own adapter's FansItemListener, so a row's
 * upgrade request comes back to upgrade.
 */
package com.calritor.daili.pager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calritor.daili.R;
import com.calritor.daili.adapter.FansAdapter;
import com.calritor.daili.bean.FansListBean;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.Logger;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FansPager extends BasePager implements FansAdapter.FansItemListener {
    private View rootView;
    private RecyclerView recyclerView;
    private int filterType;
    private int filterValue;
    private int pageIndex=1;
    List<FansListBean.DataBean.DetailBean> details;
    private FansAdapter adapter;
    private Context context;
    private RefreshLayout refreshLayout;
    private TextView vipCountView;
    private TextView shopperCountView;
    private TextView normalVipCountView;
    /**
     * adapterType is only passed on to FansAdapter.
     */
    private int adapterType;

    public FansPager(Context context,int type,int value,int adapterType) {
        this.context=context;
        this.filterType=type;
        this.filterValue=value;
        this.adapterType=adapterType;
    }

    public View createView(){
        this.rootView= LayoutInflater.from(context).inflate(R.layout.fans_pager,null);
        return rootView;
    }

    public void initView(){
        recyclerView=(RecyclerView) rootView.findViewById(R.id.fans_pager_rv);
        vipCountView=(TextView) rootView.findViewById(R.id.activity_fans_vip);
        normalVipCountView=(TextView) rootView.findViewById(R.id.activity_fans_fans);
        shopperCountView=(TextView) rootView.findViewById(R.id.activity_fans_shopper);
        refreshLayout=(RefreshLayout) rootView.findViewById(R.id.fans_pager_refreshLayout);
        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Logger.log("上拉加载");
                pageIndex++;
                loadFans();
            }
        });
        refreshLayout.setRefreshHeader(new MaterialHeader(context));

        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex=1;
                loadFans();
            }
        });
        loadFans();
    }

    /**
     * @des 获取粉丝列表，页码为 pageIndex，从1开始
     **/
    private void loadFans(){
            // Sends filterType, filterValue, the current pageIndex and a page size of 20.
            ApiClient.fetchCommissions(filterType, filterValue,pageIndex,20,new ResultCallback() {
                @Override
                public void onStart() {
                    finishLoading(refreshLayout,true);
                }

                @Override
                public void onSuccess(String result) {
                    Logger.log("粉丝列表"+result);
                    FansListBean fansListBean = new Gson().fromJson(result, FansListBean.class);
                    FansListBean.DataBean data = fansListBean.getData();
                    // The counts are rewritten on every page, not only on page 1, so they always
                    // show the latest response.
                    normalVipCountView.setText("会员："+data.getNormal_vip_count()+"位");
                    vipCountView.setText("超级会员："+data.getVip_count()+"位");
                    shopperCountView.setText("运营商："+data.getShopper_count()+"位");
                    List<FansListBean.DataBean.DetailBean> detail = data.getDetail();
                    // A null or empty detail list means nothing lies beyond this page.
                    boolean isEnd=detail==null || detail.size()<=0;
                    if (!isEnd){
                        // details takes the server list itself, and showDetails receives that same
                        // object, so later addAll calls grow the list that was passed to the
                        // adapter.
                        if (pageIndex==1){
                            details=detail;
                            showDetails(details);
                        }else {
                            if (details==null){
                                details=new ArrayList<>();
                            }
                            details.addAll(detail);
                            if (adapter!=null){
                                adapter.setDetails(details);
                            }
                        }
                    }else {//没有数据了
                        // An empty later page steps pageIndex back to the last page that had rows.
                        // For example, an empty page 3 leaves pageIndex at 2, so the next pull
                        // asks for page 3 again. The early return skips the finish call below.
                        if (pageIndex>1){
                            pageIndex--;
                            finishLoading(refreshLayout,true);
                            return;
                        }
                    }
                    // An empty list reaches this line only on page 1, where pageIndex>1 is false,
                    // so an empty first page finishes normally without the toast.
                    finishLoading(refreshLayout,isEnd && pageIndex>1);
                }


                @Override
                public void onError(String result) {
                    finishLoading(refreshLayout,true);
                }

            });

    }

    private void showDetails(List<FansListBean.DataBean.DetailBean> list){
        // Each call builds a new adapter; adapterType and filterType shape its rows, and this
        // pager receives its item events.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter=new FansAdapter(context,list,adapterType,filterType,this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void upgrade(int position) {
        // position is passed straight to fetchVipPlan; the start and error callbacks do nothing.
        ApiClient.fetchVipPlan(position, new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                Toast.makeText(context,"升级成功!", Toast.LENGTH_LONG).show();
                // Reloads from page 1, so rows already shown are not appended twice.
                pageIndex=1;
                loadFans();
            }

            @Override
            public void onError(String result) {

            }
        });
    }
}

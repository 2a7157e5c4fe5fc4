/*
 * Shows a paged list of messages for one tab, with pull-to-refresh and load-more. The constructor
 * stores the tab as tabIndex plus one, and loadMessages sends that value with the page number to
 * fetchMessages. initView must follow createView, because it looks up the list and refresh layout
 * in the inflated order_pager layout. Refresh and the initial load both start from page 1, while
 * load-more advances pageIndex. Results are kept in messages, which page 1 replaces and later
 * pages extend.
 */
package com.calritor.daili.pager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.calritor.daili.R;
import com.calritor.daili.adapter.MessageAdapter;
import com.calritor.daili.bean.MessageBean;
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

public class MessagePager extends BasePager {
    private View rootView;
    private RecyclerView recyclerView;
    private int pageCount;
    private int pageIndex=1;
    private List<MessageBean.DataBean> messages;
    private MessageAdapter adapter;
    private Context context;
    private RefreshLayout refreshLayout;
    private int tabIndex;

    public MessagePager(Context context,int tabIndex) {
        this.context=context;
        // Tab 0 is requested as 1 and tab 1 as 2.
        this.tabIndex=tabIndex+1;
    }

    public View createView(){
        this.rootView= LayoutInflater.from(context).inflate(R.layout.order_pager,null);
        return rootView;
    }

    public void initView(){
        recyclerView=(RecyclerView) rootView.findViewById(R.id.order_pager_rv);
        refreshLayout=(RefreshLayout) rootView.findViewById(R.id.main_refreshLayout);
        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Logger.log("上拉加载");
                // Raised before the request, so each pull asks for the page after the last one
                // requested.
                pageIndex++;
                loadMessages(pageIndex);
            }
        });
        refreshLayout.setRefreshHeader(new MaterialHeader(context));

        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex=1;
                loadMessages(pageIndex);
            }
        });
        // Resetting here makes a repeated initView start again from page 1 instead of continuing
        // from the last page.
        pageIndex=1;
        loadMessages(pageIndex);
    }

    /**
     * @des 获取消息列表
     * @params index 第几页，从1开始
     **/
    private void loadMessages(int index){
            // Only the page number and the tab value are sent with this request.
            ApiClient.fetchMessages(index, tabIndex, new ResultCallback() {
                @Override
                public void onStart() {
                    finishLoading(refreshLayout,true);
                }

                @Override
                public void onSuccess(String result) {
                    Logger.log("消息列表"+result);
                    MessageBean messageBean = new Gson().fromJson(result, MessageBean.class);
                    List<MessageBean.DataBean> data = messageBean.getData();
                    // A null or empty list counts as empty and changes nothing on screen.
                    boolean isEmpty=data==null || data.size()<=0;
                    if (!isEmpty){
                        // Page 1 replaces messages with the server list and builds a fresh adapter;
                        // later pages append into messages.
                        if (index==1){
                            messages=data;
                            showMessages(messages);
                        }else {
                            if (messages==null){
                                // A new list is needed only when no page 1 has filled messages
                                // yet; the adapter is updated only if one exists.
                                messages=new ArrayList<MessageBean.DataBean>();
                            }
                            messages.addAll(data);
                            if (adapter!=null){
                                adapter.setMessages(messages);
                            }
                        }
                    }
                    // An empty later page ends with no-more-data and the toast. For example, an
                    // empty page 2 gives true, while an empty page 1 gives false.
                    finishLoading(refreshLayout,isEmpty && index>1);
                }

                @Override
                public void onError(String result) {
                    finishLoading(refreshLayout,true);
                }

            });

    }

    private void showMessages(List<MessageBean.DataBean> list){
        // Each page-1 load sets a new linear layout manager and a new adapter over the given list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter=new MessageAdapter(context,list);
        recyclerView.setAdapter(adapter);
    }
}

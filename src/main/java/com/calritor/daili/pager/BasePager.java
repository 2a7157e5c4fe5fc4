package com.calritor.daili.pager;

import android.view.View;
import android.widget.Toast;

import com.calritor.daili.MyApplication;
import com.calritor.daili.util.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public abstract class BasePager {
    public static final int STATE_IDLE =0;
    public static final int STATE_REFRESHING =1;
    public static final int STATE_LOADING =2;
    public static final int STATE_EMPTY =3;
    public static final int STATE_ERROR =4;

    protected int state;

    /**
     * The toast is shown only when isEnd is true and the application instance exists; finishRefresh
     * runs on both paths.
     */
    public void finishLoading(RefreshLayout refreshLayout,boolean isEnd){
        if (isEnd){
            refreshLayout.finishLoadMoreWithNoMoreData();
            if (MyApplication.getInstance()!=null){
                Toast.makeText(MyApplication.getInstance().getApplicationContext(), "没有更多数据啦~", Toast.LENGTH_SHORT).show();
            }
        }else {
            refreshLayout.finishLoadMore();
        }
        refreshLayout.finishRefresh();
    }

    /**
     * Remaps 1, 2 and 3 to STATE_LOADING, STATE_EMPTY and STATE_REFRESHING; 0 and any other value
     * are stored unchanged.
     */
    public void cycleState(int index){
        Logger.log("走了这里   "+index);
        switch (index){
            case 0:
                state=index;
                break;
            case 1:
                state=BasePager.STATE_LOADING;
                break;
            case 2:
                state=BasePager.STATE_EMPTY;
                break;
            case 3:
                state=BasePager.STATE_REFRESHING;
                break;
            default:
                state=index;
                break;
        }
    }

    /**
     * Maps 0 to 0, 1 to 6, 2 to 8, 3 to 9, and every other input, negatives included, to 10.
     */
    public void setState(int index){
        Logger.log("走了这里   "+index);
        switch (index){
            case 0:
                state=0;
                break;
            case 1:
                state=6;
                break;
            case 2:
                state=8;
                break;
            case 3:
                state=9;
                break;
            default:
                state=10;
                break;
        }
    }

    private View rootView;

    /**
     * The page's view; pagers inflate their layout here.
     */
    public View createView() {
        return null;
    }

    /**
     * Finds views and wires listeners after createView; pagers override whichever of initViews,
     * initView and bindViews they use.
     */
    public void initViews() {
    }

    public void initView() {
    }

    public void bindViews() {
    }

    /**
     * The view made by createView, made once.
     */
    public View getRootView() {
        if (rootView == null) {
            rootView = createView();
        }
        return rootView;
    }

    public void loadData() {
        initViews();
    }

}

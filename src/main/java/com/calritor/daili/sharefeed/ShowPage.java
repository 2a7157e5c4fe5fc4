/*
 * Shows a paged, pull-to-refresh list of posts from ApiClient.fetchTeam and shares their images
 * through a chooser dialog. Callers construct it, call createView, then call initView, which binds
 * the widgets and asks for page 1 directly. The refresh and load-more listeners adjust pageIndex
 * before calling loadData. Page 1 replaces the list and builds a new adapter, and later pages
 * append to it. Adapter callbacks drive a loading dialog, a login check, the share chooser and
 * image zooming. No auth listener is registered here.
 */
package com.calritor.daili.sharefeed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.calritor.daili.R;
import com.calritor.daili.helper.AppUtils;
import com.calritor.daili.helper.MultiImageShareUtils;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.activity.LoginActivity;
import com.calritor.daili.adapter.ShowAdapter2;
import com.calritor.daili.bean.ShowShowBean;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.ChannelUtil;
import com.calritor.daili.util.ClipboardUtil;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.ShareUtil;
import com.calritor.daili.view.ImageDialog;
import com.calritor.daili.view.LoadingDialog2;
import com.calritor.daili.view.ShareChooserDialog;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class ShowPage {

    private Context context;
    /**
     * Plain Activity that receives the share calls.
     */
    private Activity activity;
    private View contentView;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Null until a non-empty page 1 arrives; later pages are appended to it.
     */
    private List<ShowShowBean.DataBean> dataList;
    /**
     * 1-based page number. Load-more raises it, and an empty, unreadable or failed reply steps it
     * back, never below 1.
     */
    private int pageIndex = 1;
    private ShowAdapter2 adapter;
    private LoadingDialog2 loadingDialog;
    private Object[] shareImages = null;

    public ShowPage(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public View createView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.show_page, null);
        return contentView;
    }

    public void initView() {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.fragment_show_rv);
        refreshLayout = (RefreshLayout) contentView.findViewById(R.id.goods_pager_refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                Logger.debug("上拉加载");
                pageIndex++;
                loadData();
            }
        });
        refreshLayout.setRefreshHeader(new MaterialHeader(context));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex = 1;
                loadData();
            }
        });

        // Loads page 1 without showing the refresh header; scrollToPosition runs at once, before
        // the reply arrives.
        loadData();
        recyclerView.scrollToPosition(0);
    }

    /**
     * The callbacks read pageIndex when the reply arrives, not the value it had when the request
     * was sent.
     */
    private void loadData() {
        ApiClient.fetchTeam(pageIndex, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.debug("多多圈数据   " + response);
                try {
                    ShowShowBean showShowBean = new Gson().fromJson(response, ShowShowBean.class);
                    List<ShowShowBean.DataBean> data = showShowBean.getData();
                    if (data != null && data.size() > 0) {
                        // Page 1 replaces the list and builds a new adapter; later pages append
                        // rows and notify the current adapter.
                        if (pageIndex == 1) {
                            dataList = data;
                            setupAdapter(dataList);
                        } else {
                            dataList.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null or empty list adds nothing: the index steps back, and on page 1
                        // the rows already shown stay.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                } catch (Exception ignored) {
                    // an unreadable page is asked for again by the next pull
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
                // Closes the header and footer after every outcome of a reply, including
                // unreadable ones.
                finishRefreshing(refreshLayout);
            }

            @Override
            public void onStart() {
                // A failed page is asked for again by the next pull.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                finishRefreshing(refreshLayout);
            }

            @Override
            public void onError(String errorMsg) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                finishRefreshing(refreshLayout);
            }
        });
    }

    /**
     * 设置适配器
     */
    private void setupAdapter(List<ShowShowBean.DataBean> dataList) {
        // Rebuilt on every non-empty page-1 load, so the listener is attached again each time.
        adapter = new ShowAdapter2(context, dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnShowClickListener(new ShowAdapter2.OnShowClickListener() {


            @Override
            public void onShareReady(List<String> images, int pager, String url) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Logger.debug("分享");
                if (AppUtils.isLoggedIn(context)) {
                    MobclickAgent.onEvent(context, "show_share", ChannelUtil.getChannel(context));
                    if (images.size() > 1) {
                        showShareDialog(images, pager, url);
                    } else {
                        showShareDialog(images, pager, url);
                    }
                    ClipboardUtil.copy(ShowPage.this.dataList.get(pager).getContent(), context, "文案复制成功");
                    Logger.debug("IS_SEEKSSS");

                } else {
                    startLoginActivity(context, 3);
                }
            }

            // Opens a zoom dialog on image pager of post positon.
            @Override
            public void onPictureClick(int positon, int pager) {
                // 放大图片
                new ImageDialog(context, R.style.dialog).setImageUrl(dataList.get(positon).getImgs().get(pager)).show();
            }

            @Override
            public void onPrepareShare() {
                // Each call replaces the reference, so later dismiss calls close only the most
                // recent dialog.
                loadingDialog = new LoadingDialog2(context, R.style.dialogss);
                loadingDialog.show();
            }

            @Override
            public void onShareFailed() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }

            // Zooms a URL that the adapter passes directly, without looking it up in dataList.
            @Override
            public void onImageClick(String url) {
                // 放大图片
                new ImageDialog(context, R.style.dialog).setImageUrl(url).show();
            }

        });
    }

    /**
     * 跳转登录页
     */
    public void startLoginActivity(Context context, int index) {
        Intent intent = new Intent(context, LoginActivity.class);
        // An index of -1 leaves the extra out.
        if (index != -1) {
            intent.putExtra("index", index);
        }
        // Started from this page's own context; the argument only builds the intent.
        this.context.startActivity(intent);
    }

    /**
     * 显示分享美图
     */
    private void showShareDialog(List<String> images, int pager, String url) {
        // Copies the paths into the Object array that the multi-image share takes, logging each
        // one.
        shareImages = new Object[images.size()];
        for (int i = 0, j = images.size(); i < j; i++) {
            Logger.debug(images.get(i));
            shareImages[i] = images.get(i);
        }
        ShareChooserDialog shareChooserDialog = new ShareChooserDialog(context, images, R.style.dialog);
        shareChooserDialog.setOnShareMediaSelectedListener(new ShareChooserDialog.OnShareMediaSelectedListener() {
            @Override
            public void onShareMediaSelected(SHARE_MEDIA eq, int pager) {
                // A single image is shared from images.get(0). Several images go through
                // shareImages with the chooser's pager value, which shadows the method's pager
                // argument.
                if (images.size() == 1) {
                    ShareUtil.shareImage(activity, eq, new UMImage(context, images.get(0)));
                } else {
                    MultiImageShareUtils.shareImages(pager, activity, shareImages);
                }
            }
        });
        shareChooserDialog.show();
    }

    /**
     * 关闭刷新状态
     */
    private void finishRefreshing(RefreshLayout refreshLayout) {
        // Both finish calls are needed because the same callbacks serve pull-to-refresh and
        // load-more.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

}

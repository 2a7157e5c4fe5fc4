/*
 * Shows a paged, pull-to-refresh list of shareable posts from ApiClient.fetchTopItems and shares
 * their images through a chooser dialog. Callers construct it, call createView to inflate the
 * layout, then call initView, which binds the list and refresh widgets and starts a refresh.
 * initView depends on the contentView that createView stores. The refresh and load-more listeners
 * set or advance pageIndex and call loadData, whose reply either replaces the list and builds a
 * new adapter (page 1) or appends to the list. As the activity's AuthListener, it hands back the
 * text saved by onAuthRequired and reloads from page 1 on request.
 */
package com.calritor.daili.sharefeed;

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
import com.calritor.daili.activity.BaseActivity;
import com.calritor.daili.activity.LoginActivity;
import com.calritor.daili.adapter.ShowAdapter;
import com.calritor.daili.bean.DayItemBean;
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

import java.io.File;
import java.util.List;

public class DayItemPage implements BaseActivity.AuthListener {

    private Context context;
    private BaseActivity activity;
    private View contentView;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Null until the first non-empty page 1 arrives; later pages are appended with addAll, so that
     * first page must have loaded before any append.
     */
    private List<DayItemBean.DataBean> dataList;
    /**
     * 1-based page to request; load-more raises it before the request, and an empty or failed
     * reply lowers it again, never below 1. Example: at page 3 an empty reply moves it back to 2,
     * so the next load-more asks for 3 again.
     */
    private int pageIndex = 1;
    private ShowAdapter adapter;
    private LoadingDialog2 loadingDialog;
    /**
     * Object-array copy of the image paths from the latest showShareDialog call, passed to the
     * multi-image share.
     */
    private Object[] shareImages = null;
    /**
     * Text saved by onAuthRequired and returned to the activity through getShareText.
     */
    private String shareText;

    public DayItemPage(Context context, BaseActivity activity) {
        this.context = context;
        this.activity = activity;
        // Registering here lets the activity call back getShareText and resetAndReload.
        this.activity.setAuthListener(this);
    }

    public View createView() {
        // The view is inflated without a parent, so the caller attaches the returned view;
        // initView must run after this because it looks up views inside contentView.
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
                // The index is raised before the request so that loadData asks for the next page;
                // loadData's callbacks undo the change if that page comes back empty or fails.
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

        // Starts the refresh animation, which fires the refresh listener above and loads page 1.
        refreshLayout.autoRefresh();
    }

    /**
     * The callbacks read pageIndex when the reply arrives, not the value it had when the request
     * was sent.
     */
    private void loadData() {
        ApiClient.fetchTopItems(pageIndex, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.debug("多多圈数据   " + response);
                try {
                    DayItemBean dayItemBean = new Gson().fromJson(response, DayItemBean.class);
                    List<DayItemBean.DataBean> data = dayItemBean.getData();
                    if (data != null && data.size() > 0) {
                        // Page 1 builds a new adapter over the fresh list, which also resets the
                        // rows after a pull-to-refresh; later pages append rows and notify the
                        // existing adapter.
                        if (pageIndex == 1) {
                            dataList = data;
                            setupAdapter(dataList);
                        } else {
                            dataList.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null or empty list adds nothing: the index steps back so the same page
                        // is requested again, and on page 1 the rows already shown stay as they
                        // are.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are logged and the page is asked for again by the next pull;
                    // the refresh state below is still closed.
                    Logger.debug(e.toString());
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
                // Runs after the success, empty and parse-failure paths alike, and closes both the
                // header and the footer animation.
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
    private void setupAdapter(List<DayItemBean.DataBean> dataList) {
        // A new adapter is built on every non-empty page-1 load, so the listener below is attached
        // again each time.
        adapter = new ShowAdapter(context, dataList);
        recyclerView.setAdapter(adapter);
        adapter.setActionListener(new ShowAdapter.ShowActionListener() {
            @Override
            public void onShareReady(List<String> imageFiles, int itemIndex, String fileUri) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Logger.debug("分享");
                if (AppUtils.isLoggedIn(context)) {
                    MobclickAgent.onEvent(context, "show_share", ChannelUtil.getChannel(context));
                    if (imageFiles.size() > 1) {
                        showShareDialog(imageFiles, itemIndex, fileUri);
                    } else {
                        showShareDialog(imageFiles, itemIndex, fileUri);
                    }
                    ClipboardUtil.copy(DayItemPage.this.dataList.get(itemIndex).getContent(), context, "文案复制成功");
                } else {
                    // Passes 3 as the login screen's index extra.
                    startLoginActivity(context, 3);
                }
            }

            // Opens a zoom dialog on picture imageIndex of post itemIndex.
            @Override
            public void onPictureClick(int itemIndex, int imageIndex) {
                // 放大图片
                new ImageDialog(context, R.style.dialog).setImageUrl(dataList.get(itemIndex).getPic().get(imageIndex)).show();
            }

            @Override
            public void onPrepareShare() {
                // Each call replaces the reference, so onShareReady and onShareFailed dismiss only
                // the most recent dialog.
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

            @Override
            public void onNotLoggedIn() {
                startLoginActivity(context, 3);
            }

            @Override
            public void onAuthRequired(String dests) {
                // The text is saved before the auth request starts, so the activity can read it
                // back through getShareText.
                shareText = dests;
                activity.handleAuthRequest();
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
        // The activity is started from this page's own context; the argument is used only to build
        // the intent.
        this.context.startActivity(intent);
    }

    /**
     * 显示分享美图
     */
    private void showShareDialog(List<String> images, int pager, String url) {
        // Copies the paths into the Object array that the multi-image share call takes.
        shareImages = new Object[images.size()];
        for (int i = 0, j = images.size(); i < j; i++) {
            shareImages[i] = images.get(i);
        }
        ShareChooserDialog shareChooserDialog = new ShareChooserDialog(context, images, R.style.dialog);
        shareChooserDialog.setOnShareMediaSelectedListener(new ShareChooserDialog.OnShareMediaSelectedListener() {
            @Override
            public void onShareMediaSelected(SHARE_MEDIA eq, int pager) {
                // One image is shared as an image file built from url. Several images go through
                // the poster share with the url file and the chooser's pager value, which shadows
                // the method's pager argument.
                if (images.size() == 1) {
                    ShareUtil.shareImage(activity, eq, new UMImage(context, new File(url)));
                } else {
                    MultiImageShareUtils.shareImagesWithPoster(pager, activity, shareImages, new File(url));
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

    @Override
    public String getShareText() {
        return shareText;
    }

    @Override
    public void resetAndReload() {
        // Returns to page 1 without the refresh animation; the page-1 branch then rebuilds the
        // adapter.
        pageIndex = 1;
        loadData();
    }
}

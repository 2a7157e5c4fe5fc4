/*
 * Shows a paged two-column grid of goods and may cover the screen with a blurred snapshot of
 * itself. initData sets the title and requests page 1 through loadGoods. Each successful page
 * either rebuilds the adapter in showGoods (page 1) or appends to the shared goodsList (later
 * pages). For users below level 2 it posts countdownRunnable, which calls blurContent and then
 * applyBlur to paint the blurred copy into blurView. Pull-to-refresh resets page and reruns
 * initData, and load-more asks for the next page.
 */
package com.calritor.daili.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.util.ConvertUtils;

import com.calritor.daili.R;
import com.calritor.daili.adapter.GoodsAdapter;
import com.calritor.daili.bean.CommonGoodsBean;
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

public class HighCommissionActivity extends BaseActivity {

    private TextView titleView;
    private LinearLayout mainLayout;
    private ImageView finishView;
    private ImageView blurView;

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * One-based number of the last page requested. Pull-to-refresh sets it back to 1 and load-more
     * pre-increments it, so the first load-more asks for page 2.
     */
    private int page = 1;
    /**
     * The list the adapter shows. A page-1 response replaces it with the response's own list
     * object, and later pages addAll into that same object.
     */
    private List<CommonGoodsBean.DataBean> goodsList;
    private GoodsAdapter goodsAdapter;

    /**
     * Starts at 0 and is never set elsewhere, so the runnable below finds it at or below 0 on
     * every run.
     */
    private int countdown = 0;
    private Handler handler = new Handler();
    /**
     * Trace: the first run takes countdown from 0 to -1 and blurs at once, and each later post
     * drives it further negative and blurs again. It never reposts itself, so each post gives
     * exactly one blur.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown <= 0) {
                Logger.log("走了runnable");
                blurContent();
                return;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_high_commission;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        titleView = findViewById(R.id.activity_high_commission_title);
        mainLayout = findViewById(R.id.activity_high_commission_main);
        finishView = findViewById(R.id.activity_high_commission_finish);
        blurView = findViewById(R.id.activity_high_commission_iv);
        recyclerView = findViewById(R.id.goods_pager_rv);
        refreshLayout = findViewById(R.id.goods_pager_refreshLayout);

    }

    @Override
    protected void initData() {
        // Reads the "title" extra. initData also runs on every pull-to-refresh, so this is
        // re-applied each time.
        titleView.setText(getIntent().getStringExtra("title"));
        loadGoods(page);

        // 更新用户资料
        if (userData != null) {
            Logger.log("更新");
            reloadUserInfo();
        }

        // 模糊UI
        blurView.setVisibility(View.GONE);
    }

    private void loadGoods(final int page) {
        // Requests 20 items per page. The page argument is final so the callbacks below can tell a
        // first page from an appended one.
        ApiClient.fetchItemList(page, 20, new ResultCallback() {
            @Override
            public void onStart() {
                // Stops both the refresh and the load-more indicators as soon as the request
                // starts. Success and error stop them again.
                finishRefresh(refreshLayout);
            }

            @Override
            public void onSuccess(String response) {
                Logger.log("这个是活动专区的商品详情" + response);
                CommonGoodsBean goodsBean = new Gson().fromJson(response, CommonGoodsBean.class);
                List<CommonGoodsBean.DataBean> goodsList = goodsBean.getData();
                // A null or empty data list leaves the held list and the adapter untouched, so
                // loading past the last page changes nothing on screen.
                if (goodsList != null && goodsList.size() > 0) {
                    if (page == 1) {
                        HighCommissionActivity.this.goodsList = goodsList;
                        showGoods(goodsList);
                    } else {
                        // Covers a later page arriving while no list is held yet.
                        if (HighCommissionActivity.this.goodsList == null) {
                            HighCommissionActivity.this.goodsList = new ArrayList<>();
                        }
                        HighCommissionActivity.this.goodsList.addAll(goodsList);
                        goodsAdapter.setGoods(HighCommissionActivity.this.goodsList);
                    }
                }
                // This runs on every successful page, so the blur is redone after each load. A user
                // without a stored record counts as level 0.
                if (userData == null || userData.getUser_level() < 2) {
                    // Queues the blur on the handler's thread instead of running it inside this
                    // callback.
                    handler.post(countdownRunnable);
                }
                finishRefresh(refreshLayout);
            }

            @Override
            public void onError(String error) {
                finishRefresh(refreshLayout);
            }
        });
    }

    /**
     * Ends both indicators, since either a refresh or a load-more may have started this request.
     */
    public void finishRefresh(RefreshLayout layout) {
        layout.finishLoadMore();
        layout.finishRefresh();
    }

    private void showGoods(final List<CommonGoodsBean.DataBean> goods) {
        // The layout manager is replaced on every page-1 load, giving a fresh two-span grid.
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        // showGoods runs on each refresh, and this check stops a second set of spacing from being
        // stacked on the first.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    outRect.bottom = ConvertUtils.toPx(context, 8.0F);
                    // Worked example: position 3 (right column) gets 4 left and 10 right, and
                    // position 2 (left column) gets 10 left and 4 right. This gives an 8-unit
                    // gutter between columns and 10 at the screen edges, with 8 below every item.
                    if (position % 2 == 1) {
                        outRect.left = ConvertUtils.toPx(context, 4.0F);
                        outRect.right = ConvertUtils.toPx(context, 10.0F);
                    } else {
                        outRect.right = ConvertUtils.toPx(context, 4.0F);
                        outRect.left = ConvertUtils.toPx(context, 10.0F);
                    }
                }
            });
        }
        // The listeners below index into goods, which is the same object later pages addAll into,
        // so positions of appended items also resolve.
        goodsAdapter = new GoodsAdapter(context,goods);
        recyclerView.setAdapter(goodsAdapter);
        goodsAdapter.setListener(new GoodsAdapter.GoodsItemListener() {
            @Override
            public void onGoodsClick(int position) {
                // Only level 1 is refused here. Level 0, or no stored user, also opens the details page.
                if (userData == null || userData.getUser_level()!=1){
                CommonGoodsBean.DataBean dataBean = goods.get(position);
                Intent intent = new Intent(context, GoodsParticularsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods", dataBean);
                intent.putExtras(bundle);
                context.startActivity(intent);
                }else {
                    Toast.makeText(context, "请升级运营商", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onVideoClick(int position) {
                // Hands the item's movie URL to VideoActivity under the "video_url" key, with no
                // level check.
                Intent intent = new Intent(context,VideoActivity.class);
                intent.putExtra("video_url",goods.get(position).getMovie_url());
                context.startActivity(intent);
            }

        });
    }

    @Override
    protected void bindListeners() {
        finishView.setOnClickListener(this);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Logger.log("上拉加载");
                // Increments page before the request, so page moves on even if that request fails.
                HighCommissionActivity.this.loadGoods(++page);
            }
        });
        refreshLayout.setRefreshHeader(new MaterialHeader(context));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page first makes initData request page 1, which replaces the list
                // rather than appending.
                page = 1;
                initData();
            }
        });
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_high_commission_finish:
                finish();
                break;
        }
    }

    private void blurContent() {
   // Snapshots mainLayout at its current size. It needs the layout to be laid out, because
   // Bitmap.createBitmap rejects a zero width or height.
   Bitmap bitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mainLayout.draw(canvas);
        applyBlur(bitmap, mainLayout);
    }

    private void applyBlur(Bitmap bkg, View view) {
        // The overlay uses the view's measured size. Translating by its negative left and top
        // shifts the snapshot by the view's offset in its parent, and with both at 0 the copy is
        // one to one.
        Bitmap overlay = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(overlay);
        overlayCanvas.translate(-view.getLeft(), -view.getTop());
        overlayCanvas.drawBitmap(bkg, 0, 0, null);
        //毛玻璃效果实现
        RenderScript rs = RenderScript.create(context);
        Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);
        // Blurs in place: the same allocation is input and output. ScriptIntrinsicBlur accepts
        // radii up to 25.
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
        blur.setInput(overlayAlloc);
        blur.setRadius(9);
        blur.forEach(overlayAlloc);
        // The blurred pixels must be copied back before rs.destroy() releases the RenderScript
        // context.
        overlayAlloc.copyTo(overlay);
        blurView.setImageDrawable(new BitmapDrawable(getResources(), overlay));
        blurView.setVisibility(View.VISIBLE);
        rs.destroy();
    }

}

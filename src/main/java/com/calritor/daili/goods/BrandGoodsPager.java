/*
 * Shows a refreshable list of brands for one brand type: each brand row holds its own nested grid
 * of goods, and an optional "today's recommendation" row can sit on top. initViews wires
 * pull-to-refresh and load-more to loadBrands and starts an automatic refresh. loadBrands fetches
 * through ApiClient and uses Gson to parse the reply as a BrandBean when the requested page is 1
 * or less, and as a BrandNextBean otherwise. Each successful reply names the id for the next
 * request in min_id, which is stored in page, so load-more asks for whatever the last reply named.
 * The first page builds a fresh BrandAdapter through showBrands, later pages append to brands, and
 * tapping a product in a nested grid opens GoodsParticularsActivity.
 */
package com.calritor.daili.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.addapp.pickers.util.ConvertUtils;

import com.calritor.daili.R;
import com.calritor.daili.activity.GoodsParticularsActivity;
import com.calritor.daili.adapter.BrandGoodsAdapter;
import com.calritor.daili.bean.BrandBean;
import com.calritor.daili.bean.BrandNextBean;
import com.calritor.daili.bean.CommonGoodsBean;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.pager.BasePager;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.Logger;
import com.calritor.daili.view.MainRecycleview;
import com.calritor.daili.view.MyRecycleView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BrandGoodsPager extends BasePager {

    private Context context;
    private BrandAdapter adapter;
    private MyRecycleView recyclerView;
    private RefreshLayout refreshLayout;
    private View pagerView;
    /**
     * Holds the same list object the adapter reads after the first page, so later pages append to
     * it in place before setBrands is called.
     */
    private List<BrandNextBean.DataBean> brands;
    private BrandBean.TodayRecommend recommend;
    /**
     * Starts at 1, then holds the min_id of the last successful reply; load-more sends it
     * unchanged as the next request id.
     */
    private int page = 1;
    /**
     * Only the value "0" lets the recommendation row reach the adapter; see showBrands.
     */
    private String brandType;

    public BrandGoodsPager(Context context, String state, String brandType) {
        this.context = context;
        this.brandType = brandType;
    }


    @Override
    public View createView() {
        pagerView = LayoutInflater.from(context).inflate(R.layout.brand_goods_pager, null);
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
                // Sends the field, not a counter: if the first reply had min_id 2, this requests
                // 2, and that reply is parsed as a BrandNextBean.
                loadBrands(page);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes loadBrands take the first-page branch, which replaces
                // brands and the recommendation instead of appending.
                page = 1;
                loadBrands(page);
            }
        });
        refreshLayout.setRefreshHeader(new MaterialHeader(context));
        // The refresh listener is already set at this point, so this first load runs through
        // onRefresh with page set to 1.
        refreshLayout.autoRefresh();
    }

    /**
     * The parameter shadows the field. The branch is chosen on the parameter, while the next id is
     * written to the field through BrandGoodsPager.this.page.
     */
    private void loadBrands(int page) {
        ApiClient.fetchBrandCategory(page, brandType, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.log("品牌分类下商品列表" + result);
                if (page > 1) {
                    BrandNextBean brandNextBean = new Gson().fromJson(result, BrandNextBean.class);
                    // the response carries the id to request next
                    BrandGoodsPager.this.page = brandNextBean.getMin_id();
                    List<BrandNextBean.DataBean> data = brandNextBean.getData();
                    // Covers both a missing list and an empty one. In either case nothing is
                    // appended and the adapter is left as it was.
                    boolean isNull = data == null || data.size() <= 0;
                    if (!isNull) {
                        // Only a first page whose data came back null leaves this null, because
                        // that branch always assigns a list.
                        if (brands == null) {
                            brands = new ArrayList<>();
                        }
                        brands.addAll(data);
                        adapter.setBrands(brands);
                    }
                    // The second argument is true only when a later page came back empty.
                    finishLoading(refreshLayout, isNull && page > 1);
                } else {
                    BrandBean brandBean = new Gson().fromJson(result, BrandBean.class);
                    BrandGoodsPager.this.page = brandBean.getMin_id();
                    BrandBean.TodayRecommend todayrecommend = brandBean.getTodayrecommend();
                    List<BrandNextBean.DataBean> data = brandBean.getData();

                    // The first page replaces both the brands and the recommendation, even when
                    // they are empty; missing brands are an empty list.
                    brands = data == null ? new ArrayList<>() : data;
                    recommend = todayrecommend;
                    // True only when there are no brands and the recommendation is missing or has
                    // no items. The RecyclerView then keeps whatever adapter it already had.
                    boolean isNull = (brands == null || brands.size() <= 0) &&
                            (recommend == null ||
                             recommend.getItems() == null||
                             recommend.getItems().size() <= 0);
                    if (!isNull) {
                        showBrands(recommend, brands);
                    }
                    // In this branch the parameter page is at most 1, so the second argument is
                    // always false here.
                    finishLoading(refreshLayout, isNull && page > 1);
                }

            }

            @Override
            public void onStart() {
                // onStart and onError both call finishLoading with true, while a successful reply
                // passes its own computed flag.
                finishLoading(refreshLayout, true);
            }

            @Override
            public void onError(String result) {
                finishLoading(refreshLayout, true);
            }
        });
    }

    /**
     * Runs on every non-empty first page, so each refresh installs a new layout manager and a new
     * adapter.
     */
    private void showBrands(BrandBean.TodayRecommend recommend, List<BrandNextBean.DataBean> list) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The check keeps repeated refreshes from stacking another padding decoration onto the
        // list.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int childAdapterPosition = parent.getChildAdapterPosition(view);
                    int padding = ConvertUtils.toPx(context, 6);
                    // Only the first row gets top padding. Every row gets equal left and right
                    // padding of 6 units, converted with ConvertUtils.toPx.
                    if (childAdapterPosition == 0) {
                        outRect.top = padding;
                    }
                    outRect.left = padding;
                    outRect.right = padding;
                }
            });
        }
        // For any other brandType the adapter gets null, so no extra row is shown even when the
        // reply carries a recommendation.
        adapter = new BrandAdapter(context, brandType.equals("0")?recommend:null, list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Caches the nested goods grid, logo and name views of an item_brand_info row.
     */
    public static class BrandViewHolder extends RecyclerView.ViewHolder {
        public MainRecycleview goodsRecycler;
        public ImageView brandImage;
        public TextView brandName;

        public BrandViewHolder(View v) {
            super(v);
            goodsRecycler = v.findViewById(R.id.brand_goods);
            brandImage = v.findViewById(R.id.brand_img);
            brandName = v.findViewById(R.id.brand_name);
        }
    }

    /**
     * Lays out rows so that the recommendation, when present, takes position 0 and brand i sits at
     * position i + 1. Both row kinds use the same layout and holder.
     */
    public static class BrandAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        protected Context context;
        protected List<BrandNextBean.DataBean> brands;
        protected BrandBean.TodayRecommend recommend;
        protected OnBrandItemListener listener;

        public BrandAdapter(Context context, BrandBean.TodayRecommend recommend, List<BrandNextBean.DataBean> brands) {
            this.context = context;
            this.brands = brands;
            this.recommend = recommend;
        }

        @Override
        public int getItemCount() {
            // Example: 5 brands with a recommendation give 6 rows; without one they give 5.
            return recommend != null ? brands.size() + 1 : brands.size();
        }

        public BrandViewHolder createBrandHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_brand_info, parent, false);
            return new BrandViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks the recommendation row. onCreateViewHolder ignores the type and
            // inflates the same layout for both.
            int type = 0;
            if (recommend != null && position == 0) {
                type = 1;
            }
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createBrandHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindBrand((BrandViewHolder) holder, position);
        }


        public void bindBrand(BrandViewHolder holder, final int pos) {
            // the recommendation row, when present, takes position 0
            int i = pos;
            if (recommend != null) {
                i = i - 1;
            }
            final int position = i;
            // Checks the raw adapter position, not the shifted index, because position is -1 on
            // the recommendation row.
            final boolean inRecommend = recommend != null && pos == 0;
            if (inRecommend) {
                if (!TextUtils.isEmpty(recommend.getData().getBrand_logo())) {
                    Picasso.get().load(recommend.getData().getBrand_logo()).into(holder.brandImage);
                }
                holder.brandName.setText("今日推荐·" + recommend.getData().getName());
            } else {
                if (!TextUtils.isEmpty(brands.get(position).getBrand_logo())) {
                    Picasso.get().load(brands.get(position).getBrand_logo()).into(holder.brandImage);
                }
                holder.brandName.setText(brands.get(position).getTb_brand_name());
            }
            holder.goodsRecycler.setHasFixedSize(true);
            // The recommendation row shows its goods in two columns, and brand rows show theirs in
            // three.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, inRecommend ? 2 : 3);

            // Holders are recycled between recommendation and brand rows, and the decoration
            // captures inRecommend. Clearing old decorations stops padding from stacking and from
            // keeping the wrong column scheme.
            while (holder.goodsRecycler.getItemDecorationCount() > 0) {
                holder.goodsRecycler.removeItemDecorationAt(0);
            }
            if (holder.goodsRecycler.getItemDecorationCount() == 0) {
                holder.goodsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        int childAdapterPosition = parent.getChildAdapterPosition(view);
                        // Two columns: even positions are the left column (1 outside, 4 inside),
                        // and odd positions are the right column (4 inside, 1 outside), with 2
                        // above and below.
                        if (inRecommend) {
                            if (childAdapterPosition % 2 == 0) {
                                outRect.left = ConvertUtils.toPx(context, 1);
                                outRect.right = ConvertUtils.toPx(context, 4);
                                outRect.top = ConvertUtils.toPx(context, 2);
                                outRect.bottom = ConvertUtils.toPx(context, 2);
                            } else {
                                outRect.right = ConvertUtils.toPx(context, 1);
                                outRect.left = ConvertUtils.toPx(context, 4);
                                outRect.top = ConvertUtils.toPx(context, 2);
                                outRect.bottom = ConvertUtils.toPx(context, 2);
                            }
                        }else{
                            // Three columns: the remainder gives the column. Example: position 5
                            // gives 2, the right column, with 4 on the left and 0 on the right.
                            // Position 4 gives 1, the middle column, with 4 on both sides.
                            switch (childAdapterPosition%3){
                                case 0:
                                    outRect.left = ConvertUtils.toPx(context, 0);
                                    outRect.right = ConvertUtils.toPx(context, 4);
                                    outRect.top = ConvertUtils.toPx(context, 2);
                                    outRect.bottom = ConvertUtils.toPx(context, 2);
                                    break;
                                case 1:
                                    outRect.right = ConvertUtils.toPx(context, 4);
                                    outRect.left = ConvertUtils.toPx(context, 4);
                                    outRect.top = ConvertUtils.toPx(context, 2);
                                    outRect.bottom = ConvertUtils.toPx(context, 2);
                                    break;
                                default:
                                    outRect.left = ConvertUtils.toPx(context, 4);
                                    outRect.right = ConvertUtils.toPx(context, 0);
                                    outRect.top = ConvertUtils.toPx(context, 2);
                                    outRect.bottom = ConvertUtils.toPx(context, 2);
                                    break;
                            }
                        }
                    }
                });
            }
            holder.goodsRecycler.setLayoutManager(gridLayoutManager);

            // Passes the recommendation's items with flag 1, or this brand's own item list with
            // flag 0.
            BrandGoodsAdapter goodsAdapter = new BrandGoodsAdapter(context, inRecommend ? recommend.getItems() : brands.get(position).getItem(), inRecommend?1:0);
            holder.goodsRecycler.setAdapter(goodsAdapter);
            // A new listener is attached on each bind, so its closures see this row's position and
            // the current brands and recommend fields.
            goodsAdapter.setListener(new BrandGoodsAdapter.BrandGoodsListener() {
                @Override
                public void onGoodsItemClick(int goodsPosition) {
                    // This reads the brand's own item list with the shifted `position`.
                    // `goodsPosition` indexes within that list.
                    BrandNextBean.BrandGoodsBean goodsBean = brands.get(position).getItem().get(goodsPosition);
                    // The id is fixed at -1L, and a missing picture becomes "". Integer.parseInt
                    // throws NumberFormatException if itemsale or couponmoney is not plain integer
                    // text.
                    CommonGoodsBean.DataBean dataBean = new CommonGoodsBean.DataBean(-1L, goodsBean.getItemid(), goodsBean.getItemendprice(), goodsBean.getItemprice(),
                            TextUtils.isEmpty(goodsBean.getItempic()) ? "" : goodsBean.getItempic(), goodsBean.getItemshorttitle(),
                            Integer.parseInt(goodsBean.getItemsale()), Integer.parseInt(goodsBean.getCouponmoney()), goodsBean.getShoptype(), null, 0.0F);
                    Logger.log(dataBean.toString());
                    // The detail screen receives the built bean under "goods" and the item
                    // description under "reason".
                    Intent intent = new Intent(context,GoodsParticularsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("goods", dataBean);
                    intent.putExtras(bundle);
                    intent.putExtra("reason", goodsBean.getItemdesc());
                    context.startActivity(intent);
                }

                @Override
                public void onRecommendClick(int position) {
                    // Here the index applies directly to the recommendation's own item list.
                    BrandNextBean.BrandGoodsBean goodsBean = recommend.getItems().get(position);
                    CommonGoodsBean.DataBean dataBean = new CommonGoodsBean.DataBean(-1L, goodsBean.getItemid(), goodsBean.getItemendprice(), goodsBean.getItemprice(),
                            TextUtils.isEmpty(goodsBean.getItempic()) ? "" : goodsBean.getItempic(), goodsBean.getItemshorttitle(),
                            Integer.parseInt(goodsBean.getItemsale()), Integer.parseInt(goodsBean.getCouponmoney()), goodsBean.getShoptype(), null, 0.0F);
                    Logger.log(dataBean.toString());
                    Intent intent = new Intent(context,GoodsParticularsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("goods", dataBean);
                    intent.putExtras(bundle);
                    intent.putExtra("reason", goodsBean.getItemdesc());
                    context.startActivity(intent);
                }
            });

        }

        @Override
        public void onClick(View v) {

        }

        public void setListener(OnBrandItemListener listener) {
            this.listener = listener;
        }

        /**
         * Replaces the whole list reference and redraws every row. Row count and index shifting
         * follow getItemCount and bindBrand.
         */
        public void setBrands(List<BrandNextBean.DataBean> brands) {
            this.brands = brands;
            notifyDataSetChanged();
        }

        public interface OnBrandItemListener {
            void onBrandClick(int position);

        }
    }


}

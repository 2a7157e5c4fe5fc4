/*
 * Builds a home screen list whose row 0 is a header holding a banner, an advert image, four area
 * images and three horizontal sub-lists, followed by goods rows bound by the GoodsAdapter
 * superclass. Each setter stores its data, sets a matching dirty flag and calls
 * notifyDataSetChanged. bindHeader then rebuilds only the sections whose flag is set and clears
 * that flag, so later rebinds of the header leave existing sub-adapters and the running banner
 * untouched. Clicks from every header section are forwarded to one MainFragmentListener, which may
 * be null. Positions passed to the superclass are shifted by one to skip the header.
 */
package com.calritor.daili.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.addapp.pickers.util.ConvertUtils;

import com.calritor.daili.R;
import com.calritor.daili.bean.ActivityBuyBean;
import com.calritor.daili.bean.AdvertBean;
import com.calritor.daili.bean.AreaBean;
import com.calritor.daili.bean.BannerBean;
import com.calritor.daili.bean.CommonGoodsBean;
import com.calritor.daili.bean.DhhBean;
import com.calritor.daili.util.BannerImageLoader;
import com.calritor.daili.view.MainRecycleview;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentAdapter extends GoodsAdapter {
    private List<ActivityBuyBean.DataBean> activityList;
    private List<CommonGoodsBean.DataBean> goodsList;
    private List<DhhBean.DataBean> dhhList;
    private AdvertBean.DataBean advert;
    private List<BannerBean.DataBean> bannerList;
    private List<AreaBean.DataBean> areaList;
    private MainHeaderViewHolder headerHolder;
    /**
     * One flag per header section; true means new data arrived since that section was last drawn.
     * A section keeps its flag until a bind finds data that passes its checks.
     */
    private boolean bannerDirty = false, activityDirty = false, goodsDirty = false,
            advertDirty = false, areaDirty = false, dhhDirty = false;
    protected MainFragmentListener listener;

    public MainFragmentAdapter(Context context, List<CommonGoodsBean.DataBean> goods) {
        super(context, goods);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 only for position 0, so there is exactly one header row.
        if (viewType == 0) { // 顶部
            return new MainHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_main_top, parent, false));
        } else {
            return new BaseGoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_fragment, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MainHeaderViewHolder) {
            headerHolder = (MainHeaderViewHolder) holder;
            bindHeader(headerHolder);
        } else {
            // Goods rows are offset by the header, so adapter position 1 binds goods index 0 and
            // position 5 binds index 4.
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so with no goods the list still shows the header alone.
        return goods == null ? 1 : goods.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    class MainHeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView advertImage, areaAImage, areaBImage, areaCImage, areaDImage;
        private Banner banner;
        private MainRecycleview recommendList;
        private MainRecycleview dygoodsList;
        private MainRecycleview buyList;

        public MainHeaderViewHolder(View view) {
            super(view);
            advertImage = view.findViewById(R.id.fragment_main_iv_advert);
            areaAImage = view.findViewById(R.id.fragment_main_area_a);
            areaBImage = view.findViewById(R.id.fragment_main_area_b);
            areaCImage = view.findViewById(R.id.fragment_main_area_c);
            areaDImage = view.findViewById(R.id.fragment_main_area_d);
            banner = view.findViewById(R.id.fragment_main_banner);
            recommendList = view.findViewById(R.id.fragment_main_rv_recommend);
            dygoodsList = view.findViewById(R.id.fragment_main_dygoods);
            buyList = view.findViewById(R.id.fragment_main_rv_buy);
            // The banner's image loader and style are set once, when the holder is created, not on
            // each bind.
            banner.setImageLoader(new BannerImageLoader());
            banner.setBannerStyle(1);
        }
    }


    public void bindHeader(MainHeaderViewHolder header) {
        // A non-empty list is required because the grid uses the list size as its span count, and
        // GridLayoutManager rejects a span count below 1; for example 3 activities give one row of
        // 3 columns.
        if (activityList != null && activityList.size() > 0 && activityDirty) {
            activityDirty = false; // 活动商品
            header.buyList.setLayoutManager(new GridLayoutManager(context, activityList.size()));
            ActivityAdapter activityAdapter = new ActivityAdapter(context, activityList);
            // Activity positions are passed through unchanged, so the listener can index the list
            // given to setActivities.
            activityAdapter.setListener(new ActivityAdapter.ActivityListener() {
                @Override
                public void onItemClick(int position) {
                    if (listener != null) {
                        listener.onActivityClick(position);
                    }
                }
            });
            header.buyList.setAdapter(activityAdapter);
        }
        if (goodsList != null && goodsList.size() > 0 && goodsDirty) {
            goodsDirty = false;
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // The same header RecyclerView survives rebuilds, so without this check each new goods
            // list would add another decoration and widen the gaps; the decoration puts a 5dp gap
            // to the right of every item.
            if (header.recommendList.getItemDecorationCount() == 0) {
                header.recommendList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                        rect.right = ConvertUtils.toPx(context, 5.0F);
                    }
                });
            }
            header.recommendList.setLayoutManager(manager);
            // A new adapter is created on each rebuild rather than the old one being updated.
            CommonGoodsAdapter goodsAdapter = new CommonGoodsAdapter(context, goodsList);
            header.recommendList.setAdapter(goodsAdapter);
            goodsAdapter.setListener(new CommonGoodsAdapter.CommonGoodsListener() {
                @Override
                public void onItemClick(int position) {
                    if (listener != null) {
                        listener.onGoodsClick(position);
                    }
                }
            }); // 为你推荐商品
        }
        if (dhhList != null && dhhList.size() > 0 && dhhDirty) {
            dhhDirty = false;
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Same guard as the recommend list: the 5dp right gap per item is added only once.
            if (header.dygoodsList.getItemDecorationCount() == 0) {
                header.dygoodsList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                        rect.right = ConvertUtils.toPx(context, 5.0F);
                    }
                });
            }
            header.dygoodsList.setLayoutManager(manager);
            DhhAdapter dhhAdapter = new DhhAdapter(context, dhhList);
            header.dygoodsList.setAdapter(dhhAdapter);
            dhhAdapter.setListener(new DhhAdapter.DhhListener() {
                @Override
                public void onItemClick(int position) {
                    if (listener != null) {
                        listener.onDhhClick(position);
                    }
                }
            });
        }
        // Unlike the lists, a null advert is a valid update: it hides the image, while a non-null
        // one shows it and sends taps to onClick.
        if (advertDirty) {
            advertDirty = false;// 广告图
            if (advert != null) {
                Picasso.get().load(advert.getImg()).into(header.advertImage);
                header.advertImage.setVisibility(View.VISIBLE);
                header.advertImage.setOnClickListener(this);
            } else {
                header.advertImage.setVisibility(View.GONE);
            }
        }
        // An empty banner list passes this check and is handed to the banner; only null is
        // skipped.
        if (bannerList != null && bannerDirty) {
            bannerDirty = false;
            List<String> images = new ArrayList<>();
            // Images are added in list order, so banner positions reported back match indexes in
            // bannerList.
            for (BannerBean.DataBean bean : bannerList) { // banner图
                images.add(bean.getImg_url());
            }
            header.banner.setImages(images);
            header.banner.isAutoPlay(true);
            header.banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    if (listener != null) {
                        listener.onBannerClick(position);
                    }
                }
            });
            // start() comes last so the banner runs with the images, autoplay and click listener
            // set above.
            header.banner.start();
        }
        // With fewer than four areas the images stay as they were and areaDirty stays set; when
        // there are more than four, only the first four are used.
        if (areaList != null && areaList.size() > 0) {
            if (areaList.size() >= 4) {
                if (areaDirty) {
                    areaDirty = false;
                    AreaBean.DataBean areaA = areaList.get(0); // 专区
                    AreaBean.DataBean areaB = areaList.get(1);
                    AreaBean.DataBean areaC = areaList.get(2);
                    AreaBean.DataBean areaD = areaList.get(3);
                    // All four area taps go to onClick, which tells them apart by view id and
                    // reports indexes 0 to 3.
                    header.areaAImage.setOnClickListener(this);
                    header.areaBImage.setOnClickListener(this);
                    header.areaCImage.setOnClickListener(this);
                    header.areaDImage.setOnClickListener(this);
                    Picasso.get().load(areaA.getImg()).into(header.areaAImage);
                    Picasso.get().load(areaB.getImg()).into(header.areaBImage);
                    Picasso.get().load(areaC.getImg()).into(header.areaCImage);
                    Picasso.get().load(areaD.getImg()).into(header.areaDImage);
                }
            }
        }
    }

    /**
     * Passing null keeps the old banner on screen, because bindHeader skips a null list while the
     * flag stays set.
     */
    public void setBanners(List<BannerBean.DataBean> banners) {
        bannerDirty = true;
        this.bannerList = banners;
        notifyDataSetChanged();
    }

    public void setActivities(List<ActivityBuyBean.DataBean> activities) {
        activityDirty = true;
        this.activityList = activities;
        notifyDataSetChanged(); // 活动商品
    }

    public void setClassifyGoods(List<CommonGoodsBean.DataBean> goods) {
        goodsDirty = true;
        this.goodsList = goods;
        notifyDataSetChanged();// 为你推荐商品
    }

    public void setDhh(List<DhhBean.DataBean> dhh) {
        dhhDirty = true;
        this.dhhList = dhh;
        notifyDataSetChanged();
    }

    public void setAdvert(AdvertBean.DataBean advert) {
        advertDirty = true;
        this.advert = advert;
        notifyDataSetChanged();
    }

    public void setAreas(List<AreaBean.DataBean> areas) {
        areaDirty = true;
        this.areaList = areas;
        notifyDataSetChanged(); // 专区
    }

    @Override
    public void onClick(View view) {
        // The superclass's own click handling runs first; after that, header view ids are mapped
        // to listener calls, and only when a listener is set.
        super.onClick(view);
        if (listener != null) {
            if (view.getId() == R.id.fragment_main_area_a) {
                listener.onAreaClick(0);
            } else if (view.getId() == R.id.fragment_main_area_b) {
                listener.onAreaClick(1);
            } else if (view.getId() == R.id.fragment_main_area_c) {
                listener.onAreaClick(2);
            } else if (view.getId() == R.id.fragment_main_area_d) {
                listener.onAreaClick(3);
            } else if (view.getId() == R.id.fragment_main_iv_advert) {
                listener.onAdvertClick();
            }
        }
    }

    /**
     * Receives all header section events; each click checks the listener at the moment of the tap,
     * so it can be set before or after data arrives.
     */
    public void setListener(MainFragmentListener listener) {
        this.listener = listener;
    }

    public interface MainFragmentListener {
        void onBannerClick(int position);

        void onActivityClick(int position);

        void onGoodsClick(int position);

        void onDhhClick(int position);

        void onAdvertClick();

        void onAreaClick(int index);
    }
}

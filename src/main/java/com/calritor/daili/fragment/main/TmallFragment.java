/*
 * Shows a scrolling screen of four brand grids, each four columns wide, all filled from one
 * supermarket-menu response, plus two tab strips that pick which sub-category fills the lower two
 * grids. onCreateView finds the views and binds clicks, then sets layout managers, and only then
 * starts the request. On success the JSON is parsed into superBean. Entries 0 and 1 fill the top
 * two grids, and entries 2 and 3 build the tab strips and fill the lower grids with sub-category
 * 0. No pager backs the strips, so a tab click reloads its grid through loadBrands and moves the
 * indicator by hand. Tapping any grid item opens GoodsWebActivity and posts "finish" on the
 * AppBus.
 */
package com.calritor.daili.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.helper.AppBus;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.activity.GoodsWebActivity;
import com.calritor.daili.activity.SeekActivity;
import com.calritor.daili.activity.WebActivity;
import com.calritor.daili.adapter.GridAdapter;
import com.calritor.daili.api.UrlBuilder;
import com.calritor.daili.bean.SubBean;
import com.calritor.daili.bean.SuperBean;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.ChannelUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class TmallFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView courseView;
    private LinearLayout seekLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView, tmallRecycler, ecRecycler, brandRecycler, supermarketRecycler;
    private List<String> statusTitles = new ArrayList<>();
    private List<String> regionTitles = new ArrayList<>();
    private ImageView toRightView;
    private MagicIndicator brandIndicator, supermarketIndicator;
    private CommonNavigatorAdapter brandNavigatorAdapter, supermarketNavigatorAdapter;
    /**
     * Stays null until the request succeeds. loadBrands reads it without checking, so it may only
     * run after a successful load. The arrow click checks it for null.
     */
    private SuperBean superBean;
    private GridAdapter tmallAdapter, supermarketAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        rootView = View.inflate(context, R.layout.fragment_tmall, null);
        initViews();
        bindClicks();
        // Layout managers are set before loadData starts, so the adapters set from the callback
        // always find a layout manager in place.
        setLayoutManagers();
        return rootView;
    }

    private void setLayoutManagers() {
        tmallRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        ecRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        brandRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        supermarketRecycler.setLayoutManager(new GridLayoutManager(context, 4));

        loadData();
    }


    private void loadData() {
        // onStart and onError are empty, so on a failed request the grids stay empty, superBean
        // stays null and no message is shown.
        ApiClient.fetchSupermarketMenu(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                superBean = gson.fromJson(result, SuperBean.class);

                // The response must hold at least four data entries, each in a fixed role by
                // index: 0 and 1 are the top grids, 2 is the brand strip and 3 is the supermarket
                // strip. Fewer entries throw IndexOutOfBoundsException.
                List<SuperBean.DataBean> dataBeans = superBean.getData();

                //加载顶部天猫和电商品牌
                List<SubBean> brands = dataBeans.get(0).getBrands();
                List<SubBean> secondBrands = dataBeans.get(1).getBrands();
                setupTopAdapters(brands, secondBrands);

                //加载品牌导航和超市导航
                List<SuperBean.DataBean.subBean> brandCates = dataBeans.get(2).getSub_cates();
                List<SuperBean.DataBean.subBean> supermarketCates = dataBeans.get(3).getSub_cates();
                setupNavigators(brandCates, supermarketCates);

                //加载品牌和超市的品牌
                loadBrands(brandRecycler, 2, 0);
                loadBrands(supermarketRecycler, 3, 0);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void setupTopAdapters(final List<SubBean> brands, final List<SubBean> secondBrands) {
        // The click listeners below index the same lists that are handed to each adapter, so a
        // tapped position is read from the list that built the grid.
        tmallAdapter = new GridAdapter(context, brands);
        tmallRecycler.setAdapter(tmallAdapter);

        supermarketAdapter = new GridAdapter(context, secondBrands);
        ecRecycler.setAdapter(supermarketAdapter);

        tmallAdapter.setOnItemClickListener(new GridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openWebPage(brands.get(position).getUrl(), brands.get(position).getTitle());
            }
        });

        supermarketAdapter.setOnItemClickListener(new GridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openWebPage(secondBrands.get(position).getUrl(), secondBrands.get(position).getTitle());
            }
        });
    }


    private void bindClicks() {
        seekLayout.setOnClickListener(this);
        toRightView.setOnClickListener(this);
        courseView.setOnClickListener(this);
    }


    private void initViews() {
        // statusTitles and regionTitles are filled here, and these calls add to the lists again
        // each time initViews runs.
        statusTitles.add("全部");
        statusTitles.add("已付");
        statusTitles.add("已结");
        statusTitles.add("已失");
        statusTitles.add("已失");
        statusTitles.add("已失");
        statusTitles.add("已失");
        statusTitles.add("已失");
        statusTitles.add("已失");
        statusTitles.add("已失");
        regionTitles.add("亚洲");
        regionTitles.add("欧美");

        seekLayout = (LinearLayout) rootView.findViewById(R.id.fragment_tmall_ll_seek);
        courseView = (TextView) rootView.findViewById(R.id.fragment_tmall_tv_course);
        tmallRecycler = (RecyclerView) rootView.findViewById(R.id.fragment_tmall_rv_tmall);
        ecRecycler = (RecyclerView) rootView.findViewById(R.id.fragment_tmall_rv_ec);
        brandRecycler = (RecyclerView) rootView.findViewById(R.id.fragment_tmall_rv_brand);
        supermarketRecycler = (RecyclerView) rootView.findViewById(R.id.fragment_tmall_rv_supermarket);

        // Fixed size and disabled nested scrolling let each grid lay out inside the outer
        // scrolling layout while the page, not the grid, scrolls.
        tmallRecycler.setHasFixedSize(true);
        tmallRecycler.setNestedScrollingEnabled(false);
        ecRecycler.setHasFixedSize(true);
        ecRecycler.setNestedScrollingEnabled(false);
        brandRecycler.setHasFixedSize(true);
        brandRecycler.setNestedScrollingEnabled(false);
        supermarketRecycler.setHasFixedSize(true);
        supermarketRecycler.setNestedScrollingEnabled(false);

        toRightView = (ImageView) rootView.findViewById(R.id.fragment_tmall_mi_toright);
        brandIndicator = (MagicIndicator) rootView.findViewById(R.id.fragment_tmall_magic_indicator_brand);
        supermarketIndicator = (MagicIndicator) rootView.findViewById(R.id.fragment_tmall_magic_indicator_supermarket);
    }

    private void setupNavigators(final List<SuperBean.DataBean.subBean> brandCates, final List<SuperBean.DataBean.subBean> supermarketCates) {
        final CommonNavigator brandNavigator = new CommonNavigator(context);
        // With adjust mode off, the brand strip scrolls sideways and each title keeps its own
        // width, so any number of sub-categories fits. The supermarket strip below turns adjust
        // mode on, so its titles share the width.
        brandNavigator.setAdjustMode(false);
        brandNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return brandCates.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(brandCates.get(index).getSub_cate_name());
                clipPagerTitleView.setTextColor(Color.parseColor("#333333"));

                // The first brand tab gets larger text and a smaller left padding than the others.
                if (index == 0) {
                    clipPagerTitleView.setTextSize(context.getResources().getDimension(R.dimen.dimen_22_dip));
                    int leftPadding = (int) context.getResources().getDimension(R.dimen.dimen_16_dip);
                    int rightPadding = (int) context.getResources().getDimension(R.dimen.dimen_18_dip);
                    clipPagerTitleView.setPadding(leftPadding, 0, rightPadding, 0);
                } else {
                    clipPagerTitleView.setTextSize(context.getResources().getDimension(R.dimen.dimen_19_dip));
                    int leftPadding = (int) context.getResources().getDimension(R.dimen.dimen_18_dip);
                    int rightPadding = (int) context.getResources().getDimension(R.dimen.dimen_18_dip);
                    clipPagerTitleView.setPadding(leftPadding, 0, rightPadding, 0);
                }
                clipPagerTitleView.setClipColor(Color.parseColor("#ff1b3c"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no ViewPager behind the strip, the indicator is moved by hand.
                        // onPageSelected marks the tab, and onPageScrolled with a zero offset
                        // places the line under it. The final index captured at creation picks the
                        // sub-category to load.
                        loadBrands(brandRecycler, 2, index);
                        brandIndicator.onPageSelected(index);
                        brandIndicator.onPageScrolled(index, 0, 0);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(Color.parseColor("#ff1b3c"));
                return indicator;
            }
        };
        brandNavigator.setAdapter(brandNavigatorAdapter);
        brandIndicator.setNavigator(brandNavigator);


        final CommonNavigator supermarketNavigator = new CommonNavigator(context);
        supermarketNavigator.setAdjustMode(true);
        supermarketNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return supermarketCates.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(supermarketCates.get(index).getSub_cate_name());
                clipPagerTitleView.setTextColor(Color.parseColor("#333333"));
                clipPagerTitleView.setTextSize(context.getResources().getDimension(R.dimen.dimen_22_dip));
                // This padding is in raw pixels, not a dimension resource like the brand tabs use.
                clipPagerTitleView.setPadding(10, 0, 10, 0);
                clipPagerTitleView.setClipColor(Color.parseColor("#ff1b3c"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadBrands(supermarketRecycler, 3, index);
                        supermarketIndicator.onPageSelected(index);
                        supermarketIndicator.onPageScrolled(index, 0, 0);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(3);
                indicator.setLineWidth(context.getResources().getDimension(R.dimen.dimen_30_dip));
                indicator.setColors(Color.parseColor("#ff1b3c"));
                return indicator;
            }
        };
        supermarketNavigator.setAdapter(supermarketNavigatorAdapter);
        supermarketIndicator.setNavigator(supermarketNavigator);
    }

    private void loadBrands(RecyclerView view, int dataIndex, int SubIndex) {
        // Walks data[dataIndex].sub_cates[SubIndex].brands. For example, loadBrands(brandRecycler,
        // 2, 1) shows the brands of the second sub-category in entry 2. A new adapter replaces the
        // grid's old one on every call.
        final List<SubBean> brands = superBean.getData().get(dataIndex).getSub_cates().get(SubIndex).getBrands();
        GridAdapter gridAdapter = new GridAdapter(context, brands);
        view.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(new GridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openWebPage(brands.get(position).getUrl(), brands.get(position).getTitle());
            }
        });
    }

    private void openWebPage(String url, String title) {
        // The intent carries the item's url and title and a type value of 2 as extras.
        Intent intent = new Intent(context, GoodsWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", 2);
        startActivity(intent);
        // The "finish" string is posted on the shared bus only after the web page activity has
        // been started, and any subscriber may act on it.
        AppBus.getInstance().post("finish");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.fragment_tmall_tv_course:
                Intent intent = new Intent(context, WebActivity.class);
                // The tutorial URL is built from the app's channel, and the activity is started
                // for a result with request code 10.
                intent.putExtra("url", UrlBuilder.build(context, ChannelUtil.getChannel(context)));
                intent.putExtra("title", "返佣教程");
                startActivityForResult(intent, 10);
                break;
            case R.id.fragment_tmall_ll_seek:
                // An analytics event tagged with the channel is logged before the search screen
                // opens.
                MobclickAgent.onEvent(context, "super_seek", ChannelUtil.getChannel(context));
                startActivity(new Intent(context, SeekActivity.class));
                break;
            case R.id.fragment_tmall_mi_toright:
                // Jumps the brand strip's highlight to its last tab without reloading the grid.
                // With five brand sub-categories it selects index 4. The null check skips this
                // before data has loaded.
                if (superBean != null) {
                    brandIndicator.onPageSelected(superBean.getData().get(2).getSub_cates().size() - 1);
                    brandIndicator.onPageScrolled(superBean.getData().get(2).getSub_cates().size() - 1, 0, 0);
                }
                break;
        }
    }
}

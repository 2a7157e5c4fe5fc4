/*
 * Shows brand goods as swipeable pages, one for each row of the fixed categories table, under a
 * scrollable MagicIndicator tab strip. onCreateView inflates the layout, looks up the pager and
 * indicator, then wires them together. The PagerAdapter builds a BrandGoodsPager for each page
 * from the user id and the category id. The page-change listener forwards swipe events to the
 * indicator, and tapping a title selects its page, so the two views stay in step in both
 * directions.
 */
package com.calritor.daili.fragment.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calritor.daili.R;
import com.calritor.daili.goods.BrandGoodsPager.BrandAdapter;
import com.calritor.daili.goods.BrandGoodsPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/**
 * 品牌
 */
public class BrandFragment extends BaseFragment {

    private BrandAdapter brandAdapter;
    private String userId = "";
    /**
     * Each row is {tab title, category id passed to BrandGoodsPager}. Row order is both tab order
     * and page order, so index 3 shows the fourth title and loads category "3".
     */
    private final static String[][] categories = new String[][]{
            new String[]{"全部", "0"},
            new String[]{"母婴童品", "1"},
            new String[]{"百变女装", "2"},
            new String[]{"食品酒水", "3"},
            new String[]{"居家日用", "4"},
            new String[]{"美妆洗护", "5"},
            new String[]{"品质男装", "6"},
            new String[]{"舒适内衣", "7"},
            new String[]{"箱包配饰", "8"},
            new String[]{"男女鞋靴", "9"},
            new String[]{"宠物用品", "10"},
            new String[]{"数码家电", "11"},
            new String[]{"车品文体", "12"},
    };
    private View rootView;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private CommonNavigatorAdapter navigatorAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // The view is inflated without a parent; the fragment framework attaches the returned view
        // itself.
        rootView = View.inflate(context, R.layout.fragment_brand, null);
        // bindViews must run first, because setupNavigator dereferences viewPager and indicator.
        bindViews();
        setupNavigator();
        return rootView;
    }

    private void bindViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_brand_vp);
        indicator = (MagicIndicator) rootView.findViewById(R.id.fragment_brand_indicator);
    }

    private void setupNavigator() {

        // pagerAdapter and pageChangeListener are field initialisers, so they already exist when
        // onCreateView runs.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        CommonNavigator commonNavigator = new CommonNavigator(context);
        // With adjust mode off, titles keep their own width and the strip scrolls, rather than
        // squeezing thirteen titles into the screen width.
        commonNavigator.setAdjustMode(false);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categories.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(categories[index][0]);
                clipPagerTitleView.setTextColor(Color.parseColor("#333333"));
                // The clip colour is painted over the part of a title covered during scrolling, so
                // the selected title turns red.
                clipPagerTitleView.setClipColor(Color.parseColor("#ff1b3c"));
                // getDimension returns pixels, already scaled for screen density.
                clipPagerTitleView.setTextSize(context.getResources().getDimension(R.dimen.dimen_19_dip));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so each tap jumps to its own page. That
                        // fires onPageSelected, which in turn moves the indicator.
                        viewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // The line under a title is as wide as the title's text, not the whole tab.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(Color.parseColor("#FF0000"));
                return linePagerIndicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);

    }

    /**
     * ViewPager does not drive MagicIndicator by itself. Without these three forwards, the strip
     * would not follow swipes.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            indicator.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            indicator.onPageScrollStateChanged(state);
        }
    };

    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return categories.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager to destroy and rebuild every page whenever the adapter
            // reports a data change, instead of keeping existing pages.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With no cached user, the id is "0". Otherwise the numeric user_id is turned into
            // text, so user 42 on row 2 gives ("42", "2").
            BrandGoodsPager view = new BrandGoodsPager(context, (userData == null ? "0" : (userData.getUser_id() + "")), categories[position][1]);
            View v = view.getRootView();
            // Data is requested every time ViewPager creates the page, including when a page comes
            // back after being destroyed off screen.
            view.loadData();
            container.addView(v);
            // The root view is the page key. isViewFromObject compares it by identity, and
            // destroyItem removes it.
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
}

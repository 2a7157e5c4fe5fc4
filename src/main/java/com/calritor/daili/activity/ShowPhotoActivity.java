/*
 * Shows a tab strip above a swipeable pager, with three fixed titles driving both. The titles list
 * sets the pager adapter's page count and the navigator's tabs. Swipes reach the indicator through
 * the page change listener, and tab clicks move the pager, so each side follows the other. Each
 * page is a TextView built on demand whose text ends with its position.
 */
package com.calritor.daili.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.adapter.TabTitleAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ShowPhotoActivity extends BaseActivity {

    /**
     * Shared by the pager's getCount and the tab adapter, so both see the same three entries. They
     * are added in initView before either adapter is attached.
     */
    private List<String> titles=new ArrayList<>();
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TabTitleAdapter navAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_photo;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titles.add("爆款推荐");
        titles.add("圈粉鸡汤");
        titles.add("官方活动");

        magicIndicator = findViewById(R.id.activity_show_photo_magic_indicator);
        viewPager=findViewById(R.id.activity_show_photo_vp);

        // pagerAdapter and pageChangeListener are field initializers, so they already exist when
        // initView runs here.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode lays the tabs out across the navigator's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        navAdapter = new TabTitleAdapter(titles,context);
        navAdapter.setOnTabClickListener(new TabTitleAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Moving the pager fires onPageSelected, which updates the indicator through
                // pageChangeListener.
                viewPager.setCurrentItem(position);
            }
        });
        commonNavigator.setAdapter(navAdapter);

        magicIndicator.setNavigator(commonNavigator);
    }

    PagerAdapter pagerAdapter=new PagerAdapter() {
        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view==o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is made each time a page comes into range, and destroyItem removes it.
            // Position 2 scrolled away and back therefore gets a fresh view with the same text.
            TextView view=new TextView(context);
            view.setText("测试"+position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * Without forwarding these three callbacks, the indicator would not track swipes.
     */
    ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.SimpleOnPageChangeListener(){
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            magicIndicator.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            magicIndicator.onPageScrollStateChanged(state);
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public boolean isImmersive() {
        return false;
    }
}

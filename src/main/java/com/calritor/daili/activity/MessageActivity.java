/*
 * Two tabs of messages, each page a MessagePager view, with a MagicIndicator title strip kept in
 * step with the ViewPager. initView fills titles and builds the navigator. initData attaches
 * pagerAdapter afterwards, so both adapters already see the two titles. Swipes reach the indicator
 * through pageChangeListener, and tapping a title moves the pager.
 */
package com.calritor.daili.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calritor.daili.R;
import com.calritor.daili.pager.MessagePager;
import com.calritor.daili.util.Logger;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/**
 * Two fixed tabs, each page a MessagePager built for its position. The title strip and the pager
 * both count from titles, so they always have the same length.
 */
public class MessageActivity extends BaseActivity {

    private ImageView finishView;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private CommonNavigatorAdapter navigatorAdapter;
    private int selectedPage;

    private int initialTab = 1;
    private String currentTitle = "";
    /**
     * Filled in initView before either adapter is attached. Both getCount methods read its size.
     */
    private List<String> titles = new ArrayList<>();//标题

    PagerAdapter pagerAdapter = new PagerAdapter() {
        View currentView;

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone, so a data-set change makes the pager destroy and rebuild
            // all pages instead of keeping the old views.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new MessagePager is made every time a page is instantiated, including when a page
            // is recreated after being destroyed.
            MessagePager messagePager =  new MessagePager(context,position);
            // The pager's view is created before initView is called on it. The returned view is
            // also the key object that isViewFromObject compares against.
            currentView = messagePager.createView();
            messagePager.initView();
            container.addView(currentView);
            return currentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view. The MessagePager that built it is not kept, so a revisited
            // page is rebuilt from scratch.
            container.removeView((View) object);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Titles are added before navigator.setAdapter below, which asks the adapter for its
        // count.
        titles.add("官方通知");
        titles.add("其他消息");
        finishView = findViewById(R.id.activity_message_finish);
        magicIndicator = findViewById(R.id.activity_message_magic_indicator);
        viewPager = findViewById(R.id.activity_message_vp);
        // Swipes reach the title strip only through this listener.
        viewPager.addOnPageChangeListener(pageChangeListener);

        CommonNavigator navigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the strip's width.
        navigator.setAdjustMode(true);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titles.get(index));
                clipPagerTitleView.setTextColor(Color.parseColor("#333333"));
                // As the indicator slides across a title, the covered part of its text is redrawn
                // in the clip color.
                clipPagerTitleView.setClipColor(Color.parseColor("#ff1b3c"));
                // getDimension returns the size already converted to pixels.
                clipPagerTitleView.setTextSize(MessageActivity.this.context.getResources().getDimension(R.dimen.dimen_19_dip));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting the page here fires onPageSelected, which moves the indicator,
                        // so the tap needs no separate indicator call.
                        viewPager.setCurrentItem(index);
                    }
                });
                Logger.log("在这个赋值了"+index);
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(Color.parseColor("#FF0000"));
                return indicator;
            }
        };
        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);
    }


    @Override
    protected void initData() {
        // Attached here, after initView has filled titles, so the first count the pager sees is 2.
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void bindListeners() {
        finishView.setOnClickListener(this);
    }

    /**
     * Forwards all three pager callbacks unchanged, which keeps the indicator's position and
     * selection matching the pager.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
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
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_message_finish:
                finish();
                break;
        }
    }

}

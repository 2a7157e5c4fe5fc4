/*
 * Shows orders in four tabs as ViewPager pages, each built by OrderPager from the current query
 * settings. A MagicIndicator title strip follows the pager through pageChangeListener, and its
 * title clicks move the pager. A RadioGroup chooses the status filter, and the calendar button
 * switches to querying one chosen month. Either change re-sets the same PagerAdapter so every page
 * is rebuilt with the new queryType, queryDate and statusType. The page last stored in pageIndex
 * is then restored.
 */
package com.calritor.daili.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calritor.daili.R;
import com.calritor.daili.order.OrderPager;
import com.calritor.daili.util.Logger;
import com.calritor.daili.view.DatePickerDialog;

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
 * @description:所有订单
 */
public class OrdersActivity extends BaseActivity {
    private ImageView finishImage;
    private ImageView calendarImage;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private RadioGroup tabGroup;

    private int queryType = 1; //0 时按 queryDate 所选月份查询
    /**
     * 1 when the first radio button is checked, 2 for any other; passed to each OrderPager.
     */
    private int statusType;
    private String queryDate = ""; //查询月份 年-月
    private List<String> tabTitles = new ArrayList<>();
    private int pageIndex = -1;//当前页
    /**
     * Supplies one clickable title per entry in tabTitles and a line indicator; its getCount must
     * match the pager adapter's, since both read tabTitles.
     */
    private CommonNavigatorAdapter titleAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orders;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tabTitles.add("全部");
        tabTitles.add("已付款");
        tabTitles.add("已结算");
        tabTitles.add("已失效");
        calendarImage = findViewById(R.id.activity_orders_calendar_select);
        finishImage = findViewById(R.id.activity_orders_finish);
        indicator = findViewById(R.id.activity_orders_magic_indicator);
        viewPager = findViewById(R.id.activity_orders_vp);
        tabGroup = findViewById(R.id.activity_orders_rg);
        viewPager.addOnPageChangeListener(pageChangeListener);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        titleAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipView = new ClipPagerTitleView(context);
                clipView.setText(tabTitles.get(index));
                clipView.setTextColor(Color.parseColor("#333333"));
                clipView.setClipColor(Color.parseColor("#ff1b3c"));
                clipView.setTextSize(getResources().getDimension(R.dimen.dimen_19_dip));
                clipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A title click only moves the pager; the indicator then follows through
                        // pageChangeListener.
                        viewPager.setCurrentItem(index);

                    }
                });
                Logger.debug("在这个赋值了" + index);
                // Each title view built writes its index here, so after building it holds the last
                // index; initData sets it back to 0.
                pageIndex = index;
                return clipView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(Color.parseColor("#FF0000"));
                return indicator;
            }
        };
        navigator.setAdapter(titleAdapter);
        indicator.setNavigator(navigator);
    }

    @Override
    protected void initData() {
        // Set before the radio listener is attached so the first page opens; checking the first
        // button fires tabCheckListener, which is what first installs the pager adapter.
        pageIndex = 0;
        tabGroup.setOnCheckedChangeListener(tabCheckListener);
        RadioButton firstButton = (RadioButton) tabGroup.getChildAt(0);
        firstButton.setChecked(true);
    }


    @Override
    protected void bindListeners() {
        calendarImage.setOnClickListener(this);
        finishImage.setOnClickListener(this);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_orders_finish:
                finish();
                break;
            //选择日期
            case R.id.activity_orders_calendar_select:
                DatePickerDialog picker = new DatePickerDialog(this);
                picker.setMode(1);
                picker.setGravity(Gravity.BOTTOM);
                picker.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int year, String month) {
                        // The month string loses its last character before use, so a year Y with a
                        // month string of n characters gives queryDate "Y-" plus the first n-1
                        // characters.
                        Logger.debug(year + "   " + month.substring(0, month.length() - 1));
                        // queryType 0 switches the pages to the chosen month while the status
                        // filter and current page are kept.
                        queryType = 0;
                        String yearText = year + "";
                        String monthText = month.substring(0, month.length() - 1);
                        queryDate = yearText + "-" + monthText;
                        viewPager.setAdapter(pageAdapter);
                        viewPager.setCurrentItem(pageIndex);
                        indicator.onPageSelected(pageIndex);

                    }
                });
                picker.show();
                break;
        }
    }

    /**
     * @description: RadioGroup 选中切换时重新设置页面
     */
    RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The checked button's position in the group picks the status filter, and any filter
            // change returns to the non-month query with queryType 1.
            int position = group.indexOfChild(group.findViewById(checkedId));
            queryType = 1;
            if (position == 0) {
                statusType = 1;
            } else {
                statusType = 2;
            }
            // Re-setting the adapter drops the existing pages; setCurrentItem and the indicator
            // call then restore the last page.
            viewPager.setAdapter(pageAdapter);
            Logger.debug("page_index:" + pageIndex);
            viewPager.setCurrentItem(pageIndex);
            indicator.onPageSelected(pageIndex);
        }
    };

    /**
     * @description: viewPager 的页面监听器
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Each pager event is forwarded to the indicator so the title strip follows swipes as
            // well as title clicks.
            Logger.debug(position + "   " + positionOffset + "   " + positionOffsetPixels);

            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // During a drag this is the left page of the pair; once scrolling settles it is the
            // page shown, which is what filter changes restore.
            pageIndex = position;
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

    /**
     * @description: viewPager的适配器
     */
    PagerAdapter pageAdapter = new PagerAdapter() {
        // Holds only the most recently created page view.
        View pageView;

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that no existing page can be kept, so none is reused.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is built fresh from the current filters, with position as the tab index;
            // the last argument is 1 for every page.
            OrderPager page = new OrderPager(context, queryType, queryDate, statusType, position, 1);
            pageView = page.createView();
            page.bindViews();
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view returned by instantiateItem is the key object, so it is removed directly.
            container.removeView((View) object);
        }
    };


}

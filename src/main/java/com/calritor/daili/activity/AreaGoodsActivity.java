/*
 * Lists the goods of one area in four sort tabs over a ViewPager. The "status" extra picks which
 * pager class builds each page and which intent extra it gets (type, banner_id, opt_id or
 * cate_id), and the tab index becomes that pager's sort state. Tabs and pages stay in step both
 * ways: a tab tap moves the pager, and a page change recolours the tabs through selectTab. The
 * adapter builds each page only when the ViewPager asks for it.
 */
package com.calritor.daili.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.goods.ActivityGoodsPager;
import com.calritor.daili.goods.CategoryGoodsPager;
import com.calritor.daili.goods.GoodsPager;
import com.calritor.daili.goods.SortGoodsPager;
import com.calritor.daili.pager.BasePager;
import com.calritor.daili.pager.PddGoodsPager;

/**
 * 专区商品：status 0 分类(cate_id)、1 专区(type)、2 轮播(banner_id)、3 今日上新、4 拼多多分类(opt_id)，排序标签切换页面
 */
public class AreaGoodsActivity extends BaseActivity {
    private ImageView finishImage;
    private TextView titleText;
    private ViewPager viewPager;
    private TextView[] tabs;
    /**
     * Read once in initView from the "status" extra; it defaults to 0, which falls to the cate_id
     * branch of createPager.
     */
    private int status;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_goods;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        status = getIntent().getIntExtra("status", 0);
        finishImage = findViewById(R.id.activity_area_goods_finish);
        titleText = findViewById(R.id.activity_area_goods_title);
        viewPager = findViewById(R.id.activity_area_goods_vp);
        tabs = new TextView[]{findViewById(R.id.activity_area_goods_tab0), findViewById(R.id.activity_area_goods_tab1),
                findViewById(R.id.activity_area_goods_tab2), findViewById(R.id.activity_area_goods_tab3)};
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void initData() {
        titleText.setText(getIntent().getStringExtra("title"));
        // The adapter's getCount reads tabs, so the adapter is attached only here, after initView
        // has filled the array.
        viewPager.setAdapter(pagerAdapter);
        // setAdapter does not report the first page through onPageSelected, so the first tab is
        // coloured here directly.
        selectTab(0);
    }

    @Override
    protected void bindListeners() {
        finishImage.setOnClickListener(this);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            // Example: selectTab(2) paints tab 2 #ff1b3c and tabs 0, 1 and 3 #333333.
            tabs[i].setTextColor(i == index ? Color.parseColor("#ff1b3c") : Color.parseColor("#333333"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_area_goods_finish) {
            finish();
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            // The tap is matched to a tab by view identity, so it moves to the page of the same
            // index; setCurrentItem then fires onPageSelected, which recolours the tabs.
            if (v == tabs[i]) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    /** The tab index is the sort state each page is built with. */
    private BasePager createPager(int state) {
        // Without a stored user, the pagers get "0" as the user id.
        String userId = userData == null ? "0" : String.valueOf(userData.getUser_id());
        // Any status outside 1 to 4, including the default 0, builds a SortGoodsPager with
        // cate_id.
        switch (status) {
            case 1:
                return new ActivityGoodsPager(context, userId, getIntent().getStringExtra("type"), state, 0);
            case 2:
                return new CategoryGoodsPager(context, userId, getIntent().getStringExtra("banner_id"), state, 0);
            case 3:
                return new GoodsPager(context, userId, state, 0);
            case 4:
                return new PddGoodsPager(context, getIntent().getStringExtra("opt_id"), state);
            default:
                return new SortGoodsPager(context, userId, getIntent().getStringExtra("cate_id"), state, 0);
        }
    }

    /**
     * Created together with the activity, but getCount reads tabs lazily, and nothing asks for it
     * until setAdapter runs in initData.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh pager whose sort state is its position. Its view is created,
            // then initView and initViews run in that order, and only then is the view added to
            // the container.
            BasePager pager = createPager(position);
            View view = pager.createView();
            pager.initView();
            pager.initViews();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The returned view is the page key (see isViewFromObject), so removing it from the
            // container is all the cleanup that is done.
            container.removeView((View) object);
        }
    };
}

/*
 * Builds a two-tab screen where a MagicIndicator tab strip and a ViewPager both read the same
 * titles list and are kept in step by title clicks and a page-change listener. onCreate registers
 * the fragment on the AppBus, and onDestroy unregisters it. The string events "login" and
 * "removeLogin" reload user info and rebuild both the pager and the strip. onCreateView must call
 * findViews before initViewPager, because initViewPager uses the views and titles that findViews
 * fills. currentPage keeps the last selected tab so that a rebuild can show it again.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.tu.loadingdialog.LoadingDailog;
import com.calritor.daili.R;
import com.calritor.daili.helper.AppBus;
import com.calritor.daili.activity.BaseActivity;
import com.calritor.daili.sharefeed.ShowPage;
import com.calritor.daili.sharefeed.DayItemPage;
import com.calritor.daili.util.Logger;
import com.calritor.daili.view.LoadingDialog2;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class ShowFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout titleLayout;
    private LinearLayout shareLayout;

    private View rootView;
    private LoadingDailog helper;
    private MagicIndicator pageIndicator;
    private ViewPager viewPager;

    private CommonNavigatorAdapter navigatorAdapter;
    private List<String> titles = new ArrayList<>();
    private LoadingDialog2 tipView;
    /**
     * -1 means no tab has been chosen yet. initViewPager restores a tab only when this is 0 or
     * more. Both a title click and a swipe update it.
     */
    private int currentPage = -1;

    private AppBus eventBus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inherited context field is read later by the pager adapter and the navigator, so it
        // must be set before any views are built.
        context = getActivity();
        rootView = View.inflate(context, R.layout.fragment_show, null);
        // findViews fills titles and looks up the pager and indicator. initViewPager and
        // bindListeners both dereference those views.
        findViews();
        initViewPager();
        bindListeners();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = AppBus.getInstance();
        // Registering in onCreate rather than onCreateView keeps the bus subscription across view
        // rebuilds until onDestroy.
        eventBus.register(this);
    }

    private void bindListeners() {

        titleLayout.setOnClickListener(this);
    }

    @Subscribe
    public void setContent(String msg) {
        // Only these two strings do anything; every other string posted on the bus is ignored
        // here.
        if (msg.equals("removeLogin")) {
            Logger.log("退出登录");
            // userData is cleared before loadUserInfo runs, so the reload starts from a logged-out
            // state.
            userData = null;
            loadUserInfo();
            // Setting the adapter again makes the ViewPager drop its current pages and create them
            // anew, so each page is rebuilt for the new login state.
            initViewPager();
        } else if (msg.equals("login")) {
            Logger.log("showFragment登录");
            loadUserInfo();
            initViewPager();
        }
    }


    private void initViewPager() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        final CommonNavigator navigator = new CommonNavigator(context);
        // In adjust mode the titles share the strip width instead of scrolling, which suits a
        // fixed count of two.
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
                clipPagerTitleView.setClipColor(Color.parseColor("#ff1b3c"));
                clipPagerTitleView.setTextSize(context.getResources().getDimension(R.dimen.dimen_19_dip));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moving the pager here also reaches pageChangeListener, which moves the
                        // indicator, so the click handler does not call the indicator itself.
                        viewPager.setCurrentItem(index);
                        currentPage = index;
                        Logger.log("page_index   " + currentPage);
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
        navigator.setAdapter(navigatorAdapter);
        pageIndicator.setNavigator(navigator);

        // Only a rebuild can get here with a saved tab. For example, after the second tab was
        // chosen (currentPage 1), a login event reopens that tab and highlights it in the fresh
        // navigator.
        if (currentPage >= 0) {
            viewPager.setCurrentItem(currentPage);
            pageIndicator.onPageSelected(currentPage);
        }
    }

    PagerAdapter pagerAdapter = new PagerAdapter() {

        // Holds the page created most recently; it is overwritten on every instantiateItem call.
        private View view;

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
            // POSITION_NONE makes the pager treat every existing page as stale on a data change
            // and create it again.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            if (position == 0) {
                // The cast requires the host activity to be a BaseActivity; any other host throws
                // ClassCastException.
                DayItemPage showPage = new DayItemPage(context, (BaseActivity) getActivity());
                this.view = showPage.createView();
                showPage.initView();
            } else {
                ShowPage showPage = new ShowPage(context, getActivity());
                this.view = showPage.createView();
                showPage.initView();
            }
            // The page view itself is returned as the item key, which is why isViewFromObject
            // compares by identity.
            view.addView(this.view);
            return this.view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Forwarding the selection and the scroll callbacks lets the tab strip follow a swipe.
            pageIndicator.onPageSelected(position);
            currentPage = position;
            Logger.log("1page_index   " + currentPage);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            pageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            pageIndicator.onPageScrollStateChanged(state);
        }
    };

    private void findViews() {
        // Title order sets the page count and page type: the first title maps to the DayItemPage. A
        // view made again starts from no titles.
        titles.clear();
        titles.add("每日爆款");
        titles.add("宣传素材");

        pageIndicator = (MagicIndicator) rootView.findViewById(R.id.fragment_show_magic_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_show_vp);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_show_rl_title);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.fragment_show_ll_share);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    public void onClick(View v) {
        int btnId = v.getId();
        switch (btnId) {
            case R.id.fragment_show_rl_title:
                break;
        }
    }


}

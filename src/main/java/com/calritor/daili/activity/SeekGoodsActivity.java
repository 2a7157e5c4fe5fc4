/*
 * Shows goods matching a keyword under four sort tabs, each page a GoodsPager2 view built from the
 * current keyword, sort, user id and type. A ViewPager holds the pages and a MagicIndicator draws
 * the tab bar. Title taps move the pager, and pageChangeListener passes pager movement back to the
 * indicator while keeping selectedIndex, currentIndex and the sort arrows in step. The fourth tab
 * has a direction held in couponPriceAsc: tapping it again flips that flag and rebuilds the pages,
 * and instantiateItem turns the ascending case into sort 4. A new search, or a login or logout
 * event from AppBus, rebuilds all pages by setting the adapter again.
 */
package com.calritor.daili.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calritor.daili.R;
import com.calritor.daili.goods.GoodsPager2;
import com.calritor.daili.helper.AppBus;
import com.calritor.daili.util.Logger;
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

public class SeekGoodsActivity extends BaseActivity {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private ImageView finishButton;
    private TextView seekText;
    private EditText searchEdit;
    private String keyword;
    private ImageView sortTopImage;
    private ImageView sortBottomImage;

    /**
     * The tab shown; -1 until a tab is tapped or swiped to. The first tap on any tab, tab 3
     * included, takes the switching branch rather than the direction toggle.
     */
    private int selectedIndex = -1;
    /**
     * Direction of the coupon-price tab. false shows the top arrow red and loads sort 3; true
     * shows the bottom arrow red and loads sort 4. A new search does not reset it.
     */
    private boolean couponPriceAsc = false;
    /**
     * Tab titles; their indexes 0 to 3 are also the sort values handed to GoodsPager2.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * The tab shown, whether reached by a tap, a swipe or a new search. refreshPages returns to
     * this index.
     */
    private int currentIndex = 0;
    private CommonNavigatorAdapter navigatorAdapter;
    private AppBus eventRegistry;
    /**
     * Passed unchanged to each GoodsPager2; SeekActivity sends "T".
     */
    private String type;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_seek_goods_finish:
                finish();
                break;
            case R.id.actiVity_seek_goods_seek:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); //强制隐藏键盘
                doSearch();
                break;
        }
    }

    /**
     * A blank keyword only shows a toast and leaves the pages as they are. Otherwise the keyword
     * is stored first, because instantiateItem reads it when setAdapter rebuilds the pages.
     */
    private void doSearch() {
        String key = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(context, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
        } else {
            this.keyword = key;
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);

            // Calling the listener directly returns selectedIndex, currentIndex, the arrows and
            // the indicator to tab 0 even if the pager reports no selection. State 0 is
            // ViewPager's idle scroll state, which settles the indicator.
            pageChangeListener.onPageSelected(0);
            magicIndicator.onPageScrollStateChanged(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the bus stops delivering events to this
        // destroyed screen.
        eventRegistry.unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seek_goods;
    }

    /**
     * Receives String events from AppBus. "removeLogin" rebuilds the pages, and "login" first
     * reloads the user data so the rebuilt pages get the new user id. Any other string is ignored.
     */
    @Subscribe
    public void setContent(String content) {
        if (content.equals("removeLogin")) {
            refreshPages();
        } else if (content.equals("login")) {
            reloadUserInfo();
            refreshPages();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered before the views exist; onDestroy undoes it.
        eventRegistry = AppBus.getInstance();
        eventRegistry.register(this);

        // This order fixes each tab's index: tabs 0 to 2 sort as themselves, and tab 3 is the
        // coupon-price tab with two directions.
        titles.add("综合");
        titles.add("销量");
        titles.add("超优惠");
        titles.add("券后价");

        // SeekActivity sends "key" and "type", and the key also prefills the search box.
        keyword = getIntent().getStringExtra("key");
        type = getIntent().getStringExtra("type");

        sortTopImage = (ImageView) findViewById(R.id.activity_seek_goods_sort_top);
        sortBottomImage = (ImageView) findViewById(R.id.activity_seek_goods_sort_bottom);
        finishButton = (ImageView) findViewById(R.id.activity_seek_goods_finish);
        seekText = (TextView) findViewById(R.id.actiVity_seek_goods_seek);
        searchEdit = (EditText) findViewById(R.id.activity_seek_goods_et);
        viewPager = (ViewPager) findViewById(R.id.fragment_main_vp);
        magicIndicator = (MagicIndicator) findViewById(R.id.main_magic_indicator);

        //设置关键词
        searchEdit.setText(keyword);
        //初始化GoodsPager
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        //初始化指示器
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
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
                clipPagerTitleView.setTextSize(getResources().getDimension(R.dimen.dimen_19_dip));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.log("点了券后价");
                        Logger.log("点了券后价" + selectedIndex + "   " + index);
                        if (selectedIndex == index) {
                            // tapping the selected price tab again toggles the sort direction
                            if (selectedIndex == 3 && !couponPriceAsc) {
                                selectedIndex = index;
                                currentIndex = index;
                                // Example: on tab 3 in descending order, a tap makes it ascending
                                // and turns the bottom arrow red. notifyDataSetChanged then
                                // rebuilds every page, because getItemPosition reports
                                // POSITION_NONE, so page 3 loads as sort 4. The next tap reverses
                                // all of this.
                                couponPriceAsc = true;

                                titles.set(3, "券后价");
                                Logger.log("stattus notifyDataSetChanged");
                                sortTopImage.setImageResource(R.drawable.ic_sort_top_black);
                                sortBottomImage.setImageResource(R.drawable.ic_sort_bottom_red);

                                pagerAdapter.notifyDataSetChanged();
                            } else if (selectedIndex == 3 && couponPriceAsc) {
                                selectedIndex = index;
                                currentIndex = index;
                                couponPriceAsc = false;

                                titles.set(3, "券后价");
                                Logger.log("stattus notifyDataSetChanged");

                                sortTopImage.setImageResource(R.drawable.ic_sort_top_red);
                                sortBottomImage.setImageResource(R.drawable.ic_sort_bottom_black);
                                pagerAdapter.notifyDataSetChanged();
                            } else {
                                // Tapping an already selected tab 0 to 2 only sets the same item
                                // again.
                                viewPager.setCurrentItem(index);
                            }
                        } else {
                            Logger.log("stattus setCurrentItem");
                            // Moving to tab 3 keeps its stored direction and just shows it with
                            // the arrows; any other tab turns both arrows black.
                            if (index == 3) {
                                if (couponPriceAsc) {
                                    sortTopImage.setImageResource(R.drawable.ic_sort_top_black);
                                    sortBottomImage.setImageResource(R.drawable.ic_sort_bottom_red);
                                } else {
                                    sortTopImage.setImageResource(R.drawable.ic_sort_top_red);
                                    sortBottomImage.setImageResource(R.drawable.ic_sort_bottom_black);
                                }
                            } else {
                                sortTopImage.setImageResource(R.drawable.ic_sort_top_black);
                                sortBottomImage.setImageResource(R.drawable.ic_sort_bottom_black);
                            }
                            // Recorded before setCurrentItem, which can also report the change
                            // through pageChangeListener and set the same values.
                            selectedIndex = index;
                            currentIndex = index;
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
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
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
    }

    @Override
    protected void initData() {
    }

    /**
     * Builds a fresh GoodsPager2 view for each page and returns that view as its own key, which
     * isViewFromObject compares by identity.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        private View currentView;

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
            // Returning POSITION_NONE for every page makes notifyDataSetChanged drop and rebuild
            // all live pages, which is how a direction change reloads tab 3.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // ascending coupon-price sort is loaded as sort type 4
            position = couponPriceAsc && position == 3 ? 4 : position;
            // Passes userData's user id, or 0 when userData is null.
            GoodsPager2 pager = new GoodsPager2(context, keyword, position, 1, userData == null ? 0
                    : userData.getUser_id(), type);
            currentView = pager.createView();
            pager.bindViews();
            container.addView(currentView);
            return currentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned; the GoodsPager2 that built it is not
            // kept anywhere here.
            container.removeView((View) object);
        }
    };

    /**
     * Setting the adapter again rebuilds every page with the current user data, then returns to
     * the tab last shown. The indicator is told directly so that its highlight matches.
     */
    private void refreshPages() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);

        magicIndicator.onPageSelected(currentIndex);
    }

    /**
     * Passes the pager's scroll, selection and state callbacks on to magicIndicator, so swipes
     * move the indicator as well as taps; a new search calls its selection for tab 0.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // The page shown is the selected tab, and the arrows show its sort.
            selectedIndex = position;
            currentIndex = position;
            sortTopImage.setImageResource(position == 3 && !couponPriceAsc ? R.drawable.ic_sort_top_red : R.drawable.ic_sort_top_black);
            // Example: at position 3 with couponPriceAsc false, the top arrow turns red and the
            // bottom arrow black; any other position makes both black.
            sortBottomImage.setImageResource(position == 3 && couponPriceAsc ? R.drawable.ic_sort_bottom_red : R.drawable.ic_sort_bottom_black);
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
    protected void bindListeners() {
        // The search text and the back image both go to onClick.
        seekText.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to key-up means one Enter press searches once. Returning false
                // leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    doSearch();
                }
                return false;
            }
        });
    }
}

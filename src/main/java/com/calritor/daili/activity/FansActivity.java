/*
 * Shows a member's fans in three swipeable tabs (all, direct, recommended), with a tab strip kept
 * in step with the pager and a popup that filters every tab by member level. The page-change
 * listener passes each scroll event to the indicator and records the current page. Picking a level
 * in the popup stores the level code and sets the same adapter again, so every FansPager is
 * rebuilt with the new filter; it then returns the pager and indicator to the recorded page and
 * updates the level label. bindListeners uses views that initView looks up, so initView has to run
 * first.
 */
package com.calritor.daili.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.pager.FansPager;
import com.calritor.daili.util.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class FansActivity extends BaseActivity {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TextView levelText;
    private LinearLayout levelLayout;
    private ImageView finishButton;

    /**
     * Both the indicator adapter and the pager adapter take their page count from this list, so it
     * is filled before either adapter is attached.
     */
    private List<String> pageTitles = new ArrayList<>();
    private CommonNavigatorAdapter navigatorAdapter;

    /**
     * The popup items map to these codes: the all item sets 0, vip sets 1, shopper sets 2 and
     * normal sets 5. Any value other than 0, 1 or 2 highlights the normal item.
     */
    private int level = 0;//0 全部  1超级会员 2运营商 5会员
    /**
     * Starts at -1. getTitleView and onPageScrolled both write it, and each level handler reads it
     * to put the pager back on that page after rebuilding.
     */
    private int currentPage = -1;

    //布局id
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans;
    }

    //初始化控件
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Three titles give three pages. Each list index (0, 1, 2) is also the position passed to
        // FansPager for that tab.
        pageTitles.add("全部");
        pageTitles.add("直属粉丝");
        pageTitles.add("推荐粉丝");
        magicIndicator = (MagicIndicator) findViewById(R.id.activity_fans_magic_indicator);
        finishButton = (ImageView) this.findViewById(R.id.activity_fans_finish);
        viewPager = (ViewPager) findViewById(R.id.activity_fans_vp);
        levelText = (TextView) findViewById(R.id.activity_fans_tv_level);
        levelLayout = (LinearLayout) findViewById(R.id.activity_fans_ll_level);

        // pagerAdapter is a field initializer, so it already exists when initView runs.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the titles share the strip's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pageTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                String text = pageTitles.get(position);
                clipPagerTitleView.setText(text);
                clipPagerTitleView.setTextColor(Color.parseColor("#333333"));
                clipPagerTitleView.setClipColor(Color.parseColor("#ff1b3c"));
                clipPagerTitleView.setTextSize(getResources().getDimension(R.dimen.dimen_19_dip));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                currentPage = position;
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Wrap-content mode sizes the underline to the title text rather than the whole
                // tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#FF0000"));
                return indicator;
            }
        };

        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

    }


    //入口
    @Override
    protected void initData() {

    }


    //初始化绑定事件
    @Override
    protected void bindListeners() {
        // The activity is the listener for both views and tells them apart by id in onClick.
        levelLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }


    @Override
    public boolean isImmersive() {
        return true;
    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_fans_finish:
                this.finish();
                break;
            case R.id.activity_fans_ll_level://弹出会员等级
                showLevelPopup();
                break;
            default:
                break;
        }

    }

    PagerAdapter pagerAdapter = new PagerAdapter() {
        // Holds the last view built; no page views are cached, and each instantiateItem call
        // creates a new FansPager.
        View currentView;

        @Override
        public int getCount() {
            return pageTitles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Example: after choosing the shopper item (level 2), page 1 builds FansPager(context,
            // 1, 2, userLevel). When userData is null the user level passed is 0.
            FansPager pager = new FansPager(context, position,
                    level, userData != null ? userData.getUser_level() : 0);
            // createView must come before the pager's initView. The created view is also returned
            // as the page key, which is why isViewFromObject can compare by identity.
            currentView = pager.createView();
            pager.initView();
            container.addView(currentView);
            return currentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page key is the view itself, so it can be removed directly.
            container.removeView((View) object);
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Logger.debug("position:   " + position + "positionOffset   " + positionOffset + "positionOffsetPixels   " + positionOffsetPixels);
            // Forwards every callback so the tab strip follows swipes. ViewPager reports the
            // left-most visible page, so during a swipe from page 0 to page 1, currentPage stays 0
            // until the page settles.
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            currentPage = position;
        }

        @Override
        public void onPageSelected(int position) {
            Logger.debug("position:   " + position);
            magicIndicator.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Logger.debug("state:   " + state);
            magicIndicator.onPageScrollStateChanged(state);
        }
    };

    //设置屏幕的背景透明度
    public void setBackgroundAlpha(float bgAlpha) {
        // Changing the window's alpha dims the whole activity window: 0.5 while the popup shows,
        // and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    //会员等级筛选弹框
    private void showLevelPopup() {
        // Inflated without a parent because the PopupWindow hosts the view. Its size is fixed at
        // 80 by 87 dp, converted with dpToPx.
        View parent = getLayoutInflater().inflate(R.layout.dialog_level, null);
        //设置弹框的宽度和高度
        final PopupWindow popupWindow = new PopupWindow(parent, dpToPx(80), dpToPx(87));

        TextView all = ((TextView) parent.findViewById(R.id.dialog_level_all));
        TextView shopper = ((TextView) parent.findViewById(R.id.dialog_level_shopper));
        TextView vip = ((TextView) parent.findViewById(R.id.dialog_level_vip));
        TextView normal = ((TextView) parent.findViewById(R.id.dialog_level_normal));

        // Colors the item for the current level red and the rest black.
        if (level == 0) {
            vip.setTextColor(Color.parseColor("#000000"));
            all.setTextColor(Color.parseColor("#ff1b3c"));
            shopper.setTextColor(Color.parseColor("#000000"));
            normal.setTextColor(Color.parseColor("#000000"));
        } else if (level == 1) {
            vip.setTextColor(Color.parseColor("#ff1b3c"));
            all.setTextColor(Color.parseColor("#000000"));
            shopper.setTextColor(Color.parseColor("#000000"));
            normal.setTextColor(Color.parseColor("#000000"));
        } else if (level == 2) {
            vip.setTextColor(Color.parseColor("#000000"));
            all.setTextColor(Color.parseColor("#000000"));
            shopper.setTextColor(Color.parseColor("#ff1b3c"));
            normal.setTextColor(Color.parseColor("#000000"));
        } else {
            vip.setTextColor(Color.parseColor("#000000"));
            all.setTextColor(Color.parseColor("#000000"));
            shopper.setTextColor(Color.parseColor("#000000"));
            normal.setTextColor(Color.parseColor("#ff1b3c"));
        }
        // Each item handler follows the same steps. level must be set before setAdapter, because
        // instantiateItem reads it when the pages are rebuilt.
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                level = 0;
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(currentPage);
                magicIndicator.onPageSelected(currentPage);
                levelText.setText("全部");
            }
        });
        shopper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                level = 2;
                Logger.debug("level:" + level + "   page_index" + currentPage);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(currentPage);
                magicIndicator.onPageSelected(currentPage);
                levelText.setText("运营商");
            }
        });
        vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                level = 1;
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(currentPage);
                magicIndicator.onPageSelected(currentPage);
                levelText.setText("超级会员");
            }
        });
        normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                level = 5;
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(currentPage);
                magicIndicator.onPageSelected(currentPage);
                levelText.setText("会员");
            }
        });

        //背景变暗,点击外部可关闭
        setBackgroundAlpha(0.5f);
        // Being focusable and outside-touchable lets a tap outside the popup or the back key
        // dismiss it, which runs the dismiss listener below.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        // 设置弹出窗体显示的位置
        popupWindow.showAsDropDown(levelLayout, -dpToPx(43), 15);
        // This listener is the only place that restores full window alpha after the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withText("hello").setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).share();
    }

    //dp转px
    private int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 43 dp at density 3.0
        // gives 129.5, which becomes 129 px; 80 dp at density 2.0 gives 160.5, which becomes 160
        // px.
        float scale = context.getResources().getDisplayMetrics().density;
        int px = (int) (dp * scale + 0.5f);
        return px;
    }
}

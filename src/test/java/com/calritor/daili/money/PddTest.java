/*
 * Robolectric tests of the pdd screens: the main page with categories and goods, a category page
 * sorted by tab, the pdd search screen with its history, and the coupon web page that hands app
 * links on. Goods rows open the detail screen with a PddCommonGoodsBean.DataBean under "goods".
 * `assertOpensGoods` checks that bean by name.
 */
package com.calritor.daili.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calritor.daili.R;
import com.calritor.daili.activity.AreaGoodsActivity;
import com.calritor.daili.activity.GoodsParticularsActivity;
import com.calritor.daili.activity.PddSeekActivity;
import com.calritor.daili.activity.SeekGoodsActivity;
import com.calritor.daili.bean.PddCommonGoodsBean;
import com.calritor.daili.pdd.activity.PDDMainActivity;
import com.calritor.daili.pdd.activity.PddCouponActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PddTest extends MoneyTestCase {

    private static void assertOpensGoods(Activity a, RecyclerView goods, String name) {
        // Only the first laid-out row is tapped, on its inner item view.
        goods.getChildAt(0).findViewById(R.id.item_main_fragment_main).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsParticularsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(name, ((PddCommonGoodsBean.DataBean) detail.getSerializableExtra("goods")).getGoods_name());
    }

    @Test
    public void categoriesGoodsAndACategoryPage() throws Exception {
        loginAs("13800000001");
        PDDMainActivity a = open(PDDMainActivity.class, null);
        RecyclerView classify = a.findViewById(R.id.activity_main_pdd_rv_classify);
        RecyclerView goods = a.findViewById(R.id.activity_main_pdd_rv_goods);
        // The main page loads six categories and a first page of 20 goods; one more page adds a
        // single item.
        waitFor(() -> rows(classify) == 6 && rows(goods) == 20);
        assertOpensGoods(a, goods, "家用收纳箱大号");
        drag(a.findViewById(R.id.activity_main_pdd_refreshLayout), -300);
        waitFor(() -> rows(goods) == 21);
        a.findViewById(R.id.activity_main_pdd_ll_seek).performClick();
        assertEquals(PddSeekActivity.class.getName(), next(a));

        // The fifth category starts the category page with its position 4 as "status", an opt_id
        // of "5" and its name as title.
        classify.getChildAt(4).performClick();
        Intent area = shadowOf(a).getNextStartedActivity();
        assertEquals(4, area.getIntExtra("status", 0));
        assertEquals("5", area.getStringExtra("opt_id"));
        assertEquals("水果", area.getStringExtra("title"));

        // the category page: its goods sorted by the tab (2 = coupon, sent as Pinduoduo's 8)
        AreaGoodsActivity b = open(AreaGoodsActivity.class, area);
        ViewPager vp = b.findViewById(R.id.activity_area_goods_vp);
        b.findViewById(R.id.activity_area_goods_tab2).performClick();
        assertEquals(2, vp.getCurrentItem());
        waitFor(() -> rows(page(vp)) == 2);
        assertTrue(texts(b).contains("水果"));
        assertOpensGoods(b, list(page(vp)), "猕猴桃10个装");
        // The category's second page is empty, so only the end toast shows and the two rows stay.
        drag(page(vp).findViewById(R.id.goods_pager_refreshLayout), -300);
        waitFor(() -> "没有更多数据啦~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(page(vp)));
    }

    @Test
    public void searchOpensTheResultsAndKeepsTheKeyword() throws Exception {
        PddSeekActivity a = open(PddSeekActivity.class, null);
        ViewGroup hot = a.findViewById(R.id.activity_seek_pdd_seek_hot);
        waitFor(() -> hot.getChildCount() == 7);
        a.findViewById(R.id.actiVity_seek_pdd_seek).performClick();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        // Hot key 4 is the same key as in the search screen's hot list, and this screen sends type
        // "P".
        hot.getChildAt(4).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SeekGoodsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("脐橙", search.getStringExtra("key"));
        assertEquals("P", search.getStringExtra("type"));

        SeekGoodsActivity results = open(SeekGoodsActivity.class, search);
        waitFor(() -> texts(results).contains("新鲜脐橙5斤"));
        // The history is read after the results screen reports back with a cancelled result.
        shadowOf(a).receiveResult(search, Activity.RESULT_CANCELED, null);
        assertEquals(java.util.Collections.singletonList("脐橙"), texts(a.findViewById(R.id.activity_seek_pdd_seek_history)));
    }

    @Test
    public void couponPageLoadsAndHandsPinduoduoLinksOn() throws Exception {
        String url = server.baseUrl() + "h5/pdd?goods_id=9000001";
        PddCouponActivity a = open(PddCouponActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "领券购买").putExtra("type", "P"));
        WebView web = a.findViewById(R.id.activity_coupon_pdd_wv);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The client returns true for the app link, starts a VIEW Intent with that same link and
        // finishes the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pinduoduo://com.xunmeng.pinduoduo/goods.html"));
        Intent app = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/goods.html", app.getDataString());
        assertTrue(a.isFinishing());
    }
}

/*
 * Covers the brand tab and the supermarket tab of the main screen. A BrandAdapter row is first
 * bound by hand for a recommendation whose logo is an empty string. The brand tab lists today's
 * recommendation and then brands, each with its own nested goods list. It pages on by pulling up
 * and opens the goods detail from either kind of card, and a second category tab lists brands
 * alone. The supermarket tab fills its grids from the menu, its two indicators each switch to
 * another set of grid items, and its entries open a shop page, a tutorial page and search.
 */
package com.calritor.daili.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.activity.GoodsParticularsActivity;
import com.calritor.daili.activity.GoodsWebActivity;
import com.calritor.daili.activity.MainActivity;
import com.calritor.daili.activity.SeekActivity;
import com.calritor.daili.activity.WebActivity;
import com.calritor.daili.bean.BrandBean;
import com.calritor.daili.bean.CommonGoodsBean;
import com.calritor.daili.goods.BrandGoodsPager;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class BrandAndSuperMarketTest extends ScreenCase {

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRecommendationWithoutALogoShowsItsRow() {
        // An empty brand_logo is the case under test; the holder is created with view type 1 and
        // bound at position 0, the recommendation row.
        BrandBean.TodayRecommend recommend = new Gson().fromJson("{\"data\":{\"brand_logo\":\"\",\"name\":\"好物\"},\"items\":[]}",
                BrandBean.TodayRecommend.class);
        RecyclerView.Adapter adapter = new BrandGoodsPager.BrandAdapter(RuntimeEnvironment.getApplication(), recommend, new ArrayList<>());
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1);
        adapter.bindViewHolder(row, 0);
        assertEquals("今日推荐·好物", ((TextView) row.itemView.findViewById(R.id.brand_name)).getText().toString());
    }

    /**
     * Reads the goods id from the serializable goods extra that a detail intent carries.
     */
    private static String numIid(Intent detail) {
        return ((CommonGoodsBean.DataBean) detail.getSerializableExtra("goods")).getNum_iid();
    }

    @Test
    public void brandTabListsBrandsWithTheirGoodsLoadsMoreAndOpensTheDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.activity_main_rgs)).getChildAt(1).performClick();
        ViewPager pager = main.findViewById(R.id.fragment_brand_vp);
        settle();
        View all = page(pager, 0);
        RecyclerView brands = all.findViewById(R.id.goods_pager_rv);
        waitFor(() -> brands.getAdapter() != null);
        // Three rows on the first page: the recommendation row at 0 and brands after it, the one
        // at 2 being used below.
        assertEquals(3, brands.getAdapter().getItemCount());
        assertTrue(texts(row(brands, 0)).containsAll(Arrays.asList("今日推荐·今日推荐品牌", "夏季雪纺连衣裙女")));
        assertTrue(texts(row(brands, 1)).containsAll(Arrays.asList("花花服饰", "每日坚果零食大礼包")));

        // Scrolling to the last row first lets the upward pull load more, which grows the list
        // from 3 to 5 rows.
        brands.scrollToPosition(2);
        pull(all.findViewById(R.id.goods_pager_refreshLayout), -400);
        waitFor(() -> brands.getAdapter().getItemCount() == 5);

        // a card of today's recommendation, then one of a brand's goods
        RecyclerView recommend = row(brands, 0).findViewById(R.id.brand_goods);
        // A recommendation card passes its reason text as an extra next to the goods.
        Intent detail = tap(main, row(recommend, 0).findViewById(R.id.item_main_fragment_main), GoodsParticularsActivity.class);
        assertEquals("610000000001", numIid(detail));
        assertEquals("好评如潮，夏季雪纺连衣裙女限时优惠", detail.getStringExtra("reason"));
        RecyclerView brand = row(brands, 2).findViewById(R.id.brand_goods);
        // In a brand's goods list the whole row is tapped, not a child view.
        assertEquals("610000000006", numIid(tap(main, row(brand, 1), GoodsParticularsActivity.class)));

        // the second tab lists that category's brands, without a recommendation
        tabs(main.findViewById(R.id.fragment_brand_indicator)).get(1).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        RecyclerView mothers = page(pager, 1).findViewById(R.id.goods_pager_rv);
        waitFor(() -> mothers.getAdapter() != null);
        // In this category, row 1 is its second brand, and that brand's first goods card opens the
        // detail.
        assertEquals(2, mothers.getAdapter().getItemCount());
        assertEquals("610000000011", numIid(tap(main, row((RecyclerView) row(mothers, 1).findViewById(R.id.brand_goods), 0),
                GoodsParticularsActivity.class)));
    }

    @Test
    public void superMarketMenuFillsGridsAndTabsSwapsTheGridAndOpensItsScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.activity_main_rgs)).getChildAt(2).performClick();
        View root = main.getWindow().getDecorView();
        // The menu arrives asynchronously, so the wait is for one of its names to appear before
        // all the others are checked.
        waitFor(() -> texts(root).contains("坚果铺"));
        assertTrue(texts(root).containsAll(Arrays.asList("天猫超市", "国际", "家电", "图书", "花花服饰", "轻风女装", "好味零食")));
        assertEquals(2, tabs(main.findViewById(R.id.fragment_tmall_magic_indicator_brand)).size());

        // Each indicator's second tab replaces its grid items, so none of the first set's names
        // may remain on screen.
        tabs(main.findViewById(R.id.fragment_tmall_magic_indicator_brand)).get(1).performClick();
        tabs(main.findViewById(R.id.fragment_tmall_magic_indicator_supermarket)).get(1).performClick();
        settle();
        assertTrue(texts(root).containsAll(Arrays.asList("极客数码", "声音工坊", "纸品店", "杯具屋")));
        assertFalse(texts(root).contains("花花服饰") || texts(root).contains("坚果铺"));

        Intent web = tap(main, row(main.findViewById(R.id.fragment_tmall_rv_brand), 0), GoodsWebActivity.class);
        // A shop entry passes its url, its name as title and type 2.
        assertEquals(Arrays.asList(server.baseUrl() + "h5/shop?name=b3", "极客数码", 2),
                Arrays.asList(web.getStringExtra("url"), web.getStringExtra("title"), web.getIntExtra("type", -1)));
        web = tap(main, main.findViewById(R.id.fragment_tmall_tv_course), WebActivity.class);
        assertEquals("返佣教程", web.getStringExtra("title"));
        // Only the url's start is checked, since this test does not fix the channel value.
        assertTrue(web.getStringExtra("url").startsWith(server.baseUrl() + "h5/build?channel="));
        tap(main, main.findViewById(R.id.fragment_tmall_ll_seek), SeekActivity.class);
    }
}

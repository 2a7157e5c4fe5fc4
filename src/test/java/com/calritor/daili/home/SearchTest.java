/*
 * Robolectric tests of the keyword search screen and the results screen it opens. `results` builds
 * a results screen straight from an Intent with "key" and "type" extras. `shown` waits until the
 * current pager page has a list adapter or an empty-view text, then reads its texts. The first
 * test leaves search history by opening results screens before it builds the search screen. The
 * other two tests drive the sort tabs, a new search on the results screen and the empty view.
 */
package com.calritor.daili.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calritor.daili.R;
import com.calritor.daili.activity.GoodsParticularsActivity;
import com.calritor.daili.activity.SeekActivity;
import com.calritor.daili.activity.SeekGoodsActivity;
import com.calritor.daili.activity.WebActivity;
import com.calritor.daili.bean.CommonGoodsBean;
import com.calritor.daili.bean.PddCommonGoodsBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class SearchTest extends ScreenCase {

    /**
     * Builds and sets up a results screen with the keyword and shop type as extras; "T" and "P"
     * are the two types used here, and "P" results carry a different goods bean.
     */
    private static SeekGoodsActivity results(String key, String type) {
        return Robolectric.buildActivity(SeekGoodsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SeekGoodsActivity.class).putExtra("key", key).putExtra("type", type)).setup().get();
    }

    /** The texts of the results page shown, once its first page has arrived. */
    private static List<String> shown(SeekGoodsActivity seek) throws Exception {
        settle();
        ViewPager pager = seek.findViewById(R.id.fragment_main_vp);
        View page = page(pager, pager.getCurrentItem());
        // The empty-view check lets the wait also end when a search matches nothing, as in the
        // last search of the second test.
        waitFor(() -> ((RecyclerView) page.findViewById(R.id.goods_pager_rv)).getAdapter() != null
                || page.findViewById(R.id.view_empty_text) != null);
        settle();
        return texts(page);
    }

    @Test
    public void searchShowsHotKeysAndTheHistoryOnceClearsItAndOpensTheResults() {
        // Two launches with the same key and type "T" and one with type "P" leave a single history
        // entry below, so this history holds no duplicates and does not list the "P" search.
        results("零食", "T");
        results("零食", "T");
        results("脐橙", "P");
        SeekActivity seek = Robolectric.buildActivity(SeekActivity.class).setup().get();
        ViewGroup hot = seek.findViewById(R.id.activity_seek_seek_hot);
        waitFor(() -> hot.getChildCount() > 0);
        // Index 3 of this list is the hot key tapped further down.
        assertEquals(Arrays.asList("连衣裙", "零食", "耳机", "面膜", "脐橙", "收纳箱", "四件套"), texts(hot));
        ViewGroup history = seek.findViewById(R.id.activity_seek_seek_history);
        assertEquals(Arrays.asList("零食"), texts(history));

        seek.findViewById(R.id.actiVity_seek_seek).performClick();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(seek).getNextStartedActivity());
        ((EditText) seek.findViewById(R.id.activity_seek_et)).setText("  耳机 ");
        // The surrounding spaces are trimmed before the key is sent, and this screen sends type
        // "T".
        Intent next = tap(seek, seek.findViewById(R.id.actiVity_seek_seek), SeekGoodsActivity.class);
        assertEquals(Arrays.asList("耳机", "T"), Arrays.asList(next.getStringExtra("key"), next.getStringExtra("type")));
        assertEquals("面膜", tap(seek, hot.getChildAt(3), SeekGoodsActivity.class).getStringExtra("key"));
        assertEquals("零食", tap(seek, history.getChildAt(0), SeekGoodsActivity.class).getStringExtra("key"));

        Intent guide = tap(seek, seek.findViewById(R.id.activity_seek_getcoupon_intro), WebActivity.class);
        assertEquals("找券指南", guide.getStringExtra("title"));
        assertTrue(guide.getStringExtra("url").startsWith(server.baseUrl() + "h5/couponGuide?channel="));

        seek.findViewById(R.id.activity_seek_delete).performClick();
        assertEquals(0, history.getChildCount());
    }

    @Test
    public void resultsSortByTabToggleThePriceOrderSearchAgainAndShowTheEmptyView() throws Exception {
        SeekGoodsActivity seek = results("防", "T");
        // The keyword matches two goods; `filter` drops every other text on the page so only their
        // order is compared.
        assertEquals(Arrays.asList("透明手机壳防摔", "室内防滑拖鞋"), filter(shown(seek), "防"));
        List<View> tabs = tabs(seek.findViewById(R.id.main_magic_indicator));
        tabs.get(1).performClick();
        assertEquals(Arrays.asList("室内防滑拖鞋", "透明手机壳防摔"), filter(shown(seek), "防"));
        // The first tap on tab 3 gives the same order as tab 1, and tapping it again reverses it,
        // so this tab toggles between two orders.
        tabs.get(3).performClick();
        assertEquals(Arrays.asList("室内防滑拖鞋", "透明手机壳防摔"), filter(shown(seek), "防"));
        tabs.get(3).performClick();
        assertEquals(Arrays.asList("透明手机壳防摔", "室内防滑拖鞋"), filter(shown(seek), "防"));

        EditText edit = seek.findViewById(R.id.activity_seek_goods_et);
        // A key of only spaces counts as empty and raises this screen's own prompt toast.
        edit.setText(" ");
        seek.findViewById(R.id.actiVity_seek_goods_seek).performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        edit.setText("耳机");
        seek.findViewById(R.id.actiVity_seek_goods_seek).performClick();
        assertEquals(Arrays.asList("无线蓝牙耳机"), filter(shown(seek), "耳机"));
        ViewPager pager = seek.findViewById(R.id.fragment_main_vp);
        // A new search puts the pager back on the first tab.
        assertEquals(0, pager.getCurrentItem());
        RecyclerView list = page(pager, 0).findViewById(R.id.goods_pager_rv);
        // "T" rows open the detail screen from the inner item view and pass a
        // CommonGoodsBean.DataBean under "goods".
        Intent detail = tap(seek, row(list, 0).findViewById(R.id.item_main_fragment_main), GoodsParticularsActivity.class);
        assertEquals("610000000006", ((CommonGoodsBean.DataBean) detail.getSerializableExtra("goods")).getNum_iid());

        edit.setText("没有这种东西");
        seek.findViewById(R.id.actiVity_seek_goods_seek).performClick();
        assertEquals(Arrays.asList("搜索不到宝贝"), shown(seek));

        SeekGoodsActivity pdd = results("脐橙", "P");
        assertTrue(shown(pdd).contains("新鲜脐橙5斤"));
        list = page(pdd.findViewById(R.id.fragment_main_vp), 0).findViewById(R.id.goods_pager_rv);
        // "P" rows are tapped on the row view itself, and the extra is a
        // PddCommonGoodsBean.DataBean.
        detail = tap(pdd, row(list, 0), GoodsParticularsActivity.class);
        assertEquals(9000002L, ((PddCommonGoodsBean.DataBean) detail.getSerializableExtra("goods")).getGoods_id());
    }

    @Test
    public void aTabReachedBySwipeOrANewSearchIsTheOneATapSortsAgain() throws Exception {
        SeekGoodsActivity seek = results("防", "T");
        ViewPager pager = seek.findViewById(R.id.fragment_main_vp);
        List<View> tabs = tabs(seek.findViewById(R.id.main_magic_indicator));
        tabs.get(3).performClick();
        // After swiping back, the next tap on tab 3 counts as reaching the tab afresh rather than
        // as a repeat tap, so the list comes in the first-tap order, not the toggled one.
        pager.setCurrentItem(0); // swiped back
        tabs.get(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(Arrays.asList("室内防滑拖鞋", "透明手机壳防摔"), filter(shown(seek), "防"));

        // Searching again, even with the same key, moves the pager to tab 0 and resets tab 3, so
        // the next tap on it gives the first-tap order once more.
        seek.findViewById(R.id.actiVity_seek_goods_seek).performClick(); // the same search again
        assertEquals(0, pager.getCurrentItem());
        tabs.get(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(Arrays.asList("室内防滑拖鞋", "透明手机壳防摔"), filter(shown(seek), "防"));
    }

    /**
     * Removes non-matching texts in place and returns the same list, so the caller's list changes
     * and the kept order stays.
     */
    private static List<String> filter(List<String> texts, String part) {
        texts.removeIf(t -> !t.contains(part));
        return texts;
    }
}

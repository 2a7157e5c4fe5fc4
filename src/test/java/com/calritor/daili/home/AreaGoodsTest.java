/*
 * Drives the goods area screen in its four modes, chosen by the status extra together with at most
 * one key: cate_id, type, banner_id, or none for today's new goods. Each sort tab shows its goods
 * in a list inside a ViewPager page. That list is read once its first page of results has arrived.
 * The tests compare the listed short titles in order and open the detail and the video from a row.
 * They then page on by pulling up until the screen reports that there is no more data.
 */
package com.calritor.daili.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.activity.AreaGoodsActivity;
import com.calritor.daili.activity.GoodsParticularsActivity;
import com.calritor.daili.activity.VideoActivity;
import com.calritor.daili.bean.CommonGoodsBean;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AreaGoodsTest extends ScreenCase {

    /**
     * A null key opens the screen with only the status and title extras, which is how today's-new
     * mode is started.
     */
    private static AreaGoodsActivity open(int status, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaGoodsActivity.class)
                .putExtra("status", status).putExtra("title", "专区");
        return Robolectric.buildActivity(AreaGoodsActivity.class, key == null ? intent : intent.putExtra(key, value))
                .setup().get();
    }

    /** The goods list of a sort tab, once its first page has arrived. */
    private static RecyclerView goods(AreaGoodsActivity area, int tab) throws Exception {
        ViewPager pager = area.findViewById(R.id.activity_area_goods_vp);
        RecyclerView list = page(pager, tab).findViewById(R.id.goods_pager_rv);
        // The wait ends once the list has an adapter, which the tests take as the sign that its
        // first page has loaded.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Each title is fetched through row, which scrolls that position into place first, so rows
        // beyond the visible ones still give their text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.item_main_fragment_tv_short_title)).getText().toString());
        }
        return out;
    }

    @Test
    public void categoryGoodsWithSortTabsOpenTheDetailAndTheVideo() throws Exception {
        AreaGoodsActivity area = open(0, "cate_id", "1");
        assertEquals("专区", ((TextView) area.findViewById(R.id.activity_area_goods_title)).getText().toString());
        RecyclerView list = goods(area, 0);
        assertEquals(Arrays.asList("夏季雪纺连衣裙女", "纯棉短袖T恤男", "不锈钢保温杯", "室内防滑拖鞋"), titles(list));

        Intent detail = tap(area, row(list, 1).findViewById(R.id.item_main_fragment_main), GoodsParticularsActivity.class);
        assertEquals("610000000002", ((CommonGoodsBean.DataBean) detail.getSerializableExtra("goods")).getNum_iid());
        Intent video = tap(area, row(list, 0).findViewById(R.id.item_goods_particulars_ic_video), VideoActivity.class);
        assertEquals(server.baseUrl() + "video/goods1.mp4", video.getStringExtra("video_url"));

        // settle after the click lets the pager move to the fourth tab before that page's list is
        // looked up.
        area.findViewById(R.id.activity_area_goods_tab3).performClick();
        settle();
        assertEquals(Arrays.asList("室内防滑拖鞋", "不锈钢保温杯", "纯棉短袖T恤男", "夏季雪纺连衣裙女"), titles(goods(area, 3)));
        assertEquals(Arrays.asList("抽纸纸巾整箱", "每日坚果零食大礼包", "办公室零食饼干"), titles(goods(open(0, "cate_id", "2"), 1)));
    }

    @Test
    public void areaBannerAndTodaysNewListTheirGoodsAndPageOn() throws Exception {
        assertEquals(Arrays.asList("夏季雪纺连衣裙女", "透明手机壳防摔", "不锈钢保温杯"), titles(goods(open(1, "type", "2"), 0)));
        assertEquals(Arrays.asList("纯棉短袖T恤男", "办公室零食饼干", "无线蓝牙耳机", "哑光口红套装", "抽纸纸巾整箱", "双肩背包学生"),
                titles(goods(open(2, "banner_id", "1"), 0)));

        AreaGoodsActivity today = open(3, null, null);
        RecyclerView list = goods(today, 0);
        assertEquals(20, list.getAdapter().getItemCount());
        View refresh = ((View) list.getParent());
        // Scrolling to the last row puts the list at its end, where an upward pull of 400 pixels
        // loads the next page: 20 goods plus 2 gives 22.
        row(list, 19);
        pull(refresh, -400);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        row(list, 21);
        pull(refresh, -400);
        // A further pull past the last page adds nothing and is answered by the no-more-data
        // toast, so the count stays at 22.
        waitFor(() -> "没有更多数据啦~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(22, list.getAdapter().getItemCount());
    }

    @Test
    public void aSecondPageAfterAnEmptyFirstOneIsShown() throws Exception {
        JsonArray goods = table("goods");
        JsonArray all = goods.deepCopy();
        // The goods table is emptied in place before the screen opens and refilled from its deep
        // copy afterwards, so the first page the screen asks for is empty and the page after the
        // pull is not.
        while (goods.size() > 0) {
            goods.remove(0);
        }
        AreaGoodsActivity today = open(3, null, null);
        quiet();
        goods.addAll(all);
        RecyclerView list = page(today.findViewById(R.id.activity_area_goods_vp), 0).findViewById(R.id.goods_pager_rv);
        pull((View) list.getParent(), -400);
        // Waiting for the adapter as well covers a list that had none after the empty first page.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }
}

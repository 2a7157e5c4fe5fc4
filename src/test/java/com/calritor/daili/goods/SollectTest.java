/*
 * Checks the favourites screen against FavoriteStore. An empty view shows first; then a Taobao row
 * and a Pinduoduo row, stored as the detail screen stores them, are opened through tap() into the
 * detail, each with the bean type its kind needs. After both are deleted, a return to the screen
 * reloads the list. tap() clicks a row and returns the intent it started, taken off Robolectric's
 * queue.
 */
package com.calritor.daili.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calritor.daili.AppTestCase;
import com.calritor.daili.R;
import com.calritor.daili.activity.GoodsParticularsActivity;
import com.calritor.daili.activity.SollectActivity;
import com.calritor.daili.bean.CommonGoodsBean;
import com.calritor.daili.bean.PddCommonGoodsBean;
import com.calritor.daili.bean.GoodsDataBean;
import com.calritor.daili.util.FavoriteStore;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SollectTest extends AppTestCase {

    private static Intent tap(SollectActivity a, int row) {
        RecyclerView list = a.findViewById(R.id.activity_sollect_rv);
        // A row that is not laid out has no view holder, and the click would then fail on null.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void favouritesListTheStoredGoodsOpenTheirDetailAndShowTheEmptyView() throws Exception {
        loginAs("13800000001");
        // Built before anything is stored, so the list is empty and the empty text shows.
        SollectActivity empty = Robolectric.buildActivity(SollectActivity.class).setup().get();
        assertTrue(texts(empty.findViewById(R.id.activity_sollect_content)).contains("还没有收藏宝贝"));

        // As the detail screen stores them: a Taobao goods by num_iid, a Pinduoduo goods by id, type "P".
        FavoriteStore.insert(new GoodsDataBean(null, 1, "610000000001", "22.50", "27.50", "", "夏季雪纺连衣裙女",
                1200, 5, "B", "", 1.8f));
        // The Pinduoduo row keeps its id in the second field and has no num_iid; type P decides
        // which bean the tap builds.
        FavoriteStore.insert(new GoodsDataBean(null, 9000001, null, "11.5", "14.5", server.baseUrl() + "img/pdd1.png", "家用收纳箱大号",
                3000, 3, "P", null, 1.15f));
        SollectActivity a = Robolectric.buildActivity(SollectActivity.class).setup().get();
        View content = a.findViewById(R.id.activity_sollect_content);
        // The Taobao row shows its stored coupon 5 and price 22.50, along with the share
        // commission 1.8.
        assertTrue(texts(content).containsAll(java.util.List.of("夏季雪纺连衣裙女", "券 ¥5", "¥22.50", "分享赚¥1.8",
                "家用收纳箱大号")));
        assertTrue(!texts(content).contains("还没有收藏宝贝"));

        Intent taobao = tap(a, 0);
        assertEquals(GoodsParticularsActivity.class.getName(), taobao.getComponent().getClassName());
        assertEquals("610000000001", ((CommonGoodsBean.DataBean) taobao.getSerializableExtra("goods")).getNum_iid());
        Intent pdd = tap(a, 1);
        PddCommonGoodsBean.DataBean p = (PddCommonGoodsBean.DataBean) pdd.getSerializableExtra("goods");
        // The stored id becomes goods_id, and the second stored price, 14.5, becomes
        // min_group_price.
        assertEquals(9000001L, p.getGoods_id());
        assertEquals(14.5f, p.getMin_group_price(), 0.001);

        // The detail finds both as favourites.
        for (Intent detail : new Intent[]{taobao, pdd}) {
            // The same intents build real detail screens, each of which must find its goods in the
            // store.
            Activity d = Robolectric.buildActivity(GoodsParticularsActivity.class, detail).setup().get();
            assertEquals("已收藏", ((TextView) d.findViewById(R.id.activity_goods_particulars_sollect_status)).getText());
        }

        // Back from the detail, where both were taken off: the list reloads and is empty.
        FavoriteStore.delete("610000000001");
        FavoriteStore.delete(9000001L);
        // The result code is RESULT_CANCELED, so the list reloads on this return even though no
        // success was reported.
        shadowOf(a).receiveResult(pdd, Activity.RESULT_CANCELED, null);
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.activity_sollect_rv)).getAdapter().getItemCount());
        assertTrue(texts(content).contains("还没有收藏宝贝"));
    }
}

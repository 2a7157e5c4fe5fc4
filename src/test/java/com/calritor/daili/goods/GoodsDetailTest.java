package com.calritor.daili.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calritor.daili.AppTestCase;
import com.calritor.daili.R;
import com.calritor.daili.activity.CouponActivity;
import com.calritor.daili.activity.CreatShareActivity;
import com.calritor.daili.activity.GoodsParticularsActivity;
import com.calritor.daili.activity.LoginActivity;
import com.calritor.daili.activity.WebActivity;
import com.calritor.daili.bean.CommonGoodsBean;
import com.calritor.daili.bean.GoodsDataBean;
import com.calritor.daili.bean.PddCommonGoodsBean;
import com.calritor.daili.util.FavoriteStore;
import com.calritor.daili.util.SpUtil;
import com.google.gson.Gson;

import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class GoodsDetailTest extends AppTestCase {
    /** Requests to hosts other than this machine's server: refused, as they cannot be reached here. */
    private final List<String> outside = new ArrayList<>();

    @Before
    public void refuseOutsideHosts() {
        // The current client is extended through newBuilder, so its other settings and
        // interceptors stay in place and this one is appended after them.
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
            if (!chain.request().url().host().equals("127.0.0.1")) {
                outside.add(chain.request().url().toString());
                // Throwing IOException makes the call fail as a network error at once.
                throw new IOException("unreachable here");
            }
            return chain.proceed(chain.request());
        }).build());
    }

    /** A goods row as the home screen's list gets it from the server. */
    static CommonGoodsBean.DataBean commonGoods(int index) throws Exception {
        // Parses the whole list with Gson and returns one row; an index past the end of the list
        // throws.
        return new Gson().fromJson(post("api/commonGoods", ""), CommonGoodsBean.class).getData().get(index);
    }

    static PddCommonGoodsBean.DataBean pddGoods(int index) throws Exception {
        // Same as commonGoods but from the Pinduoduo list endpoint, giving the bean type whose
        // share and coupon intents carry type P.
        return new Gson().fromJson(post("pdd/list", ""), PddCommonGoodsBean.class).getData().get(index);
    }

    /** Opens the detail as every list does: the goods in the extra "goods". */
    static GoodsParticularsActivity open(Serializable goods) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsParticularsActivity.class);
        intent.putExtra("goods", goods);
        // setup() takes the activity through create, start and resume, so the returned screen is
        // resumed and visible.
        return Robolectric.buildActivity(GoodsParticularsActivity.class, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int items(View root, int id) {
        RecyclerView.Adapter<?> a = ((RecyclerView) root.findViewById(id)).getAdapter();
        // Returns 0 while the list has no adapter yet, so waitFor conditions can be checked before
        // the data arrives.
        return a == null ? 0 : a.getItemCount();
    }

    static Intent click(GoodsParticularsActivity a, int id) {
        a.findViewById(id).performClick();
        // Robolectric's getNextStartedActivity removes the intent it returns, so later calls do
        // not see it again; null comes back when nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void taobaoGoodsShowsItsDetailSimilarGoodsAndActions() throws Exception {
        loginAs("13800000001"); // level 2: the operator's commission
        GoodsParticularsActivity a = open(commonGoods(0));
        View root = a.getWindow().getDecorView();
        // The similar list, the detail pictures, the commission line and the recommendation row
        // load separately, so the wait covers all four before any assertion.
        waitFor(() -> items(root, R.id.activity_commodity_particulars_rv) > 0
                && items(root, R.id.activity_goods_particulars_rv_detail) > 0
                && text(root, R.id.activity_goods_particulars_commission).startsWith("分享赚¥")
                && root.findViewById(R.id.activity_goods_particulars_ll_tj).isShown());
        assertEquals("夏季雪纺连衣裙女", text(root, R.id.activity_goods_particulars_title));
        assertEquals("券 ¥5", text(root, R.id.activity_goods_particulars_coupon_price));
        // The prices agree with the coupon: 27.5 less the 5 coupon gives the 22.5 shown as the new
        // price.
        assertEquals("¥ 22.5", text(root, R.id.activity_goods_particulars_new_price));
        assertEquals("天猫价 ¥27.5", text(root, R.id.activity_goods_particulars_old_price));
        assertEquals("月销量 1200", text(root, R.id.activity_goods_particulars_sales));
        assertEquals(View.VISIBLE, root.findViewById(R.id.activity_goods_particulars_banner).getVisibility());
        assertEquals(2, items(root, R.id.activity_goods_particulars_rv_detail));
        assertTrue(root.findViewById(R.id.activity_goods_particulars_ll_imgs).isShown());
        assertEquals(3, items(root, R.id.activity_commodity_particulars_rv)); // same category
        assertEquals("分享赚¥1.8", text(root, R.id.activity_goods_particulars_commission));
        assertEquals("超级会员佣金：¥1.08", text(root, R.id.activity_goods_particulars_vip_commission));

        // A long click on the recommendation text copies it to the clipboard and confirms with a
        // toast.
        root.findViewById(R.id.activity_goods_particulars_tv_tj).performLongClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("好评如潮，夏季雪纺连衣裙女限时优惠", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制推荐理由", ShadowToast.getTextOfLatestToast());

        click(a, R.id.activity_goods_particulars_ll_sollect);
        assertEquals("已收藏", text(root, R.id.activity_goods_particulars_sollect_status));
        // Taobao favourites are keyed by num_iid, a string.
        assertNotNull(FavoriteStore.query("610000000001"));

        Intent share = click(a, R.id.activity_goods_particulars_commission);
        assertEquals(CreatShareActivity.class.getName(), share.getComponent().getClassName());
        // Type T marks Taobao goods in the share intent; the Pinduoduo test expects P.
        assertEquals("T", share.getStringExtra("type"));
        assertEquals("610000000001", share.getStringExtra("num_iid"));
        assertEquals(1.8f, share.getFloatExtra("commission", 0), 0.001);
        assertEquals(3, share.getStringArrayExtra("pic").length);
        assertEquals("610000000001", ((CommonGoodsBean.DataBean) share.getSerializableExtra("data")).getNum_iid());

        Intent coupon = click(a, R.id.activity_goods_particulars_get_coupon);
        assertEquals(CouponActivity.class.getName(), coupon.getComponent().getClassName());
        // The coupon URL is built on the server's base URL with the goods' num_iid.
        assertEquals(server.baseUrl() + "h5/coupon?num_iid=610000000001", coupon.getStringExtra("url"));
        assertEquals("领券购买", coupon.getStringExtra("title"));

        Intent welfare = click(a, R.id.activity_goods_particulars_to_welfare);
        assertEquals(WebActivity.class.getName(), welfare.getComponent().getClassName());
        // Only the prefix is compared because the token comes from login. level=2 comes from the
        // stored user record, as the next test shows by removing it.
        assertTrue(welfare.getStringExtra("url").startsWith(server.baseUrl() + "h5/welfare?level=2&token="));
        assertEquals("福利社", welfare.getStringExtra("title"));

        // A similar goods steps in, back steps out, back again closes.
        RecyclerView similar = root.findViewById(R.id.activity_commodity_particulars_rv);
        // A similar goods opens in the same activity and reuses the views under root, so the test
        // waits for the second goods' sales line.
        similar.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> text(root, R.id.activity_goods_particulars_sales).equals("月销量 560"));
        quiet();
        assertEquals("纯棉短袖T恤男", text(root, R.id.activity_goods_particulars_title));
        // The favourite mark is looked up for each goods, so the second goods shows uncollected
        // while the first keeps its mark.
        assertEquals("收藏", text(root, R.id.activity_goods_particulars_sollect_status));
        // The back key returns to the previous goods within the same activity instead of finishing
        // it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> text(root, R.id.activity_goods_particulars_sales).equals("月销量 1200"));
        assertEquals("夏季雪纺连衣裙女", text(root, R.id.activity_goods_particulars_title));
        assertEquals("已收藏", text(root, R.id.activity_goods_particulars_sollect_status));
        // Clicking collect on a goods already collected removes it from FavoriteStore.
        click(a, R.id.activity_goods_particulars_ll_sollect);
        assertNull(FavoriteStore.query("610000000001"));
        // another similar goods from there, and back returns to the first again
        waitFor(() -> items(root, R.id.activity_commodity_particulars_rv) == 3);
        quiet();
        similar.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The sales line of this goods is not asserted, so the wait only needs it to differ from
        // the first goods' 1200.
        waitFor(() -> !text(root, R.id.activity_goods_particulars_sales).equals("月销量 1200"));
        quiet();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> text(root, R.id.activity_goods_particulars_sales).equals("月销量 1200"));
        quiet();
        assertEquals("夏季雪纺连衣裙女", text(root, R.id.activity_goods_particulars_title));
        a.findViewById(R.id.activity_goods_particulars_rl_finish).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aLoggedInUserWithoutAStoredRecordOpensTheWelfarePageAtLevelZero() throws Exception {
        loginAs("13800000001");
        // Removing only user_info keeps the login token, so the welfare URL falls back to level 0
        // while still carrying a token.
        SpUtil.remove(RuntimeEnvironment.getApplication(), "user_info");
        GoodsParticularsActivity a = open(commonGoods(0));
        Intent welfare = click(a, R.id.activity_goods_particulars_to_welfare);
        assertTrue(welfare.getStringExtra("url").startsWith(server.baseUrl() + "h5/welfare?level=0&token="));
    }

    @Test
    public void pddGoodsShowsItsDetailAndCommissionForLevelOne() throws Exception {
        loginAs("13800000002"); // level 1: the super member's commission
        GoodsParticularsActivity a = open(pddGoods(0));
        View root = a.getWindow().getDecorView();
        waitFor(() -> items(root, R.id.activity_goods_particulars_rv_detail) > 0
                && text(root, R.id.activity_goods_particulars_commission).startsWith("分享赚¥"));
        assertEquals("家用收纳箱大号", text(root, R.id.activity_goods_particulars_title));
        assertEquals("券 ¥3", text(root, R.id.activity_goods_particulars_coupon_price));
        // As with Taobao, the new price is the original 14.5 less the 3 coupon, though the
        // old-price label differs.
        assertEquals("¥ 11.5", text(root, R.id.activity_goods_particulars_new_price));
        assertEquals("原价 ¥14.5", text(root, R.id.activity_goods_particulars_old_price));
        assertEquals("月销量 3000", text(root, R.id.activity_goods_particulars_sales));
        assertEquals("分享赚¥0.69", text(root, R.id.activity_goods_particulars_commission));
        assertTrue(root.findViewById(R.id.activity_goods_particulars_ll_imgs).isShown());
        // Pinduoduo goods get no similar-goods section, so that block stays gone.
        assertEquals(View.GONE, root.findViewById(R.id.activity_goods_particulars_ll_similar).getVisibility());

        Intent share = click(a, R.id.activity_goods_particulars_commission);
        assertEquals("P", share.getStringExtra("type"));
        assertEquals(0.69f, share.getFloatExtra("commission", 0), 0.001);
        // Two share pictures here, against three for the Taobao goods, both served from the local
        // server.
        assertEquals(Arrays.asList(server.baseUrl() + "img/pdd1.png", server.baseUrl() + "img/pdd1_b.png"),
                Arrays.asList(share.getStringArrayExtra("pic")));
        assertTrue(share.getStringExtra("text").startsWith("家用收纳箱大号"));
        assertEquals(server.baseUrl() + "h5/pdd?goods_id=9000001&invite_user_id=2", share.getStringExtra("url"));

        Intent coupon = click(a, R.id.activity_goods_particulars_get_coupon);
        assertEquals(CouponActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("P", coupon.getStringExtra("type"));

        click(a, R.id.activity_goods_particulars_ll_sollect);
        // Pinduoduo favourites are keyed by the numeric goods id and keep shop type P.
        assertEquals("P", FavoriteStore.query(9000001L).getShop_type());
    }

    @Test
    public void withoutLoginEveryActionAsksToLogInAndNoCommissionLoads() throws Exception {
        // No loginAs here, so the screen runs as a guest.
        GoodsParticularsActivity a = open(commonGoods(1));
        View root = a.getWindow().getDecorView();
        waitFor(() -> items(root, R.id.activity_goods_particulars_rv_detail) > 0);
        // Each of the four actions must send a guest to LoginActivity with index -3 instead of
        // acting.
        for (int id : new int[]{R.id.activity_goods_particulars_ll_sollect, R.id.activity_goods_particulars_commission,
                R.id.activity_goods_particulars_get_coupon, R.id.activity_goods_particulars_to_welfare}) {
            Intent login = click(a, id);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(-3, login.getIntExtra("index", 0));
        }
        // The commission line stays hidden, and the store stays empty because the collect click
        // only asked for login.
        assertEquals(View.GONE, root.findViewById(R.id.activity_goods_particulars_ll_status_commission).getVisibility());
        assertTrue(FavoriteStore.queryAll().isEmpty());
    }

    @Test
    public void goodsTheServerNoLongerHasIsDroppedFromFavouritesAndTheScreenCloses() throws Exception {
        loginAs("13800000001");
        // The goods is stored as a favourite first, so the test can see the screen drop it.
        FavoriteStore.insert(new GoodsDataBean(null, 99L, "619999999999", "1.00", "2.00", "", "下架", 1, 1, "B", "", 0f));
        GoodsParticularsActivity a = open(new CommonGoodsBean.DataBean(99L, "619999999999", "1.00", "2.00", "", "下架",
                1, 1, "B", "", 0f));
        // When the server no longer has the goods, the screen both removes it from favourites and
        // finishes.
        waitFor(() -> a.isFinishing() && FavoriteStore.query("619999999999") == null);
        // No detail pictures from the server: the Taobao description is asked for instead.
        waitFor(() -> !outside.isEmpty());
        HttpUrl desc = HttpUrl.get(outside.get(0));
        // The refused request still shows which service was asked: the api parameter names the
        // Taobao description call, and data carries the goods id with type 0 as JSON.
        assertEquals("mtop.taobao.detail.getdesc", desc.queryParameter("api"));
        assertEquals("{\"id\":\"619999999999\",\"type\":\"0\"}", desc.queryParameter("data"));
    }
}

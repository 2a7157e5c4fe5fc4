/*
 * Exercises the in-app goods browser. Robolectric's WebView loads no pages, so the tests fire the
 * WebViewClient callbacks themselves and read the loaded URL from the shadow. open() starts the
 * activity as the super-market grid does, follow() plays a tapped link, and history() reads the
 * web history the activity keeps in FavoriteStore. The tests cover the coupon lookup on goods
 * pages with its share and buy intents, history trimming on back and refresh, reopening from
 * stored history, and the login round trip before a lookup. Fields a and web hold the activity and
 * WebView the helpers act on, so open() or the test must set them first.
 */
package com.calritor.daili.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calritor.daili.AppTestCase;
import com.calritor.daili.R;
import com.calritor.daili.activity.CouponActivity;
import com.calritor.daili.activity.CreatShareActivity;
import com.calritor.daili.activity.GoodsWebActivity;
import com.calritor.daili.activity.LoginActivity;
import com.calritor.daili.bean.CouponInfoBean;
import com.calritor.daili.bean.GoodsDataBean;
import com.calritor.daili.bean.WebUrlBean;
import com.calritor.daili.util.FavoriteStore;
import com.calritor.daili.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GoodsWebTest extends AppTestCase {
    private GoodsWebActivity a;
    private WebView web;

    /** Opens the browser as the super-market grid does, once the server's goods-page patterns arrived. */
    private String open(String page) {
        String url = server.baseUrl() + page;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsWebActivity.class)
                .putExtra("url", url).putExtra("title", "天猫超市").putExtra("type", 2);
        a = Robolectric.buildActivity(GoodsWebActivity.class, intent).setup().get();
        web = a.findViewById(R.id.test_wv);
        // The load may come after setup returns, so the test waits for the shadow to record it
        // before firing the callbacks.
        waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        // Started, then finished, in the order a real load would report them.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return url;
    }

    /** A tap on a link in the page; finished tells whether the page then finishes loading. */
    private String follow(String page, boolean finished) {
        String url = server.baseUrl() + page;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The activity must take over the link and load it itself; the loaded URL shows it did.
        assertTrue(client.shouldOverrideUrlLoading(web, url));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        client.onPageStarted(web, url, null);
        // Leaving a page unfinished makes the next follow count as a redirect during loading.
        if (finished) {
            client.onPageFinished(web, url);
        }
        return url;
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
     */
    private boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> history() {
        List<String> out = new ArrayList<>();
        // FavoriteStore also holds the web history as WebUrlBean rows, and only their URLs are
        // compared.
        for (WebUrlBean b : FavoriteStore.getWebUrls()) {
            out.add(b.getUrl());
        }
        return out;
    }

    private Intent click(int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void goodsPageGetsItsCouponSharesBuysRefreshesAndStepsBack() throws Exception {
        loginAs("13800000001");
        // A goods favourite is stored first so the end of the test can check that stepping back
        // clears only the web history.
        FavoriteStore.insert(new GoodsDataBean(null, 2, "610000000002", "35.00", "35.00", "", "T恤", 560, 0, "B", "", 2.8f));
        String start = open("h5/tmall");
        assertEquals("天猫超市", text(R.id.activity_goods_web_title));
        // The coupon lookup button is hidden on the start page and appears on the goods page
        // followed next.
        assertFalse(shown(R.id.get_coupon_urls));

        String goods = follow("h5/item?num_iid=610000000001", true);
        assertTrue(shown(R.id.activity_goods_web_hint) && shown(R.id.get_coupon_urls));
        // The lookup replaces the button with the commission panel: 1.8 to share and a 5 coupon
        // for num_iid 610000000001, the same values the detail screen shows for this goods.
        click(R.id.get_coupon_urls);
        waitFor(() -> shown(R.id.activity_goods_web_show_commission));
        assertFalse(shown(R.id.get_coupon_urls));
        assertEquals("1.8", text(R.id.activity_goods_web_share));
        assertEquals("5", text(R.id.activity_goods_web_get_coupon));

        Intent share = click(R.id.activity_goods_web_share);
        assertEquals(CreatShareActivity.class.getName(), share.getComponent().getClassName());
        // Unlike the detail screen, the browser passes an empty type, with a CouponInfoBean as
        // data.
        assertEquals("", share.getStringExtra("type"));
        CouponInfoBean info = (CouponInfoBean) share.getSerializableExtra("data");
        assertEquals(3, info.getData().getPic_list().size());
        Intent buy = click(R.id.activity_goods_web_get_coupon);
        assertEquals(CouponActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/coupon?num_iid=610000000001", buy.getStringExtra("url"));

        // Another page hides the panels; a redirect while it loads is not kept in the history.
        String list = follow("h5/list", false);
        follow("h5/list2", true);
        assertFalse(shown(R.id.activity_goods_web_hint) || shown(R.id.activity_goods_web_show_commission));
        assertEquals(List.of(start, goods, list), history());
        click(R.id.activity_goods_web_iv_refresh);
        // Refresh reloads the last kept page, list, not the redirect target that was loaded last.
        assertEquals(list, shadowOf(web).getLastLoadedUrl());

        // Each back loads the previous history entry and drops the current one: from list to
        // goods, then to start with the history emptied.
        click(R.id.activity_goods_web_back);
        assertEquals(goods, shadowOf(web).getLastLoadedUrl());
        assertEquals(List.of(start, goods), history());
        click(R.id.activity_goods_web_back);
        assertEquals(start, shadowOf(web).getLastLoadedUrl());
        assertTrue(history().isEmpty());
        assertEquals(1, FavoriteStore.queryAll().size()); // only the web history is cleared
        // With no history left, back finishes the activity.
        click(R.id.activity_goods_web_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void reopenedOnItsHistoryAGoodsPageGetsItsCouponAndTheBackKeyStepsOnePage() throws Exception {
        loginAs("13800000001");
        String start = server.baseUrl() + "h5/tmall";
        String goods = server.baseUrl() + "h5/item?num_iid=610000000001";
        // The last stored entry is a goods page, and the reopened browser shows its commission
        // without any tap on the lookup button.
        FavoriteStore.insert(new WebUrlBean(null, start, "天猫超市"));
        FavoriteStore.insert(new WebUrlBean(null, goods, "天猫超市"));
        // Type 1 with no url extra reopens from the stored history.
        a = Robolectric.buildActivity(GoodsWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GoodsWebActivity.class).putExtra("type", 1)).setup().get();
        web = a.findViewById(R.id.test_wv);
        waitFor(() -> shown(R.id.activity_goods_web_show_commission));
        assertEquals("1.8", text(R.id.activity_goods_web_share));

        // one press of the back key, down and up, as the page's key listener gets it
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Field listener = info.getType().getDeclaredField("mOnKeyListener");
        listener.setAccessible(true);
        View.OnKeyListener keys = (View.OnKeyListener) listener.get(info.get(web));
        // Both down and up must be consumed, yet together they step back only once, to start,
        // leaving one history entry.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK)));
        }
        assertEquals(start, shadowOf(web).getLastLoadedUrl());
        assertEquals(List.of(start), history());
    }

    @Test
    public void couponLookupAsksToLogInFirstAndTellsPagesWithoutCommission() throws Exception {
        // No loginAs here, so the lookup on this goods page meets a guest.
        open("h5/tmall");
        follow("h5/item?num_iid=610000000003", true);
        Intent login = click(R.id.get_coupon_urls);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(-3, login.getIntExtra("index", 0));
        // The redirect to login also stores is_goods_web as false; the default true passed to get
        // makes a missing key fail.
        assertEquals(false, SpUtil.get(a, "is_goods_web", true));
        assertTrue(click(R.id.activity_goods_web_get_coupon).getComponent().getClassName().endsWith("LoginActivity"));

        loginAs("13800000001"); // back from the login: the commission of the user now logged in
        // Delivering the login intent's result with code 200 makes the browser repeat the lookup
        // for the user now logged in: 2.6 to share and a 10 coupon for num_iid 610000000003.
        shadowOf(a).receiveResult(login, 200, null);
        waitFor(() -> shown(R.id.activity_goods_web_show_commission));
        assertEquals("2.6", text(R.id.activity_goods_web_share));
        assertEquals("10", text(R.id.activity_goods_web_get_coupon));

        follow("detail.htm?id=1", true); // a goods page the server does not rebate
        click(R.id.get_coupon_urls);
        // The lookup on that page ends in the no-commission view rather than the commission panel.
        waitFor(() -> shown(R.id.activity_goods_web_nocommission));
    }
}

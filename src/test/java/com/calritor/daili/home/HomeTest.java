/*
 * Drives the home fragment inside the main screen. Before each test the fragment's static popup
 * field is cleared and a fresh main screen is opened. The setup then waits until names from
 * several sections are on screen and the popup dialog is showing, and every test relies on that
 * state. The tests check each section's item counts, the single popup, pull to refresh and the
 * paged goods grid. They also check how the grid works with refresh and the login event, the
 * category arrow, and the screen and extras each tap opens, before and after signing in.
 */
package com.calritor.daili.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.activity.AreaGoodsActivity;
import com.calritor.daili.activity.DhhActivity;
import com.calritor.daili.activity.GoodsParticularsActivity;
import com.calritor.daili.activity.GoodsWebActivity;
import com.calritor.daili.activity.HighCommissionActivity;
import com.calritor.daili.activity.LoginActivity;
import com.calritor.daili.activity.MainActivity;
import com.calritor.daili.activity.MessageActivity;
import com.calritor.daili.activity.SeekActivity;
import com.calritor.daili.activity.TestsActivity;
import com.calritor.daili.activity.WebActivity;
import com.calritor.daili.bean.CommonGoodsBean;
import com.calritor.daili.fragment.main.HomeFragment;
import com.calritor.daili.helper.AppBus;
import com.calritor.daili.pdd.activity.PDDMainActivity;
import com.calritor.daili.view.PopupDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends ScreenCase {
    /**
     * Built afresh in openHome, so no activity state carries over between tests.
     */
    private MainActivity main;

    @Before
    public void openHome() throws Exception {
        // the popup is kept in a static field: a main screen of an earlier test may still hold it
        Field popup = HomeFragment.class.getDeclaredField("popupDialog");
        popup.setAccessible(true);
        // Nulling the static field lets this test's fragment create and show its own popup, which
        // the setup then waits for.
        popup.set(null, null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // These names come from several sections, so the wait ends only once all of them have been
        // filled.
        waitFor(() -> texts(root).containsAll(Arrays.asList("女装", "数码", "夏季雪纺连衣裙女", "今日上新", "天猫超市")));
        // Picasso hands its results over in batches a moment apart: the clock must move on
        waitFor(() -> {
            settle();
            return ShadowDialog.getLatestDialog() instanceof PopupDialog;
        });
    }

    private RecyclerView list(int id) {
        return main.findViewById(id);
    }

    @Test
    public void everySectionFillsFromTheServerThePopupShowsOnceAndPullReloads() {
        assertEquals(4, list(R.id.fragment_main_rv_classify).getAdapter().getItemCount());
        assertEquals(5, list(R.id.fragment_main_rv_recommend).getAdapter().getItemCount());
        assertEquals(3, list(R.id.fragment_main_dygoods).getAdapter().getItemCount());
        assertEquals(7, list(R.id.fragment_main_rv_buy).getAdapter().getItemCount());
        ViewGroup banner = main.findViewById(R.id.fragment_main_banner);
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_main_iv_advert).getVisibility());
        // The four area entries are only checked for a click listener here; area b's target is
        // followed in the tap test.
        for (int id : new int[]{R.id.fragment_main_area_a, R.id.fragment_main_area_b, R.id.fragment_main_area_c,
                R.id.fragment_main_area_d}) {
            assertTrue(main.findViewById(id).hasOnClickListeners());
        }

        PopupDialog popup = (PopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.dialog_popup_close).performClick();
        assertFalse(popup.isShowing());

        // pull to refresh loads every section again, not the popup
        RecyclerView.Adapter classify = list(R.id.fragment_main_rv_classify).getAdapter();
        pull(main.findViewById(R.id.main_refreshLayout), 400);
        waitFor(() -> list(R.id.fragment_main_rv_classify).getAdapter() != classify);
        assertNotSame(classify, list(R.id.fragment_main_rv_classify).getAdapter());
        // A single shown dialog after the reload means the refresh did not bring the popup back.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** The recommended goods grid: rows after the header, 20 goods a page; refresh and load more finish. */
    @Test
    public void theGoodsGridPagesOnAndRefreshAndLoadMoreFinish() {
        RecyclerView grid = list(R.id.fragment_main_rv_goods);
        View refresh = main.findViewById(R.id.main_refreshLayout);
        // 21 is one header row plus a first page of 20 goods, so position 2 is the second goods
        // and position 22 after load more is the second goods of page 2.
        waitFor(() -> grid.getAdapter().getItemCount() == 21);
        assertEquals("纯棉短袖T恤男", ((TextView) row(grid, 2).findViewById(R.id.item_main_fragment_tv_short_title)).getText());
        row(grid, 20);
        pull(refresh, -400);
        waitFor(() -> grid.getAdapter().getItemCount() == 23);
        assertEquals("家居粘毛器", ((TextView) row(grid, 22).findViewById(R.id.item_main_fragment_tv_short_title)).getText());
        // a refresh starts only once the load more has finished, and a load more once the refresh has
        row(grid, 0);
        pull(refresh, 400);
        waitFor(() -> grid.getAdapter().getItemCount() == 21);
        row(grid, 20);
        pull(refresh, -400);
        waitFor(() -> grid.getAdapter().getItemCount() == 23);
        // a login reloads the grid from page 1 too, and the next load more asks for page 2 again
        AppBus.getInstance().post("login");
        waitFor(() -> grid.getAdapter().getItemCount() == 21);
        quiet();
        row(grid, 20);
        pull(refresh, -400);
        // With 22 goods in all, a page 3 would add nothing, so growing to 23 shows that page 2 was
        // asked for again.
        waitFor(() -> grid.getAdapter().getItemCount() == 23);

        Intent i = tap(main, row(grid, 2).findViewById(R.id.item_main_fragment_main), GoodsParticularsActivity.class);
        assertEquals("610000000002", ((CommonGoodsBean.DataBean) i.getSerializableExtra("goods")).getNum_iid());
    }

    @Test
    public void theArrowScrollsTheCategoriesToTheLastOne() {
        RecyclerView classify = list(R.id.fragment_main_rv_classify);
        // A list 120 by 80 pixels shows only part of the four categories, so the arrow has
        // somewhere to scroll.
        int width = View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY);
        classify.measure(width, height);
        classify.layout(0, 0, 120, 80);
        // The list is measured and laid out again after the click because the scroll takes effect
        // only in layout; the last visible position must then be 3, the fourth category.
        main.findViewById(R.id.fragment_main_mi_toright).performClick();
        classify.measure(width, height);
        classify.layout(0, 0, 120, 80);
        assertEquals(3, ((LinearLayoutManager) classify.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void eachTapOpensItsScreenWithTheExtrasItReads() throws Exception {
        String h5 = server.baseUrl() + "h5/";
        tap(main, main.findViewById(R.id.fragment_main_ll_seek), SeekActivity.class);
        assertEquals(0, tap(main, main.findViewById(R.id.fragment_main_ll_message), LoginActivity.class)
                .getIntExtra("index", -1));

        // Category row 0 passes its cate_id, status 0 and its name as title, the extras that open
        // the area screen in category mode.
        Intent i = tap(main, row(list(R.id.fragment_main_rv_classify), 0), AreaGoodsActivity.class);
        assertEquals(Arrays.asList("1", 0, "女装"), Arrays.asList(i.getStringExtra("cate_id"),
                i.getIntExtra("status", -1), i.getStringExtra("title")));
        i = tap(main, main.findViewById(R.id.fragment_main_area_b), AreaGoodsActivity.class);
        assertEquals(Arrays.asList("2", 1, "品牌特卖"), Arrays.asList(i.getStringExtra("type"),
                i.getIntExtra("status", -1), i.getStringExtra("title")));

        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.fragment_main_banner)).getChildAt(0);
        banner.setCurrentItem(0, false); // it plays on by itself; a measure builds the page again
        banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Banner page 0 opens the area screen in banner mode with status 2, while page 1 opens a
        // web page.
        i = tap(main, page(banner, 0), AreaGoodsActivity.class);
        assertEquals(Arrays.asList("1", 2, "夏日上新"), Arrays.asList(i.getStringExtra("banner_id"),
                i.getIntExtra("status", -1), i.getStringExtra("title")));
        // the Taobao-app check's strings are blanked: every link gets "https://" put in front
        i = tap(main, page(banner, 1), WebActivity.class);
        assertEquals("https://" + h5 + "banner?id=2", i.getStringExtra("url"));
        assertEquals("新人福利", i.getStringExtra("title"));

        assertEquals("邀请好友领红包", tap(main, main.findViewById(R.id.fragment_main_iv_advert), TestsActivity.class)
                .getStringExtra("title"));

        // The seven buy entries in order: today's new goods with status 3, three web pages,
        // PDDMainActivity, an entry that needs a login, and the shop page.
        RecyclerView buy = list(R.id.fragment_main_rv_buy);
        i = tap(main, row(buy, 0), AreaGoodsActivity.class);
        assertEquals(3, i.getIntExtra("status", -1));
        assertEquals("今日上新", i.getStringExtra("title"));
        String[] pages = {"activity", "event", "service"};
        // Entries 1 to 3 map to pages[n - 1], and only each url's start is checked, since the
        // channel parameter follows it.
        for (int n = 1; n <= 3; n++) {
            i = tap(main, row(buy, n), WebActivity.class);
            assertTrue(i.getStringExtra("url").startsWith(h5 + pages[n - 1] + "?channel="));
        }
        tap(main, row(buy, 4), PDDMainActivity.class);
        tap(main, row(buy, 5), LoginActivity.class);
        i = tap(main, row(buy, 6), GoodsWebActivity.class);
        assertEquals(Arrays.asList(h5 + "shop?name=tmall", "天猫超市", 2), Arrays.asList(i.getStringExtra("url"),
                i.getStringExtra("title"), i.getIntExtra("type", -1)));

        i = tap(main, row(list(R.id.fragment_main_rv_recommend), 2), GoodsParticularsActivity.class);
        assertEquals("610000000003", ((CommonGoodsBean.DataBean) i.getSerializableExtra("goods")).getNum_iid());
        // Before login this dygoods row opens the login screen; at the end, after login, the same
        // row opens DhhActivity.
        tap(main, row(list(R.id.fragment_main_dygoods), 1), LoginActivity.class);

        // After signing in, the same taps lead past the login screen to messages, the
        // high-commission list and DhhActivity.
        loginAs("13800000001");
        tap(main, main.findViewById(R.id.fragment_main_ll_message), MessageActivity.class);
        assertEquals("高佣专区", tap(main, row(buy, 5), HighCommissionActivity.class).getStringExtra("title"));
        i = tap(main, row(list(R.id.fragment_main_dygoods), 1), DhhActivity.class);
        assertEquals(Arrays.asList(3, 4, 1), Arrays.asList(i.getParcelableArrayListExtra("goods").size(),
                i.getIntExtra("minId", -1), i.getIntExtra("goodsIndex", -1)));
    }
}

/*
 * Covers the video feed screen, which gets a first page of goods, a starting index and a paging
 * cursor through its Intent. It plays the video of the row it settles on and loads the next page
 * when the last row is reached. The tests check the row actions (share, copy text, like,
 * favourite, open goods) and the authorisation detour when a share is not yet allowed. They also
 * check that settling twice on the last row adds the next page once. Rows are reached through view
 * holders by adapter position, so each check needs that row to be bound.
 */
package com.calritor.daili.share;

import static com.calritor.daili.share.ShowTabTest.clip;
import static com.calritor.daili.share.ShowTabTest.waitClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.calritor.daili.AppTestCase;
import com.calritor.daili.R;
import com.calritor.daili.activity.CreatShareActivity;
import com.calritor.daili.activity.DhhActivity;
import com.calritor.daili.activity.GoodsParticularsActivity;
import com.calritor.daili.activity.WebActivity;
import com.calritor.daili.bean.DhhBean;
import com.calritor.daili.util.FavoriteStore;
import com.calritor.daili.util.MyVideoPlayer;
import com.calritor.daili.util.SpUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DhhTest extends AppTestCase {

    /**
     * True only when the row is bound and the first child of its player is a playing VideoView; an
     * unbound position gives false instead of an exception.
     */
    static boolean playing(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h != null && ((VideoView) ((MyVideoPlayer) h.itemView.findViewById(R.id.mp_video)).getChildAt(0)).isPlaying();
    }

    /**
     * Unlike playing, this throws NullPointerException when no view holder is bound at the
     * position.
     */
    static View item(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void videoFeedPlaysSnapsPagesFiltersSharesCopiesLikesFavouritesAndOpensTheGoods() throws Exception {
        loginAs("13800000001");
        // as the home video strip sends it: the first page, the tapped index, the next cursor
        DhhBean page = new Gson().fromJson(post("api/categoryPage", "cat_id=&min_id=1"), DhhBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DhhActivity.class)
                .putParcelableArrayListExtra("goods", new ArrayList<>(page.getData()))
                .putExtra("minId", page.getMin_id()).putExtra("goodsIndex", 1);
        DhhActivity a = Robolectric.buildActivity(DhhActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_dhh);
        // The commission label fills in only after that row's own reply, which the share button
        // also depends on.
        waitFor(() -> ((TextView) item(list, 1, R.id.goods_zhuan)).getText().toString().startsWith("分享赚¥"));
        quiet(); // the ticker rebinds the row, and the share button waits for its own reply
        assertTrue(playing(list, 1));
        assertEquals("纯棉短袖T恤男", ((TextView) item(list, 1, R.id.goods_title)).getText().toString());
        assertTrue(texts(item(list, 1, R.id.dhh_vf)).toString(), texts(item(list, 1, R.id.dhh_vf)).contains("138****0002 刚刚"));

        item(list, 1, R.id.share_bnt).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(CreatShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("610000000002", share.getStringExtra("num_iid"));
        assertEquals("T", share.getStringExtra("type"));

        // Copying the promotion text goes through a confirm dialog, and it is the dialog's button
        // that writes the clipboard.
        item(list, 1, R.id.wenan_bnt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm2_button).performClick();
        assertEquals("好评如潮，纯棉短袖T恤男限时优惠", clip());

        // The like is stored in SpUtil under a key made from the item id, and the favourite goes
        // to FavoriteStore.
        item(list, 1, R.id.dianzan_bnt).performClick();
        assertEquals(true, SpUtil.get(a, "zan_610000000002", false));
        item(list, 1, R.id.shoucang_bnt).performClick();
        assertNotNull(FavoriteStore.query("610000000002"));

        item(list, 1, R.id.goods_info).performClick();
        Intent goods = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsParticularsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("好评如潮，纯棉短袖T恤男限时优惠", goods.getStringExtra("reason"));

        // snapping to the last item plays it, gives its commission and loads the next page
        list.smoothScrollToPosition(2);
        // The first page holds 3 items; settling on index 2 is expected to load 3 more (6 in all)
        // and play that row. waitClock drives the smooth scroll and snap, which run on the clock.
        waitClock(() -> list.getAdapter().getItemCount() == 6 && playing(list, 2));
        waitFor(() -> ((TextView) item(list, 2, R.id.goods_zhuan)).getText().toString().startsWith("分享赚¥"));
        item(list, 2, R.id.share_bnt).performClick();
        assertEquals("610000000003", shadowOf(a).getNextStartedActivity().getStringExtra("num_iid"));

        // the category filter replaces the list
        a.findViewById(R.id.cates).performClick();
        // The filter replaces the list instead of appending, so the count drops below 6 and the
        // button takes the chosen entry's title.
        RecyclerView cates = a.findViewById(R.id.cates_list);
        cates.getChildAt(1).performClick();
        waitFor(() -> list.getAdapter().getItemCount() < 6);
        assertEquals(((TextView) cates.getChildAt(1)).getText(), ((TextView) a.findViewById(R.id.cates)).getText());
    }

    @Test
    public void sharingAVideoUnauthorisedOpensTheTaobaoAuthorisationAndSharesOnceItIsOver() throws Exception {
        // No login here, so the first share is expected to go to the authorisation page.
        DhhBean page = new Gson().fromJson(post("api/categoryPage", "cat_id=&min_id=1"), DhhBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DhhActivity.class)
                .putParcelableArrayListExtra("goods", new ArrayList<>(page.getData())).putExtra("goodsIndex", 0);
        DhhActivity a = Robolectric.buildActivity(DhhActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_dhh);
        // share does nothing until the item's commission reply has arrived
        waitFor(() -> {
            // The click is repeated inside the condition because share does nothing until the
            // commission reply has arrived.
            item(list, 0, R.id.share_bnt).performClick();
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        Intent auth = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/auth", auth.getStringExtra("url"));

        // the server now knows the user as authorised (a logged-in seed user has tb_auth 1); back from the page
        loginAs("13800000001");
        // After the new login the server treats the user as authorised; RESULT_OK makes the screen
        // reload the row's commission before sharing is tried again.
        shadowOf(a).receiveResult(auth, android.app.Activity.RESULT_OK, null);
        waitClock(() -> list.findViewHolderForAdapterPosition(0) != null
                && ((TextView) item(list, 0, R.id.goods_zhuan)).getText().toString().startsWith("分享赚¥"));
        item(list, 0, R.id.share_bnt).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(CreatShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(page.getData().get(0).getItemid(), share.getStringExtra("num_iid"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void settlingOnTheLastVideoTwiceBeforeTheNextPageArrivesAddsThatPageOnce() throws Exception {
        DhhBean page = new Gson().fromJson(post("api/categoryPage", "cat_id=&min_id=1"), DhhBean.class);
        // Starting at index 2, the last of the first page's three items, puts the feed where
        // settling loads the next page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DhhActivity.class)
                .putParcelableArrayListExtra("goods", new ArrayList<>(page.getData()))
                .putExtra("minId", page.getMin_id()).putExtra("goodsIndex", 2);
        DhhActivity a = Robolectric.buildActivity(DhhActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_dhh);
        quiet();
        // The scroll listeners are read from RecyclerView's private field, and each gets two idle
        // states in a row, as two settles before the page reply. The loop runs over a copy so that
        // listeners changing during the calls do not disturb it.
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        for (RecyclerView.OnScrollListener l : new ArrayList<>((List<RecyclerView.OnScrollListener>) listeners.get(list))) {
            l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
            l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        }
        quiet();
        // Three first-page items plus one added page of three; loading the page twice would give
        // 9.
        assertEquals(6, list.getAdapter().getItemCount());
    }
}

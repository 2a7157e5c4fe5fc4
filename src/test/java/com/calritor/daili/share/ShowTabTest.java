/*
 * Tests the Show tab of the main screen, whose pager holds a daily hot items page and a promotion
 * materials page. Each page is a refreshable list whose rows share pictures and copy text. Shares
 * go through a chooser dialog and end as an ACTION_SEND_MULTIPLE intent to a registered package,
 * which sentImages reads back. The class also hosts the helpers the other share tests import:
 * clipboard reading, share target setup, sent images, the poster size check and waitClock. The
 * load-more checks go offline once to prove a failed page is asked for again.
 */
package com.calritor.daili.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.RadioGroup;

import com.calritor.daili.AppTestCase;
import com.calritor.daili.R;
import com.calritor.daili.activity.LoginActivity;
import com.calritor.daili.activity.MainActivity;
import com.calritor.daili.activity.WebActivity;
import com.calritor.daili.bean.DayItemBean;
import com.calritor.daili.fragment.main.ShowFragment;
import com.calritor.daili.util.SpUtil;
import com.calritor.daili.adapter.ShowAdapter;
import com.calritor.daili.adapter.ShowAdapter2;
import com.calritor.daili.view.ImageDialog;
import com.calritor.daili.view.ShareChooserDialog;
import com.google.gson.Gson;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowTabTest extends AppTestCase {

    /** The Show tab's page (0 daily hot items, 1 promotion materials) once its first reply is shown. */
    static ViewGroup page(MainActivity main, int index) {
        ((RadioGroup) main.findViewById(R.id.activity_main_rgs)).getChildAt(3).performClick();
        // Child 3 of the radio group selects the tab. The pager can keep more than one page as a
        // child, so each child is searched and picked by adapter type. More than one list row
        // shows that the first reply has arrived.
        ViewPager pager = main.findViewById(R.id.fragment_show_vp);
        pager.setCurrentItem(index);
        Class<?> type = index == 0 ? ShowAdapter.class : ShowAdapter2.class;
        // A one-element array lets the lambda hand the found page out.
        ViewGroup[] page = new ViewGroup[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                RecyclerView list = pager.getChildAt(i).findViewById(R.id.fragment_show_rv);
                if (type.isInstance(list.getAdapter()) && list.getChildCount() > 1) {
                    page[0] = (ViewGroup) pager.getChildAt(i);
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** A finger drag over the view: down, two moves, up. */
    static void pull(View v, float dy) {
        // The four events share one down time and are 50 ms apart. y starts at 300 and moves by
        // half, then all of dy: -300 drags up from 300 to 0 (load more) and 300 drags down to 600
        // (refresh).
        long t = SystemClock.uptimeMillis();
        float[] ys = {300, 300 + dy / 2, 300 + dy, 300 + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
    }

    /** waitFor, moving the clock too: Picasso's dispatcher hands its results on after a delay. */
    static void waitClock(BooleanSupplier condition) {
        waitFor(() -> {
            // Each check first advances the main looper by 100 ms, so delayed posts run that plain
            // idling would leave queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The share chooser among the shown dialogs: the home screen's popup can land after it. */
    static Dialog chooser() {
        // The last matching dialog in shown order is kept, so a popup of another type shown later
        // does not hide it; null if none is shown.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = d instanceof ShareChooserDialog ? d : found;
        }
        return found;
    }

    static String clip() {
        // Reads the first item of the primary clip; this throws if nothing has been copied yet.
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Lets the stand-in WeChat / QQ take an ACTION_SEND_MULTIPLE of images. */
    static void installShareTarget(String pkg) {
        // The registration matches on action, MIME type and package, so only a multi-image send to
        // that package resolves.
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").setPackage(pkg);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
    }

    /** The images an ACTION_SEND_MULTIPLE hands over. */
    static List<Uri> sentImages(Activity activity, String pkg) {
        // Takes the next started activity off the queue, so each send can be read once, and checks
        // that it is a multi-image send to the package.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(pkg, sent.getPackage());
        return sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    /** The file is an 800x1180 poster. */
    static void assertPoster(String path) throws Exception {
        // ImageIO.read returns null for a file it cannot decode, and the size checks then fail
        // with NullPointerException.
        BufferedImage poster = ImageIO.read(new File(path));
        assertEquals(800, poster.getWidth());
        assertEquals(1180, poster.getHeight());
    }

    @Test
    public void dailyHotItemsLoadMoreOpenPictureShareThePosterAndCopyAComment() throws Exception {
        loginAs("13800000001");
        installShareTarget("com.tencent.mm");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup page = page(main, 0);
        RecyclerView list = page.findViewById(R.id.fragment_show_rv);
        // The first page of daily hot items holds 6 entries.
        assertEquals(6, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertTrue(texts(row).containsAll(Arrays.asList("小编1号", "今日爆款：办公室零食饼干，券后仅47.00元！", "分享赚¥3.76")));
        assertEquals("天猫", ((TextView) row.findViewById(R.id.item_show_tv_shop_type)).getText().toString());

        RecyclerView pictures = row.findViewById(R.id.item_show_rv);
        // Tapping a picture in the row opens it in an enlarged dialog.
        pictures.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog);

        // Share copies the row text first and then offers the chooser. The WeChat choice sends
        // four images: the poster in the first place, then the other pictures as server URLs.
        row.findViewById(R.id.item_show_ll_share).performClick();
        waitClock(() -> chooser() != null);
        assertEquals("今日爆款：办公室零食饼干，券后仅47.00元！", clip());
        chooser().findViewById(R.id.dialog_share_chooser_wx).performClick();
        List<Uri> images = sentImages(main, "com.tencent.mm");
        assertEquals(4, images.size());
        assertPoster(images.get(0).getPath());
        assertEquals(server.baseUrl() + "img/goods4.png", images.get(1).toString());

        // Copying the comment puts the token text on the clipboard and opens a dialog with the
        // paste prompt.
        row.findViewById(R.id.item_show_comment_cy).performClick();
        assertEquals("复制口令打开淘宝 ￥TKL0004￥", clip());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("去微信粘贴"));

        // The list is scrolled to its end so that the drag up acts as load more and not as a
        // scroll.
        list.scrollToPosition(5);
        waitFor(() -> !list.canScrollVertically(1));
        offline(true); // a load more that fails: the next one asks for the same page
        pull(page.findViewById(R.id.goods_pager_refreshLayout), -300);
        // The failed load is let settle while offline; the next drag must ask for the same page,
        // so the count reaches 7 and not more.
        quiet();
        offline(false);
        pull(page.findViewById(R.id.goods_pager_refreshLayout), -300);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        // Pulling down at the top refreshes, and the first page replaces the list, so the count
        // returns to 6.
        list.scrollToPosition(0);
        waitFor(() -> !list.canScrollVertically(-1));
        pull(page.findViewById(R.id.goods_pager_refreshLayout), 300);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void promotionMaterialsOpenPicturesAndShareTheImagesCopyingTheText() throws Exception {
        loginAs("13800000001");
        installShareTarget("com.tencent.mm");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup page = page(main, 1);
        RecyclerView list = page.findViewById(R.id.fragment_show_rv);
        View row = list.getChildAt(0);
        assertTrue(texts(row).toString(), texts(row).contains("推广素材第1期：邀请好友一起省钱"));
        ((RecyclerView) row.findViewById(R.id.item_show2_rv)).getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog);

        row.findViewById(R.id.item_show2_share).performClick();
        waitClock(() -> chooser() != null);
        assertEquals("推广素材第1期：邀请好友一起省钱", clip());
        // Sharing to Moments sends exactly the row's two pictures as server URLs, with no poster.
        chooser().findViewById(R.id.dialog_share_chooser_wx_circle).performClick();
        List<Uri> images = sentImages(main, "com.tencent.mm");
        assertEquals(Arrays.asList(Uri.parse(server.baseUrl() + "img/show1_a.png"), Uri.parse(server.baseUrl() + "img/show1_b.png")), images);

        // Five promotion rows at the end of the list; one failed load and one good load bring it
        // to 6.
        list.scrollToPosition(4);
        waitFor(() -> !list.canScrollVertically(1));
        offline(true); // a load more that fails: the next one asks for the same page
        pull(page.findViewById(R.id.goods_pager_refreshLayout), -300);
        quiet();
        offline(false);
        pull(page.findViewById(R.id.goods_pager_refreshLayout), -300);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void theShowTabMadeAgainKeepsItsTwoPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment show = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            show = f instanceof ShowFragment ? f : show;
        }
        // Detaching destroys the fragment's view and attaching builds it again, so the pager
        // adapter must be rebuilt with both pages.
        main.getFragmentManager().beginTransaction().detach(show).commitNow();
        main.getFragmentManager().beginTransaction().attach(show).commitNow();
        assertEquals(2, ((ViewPager) show.getView().findViewById(R.id.fragment_show_vp)).getAdapter().getCount());
    }

    @Test
    public void sharingAHotItemLoggedOutOpensTheLoginAndUnauthorisedTheTaobaoAuthorisation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = page(main, 0).findViewById(R.id.fragment_show_rv);
        // Logged out, share opens the login screen with index 3, the same child index page()
        // clicks for this tab.
        list.getChildAt(1).findViewById(R.id.item_show_ll_share).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("index", 0));

        // the rows the server gave carry tb_auth 0: a logged-in share goes to the authorisation page
        SpUtil.put(main, "is_login", true);
        // Only the login flag is set; the rows already loaded keep tb_auth 0, so the share goes to
        // the authorisation page.
        list.getChildAt(1).findViewById(R.id.item_show_ll_share).performClick();
        Intent auth = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/auth", auth.getStringExtra("url"));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRowReusedForAnItemWithoutPicturesShowsNoneAndItsShareSaysSo() {
        Gson gson = new Gson();
        // The adapter is built directly with two items: one with a picture and one without any
        // picture list.
        ShowAdapter adapter = new ShowAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                gson.fromJson("{\"pic\":[\"" + server.baseUrl() + "img/show1_a.png\"],\"shop_type\":\"B\"}", DayItemBean.DataBean.class),
                gson.fromJson("{\"shop_type\":\"B\"}", DayItemBean.DataBean.class)));
        // A dynamic proxy implements the listener with methods that do nothing and return null.
        adapter.setActionListener((ShowAdapter.ShowActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ShowAdapter.ShowActionListener.class}, (proxy, method, args) -> null));
        // One holder is bound first to the item with a picture and then to the one without, as
        // recycling would do. The second binding must clear the picture list, and share must then
        // report that there is nothing to share.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1);
        ((RecyclerView.Adapter) adapter).bindViewHolder(row, 1);
        ((RecyclerView.Adapter) adapter).bindViewHolder(row, 2);
        assertNull(((RecyclerView) row.itemView.findViewById(R.id.item_show_rv)).getAdapter());
        row.itemView.findViewById(R.id.item_show_ll_share).performClick();
        assertEquals("没有可以分享的图片", ShadowToast.getTextOfLatestToast());
    }
}

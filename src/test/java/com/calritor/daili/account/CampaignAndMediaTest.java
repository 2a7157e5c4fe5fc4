/*
 * Covers the red-packet campaign page and three screens with little logic. In the campaign test, a
 * guest sees the server's ticker text and title, the rule and invite buttons open WebActivity, and
 * both the share and info buttons send the guest to login. After a login and a "login" event on
 * AppBus, share opens RedPacketShareDialog and info opens its own screen. The media test checks
 * that VideoActivity passes its URL to a started VideoView, that ShowPhotoActivity's three
 * indicator titles switch its pager, and that DialogActivity shows its text.
 */
package com.calritor.daili.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.calritor.daili.R;
import com.calritor.daili.activity.DialogActivity;
import com.calritor.daili.activity.LoginActivity;
import com.calritor.daili.activity.RedPacketInfoActivity;
import com.calritor.daili.activity.ShowPhotoActivity;
import com.calritor.daili.activity.TestsActivity;
import com.calritor.daili.activity.VideoActivity;
import com.calritor.daili.activity.WebActivity;
import com.calritor.daili.helper.AppBus;
import com.calritor.daili.view.RedPacketShareDialog;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

public class CampaignAndMediaTest extends AccountTestCase {

    @Test
    public void redPacketPageShowsTheTickerAndItsPagesAndGatesSharingOnLogin() throws Exception {
        TestsActivity page = open(TestsActivity.class, intent(TestsActivity.class).putExtra("title", "红包活动"));
        View root = page.getWindow().getDecorView();
        // The ticker text arrives in a server reply, so the test waits for it before checking the
        // static title.
        waitFor(() -> texts(root).contains("王**刚刚领取了5元红包"));
        assertTrue(texts(root).contains("红包活动"));
        click(page, R.id.activity_tests_tv_rule);
        Intent rule = next(page, WebActivity.class);
        assertEquals("活动规则", rule.getStringExtra("title"));
        assertTrue(rule.getStringExtra("url").startsWith(server.baseUrl() + "h5/"));
        click(page, R.id.activity_tests_iv_strategy);
        assertEquals("邀请有礼", next(page, WebActivity.class).getStringExtra("title"));
        click(page, R.id.activity_tests);
        next(page, LoginActivity.class);
        click(page, R.id.activity_tests_red_packet_info);
        next(page, LoginActivity.class);

        // loginAs stores a session, but the page is already open; posting the login event on
        // AppBus is what comes before the share tap opening the dialog instead of the login
        // screen.
        loginAs("13800000001");
        AppBus.getInstance().post("login");
        click(page, R.id.activity_tests);
        // The dialog appears only after a reply, so the test polls the latest dialog rather than
        // checking it right after the click.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketShareDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享领现金红包"));
        click(page, R.id.activity_tests_red_packet_info);
        next(page, RedPacketInfoActivity.class);
    }

    /** The tab titles (drawn views, not TextViews) under a view. */
    static void titles(View v, List<View> out) {
        // The walk goes depth first in child order, so the titles are collected left to right and
        // index 2 is the third tab.
        if (v instanceof ClipPagerTitleView) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                titles(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void videoPlaysTheGivenUrlAndTheUnstartedScreensOpen() {
        String url = server.baseUrl() + "video/1.mp4";
        VideoActivity video = open(VideoActivity.class, intent(VideoActivity.class).putExtra("video_url", url));
        // The player puts its VideoView as the first child of the play container, so the test
        // reaches it by position.
        VideoView view = (VideoView) ((ViewGroup) video.findViewById(R.id.exo_play_context_id)).getChildAt(0);
        assertEquals(url, shadowOf(view).getVideoURIString());
        // The START state means start() was called on the view as well as getting the URL.
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());

        ShowPhotoActivity photos = open(ShowPhotoActivity.class, intent(ShowPhotoActivity.class));
        List<View> tabs = new ArrayList<>();
        titles(photos.findViewById(R.id.activity_show_photo_magic_indicator), tabs);
        assertEquals(3, tabs.size());
        ViewPager pager = photos.findViewById(R.id.activity_show_photo_vp);
        assertEquals(3, pager.getAdapter().getCount());
        // Tapping the third title must move the pager to page 2 and show that page's text.
        click(tabs.get(2));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(texts(pager).contains("测试2"));

        DialogActivity dialog = open(DialogActivity.class, intent(DialogActivity.class));
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("注册成功"));
    }
}

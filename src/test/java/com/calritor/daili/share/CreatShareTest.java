/*
 * Exercises the share-creation screen for three sources of goods: a Taobao item as the goods
 * detail sends it, a Pinduoduo item, and a coupon reply as the browser path sends it. Each test
 * builds the screen straight from an Intent carrying the extras those callers set. It then checks
 * the prices, share text and QR code shown, and drives copy, the rule dialog, the enlarged
 * picture, poster making and sharing. Helpers shared from ShowTabTest read the clipboard, register
 * a share target, collect the sent images and check the poster size. Native graphics mode lets the
 * poster bitmap really be drawn and read back.
 */
package com.calritor.daili.share;

import static com.calritor.daili.share.ShowTabTest.assertPoster;
import static com.calritor.daili.share.ShowTabTest.clip;
import static com.calritor.daili.share.ShowTabTest.installShareTarget;
import static com.calritor.daili.share.ShowTabTest.sentImages;
import static com.calritor.daili.share.ShowTabTest.waitClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritor.daili.AppTestCase;
import com.calritor.daili.R;
import com.calritor.daili.activity.CreatShareActivity;
import com.calritor.daili.bean.CommonGoodsBean;
import com.calritor.daili.bean.CouponInfoBean;
import com.calritor.daili.bean.PddCommonGoodsBean;
import com.calritor.daili.util.SpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calritor.daili.common.ShareSupportHelper;
import com.calritor.daili.view.ConfirmDialog2;
import com.calritor.daili.view.ImageDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatShareTest extends AppTestCase {

    /**
     * Path stem of the goods picture on the test server; the "_b" and "_c" variants make up the
     * three-picture gallery passed in "pic".
     */
    static final String IMG = "img/goods1";

    @Test
    public void taobaoGoodsPreviewCopyRuleEnlargeChooseAndShareToEachPlatform() throws Exception {
        loginAs("13800000001");
        // Registers a resolver for the package so that a multi-image send to it can be started and
        // captured later in the test.
        installShareTarget("com.tencent.mm");
        String base = server.baseUrl();
        // as the goods detail sends it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatShareActivity.class)
                .putExtra("data", new CommonGoodsBean.DataBean(1L, "610000000001", "22.50", "27.50", base + IMG + ".png",
                        "夏季雪纺连衣裙女", 1200, 5, "B", "", 1.8F))
                .putExtra("num_iid", "610000000001").putExtra("commission", 1.8F).putExtra("type", "T")
                .putExtra("pic", new String[]{base + IMG + ".png", base + IMG + "_b.png", base + IMG + "_c.png"});
        // setup() runs create, start and resume, so the views are laid out and loading has begun
        // before the first check.
        CreatShareActivity a = Robolectric.buildActivity(CreatShareActivity.class, intent).setup().get();
        TextView text = a.findViewById(R.id.activity_creat_share_tv_text);
        // The share text arrives in a server reply; the token marker appearing in it shows that
        // the reply has been applied.
        waitFor(() -> text.getText().toString().contains("￥TKL0001￥"));
        List<String> shown = texts(a.getWindow().getDecorView());
        // Shown prices drop trailing zeros: 22.50 becomes 22.5 and 27.50 becomes 27.5, and the
        // coupon shown is the extra's 5, which equals 27.5 - 22.5.
        assertTrue(shown.toString(), shown.containsAll(List.of("券 ¥5", "22.5", "天猫价 ¥27.5", "奖励佣金预估:¥1.8")));
        assertNotNull(((ImageView) a.findViewById(R.id.activity_creat_share_codes)).getDrawable());

        // Copy puts the share text on the clipboard without its surrounding whitespace, which is
        // why the comparison trims the view's text.
        a.findViewById(R.id.activity_creat_share_copy).performClick();
        assertEquals(text.getText().toString().trim(), clip());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.activity_activity_creat_share_rule).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
        // The second picture opens an enlarged dialog; the reference is kept so the poster step
        // can tell a new dialog from this one.
        a.findViewById(R.id.activity_creat_share_iv_2).performClick();
        Dialog enlarged = ShadowDialog.getLatestDialog();
        assertTrue(enlarged instanceof ImageDialog);
        // The poster button ends in a new picture dialog once its result is delivered after a
        // delay, hence waitClock; the poster file at the helper's path must be 800x1180.
        a.findViewById(R.id.activity_creat_share_ll).performClick();
        waitClock(() -> ShadowDialog.getLatestDialog() != enlarged);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog);
        assertPoster(ShareSupportHelper.getShareImagePath(a));

        // With no picture ticked, the share button only shows a toast asking for a picture.
        CheckBox first = a.findViewById(R.id.item_creat_share_cb_1);
        first.setChecked(false);
        a.findViewById(R.id.activity_creat_share_share).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        // one picture: the poster file to QQ through the Umeng share
        first.setChecked(true);
        // With one picture ticked the QQ rows stay visible, and sharing sends the poster file
        // through ShareAction.
        a.findViewById(R.id.activity_creat_share_share).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_creat_share_ll_qq_friends).getVisibility());
        // The last share is compared by reference, so the wait ends only when a new share has been
        // recorded.
        ShareAction before = ShareAction.getLastShared();
        a.findViewById(R.id.activity_creat_share_ll_qq_friend).performClick();
        waitClock(() -> ShareAction.getLastShared() != before);
        assertEquals(SHARE_MEDIA.QQ, ShareAction.getLastShared().getPlatform());
        assertPoster(ShareAction.getLastShared().getMedia().asFileImage().getPath());

        // two pictures: the poster and the second picture to WeChat Moments
        ((CheckBox) a.findViewById(R.id.item_creat_share_cb_2)).setChecked(true);
        // With two pictures ticked the QQ row is hidden and the send goes out as a multi-image
        // intent. The poster takes the first picture's place and the second picture goes as its
        // server URL.
        a.findViewById(R.id.activity_creat_share_share).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.activity_creat_share_ll_qq_friends).getVisibility());
        a.findViewById(R.id.activity_creat_share_ll_wx_friends).performClick();
        waitClock(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        List<Uri> images = sentImages(a, "com.tencent.mm");
        assertEquals(2, images.size());
        assertPoster(images.get(0).getPath());
        assertEquals(base + IMG + "_b.png", images.get(1).toString());
    }

    @Test
    public void pinduoduoAndBrowserGoodsShowTheirOwnPricesTextAndQr() throws Exception {
        loginAs("13800000001");
        String base = server.baseUrl();
        // as the goods detail sends Pinduoduo goods
        Intent pdd = new Intent(RuntimeEnvironment.getApplication(), CreatShareActivity.class)
                .putExtra("data", new PddCommonGoodsBean.DataBean(9000001L, "家用收纳箱大号", base + "img/pdd1.png", 3, 14.5F, 11.5F, 3000, 1.15F, ""))
                .putExtra("commission", 1.15F).putExtra("type", "P").putExtra("text", "拼团价11.5").putExtra("url", base + "h5/pdd")
                .putExtra("pic", new String[]{base + "img/pdd1.png"});
        // A "P" goods with original price 14.5 and coupon 3 is expected to show 11.5, the "text"
        // extra as given, the platform label and a QR drawable.
        CreatShareActivity a = Robolectric.buildActivity(CreatShareActivity.class, pdd).setup().get();
        List<String> shown = texts(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("拼团价11.5", "券 ¥3", "11.5", "原价 ¥14.5", "拼多多", "奖励佣金预估:¥1.15")));
        assertNotNull(((ImageView) a.findViewById(R.id.activity_creat_share_codes)).getDrawable());
        assertEquals("家用收纳箱大号", ((TextView) a.findViewById(R.id.activity_creat_share_titles)).getText().toString().trim());
        // a poster file that cannot be written is reported as not made
        File poster = new File(ShareSupportHelper.getShareImagePath(a));
        // A directory with the poster's name makes writing the file fail, and the screen must
        // report this with a toast. The directory is deleted afterwards so later runs can write
        // the poster again.
        poster.delete();
        assertTrue(poster.mkdirs());
        a.findViewById(R.id.activity_creat_share_ll).performClick();
        waitClock(() -> "高清图生成失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(poster.delete());

        // as the browser sends the coupon reply of the page's goods
        String token = (String) SpUtil.get(RuntimeEnvironment.getApplication(), "token", "");
        // The coupon reply is fetched as the browser path would fetch it and parsed into the bean
        // the screen takes; the empty type selects that path.
        String reply = post("api/shareText", "token=" + token + "&detail_url=" + base + "item.htm?id=610000000003");
        CouponInfoBean coupon = new Gson().fromJson(reply, CouponInfoBean.class);
        Intent web = new Intent(RuntimeEnvironment.getApplication(), CreatShareActivity.class)
                .putExtra("data", coupon).putExtra("type", "");
        CreatShareActivity b = Robolectric.buildActivity(CreatShareActivity.class, web).setup().get();
        shown = texts(b.getWindow().getDecorView());
        // The tag price of 42.5 less the coupon of 10 gives the 32.5 shown.
        assertTrue(shown.toString(), shown.containsAll(List.of("券 ¥10", "32.5", "淘宝价 ¥42.5")));
        assertTrue(((TextView) b.findViewById(R.id.activity_creat_share_tv_text)).getText().toString().contains("￥TKL0003￥"));

        // a coupon without pictures opens with none
        JsonObject bare = JsonParser.parseString(reply).getAsJsonObject();
        // Removing pic_list from the raw JSON gives a bean with no picture list, and the screen
        // must still open and show the coupon.
        bare.getAsJsonObject("data").remove("pic_list");
        CreatShareActivity c = Robolectric.buildActivity(CreatShareActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CreatShareActivity.class).putExtra("data", new Gson().fromJson(bare, CouponInfoBean.class)).putExtra("type", "")).setup().get();
        assertTrue(texts(c.getWindow().getDecorView()).contains("券 ¥10"));
    }
}

/*
 * Checks the invite poster screen, which loads its cards into a pager and draws the current card
 * as a poster bitmap. The poster is shared to four platforms through ShareAction and saved to
 * external storage. Redrawing is detected by comparing the bitmap's centre pixel before and after
 * a swipe.
 */
package com.calritor.daili.share;

import static com.calritor.daili.share.ShowTabTest.waitClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritor.daili.AppTestCase;
import com.calritor.daili.R;
import com.calritor.daili.activity.DetailShareActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailShareTest extends AppTestCase {

    /**
     * Returns the middle pixel of the shown bitmap as a cheap fingerprint of which card is drawn.
     * It throws ClassCastException unless the drawable is a BitmapDrawable, so callers wait for
     * that first.
     */
    static int centre(ImageView v) {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void invitePosterSwipesSharesToEachPlatformAndSaves() throws Exception {
        loginAs("13800000001");
        DetailShareActivity a = Robolectric.buildActivity(DetailShareActivity.class).setup().get();
        ViewPager cards = a.findViewById(R.id.viewPager);
        ImageView poster = a.findViewById(R.id.activity_share_iv);
        // Both the card adapter and the drawn bitmap arrive after loading; waitClock moves the
        // clock so delayed results get delivered.
        waitClock(() -> cards.getAdapter() != null && poster.getDrawable() instanceof BitmapDrawable);
        assertEquals(3, cards.getAdapter().getCount());
        assertEquals("邀请ID:1", ((TextView) a.findViewById(R.id.activity_share_userid)).getText().toString());
        assertNotNull(((ImageView) a.findViewById(R.id.activity_share_code)).getDrawable());
        int first = centre(poster);
        // Moving to the second card must redraw the poster, which shows up as a different centre
        // pixel.
        cards.setCurrentItem(1);
        waitClock(() -> poster.getDrawable() != null && centre(poster) != first);

        // The two arrays are paired by index: each button must record a share to the platform at
        // the same position, with a non-empty poster file.
        int[] buttons = {R.id.activity_share_ll_wx_friend, R.id.activity_share_ll_wx_friends,
                R.id.activity_share_ll_qq_friend, R.id.activity_share_ll_qq_friends};
        SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        for (int i = 0; i < 4; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(platforms[i], ShareAction.getLastShared().getPlatform());
            assertTrue(ShareAction.getLastShared().getMedia().asFileImage().length() > 0);
        }

        a.findViewById(R.id.activity_share_ll_save_img).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Only files with the prefix are counted, so exactly one saved poster is expected.
        File[] saved = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.startsWith("share_ssk_"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }
}

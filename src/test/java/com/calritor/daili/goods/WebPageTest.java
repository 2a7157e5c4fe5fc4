/*
 * Opens the web screen and the coupon screen with the same url, title and type extras, and checks
 * four things for each. Each must load the url with JavaScript on and show the title. Back must go
 * back in the page history while the page can go back, and the close control must finish the
 * screen.
 */
package com.calritor.daili.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calritor.daili.AppTestCase;
import com.calritor.daili.R;
import com.calritor.daili.activity.CouponActivity;
import com.calritor.daili.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebPageTest extends AppTestCase {

    @Test
    public void webAndCouponPagesShowTheUrlAndTitleTheyAreGiven() {
        // The loop type proves CouponActivity extends WebActivity, so both run the same checks,
        // and each pass builds a fresh activity from its own intent.
        for (Class<? extends WebActivity> c : java.util.List.of(WebActivity.class, CouponActivity.class)) {
            String url = server.baseUrl() + "h5/coupon?num_iid=610000000001";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), c)
                    .putExtra("url", url).putExtra("title", "领券购买").putExtra("type", "T");
            WebActivity a = Robolectric.buildActivity(c, intent).setup().get();
            WebView web = a.findViewById(R.id.activity_web_wv);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
            assertEquals("领券购买", ((TextView) a.findViewById(R.id.activity_web_title)).getText().toString());

            shadowOf(web).setCanGoBack(true); // a link was followed: back returns to the page
            a.onBackPressed();
            // A single goBack call shows that back was taken by the page history instead of
            // closing the screen.
            assertEquals(1, shadowOf(web).getGoBackInvocations());
            a.findViewById(R.id.activity_web_finish).performClick();
            assertTrue(a.isFinishing());
        }
    }
}

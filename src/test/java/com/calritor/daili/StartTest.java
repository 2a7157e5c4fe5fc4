/*
 * Drives a cold start from the splash screen to a filled main screen. With storage permissions
 * granted, the splash screen fetches the config from the test server and stores its hosts in
 * UrlBuilder. After a two-second countdown it starts MainActivity and finishes. The main screen is
 * built from that intent and its five-tab bar is checked. Once text from the server appears, the
 * window is laid out at 480 by 800, drawn into a PNG file, and its texts are printed.
 */
package com.calritor.daili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import com.calritor.daili.activity.MainActivity;
import com.calritor.daili.activity.SplashActivity;
import com.calritor.daili.api.UrlBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {

    @Test
    public void splashStoresTheConfigThenMainShowsFiveTabsFilledFromTheServer() throws Exception {
        // Granting both storage permissions before launch takes the splash screen past its
        // permission prompt, so its normal start path runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing apiHost first means the wait below can only end once this splash screen has
        // stored the host again; a value left by an earlier test cannot end it.
        UrlBuilder.apiHost = null;
        ActivityController<SplashActivity> start = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = start.get();
        waitFor(() -> UrlBuilder.apiHost != null);
        assertEquals(server.baseUrl(), UrlBuilder.apiHost);
        assertEquals(server.baseUrl(), UrlBuilder.payHost);

        // Moving the main looper's clock two seconds ahead lets the splash countdown run out, so
        // the splash screen starts the next screen and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The splash screen stops only after the main screen is up, as on a device; the foreground
        // flag must still be set after that stop.
        start.pause().stop();
        assertTrue("the main screen keeps the app in the foreground", MyApplication.isForeground);
        RadioGroup tabs = main.findViewById(R.id.activity_main_rgs);
        assertEquals(5, tabs.getChildCount());
        View root = main.getWindow().getDecorView();
        // This category text comes from a server reply, so seeing it shows the home tab has been
        // filled before the screenshot.
        waitFor(() -> texts(root).contains("女装"));

        // The README's start command: a screenshot of the main screen and the texts it shows.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // The window has no real size in the test, so it is measured and laid out by hand to
        // exactly 480 by 800; without that, draw would paint an empty bitmap.
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, so the PNG lands under target when the
        // tests run from the project root.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("main screen shows: " + texts(root));
    }
}

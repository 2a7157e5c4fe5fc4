/*
 * Tests the splash screen's permission and config paths and MainActivity's tab handling. If
 * storage access is denied, the splash screen shows a toast and a PermissionDialog, and the
 * dialog's button opens the app's settings and kills the process. If access is granted, it goes on
 * to MainActivity. A config request that fails after the countdown has already opened the main
 * screen must not open it again. The main screen shows the fragment for the requested tab,
 * switches fragments on each tab tap, and leaves only on a second back press inside the exit
 * interval.
 */
package com.calritor.daili.account;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.calritor.daili.R;
import com.calritor.daili.activity.MainActivity;
import com.calritor.daili.activity.SplashActivity;
import com.calritor.daili.fragment.main.BrandFragment;
import com.calritor.daili.fragment.main.HomeFragment;
import com.calritor.daili.fragment.main.MineFragment;
import com.calritor.daili.fragment.main.ShowFragment;
import com.calritor.daili.fragment.main.TmallFragment;
import com.calritor.daili.view.PermissionDialog;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MainScreenTest extends AccountTestCase {
    /**
     * The order follows the tab bar's children and the index extra, so FRAGMENTS[i] is the
     * fragment tab i must show.
     */
    private static final Class<?>[] FRAGMENTS = {HomeFragment.class, BrandFragment.class, TmallFragment.class,
            ShowFragment.class, MineFragment.class};

    /**
     * Collects the classes of the fragments that are visible now; each tab check expects exactly
     * one.
     */
    private static List<Class<?>> shown(MainActivity main) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown.add(f.getClass());
            }
        }
        return shown;
    }

    @Test
    public void refusedStoragePermissionShowsThePermissionDialogWhichOpensTheAppSettings() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The permissions the splash screen really asked for are reused, so the result arrays line
        // up with the request.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        splash.onRequestPermissionsResult(SplashActivity.PERMISSION_REQUEST_CODE, asked,
                new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals("SD卡状态异常，部分功能暂时无法开启", toast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog && dialog.isShowing());
        click(dialog.findViewById(R.id.dialog_permission_button));
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.calritor.daili", settings.getDataString());
        // ShadowProcess records the kill instead of ending the test run, so the test can assert
        // that it happened.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // granted at the prompt: straight on to the main screen
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onRequestPermissionsResult(SplashActivity.PERMISSION_REQUEST_CODE, asked,
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aConfigRequestFailingAfterTheCountdownOpenedTheMainScreenOpensNoSecondOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // release is counted down only after the countdown has opened the main screen and the
        // calls are cancelled, so the config request can only fail late.
        CountDownLatch release = holdReplies();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(splash, MainActivity.class);
        // Cancelling every OkHttp call makes the held config request end in failure, which drives
        // the splash screen's error path.
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        release.countDown();
        quiet();
        // null means the failed request started no second MainActivity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theMainScreenOpensOnTheTabItIsAskedFor() {
        // Math.max maps the out-of-range -1 to 0, so that case expects HomeFragment; for example
        // tab 2 expects TmallFragment and tab 4 MineFragment.
        for (int tab : new int[]{2, 4, -1}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)
                    .putExtra("index", tab)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(FRAGMENTS[Math.max(tab, 0)]), shown(main));
        }
    }

    @Test
    public void tabsShowTheirFragmentAndBackTwiceWithinTheIntervalLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RadioGroup tabs = main.findViewById(R.id.activity_main_rgs);
        // The sequence goes back to Mine and Home, so switching back to a fragment shown before is
        // checked too.
        for (int tab : new int[]{0, 4, 1, 2, 3, 4, 0}) {
            click(tabs.getChildAt(tab));
            assertEquals(List.of(FRAGMENTS[tab]), shown(main));
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        // After 1600 ms the first press has expired, so the next press only starts a new interval;
        // the third press falls inside it and finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}

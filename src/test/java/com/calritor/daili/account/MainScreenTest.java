package com.calritor.daili.account;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MainScreenTest extends AccountTestCase {

    @Test
    public void refusedStoragePermissionShowsThePermissionDialogWhichOpensTheAppSettings() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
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
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // granted at the prompt: straight on to the main screen
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onRequestPermissionsResult(SplashActivity.PERMISSION_REQUEST_CODE, asked,
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabsShowTheirFragmentAndBackTwiceWithinTheIntervalLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RadioGroup tabs = main.findViewById(R.id.activity_main_rgs);
        Class<?>[] fragments = {HomeFragment.class, BrandFragment.class, TmallFragment.class, ShowFragment.class,
                MineFragment.class};
        for (int tab : new int[]{0, 4, 1, 2, 3, 4, 0}) {
            click(tabs.getChildAt(tab));
            List<Class<?>> shown = new ArrayList<>();
            for (Fragment f : main.getFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    shown.add(f.getClass());
                }
            }
            assertEquals(List.of(fragments[tab]), shown);
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}

/*
 * Gives the account tests the steps a user takes. Each helper opens an activity through setup,
 * taps a view and then runs the main-thread work that was posted, types text, or reads back the
 * latest toast, a stored preference, the next started screen, or the code of a direct server call.
 * The app field is set again before each test, and intent and sp use it. smsCode sends standard
 * output to a buffer while an action runs, so it can read the verification code the server logs.
 */
package com.calritor.daili.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calritor.daili.AppTestCase;
import com.calritor.daili.util.SpUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Small steps of a user on the account screens. */
abstract class AccountTestCase extends AppTestCase {
    /**
     * The field is static so the static helpers can use it; it holds the Robolectric application
     * for the current test.
     */
    static Context app;

    @Before
    public void setApp() {
        app = RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent intent(Class<?> c) {
        return new Intent(app, c);
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(View v) {
        // Idling the main looper runs the work the click posted, so a test can check toasts,
        // started screens or visibility right after the call.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Object sp(String key) {
        // A key that is not stored reads as the empty string; the tests compare against that after
        // a logout or a refused login.
        return SpUtil.get(app, key, "");
    }

    /** The next screen the activity started, checked to be of the given class. */
    static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The code of the server's reply to a direct call. */
    static int code(String path, String form) {
        try {
            // Failures from post or from parsing are rethrown unchecked, so code can be used
            // inside assertions and lambdas without a throws clause.
            return com.calritor.daili.helper.JsonParser.getCode(post(path, form));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs an action that has the server issue an SMS code, and reads the code from its log. */
    static String smsCode(String phone, Runnable action) {
        // The real stream is kept here so the finally block can put it back even if the action or
        // the wait throws; otherwise later output would still go to the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Auto-flush pushes each printed line into the buffer at once, so the polling wait sees
        // the log line as soon as the server writes it.
        System.setOut(new PrintStream(log, true));
        try {
            action.run();
            waitFor(() -> log.toString().contains("[SMS] to " + phone));
        } finally {
            System.setOut(out);
        }
        // For example, the log line "to 13900000009: verification code 482913" gives "482913". The
        // phone is a run of digits, so it needs no escaping inside the pattern.
        Matcher m = Pattern.compile("to " + phone + ": verification code (\\d+)").matcher(log.toString());
        m.find();
        return m.group(1);
    }
}

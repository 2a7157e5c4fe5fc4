package com.calritor.daili;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritor.daili.helper.AppBus;
import com.calritor.daili.helper.JsonParser;
import com.calritor.daili.util.SpUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.Dispatcher;

/**
 * Shared set-up: the backend replacement runs in-process on a free port that the app's backend
 * address setting (daili.api) points at; Picasso's singleton, which MyApplication sets for each
 * test, and the bus are cleared after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static BackendServer server;
    /** Set when a test changed the server's tables: they are read again from the data file after it. */
    private static boolean tablesChanged;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("daili.api", server.baseUrl());
        }
    }

    /** Starts the server again on its port with the data file's state. */
    protected static void resetServer() {
        int port = server.port();
        server.stop();
        server = BackendServer.start(port);
    }

    /** Picasso's singleton, a fresh bus (screens of a test stay subscribed to the old one) and changed tables. */
    @After
    public void clearSingletons() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Field bus = AppBus.class.getDeclaredField("instance");
        bus.setAccessible(true);
        bus.set(null, null);
        if (tablesChanged) {
            tablesChanged = false;
            resetServer();
        }
    }

    private static Object api() throws ReflectiveOperationException {
        Field api = BackendServer.class.getDeclaredField("api");
        api.setAccessible(true);
        return api.get(server);
    }

    /** The server's live table of the data file, for a test that needs more rows than it seeds. */
    protected static JsonArray table(String name) throws Exception {
        tablesChanged = true;
        Field db = api().getClass().getDeclaredField("db");
        db.setAccessible(true);
        return ((JsonObject) db.get(api())).getAsJsonArray(name);
    }

    /** Holds every reply of the server (it answers one call at a time) until the latch is counted down. */
    protected static CountDownLatch holdReplies() throws Exception {
        Object api = api();
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (api) {
                held.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        held.await();
        return release;
    }

    /** Points the app's backend setting at a closed port, so that its next calls fail as on a lost network. */
    protected static void offline(boolean off) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (!off) {
            SpUtil.remove(app, "url");
            return;
        }
        try (ServerSocket closed = new ServerSocket(0)) {
            SpUtil.put(app, "url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
    }

    /**
     * Logs in through the server as the app does after a password login: token, user_info and
     * is_login in the preferences (password 123456, as the data file seeds).
     */
    protected static void loginAs(String phone) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String token = JsonParser.getDataString(post("api/login", "phone=" + phone + "&password=123456"), "token");
        SpUtil.put(app, "token", token);
        SpUtil.put(app, "user_info", post("api/userInfo", "token=" + token));
        SpUtil.put(app, "is_login", true);
    }

    /** A form POST to the server, as the app's requests are; returns the reply's body. */
    protected static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Every text shown under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Runs the main looper until the condition holds: replies arrive on OkGo's worker threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no API call is in flight and runs their replies: a late one can overwrite a screen. */
    protected static void quiet() {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
    }
}

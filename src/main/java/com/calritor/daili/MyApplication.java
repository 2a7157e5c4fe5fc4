/*
 * Sets up process-wide services at start: onCreate stores the API and pay hosts in preferences,
 * configures analytics, sharing, crash reporting and upgrades, builds one OkHttpClient for both
 * OkGo and Picasso, opens the greenDAO database and starts push. A lifecycle callback counts
 * started activities other than SplashActivity and writes is_show 1 or 0 as that count moves
 * between 0 and 1. Other code reaches this state through instance, getDaoSession, getDatabase and
 * getCache.
 */
package com.calritor.daili;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.calritor.daili.activity.SplashActivity;
import com.calritor.daili.api.UrlBuilder;
import com.calritor.daili.gen.DaoMaster;
import com.calritor.daili.gen.DaoSession;
import com.calritor.daili.helper.WeChatConfig;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.AppInitializer;
import com.calritor.daili.util.CacheNameGenerator;
import com.calritor.daili.util.ChannelUtil;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.SessionTracker;
import com.calritor.daili.util.SpUtil;
import com.danikula.videocache.HttpProxyCacheServer;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.model.HttpParams;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class MyApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate after initOkGo, so getInstance returns null until then.
     */
    public static MyApplication instance;
    private DaoMaster.DevOpenHelper devOpenHelper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase database;
    private OkGo okGo;
    private ApiClient apiClient;
    /**
     * Started activities other than SplashActivity: raised on each start, lowered on each stop.
     */
    private int activityCount;
    /**
     * Any start sets it true, splash included; each stop recomputes it from activityCount.
     */
    public static boolean isForeground = false;
    /**
     * Stays null until getCache builds it on first use.
     */
    private HttpProxyCacheServer cache;
    /**
     * Nothing in this class changes it, so onCreate passes the release WeChat pair to
     * PlatformConfig and false to Bugly.init.
     */
    public boolean debug = false;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files before onCreate runs code that may live in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Written on every launch, so values stored earlier under these keys are replaced by the
        // current constants.
        SpUtil.put(this, "url", UrlBuilder.BASE_URL);
        SpUtil.put(this, "pay_host", UrlBuilder.PAY_HOST);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        apiClient = ApiClient.of(this);
        UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(false);
        MobclickAgent.setScenarioType(MyApplication.this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(true);
        PlatformConfig.setWeixin(debug ? WeChatConfig.debugAppId : WeChatConfig.appId, debug ? WeChatConfig.debugAppSecret : WeChatConfig.appSecret);
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // These Beta fields are set before Bugly.init, which reads them, so the upgrade check runs
        // at start with the custom dialog layout.
        Beta.autoInit = true;
        Beta.autoCheckUpgrade = true;
        Beta.upgradeDialogLayoutId = R.layout.dialog_up_date;
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", debug);
        // Runs before instance is set and before the database opens, so getInstance and
        // getDaoSession still return null while it runs.
        initOkGo();
        instance = this;
        initGreenDao();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                isForeground = true;
                // Splash is left out of the count: in a launch through splash to the main screen,
                // only the main screen counts, and stopping splash changes nothing.
                if (activity.getClass().equals(SplashActivity.class)) {
                } else {
                    activityCount++;
                    Log.e("onActivityStarted", activityCount + "");
                    // Only the step from 0 to 1 marks the app as foreground: starting A (1), then
                    // B (2), then stopping A (1) records it once.
                    if (activityCount == 1) {
                        SpUtil.put(MyApplication.this, "is_show", 1);
                        Logger.log("前台");
                        SessionTracker.track(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity.getClass().equals(SplashActivity.class)) {
                } else {
                    activityCount--;
                    Log.i("onActivityStopped", activityCount + "");
                    // is_show becomes 0 only when the last counted activity stops.
                    if (activityCount == 0) {
                        SpUtil.put(MyApplication.this, "is_show", 0);
                        Logger.log("后台");
                    }
                }
                // Another activity of the app that has already started keeps it in the foreground.
                isForeground = activityCount > 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        AppInitializer.init(this);
    }

    //递归删除文件
    private boolean deleteRecursive(File dir) {

        // Deletes depth first, because deleting a directory fails while it still has entries. The
        // first child that fails ends the walk with false and leaves the rest in place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Opens or creates sport-db and builds one session on the writable connection. greenDAO's
     * DevOpenHelper drops and recreates every table when the schema version rises, so stored rows
     * are lost on such an upgrade.
     */
    private void initGreenDao() {
        devOpenHelper = new DaoMaster.DevOpenHelper(this, "sport-db", null);
        database = devOpenHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Every OkGo request carries version, channel and from=1. Cookies persist in a database store,
     * so they outlive restarts.
     */
    private void initOkGo() {
        HttpParams params = new HttpParams();
        params.put("version", ChannelUtil.getVersion(this));
        params.put("channel", ChannelUtil.getChannel(this));
        params.put("from", "1");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);

        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));

        //仅使用HTTP/1.1
        OkHttpClient okHttpClient = builder.protocols(Collections.singletonList(Protocol.HTTP_1_1)).
                build();
        // Under the global NO_CACHE mode, the never-expire cache time only matters to requests
        // that pick another mode. A failed request is retried up to 3 times.
        OkGo.getInstance().init(this)                                //全局初始化
                .setOkHttpClient(okHttpClient)               //全局自定义OkHttpClient
                .setCacheMode(CacheMode.NO_CACHE)                    //全局缓存模式
                .setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE)        //全局缓存过期时间，永不过期
                .setRetryCount(3)                                    //全局超时重试次数
                .addCommonParams(params);
        // Picasso gets the same client, so images share its cookies, timeouts and HTTP/1.1-only
        // setting.
        initPicasso(okHttpClient);
    }

    // 使用传入的OkHttpClient初始化全局Picasso
    public void initPicasso(OkHttpClient okHttpClient) {
        Picasso.Builder builder = new Picasso.Builder(this);
        builder.downloader(new OkHttp3Downloader(okHttpClient));
        builder.executor(Executors.newFixedThreadPool(5));
        Picasso.setSingletonInstance(builder.build());
    }


    /**
     * The cast needs the application context to be a MyApplication. The first call builds the
     * proxy cache, and later calls return that same cache.
     */
    public static HttpProxyCacheServer getCache(Context context) {
        MyApplication application = (MyApplication) context.getApplicationContext();
        return application.cache == null ? (application.cache = application.createCache()) : application.cache;
    }

    private HttpProxyCacheServer createCache() {

        // Cached video files are named by CacheNameGenerator, and their total size is held under
        // the cap.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024L) // 1 GB
                .fileNameGenerator(new CacheNameGenerator())
                .build();
    }
}

/*
 * Sets up process-wide services when the app starts: a shared ApiService with a header
 * interceptor, a LiteOrm database in data.db, and channel-tagged analytics. It also starts the
 * Stetho and LeakCanary tools and caches the screen size and device id. Other code reaches it
 * through the static getInstance and getApiService; getInstance returns null until onCreate has
 * run. attachBaseContext installs MultiDex, and it runs before onCreate.
 */
package com.dalvebex.gongkao.upgrade.application;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import com.facebook.stetho.Stetho;
import com.litesuits.orm.LiteOrm;
import com.squareup.leakcanary.LeakCanary;
import com.dalvebex.gongkao.upgrade.common.network.api.core.ApiService;
import com.dalvebex.gongkao.upgrade.common.network.api.core.ApiBuilder;
import com.dalvebex.gongkao.upgrade.common.network.api.core.HeaderInterceptor;
import com.dalvebex.gongkao.upgrade.utils.ChannelUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseApplication extends Application {

    //Application单例
    private static BaseApplication instance;
    //APIService
    private static ApiService apiService = ApiBuilder.builder()
            .headerInterceptor(new HeaderInterceptor())
            .build();
    /**
     * Screen metrics captured once in onCreate and returned by the getters below.
     */
    private DisplayMetrics displayMetrics;
    private int screenWidth;
    private int screenHeight;
    private String androidId;

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * The ApiService exists from class load, but it only holds the application after initApi has
     * injected it in onCreate.
     */
    public static ApiService getApiService() {
        return apiService;
    }

    private LiteOrm liteOrm;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code called later in onCreate can already use getInstance.
        instance = this;
        //Api
        initApi();
        // Stored in a field and exposed through getLiteOrm; it is null until this line has run.
        liteOrm = LiteOrm.newSingleInstance(this, "data.db");

        // Passed to ChannelUtil as the fallback channel name.
        String channel = "yingyongbao";
        channel = ChannelUtil.getChannel(this, channel);
        MobclickAgent.startWithConfigure(
                new MobclickAgent.UMAnalyticsConfig(this, "$UmengAppKey", channel));

        // 关闭Activity的自动统计
        MobclickAgent.openActivityDurationTrack(false);

        // 设置Session间隔时长
        MobclickAgent.setSessionContinueMillis(10 * 1000);

        // Read once at startup, so getScreenWidth and getScreenHeight keep the orientation the app
        // started in.
        displayMetrics = getResources().getDisplayMetrics();
        // ANDROID_ID from secure settings, returned unchanged by getAndroidId.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        Stetho.initializeWithDefaults(this);
        // Starts LeakCanary last, after the rest of onCreate's setup.
        LeakCanary.install(this);
    }

    public LiteOrm getLiteOrm() {
        return liteOrm;
    }

    private void initApi() {
        apiService.inject(this);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public DisplayMetrics getDisplayMetrics2() {
        return displayMetrics;
    }

    public String getAndroidId() {
        return androidId;
    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex must be installed before onCreate, so classes kept in secondary dex files can
        // be loaded.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }
}

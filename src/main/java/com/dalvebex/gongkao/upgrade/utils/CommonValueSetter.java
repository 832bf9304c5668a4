package com.dalvebex.gongkao.upgrade.utils;

import com.dalvebex.gongkao.BuildConfig;
import com.dalvebex.gongkao.upgrade.application.BaseApplication;
import com.dalvebex.gongkao.upgrade.bean.request.BaseRequest;
import com.lesscode.util.PrefUtils;

/**
 * Fills a request with the base values every call sends, the same ones URLCreater adds to the
 * legacy URLs.
 */
public class CommonValueSetter {

    public static void fill(BaseRequest request) {
        BaseApplication app = BaseApplication.getInstance();
        if (app.getAndroidId() != null) {
            request.deviceId = app.getAndroidId();
        }
        request.screen = app.getScreenWidth() + "*" + app.getScreenHeight();
        request.token = PrefUtils.getString("KEY_USER_TOKEN", "");
        request.userId = PrefUtils.getLong("KEY_USER_ID", 0L);
        request.appVersion = BuildConfig.VERSION_NAME;
    }
}

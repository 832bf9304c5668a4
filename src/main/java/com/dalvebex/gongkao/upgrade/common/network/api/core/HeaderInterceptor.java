package com.dalvebex.gongkao.upgrade.common.network.api.core;

import com.dalvebex.gongkao.BuildConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the client's platform and version to the headers of every API request.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("platform", "android")
                .header("appVersion", BuildConfig.VERSION_NAME)
                .build();
        return chain.proceed(request);
    }
}

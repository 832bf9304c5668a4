/*
 * Holds the one MxRequestInteractor and hands it out. inject(application) builds an OkHttp client
 * with the header interceptor and a Retrofit instance with Gson conversion and an RxJava call
 * adapter, then wraps the generated MxdService in MxRequestInteractorImpl. The activity and
 * fragment overloads copy that same instance into the page's requestInteractor field. A page
 * therefore gets a non-null value only after the application overload has run.
 */
package com.dalvebex.gongkao.upgrade.common.network.api.core;

import com.dalvebex.gongkao.background.impl.URLCreater;
import com.dalvebex.gongkao.upgrade.application.BaseApplication;
import com.dalvebex.gongkao.upgrade.base.BaseHTActivity;
import com.dalvebex.gongkao.upgrade.base.BaseHTFragment;
import com.dalvebex.gongkao.upgrade.common.network.api.interaction.MxRequestInteractor;
import com.dalvebex.gongkao.upgrade.common.network.api.interaction.MxRequestInteractorImpl;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The API component: inject hands the application's MxRequestInteractor to the pages that send
 * requests through it.
 */
public class ApiService {

    private final HeaderInterceptor headerInterceptor;
    private MxRequestInteractor requestInteractor;

    /**
     * Package-private, so ApiBuilder.build is the way other packages create one.
     */
    ApiService(HeaderInterceptor headerInterceptor) {
        this.headerInterceptor = headerInterceptor;
    }

    /**
     * Called from the application's onCreate: the Retrofit service is made for the server URL that
     * is set by then.
     */
    public void inject(BaseApplication application) {
        // Every request made through this client passes through the header interceptor before it
        // is sent.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(headerInterceptor).build();
        // The trailing slash added to SERVER_URL below is needed because Retrofit rejects base
        // URLs that do not end in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URLCreater.SERVER_URL + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        requestInteractor = new MxRequestInteractorImpl(retrofit.create(MxRequestInteractor.MxdService.class));
    }

    public void inject(BaseHTActivity activity) {
        activity.requestInteractor = requestInteractor;
    }

    public void inject(BaseHTFragment fragment) {
        fragment.requestInteractor = requestInteractor;
    }
}

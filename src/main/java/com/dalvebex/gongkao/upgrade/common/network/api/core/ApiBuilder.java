/*
 * A chainable builder for ApiService. headerInterceptor stores the interceptor, and build passes
 * it to ApiService's package-private constructor, or passes null if it was never set.
 */
package com.dalvebex.gongkao.upgrade.common.network.api.core;

/**
 * Builds the ApiService component.
 */
public class ApiBuilder {

    private HeaderInterceptor headerInterceptor;

    public static ApiBuilder builder() {
        return new ApiBuilder();
    }

    public ApiBuilder headerInterceptor(HeaderInterceptor headerInterceptor) {
        this.headerInterceptor = headerInterceptor;
        return this;
    }

    public ApiService build() {
        return new ApiService(headerInterceptor);
    }
}

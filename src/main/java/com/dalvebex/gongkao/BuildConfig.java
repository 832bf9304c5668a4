package com.dalvebex.gongkao;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dalvebex.gongkao";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "market_360";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}

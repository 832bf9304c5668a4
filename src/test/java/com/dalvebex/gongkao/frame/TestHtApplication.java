package com.dalvebex.gongkao.frame;

import com.dalvebex.gongkao.stubserver.StubServer;

import java.lang.reflect.Field;

/**
 * The application Robolectric creates for the tests and the launcher (it picks Test + the
 * manifest's application name): the stand-in server runs before the app reads its server URL.
 */
public class TestHtApplication extends HtApplication {

    @Override
    public void onCreate() {
        StubServer.start();
        super.onCreate();
        forgetManager();
    }

    /** Each test gets a fresh app: the manager's cached user and clients go with the old one. */
    private static void forgetManager() {
        try {
            Field manager = HtAppManager.class.getDeclaredField("manager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

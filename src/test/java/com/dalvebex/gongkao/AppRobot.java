package com.dalvebex.gongkao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.gongkao.background.impl.URLCreater;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.stubserver.Store;
import com.dalvebex.gongkao.stubserver.StubServer;
import com.dalvebex.gongkao.upgrade.activites.SplashActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would: starts it from its launcher against the stand-in server, follows
 * the screens it opens, types, taps and waits for replies.
 */
public final class AppRobot {

    private static final Random RANDOM = new Random();

    private AppRobot() {
    }

    /** Starts the stand-in server and points the app at it; call before the app makes requests. */
    public static void startServer() {
        StubServer.start();
    }

    /** Runs the steps with the server out of reach (nothing answers on its port), then points the app back. */
    public static void offline(Runnable steps) {
        String server = URLCreater.SERVER_URL;
        URLCreater.SERVER_URL = "http://127.0.0.1:1";
        try {
            steps.run();
        } finally {
            URLCreater.SERVER_URL = server;
        }
    }

    /**
     * Signs up a fresh user with the server (area 1, password 123456) and saves it in the app as
     * a login would, so that launch() opens the main screen.
     */
    public static Store.User loginNewUser() {
        startServer();
        Store.User user = StubServer.store().addUser("139" + (10000000 + RANDOM.nextInt(89999999)), "123456");
        user.areaId = 1;
        user.areaName = "国考";
        User saved = new User(user.uid, user.nick, user.phone, user.token, user.areaId);
        saved.setAreaName(user.areaName);
        HtAppManager.getManager().saveUser(saved);
        return user;
    }

    /** Launches the app from its launcher activity and lets the splash hand over. */
    public static Activity launch() {
        startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return follow(splash);
    }

    /** The activity that {@code from} started last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity has started another one, then opens it. */
    public static <T extends Activity> T next(final Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    /** Runs the main looper until the condition holds, while replies arrive from the server. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a user sees on the activity's screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}

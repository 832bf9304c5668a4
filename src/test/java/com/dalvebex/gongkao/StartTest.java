/*
 * Checks the first screen of a fresh install under Robolectric: the activity AppRobot.launch
 * returns must be the login screen, with its phone and password fields and a 登录 label among its
 * texts.
 */
package com.dalvebex.gongkao;

import android.app.Activity;

import com.dalvebex.gongkao.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The launcher opens the login screen when no user is saved. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensLoginWithoutSavedUser() {
        Activity screen = AppRobot.launch();
        assertTrue(screen instanceof LoginActivity);
        assertNotNull(screen.findViewById(R.id.et_phone));
        assertNotNull(screen.findViewById(R.id.et_pwd));
        assertTrue(AppRobot.texts(screen).contains("登录"));
    }
}

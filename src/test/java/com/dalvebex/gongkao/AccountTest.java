/*
 * Robolectric tests of the account flows: launching with a saved user, logging in, registering
 * with a verification code and an area choice, recovering a password, and being sent back to login
 * when the server refuses the token. Each test seeds the StubServer store directly and drives the
 * screens through AppRobot by typing, tapping and following the activities they start. It then
 * checks what the app shows and what it saved: the user held by HtAppManager, the userId and
 * usertoken user defaults, and the KEY_USER_ID and KEY_USER_TOKEN preferences. Server replies
 * arrive asynchronously, so results are polled with AppRobot.waitUntil.
 */
package com.dalvebex.gongkao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.stubserver.Store;
import com.dalvebex.gongkao.stubserver.StubServer;
import com.dalvebex.gongkao.ui.FindPwdActivity;
import com.dalvebex.gongkao.ui.LoginActivity;
import com.dalvebex.gongkao.ui.ReciveCodeActivity;
import com.dalvebex.gongkao.ui.RegisterActivity;
import com.dalvebex.gongkao.ui.mine.SelectLocalActivity;
import com.lesscode.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in, register and recover a password against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Adding a value below 89999999 to 10000000 always gives eight digits (10000000 to 99999998),
     * so the number is eleven digits long and each test's account is most likely new to the store.
     */
    private static String newPhone() {
        return "138" + (10000000 + new Random().nextInt(89999999));
    }

    /**
     * Launches the app and submits the login form, returning the login screen so that callers can
     * follow or inspect what it starts; the first screen is the login form only while no user is
     * saved.
     */
    private static Activity logIn(String phone, String passwd) {
        Activity login = AppRobot.launch();
        AppRobot.type(login, R.id.et_phone, phone);
        AppRobot.type(login, R.id.et_pwd, passwd);
        AppRobot.click(login, R.id.bt_submit_login);
        return login;
    }

    @Test
    public void savedUserOpensMain() {
        // The user is saved in the app directly, so the splash hands over to the main screen
        // without any login form.
        AppRobot.loginNewUser();
        assertTrue(AppRobot.launch() instanceof MainActivity);
    }

    @Test
    public void logInSavesTheUserUnderEveryName() {
        AppRobot.startServer();
        Store.User account = StubServer.store().addUser(newPhone(), "secret1");
        // The area is set on the server's record so that the login reply can carry it; the mine
        // tab is later expected to show it.
        account.areaId = 1;
        account.areaName = "国考";
        Activity login = logIn(account.phone, "secret1");
        // next waits until the login reply has arrived and the main screen has been started.
        MainActivity main = AppRobot.next(login);
        // The same uid and token must land in all three places: HtAppManager's user, the user
        // defaults, and the preferences that CommonValueSetter reads for every request.
        assertEquals(account.uid, HtAppManager.getManager().getUser().getUid());
        assertEquals(account.uid, HtApplication.getUserDefault().getValue("userId", 0L));
        assertEquals(account.token, HtApplication.getUserDefault().getValue("usertoken", ""));
        assertEquals(account.uid, PrefUtils.getLong("KEY_USER_ID", 0L));
        assertEquals(account.token, PrefUtils.getString("KEY_USER_TOKEN", ""));
        // The area name is polled rather than asserted at once, because it may reach the saved
        // user only after the main screen has opened.
        AppRobot.waitUntil(() -> "国考".equals(HtAppManager.getManager().getUser().getAreaName()));
        AppRobot.click(main, R.id.rb_tab_mine);
        // frag_2 is the tag of the mine tab's fragment; it is looked up after the tap, once the
        // tab has been shown.
        View tab = main.getSupportFragmentManager().findFragmentByTag("frag_2").getView();
        assertEquals("国考", ((TextView) tab.findViewById(R.id.tv_select_type)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        AppRobot.startServer();
        Store.User account = StubServer.store().addUser(newPhone(), "secret1");
        Activity login = logIn(account.phone, "secret2");
        // The toast must carry the server's own message, and it is polled because the reply comes
        // back asynchronously.
        AppRobot.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts no screen and leaves no user saved.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(HtAppManager.getManager().getUser());
    }

    @Test
    public void registerThenChooseAreaThenMain() {
        String phone = newPhone();
        // No server is started first, because launch() starts it itself.
        Activity login = AppRobot.launch();
        AppRobot.click(login, R.id.tv_register);
        // Tapping the register link starts its screen without any request, so follow is used
        // without waiting.
        RegisterActivity register = AppRobot.follow(login);
        AppRobot.type(register, R.id.et_phone, phone);
        AppRobot.type(register, R.id.et_pwd, "abc123");
        AppRobot.click(register, R.id.tv_right_text);
        // tv_right_text submits both the register form and the code form; next waits until the
        // server has replied and the following screen has been started.
        ReciveCodeActivity code = AppRobot.next(register);
        // The code the server stored for this phone is read straight from its store.
        AppRobot.type(code, R.id.et_code, StubServer.store().verifyCodes.get(phone));
        AppRobot.click(code, R.id.tv_right_text);
        final SelectLocalActivity areas = AppRobot.next(code);
        final ListView list = (ListView) areas.findViewById(R.id.lv_common_list);
        // The area list comes from the server and is expected to hold three areas; tapping
        // position 1 must store area id 2 on the account and the name 北京 on the saved user.
        AppRobot.waitUntil(() -> list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(1);
        assertTrue(AppRobot.next(areas) instanceof MainActivity);
        Store.User account = StubServer.store().userByPhone(phone);
        // The password typed on the register screen must reach the server unchanged through the
        // code screen.
        assertEquals("abc123", account.passwd);
        assertEquals(2, account.areaId);
        User saved = HtAppManager.getManager().getUser();
        assertEquals(account.uid, saved.getUid());
        assertEquals("北京", saved.getAreaName());
    }

    @Test
    public void registerRefusesAWrongCodeAndATakenPhone() {
        AppRobot.startServer();
        Store.User taken = StubServer.store().addUser(newPhone(), "secret1");
        String phone = newPhone();
        StubServer.store().verifyCodes.put(phone, "123456");
        // The code screen is built directly with the extras phoneNumber, passwd and fromeRegister,
        // rather than being reached through the register screen.
        Intent intent = new Intent().putExtra("phoneNumber", phone).putExtra("passwd", "abc123")
                .putExtra("fromeRegister", true);
        ReciveCodeActivity code = Robolectric.buildActivity(ReciveCodeActivity.class, intent).setup().get();
        // A code other than the stored 123456 must be refused with the server's message, and no
        // account may be created.
        AppRobot.type(code, R.id.et_code, "654321");
        AppRobot.click(code, R.id.tv_right_text);
        AppRobot.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StubServer.store().userByPhone(phone));

        // The same intent is reused with the taken phone: even with the right code the server must
        // refuse it as already registered, and the existing password stays as it was.
        StubServer.store().verifyCodes.put(taken.phone, "123456");
        intent.putExtra("phoneNumber", taken.phone);
        code = Robolectric.buildActivity(ReciveCodeActivity.class, intent).setup().get();
        AppRobot.type(code, R.id.et_code, "123456");
        AppRobot.click(code, R.id.tv_right_text);
        AppRobot.waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret1", taken.passwd);
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        AppRobot.startServer();
        Store.User account = StubServer.store().addUser(newPhone(), "secret1");
        Activity login = AppRobot.launch();
        // The phone is typed first so that it is on the login form when the recovery link is
        // tapped.
        AppRobot.type(login, R.id.et_phone, account.phone);
        AppRobot.click(login, R.id.tv_forget_pwd);
        ReciveCodeActivity code = AppRobot.follow(login);
        // On the code screen, bt_submit_login asks for a code; the wait ends once the server has
        // stored one for this phone.
        AppRobot.click(code, R.id.bt_submit_login);
        AppRobot.waitUntil(() -> StubServer.store().verifyCodes.containsKey(account.phone));
        AppRobot.type(code, R.id.et_code, StubServer.store().verifyCodes.get(account.phone));
        AppRobot.click(code, R.id.tv_right_text);
        // A confirmed code opens the reset screen, where the phone is entered again along with the
        // new password.
        FindPwdActivity reset = AppRobot.next(code);
        AppRobot.type(reset, R.id.et_phone, account.phone);
        AppRobot.type(reset, R.id.et_pwd, "newpass1");
        AppRobot.click(reset, R.id.bt_submit_login);
        // account is the server's own record, so its passwd changes as soon as the reset is
        // accepted.
        AppRobot.waitUntil(() -> "newpass1".equals(account.passwd));

        // Logging in with the new password must reach the main screen, which shows that the server
        // now holds it.
        Activity again = logIn(account.phone, "newpass1");
        assertTrue(AppRobot.next(again) instanceof MainActivity);
    }

    @Test
    public void aRefusedTokenLogsOutToLogin() {
        Store.User account = AppRobot.loginNewUser();
        // The server record's token is changed after the app has saved the old one, so the app's
        // next request carrying a token is refused.
        account.token = "expired";
        // SelectLocalActivity loads the area list from the server when it is built, as the
        // register test shows, so building it is enough to send a request.
        Robolectric.buildActivity(SelectLocalActivity.class).setup();
        final Application app = RuntimeEnvironment.getApplication();
        // The login screen is started through the application rather than through an activity, so
        // the application's shadow is the one watched.
        AppRobot.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The logout must clear all three places the user was saved: HtAppManager's user, userId
        // in the user defaults (back to its default 0), and the token preference.
        assertNull(HtAppManager.getManager().getUser());
        assertEquals(0L, HtApplication.getUserDefault().getValue("userId", 0L));
        assertEquals("", PrefUtils.getString("KEY_USER_TOKEN", ""));
    }
}

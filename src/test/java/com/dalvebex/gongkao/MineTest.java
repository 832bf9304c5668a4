/*
 * Drives the mine tab of MainActivity and the screens it opens under Robolectric, and checks both
 * what the UI shows and what StubServer's Store records for the logged-in user. Each test starts
 * from mineTab, which logs in through AppRobot, launches the app and returns the root view of the
 * fragment tagged frag_2. The open helper then clicks a view and follows the activity it starts.
 * The fields user and main are set by mineTab and read by the helpers and assertions of the
 * running test; backToMain uses main, so it may run only after mineTab. Server effects are read
 * back from the Store.User object or store rows, while toasts, dialogs, alarms and notifications
 * are read through Robolectric shadows.
 */
package com.dalvebex.gongkao;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.stubserver.Store;
import com.dalvebex.gongkao.stubserver.StubServer;
import com.dalvebex.gongkao.ui.LoginActivity;
import com.dalvebex.gongkao.ui.mine.AboutUsActivity;
import com.dalvebex.gongkao.ui.mine.AddressAddActivity;
import com.dalvebex.gongkao.ui.mine.AdviceActivity;
import com.dalvebex.gongkao.ui.mine.AlarmSetActivity;
import com.dalvebex.gongkao.ui.mine.NickNameActivity;
import com.dalvebex.gongkao.ui.mine.NotifyActivity;
import com.dalvebex.gongkao.ui.mine.NotifyDetailActivity;
import com.dalvebex.gongkao.ui.mine.SelectLocalActivity;
import com.dalvebex.gongkao.ui.mine.UserInfoActivity;
import com.dalvebex.gongkao.upgrade.activites.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * The Store record of the user logged in by the latest mineTab(true) or loginNewUser;
     * assertions compare UI text and server-side effects against its fields, and mineTab(false)
     * leaves it as it is.
     */
    private Store.User user;
    /**
     * The MainActivity launched by the latest mineTab call; each call replaces it, so a later
     * mineTab(false) gives a new activity and the old tab view stays tied to the old one.
     */
    private MainActivity main;

    /** Logs a fresh user in (or keeps the last one), launches the app and opens the mine tab. */
    private View mineTab(boolean newUser) {
        // With newUser false the earlier login is kept, so tests use mineTab(false) to relaunch as
        // the same user and see what survived, e.g. a saved alarm or a new nickname.
        if (newUser) {
            user = AppRobot.loginNewUser();
        }
        main = (MainActivity) AppRobot.launch();
        AppRobot.click(main, R.id.rb_tab_mine);
        // The lookup comes after the tab click; if no fragment with that tag has been added,
        // findFragmentByTag returns null and getView throws, which fails the test at once.
        return main.getSupportFragmentManager().findFragmentByTag("frag_2").getView();
    }

    /** Taps a view of the tab or screen and opens the screen it starts. */
    private static <T extends Activity> T open(Activity from, View view) {
        // The type T is inferred from the caller's assignment, so a click that starts a different
        // screen fails with a ClassCastException at the call site rather than inside this helper.
        view.performClick();
        return AppRobot.follow(from);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String title(Activity screen) {
        // Searches the whole decor view, so it works for any screen whose layout includes a
        // tv_title_text view.
        return text(screen.getWindow().getDecorView(), R.id.tv_title_text);
    }

    /** The user comes back to the main screen from a screen it opened. */
    private void backToMain() {
        // Pausing and resuming main runs the resume path of the activity and its fragments; the
        // tests that call this then reread tab text and expect it to show data changed on another
        // screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The condition holds at once, so this returns as soon as AppRobot.waitUntil first checks
        // it.
        AppRobot.waitUntil(() -> true);
    }

    @Test
    public void mineTabShowsUserAndArea() {
        View tab = mineTab(true);
        assertEquals("我的", text(tab, R.id.tv_title_text));
        assertEquals(user.phone, text(tab, R.id.tv_user_info));
        assertEquals("国考", text(tab, R.id.tv_select_type));
        assertEquals("未开启", text(tab, R.id.tv_alarm_remainder));
        // The notify row is hidden for a new user; notificationScreensOpen still clicks it, since
        // performClick calls the listener whatever the visibility.
        assertEquals(View.GONE, tab.findViewById(R.id.rl_notify).getVisibility());
    }

    @Test
    public void logoutAsksThenReturnsToLogin() {
        View tab = mineTab(true);
        tab.findViewById(R.id.tv_logout).performClick();
        // Cancelling comes first: the negative button must start no activity and leave the user in
        // HtAppManager.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRobot.waitUntil(() -> true);
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertNotNull(HtAppManager.getManager().getUser());

        // The second tap opens a new dialog, and getLatestAlertDialog returns that one, not the
        // dismissed one.
        tab.findViewById(R.id.tv_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("退出当前账号"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitUntil(() -> true);
        assertTrue(AppRobot.follow(main) instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertNull(HtAppManager.getManager().getUser());
        // A fresh launch also lands on LoginActivity, so the logout holds beyond the finished main
        // activity.
        assertTrue(AppRobot.launch() instanceof LoginActivity);
    }

    @Test
    public void nicknameChangeReachesServerAndShows() {
        View tab = mineTab(true);
        UserInfoActivity info = open(main, tab.findViewById(R.id.rl_user_info));
        assertEquals("账号信息", title(info));
        assertEquals(user.phone, text(info.getWindow().getDecorView(), R.id.tv_modify_nickname));
        final NickNameActivity nick = open(info, info.findViewById(R.id.rl_modify_nickname));

        // "a b" contains a space, which the rule in the toast rejects, so the screen stays open
        // and nothing is sent.
        AppRobot.type(nick, R.id.et_modify_nickname, "a b");
        AppRobot.click(nick, R.id.tv_right_text);
        assertEquals("昵称只支持中英文、数字和下划线，长度为2-11字符", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());

        // Chinese letters, an underscore and digits, 5 characters in all, within the 2 to 11
        // allowed.
        AppRobot.type(nick, R.id.et_modify_nickname, "考生_01");
        AppRobot.click(nick, R.id.tv_right_text);
        AppRobot.waitUntil(nick::isFinishing);
        // Checked on the Store record, so this proves the request reached the server, not only
        // that the screen closed.
        assertEquals("考生_01", user.nick);
        assertEquals("设置昵称成功", ShadowToast.getTextOfLatestToast());
        backToMain();
        assertEquals("考生_01", text(tab, R.id.tv_user_info));
        // Read twice: on the same tab after backToMain, and on a relaunched tab for the same user.
        assertEquals("考生_01", text(mineTab(false), R.id.tv_user_info));
    }

    @Test
    public void addressReachesServer() {
        View tab = mineTab(true);
        UserInfoActivity info = open(main, tab.findViewById(R.id.rl_user_info));
        // The same id ll_modify_address is used on the account screen and on the address screen it
        // opens; each click goes to the next screen.
        Activity manage = open(info, info.findViewById(R.id.ll_modify_address));
        final AddressAddActivity add = open(manage, manage.findViewById(R.id.ll_modify_address));

        AppRobot.click(add, R.id.bt_save);
        // Waits for the first toast of any text, which the next line then checks.
        AppRobot.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("设置失败：请填写收货地址", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        AppRobot.type(add, R.id.et_nickname, "张三");
        AppRobot.type(add, R.id.et_phone, user.phone);
        AppRobot.type(add, R.id.et_city, "北京市海淀区");
        AppRobot.type(add, R.id.et_street, "中关村大街1号");
        AppRobot.click(add, R.id.bt_save);
        AppRobot.waitUntil(add::isFinishing);
        // The server stores city and street joined with no separator: "北京市海淀区" followed by
        // "中关村大街1号".
        assertEquals("北京市海淀区中关村大街1号", user.address);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsStored() throws Exception {
        View tab = mineTab(true);
        final AdviceActivity advice = open(main, tab.findViewById(R.id.tv_advices));
        AppRobot.type(advice, R.id.et_advice_content, "希望增加申论批改");
        // On this screen the email field has the id et_street.
        AppRobot.type(advice, R.id.et_street, "kaosheng@example.com");
        AppRobot.click(advice, R.id.bt_submit);
        AppRobot.waitUntil(advice::isFinishing);
        JSONObject row = null;
        // Walks every feedback row and keeps the last one with this user's uid, so rows left by
        // users of other tests don't match.
        for (JSONObject r : StubServer.store().rows("feedback")) {
            if (r.getLong("userId") == user.uid) {
                row = r;
            }
        }
        assertEquals("希望增加申论批改", row.getString("content"));
        assertEquals("kaosheng@example.com", row.getString("email"));
        // The QQ field is left blank and stored as an empty string; the phone is not typed but
        // comes from the logged-in user.
        assertEquals("", row.getString("qq"));
        assertEquals(user.phone, row.getString("phone"));
    }

    @Test
    public void alarmIsSavedListedSwitchedOffAndNotifies() throws Exception {
        View tab = mineTab(true);
        AlarmSetActivity alarms = open(main, tab.findViewById(R.id.rl_alarm_remainder));
        AppRobot.click(alarms, R.id.ib_right_btn);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 8:05 in the picker; the positive button then saves the alarm and arms it.
        picker.updateTime(8, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitUntil(() -> true);

        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm armed = alarmManager.peekNextScheduledAlarm();
        // The action of the PendingIntent's saved intent identifies the armed alarm.
        assertEquals("com.dalvebex.gongkao.everyday0", shadowOf(armed.operation).getSavedIntent().getAction());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(armed.triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // A repeat interval of one day makes this a daily reminder.
        assertEquals(AlarmManager.INTERVAL_DAY, armed.interval);

        // The alarm fires: the receiver posts the reminder.
        armed.operation.send();
        AppRobot.waitUntil(() -> true);
        NotificationManager notifications = (NotificationManager) alarms.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification may be posted for one firing.
        assertEquals(1, posted.size());
        assertEquals("开始答题", posted.get(0).extras.getString(Notification.EXTRA_TEXT));

        // After a restart the tab and the screen list it; its switch turns it off.
        tab = mineTab(false);
        // After relaunching as the same user the tab reads as switched on, so the alarm was saved,
        // not only armed.
        assertEquals("开启", text(tab, R.id.tv_alarm_remainder));
        alarms = open(main, tab.findViewById(R.id.rl_alarm_remainder));
        ListView list = (ListView) alarms.findViewById(R.id.lv_common_list);
        assertEquals(1, list.getChildCount());
        // Hour and minute are shown without zero padding: 8 and 5 give "8:5".
        assertEquals("8:5", text(list.getChildAt(0), R.id.tv_times));
        list.getChildAt(0).findViewById(R.id.iv_open_btn).performClick();
        // Turning the switch off cancels the armed alarm, leaving the alarm manager with nothing
        // scheduled.
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());

        // A fresh screen built from scratch shows the closed icon, so the off state was saved and
        // not only drawn on the old row.
        alarms = Robolectric.buildActivity(AlarmSetActivity.class).setup().get();
        list = (ListView) alarms.findViewById(R.id.lv_common_list);
        ImageView open = (ImageView) list.getChildAt(0).findViewById(R.id.iv_open_btn);
        assertEquals(R.drawable.ic_remainder_close, shadowOf(open.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void alarmForAnEarlierTimeOfDayStartsTomorrowAndGoesWithItsRow() {
        View tab = mineTab(true);
        AlarmSetActivity alarms = open(main, tab.findViewById(R.id.rl_alarm_remainder));
        AppRobot.click(alarms, R.id.ib_right_btn);
        Calendar earlier = Calendar.getInstance();
        // One minute before now has already passed today, e.g. at 10:30 the picker gets 10:29; at
        // 00:00 it gets 23:59, which is still ahead today.
        earlier.add(Calendar.MINUTE, -1);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitUntil(() -> true);
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE));
        long at = alarmManager.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        // The trigger must lie in the future and at most one day ahead: for 10:29 chosen at 10:30
        // that is about 23 h 59 min, the next day's 10:29.
        assertTrue(at + " ms", at > 0 && at <= AlarmManager.INTERVAL_DAY);

        ListView list = (ListView) alarms.findViewById(R.id.lv_common_list);
        // Calls the long-click listener directly with row 0; item 0 of the dialog it opens deletes
        // the alarm.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, list.getAdapter().getCount());
        // Deleting the row also cancels its armed alarm.
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
    }

    @Test
    public void examAreaChosenAndShown() {
        View tab = mineTab(true);
        final SelectLocalActivity select = open(main, tab.findViewById(R.id.rl_select_type));
        final ListView list = (ListView) select.findViewById(R.id.lv_common_list);
        // The three area rows load asynchronously, so the wait is on the row count before any row
        // is read.
        AppRobot.waitUntil(() -> list.getChildCount() == 3);
        assertEquals("山东", text(list.getChildAt(2), R.id.tv_item_name));
        list.performItemClick(list.getChildAt(2), 2, 2);
        AppRobot.waitUntil(select::isFinishing);
        // The Store record shows area id 3 and name 山东 for row position 2, proving the choice
        // reached the server.
        assertEquals(3, user.areaId);
        assertEquals("山东", user.areaName);
        // Choosing an area only closes the screen and starts no other activity.
        assertNull(shadowOf(select).peekNextStartedActivity());
        backToMain();
        assertEquals("山东", text(tab, R.id.tv_select_type));
    }

    @Test
    public void examAreaKeptWhenTheServerIsOutOfReach() {
        View tab = mineTab(true);
        final SelectLocalActivity select = open(main, tab.findViewById(R.id.rl_select_type));
        final ListView list = (ListView) select.findViewById(R.id.lv_common_list);
        AppRobot.waitUntil(() -> list.getChildCount() == 3);
        // AppRobot.offline runs the block with the server out of reach; the wait ends when the
        // network-error toast shows.
        AppRobot.offline(() -> {
            list.performItemClick(list.getChildAt(2), 2, 2);
            AppRobot.waitUntil(() -> "请检查网络连接，稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(select.isFinishing());
        backToMain();
        // The tab keeps the default area, since the failed request changed nothing.
        assertEquals("国考", text(tab, R.id.tv_select_type));
    }

    @Test
    public void feedbackAfterTheSessionEndedAsksToLogInAgain() {
        View tab = mineTab(true);
        AboutUsActivity about = open(main, tab.findViewById(R.id.tv_about_us));
        AdviceActivity advice = open(about, about.findViewById(R.id.tv_advices));
        AppRobot.type(advice, R.id.et_advice_content, "希望增加申论批改");
        // The server no longer takes this phone's token: the app drops the user.
        user.token = "expired";
        AppRobot.click(advice, R.id.bt_submit);
        // The rejected token makes the app drop its user; the test waits for that before the
        // second tap.
        AppRobot.waitUntil(() -> HtAppManager.getManager().getUser() == null);
        // With no user left, the second submit only shows the login-again toast and keeps the
        // screen open.
        AppRobot.click(advice, R.id.bt_submit);
        assertEquals("获取用户信息失败，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(advice.isFinishing());
    }

    @Test
    public void aboutUsChecksForUpdate() {
        View tab = mineTab(true);
        AboutUsActivity about = open(main, tab.findViewById(R.id.tv_about_us));
        assertTrue(title(about).startsWith("关于"));
        // On the about screen tv_about_us is the update check; with no version property set the
        // check reports no update.
        AppRobot.click(about, R.id.tv_about_us);
        AppRobot.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // Setting gongkao.update.version to "2" makes the same check report an update; the finally
        // block clears it so other tests see no update.
        System.setProperty("gongkao.update.version", "2");
        try {
            AppRobot.click(about, R.id.tv_about_us);
            AppRobot.waitUntil(() -> "发现更新版本".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("gongkao.update.version");
        }
        // The about screen's tv_advices opens the feedback screen, the same as on the tab.
        assertTrue(open(about, about.findViewById(R.id.tv_advices)) instanceof AdviceActivity);
    }

    @Test
    public void notificationScreensOpen() {
        View tab = mineTab(true);
        // Clicks the notify row even though the tab hides it for a new user.
        NotifyActivity notify = open(main, tab.findViewById(R.id.rl_notify));
        assertEquals("通知", title(notify));
        ListView list = (ListView) notify.findViewById(R.id.lv_common_list);
        // A null view at position 0 is enough for the list's item listener to open the first
        // notice's detail.
        list.performItemClick(null, 0, 0);
        NotifyDetailActivity detail = AppRobot.follow(notify);
        assertEquals("通知", title(detail));
    }

    @Test
    public void upgradeScreensStart() {
        user = AppRobot.loginNewUser();
        // Fully qualified because UserInfoActivity from ui.mine is already imported; this one is
        // built directly, with no main activity.
        com.dalvebex.gongkao.upgrade.activites.UserInfoActivity info =
                Robolectric.buildActivity(com.dalvebex.gongkao.upgrade.activites.UserInfoActivity.class).setup().get();
        assertTrue(AppRobot.texts(info).contains("账号信息"));
        assertEquals(user.phone, text(info.getWindow().getDecorView(), R.id.tv_modify_nickname));
        assertTrue(open(info, info.findViewById(R.id.rl_modify_nickname)) instanceof NickNameActivity);
        // The web view field must be set once setup has run the activity's creation.
        assertNotNull(Robolectric.buildActivity(WebViewActivity.class).setup().get().webView);
    }
}

/*
 * Drives the live and recorded lesson players under Robolectric against the stub server. Each test
 * logs in a fresh user through AppRobot and opens a player with the extras built by open. It then
 * types, clicks, tilts or changes the configuration, and checks views, toasts and the chat rows
 * read back by rows. Chat tests open two players on the same room name, one per logged-in user, so
 * a message sent from either must appear in both lists in send order. Sensor tests add a shadow
 * accelerometer before opening the player and feed it readings through tilt.
 */
package com.dalvebex.gongkao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.gongkao.stubserver.StubServer;
import com.dalvebex.gongkao.ui.lecture.MineLessonActivity;
import com.dalvebex.gongkao.ui.video.VideoLivePlayActivity;
import com.dalvebex.gongkao.ui.video.VideoRecordActivity;
import com.gensee.player.OnChatListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live lesson player (and the recorded one, from my lessons), its chat, and how it turns and locks. */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveTest {

    /** Opens a player with the extras the lesson list puts for a lesson that is on now. */
    static <T extends Activity> ActivityController<T> open(Class<T> player, String joinCode) {
        // Times go in as Unix seconds, so the millisecond clock is divided by 1000. With now =
        // 1,000,000 the extras below give create 913,600, start 999,400 and end 1,003,000: a
        // lesson that began ten minutes ago and runs fifty more.
        long now = System.currentTimeMillis() / 1000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), player);
        intent.putExtra("JoinCode", joinCode);
        intent.putExtra("domainName", "lessons.example");
        intent.putExtra("JoinPassword", "");
        intent.putExtra("courseId", 1L);
        intent.putExtra("courseTitle", "申论大作文精讲");
        intent.putExtra("teacher", "王老师");
        intent.putExtra("create_time", now - 86400);
        intent.putExtra("start_time", now - 600);
        intent.putExtra("end_time", now + 3000);
        intent.putExtra("play_mode", 2);
        intent.putExtra("position", 0);
        // setup() takes the activity through create, start, post-create, resume and visible.
        // Idling the main looper then runs whatever the player posted meanwhile, so callers get
        // the player in its joined state.
        ActivityController<T> controller = Robolectric.buildActivity(player, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String masked(String phone) {
        // Keeps the first three and last four digits of an 11-digit number: 13812345678 gives
        // 138****5678, the nickname the chat rows are expected to show. A string shorter than
        // seven characters throws StringIndexOutOfBoundsException.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** The chat rows as the player shows them: sender and text. */
    static List<String> rows(Activity player) {
        ListView list = player.findViewById(R.id.chat_context_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so the result does
            // not depend on which rows the ListView has laid out.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_chat_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_chat_content)).getText());
        }
        return rows;
    }

    private static void send(Activity player, String text) {
        AppRobot.type(player, R.id.edittalking, text);
        AppRobot.click(player, R.id.sendbutton);
    }

    @Test
    public void twoAttendeesJoinTheLiveLessonAndChat() {
        // A room name taken from nanoTime keeps this test's chat apart from rooms opened by other
        // tests, so only the two messages below can show.
        String room = "live" + System.nanoTime();
        String phoneA = AppRobot.loginNewUser().phone;
        Activity a = open(VideoLivePlayActivity.class, room).get();
        // The second login comes after a has opened, so a joined as the first user and b joins as
        // the second, giving two different senders.
        String phoneB = AppRobot.loginNewUser().phone;
        Activity b = open(VideoLivePlayActivity.class, room).get();
        for (Activity player : new Activity[]{a, b}) {
            assertEquals(View.VISIBLE, player.findViewById(R.id.chat_send_panel).getVisibility());
            assertEquals(View.GONE, player.findViewById(R.id.default_view).getVisibility());
            assertTrue(AppRobot.texts(player).contains("申论大作文精讲"));
        }

        // B speaks first, so both lists must hold B's line above A's.
        send(b, "老师好");
        send(a, "大家好");

        String nickA = masked(phoneA), nickB = masked(phoneB);
        assertEquals(Arrays.asList(nickB + " 老师好", nickA + " 大家好"), rows(a));
        // Both attendees see the same rows in the same order, and the sender's input field is
        // emptied after sending.
        assertEquals(rows(a), rows(b));
        assertEquals("", ((EditText) a.findViewById(R.id.edittalking)).getText().toString());
    }

    /** Both players open from my lessons of a bought course: the live lesson and a replay. */
    @Test
    public void playersOpenFromMyLessons() throws Exception {
        long uid = AppRobot.loginNewUser().uid;
        // Recording a purchase of course 1 for the new user lets the lesson screen treat the
        // course as bought. create_time is in seconds, like the player extras.
        StubServer.store().rows("purchases").add(new JSONObject().put("userId", uid).put("courseId", 1)
                .put("create_time", System.currentTimeMillis() / 1000));
        MineLessonActivity lessons = Robolectric.buildActivity(MineLessonActivity.class, new Intent()
                .putExtra("courseId", 1L).putExtra("courseName", "2027国考行测系统精讲班")).setup().get();
        // The fragments appear asynchronously, so the test waits until all three lesson groups
        // exist. Index 0 is then used as the live group and index 2 as the replay group.
        AppRobot.waitUntil(() -> lessons.getSupportFragmentManager().getFragments().size() == 3);
        List<Fragment> groups = lessons.getSupportFragmentManager().getFragments();

        Activity live = openFirst(lessons, groups.get(0));
        assertTrue(live instanceof VideoLivePlayActivity);
        AppRobot.waitUntil(() -> live.findViewById(R.id.chat_send_panel).getVisibility() == View.VISIBLE);
        assertTrue(AppRobot.texts(live).containsAll(Arrays.asList("资料分析：增长率速算", "李明远")));
        // Clicking the lesson indicator switches the chat list to the course's lessons. The list
        // then has six rows and the teacher-only filter is hidden; row 3 is the live lesson,
        // marked by its live icon.
        AppRobot.click(live, R.id.ll_lesson_indicator);
        ListView list = live.findViewById(R.id.chat_context_listview);
        AppRobot.waitUntil(() -> list.getCount() == 6);
        assertEquals(View.GONE, live.findViewById(R.id.ll_watch_teacher).getVisibility());
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("资料分析：增长率速算", ((TextView) row.findViewById(R.id.tv_title_text)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_live).getVisibility());

        Activity replay = openFirst(lessons, groups.get(2));
        assertTrue(replay instanceof VideoRecordActivity);
        AppRobot.waitUntil(() -> "00:45:00".equals(((TextView) replay.findViewById(R.id.palyalltime)).getText().toString()));
        assertTrue(AppRobot.texts(replay).contains("言语理解：逻辑填空技巧"));
    }

    private static Activity openFirst(Activity lessons, Fragment group) {
        ListView list = group.getView().findViewById(R.id.lv_common_list);
        // Clicks the row at position 1 with id 1, then follows to the activity the lesson screen
        // started in response.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        return AppRobot.follow(lessons);
    }

    @Test
    public void emptyMessagesAreRefusedAndEmoticonsAreSent() {
        AppRobot.loginNewUser();
        Activity player = open(VideoLivePlayActivity.class, "live" + System.nanoTime()).get();
        // A message of only spaces is refused with a toast instead of being sent.
        send(player, "  ");
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());

        AppRobot.click(player, R.id.expressionbuttton);
        GridView grid = player.findViewById(R.id.chat_grid_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Picking the third emoticon of the grid puts it in the input. Sending then yields a row
        // whose text part is that emoji.
        grid.getAdapter().getView(2, null, grid).performClick();
        AppRobot.click(player, R.id.sendbutton);
        assertTrue(rows(player).get(0).endsWith(" 😊"));
    }

    @Test
    public void withoutARoomNothingIsJoined() {
        AppRobot.loginNewUser();
        // An empty join code gives the no-room toast, and the send panel stays hidden.
        Activity player = open(VideoLivePlayActivity.class, "").get();
        assertEquals("房间不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, player.findViewById(R.id.chat_send_panel).getVisibility());
    }

    @Test
    public void turningTheDeviceTurnsThePlayerUnlessLocked() {
        AppRobot.loginNewUser();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added to the shadow sensor manager before the player opens, so it
        // is already there when the player registers for it.
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<VideoLivePlayActivity> controller = open(VideoLivePlayActivity.class, "live" + System.nanoTime());
        Activity player = controller.get();

        // Gravity along x (9.8, 0) reads as the device lying on its side and must request
        // landscape.
        tilt(sensors, accelerometer, 9.8f, 0f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        Configuration land = new Configuration(player.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The test applies the landscape configuration itself, as a device would after the
        // request. In landscape the chat panel starts hidden until live_chat shows it in place of
        // the lesson indicator.
        controller.configurationChange(land);
        assertEquals(View.GONE, player.findViewById(R.id.ll_chat_panel_parent).getVisibility());
        AppRobot.click(player, R.id.live_chat);
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_chat_panel_parent).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.ll_indicator_parent).getVisibility());

        // While locked, gravity along y (portrait) is ignored and landscape stays. After
        // unlocking, the same reading switches to portrait.
        AppRobot.click(player, R.id.video_lock);
        tilt(sensors, accelerometer, 0f, 9.8f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        AppRobot.click(player, R.id.video_lock);
        tilt(sensors, accelerometer, 0f, 9.8f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    /** Turned back to portrait and left at once: the player no longer listens to the sensor. */
    @Test
    public void leavingJustAfterTurningToPortraitStopsTheSensor() {
        AppRobot.loginNewUser();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<VideoLivePlayActivity> controller = open(VideoLivePlayActivity.class, "live" + System.nanoTime());
        Configuration land = new Configuration(controller.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        // In landscape, video_change asks for portrait.
        AppRobot.click(controller.get(), R.id.video_change);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        // The player is torn down right after that request. Advancing six seconds runs anything it
        // posted with a delay, so a listener registered late would still be counted.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }

    /** 只看老师 lists what the teacher says in the room, and only that. */
    @Test
    public void onlyTheTeachersMessagesWhenAsked() throws Exception {
        String room = "live" + System.nanoTime();
        AppRobot.loginNewUser();
        Activity a = open(VideoLivePlayActivity.class, room).get();
        String phoneB = AppRobot.loginNewUser().phone;
        Activity b = open(VideoLivePlayActivity.class, room).get();
        send(b, "老师好");
        // The live service hands the player the teacher's public message with the sender's role.
        Field chat = VideoLivePlayActivity.class.getDeclaredField("chatListener");
        chat.setAccessible(true);
        ((OnChatListener) chat.get(a)).onChatWithPublic(7, "李老师", 1, "下课前交作业", "下课前交作业", 0);
        // Idling lets any UI work the listener posted run before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(masked(phoneB) + " 老师好", "李老师 下课前交作业"), rows(a));
        // With only-teacher on, B's message is dropped and the teacher's line remains.
        AppRobot.click(a, R.id.ll_watch_teacher);
        assertEquals(Arrays.asList("李老师 下课前交作业"), rows(a));
    }

    private static void tilt(SensorManager sensors, Sensor accelerometer, float x, float y) {
        // The reading {x, y, 0} goes to every listener the shadow manager holds. The looper is
        // then idled so the player's reaction is applied before the caller checks orientation.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, 0f}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }
}

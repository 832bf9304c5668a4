package com.dalvebex.gongkao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvebex.gongkao.ui.video.VideoRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recorded lesson player. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {

    /** Lets the lesson run for that long (and a little more: taps and frames take a few ms). */
    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 100));
    }

    private static String text(Activity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void recordedLessonPlaysPausesAndSeeks() {
        AppRobot.loginNewUser();
        ActivityController<VideoRecordActivity> controller = VideoLiveTest.open(VideoRecordActivity.class, "vod" + System.nanoTime());
        Activity player = controller.get();
        assertEquals("00:45:00", text(player, R.id.palyalltime));
        assertEquals(View.GONE, player.findViewById(R.id.default_view).getVisibility());
        play(5000);
        assertEquals("00:00:05", text(player, R.id.palynowtime));

        AppRobot.click(player, R.id.pauseresumeplay);
        play(3000);
        assertEquals("00:00:05", text(player, R.id.palynowtime));
        AppRobot.click(player, R.id.pauseresumeplay);
        play(2000);
        assertEquals("00:00:07", text(player, R.id.palynowtime));

        // Drag the bar to ten minutes and let go: the overlay follows the drag, then play goes on
        // from there.
        SeekBar bar = player.findViewById(R.id.seekbarpalyviedo);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(600000);
        drag.onProgressChanged(bar, 600000, true);
        assertEquals("00:10:00/00:45:00", text(player, R.id.tv_progress));
        drag.onStopTrackingTouch(bar);
        play(3000);
        assertEquals("00:10:03", text(player, R.id.palynowtime));
        assertEquals(View.GONE, player.findViewById(R.id.operation_volume_brightness).getVisibility());

        // Leaving the screen pauses the lesson; coming back goes on.
        controller.pause();
        play(4000);
        assertEquals("00:10:03", text(player, R.id.palynowtime));
        controller.resume();
        play(1000);
        assertEquals("00:10:04", text(player, R.id.palynowtime));
    }

    /** Leaving while the lesson is still loading: the site's late answer finds no screen and no crash. */
    @Test
    public void leavingWhileTheLessonLoads() {
        AppRobot.loginNewUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoRecordActivity.class)
                .putExtra("JoinCode", "vod" + System.nanoTime()).putExtra("domainName", "lessons.example");
        ActivityController<VideoRecordActivity> controller = Robolectric.buildActivity(VideoRecordActivity.class, intent)
                .create().start().resume();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.default_view).getVisibility());
        controller.pause().stop().destroy();
        play(2000);
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void swipesAtTheEdgesSetVolumeAndBrightness() {
        AppRobot.loginNewUser();
        Activity player = VideoLiveTest.open(VideoRecordActivity.class, "vod" + System.nanoTime()).get();
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        int width = player.getWindowManager().getDefaultDisplay().getWidth();
        int height = player.getWindowManager().getDefaultDisplay().getHeight();

        // Half a screen up on the right edge: half the volume range more.
        swipe(player, width - 5, height * 0.6f, height * 0.1f);
        assertEquals(Math.min(max, 2 + max / 2), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Half a screen up on the left edge: brightness from the system's 0.5 to full.
        swipe(player, 5, height * 0.6f, height * 0.1f);
        assertEquals(1.0f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        // A swipe down on the left edge never goes darker than 0.01.
        swipe(player, 5, height * 0.1f, height * 0.9f);
        assertTrue(player.getWindow().getAttributes().screenBrightness >= 0.01f);
    }

    private static void swipe(Activity player, float x, float fromY, float toY) {
        View touch = player.findViewById(R.id.touchView);
        long t = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            float y = fromY + (toY - fromY) * i / 5;
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

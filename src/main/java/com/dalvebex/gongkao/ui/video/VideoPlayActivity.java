/*
 * An abstract base screen for lesson playback: it shows either a video view or a document view,
 * with a chat panel and a lesson list sharing one ListView, and touch gestures for volume,
 * brightness and seeking. onCreate acquires a screen-bright wake lock, prepares the accelerometer
 * and orientation handler, inflates the layout, and lets findView wire the views and read the
 * launching intent's extras. Only then do the subclass hooks initViews and initMethod run. The
 * sensor listener is registered in onResume and unregistered in onPause, on lock or on a manual
 * rotation, and re-registered 5000 ms later through handler. The overlay controls hide themselves
 * 5000 ms after a tap shows them, through myHandler.
 */
package com.dalvebex.gongkao.ui.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.entity.ChatMsg;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.lidroid.xutils.ViewUtils;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.CourseLesson;
import com.dalvebex.gongkao.model.MyCourseInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * What of myHandler for hiding the overlay; only the touchView tap that shows the overlay
     * sends it, with a 5000 ms delay.
     */
    private static final int MSG_DISMISS_COVER = 1;
    /**
     * Acquired once in onCreate and released once in onDestroy, so the screen stays on for the
     * whole life of the activity.
     */
    protected PowerManager.WakeLock m_wakeLock;

    protected GSVideoView mGSVideoView;

    protected SensorManager sm;

    protected Sensor sensor;

    /**
     * Built around handler and registered in onResume; unregistered whenever the screen should not
     * follow the device, that is, on pause, on lock, on a manual rotation or on Back in landscape.
     */
    protected OrientationSensorListener listener;

    /**
     * Besides going to the listener, this handler carries the delayed re-registrations; onPause
     * clears it and onDestroy sets it to null.
     */
    protected Handler handler;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the activity, the main thread, where views may be touched.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISMISS_COVER:
                    // A delayed message can arrive after finish() has been called; touching views
                    // then is skipped.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // isBarVisible is left true here, so after an auto-hide the next tap on
                    // touchView takes the hide branch again.
                    resetViews(false);
                    break;
            }

        }
    };

    protected LinearLayout relTip;
    protected TextView txtTip;
    protected GSDocViewGx mDocView;
    protected RelativeLayout fragement_update;
    protected LinearLayout chatPanel;
    protected LinearLayout chat_send_panel;
    protected ListView chatListView;

    /**
     * While true, onConfigurationChanged and changeScreen do nothing; lockScreen toggles it.
     */
    protected boolean islocked;
    // 标题的隐藏和展示
    protected RelativeLayout touchView;
    // 所有标题所在的布局
    protected LinearLayout video_ll;
    protected View video_note;
    // 切换图标
    protected View video_change;
    // 退出正在播放的缓存
    protected ImageView stopVeidoPlay;
    // 锁屏标题
    protected ImageView lockView;
    protected ImageView video_ppt;
    protected View chatBtn;

    protected ChatAdapter chatAdapter;

    protected ImageView mOperationBg;
    protected GestureDetector mGestureDetector;

    private LessonAdapter lessonAdapter;


    /**
     * Every chat message; chatAdapter is pointed at this list or at teacherMsgs depending on
     * onlyShowTeacher. This class only creates the two lists.
     */
    protected List<ChatMsg> chatMsgs;
    protected List<ChatMsg> teacherMsgs;
    protected TextView courseTimeView;
    // 当前播放课程名称
    protected TextView courseTitleView;
    // 老师姓名
    protected TextView teacherView;
    protected View selectTeacherView;
    protected TextView teacherLabel;
    // 只查看老师的多选按钮
    protected ImageView checkView;

    /**
     * Height of the video area in portrait, in pixels from the screen_height dimension; the
     * landscape branch also uses it as the chat panel width.
     */
    protected int screenPortrait = 0;
    protected int chatWidthLandscape = 0;

    protected View mVolumeBrightnessLayout;
    /**
     * True when chatAdapter shows teacherMsgs instead of chatMsgs; onClick keeps it in step with
     * the check icon.
     */
    protected boolean onlyShowTeacher;
    protected View ll_chat_indicator;
    protected View ll_lesson_indicator;
    protected View iv_chat_indicator;
    protected View iv_lesson_indicator;
    protected View ll_indicator_parent;

    protected static final String courseTimeStr = "上课时间:";

    /**
     * Whether the overlay controls are meant to be shown; taps on touchView flip it, and
     * landShowChat in portrait clears it.
     */
    protected boolean isBarVisible = true;

    protected String nickname = "xxxxxxx";

    protected String joinCode;
    protected String joinPassword;

    protected String domainName;
    protected boolean isDirect = true;
    protected boolean isSend = true;
    protected boolean bJoinSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws when the window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; the lock counts
        // references by default, so this single acquire is matched by the single release in
        // onDestroy.
        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
        m_wakeLock.acquire(); // 启动屏幕常亮
        sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 传感器：这里设置的时方向传感器
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        handler = new ChangeOrientationHandler(VideoPlayActivity.this);
        listener = new OrientationSensorListener(handler);
        // 设置聊天的宽度
        chatWidthLandscape = (int) getResources().getDimension(R.dimen.chat_width_land);
        screenPortrait = (int) getResources().getDimension(R.dimen.screen_height);
        setContentView(R.layout.act_direct_video);
        // Injection and findView must precede initViews and initMethod, because the subclass hooks
        // read the fields filled here.
        ViewUtils.inject(this);
        findView();
        initViews();
        initMethod();
    }

    // 根据不同的播放类型，直播和录播，显示不同的视图
    private void findView() {
        // Both players are looked up; further down, play_mode decides which one is visible first.
        mGSVideoView = (GSVideoView) findViewById(R.id.gsvideoview);
        mDocView = (GSDocViewGx) findViewById(R.id.palydoc);
        fragement_update = (RelativeLayout) findViewById(R.id.fragement_update);
        chatPanel = (LinearLayout) findViewById(R.id.ll_chat_panel_parent);
        chat_send_panel = (LinearLayout) findViewById(R.id.chat_send_panel);

        relTip = (LinearLayout) findViewById(R.id.default_view);
        txtTip = (TextView) findViewById(R.id.info_view);
        video_change = findViewById(R.id.video_change);
        video_change.setOnClickListener(this);
        video_ppt = (ImageView) findViewById(R.id.video_ppt);
        video_ppt.setOnClickListener(this);
        // The PPT and chat buttons start hidden; turning to landscape, or resetViews(true) while
        // in landscape, makes them visible.
        video_ppt.setVisibility(View.GONE);
        stopVeidoPlay = (ImageView) findViewById(R.id.stopveidoplay);
        stopVeidoPlay.setOnClickListener(this);
        chatBtn = findViewById(R.id.live_chat);
        chatBtn.setOnClickListener(this);
        chatBtn.setVisibility(View.GONE);
        video_note = findViewById(R.id.video_note);
        video_note.setOnClickListener(this);
        video_note.setVisibility(View.VISIBLE);
        video_ll = (LinearLayout) findViewById(R.id.video_ll);
        lockView = (ImageView) findViewById(R.id.video_lock);
        lockView.setOnClickListener(this);

        chatListView = (ListView) findViewById(R.id.chat_context_listview);
        mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
        mOperationBg = (ImageView) findViewById(R.id.operation_bg);

        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // 在播放界面实现触摸监听器
        mGestureDetector = new GestureDetector(this, new MyGestureListener(mAudioManager));

        touchView = (RelativeLayout) findViewById(R.id.touchView);
        touchView.setOnClickListener(this);
        // Every callback of MyGestureListener returns false, so the detector normally reports
        // false, each ACTION_UP reaches endGesture, and returning false lets touchView's click
        // listener receive the tap that toggles the overlay.
        touchView.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 处理手势结束
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                // ACTION_MASK strips the pointer index, so a multi-touch action code still
                // compares cleanly against ACTION_UP.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        endGesture();
                        break;
                }
                return false;
            }
        });

        selectTeacherView = findViewById(R.id.ll_watch_teacher);
        selectTeacherView.setOnClickListener(this);
        checkView = (ImageView) findViewById(R.id.tv_select);
        chatMsgs = new ArrayList<ChatMsg>();
        teacherMsgs = new ArrayList<ChatMsg>();
        chatAdapter = new ChatAdapter(this, chatMsgs);
        chatListView.setAdapter(chatAdapter);

        // Falls back to course id 1 when the intent carries no courseId.
        long courseId = getIntent().getLongExtra("courseId", 1);

        // 老师课程列表
        lectureList(courseId);

        ll_chat_indicator = findViewById(R.id.ll_chat_indicator);
        ll_chat_indicator.setOnClickListener(this);
        ll_lesson_indicator = findViewById(R.id.ll_lesson_indicator);
        ll_lesson_indicator.setOnClickListener(this);
        iv_chat_indicator = findViewById(R.id.iv_chat_indicator);
        iv_lesson_indicator = findViewById(R.id.iv_lesson_indicator);

        ll_indicator_parent = findViewById(R.id.ll_indicator_parent);

        courseTitleView = (TextView) findViewById(R.id.tv_course_title);
        teacherView = (TextView) findViewById(R.id.tv_course_author);
        teacherLabel = (TextView) findViewById(R.id.tv_teacher_label);
        courseTimeView = (TextView) findViewById(R.id.record_progress);
        Intent intent = getIntent();
        courseTitleView.setText(intent.getStringExtra("courseTitle"));
        teacherView.setText(intent.getStringExtra("teacher"));

        long create_time = intent.getLongExtra("create_time", 0);
        long start_time = intent.getLongExtra("start_time", 0);
        long end_time = intent.getLongExtra("end_time", 0);
        // Defaults to 1 when the extra is absent; the value is compared with
        // CourseLesson.videoType to choose the visible player.
        int playMode = intent.getIntExtra("play_mode", 1);
        int position = intent.getIntExtra("position", 0);
        // position is the index of the lesson row to highlight; the list itself starts null and is
        // filled by lectureList.
        lessonAdapter = new LessonAdapter(null, position);
        // INVISIBLE rather than GONE keeps the hidden player's layout space, and changeShow later
        // tests for exactly INVISIBLE.
        if (playMode == CourseLesson.videoType) {
            mDocView.setVisibility(View.INVISIBLE);
            mGSVideoView.setVisibility(View.VISIBLE);
        } else {
            mDocView.setVisibility(View.VISIBLE);
            mGSVideoView.setVisibility(View.INVISIBLE);
        }

        // The intent times are in seconds and become milliseconds for Date, so a start_time of 90
        // becomes 90000 ms; the text is the prefix, the date, five spaces, then start and end as
        // HH:mm, all in the device time zone.
        courseTimeView.setText(courseTimeStr + sdf.format(new Date(create_time * 1000)) + "     "
                + sdftime.format(new Date(start_time * 1000)) + "-"
                + sdftime.format(new Date(end_time * 1000)));
    }

    /**
     * Seven hooks for subclasses: initViews and initMethod run at the end of onCreate,
     * releasePlayer from onDestroy, processProgress from middle drags, portraitLayout and
     * landscapeLayout after each orientation rearrangement, and endGesture on each touch-up the
     * detector does not consume.
     */
    protected abstract void initViews();

    protected abstract void initMethod();

    protected abstract void releasePlayer();

    /**
     * progress is the horizontal drag as a fraction of screen width, positive when the finger
     * moves left; with width 1080, a start x of 540 and a current x of 324 it is (540-324)/1080 =
     * 0.2.
     */
    protected abstract void processProgress(float progress);

    protected abstract void portraitLayout();

    protected abstract void landscapeLayout();

    protected abstract void endGesture();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is read from the current resources, and nothing changes while the screen
        // is locked.
        super.onConfigurationChanged(newConfig);
        if (!islocked) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 改变视频的高度和高度
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragement_update
                        .getLayoutParams();
                // Landscape lets the video area take the full screen height taken from
                // HtApplication.
                params.height = HtApplication.getApplication().getScreenHeight();
                fragement_update.setLayoutParams(params);
                // 横屏布局设置
                RelativeLayout.LayoutParams chat_params = (RelativeLayout.LayoutParams) chatPanel
                        .getLayoutParams();
                // In landscape the chat panel becomes an overlay pinned to the right edge, as wide
                // as the portrait video height, with a translucent background.
                chat_params.width = screenPortrait;
                chat_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                chat_params.addRule(RelativeLayout.BELOW, -1);
                chatPanel.setLayoutParams(chat_params);
                // It stays hidden until the chat or PPT button calls landShowChat.
                chatPanel.setVisibility(View.GONE);
                chatPanel.setBackgroundColor(getResources().getColor(R.color.eight_persent_transpent));
                // 聊天indicator 不显示
                ll_indicator_parent.setVisibility(View.GONE);
                // 打开
                video_note.setVisibility(View.VISIBLE);
                video_ppt.setVisibility(View.VISIBLE);
                lockView.setVisibility(View.VISIBLE);
                chatBtn.setVisibility(View.VISIBLE);

                teacherLabel.setTextColor(Color.WHITE);
                // 播放模式指定
                landscapeLayout();
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragement_update
                        .getLayoutParams();
                // Portrait restores the fixed video height and puts the chat panel below the video
                // area at the full screen width.
                params.height = screenPortrait;
                fragement_update.setLayoutParams(params);
                // 竖屏布局设置
                RelativeLayout.LayoutParams chat_params = (RelativeLayout.LayoutParams) chatPanel
                        .getLayoutParams();
                chat_params.width = HtApplication.getApplication().getScreenWidth();
                chat_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                chat_params.addRule(RelativeLayout.BELOW, fragement_update.getId());
                chatPanel.setLayoutParams(chat_params);
                chatPanel.setVisibility(View.VISIBLE);
                // 关闭ppt图标
                video_ppt.setVisibility(View.GONE);

                chatPanel.setBackgroundColor(getResources().getColor(R.color.course_margin_solid));
                ll_indicator_parent.setVisibility(View.VISIBLE);

                teacherLabel.setTextColor(Color.DKGRAY);
                portraitLayout();
                // In portrait the note and lock buttons follow isBarVisible, whereas the landscape
                // branch always shows them.
                if (isBarVisible) {
                    video_note.setVisibility(View.VISIBLE);
                    lockView.setVisibility(View.VISIBLE);
                } else {
                    video_note.setVisibility(View.INVISIBLE);
                    lockView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册监听器
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sm.unregisterListener(listener);
        // A delayed re-register still pending (after a turn to portrait or an unlock) is dropped
        // with it; onResume registers the listener again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Player cleanup comes first; the wake lock, sensor and pending auto-hide message are
        // cleared after it.
        releasePlayer();

        // The release is guarded by a null check, although onCreate always assigns the lock.
        if (m_wakeLock != null)
            m_wakeLock.release();
        if (sm != null) {
            sm.unregisterListener(listener);
        }
        // Drops a pending auto-hide so resetViews is not called after destruction; the check in
        // handleMessage covers one already being delivered.
        myHandler.removeMessages(MSG_DISMISS_COVER);
        handler = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_chat_indicator:
                showChatList(true);
                break;
            case R.id.ll_lesson_indicator:
                showChatList(false);
                break;
            case R.id.ll_watch_teacher:
                // Swaps the adapter's list between all messages and teacher messages, and keeps
                // the check icon in step with the flag.
                if (onlyShowTeacher) {
                    onlyShowTeacher = false;
                    checkView.setImageResource(R.drawable.ic_no_select_pay);
                    chatAdapter.setList(chatMsgs);
                } else {
                    onlyShowTeacher = true;
                    chatAdapter.setList(teacherMsgs);
                    checkView.setImageResource(R.drawable.ic_select_pay);
                }
                break;
            case R.id.touchView:
                // Showing the overlay restarts the 5000 ms auto-hide; the message is removed first
                // so rapid taps reset the countdown instead of stacking several hide messages.
                if (isBarVisible) {
                    isBarVisible = false;
                    // 去除图标显示
                    resetViews(false);
                } else {
                    isBarVisible = true;

                    resetViews(true);

                    myHandler.removeMessages(MSG_DISMISS_COVER);
                    myHandler.sendEmptyMessageDelayed(MSG_DISMISS_COVER, 5000);
                }

                // After each tap the chat panel is forced hidden in landscape and visible in
                // portrait, whatever landShowChat had set.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    chatPanel.setVisibility(View.GONE);
                } else
                    chatPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.stopveidoplay:
                // Finishing leads to onDestroy, which releases the player and the wake lock.
                finish();

                break;
            case R.id.video_note:
                changeShow();
                break;
            case R.id.video_lock:
                lockScreen(v);
                break;
            case R.id.video_ppt:
                landShowChat(false);
                break;

            case R.id.live_chat:
                landShowChat(true);
                break;
            case R.id.video_change:
                changeScreen();
                break;

            default:
                break;
        }

    }

    /**
     * The chat and lesson tabs share one ListView and swap adapters, with the selected tab's
     * underline in main_theme; the teacher-only filter shows only with chat, and the overlay is
     * hidden afterwards without changing isBarVisible.
     */
    private void showChatList(boolean chat) {
        // 如果是聊天将课程列表影藏
        if (chat) {
            iv_chat_indicator.setBackgroundColor(getResources().getColor(R.color.main_theme));
            iv_lesson_indicator.setBackgroundColor(Color.TRANSPARENT);
            chatListView.setAdapter(chatAdapter);
            selectTeacherView.setVisibility(View.VISIBLE);
        } else {
            iv_lesson_indicator.setBackgroundColor(getResources().getColor(R.color.main_theme));
            iv_chat_indicator.setBackgroundColor(Color.TRANSPARENT);
            chatListView.setAdapter(lessonAdapter);
            selectTeacherView.setVisibility(View.GONE);
        }
        resetViews(false);
    }

    /**
     * show decides the overlay controls; GONE on video_change and chatBtn frees their layout
     * space, while INVISIBLE on the others keeps it.
     */
    protected void resetViews(boolean show) {
        if (show) {
            stopVeidoPlay.setVisibility(View.VISIBLE);
            video_ll.setVisibility(View.VISIBLE);
            video_note.setVisibility(View.VISIBLE);
            video_change.setVisibility(View.VISIBLE);
            lockView.setVisibility(View.VISIBLE);
            video_ppt.setVisibility(View.VISIBLE);
            chatBtn.setVisibility(View.VISIBLE);
        } else {
            video_note.setVisibility(View.INVISIBLE);
            stopVeidoPlay.setVisibility(View.INVISIBLE);
            video_ll.setVisibility(View.INVISIBLE);
            video_change.setVisibility(View.GONE);
            lockView.setVisibility(View.INVISIBLE);
            video_ppt.setVisibility(View.INVISIBLE);
            chatBtn.setVisibility(View.GONE);
        }
        // 竖屏不显示ppt播放模式
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            video_ppt.setVisibility(View.GONE);
            chatBtn.setVisibility(View.GONE);
        }
    }

    /**
     * A manual rotation through the video_change button, ignored while locked.
     */
    protected void changeScreen() {
        if (!islocked) {
            // The sensor listener is unregistered first, so it does not turn the screen straight
            // back.
            sm.unregisterListener(listener);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // After forcing portrait, sensor control returns 5000 ms later unless onPause
                // clears the handler first.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
                    }
                }, 5000);

            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Going to landscape leaves the listener unregistered here; it comes back through
                // onResume, an unlock, or a later forced return to portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * 更换播放ppt,与视频的模式
     */
    public void changeShow() {
        // Only an INVISIBLE video view counts as hidden, so a video view in any other state takes
        // the else branch and shows the document view.
        if (mGSVideoView.getVisibility() == View.INVISIBLE) {
            mGSVideoView.setVisibility(View.VISIBLE);
            mGSVideoView.renderDefault();
            mGSVideoView.postInvalidate();

            mDocView.setVisibility(View.INVISIBLE);

        } else {
            mDocView.setVisibility(View.VISIBLE);
            mDocView.postInvalidate();

            mGSVideoView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Locking unregisters the sensor at once and freezes orientation handling; unlocking swaps the
     * icon and re-registers after 5000 ms, a delay that onPause can cancel.
     */
    protected void lockScreen(View v) {
        if (islocked) {
            islocked = false;
            lockView.setImageResource(R.drawable.ic_lock_normal);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
                }
            }, 5000);

        } else {
            islocked = true;
            lockView.setImageResource(R.drawable.ic_lock_locked);
            sm.unregisterListener(listener);
        }
    }

    /**
     * Called with true by the chat button and with false by the PPT button, which therefore opens
     * the lesson list. In landscape the tabs stay hidden; in portrait the tabs show and the
     * overlay is hidden with isBarVisible cleared.
     */
    protected void landShowChat(boolean chat) {
        chatPanel.setVisibility(View.VISIBLE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll_indicator_parent.setVisibility(View.GONE);
        } else {
            ll_indicator_parent.setVisibility(View.VISIBLE);
            isBarVisible = false;
            resetViews(false);
        }
        showChatList(chat);
    }

    // ------------点播,直播，视频回放共有的方法
    // --------start----------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (true) in both orientations, so the default Back handling never runs;
        // every other key goes to super.
        boolean bRet = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In landscape, Back rotates to portrait with the same 5000 ms sensor pause as
                // changeScreen; in portrait it finishes the activity.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    sm.unregisterListener(listener);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);

                        }
                    }, 5000);
                } else {
                    finish();
                }
                break;
            default:
                bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    /**
     * 视频播放提示语
     */
    protected void showTip(final boolean isShow, final String tip) {
        // Posted to the UI thread, so player callbacks on other threads can call it; visibility is
        // only set to VISIBLE when it is not already VISIBLE.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isShow) {
                    if (relTip.getVisibility() != View.VISIBLE)
                        relTip.setVisibility(View.VISIBLE);
                    txtTip.setText(tip);
                } else {
                    relTip.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs on the UI thread and ends the activity when confirmed; outside touches do not cancel
     * it, but setCancelable is not called, so Back can still close it without finishing.
     */
    protected void showErrorMsg(final String sMsg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
                builder.setTitle("提示");
                builder.setMessage(sMsg);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        VideoPlayActivity.this.finish();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
    }

    /**
     * Unlike showErrorMsg this builds the dialog on the calling thread, so callers must already be
     * on the main thread.
     */
    protected void showKickedOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你已经被踢出");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * SimpleDateFormat is not thread-safe; these two are only used from findView on the main
     * thread, and they format in the default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat sdftime = new SimpleDateFormat("HH:mm");

    /**
     * A null message is dropped; the application context is used so a queued toast does not hold
     * the activity.
     */
    protected void toastMsg(final String msg) {
        if (msg != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(VideoPlayActivity.this.getApplicationContext(), msg,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    protected void lectureList(long courseId) {
        // The success result is cast to a list of MyCourseInfo. A null or empty list leaves the
        // adapter as it was, and failures are ignored, so the lesson tab then shows no rows.
        HtAppManager.getManager().getRequestClient().getLessonByCourseId(uid, courseId,
                new IRequestClient.RequestListener() {

                    @Override
                    public void onRequestSucceed(Object obj) {
                        HtLog.i("getLessonByCourseId=" + obj);
                        @SuppressWarnings("unchecked")
                        List<MyCourseInfo> courseInfos = (List<MyCourseInfo>) obj;
                        if (courseInfos == null || courseInfos.size() == 0) {
                            return;
                        } else {
                            lessonAdapter.setCourseLessons(courseInfos);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorNo, String strMsg) {
                    }
                });
    }

    /**
     * Rows for the course's lessons; pos marks the highlighted row from the intent, and the row
     * styling depends on orientation.
     */
    protected class LessonAdapter extends BaseAdapter {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat sdftime = new SimpleDateFormat("HH.mm");
        List<MyCourseInfo> courseLessons;

        public LessonAdapter(List<MyCourseInfo> courseLessons, int postion) {
            this.courseLessons = courseLessons;
            pos = postion;
        }

        public void setCourseLessons(List<MyCourseInfo> courseLessons) {
            this.courseLessons = courseLessons;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which covers the time before lectureList succeeds.
            return courseLessons == null ? 0 : courseLessons.size();
        }

        @Override
        public Object getItem(int position) {
            return courseLessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private int pos;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; inflating with a null parent means the row's root layout
            // parameters are not applied.
            if (convertView == null) {
                convertView = LayoutInflater.from(VideoPlayActivity.this).inflate(
                        R.layout.item_lecture_title, null);
            }
            View liveView = convertView.findViewById(R.id.iv_live);
            ImageView playView = (ImageView) convertView.findViewById(R.id.iv_record);
            View lectroot = convertView.findViewById(R.id.rl_lect_root);
            View lineView = convertView.findViewById(R.id.lineView);
            TextView titleView = (TextView) convertView.findViewById(R.id.tv_title_text);
            TextView contentView = (TextView) convertView.findViewById(R.id.tv_content_text);

            MyCourseInfo course = courseLessons.get(position);
            CourseLesson courseLesson = course.lesson;
            // 获取当前时间
            long cur = System.currentTimeMillis() / 1000;
            if (courseLesson != null) {
                titleView.setText(courseLesson.title);

                // 重新定义课程时间，创建时间---开始时间和结束时间
                contentView.setText(sdf.format(new Date(courseLesson.create_time * 1000L)) + "     "
                        + sdftime.format(new Date(courseLesson.start_time * 1000L)) + "-"
                        + sdftime.format(new Date(courseLesson.end_time * 1000L)));

                // 如果当前时间在课程时间范围内显示正在直播
                if (cur > courseLesson.start_time && cur < courseLesson.end_time) {
                    liveView.setVisibility(View.VISIBLE);
                } else {
                    liveView.setVisibility(View.GONE);
                }

            }

            // Every branch sets the background, the text colours and the play icon, so a recycled
            // row never keeps the previous row's styling; the selected row uses main_theme in both
            // orientations.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lineView.setVisibility(View.GONE);
                lectroot.setBackgroundResource(R.drawable.video_lect_bg_sharp);
                if (position == pos) {
                    playView.setImageResource(R.drawable.ic_lect_play_s);
                    titleView.setTextColor(getResources().getColor(R.color.main_theme));
                    contentView.setTextColor(getResources().getColor(R.color.main_theme));
                } else {
                    titleView.setTextColor(getResources().getColor(R.color.white));
                    contentView.setTextColor(getResources().getColor(R.color.white));
                    playView.setImageResource(R.drawable.ic_cache_play);
                }
            } else {
                lineView.setVisibility(View.VISIBLE);
                lectroot.setBackgroundColor(Color.TRANSPARENT);
                if (position == pos) {
                    playView.setImageResource(R.drawable.ic_lect_play_s);
                    titleView.setTextColor(getResources().getColor(R.color.main_theme));
                    contentView.setTextColor(getResources().getColor(R.color.main_theme));
                } else {
                    titleView.setTextColor(getResources().getColor(R.color.main_list_title_text));
                    contentView.setTextColor(getResources().getColor(R.color.answer_text_color));
                    playView.setImageResource(R.drawable.ic_cache_play);
                }
            }

            return convertView;

        }
    }

    /**
     * mVolume and mBrightness hold -1 until the first slide reads the real baseline, and nothing
     * in this class resets them.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        protected int mVolume = -1;// 音量
        protected float mBrightness = -1f;// 亮度
        protected AudioManager mAudioManager;
        protected int mMaxVolume;

        public MyGestureListener(AudioManager audioManager) {
            this.mAudioManager = audioManager;
            // 获取手机最大音量值
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Positions come from the touch-down event e1 and the current event e2, so each
            // callback sees the whole drag so far rather than the last step. With width 1080, a
            // start x above 864 changes volume, below 216 changes brightness, and anything else
            // seeks.
            float mOldX = e1.getRawX(), mOldY = e1.getRawY();
            int cur_x = (int) e2.getRawX(), cur_y = (int) e2.getRawY();
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            if (mOldX > screenWidth * 4.0 / 5) {// 右边滑动
                // mOldY - cur_y is positive when the finger moves up, so upward drags raise volume
                // and brightness.
                onVolumeSlide((mOldY - cur_y) / screenHeight);
            } else if (mOldX < screenWidth / 5.0) {// 左边滑动
                onBrightnessSlide((mOldY - cur_y) / screenHeight);
            } else {
                processProgress((mOldX - cur_x) / screenWidth);
            }
            // The super call returns false, so scrolls are not consumed and the touch-up still
            // reaches endGesture.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * 滑动改变声音大小
         *
         * @param percent
         */
        private void onVolumeSlide(float percent) {
            if (mVolume == -1) {
                mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (mVolume < 0) {
                    mVolume = 0;
                }
            }
            // With max 15 and baseline 7, an upward drag of 0.4 of the height gives
            // (int)(0.4*15)=6, so 13; a drag of 0.8 gives 12+7=19, clamped to 15. Flag 0 shows no
            // system volume UI.
            int index = (int) (percent * mMaxVolume) + mVolume;
            if (index > mMaxVolume) {
                index = mMaxVolume;
            } else if (index < 0) {
                index = 0;
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        }

        /**
         * 滑动改变亮度
         *
         * @param percent
         */
        private void onBrightnessSlide(float percent) {
            // A window brightness at or below 0, such as the -1 that means following the system,
            // is treated as 0.5; any value left below 0.01 is raised to 0.01.
            if (mBrightness < 0) {
                mBrightness = getWindow().getAttributes().screenBrightness;
                if (mBrightness <= 0.00f)
                    mBrightness = 0.50f;
                if (mBrightness < 0.01f)
                    mBrightness = 0.01f;
            }
            WindowManager.LayoutParams lpa = getWindow().getAttributes();
            // Only this window's brightness changes: from 0.5, an upward drag of 0.3 gives 0.8,
            // and a downward drag of 0.7 gives -0.2, clamped to 0.01.
            lpa.screenBrightness = mBrightness + percent;
            if (lpa.screenBrightness > 1.0f)
                lpa.screenBrightness = 1.0f;
            else if (lpa.screenBrightness < 0.01f)
                lpa.screenBrightness = 0.01f;
            getWindow().setAttributes(lpa);
        }

    }

    // ------------点播,直播，视频回放共有的方法
    // --------end------------------------------

}

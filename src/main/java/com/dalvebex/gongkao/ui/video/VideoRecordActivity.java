/*
 * Plays a recorded session inside the shared video-play screen. initMethod reads the domain, join
 * code and password from the intent, initRecord asks vodSite for the recording, and the id it
 * returns is played by a VODPlayer bound to the video and document views. Every site and player
 * callback posts a message to myHandler, which does the view updates (seek bar, time labels,
 * play/pause icon, chat list, toasts) on the handler's thread. Positions on the bar and in the
 * labels carry an 80000 ms shift that changePos and the labels take off again. pauseState is
 * shared by the button, the pause/resume callbacks and the activity lifecycle.
 */
package com.dalvebex.gongkao.ui.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.pdu.GSDocView;
import com.gensee.utils.GenseeLog;
import com.gensee.vod.VodSite;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.model.User;

import java.util.List;

public class VideoRecordActivity extends	VideoPlayActivity implements View.OnClickListener{

    /**
     * Bundle key under which onInit hands the raw duration to the MSG_ON_INIT case.
     */
    private static final String DURATION = "DURATION";
    private static final int DURITME = 0;
    /**
     * Start position read by onVideoStart; a nonzero value seeks there before resuming, while 0
     * leaves playback at its start.
     */
    private static int savePos = 0;
    private static final String TAG = "VideoRecordActivity";

    /**
     * Created in initViews or, if still null, when the vod id arrives; every playback control
     * checks it for null first.
     */
    private VODPlayer mGSOLPlayer;

    private ImageButton mPauseScreenplay;
    private SeekBar mSeekBarPlayViedo;

    private TextView mNowTimeTextview;
    private TextView mAllTimeTextView;

    private int playingTime;

    private TextView tv_progress;

    /**
     * Set while the user drags the seek bar; while it is set, position updates refresh only the
     * overlay text and leave the bar where the finger put it.
     */
    private boolean isTouch = false;

    /**
     * 0 means playing and 1 means paused; the pause button reads it to choose pause or resume,
     * while player callbacks and onPause/onResume write it.
     */
    private int pauseState = 0;

    private String vodId = null;

    private int STEP_PROGRESS = 1;

    /**
     * Total length in whole seconds, set by MSG_ON_INIT; the default 1000 only shows in the
     * overlay if a drag happens before init.
     */
    private int  videoTotalTime = 1000;



    /**
     * Formats seconds as hh:mm:ss with two-digit fields, e.g. 3725 gives 01:02:05; hours are not
     * wrapped, so 90000 gives 25:00:00.
     */
    private String getTime(int i) {
        return String.format("%02d", i / 3600)
                + ":" + String.format("%02d", (i % 3600) / 60)
                + ":" + String.format("%02d", (i % 3600) % 60);
    }

    protected Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG.MSG_ONCHAT:{
                    @SuppressWarnings("unchecked")
                    List<ChatMsg> oldChatMsgs = (List<ChatMsg>) msg.obj;
                    // Every received message goes into the full chat list, and those with a
                    // nonzero sender role are also copied to the teacher list; the view then
                    // scrolls to its last row.
                    chatMsgs.addAll(oldChatMsgs);
                    for(ChatMsg chatMsg : oldChatMsgs){
                        if(chatMsg.getSenderRole() != 0){
                            teacherMsgs.add(chatMsg);
                        }
                    }
                    chatAdapter.notifyDataSetChanged();
                    chatListView.setSelection(chatAdapter.getCount() - 1);
                    break;
                }
                case MSG.MSG_ON_AUDIOLEVEL: {

                    break;
                }
                case MSG.MSG_ON_ERROR:{
                    // Only the four ERR codes produce a toast; any other error code is dropped
                    // silently.
                    int iErr = (Integer) msg.obj;
                    switch (iErr) {
                        case ERR.ERR_VOD_PLAYFAILED:
                            Toast.makeText(getApplicationContext(),
                                    "播放失败", Toast.LENGTH_SHORT).show();
                            break;
                        case ERR.ERR_VOD_SETSEEKFAILED:
                            Toast.makeText(getApplicationContext(),
                                    "进度变化失败", Toast.LENGTH_SHORT).show();
                            break;
                        case ERR.ERR_VOD_PAUSEFAILED:
                            Toast.makeText(getApplicationContext(),
                                    "停止失败", Toast.LENGTH_SHORT).show();
                            break;
                        case ERR.ERR_VOD_RESUMEFAILED:
                            Toast.makeText(getApplicationContext(), "恢复失败",
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                }
                case MSG.MSG_ON_INIT: {

                    // The raw duration becomes the seek bar maximum and is then cut to seconds for
                    // the total label and changePos, e.g. 125000 gives 125 and 00:02:05.
                    int duration = msg.getData().getInt(DURATION);
                    mSeekBarPlayViedo.setMax(duration);
                    duration = duration / 1000;
                    videoTotalTime = duration;
                    GenseeLog.i(TAG, "MSG_ON_INIT duration = " + duration);
                    String strTime = getTime(duration);
                    mAllTimeTextView.setText(strTime);
                    mPauseScreenplay.setImageResource(R.drawable.live_stop);
                    record_progress.setVisibility(View.GONE);
                    break;
                }

                case MSG.MSG_ON_STOP: {
                    if (mGSOLPlayer != null) {
                        mGSOLPlayer.pause();
                        mGSOLPlayer.resume();
                    }
                    break;
                }

                case MSG.MSG_ON_POSITION: {
                    // Positions are shifted by 80 seconds; the shown time removes the shift again
                    int pos = ((Integer) msg.obj).intValue();
                    // Worked example: a reported 5000 becomes progress 85000, then 85 seconds, and
                    // the label shows getTime(5), 00:00:05.
                    pos = pos + 80000;
                    if(!isTouch) {
                        mSeekBarPlayViedo.setProgress(pos);
                        pos = pos / 1000;
                        String strTime = getTime(pos - 80);
                        mNowTimeTextview.setText(strTime);
                    }else {
                        // While dragging, only the overlay is updated, and the method returns
                        // before super.handleMessage.
                        changePos(pos);
                        return;
                    }
                    break;
                }

                case MSG.MSG_ON_VIDEOSIZE: {
                    break;
                }

                case MSG.MSG_ON_PAGE: {
                    break;
                }

                case MSG.MSG_ON_SEEK:{
                    // A finished seek ends any drag, then the bar and the label are set from the
                    // new position in the same way as in MSG_ON_POSITION.
                    isTouch = false;
                    int pos = ((Integer) msg.obj).intValue();
                    pos = pos + 80000;
                    mSeekBarPlayViedo.setProgress(pos);
                    pos = pos / 1000;
                    String strTime = getTime(pos - 80);
                    mNowTimeTextview.setText(strTime);
                    if(isTouch) {
                        changePos(pos);
                    }
                    if (mGSOLPlayer != null) {
                        mGSOLPlayer.pause();
                        mGSOLPlayer.resume();
                    }
                    showTip(false, "");
                    break;
                }

                case MSG.MSG_ON_PAUSE: {
                    pauseState = 1;
                    mPauseScreenplay.setImageResource(R.drawable.start);
                    break;
                }

                case MSG.MSG_ON_RESUME: {
                    pauseState = 0;
                    mPauseScreenplay.setImageResource(R.drawable.live_stop);
                    break;
                }


                case MSG.MSG_GET_VODID: {
                    // Creates the player only if initViews has not, binds it to the video and
                    // document views, and starts playback with vodPlayListener so that later
                    // callbacks feed this handler.
                    vodId = (String) msg.obj;
                    if (mGSOLPlayer == null) {
                        mGSOLPlayer = new VODPlayer();
                    }
                    // The global chat flag is set before play so it is in place when playback
                    // starts.
                    GenseeConfig.isNeedChatMsg = true;
                    mGSOLPlayer.setGSVideoView(mGSVideoView);
                    mGSOLPlayer.setGSDocViewGx(mDocView);
                    mGSOLPlayer.play(vodId, vodPlayListener, "");
                    showTip(false, "");
                    break;
                }
                case MSG.MSG_VOD_ERROR: {
                    Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                }

                case MSG.MSG_DISMISS_COVER: {
                    // Posted one second after a drag or gesture ends; hides the tip and the seek
                    // overlay that changePos shows.
                    showTip(false, "");
                    mVolumeBrightnessLayout.setVisibility(View.GONE);
                    break;
                }
            }
            // Every message reaches the base Handler, except the dragging position case that
            // returns early.
            super.handleMessage(msg);
        }

        ;
    };

    private VodSite vodSite;

    /**
     * A single tap on the document view flips isBarVisible and redraws the bars with resetViews;
     * all three handlers return false.
     */
    protected GSDocView.OnDocViewEventListener onDocViewEventListener = new GSDocView.OnDocViewEventListener() {
        public boolean onSingleClicked(GSDocView gsDocView) {
            if (isBarVisible) {
                isBarVisible = false;
                resetViews(isBarVisible);
            } else {
                isBarVisible = true;
                resetViews(isBarVisible);
            }
            return false;
        };
        public boolean onEndHDirection(GSDocView gsDocView, int i, int i2) {
            return false;
        };
        public boolean onDoubleClicked(GSDocView gsDocView) {
            return false;
        };
    };

    /**
     * Receives the answer to vodSite.getVodObject from initRecord: an id starts playback through
     * MSG_GET_VODID, and an error becomes a toast through MSG_VOD_ERROR.
     */
    protected VodSite.OnVodListener onVodListener = new VodSite.OnVodListener() {

        @Override
        public void onVodObject(String vodId) {
            // The site may answer after onDestroy has dropped the handler, for a screen that is
            // gone.
            if (myHandler != null) {
                Message msg = myHandler.obtainMessage(MSG.MSG_GET_VODID, 0, 0, vodId);
                myHandler.sendMessage(msg);
            }
        }

        @Override
        public void onVodErr(int iError) {
            // Codes that are not listed keep this default text, which is still logged and shown as
            // a toast.
            String msgContent = "未知错误";
            switch (iError) {
                case -101:
                    msgContent = "超时";
                    break;
                case -100:
                    msgContent = "domain 不正确";
                    break;
                case -104:
                    msgContent = "无网络请检查网络连接";
                    break;
                case -103:
                    msgContent = "站点不可用";
                    break;
                case -105:
                    msgContent = "数据过期";
                    break;
                case -107:
                    msgContent = "请检查参数";
                    break;
                case -106:
                    msgContent = "请检查填写的serviceType";
                    break;
                case -201:
                    msgContent = "请先调用getVodObject";
                    break;
                case 14:
                    msgContent = "调用getVodObject失败";
                    break;
                case 15:
                    msgContent = "点播编号不存在或点播不存在";
                    break;
                case 16:
                    msgContent = "点播密码错误";
                    break;
                case 17:
                    msgContent = "登录帐号或登录密码错误";
                    break;
                case 18:
                    msgContent = "不支持移动设备";
                    break;
            }
            Log.i("MainActivity", msgContent);
            if (myHandler != null) {
                Message msg = myHandler.obtainMessage(MSG.MSG_VOD_ERROR, 0, 0, msgContent);
                myHandler.sendMessage(msg);
            }
        }

        @Override
        public void onVodDetail(VodObject vodObj) {
        }

        @Override
        public void onQaHistory(String arg0, List<QAMsg> arg1, int arg2,
                                boolean arg3) {
        }

        @Override
        public void onChatHistory(String arg0, List<ChatMsg> arg1, int arg2,
                                  boolean arg3) {
        }
    };

    /**
     * Player callbacks; most of them only post a message so that the handler does the view work,
     * while onVideoStart acts on the player directly.
     */
    protected VODPlayer.OnVodPlayListener vodPlayListener = new VODPlayer.OnVodPlayListener() {
        public void onPlayStop() {
            myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_STOP, 0));
        };

        @Override
        public void onPageSize(int iWidth, int iHeight, int arg2) {
        }

        @Override
        public void onCaching(boolean start) {
        }

        @Override
        public void onPosition(int pos) {
            Log.d(TAG, "onPosition pos = " + pos);
            myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_POSITION, pos));
        }

        @Override
        public void onVideoSize(int arg0, int arg1, int arg2) {
            myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_VIDEOSIZE, 0));
        }

        @Override
        public void onSeek(int pos) {
            myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_SEEK, pos));
        }

        @Override
        public void onPlayResume() {
            // hideProgress runs here directly, before the resume message is handled.
            hideProgress();
            myHandler.sendMessage(myHandler
                    .obtainMessage(MSG.MSG_ON_RESUME, 0));
        }

        @Override
        public void onPlayPause() {
            myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_PAUSE, 0));
        }

        @Override
        public void onInit(int code, boolean haveVideo, int duration,
                           List<DocInfo> docInfos) {

            // The document list rides in obj and the duration in the bundle under DURATION; the
            // handler reads only the duration.
            Message msg = new Message();
            msg.what = MSG.MSG_ON_INIT;
            msg.obj = docInfos;
            Bundle data = new Bundle();
            data.putInt(DURATION, duration);
            msg.setData(data);
            myHandler.sendMessage(msg);
        }

        @Override
        public void onVideoStart() {
            // Seeks to the saved start and resumes, but only when savePos is nonzero.
            if (savePos != 0) {
                mGSOLPlayer.seekTo(savePos);
                mGSOLPlayer.resume();
            }
        }

        @Override
        public void onChat(List<ChatMsg> msgs) {
            Log.d(TAG, "onChat pos = " + msgs);
            if (msgs != null && msgs.size() > 0) {
                Log.d(TAG, "onChat pos = " + msgs.get(0));
            }
            myHandler
                    .sendMessage(myHandler.obtainMessage(MSG.MSG_ONCHAT, 0, 0,msgs));
        }

        @Override
        public void onAudioLevel(int level) {
            myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_AUDIOLEVEL, level));
        }

        @Override
        public void onError(int error) {
            myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_ERROR, error));
        }

    };

    /**
     * Message codes shared by the listeners that post and the handler that switches on them; each
     * value must stay unique.
     */
    interface MSG {
        int MSG_ON_INIT = 1;
        int MSG_ON_STOP = 2;
        int MSG_ON_POSITION = 3;
        int MSG_ON_VIDEOSIZE = 4;
        int MSG_ON_PAGE = 5;
        int MSG_ON_SEEK = 6;
        int MSG_ON_AUDIOLEVEL = 7;
        int MSG_ON_ERROR = 8;
        int MSG_ON_PAUSE = 9;
        int MSG_ON_RESUME = 10;
        int MSG_GET_VODID = 11;
        int MSG_DISMISS_COVER = 12;
        int MSG_ONCHAT = 13;
        int MSG_VOD_ERROR = 14;

    }

    /**
     * Player error codes that the MSG_ON_ERROR case turns into toasts.
     */
    interface ERR {
        int ERR_VOD_PLAYFAILED = 1;

        int ERR_VOD_SETSEEKFAILED = 5;

        int ERR_VOD_PAUSEFAILED = 4;

        int ERR_VOD_RESUMEFAILED = 3;

    }




    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Stops playback only if a player exists; releasePlayer calls it before releasing.
     */
    private void stopPlay() {
        if (mGSOLPlayer != null) {
            mGSOLPlayer.stop();
        }
    }




    private TextView record_progress;
    /**
     * Binds the controls and listeners and creates vodSite and, if needed, the player; it must run
     * before initRecord, because initRecord calls vodSite.getVodObject.
     */
    protected void initViews() {
        isDirect = false;
        record_progress = (TextView) findViewById(R.id.record_progress);
        mPauseScreenplay = (ImageButton) findViewById(R.id.pauseresumeplay);
        mPauseScreenplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The button follows pauseState, pausing when playing and resuming when paused;
                // the icon and the state change later through the MSG_ON_PAUSE and MSG_ON_RESUME
                // callbacks.
                if (mGSOLPlayer != null) {
                    if (pauseState == 0) {
                        mGSOLPlayer.pause();
                    } else if (pauseState == 1) {
                        mGSOLPlayer.resume();
                    }
                }
            }
        });

        mNowTimeTextview = (TextView) findViewById(R.id.palynowtime);
        mAllTimeTextView = (TextView) findViewById(R.id.palyalltime);

        mSeekBarPlayViedo = (SeekBar) findViewById(R.id.seekbarpalyviedo);
        mSeekBarPlayViedo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(mGSOLPlayer != null){
                    // Seeks to the raw bar progress once the finger lifts; the one-second
                    // MSG_DISMISS_COVER replaces any earlier pending one, so the overlay hides
                    // once.
                    int pos = seekBar.getProgress();
                    GenseeLog.d(TAG, "onStopTrackingTouch pos = "+pos);
                    mGSOLPlayer.pause();
                    mGSOLPlayer.resume();
                    mGSOLPlayer.seekTo(pos);
                }
                isTouch = false;
                myHandler.removeMessages(MSG.MSG_DISMISS_COVER);
                myHandler.sendEmptyMessageDelayed(MSG.MSG_DISMISS_COVER, 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouch = true;

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int timeIndex,
                                          boolean isChanging) {
                // Only user drags update the overlay; the 80000 added here is taken off again in
                // changePos, e.g. a bar value of 30000 shows 00:00:30.
                if (isChanging) {
                    changePos(80000 + timeIndex);
                }
            }
        });

        mDocView.setOnDocViewClickedListener(onDocViewEventListener);

        mDocView.showAdaptViewWidth();



        mGSVideoView.setOnClickListener(this);
        /** 获取快进快退控件*/
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        // The site is created once, and its listener is set before any request is made.
        if (vodSite == null) {
            vodSite = new VodSite(this);
        }
        vodSite.setVodListener(onVodListener);
        // The loading tip is shown only when a new player is made here.
        if (mGSOLPlayer == null) {
            showTip(true, "正在加载");
            mGSOLPlayer = new VODPlayer();
        }
    }

    /**
     * Reads domainName, JoinCode and JoinPassword from the intent and requests the recording; the
     * join code is passed on as the vod id.
     */
    protected void initMethod() {
        domainName = getIntent().getStringExtra("domainName");
        joinCode = getIntent().getStringExtra("JoinCode");
        joinPassword = getIntent().getStringExtra("JoinPassword");
        showTip(true, "正在加载");
        initRecord(domainName, joinCode, joinPassword);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the pause made by onPause and marks the state as playing at once, without waiting
        // for the callback; a recording the user paused by hand also resumes, since both cases
        // share pauseState 1.
        if (pauseState == 1) {
            if (mGSOLPlayer != null) {
                mGSOLPlayer.resume();
            }
            pauseState = 0;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only if playing and marks the state as paused right away, so onResume knows to
        // resume.
        if (pauseState == 0) {
            if (mGSOLPlayer != null) {
                mGSOLPlayer.pause();
            }
            pauseState = 1;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHandler = null;
    }

    @Override
    protected void releasePlayer() {
        stopPlay();
        if (mGSOLPlayer != null) {
            mGSOLPlayer.release();
        }

    }

    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }


    @Override
    public void endGesture() {
        // Replaces any pending overlay dismissal with one that fires a second after the gesture
        // ends.
        myHandler.removeMessages(MSG.MSG_DISMISS_COVER);
        myHandler.sendEmptyMessageDelayed(MSG.MSG_DISMISS_COVER,
                1000);

    }



    @Override
    public void processProgress(float deltaX) {

    }

    /**
     * Shows the seek overlay with the position text; pos is in milliseconds with the 80-second
     * shift, e.g. 110000 gives 00:00:30, followed by the total from videoTotalTime.
     */
    private  void changePos (int pos) {
        mOperationBg.setImageResource(R.drawable.ic_play_add_speed);
        mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        pos = pos / 1000;
        tv_progress.setText(getTime(pos-80) + "/" + getTime(videoTotalTime));
        tv_progress.invalidate();
    }

    @Override
    public void portraitLayout() {

    }

    @Override
    public void landscapeLayout() {

    }

    /**
     * Builds the init parameters with an empty login account and password and the user's nickname,
     * then asks vodSite for the recording; the answer arrives in onVodListener.
     */
    private void initRecord(String domain, String vodId, String vodPassword) {
        InitParam m_initParam = new InitParam();
        m_initParam.setDomain(domain);
        User user = HtAppManager.getManager().getUser();
        if (user != null) {
            nickname = user.getNickname();
            // Without a nickname the phone number is masked to its first three and last four
            // characters, e.g. 13812345678 becomes 138****5678.
            if (TextUtils.isEmpty(nickname)) {
                nickname = user.getPhone();
                nickname = nickname.substring(0, 3) + "****" + nickname.substring(nickname.length() - 4);
            }
        }
        m_initParam.setLiveId(vodId);
        m_initParam.setLoginAccount("");
        m_initParam.setLoginPwd("");
        m_initParam.setVodPwd(vodPassword);
        m_initParam.setNickName(nickname);
        m_initParam.setServiceType(ServiceType.ST_CASTLINE);
        vodSite.getVodObject(m_initParam);
    }


}

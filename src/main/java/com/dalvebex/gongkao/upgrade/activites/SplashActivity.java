/*
 * Shows the launcher background without a title bar, then after one second opens either the main
 * screen or the login screen and closes itself. initData reads the stored user id and token from
 * preferences, picks a message code, and posts it to the handler with a delay. When the message
 * arrives, the handler dispatches to goToMain or goToLogin, each of which starts the next activity
 * and finishes this one.
 */
package com.dalvebex.gongkao.upgrade.activites;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.lesscode.util.PrefUtils;
import com.dalvebex.gongkao.MainActivity;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.ui.LoginActivity;
import com.dalvebex.gongkao.upgrade.base.BaseHTActivity;
import com.dalvebex.gongkao.upgrade.common.helper.ToastUtil;

/**
 * APP启动页
 */
public class SplashActivity extends BaseHTActivity {
    /**
     * Message codes for the handler; their values only need to differ from each other.
     */
    private static final int MSG_GO_TO_MAIN = 1000;
    private static final int MSG_GO_TO_LOGIN = 1001;

    @Bind(R.id.ll_root)
    View rootView;

    /**
     * Handler built with no Looper argument, so it delivers messages on the looper of the thread
     * that constructs the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GO_TO_MAIN:
                    goToMain();
                    break;
                case MSG_GO_TO_LOGIN:
                    goToLogin();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.ht_activity_splash;
    }

    @Override
    public void initViews() {
       setTitleBarVisibility(View.GONE);
        rootView.setBackgroundResource(R.drawable.bg_launcher);
    }

    @Override
    public void initData() {

        // Missing preferences fall back to 0 and an empty string, so with nothing stored the empty
        // token sends the user to login.
        long userId = PrefUtils.getLong("KEY_USER_ID", 0L);
        String token = PrefUtils.getString("KEY_USER_TOKEN", "");

        // Both conditions must hold to reach the main screen; for example, id 42 with an empty
        // token still goes to login.
        if (userId >= 0 && !TextUtils.isEmpty(token)) {
            handler.sendEmptyMessageDelayed(MSG_GO_TO_MAIN, 1000);
        } else {
            handler.sendEmptyMessageDelayed(MSG_GO_TO_LOGIN, 1000);
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * finish takes the splash off the back stack, so pressing back on the next screen does not
     * return here.
     */
    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }
}

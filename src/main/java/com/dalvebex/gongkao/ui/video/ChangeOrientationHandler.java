package com.dalvebex.gongkao.ui.video;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

/**
 * Turns the player to the orientation the device is held in (angles from
 * OrientationSensorListener). A locked player keeps its orientation; upside down and flat change
 * nothing.
 */
public class ChangeOrientationHandler extends Handler {
	public static final int MSG_ORIENTATION = 888;

	private VideoPlayActivity activity;

	public ChangeOrientationHandler(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MSG_ORIENTATION || activity.islocked) {
			return;
		}
		int orientation = msg.arg1;
		if (orientation > 45 && orientation < 135) {
			setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		} else if (orientation > 225 && orientation < 315) {
			setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if ((orientation >= 0 && orientation < 45) || orientation > 315) {
			setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void setOrientation(int requested) {
		if (activity.getRequestedOrientation() != requested) {
			activity.setRequestedOrientation(requested);
		}
	}
}

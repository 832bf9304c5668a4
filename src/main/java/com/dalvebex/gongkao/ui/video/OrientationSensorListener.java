package com.dalvebex.gongkao.ui.video;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * Turns accelerometer readings into the angle the device is held at (0 upright, 90 turned right,
 * 270 turned left; -1 when lying flat) and hands it to the handler as arg1 of
 * ChangeOrientationHandler.MSG_ORIENTATION.
 */
public class OrientationSensorListener implements SensorEventListener {
	public static final int ORIENTATION_UNKNOWN = -1;

	private Handler rotateHandler;

	public OrientationSensorListener(Handler handler) {
		rotateHandler = handler;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = -event.values[0];
		float y = -event.values[1];
		float z = -event.values[2];
		int orientation = ORIENTATION_UNKNOWN;
		// Only a device tilted well away from flat has a meaningful angle.
		if ((x * x + y * y) * 4 >= z * z) {
			orientation = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
			while (orientation >= 360) {
				orientation -= 360;
			}
			while (orientation < 0) {
				orientation += 360;
			}
		}
		if (rotateHandler != null) {
			rotateHandler.obtainMessage(ChangeOrientationHandler.MSG_ORIENTATION, orientation, 0).sendToTarget();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

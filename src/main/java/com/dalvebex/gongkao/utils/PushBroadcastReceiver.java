/*
 * Receives the daily reminder alarm and posts a notification that opens MainActivity. It also
 * re-arms that alarm after boot, user unlock or package restart. The alarm is set by
 * CommonUtils.startAlarm with ACTION_FOR_EVERYDAY_PUSH, so both classes depend on that action
 * string.
 */
package com.dalvebex.gongkao.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvebex.gongkao.MainActivity;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.HtLog;

public class PushBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_FOR_EVERYDAY_PUSH = "com.dalvebex.gongkao.everyday";
	public static final int TEST_ALARM_NOTIFY = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		HtLog.i("action = " + intent.getAction());
		// startsWith rather than equals, so actions that extend the base string also count as the
		// reminder.
		if (intent.getAction().startsWith(ACTION_FOR_EVERYDAY_PUSH)) {
			//通知前台提醒
			Intent reminderIntent = new Intent(context, MainActivity.class);
			reminderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent reminderPendingIntent = PendingIntent.getActivity(context, 0, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification noti = createNotification(context, "示例应用", "开始答题", "亲，答题时间到", 0, reminderPendingIntent);

			NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id TEST_ALARM_NOTIFY makes each new reminder replace the previous one.
			notiMgr.notify(TEST_ALARM_NOTIFY, noti);
		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) || Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())) {
			//开机启动、桌面启动,重新设置启动闹钟
			CommonUtils.startAlarm(context, ACTION_FOR_EVERYDAY_PUSH, 0, 0);

		}

	}

	/**
	 * A ticker that is null or empty is skipped, and a when of 0 or less keeps the builder's
	 * default time.
	 */
	public static Notification createNotification(Context context, String title, String content, String ticker, long when, PendingIntent pendingIntent) {
		HtLog.i("createNotification(), title = " + title + ", content = " + content + ", ticker = " + ticker + ", date = " + when + ", pending intent = " + pendingIntent);

		Notification.Builder nb = new Notification.Builder(context);
		nb.setSmallIcon(R.drawable.ic_launcher);
		if (!TextUtils.isEmpty(ticker)) {
			nb.setTicker(ticker);
		}
		nb.setContentTitle(title);
		nb.setContentText(content);
		nb.setContentIntent(pendingIntent);
		nb.setAutoCancel(true);
		if (when > 0) {
			nb.setWhen(when);
		}

		Notification notification = nb.getNotification();

		// Sound and vibration are OR'ed into the already-built notification, which is what is
		// returned; setDefaults on the builder only affects a later build.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		nb.setDefaults(notification.defaults);

		return notification;
	}

}

/*
 * Stateless static helpers shared across screens. They cover regex checks for phone numbers and
 * passwords, toast and dialog shortcuts, and sizing a ListView or ExpandableListView to its full
 * content height. They also flatten question ids from a topic list, schedule the repeating
 * reminder alarm and build a loading dialog. The dialog helpers return early when the activity is
 * going away. The alarm's broadcast action comes from the caller; PushBroadcastReceiver passes its
 * everyday action.
 */
package com.dalvebex.gongkao.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.TestTopic;
import com.dalvebex.gongkao.model.TestTopicList;
import com.dalvebex.gongkao.ui.view.MyAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonUtils {
	//1.^1+[34578]+\d{9}
	public static final String phone_number_match= "^1+[34578]+\\d{9}";
	/**
	 * The whole string must be 6 to 16 ASCII letters or digits, so a 5-character password or one
	 * containing a space fails.
	 */
	public static final String pwd_match = "[0-9A-Za-z]{6,16}";
	
	public CommonUtils() {
	}
	
	/**
	 * A null number throws NullPointerException from matches.
	 */
	public static boolean isPhoneNumber(String number) {
		return number.matches(phone_number_match);
	}
	
	public static boolean isPwdCollect(String pwd){
		return pwd.matches(pwd_match);
	}

	/**
	 * Prepending "" turns a null msg into the text "null" instead of failing.
	 */
	public static void VisibleLog(Context context, String msg) {
		Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
	}

	public static void VisibleLog(Context context, int res) {
		Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
	}

	public static void showAlert(Activity activity, String message) {
		showAlert(activity, message, null);
	}

	/**
	 * Skips the dialog when the activity is destroyed or finishing, because a dialog needs a live
	 * activity window to attach to.
	 */
	public static void showAlert(Activity activity, String msg, OnClickListener positiveListener) {
		if (activity.isDestroyed() || activity.isFinishing())
			return;
		MyAlertDialog dialog = new MyAlertDialog(activity).builder();
		dialog.setTitle("温馨提示").setMsg(msg).setPositiveButton("确定", positiveListener);
		dialog.show();
	}

	/**
	 * Same as showAlert, plus a cancel button that has no listener.
	 */
	public static void showAlertTwoBtn(Activity activity, String msg, OnClickListener positiveListener) {
		if (activity.isDestroyed() || activity.isFinishing())
			return;
		MyAlertDialog dialog = new MyAlertDialog(activity).builder();
		dialog.setTitle("温馨提示").setMsg(msg).setPositiveButton("确定", positiveListener);
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}

	/**
	 * 动态设置listview的高度。
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there is nothing to measure, and the current height is left as it is.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// UNSPECIFIED on both axes: each freshly inflated row reports its
		// natural height, not one fitted to the list width.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			// A null convert view asks the adapter for a new row rather than a recycled one, so
			// the cost grows with the row count.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304; with no rows
		// the result is minus one divider height.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度

		listView.setLayoutParams(params);
	}
	
	
	/**
	 * Only group header views are measured, each as if expanded; child rows are not added, so the
	 * height fits the collapsed list.
	 */
	public static void setListViewHeightBasedOnChildren(ExpandableListView listView) {
		// 获取ListView对应的Adapter
		ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getGroupCount(); i < len; i++) {// listAdapter.getGroupCount()返回分组的数目
			View listItem = listAdapter.getGroupView(i, true, null, listView);
			listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Same formula as the ListView version, applied to the group count.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度

		listView.setLayoutParams(params);
	}
	
	@NonNull
	public static ArrayList<String> combineIds(TestTopicList topicsList) {
		// A null topic list yields null. Otherwise each topic adds its sub-question ids when it
		// has any, else its own qId, in topic order. Example: topic A with no subs and topic B
		// with subs b1 and b2 give [A's qId, b1, b2].
		ArrayList<String> qIds = (topicsList == null) ? null : new ArrayList<String>();
		if (topicsList != null) {
			List<TestTopic> topics = topicsList.list;
			for (TestTopic topic : topics) {
				List<String> subTopics = topic.qSubList;
				if (subTopics != null && subTopics.size() > 0) {
					qIds.addAll(subTopics);
				} else {
					qIds.add(topic.qId);
				}
			}
		}
		return qIds;
	}
	
	/**
	 * Schedules a repeating RTC_WAKEUP broadcast of the action, carrying a msg extra. Request code
	 * 0 and an equal intent give the same PendingIntent on each call, and setRepeating replaces
	 * the alarm already set for it, so repeated calls do not stack.
	 */
	public static void startAlarm(Context context, String action, int hour, int minute) {
		Intent intent = new Intent(action);
		intent.putExtra("msg", "测试闹钟，你该打酱油了");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		
		AlarmManager amMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Only hour and minute are replaced; seconds and milliseconds stay from now. A time of day
		// already past today starts tomorrow.
		Date date = new Date();
		date.setHours(hour);
		date.setMinutes(minute);
		// Example: at 14:30 a request for 00:00 falls before now, so it moves to 00:00 tomorrow.
		if (date.before(new Date())) date.setDate(date.getDate() + 1);
		
		// In debug mode the first alarm fires now and repeats every minute; otherwise it starts at
		// the computed time and repeats once a day.
		amMgr.setRepeating(AlarmManager.RTC_WAKEUP, HtLog.isDebuging() ? System.currentTimeMillis() : date.getTime(), (HtLog.isDebuging() ? 60 * 1000 : AlarmManager.INTERVAL_DAY), pi);
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd EEEE HH:mm:ss");
		// The log shows the computed date even in debug mode, where the alarm starts immediately
		// instead.
		HtLog.i("action hour = " + format.format(date));
	}

	/**
	 * Inflates progress_dialog and uses its dialog_view LinearLayout as the content, filling the
	 * dialog. An empty or null message hides the tip text. The dialog can be cancelled by back or
	 * an outside touch and is returned without being shown.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progress_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 文字是否显示
		if (TextUtils.isEmpty(msg)) {
			tipTextView.setVisibility(View.GONE);// 隐藏提示文字
		} else {
			tipTextView.setVisibility(View.VISIBLE);// 显示提示文字
		}
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		loadingDialog.setCanceledOnTouchOutside(true);
		loadingDialog.setCancelable(true);
		return loadingDialog;
	}

}

/*
 * Sets up the user defaults and restores the saved reading settings at startup, then acts as an
 * in-memory hand-off point: one screen sets a field and a later screen reads it through
 * getApplication. None of these fields is stored, so each starts null or 0 in a new process; only
 * UserDefault writes to storage.
 */
package com.dalvebex.gongkao.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalvebex.gongkao.model.ExamModule;
import com.dalvebex.gongkao.model.ExamReport;
import com.dalvebex.gongkao.upgrade.application.BaseApplication;
import com.lesscode.util.PrefUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * The application named in the manifest. BaseApplication does the startup work; this adds the
 * state the legacy screens hand each other (the questions of the open exercise, the exam modules
 * and report, the pay order) and the user defaults.
 */
public class HtApplication extends BaseApplication {

	/**
	 * Static so any class can reach it through getUserDefault; it is null until onCreate runs.
	 */
	private static UserDefault userDefault;
	/**
	 * Static, unlike the other hand-off fields, and 0 until setOrderId is called.
	 */
	private static long orderId;

	private List<?> questionItems;
	private List<ExamModule> examModules;
	private ExamReport examReport;
	private int testCount;
	private long payCourseId;
	private String payCourseName;

	@Override
	public void onCreate() {
		// Created before super.onCreate so the defaults can already be read during
		// BaseApplication's startup.
		userDefault = new UserDefault(this);
		PrefUtils.init(this);
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// With nothing saved, the mode is 0 (day mode) and the size is text_sizes[1], the 16 sp
		// size in pixels.
		HtConstant.currentMode = userDefault.getValue("global_mode_state", 0);
		HtConstant.currentFontSize = userDefault.getValue("global_text_size", HtConstant.text_sizes[1]);
	}

	public static HtApplication getApplication() {
		// Casts the instance BaseApplication keeps; the cast holds because this is the application
		// class the manifest names.
		return (HtApplication) getInstance();
	}

	public static UserDefault getUserDefault() {
		return userDefault;
	}

	public static long getOrderId() {
		return orderId;
	}

	public static void setOrderId(long id) {
		orderId = id;
	}

	public String getDeviceId_2() {
		// Gives the same value as BaseApplication's getAndroidId.
		return getAndroidId();
	}

	public List<?> getQuestionItems() {
		return questionItems;
	}

	public void setQuestionItems(List<?> questionItems) {
		this.questionItems = questionItems;
	}

	public List<ExamModule> getExamModules() {
		return examModules;
	}

	public void setExamModules(List<ExamModule> examModules) {
		this.examModules = examModules;
	}

	public ExamReport getExamReport() {
		return examReport;
	}

	public void setExamReport(ExamReport examReport) {
		this.examReport = examReport;
	}

	public int getTestCount() {
		return testCount;
	}

	public void setTestCount(int testCount) {
		this.testCount = testCount;
	}

	public long getPayCourseId() {
		return payCourseId;
	}

	public void setPayCourseId(long payCourseId) {
		this.payCourseId = payCourseId;
	}

	public String getPayCourseName() {
		return payCourseName;
	}

	public void setPayCourseName(String payCourseName) {
		this.payCourseName = payCourseName;
	}

	/**
	 * Values kept across launches in the app's default shared preferences.
	 */
	public static class UserDefault {
		private final SharedPreferences prefs;

		UserDefault(Context context) {
			// The app's default preferences file, shared with anything else that uses
			// PreferenceManager's defaults.
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}

		public String getValue(String key, String def) {
			// Each overload reads with the type of its default, and reading a key stored under
			// another type throws ClassCastException, so each key must keep one type.
			return prefs.getString(key, def);
		}

		public int getValue(String key, int def) {
			return prefs.getInt(key, def);
		}

		public long getValue(String key, long def) {
			return prefs.getLong(key, def);
		}

		public boolean getValue(String key, boolean def) {
			return prefs.getBoolean(key, def);
		}

		public void setValue(String key, String value) {
			// apply updates the in-memory value at once and writes to disk in the background, so a
			// read right after this sees the new value.
			prefs.edit().putString(key, value).apply();
		}

		public void setValue(String key, int value) {
			prefs.edit().putInt(key, value).apply();
		}

		public void setValue(String key, long value) {
			prefs.edit().putLong(key, value).apply();
		}

		public void setValue(String key, boolean value) {
			prefs.edit().putBoolean(key, value).apply();
		}
	}
}

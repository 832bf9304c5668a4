package com.dalvebex.gongkao.frame;

import android.text.TextUtils;

import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.background.impl.RequestClient;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.utils.RequestFailHandler;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the app-wide services of the legacy screens: the request client, the HTTP client, the
 * database and the logged-in user.
 */
public class HtAppManager {

	private static HtAppManager manager;

	private HttpUtils httpUtils;
	private IRequestClient requestClient;
	private DbUtils db;
	private User user;

	public static synchronized HtAppManager getManager() {
		if (manager == null) {
			manager = new HtAppManager();
		}
		return manager;
	}

	public synchronized HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	public synchronized IRequestClient getRequestClient() {
		if (requestClient == null) {
			requestClient = new RequestClient(getHttpUtils(), new RequestFailHandler(HtApplication.getApplication()));
		}
		return requestClient;
	}

	public synchronized DbUtils getDb() {
		if (db == null) {
			db = DbUtils.create(HtApplication.getApplication());
		}
		return db;
	}

	/**
	 * The saved user, or null when nobody is logged in.
	 */
	public synchronized User getUser() {
		if (user == null) {
			String saved = HtApplication.getUserDefault().getValue("user", "");
			if (!TextUtils.isEmpty(saved)) {
				try {
					user = new User(new JSONObject(saved));
				} catch (JSONException e) {
					HtLog.i("saved user unreadable: " + e);
				}
			}
		}
		return user;
	}

	/**
	 * Saves the user under the names its readers use: the user defaults "userId" and "usertoken"
	 * of the legacy screens and the KEY_USER_* preferences of the upgrade screens. Null logs out.
	 */
	public synchronized void saveUser(User user) {
		this.user = user;
		HtApplication.UserDefault prefs = HtApplication.getUserDefault();
		boolean in = user != null;
		prefs.setValue("user", in ? user.toJson().toString() : "");
		prefs.setValue("userId", in ? user.getUid() : 0L);
		prefs.setValue("usertoken", in ? user.getToken() : "");
		prefs.setValue("KEY_USER_ID", in ? user.getUid() : 0L);
		prefs.setValue("KEY_USER_TOKEN", in ? user.getToken() : "");
		// No nickname leaves KEY_USER_NAME unset (null removes it), so its reader falls back to the phone.
		prefs.setValue("KEY_USER_NAME", in && !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : null);
		prefs.setValue("KEY_USER_PHONE", in ? user.getPhone() : "");
	}
}

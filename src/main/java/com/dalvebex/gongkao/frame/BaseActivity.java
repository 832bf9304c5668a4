package com.dalvebex.gongkao.frame;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.model.TestTopicList;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.model.UserInfo;
import com.dalvebex.gongkao.ui.TestExerciseActivity;
import com.dalvebex.gongkao.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Base of the legacy screens: the logged-in user's ids, the loading dialog and saving a user after
 * login or registration.
 */
public class BaseActivity extends FragmentActivity {

	protected long uid;
	protected int locationId = 1;
	protected long subjectId = 1;
	protected Dialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readUser();
	}

	private void readUser() {
		uid = HtApplication.getUserDefault().getValue("userId", 0L);
		User user = HtAppManager.getManager().getUser();
		if (user != null) {
			locationId = user.getAreaId();
			if (user.getSubjectId() != 0) {
				subjectId = user.getSubjectId();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void showProgerss() {
		if (pd == null) {
			pd = CommonUtils.createLoadingDialog(this, "加载中...");
		}
		pd.show();
	}

	public void hideProgress() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	/**
	 * Saves the user that login or registration answered with ({uid, uname, token, locationId}),
	 * then adds the area name and subject id of the user's profile once the server answers.
	 */
	public void saveUser(JSONObject data, String phone) {
		final User user = new User(data.optLong("uid"), data.optString("uname"), phone, data.optString("token"),
				data.optInt("locationId"));
		HtAppManager.getManager().saveUser(user);
		readUser();
		HtAppManager.getManager().getRequestClient().getUserSelectType(user.getUid(), new IRequestClient.RequestListener() {
			@Override
			public void onRequestSucceed(Object obj) {
				if (obj != null && HtAppManager.getManager().getUser() == user) {
					UserInfo info = (UserInfo) obj;
					user.setAreaName(info.getAreaName());
					user.setSubjectId(info.getSubjectId());
					HtAppManager.getManager().saveUser(user);
				}
			}

			@Override
			public void onRequestFailed(int errorNo, String strMsg) {
			}
		});
	}

	/**
	 * "Continue practising" of the report and solution screens: a new exercise on the knowledge
	 * point of this screen's intent (kqid, count, examName; kqid 0 is quick practice), asked for
	 * and opened as MainFragment does it. This screen closes once the exercise opens.
	 */
	public void createExercise() {
		final int kqid = getIntent().getIntExtra("kqid", 0);
		final int count = getIntent().getIntExtra("count", 15);
		final String examName = getIntent().getStringExtra("examName");
		showProgerss();
		// Type 2 is knowledge point practice, type 1 quick practice (as MainFragment asks).
		HtAppManager.getManager().getRequestClient().testExercisesDetails(kqid == 0 ? 1 : 2, uid, count, kqid,
				locationId, kqid == 0 ? 1 : subjectId, new IRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object obj) {
						hideProgress();
						if (obj == null) {
							CommonUtils.VisibleLog(BaseActivity.this, "列表为空");
							return;
						}
						TestTopicList list = (TestTopicList) obj;
						Intent intent = new Intent(BaseActivity.this, TestExerciseActivity.class);
						intent.putExtra("qIds", CommonUtils.combineIds(list));
						intent.putExtra("kqid", kqid);
						intent.putExtra("count", count);
						intent.putExtra("examName", examName);
						intent.putExtra("examId", list.examId);
						startActivity(intent);
						finish();
					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						hideProgress();
					}
				});
	}
}

package com.dalvebex.gongkao.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalvebex.gongkao.model.CourseInfo;
import com.dalvebex.gongkao.model.MyCourseInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Base of the legacy tabs and pages, with the logged-in user's id and the loading dialog.
 */
public class BaseFragment extends Fragment {

	protected long uid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uid = HtApplication.getUserDefault().getValue("userId", 0L);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	/** The loading dialog is the hosting screen's (every host is a BaseActivity). */
	public void showProgerss() {
		((BaseActivity) getActivity()).showProgerss();
	}

	public void hideProgress() {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).hideProgress();
		}
	}

	/** Gives a course page the course it shows; the pages that show one override it. */
	public void setCourseInfo(CourseInfo courseInfo) {
	}

	/** Gives a lesson page the lessons it lists; the pages that list lessons override it. */
	public void setCourseInfos(List<MyCourseInfo> courseInfos) {
	}
}

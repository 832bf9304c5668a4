package com.dalvebex.gongkao.frame;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalvebex.gongkao.model.CourseInfo;
import com.dalvebex.gongkao.model.MyCourseInfo;
import com.dalvebex.gongkao.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Base of the legacy tabs and pages, with the logged-in user's id and the loading dialog.
 */
public class BaseFragment extends Fragment {

	protected long uid;
	private Dialog pd;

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

	public void showProgerss() {
		if (pd == null) {
			pd = CommonUtils.createLoadingDialog(getActivity(), "加载中...");
		}
		pd.show();
	}

	public void hideProgress() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	/** Gives a course page the course it shows; the pages that show one override it. */
	public void setCourseInfo(CourseInfo courseInfo) {
	}

	/** Gives a lesson page the lessons it lists; the pages that list lessons override it. */
	public void setCourseInfos(List<MyCourseInfo> courseInfos) {
	}
}

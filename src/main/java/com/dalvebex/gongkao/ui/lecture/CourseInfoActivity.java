/*
 * Shows the course from the intent extras at once, then fetchCourse asks the server, and a usable
 * reply replaces the name and dates, fills the description, price and buy text, and stores course
 * and courseInfo. Until that reply both stay null, so a tap on buy does nothing. The teachers page
 * may create its view before or after the reply, so the course reaches it from two places: the
 * reply handler and a fragment lifecycle callback. buy picks the next screen by ownership first,
 * then by sale status.
 */
package com.dalvebex.gongkao.ui.lecture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.model.Course;
import com.dalvebex.gongkao.model.CourseInfo;
import com.dalvebex.gongkao.ui.view.PagerSlidingTabStrip;
import com.dalvebex.gongkao.utils.CommonUtils;
import com.dalvebex.gongkao.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 课程详情: a course not yet bought, on MineLessonActivity's act_lecture_info with its buy panel
 * shown. The course, its teachers and its sale state come from getCourseInfo; the teachers page is
 * a TeacherInfoFragment. Buying opens PayCourseActivity with the extras it reads, while a course
 * the user already owns opens its lessons (MineLessonActivity).
 */
public class CourseInfoActivity extends BaseActivity {

	private TextView courseNameView, contentView, descView, priceView, buyView;
	private TeacherInfoFragment teacherFragment;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
	private long courseId;
	private Course course;
	/**
	 * Set together with course in the reply handler and read by the lifecycle callback.
	 */
	private CourseInfo courseInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lecture_info);
		((TextView) findViewById(R.id.tv_title_text)).setText("课程详情");
		findViewById(R.id.ib_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		courseNameView = (TextView) findViewById(R.id.tv_course_name);
		contentView = (TextView) findViewById(R.id.tv_content_text);
		descView = (TextView) findViewById(R.id.tv_course_desc);
		priceView = (TextView) findViewById(R.id.tv_price_text);
		buyView = (TextView) findViewById(R.id.tv_buy_course);

		// The callers' extras show until the course arrives.
		Intent intent = getIntent();
		// 0 when the extra is missing; the request is still sent with it.
		courseId = intent.getLongExtra("courseId", 0);
		courseNameView.setText(intent.getStringExtra("courseName"));
		// A start_time of 0, or none at all, counts as no time, so the content text stays as the
		// layout sets it.
		if (intent.getLongExtra("start_time", 0) != 0) {
			showTime(intent.getLongExtra("start_time", 0), intent.getLongExtra("end_time", 0),
					intent.getDoubleExtra("periods", 1));
		}

		teacherFragment = TeacherInfoFragment.newInstance("主讲老师", courseId, 0);
		// The teachers page shows the course only once its list exists, which may be after the reply.
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
				// If the reply came first, courseInfo is set and is handed over here; if the view
				// comes first, courseInfo is still null and the reply handler's own setCourseInfo
				// call hands it over.
				if (f == teacherFragment && courseInfo != null) {
					teacherFragment.setCourseInfo(courseInfo);
				}
			}
		}, false);
		ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
		// One page only, always the same teacherFragment instance, so the callback above can
		// recognise it by reference.
		viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return teacherFragment;
			}

			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "主讲老师";
			}
		});
		((PagerSlidingTabStrip) findViewById(R.id.knowledge_top_tabs)).setViewPager(viewpager);

		buyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buy();
			}
		});
		fetchCourse();
	}

	private void showTime(long start_time, long end_time, double periods) {
		// Times are in seconds and become milliseconds for Date, e.g. start_time 86400 is one day
		// after the epoch in the device's time zone; the format gets start date, end date and
		// periods, in that order.
		contentView.setText(String.format(Utility.COURSE_TIME, sdf.format(new Date(start_time * 1000)),
				sdf.format(new Date(end_time * 1000)), periods));
	}

	private void fetchCourse() {
		showProgerss();
		HtAppManager.getManager().getRequestClient().getCourseInfo(uid, courseId, new IRequestClient.RequestListener() {
			@Override
			public void onRequestSucceed(Object result) {
				hideProgress();
				CourseInfo info = (CourseInfo) result;
				// Such a reply leaves course null, so the extras stay shown and buy stays a no-op.
				if (info == null || info.getCourse() == null) {
					CommonUtils.VisibleLog(CourseInfoActivity.this, "课程信息获取失败");
					return;
				}
				// course must be set before isOwned runs below, because isOwned reads this field.
				course = info.getCourse();
				courseInfo = info;
				courseNameView.setText(course.name);
				showTime(course.start_time, course.end_time, course.periods);
				if (!TextUtils.isEmpty(course.description)) {
					descView.setText(course.description);
					descView.setVisibility(View.VISIBLE);
				}
				priceView.setText("¥" + course.promotion_price);
				// Ownership wins over sale state, so a bought course whose sale has closed still
				// shows "已购买，去上课".
				buyView.setText(isOwned() ? "已购买，去上课" : saleText(course.expiredInfo.coursePurchaseStatus));
				teacherFragment.setCourseInfo(info);
			}

			@Override
			public void onRequestFailed(int errorNo, String strMsg) {
				hideProgress();
				CommonUtils.VisibleLog(CourseInfoActivity.this, TextUtils.isEmpty(strMsg) ? "课程信息获取失败" : strMsg);
			}
		});
	}

	private boolean isOwned() {
		// Decided by the server's display text, so any other wording, or null, counts as not
		// owned.
		return "已购买".equals(course.purchase_status_description);
	}

	/** The buy button's word for a sale state: 2 on sale, 1 not open yet, 5 sold out, else closed. */
	private static String saleText(int status) {
		switch (status) {
		case 2:
			return "立即购买";
		case 1:
			return "即将开售";
		case 5:
			return "已售罄";
		default:
			return "已停售";
		}
	}

	private void buy() {
		if (course == null) {
			return;
		}
		Intent intent = new Intent();
		// An owned course goes to its lessons, and only status 2 goes to payment with
		// promotion_price added. Any other status shows "课程" plus its sale word and starts
		// nothing; e.g. status 5 shows "课程已售罄".
		if (isOwned()) {
			intent.setClass(this, MineLessonActivity.class);
		} else if (course.expiredInfo.coursePurchaseStatus == 2) {
			intent.setClass(this, PayCourseActivity.class);
			intent.putExtra("promotion_price", course.promotion_price);
		} else {
			CommonUtils.VisibleLog(this, "课程" + saleText(course.expiredInfo.coursePurchaseStatus));
			return;
		}
		// Both target screens get these same extras; courseName, start_time, end_time, periods and
		// courseId use the names this screen itself reads.
		intent.putExtra("courseName", course.name);
		intent.putExtra("price", course.price);
		intent.putExtra("start_time", course.start_time);
		intent.putExtra("end_time", course.end_time);
		intent.putExtra("periods", course.periods);
		intent.putExtra("courseId", course.id);
		startActivity(intent);
	}
}

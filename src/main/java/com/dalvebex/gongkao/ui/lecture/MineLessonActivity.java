/*
 * Shows the purchased course's name and date range from the launching intent, then loads its
 * lessons and sorts them into up to three swipeable tabs. fetchLessons requests the lessons and
 * then the course's comments. It copies each comment level onto the matching lesson and passes the
 * list to setPager, whether or not the comment request succeeds. setPager groups lessons by status
 * text into LabelModel holders, keeps only the non-empty groups, and binds them through
 * MyFragmentPagerAdapter to the ViewPager and tab strip.
 */
package com.dalvebex.gongkao.ui.lecture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.CourseLesson;
import com.dalvebex.gongkao.model.MyCourseInfo;
import com.dalvebex.gongkao.ui.view.PagerSlidingTabStrip;
import com.dalvebex.gongkao.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的课程列表
 * 
 */
public class MineLessonActivity extends BaseActivity {

	private TextView courseNameView, contentView;
	private ViewPager viewpager;
	private PagerSlidingTabStrip tabs;
	private List<LabelModel> labelModels;
	/**
	 * Tab titles are also the status text matched in setPager: a lesson goes into a tab only when
	 * its status_description equals one of these strings exactly, so changing a title changes
	 * which lessons it catches.
	 */
	private String[] title = {"正在直播", "待直播列表", "回放列表"};
	private long courseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lecture_info);
		initTitlebar();
		courseNameView = (TextView) findViewById(R.id.tv_course_name);
		contentView = (TextView) findViewById(R.id.tv_content_text);

		// Falls back to course id 1 when the extra is absent.
		courseId = getIntent().getLongExtra("courseId", 1);
		Intent intent = getIntent();
		courseNameView.setText(intent.getStringExtra("courseName"));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		long start_time = intent.getLongExtra("start_time", 0);
		long end_time = intent.getLongExtra("end_time", 0);
		// Start and end times arrive in seconds and are multiplied by 1000 because Date expects
		// milliseconds; periods defaults to 1 when missing.
		contentView.setText(String.format(Utility.COURSE_TIME, sdf.format(new Date(start_time * 1000)), sdf.format(new Date(end_time * 1000)), intent.getDoubleExtra("periods", 1)));
		findViewById(R.id.rl_buy_panel).setVisibility(View.GONE);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.knowledge_top_tabs);
		// A limit of 2 keeps all three possible pages alive at once, so no tab's fragment is torn
		// down while swiping.
		viewpager.setOffscreenPageLimit(2);
		fetchLessons();
		HtLog.i("onCreate");
	}

	/**
	 * Pager over the LabelModel list built in setPager; position i maps to labelModels.get(i) for
	 * its title and fragment.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<LabelModel> labelModels;

		public MyFragmentPagerAdapter(List<LabelModel> labelModel) {
			super(getSupportFragmentManager());
			this.labelModels = labelModel;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return labelModels.get(position).name;
		}

		@Override
		public Fragment getItem(int position) {
			LabelModel labelModel = labelModels.get(position);
			// Returns the stored instance instead of creating one, so setPager can reach the same
			// fragment through instantiateItem to give it its lessons.
			VideoLessonFragment fragment = labelModel.fragment;
			return fragment;
		}

		@Override
		public int getCount() {
			return labelModels == null ? 0 : labelModels.size();
		}

	}

	/**
	 * Ties a tab title to the one fragment that displays it and to the lessons gathered for that
	 * tab in setPager.
	 */
	public class LabelModel {
		public String name;
		public VideoLessonFragment fragment;
		public List<MyCourseInfo> courseInfos = new ArrayList<MyCourseInfo>();

		public LabelModel(String name, VideoLessonFragment fragment) {
			this.name = name;
			this.fragment = fragment;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HtLog.i("onDestroy");
	}

	/**
	 * The two requests run in sequence: the comment request starts only after a non-empty lesson
	 * list arrives, because its results are merged into those lesson objects. A null or empty
	 * lesson list stops here, and no pager is built.
	 */
	public void fetchLessons() {
		HtAppManager.getManager().getRequestClient().getLessonByCourseId(uid, courseId, new IRequestClient.RequestListener() {

			@Override
			public void onRequestSucceed(Object object) {
				HtLog.i("getLessonByCourseId=" + object);
				final List<MyCourseInfo> courseInfos = (List<MyCourseInfo>) object;
				if (courseInfos == null || courseInfos.size() == 0) {
					return;
				}
				HtAppManager.getManager().getRequestClient().getCourseComment(uid, courseId, new IRequestClient.RequestListener() {

					@Override
					public void onRequestSucceed(Object object) {
						JSONArray array = (JSONArray) object;
						Map<Integer, JSONObject> rateMap = new HashMap<Integer, JSONObject>();
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject tempObj = array.optJSONObject(i);
								rateMap.put(tempObj.optInt("lesson_id"), tempObj);
								HtLog.i(tempObj.optInt("lesson_id") + "getLessonByCourseId=" + tempObj.optInt("comment_level"));
								for (MyCourseInfo info : courseInfos) {
									HtLog.i("courseInfos=" + courseInfos.size());
									if (info.lesson != null) {
										CourseLesson lesson = info.lesson;
										// Copies the rating onto each lesson whose id matches. A
										// missing lesson_id reads as 0 and is skipped, and when
										// ids are duplicated the later entry wins.
										if (tempObj.optInt("lesson_id") != 0 && tempObj.optInt("lesson_id") == lesson.id) {
											lesson.comment_level = tempObj.optInt("comment_level");
										}
									}
								}
							}
						}
						setPager(courseInfos);
					}

					@Override
					public void onRequestFailed(int failedcode, String reason) {
						// Without comments the pager is still built, and the lessons keep the
						// comment levels they already had.
						setPager(courseInfos);
							HtLog.i("getLessonByCourseId=" + reason);
					}
				});

			}

			@Override
			public void onRequestFailed(int failedcode, String reason) {

			}

		});
	}

	/**
	 * Buckets lessons by status, then builds a fresh adapter. For example, zero 正在直播, two 待直播列表
	 * and three 回放列表 lessons give two tabs in that order. A lesson whose status matches no title
	 * appears in no tab.
	 */
	private void setPager(List<MyCourseInfo> courseInfos) {
		// All three fragments are created up front, but only those whose group ends up non-empty
		// are added to the pager.
		LabelModel livingLabel = new LabelModel(title[0], VideoLessonFragment.newInstance(title[0], courseId, 0));
		LabelModel willLiveLabel = new LabelModel(title[1], VideoLessonFragment.newInstance(title[1], courseId, 0));
		LabelModel recordeLabel = new LabelModel(title[2], VideoLessonFragment.newInstance(title[2], courseId, 0));
		for (int i = 0; i < courseInfos.size(); i++) {
			if (title[0].equals(courseInfos.get(i).lesson.status_description)) {
				livingLabel.courseInfos.add(courseInfos.get(i));
			} else if (title[1].equals(courseInfos.get(i).lesson.status_description)) {
				willLiveLabel.courseInfos.add(courseInfos.get(i));
			} else if (title[2].equals(courseInfos.get(i).lesson.status_description)) {
				recordeLabel.courseInfos.add(courseInfos.get(i));
			}
		}
		labelModels = new ArrayList<LabelModel>();
		if (livingLabel.courseInfos.size() > 0) {
			labelModels.add(livingLabel);
		}
		if (willLiveLabel.courseInfos.size() > 0) {
			labelModels.add(willLiveLabel);
		}
		if (recordeLabel.courseInfos.size() > 0) {
			labelModels.add(recordeLabel);
		}
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(labelModels);
		viewpager.setOffscreenPageLimit(2);
		viewpager.setAdapter(adapter);
		tabs.setViewPager(viewpager);
		// This runs after setAdapter. instantiateItem hands back the fragment the pager shows: the
		// one held in each LabelModel, or after a rotation the one the activity restored (getItem
		// is then not called), so the lists land on the fragments the pager shows.
		for (int i = 0; i < adapter.getCount(); i++) {
			LabelModel labelModel = labelModels.get(i);
			VideoLessonFragment fragment = (VideoLessonFragment) adapter.instantiateItem(viewpager, i);
			fragment.setCourseInfos(labelModel.courseInfos);
		}
		// Closes the update begun by the instantiateItem calls above, so the fragments they added
		// are committed before the pager refreshes.
		adapter.finishUpdate(viewpager);
		adapter.notifyDataSetChanged();
	}


	/**
	 * Sets the fixed title and makes the back button close the activity.
	 */
	private void initTitlebar() {
		((TextView) findViewById(R.id.tv_title_text)).setText("课程详情");
		View backView = findViewById(R.id.ib_left_btn);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

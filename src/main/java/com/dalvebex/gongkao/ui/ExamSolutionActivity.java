/*
 * Shows the questions of a finished practice in a swipeable pager for review. onCreate injects the
 * layout views, applies the current day or night mode, and builds the pager adapter over the
 * application-wide question list. It then wires the page, menu and toolbar listeners. The selected
 * page index is kept in currentIndex, which page swipes and onNewIntent update and the
 * add-favourite action reads. The popup menu changes theme and text size, adds the current
 * question to favourites, or opens a share panel. A Handler fed on the main thread can write
 * countdown text into the title bar.
 */
package com.dalvebex.gongkao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtConstant;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.ui.view.MenuView;
import com.dalvebex.gongkao.utils.CommonUtils;
import com.dalvebex.gongkao.utils.ThirdPartyHandler;

import java.util.List;

/**
 * 模拟练习--自由批改模块
 */
@SuppressWarnings("deprecation")
public class ExamSolutionActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.test_viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.ib_left_btn)
	private View backView;
	@ViewInject(R.id.ib_draft)
	private View draftView;
	@ViewInject(R.id.ib_answers)
	private View totalAnswerView;
	@ViewInject(R.id.ib_menu)
	private View menuView;
	@ViewInject(R.id.tv_contine_practise_btn)
	private View continueBtn;
	@ViewInject(R.id.tv_count_down)
	private TextView countDownView;
	@ViewInject(R.id.ll_root)
	private View rootView;
	@ViewInject(R.id.rl_title_bg)
	private View titleBg;
	/**
	 * Message what code that the handler below treats as new countdown text carried in msg.obj.
	 */
	private static final int UPDATE_TIME_INTERVAL = 1;
	private static int delay = 100;
	private float textSize;
	private List<TestQuestion> questions;
	private MenuView listmenu;
	private ExamFragmentAdapter pagerAdapter;
	private int count = 15;
	private int questionType = 2;
	private int locationId = 1;
	private int currentIndex = 0;
	private long uid = 0l;
	private long startTime = 0;
	private long examId = 0;
	/**
	 * Passed to the adapter as the title shown on each page.
	 */
	private String examName = "快速智能练习";// 名称

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_contine_practise_btn:
			// Opens a new practice and finishes this screen, so pressing back from the practice
			// does not return to this review.
			Intent intent1 = new Intent(ExamSolutionActivity.this, TestExerciseActivity.class);
			startActivity(intent1);
			this.finish();
			break;

		case R.id.ib_left_btn:
			finish();
			break;
		case R.id.ib_draft:
			Intent intent = new Intent(ExamSolutionActivity.this, DraftActivity.class);
			startActivity(intent);
			// The new screen slides in from bottom to top, and 0 means this screen plays no exit
			// animation.
			overridePendingTransition(R.anim.botton_to_top_in, 0);
			break;
		case R.id.ib_answers:
			Intent nintent = new Intent(ExamSolutionActivity.this, ExamAnswerActivity.class);
			startActivity(nintent);
			overridePendingTransition(R.anim.botton_to_top_in, 0);
			break;
		case R.id.ib_menu:
			// The menu starts out GONE and is toggled by each press of the menu button.
			listmenu.setVisibility(listmenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces this thread's policy with one that does not flag network access on the main
		// thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.test_view_pager);
		// Fills every @ViewInject field. It must come after setContentView and before any of those
		// fields is used, or the listener calls below would hit null views.
		ViewUtils.inject(this);
		pd = new ProgressDialog(this);
		uid = HtApplication.getUserDefault().getValue("userId", 0l);
		draftView.setOnClickListener(this);
		backView.setOnClickListener(this);
		totalAnswerView.setOnClickListener(this);
		countDownView.setOnClickListener(this);
		menuView.setOnClickListener(this);
		textSize = HtConstant.currentFontSize;
		int state = HtConstant.currentMode;
		// changeMode colours rootView and titleBg, so it only works after injection.
		changeMode(state);
		// Creates pagerAdapter. The mode and text-size listeners below call notifyDataSetChanged
		// on it, so it must exist before the menu can fire.
		makeQuestionList();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int index) {
				// Keeps the visible page index for the favourite action.
				currentIndex = index;

			}
		});
		// The menu is looked up by id instead of being injected, and starts hidden until ib_menu
		// is pressed.
		listmenu = (MenuView) findViewById(R.id.expanded_menu);
		listmenu.setVisibility(View.GONE);
		listmenu.setModeChangeListener(new MenuView.OnModeChangeListener() {

			@Override
			public void onModeChange(int mode) {
				HtLog.i("mode" + mode);
				changeMode(mode);
				pagerAdapter.notifyDataSetChanged();

			}
		});
		listmenu.setTextSizeChangeListener(new MenuView.OnTextSizeChangeListener() {

			@Override
			public void onTextSizeChange(float textSize) {
				HtLog.i("size" + textSize);
				// Only refreshes the pages; the new size is logged but not stored in this
				// activity.
				pagerAdapter.notifyDataSetChanged();

			}
		});

		listmenu.setAddFavoriteClickListener(new MenuView.OnAddFavoriteClickListener() {

			@Override
			public void onClicked() {
				// The user id is read again on every click rather than taken from the field. The
				// default 0 (nothing stored, or logged out) and -1 count as not logged in.
				long uid = HtApplication.getUserDefault().getValue("userId", 0l);
				if (uid <= 0) {
					Toast.makeText(getApplicationContext(), "你还没有登录！", Toast.LENGTH_SHORT).show();
				} else {
					List<?> questions = HtApplication.getApplication()
							.getQuestionItems();
					// currentIndex indexes the same application-wide list the adapter was built
					// from, so pager positions and list indices must stay aligned. Module header
					// pages hold no question to favour.
					if (!(questions.get(currentIndex) instanceof TestQuestion)) {
						return;
					}
					TestQuestion question = (TestQuestion) questions.get(currentIndex);
					// Sends the question id and its answer with the flag true. The listener shows
					// a short success or failure message once the request finishes.
					HtAppManager.getManager().getRequestClient()
							.addFavorites(uid, true, question.questionId, question.questionAnswer,
									new IRequestClient.RequestListener() {

										@Override
										public void onRequestSucceed(Object result) {
											HtLog.i("succeed =" + result);
											CommonUtils.VisibleLog(getApplicationContext(), "收藏成功");
										}

										@Override
										public void onRequestFailed(int errorNo, String strMsg) {
											HtLog.i("error =" + strMsg + ":" + errorNo);
											CommonUtils.VisibleLog(getApplicationContext(), "收藏失败");
										}
									});
				}
			}

			@Override
			public void onShareClicked() {
				// A new handler is created for each share press.
				ThirdPartyHandler thirdPartyHandler = new ThirdPartyHandler(ExamSolutionActivity.this);
				thirdPartyHandler.showSharePanel();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void changeMode(int state) {
		if (state == 0) {// 日间模式
			rootView.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
			titleBg.setBackgroundColor(getResources().getColor(R.color.main_theme));
		} else {
			titleBg.setBackgroundColor(Color.DKGRAY);
			rootView.setBackgroundColor(Color.BLACK);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A missing extra resets currentIndex to 0 but leaves the pager where it is. An extra of
		// 5, for example, moves the pager to page 5 and refreshes the pages.
		currentIndex = getIntent().getIntExtra("currentIndex", 0);// 刷新list
		if (currentIndex != 0) {
			viewPager.setCurrentItem(currentIndex);
			pagerAdapter.notifyDataSetChanged();
		}

	}

	private void makeQuestionList() {
		hideProgress();
		List<?> examModelLists = HtApplication.getApplication().getQuestionItems();
		pagerAdapter = new ExamFragmentAdapter(getSupportFragmentManager(), examName, examModelLists, 0);
		viewPager.setAdapter(pagerAdapter);
		// Keeps one page on each side of the visible one alive.
		viewPager.setOffscreenPageLimit(1);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// A progress dialog still showing after the activity stops would leak its window, so it is
		// dismissed here.
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage can touch views. For what 1,
	 * msg.obj must be a String or the cast fails; other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_TIME_INTERVAL:
				String val = (String) msg.obj;
				countDownView.setText(val);
				break;
			}
		}

	};
}

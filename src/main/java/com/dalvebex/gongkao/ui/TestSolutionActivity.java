/*
 * Shows a pager of solved questions, optionally narrowed to the ones answered wrongly, with
 * favorite, note, share, answer-card and day/night controls. onCreate reads the exam name, isWrong
 * flag and exam id from the intent and wires the listeners. makeQuestionList then filters the
 * application-wide question list into examModelLists, and getQuestionExtra fetches per-question
 * extras; only when that request succeeds is the ExamFragmentAdapter created and the pager filled.
 * currentIndex, kept in step by the page listener and onNewIntent, picks the item that favorite,
 * note and share act on. pagerAdapter is null until the request succeeds, and examModelLists stays
 * null when there are no questions or no wrong answers.
 */
package com.dalvebex.gongkao.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtConstant;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.ExamModule;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.ui.view.AddNoteView;
import com.dalvebex.gongkao.ui.view.MenuView;
import com.dalvebex.gongkao.ui.view.ShareView;
import com.dalvebex.gongkao.utils.CommonUtils;
import com.dalvebex.gongkao.utils.ThirdPartyHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 解答页面.
 * 
 */
public class TestSolutionActivity extends BaseActivity implements
		View.OnClickListener {

	private Animation downanim; // 收起动画
	private Animation upanim; // 展开动画

	/* 父布局 */
	@ViewInject(R.id.ll_root)
	private View rootView;
	@ViewInject(R.id.rl_title_bg)
	private View titleBg;

	/* 标题栏返回按钮 */
	@ViewInject(R.id.ib_left_btn)
	private View backView;
	/* 草稿箱 */
	@ViewInject(R.id.ib_draft)
	private View draftView;
	/* 收藏 */
	@ViewInject(R.id.ib_answers)
	private ImageView favoView;

	/* 答题卡 */
	@ViewInject(R.id.ib_third_icon)
	private ImageView totalAnswerView;
	/* 菜单 */
	@ViewInject(R.id.ib_menu)
	private View menuView;
	/* 继续练习 */
	@ViewInject(R.id.tv_contine_practise_btn)
	private View continueBtn;

	/* 当前滑动位置 */
	private int currentIndex = 0;

	/* 当前用户id */
	private long uid = 0;

	/* 起始时间戳 */
	private long startTime = 0;

	/* 试卷id */
	private long examId = 0l;

	/** 试卷名称 */
	private String examName = "快速智能练习";

	/* 试题分页 */
	@ViewInject(R.id.test_viewpager)
	private ViewPager viewPager;

	/**
	 * Created only in the success callback of getQuestionExtra and null before that, hence the
	 * null checks in the menu listeners.
	 */
	private ExamFragmentAdapter pagerAdapter;

	/** 是否纠错 */
	private boolean isWrong = false;

	/* 存放试题对象:试题或试题之前的展示模块 */
	private List<Object> examModelLists;

	/* 添加笔记控件 */
	@ViewInject(R.id.addNoteView)
	private AddNoteView addNoteView;

	// 展开更多项view
	private MenuView listmenu;

	// 分享view
	private ShareView shareView;

	/**
	 * Main-thread handler, used only to delay hiding the soft keyboard after a note is saved.
	 */
	private Handler handler = new Handler();

	/**
	 * Built once in onCreate and reused for every share; the share panel callback feeds it the
	 * content and the target platform.
	 */
	private ThirdPartyHandler thirdParty;

	/**
	 * Each case matches a view that onCreate registers with this listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_contine_practise_btn:
			createExercise(); // 创建练习
			break;
		case R.id.ib_left_btn:
			finish();
			break;

		case R.id.ib_draft: // 草稿箱
			startActivity(new Intent(TestSolutionActivity.this,
					DraftActivity.class));
			overridePendingTransition(R.anim.botton_to_top_in, 0);
			break;

		case R.id.ib_answers: // 收藏
			// With no questions shown (empty list, no wrong answers) there is nothing to favorite.
			if (examModelLists == null || currentIndex >= examModelLists.size())
				break;
			Object obj = examModelLists.get(currentIndex);
			if (obj instanceof TestQuestion) {
				TestQuestion question = (TestQuestion) obj;
				doFav(question);
			}
			break;
		case R.id.ib_third_icon: // 答题卡
			Intent intent = new Intent(TestSolutionActivity.this,
					ExamAnswerActivity.class);
			intent.putExtra("from", 1);
			intent.putExtra("examName", examName);
			// Forwards the bundle this activity was started with, so the answer card receives the
			// same extras.
			intent.putExtra("bundle", getIntent().getBundleExtra("bundle"));
			startActivity(intent);
			overridePendingTransition(R.anim.botton_to_top_in, 0);

			break;
		case R.id.ib_menu: // 菜单
			listmenu.setVisibility(listmenu.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solution_view_pager);
		ViewUtils.inject(this);

		examName = getIntent().getStringExtra("examName");
		isWrong = getIntent().getBooleanExtra("isWrong", false);
		// examId falls back to 1 when the extra is absent.
		examId = getIntent().getLongExtra("examId", 1);

		upanim = AnimationUtils.loadAnimation(this, R.anim.botton_to_top_in);

		downanim = AnimationUtils.loadAnimation(this, R.anim.top_to_botton_out);

		uid = HtApplication.getUserDefault().getValue("userId", 0L);

		findViewById(R.id.ll_first_icon).setVisibility(View.GONE);
		draftView.setOnClickListener(this);
		draftView.setVisibility(View.GONE);

		backView.setOnClickListener(this);

		totalAnswerView.setOnClickListener(this);
		totalAnswerView.setVisibility(View.VISIBLE);
		totalAnswerView.setImageResource(R.drawable.ic_test_answer_selector);

		menuView.setOnClickListener(this);
		continueBtn.setOnClickListener(this);
		favoView.setOnClickListener(this);
		favoView.setImageResource(R.drawable.ic_solution_fav);

		addNoteView
				.setOnFinishListener(new AddNoteView.OnFinsishListener() {
					@Override
					public void onFinish(final String content) {
						/* 提交笔记 */
						Object object = examModelLists.get(currentIndex);
						// Notes attach only to questions; on a module page the panel stays open
						// and nothing is sent.
						if (!(object instanceof TestQuestion))
							return;
						final TestQuestion question = (TestQuestion) object;
						HtAppManager.getManager().getRequestClient()
								.addQuestionNote(uid, question.questionId, content,
										new IRequestClient.RequestListener() {
											@Override
											public void onRequestSucceed(Object obj) {
												CommonUtils.VisibleLog(
														getApplicationContext(),
														"提交成功");

												// Updating the in-memory question and rebinding lets
												// pages show the saved note without refetching.
												question.notes = content;
												pagerAdapter.notifyDataSetChanged();

												addNoteView
														.setVisibility(View.GONE);
												addNoteView
														.setAnimation(downanim);
												addNoteView
														.startAnimation(downanim);

												// The keyboard is hidden 500 ms later, after the
												// panel has already been set to GONE.
												handler.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
																imm.hideSoftInputFromWindow(
																		addNoteView
																				.getEditText()
																				.getWindowToken(),
																		InputMethodManager.HIDE_IMPLICIT_ONLY);
															}
														}, 500);

											}

											@Override
											public void onRequestFailed(
													int errorNo, String msg) {
												HtLog.i("errorNo = " + errorNo
														+ ",msg" + msg);
												CommonUtils.VisibleLog(
														getApplicationContext(),
														"提交失败");
											}
										});
					}

				});

		// Applies the stored mode to the root and title bar before any page exists.
		int state = HtConstant.currentMode;
		changeMode(state);

		// Builds the list and starts the extras request; the pager stays empty until that request
		// succeeds.
		makeQuestionList();

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;

				/* 如果是最后一页,显示继续练习 */
				if (position == pagerAdapter.getCount() - 1) {
					continueBtn.setVisibility(View.VISIBLE);
				} else
					continueBtn.setVisibility(View.GONE);

				// 更新收藏图标
				if (currentIndex <= examModelLists.size() - 1) {
					Object object = examModelLists.get(currentIndex);
					if (object instanceof TestQuestion) {
						TestQuestion q = (TestQuestion) object;
						favoView.setImageResource(q.isAddFav ? R.drawable.ic_solution_fav_s
								: R.drawable.ic_solution_fav);
						listmenu.changeFavTest(q.isAddFav);
					}
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		listmenu = (MenuView) findViewById(R.id.expanded_menu);
		listmenu.setVisibility(View.GONE);
		listmenu.setModeChangeListener(new MenuView.OnModeChangeListener() {
			@Override
			public void onModeChange(int mode) {
				HtLog.i("mode" + mode);
				changeMode(mode);
				// changeMode repaints only the root and title bar; the pages are refreshed through
				// notifyDataSetChanged, which is skipped while the extras request is pending.
				if (pagerAdapter != null)
					pagerAdapter.notifyDataSetChanged();
			}

		});

		listmenu.setTextSizeChangeListener(new MenuView.OnTextSizeChangeListener() {

			@Override
			public void onTextSizeChange(float textSize) {
				HtLog.i("size" + textSize);
				if (pagerAdapter != null)
					pagerAdapter.notifyDataSetChanged();
			}

		});

		listmenu.setAddFavoriteClickListener(new MenuView.OnAddFavoriteClickListener() {
			@Override
			public void onClicked() {
				// Same guard as the title-bar favorite button: there is nothing to act on when the
				// list was never built or the index is past its end.
				if (examModelLists == null || currentIndex >= examModelLists.size())
					return;
				Object obj = examModelLists.get(currentIndex);
				if (obj instanceof TestQuestion) {
					TestQuestion question = (TestQuestion) obj;
					doFav(question);
				}
			}

			@Override
			public void onShareClicked() {
				// 分享面板
				shareView.setVisibility(View.VISIBLE);
				shareView.startShowSharePanel();

			}

		});

		thirdParty = new ThirdPartyHandler(this);
		shareView = new ShareView(this);

		shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatFormSelectedListener() {

			@Override
			public void onItemSelectedListener(int position,
					SHARE_MEDIA platform) {
				// token stays null when no user is present, and it is still formatted into the
				// link.
				String token = null;
				User user = HtAppManager.getManager().getUser();
				if (user != null) {
					token = user.getToken();
				}

				String webSite = "http://www.sample-host.example";
				
				if (examModelLists == null || currentIndex >= examModelLists.size())
					return;
				Object obj = examModelLists.get(currentIndex);
				if (obj instanceof TestQuestion) {
					TestQuestion question = (TestQuestion) obj;
					// The share link carries this question's id, the exam name and the token as
					// query values.
					String url = String
							.format("%s+/wechat/\\#/app/paper?isShare=1&qIds=%s&examName=%s&isAppInstalled=1&token=%s",
									webSite, question.questionId,examName, token);
					thirdParty.setShareContent(getString(R.string.app_name), examName, null, url, webSite, examName, url);
					thirdParty.performShare(platform,null);
				}
				
			}
		});

		// This local rootView is a different view from the rootView field that changeMode paints.
		// shareView is added to it as a full-size overlay and starts hidden until onShareClicked
		// shows it.
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_rootView);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.addView(shareView, layoutParams);
		shareView.setVisibility(View.GONE);
	}

	private void changeMode(int mode) {
		// Mode 0 is day; any other value gives the dark grey title bar on a black root.
		if (mode == 0) {
			rootView.setBackgroundColor(getResources().getColor(
					R.color.main_list_divide));
			titleBg.setBackgroundColor(getResources().getColor(
					R.color.main_theme));
		} else {
			titleBg.setBackgroundColor(Color.DKGRAY);
			rootView.setBackgroundColor(Color.BLACK);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls, such as the answer-card bundle, read the new
		// intent. The pager then jumps to the requested index, or to the first page when none is
		// given.
		setIntent(intent);
		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		viewPager.setCurrentItem(currentIndex);
	}

	/**
	 * 生成习题列表
	 */
	private void makeQuestionList() {
		// The application-wide list may mix ExamModule headers with TestQuestion items. A null or
		// empty list only shows a message and leaves examModelLists null.
		List<?> allQuestions = HtApplication.getApplication()
				.getQuestionItems();
		if (allQuestions == null || allQuestions.size() == 0) {
			CommonUtils.VisibleLog(getApplicationContext(), "获取列表为空");
			return;
		}

		int count = allQuestions.size();

		// A leading ExamModule marks a mixed list, and count then excludes the modules: 25 items
		// with 5 modules from getExamModules gives a count of 20.
		if (allQuestions.get(0) instanceof ExamModule) {
			List<ExamModule> modules = HtApplication.getApplication()
					.getExamModules();
			if (modules != null) {
				count = count - modules.size();
			}
			if (isWrong) {
				// 纠错
				examModelLists = new ArrayList<Object>();
				for (int j = 0; j < allQuestions.size(); j++) {
					Object obj = allQuestions.get(j);
					if (obj instanceof TestQuestion) {
						TestQuestion question = (TestQuestion) obj;

						// A question is kept when questionAnswer.equals(userAnswer) is false,
						// which includes a null userAnswer. Modules are kept so headers stay in
						// front of their questions.
						if (!question.questionAnswer
								.equals(question.userAnswer)) {
							examModelLists.add(question);
						}
					} else {
						examModelLists.add(obj);
					}
				}
				if (examModelLists == null || examModelLists.size() == 0) {
					CommonUtils.VisibleLog(getApplicationContext(), "没有错题");
					return;
				}

			} else {
				examModelLists = (List<Object>) allQuestions;
			}
		} else {
			if (isWrong) {
				// 纠错
				examModelLists = new ArrayList<Object>();
				for (int j = 0; j < allQuestions.size(); j++) {
					// Without modules, every entry is cast to TestQuestion, so the list must
					// contain only questions.
					TestQuestion question = (TestQuestion) allQuestions.get(j);

					if (!question.questionAnswer.equals(question.userAnswer)) {
						examModelLists.add(question);
					}
				}
				if (examModelLists == null || examModelLists.size() == 0) {
					CommonUtils.VisibleLog(getApplicationContext(), "没有错题");
					return;
				}

			} else {
				examModelLists = (List<Object>) allQuestions;
			}

		}

		// Replaces the application-wide count and list with what this page shows. In wrong-only
		// mode, count still reflects the unfiltered total minus modules.
		HtApplication.getApplication().setTestCount(count);
		HtApplication.getApplication().setQuestionItems(examModelLists);

		ArrayList<String> qIds = new ArrayList<String>();

		final List<TestQuestion> questions = new ArrayList<TestQuestion>();

		// Collects ids and question objects in the same order, so the success handler can look up
		// each question's extras by its id.
		for (int i = 0; i < examModelLists.size(); i++) {
			Object obj = examModelLists.get(i);
			if (obj instanceof TestQuestion) {
				TestQuestion question = (TestQuestion) obj;
				qIds.add(question.questionId);
				questions.add(question);
			}
		}

		getQuestionExtra(uid, qIds, questions);
	}

	/**
	 * Shows progress and requests extras for the given ids. On success, each question's JSON entry
	 * is attached via setOtherInfo before the pager is built; on failure only the message is shown
	 * and no adapter is set.
	 */
	private void getQuestionExtra(long uid, ArrayList<String> qIds,
			final List<TestQuestion> questions) {
		showProgerss();
		HtAppManager.getManager()
				.getRequestClient()
				.getQuesExtra(uid, qIds, new IRequestClient.RequestListener() {

					@Override
					public void onRequestSucceed(Object obj) {
						hideProgress();
						HtLog.i("result = " + obj.toString());
						JSONObject json = (JSONObject) obj;
						// 题目的额外信息.
						for (int i = 0; i < questions.size(); i++) {
							TestQuestion q = questions.get(i);
							// optJSONObject returns null for an id missing from the response, and
							// that null is passed to setOtherInfo.
							JSONObject object = json
									.optJSONObject(q.questionId);
							q.setOtherInfo(object, false);
						}

						// The adapter receives the full examModelLists, modules included, not the
						// questions-only list.
						pagerAdapter = new ExamFragmentAdapter(
								getSupportFragmentManager(), examName,
								examModelLists, 0, getIntent()
										.getBooleanExtra("isWrong", false));
						viewPager.setAdapter(pagerAdapter);
						// Keeps one page on each side of the current one alive.
						viewPager.setOffscreenPageLimit(1);
						currentIndex = getIntent().getIntExtra("currentIndex",
								0);
						// Index 0 is already the pager's starting page, so only other indexes are
						// applied.
						if (currentIndex != 0) {
							viewPager.setCurrentItem(currentIndex);
						}

					}

					@Override
					public void onRequestFailed(int errorNo, String msg) {
						hideProgress();
						HtLog.i("result = " + msg);
						CommonUtils.VisibleLog(getApplicationContext(), msg);
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 收藏
	 */
	private void doFav(final TestQuestion q) {
		// Sends the opposite of isAddFav as the requested state. The flag flips only after the
		// server succeeds, so on failure both icons keep the old state.
		showProgerss();
		HtAppManager.getManager()
				.getRequestClient()
				.addFavorites(uid, !q.isAddFav, q.questionId, q.userAnswer,
						new IRequestClient.RequestListener() {

							@Override
							public void onRequestSucceed(Object obj) {
								// The message is chosen before the flip, so a true isAddFav here
								// means the favorite was removed.
								CommonUtils.VisibleLog(getApplicationContext(),
										q.isAddFav ? "取消收藏成功" : "收藏成功");
								q.setIsAddFav(!q.isAddFav);
								favoView.setImageResource(q.isAddFav ? R.drawable.ic_solution_fav_s
										: R.drawable.ic_solution_fav);

								listmenu.changeFavTest(q.isAddFav);

								hideProgress();

							}

							@Override
							public void onRequestFailed(int errorNo, String msg) {
								CommonUtils
										.VisibleLog(getApplicationContext(),
												q.isAddFav ? "取消收藏失败" : "收藏失败");
								hideProgress();
							}
						});
	}

	/**
	 * 显示笔记输入框
	 */
	public void showAddNoteView() {
		// Opens the note panel prefilled with the current question's saved note; on a module page
		// the panel opens with its text unchanged.
		addNoteView.setVisibility(View.VISIBLE);
		addNoteView.setAnimation(upanim);
		addNoteView.startAnimation(upanim);

		Object obj = examModelLists.get(currentIndex);
		if (obj instanceof TestQuestion) {
			TestQuestion question = (TestQuestion) obj;
			addNoteView.setNote(question.notes);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back first closes an open note panel and consumes the key; otherwise the key goes to the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (addNoteView.getVisibility() == View.VISIBLE) {
				addNoteView.setVisibility(View.GONE);
				addNoteView.setAnimation(downanim);
				addNoteView.startAnimation(downanim);
				return true;
			}
		}

		return super.onKeyUp(keyCode, event);
	}
}

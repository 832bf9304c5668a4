/*
 * Shows the practice report after a test is submitted: score figures, changes in ability per
 * knowledge point, and an answer card of question grids. onCreate reads the question list, module
 * list and ExamReport held by HtApplication. It builds the answer card through fillData, applies
 * the current theme and font size, then fills the score banner and the rating rows. Tapping a grid
 * cell or an explain button opens TestSolutionActivity at a question index. The share button
 * fetches share content from the request client and hands it to ThirdPartyHandler.
 */
package com.dalvebex.gongkao.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtConstant;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.AnswerInfo;
import com.dalvebex.gongkao.model.ExamModelList;
import com.dalvebex.gongkao.model.ExamModule;
import com.dalvebex.gongkao.model.ExamReport;
import com.dalvebex.gongkao.model.InfoTrend;
import com.dalvebex.gongkao.model.ShareContent;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.ui.uiapi.IThemePlugin;
import com.dalvebex.gongkao.ui.view.AnswerGridAdapter;
import com.dalvebex.gongkao.ui.view.MyGridView;
import com.dalvebex.gongkao.ui.view.ShareView;
import com.dalvebex.gongkao.ui.view.SubExpandableListView;
import com.dalvebex.gongkao.utils.ThirdPartyHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FinishTestActivity extends BaseActivity implements View.OnClickListener, IThemePlugin {

	/**
	 * Set to the most recently created instance in onCreate, so other code can reach this report
	 * through getInstanse.
	 */
	private static FinishTestActivity instanse;

	public static FinishTestActivity getInstanse() {
		return instanse;
	}

	private static final String timeStr = "交卷时间：%s";
	/**
	 * Format for the total count, filled with examReport.total in onCreate.
	 */
	private static final String totalStr = "道/%d道";
	private static final String ablity_desc = "通过本次练习，发现你的如下考点能力评估发生了变化（星星越多）对考点的掌握程序越好）";
	private static final String no_ablity_desc = "通过本次练习，同桌公考并未发现您的能力变化（星星越多，对考点的掌握程度越好）";
	@ViewInject(R.id.ll_exam_analytics)
	private View examAnalyticView;
	@ViewInject(R.id.tv_finish_time)
	private TextView timeView;
	@ViewInject(R.id.rl_banner_bg)
	private View bannerBg;
	@ViewInject(R.id.tv_avg_point)
	private TextView avgPointView;
	@ViewInject(R.id.tv_beat_other)
	private TextView beatOtherView;
	@ViewInject(R.id.tv_collect_persent)
	private TextView rightPersentView;
	@ViewInject(R.id.tv_predict_score)
	private TextView rightCountView;
	@ViewInject(R.id.tv_question_count)
	private TextView totalCountView;
	@ViewInject(R.id.tv_exam_type)
	private TextView examTypeView;
	@ViewInject(R.id.tv_contine_practise_btn)
	private View continePractiseBtn;
	@ViewInject(R.id.tv_all_explain)
	private View allExplainBtn;
	@ViewInject(R.id.tv_error_explain)
	private View errorExplainBtn;
	// 分类标签
	@ViewInject(R.id.tv_answer_ablity_label)
	private TextView ablityLabel;
	@ViewInject(R.id.tv_answer_ablity_intro)
	private TextView ablitydescLabel;
	@ViewInject(R.id.lv_test_list)
	private SubExpandableListView testListView;
	@ViewInject(R.id.tv_answer_info_label)
	private TextView infoLabel;
	@ViewInject(R.id.tv_answer_ablity_intro)
	private TextView introLabel;
	@ViewInject(R.id.tv_answer_card_label)
	private TextView cardLabel;
	@ViewInject(R.id.rl_title_bg)
	private View titleBg;
	@ViewInject(R.id.ib_left_btn)
	private View leftBtn;
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	@ViewInject(R.id.ib_right_btn)
	private ImageView rightBtn;
	@ViewInject(R.id.ll_explain_parent)
	private View rootBgView;
	@ViewInject(R.id.ll_explain_btn_parent)
	private View btnBgView;
	// 答题卡
	@ViewInject(R.id.ll_answer_parent)
	private LinearLayout answerParent;
	@ViewInject(R.id.ll_rate_parent)
	private LinearLayout rateParentView;

	private String examName;

	private ThirdPartyHandler thirdParty;
	/**
	 * Adapter of the expandable answer-info list; it is created with no data and filled later
	 * through setMainData.
	 */
	private AnswerExponderAdapter superAdapter;
	private ShareView shareView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_exam_pract_report);
		ViewUtils.inject(this);
		instanse = FinishTestActivity.this;

		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText("练习报告");
		thirdParty = new ThirdPartyHandler(this);
		shareView = new ShareView(this);
		shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatFormSelectedListener() {

			@Override
			public void onItemSelectedListener(int position, final SHARE_MEDIA platform) {
				// The share content is requested on every platform pick, and sharing only happens
				// in the success callback; platform is final so that callback can use it, and a
				// failed request shares nothing.
				HtAppManager.getManager().getRequestClient()
						.getShareContent(2, null, new IRequestClient.RequestListener() {

							@Override
							public void onRequestSucceed(Object obj) {
								ShareContent shareContent = (ShareContent) obj;
								thirdParty.setShareContent(getString(R.string.app_name), shareContent.tipText, shareContent.imgUrl, shareContent.url, shareContent.url, shareContent.weiboTipText, shareContent.weiboUrl);
								thirdParty.performShare(platform, null);
							}

							@Override
							public void onRequestFailed(int errorNo, String strMsg) {
							}
						});
			}
		});
		// The share panel is laid over the whole root layout and kept GONE until the title bar's
		// right button shows it.
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_rootView);
		rootView.addView(shareView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		shareView.setVisibility(View.GONE);

		rightBtn.setImageResource(R.drawable.ic_test_share_selector);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareView.setVisibility(View.VISIBLE);
				shareView.startShowSharePanel();
			}
		});

		errorExplainBtn.setOnClickListener(this);
		allExplainBtn.setOnClickListener(this);

		// fillData needs the injected answerParent and examAnalyticView, so it must run after
		// ViewUtils.inject; the lists are the ones stored in HtApplication.
		List<?> modelLists = HtApplication.getApplication().getQuestionItems();
		List<ExamModule> modules = HtApplication.getApplication().getExamModules();
		fillData(modules, modelLists);
		// Theme and font size are applied after fillData, so the backgrounds reach the freshly
		// built answer card.
		setBgMode(HtConstant.currentMode);
		changeTextSize(HtConstant.currentFontSize);

		continePractiseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createExercise();
			}
		});
		/* 答题信息列表 */
		superAdapter = new AnswerExponderAdapter(FinishTestActivity.this, null);
		testListView.setAdapter(superAdapter);
		/* 设置Item视图垂直边距 */
		testListView.setDividerHeight(0);
		testListView.setGroupIndicator(null);

		// examId is only logged; examName is kept for the explain screens.
		long examId = getIntent().getLongExtra("examId", 0);
		examName = getIntent().getStringExtra("examName");
		HtLog.i("examId" + examId + ",examName=" + examName);
		// The report must already be stored in HtApplication, because every field below is read
		// from it directly.
		ExamReport examReport = HtApplication.getApplication().getExamReport();
		avgPointView.setText("" + examReport.avgScore);
		// userRank is treated as a fraction: 0.85 is shown as 85.0%.
		beatOtherView.setText((examReport.userRank * 100.0) + "%");
		// Integer percentage, truncated: 7 right out of 15 gives 700 / 15 = 46.67, shown as 46%.
		int rightPersent = (int) ((float) (examReport.rightCnt * 100) / examReport.total);
		rightPersentView.setText(rightPersent + "%");
		rightCountView.setText(String.valueOf(examReport.rightCnt));
		totalCountView.setText(String.format(totalStr, examReport.total));
		examTypeView.setText(examName);
		// The time shown is the moment this screen opens, not a time taken from the report.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm");
		Date date = new Date();
		timeView.setText(String.format(timeStr, sdf.format(date)));
		List<AnswerInfo> answerInfos = examReport.answerInfos;
		superAdapter.setMainData(answerInfos);

		List<InfoTrend> infoTrends = examReport.infoTrends;
		// A missing or empty trend list shows the no-change text and adds no rating rows.
		if (infoTrends == null || infoTrends.size() == 0) {
			ablitydescLabel.setText(no_ablity_desc);
		} else {
			ablitydescLabel.setText(ablity_desc);
			int color;
			if (HtConstant.currentMode == 0) {
				color = HtConstant.dayTextColor;
			} else {
				color = HtConstant.nightTextColor;
			}
			int size = HtConstant.currentFontSize;
			// Builds one inflated row per trend, with text color and pixel size taken once from
			// the current mode and font size.
			for (int i = 0; i < infoTrends.size(); i++) {
				InfoTrend infoTrend = infoTrends.get(i);
				View rateRootView = LayoutInflater.from(this).inflate(R.layout.rate_change_view, null);
				TextView nameView = (TextView) rateRootView.findViewById(R.id.tv_ablity_label);
				nameView.setTextColor(color);
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) size);
				nameView.setText(infoTrend.kpName);
				View raiseView = rateRootView.findViewById(R.id.iv_upset_or_raise);
				View lineView = rateRootView.findViewById(R.id.line_view);
				// The divider under the last row is hidden.
				if (i == infoTrends.size() - 1) {
					lineView.setVisibility(View.GONE);
				}
				int beforeRate = 0;
				int afterRate = 0;
				// kpAccuracys holds the before and after star counts; without it both stay 0 and
				// all ten stars are gray. The arrow is turned 180 degrees only when the count
				// dropped.
				if (infoTrend.kpAccuracys != null) {
					beforeRate = infoTrend.kpAccuracys[0];
					afterRate = infoTrend.kpAccuracys[1];
					if (beforeRate > afterRate) {
						raiseView.setRotation(180);
					}

				}
				// Counts are capped at 5 because setRate always draws five stars.
				if (beforeRate > 5) {
					beforeRate = 5;
				}
				LinearLayout llBeforeRate = (LinearLayout) rateRootView.findViewById(R.id.ll_before_rates);
				setRate(beforeRate, llBeforeRate);
				if (afterRate > 5) {
					afterRate = 5;
				}
				LinearLayout llAfterRate = (LinearLayout) rateRootView.findViewById(R.id.ll_after_rates);
				setRate(afterRate, llAfterRate);
				rateParentView.addView(rateRootView);
			}
		}

	}

	/**
	 * Appends five equal-weight star images to rateLayout, the first rate of them yellow and the
	 * rest gray. Rate 3 gives yellow at i 0 to 2 and gray at i 3 and 4; rate 0 or less gives all
	 * gray. Because it appends, calling it twice on one layout yields ten stars.
	 */
	private void setRate(int rate, LinearLayout rateLayout) {
		for (int i = 0; i < 5; i++) {

			ImageView col = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			col.setLayoutParams(params);

			if (i > rate - 1) {
				col.setImageResource(R.drawable.ic_rate_gray);
			} else {
				col.setImageResource(R.drawable.ic_rate_yellow);
			}
			rateLayout.addView(col);
		}
	}

	@SuppressWarnings("unchecked")
	public void fillData(List<ExamModule> modules, List<?> modelLists) {
		if (modelLists != null && modelLists.size() != 0) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int fifteen = getResources().getDimensionPixelSize(R.dimen.fifteen_dip);
			int three = getResources().getDimensionPixelSize(R.dimen.three_dip);
			// 如果是模块分类显示的题目
			if (modelLists.get(0) instanceof ExamModule) {
				examAnalyticView.setVisibility(View.VISIBLE);
				int color;
				if (HtConstant.currentMode == 0) {
					color = HtConstant.dayTextColor;
				} else {
					color = HtConstant.nightTextColor;
				}
				int size = HtConstant.currentFontSize;
				if (modules == null || modules.size() == 0) {
					HtLog.i("ExamModule list is null");
					return;
				}
				// One bucket per module, in the order of modules; that order has to match the
				// order of the markers in modelLists, or questions end up under the wrong title.
				List<ExamModelList> results = new ArrayList<ExamModelList>();
				for (ExamModule data : modules) {
					ExamModelList result = new ExamModelList();
					result.model = data;
					result.questionList = new ArrayList<TestQuestion>();
					results.add(result);
				}

				int index = 0;

				// The marker at position 0 stands for the first bucket, so index only advances on
				// later markers: [M0, q1, q2, M1, q3] puts q1 and q2 in bucket 0 and q3 in bucket
				// 1.
				for (int j = 0; j < modelLists.size(); j++) {
					Object obj = modelLists.get(j);
					if (obj instanceof ExamModule) {
						if (j != 0) {
							index++;
						}
						continue;
					}
					results.get(index).questionList.add((TestQuestion) obj);

				}
				// start is the flat-list position of each grid's first question, counting the
				// marker entries. With bucket sizes 2 and 1, grid 0 starts at 1 and grid 1 at 1 +
				// 2 + 1 = 4, which is q3's position in the example above.
				int start = 1;
				for (int i = 0; i < results.size(); i++) {
					ExamModelList modelList = results.get(i);
					List<TestQuestion> questionList = modelList.questionList;
					if (i > 0) {
						start += results.get(i - 1).questionList.size() + 1;
					}
					MyGridView gridView = new MyGridView(this);
					gridView.setNumColumns(5);
					gridView.setDrawSelectorOnTop(false);
					gridView.setPadding(three, fifteen, three, fifteen);
					AnswerGridAdapter adapter = new AnswerGridAdapter(this, questionList, 1);
					gridView.setAdapter(adapter);
					// Each grid gets its own listener with its start, so cell p opens the solution
					// at start + p.
					gridView.setOnItemClickListener(new AnswerItemClickListen(start));
					TextView textView = new TextView(this);
					textView.setTextColor(color);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) size);
					textView.setText(modelList.model.moduleName);
					answerParent.addView(textView, param);
					answerParent.addView(gridView, param);
				}
			} else {
				// Without modules the analytics block is hidden, and grid positions equal list
				// positions, hence offset 0.
				examAnalyticView.setVisibility(View.GONE);
				List<TestQuestion> questionList = (List<TestQuestion>) modelLists;
				MyGridView gridView = new MyGridView(this);
				gridView.setNumColumns(5);
				gridView.setDrawSelectorOnTop(false);
				gridView.setPadding(three, fifteen, three, fifteen);
				AnswerGridAdapter adapter = new AnswerGridAdapter(this, questionList, 1);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AnswerItemClickListen(0));
				answerParent.addView(gridView, param);

			}
		} else {
			HtLog.i("modelLists is null");
		}
	}

	@Override
	public void onClick(View v) {
		// Both explain buttons open the solution screen at index 0; isWrong is true for the error
		// button and false for the all button.
		switch (v.getId()) {
		case R.id.tv_error_explain:
			startExplain(true, 0);
			break;
		case R.id.tv_all_explain:
			startExplain(false, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Forwards kqid and count from the intent that launched this screen, defaulting to 0 and 15
	 * when absent, together with the start index and exam name.
	 */
	private void startExplain(boolean isWrong, int currentIndex) {
		Intent intent = new Intent(this, TestSolutionActivity.class);
		intent.putExtra("isWrong", isWrong);
		intent.putExtra("kqid", getIntent().getIntExtra("kqid", 0));
		intent.putExtra("count", getIntent().getIntExtra("count", 15));
		intent.putExtra("currentIndex", currentIndex);
		intent.putExtra("examName", examName);
		startActivity(intent);
	}

	/**
	 * Left empty; the title text is set directly in onCreate.
	 */
	@Override
	public void setTitle(String tilte) {
	}

	/**
	 * Grid click listener that holds the flat-list offset of its grid's first cell, so a tap opens
	 * the solution at offset + position. It sets FLAG_ACTIVITY_CLEAR_TOP and, unlike startExplain,
	 * sends only the index and exam name.
	 */
	private class AnswerItemClickListen implements AdapterView.OnItemClickListener {
		public AnswerItemClickListen(int offset) {
			this.offset = offset;
		}

		private int offset;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(FinishTestActivity.this, TestSolutionActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("currentIndex", offset + position);
			intent.putExtra("examName", examName);
			startActivity(intent);
		}
	}

	/**
	 * Mode 0 uses the day palette; any other value uses the night palette. Only the backgrounds
	 * and fixed labels are recolored here; module titles and rating rows keep the color they got
	 * when built.
	 */
	@Override
	public void setBgMode(int mode) {
		int color;
		// 主页面背景
		if (mode == 0) {
			rootBgView.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
			titleBg.setBackgroundColor(getResources().getColor(R.color.main_theme));
			bannerBg.setBackgroundColor(getResources().getColor(R.color.main_theme));
			btnBgView.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
			answerParent.setBackgroundColor(Color.WHITE);
			color = HtConstant.dayTextColor;
		} else {
			titleBg.setBackgroundColor(Color.DKGRAY);
			bannerBg.setBackgroundColor(getResources().getColor(R.color.main_theme_night));
			rootBgView.setBackgroundColor(Color.BLACK);
			btnBgView.setBackgroundColor(Color.BLACK);
			answerParent.setBackgroundColor(Color.BLACK);
			color = HtConstant.nightTextColor;
		}
		timeView.setTextColor(color);
		examTypeView.setTextColor(color);
		ablityLabel.setTextColor(color);
		infoLabel.setTextColor(color);
		introLabel.setTextColor(color);
		cardLabel.setTextColor(color);
	}

	@Override
	public void changeTextSize(float textSize) {
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		examTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		ablityLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		infoLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		introLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		cardLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

	}

}

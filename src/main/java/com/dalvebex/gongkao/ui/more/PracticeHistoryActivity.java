/*
 * Lists the user's past practice sessions in a pull-to-refresh list and, on a tap, either resumes
 * an unfinished session or opens its result screen. Pages of ten come from getPracticeHistory.
 * Refresh clears the shared practiceHistories list and reloads from 0, while load-more passes the
 * last entry's examId as the start. A tap fetches the session content: types 3 and 4 return exam
 * modules and other types a topic list. Unfinished sessions open TestExerciseActivity, while
 * finished ones fetch solutions and then submitReport loads the user's report, puts the saved
 * answers on the questions and opens FinishTestActivity.
 */
package com.dalvebex.gongkao.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gensee.view.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.ExamModule;
import com.dalvebex.gongkao.model.ExamReport;
import com.dalvebex.gongkao.model.PracticeHistory;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.model.TestTopicList;
import com.dalvebex.gongkao.ui.FinishTestActivity;
import com.dalvebex.gongkao.ui.TestExerciseActivity;
import com.dalvebex.gongkao.ui.gensee.view.xlistview.CustomXListView;
import com.dalvebex.gongkao.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/*
 * 练习历史记录界面
 */
public class PracticeHistoryActivity extends BaseActivity implements XListView.IXListViewListener {
	@ViewInject(R.id.ib_left_btn)
	private View leftView;
	@ViewInject(R.id.lv_common_list)
	private CustomXListView commonListView;
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	@ViewInject(R.id.ib_right_btn)
	private View searchBtn;

	/**
	 * The activity and HistoryAdapter hold the same list instance, so appending here and calling
	 * notifyDataSetChanged updates the rows.
	 */
	private List<PracticeHistory> practiceHistories;
	/**
	 * Created with the activity on the main thread; it moves the module-solutions result onto that
	 * thread before submitReport runs.
	 */
	private Handler handler=new Handler();
	private HistoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list_view);
		ViewUtils.inject(this);

		leftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The title comes from the setting_item extra of the launching intent.
		titleView.setText(getIntent().getStringExtra("setting_item"));

		//添加listeview
		commonListView.setPullRefreshEnable(true);
		commonListView.setXListViewListener(this);
		commonListView.setRefreshTime(getTime());
		commonListView.setPullLoadEnable(true);
		//适配器
		practiceHistories=new ArrayList<>();
		adapter=new HistoryAdapter(this, practiceHistories);
		commonListView.setAdapter(adapter);

		//设置空界面
		View emptyView = findViewById(R.id.empty_view);
		commonListView.setEmptyView(emptyView);

		// The spinner is hidden in both loadData callbacks. The first page starts from id 0.
		showProgerss();
		loadData(0);

		commonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
				// Position 0 is the list's header row, so data rows are offset by one: tapping
				// position 3 reads practiceHistories.get(2).
				if (pos == 0) return;

				showProgerss();
				int position = pos - 1;
				HtLog.i("click pos = " + position);
				final PracticeHistory history = practiceHistories.get(position);
				HtAppManager.getManager().getRequestClient().getNotFinishExam(uid, history.examId, history.examType, new IRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object result) {
						hideProgress();

						// Types 3 and 4 come back as a list of ExamModule and every other type as
						// a TestTopicList, so the casts in each branch depend on this check.
						if (history.examType == 3 || history.examType == 4) {
							List<ExamModule> modules = (List<ExamModule>) result;
							if (modules == null || modules.size() == 0) {
								CommonUtils.VisibleLog(getApplicationContext(), "获取真题失败");
								return;
							}
							// The modules reach the next screen through the application object,
							// not the intent.
							HtApplication.getApplication().setExamModules(modules);
							if (history.finished == 0) {  //说明没有做完,继续做
								Intent intent = new Intent(PracticeHistoryActivity.this, TestExerciseActivity.class);
								intent.putExtra("examId", history.examId);
								intent.putExtra("examName", history.examName);
								intent.putExtra("examType", history.examType);
								startActivity(intent);
							} else {
								HtAppManager.getManager().getRequestClient().moduleSolutions(modules, new IRequestClient.RequestListener() {
									@Override
									public void onRequestSucceed(final Object result) {
										// submitReport runs from the handler on the main thread,
										// where it starts the report request and later an
										// activity.
										handler.post(new Runnable() {
											@Override
											public void run() {
												List examModelLists = (List) result;
												HtApplication.getApplication().setQuestionItems(examModelLists);
												submitReport(history, examModelLists);
											}
										});
									}

									@Override
									public void onRequestFailed(int errorNo, String strMsg) {
										HtLog.i("error info" + strMsg);
									}
								});
							}
						} else {
							TestTopicList topicList = (TestTopicList) result;
							// Flattens the topic list into question ids. The unfinished path
							// passes them to the exercise screen, and the finished path asks for
							// their solutions.
							final ArrayList<String> qids = CommonUtils.combineIds(topicList);
							if (history.finished == 0) {
								Intent intent = new Intent(PracticeHistoryActivity.this, TestExerciseActivity.class);
								intent.putStringArrayListExtra("qIds", qids);
								// Resume position is the index of startqId within qids. For
								// example, qids [a, b, c] with startqId b gives 1. With no
								// startqId or no match it stays 0.
								int index = 0;
								if (topicList.startqId != null) {       //寻找上次做到第几题
									for (int i = 0; i < qids.size(); i++) {
										if (qids.get(i).equals(topicList.startqId)) {
											index = i;
											break;
										}
									}
								}
								intent.putExtra("currentIndex", index);
								intent.putExtra("examId", history.examId);
								intent.putExtra("examName", history.examName);
								intent.putExtra("examType", history.examType);
								startActivity(intent);
							} else {
								HtAppManager.getManager().getRequestClient().getQuestionSolutions(qids,
										new IRequestClient.RequestListener() {
											@Override
											public void onRequestSucceed(Object result) {
												List<TestQuestion> questions = (List<TestQuestion>) result;
												HtApplication.getApplication().setQuestionItems(questions);
												submitReport(history, questions);
											}

											@Override
											public void onRequestFailed(int errorNo, String strMsg) {

											}
										});
							}
						}
					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						hideProgress();
					}
				});
			}
		});
	}

	//获取题目的附加信息
	private void getQuestionExtra(long examId, long uid, ArrayList<String> qIds, final List<TestQuestion> questions) {
		showProgerss();

		HtAppManager.getManager().getRequestClient().getQuesExtra(uid, qIds, new IRequestClient.RequestListener() {
			@Override
			public void onRequestSucceed(Object result) {
				hideProgress();
				HtLog.i("result = " + result.toString());
				JSONObject json = (JSONObject) result;
				for (int i = 0; i < questions.size(); i++) {
					TestQuestion q = questions.get(i);
					JSONObject object = json.optJSONObject(q.questionId);
					q.setOtherInfo(object, true);
				}
			}

			@Override
			public void onRequestFailed(int errorNo, String strMsg) {
				hideProgress();
				HtLog.i("result = " + strMsg);
			}
		});
	}

	//获取用户报表
	private void submitReport(final PracticeHistory history, final List examModelLists) {
		// Fetches the user's report for this exam and copies each stored answer, keyed by
		// questionId, onto the matching question before opening the result screen.
		HtAppManager.getManager().getRequestClient().userExamReport(uid, history.examId, new IRequestClient.RequestListener() {
			@Override
			public void onRequestSucceed(Object result) {
				hideProgress();

				ExamReport examReport = (ExamReport) result;
				HtApplication.getApplication().setExamReport(examReport);
				// For types 3 and 4 the list may hold items other than questions, so only
				// TestQuestion entries get an answer. For other types every element is cast to
				// TestQuestion.
				if (history.examType == 3 || history.examType == 4) {
					for (int i = 0; i < examModelLists.size(); i++) {
						Object item = examModelLists.get(i);
						if (item instanceof TestQuestion) {
							TestQuestion question = (TestQuestion) item;
							// optString does not throw when a question id is absent from the
							// answers.
							question.setUserAnswer(examReport.answers.optString(question.questionId));
						}
					}
				} else {
					for (int i = 0; i < examModelLists.size(); i++) {
						TestQuestion question = (TestQuestion) examModelLists.get(i);
						question.setUserAnswer(examReport.answers.optString(question.questionId));
					}
				}

				// Stored again, now with answers set, for FinishTestActivity to read.
				HtApplication.getApplication().setQuestionItems(examModelLists);

				Intent intent = new Intent(PracticeHistoryActivity.this, FinishTestActivity.class);
				intent.putExtra("examId", history.examId);
				intent.putExtra("examName", history.examName);
				intent.putExtra("examType", history.examType);
				startActivity(intent);
			}

			@Override
			public void onRequestFailed(int errorNo, String strMsg) {
				hideProgress();
			}
		});
	}

	private void loadData(long startId) {
		// The user id comes from stored preferences and is 0 when none is saved. The request asks
		// for 10 rows after startId.
		long uid = HtApplication.getUserDefault().getValue("userId", 0L);
		HtAppManager.getManager().getRequestClient().getPracticeHistory(uid, startId, 10, new IRequestClient.RequestListener() {
			@Override
			public void onRequestSucceed(Object result) {
				hideProgress();
				List<PracticeHistory> histories = (List<PracticeHistory>) result;
				// Appends rather than replaces, so pages accumulate. onRefresh empties the list
				// first to start over.
				practiceHistories.addAll(histories);
				adapter.notifyDataSetChanged();
				// Stops both the refresh and the load-more indicators, whichever one was running.
				// The failure path does the same.
				onLoad();
			}

			@Override
			public void onRequestFailed(int errorNo, String strMsg) {
				hideProgress();
				onLoad();
			}
		});
	}

	@Override
	public void onRefresh() {
		practiceHistories.clear();
		adapter.notifyDataSetChanged();
		loadData(0);
	}

	@Override
	public void onLoadMore() {
		// An empty list has no last examId to page from, so nothing is requested.
		if (practiceHistories != null && practiceHistories.size() > 0) {
			// The last row's examId is the cursor for the next page.
			long startId = practiceHistories.get(practiceHistories.size() - 1).examId;
			loadData(startId);
		}
	}

	private void onLoad() {
		commonListView.stopRefresh();
		commonListView.stopLoadMore();
		commonListView.setRefreshTime(getTime());
	}

	private String getTime() {
		// Month-day hour:minute stamp shown as the last refresh time.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
	}

	public class HistoryAdapter extends BaseAdapter {
	
		private List<PracticeHistory> histories;
		private LayoutInflater inflater;
		
		public HistoryAdapter(Context context, List<PracticeHistory> histories){
			this.histories=histories;
			inflater=LayoutInflater.from(context);
		}
		
		public void setHistories(List<PracticeHistory> histories){
			this.histories=histories;
			notifyDataSetChanged();
		}
	
		@Override
		public int getCount() {
			// A null list shows as zero rows.
			return histories==null? 0:histories.size();
		}
	
		@Override
		public Object getItem(int position) {
			return histories.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null){
				// Rows are reused through convertView. Every field is set on each call, so a
				// recycled row shows its current item.
				convertView=inflater.inflate(R.layout.practice_history_item, null);
			}
			final PracticeHistory data = histories.get(position);
			String examName = data.examName;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			// createTime is in seconds. Multiplying by 1000L turns it into the long millisecond
			// value SimpleDateFormat formats, e.g. 5 becomes 5000.
			String timeString = sdf.format(data.createTime * 1000L);

			//标题
			TextView titleView= (TextView) convertView.findViewById(R.id.tv_title_text);
			titleView.setText(data.examName);

			TextView contentView = (TextView) convertView.findViewById(R.id.tv_content_text);
			String content;
			// Unfinished rows say so in place of a score, while finished rows show rightCnt
			// through %d.
			if (data.finished == 0) {
				content = String.format(Locale.ENGLISH, "%s, 难度%s, 没做完", timeString, data.difficulty);
			} else {
				content = String.format(Locale.ENGLISH, "%s, 难度%s, 做对%d道", timeString, data.difficulty, data.rightCnt);
			}

			contentView.setText(content);

			return convertView;
		}
	}
}

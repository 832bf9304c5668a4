/*
 * Shows an answer card for the question list held by the application, lets the user jump back to
 * one question, and submits every answer. onCreate reads the user id and the intent extras into
 * fields, then builds the grid in one of two ways, chosen by the type of the list's first element.
 * A submit first posts the answers as JSON and, only if that succeeds, requests the exam report.
 * The report is stored in the application, and after a 50 ms delay FinishTestActivity opens and
 * this screen finishes.
 */
package com.dalvebex.gongkao.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dalvebex.gongkao.model.ExamModule;
import com.dalvebex.gongkao.model.ExamReport;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.ui.view.ExamAnswerGridView;
import com.dalvebex.gongkao.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamAnswerActivity extends BaseActivity{
	/**
	 * Created while the activity is constructed on the main thread, so the delayed runnables below
	 * also run on the main thread.
	 */
	private Handler handler = new Handler();
	@ViewInject(R.id.ib_left_btn)
	private ImageView leftBtn;
	@ViewInject(R.id.ll_rootView)
	private LinearLayout ll_rootView;
	@ViewInject(R.id.rl_title_bg)
	private View titlebg;
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	private long uid;
	/**
	 * Milliseconds from the caller's intent; it is divided by 1000 wherever seconds are sent.
	 */
	private long startTime = 0;
	private long examId= 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		ViewUtils.inject(this);
		
		// Mode 0 uses the theme colour for the title bar; any other value uses dark gray.
		if(HtConstant.currentMode == 0){
			titlebg.setBackgroundColor(getResources().getColor(R.color.main_theme));
		}else{
			titlebg.setBackgroundColor(Color.DKGRAY);
		}
		titleView.setText("答题卡");
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// No enter animation; only this screen's exit animation plays.
				overridePendingTransition(0, R.anim.top_to_botton_out);
			}
		});
		// 1 makes item clicks open TestSolutionActivity, and any other value opens
		// TestExerciseActivity; the grid also receives it through hideSubmit and fillData.
		final int from = getIntent().getIntExtra("from", 0);
		uid = HtApplication.getUserDefault().getValue("userId", 0L);
		startTime = getIntent().getLongExtra("startTime", 0);
		examId = getIntent().getLongExtra("examId", 0);
		final String examName = getIntent().getStringExtra("examName");
		final List<?> modelLists = HtApplication.getApplication().getQuestionItems();
		// With a null or empty list, the screen stays with only the title bar and the back button
		// wired.
		if(modelLists == null||modelLists.size() == 0) return;
		// A list starting with an ExamModule mixes modules and TestQuestion entries; otherwise the
		// whole list is treated as questions.
		if (modelLists.get(0) instanceof ExamModule) {
			ExamAnswerGridView custom_gridView = new ExamAnswerGridView(ExamAnswerActivity.this);
			custom_gridView.hideSubmit(from);
			ll_rootView.addView(custom_gridView);
			custom_gridView.fillData(modelLists, from);
			custom_gridView.setTitle(examName);
			custom_gridView.setItemClickListener(new ExamAnswerGridView.OnItemClickListener() {
				@Override
				public void onItemClicked(int position) {
					Intent intent;
					if (from == 1) {// 解析页面
						intent = new Intent(ExamAnswerActivity.this,TestSolutionActivity.class);
					} else {// 答题页
						intent = new Intent(ExamAnswerActivity.this,TestExerciseActivity.class);
					}
					// If the target activity is already in the task, the activities above it, this
					// card included, are cleared and the intent goes to it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("currentIndex", position);
					intent.putExtra("examName", examName);
					startActivity(intent);
				}
			});
			custom_gridView.setResultListener(new ExamAnswerGridView.OnSubmitResultListener() {
				@Override
				public void onSubmitResult() {
					long submit_time = System.currentTimeMillis();
					long usedTime = (submit_time-startTime)/1000;
					try {
						// Re-read at submit time, so the answers reflect what was recorded after
						// the card opened.
						List<?> modelLists = HtApplication.getApplication().getQuestionItems();
						JSONObject answerJson = new JSONObject();
						// Index 0 is the ExamModule checked above, and other non-question entries
						// are skipped. For example, [module, q1, q2, module, q3] sends q1, q2 and
						// q3.
						for(int i=1;i<modelLists.size();i++){
							Object data = modelLists.get(i);
							if(data instanceof TestQuestion){
								TestQuestion question = (TestQuestion)data;
								// Keys are question ids; if two questions share an id, the later
								// answer replaces the earlier one.
								answerJson.put(question.questionId, question.userAnswer);
							}
						}
						// Start and submit times are sent in seconds, and usedTime is their
						// difference in seconds.
						HtAppManager.getManager().getRequestClient().submitAnswer(uid, examId, startTime/1000, submit_time/1000, usedTime, 1, answerJson, new IRequestClient.RequestListener() {
							
							@Override
							public void onRequestSucceed(Object obj) {
								HtLog.i("succeed ="+obj);
								// The report is requested only after the answers were accepted.
								HtAppManager.getManager().getRequestClient().userExamReport(uid, examId, new IRequestClient.RequestListener() {
									@Override
									public void onRequestSucceed(Object obj) {
										ExamReport examReport = (ExamReport) obj;
										HtApplication.getApplication().setExamReport(examReport);
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												if (pd != null) {
													pd.dismiss();
												}
												Intent intent = new Intent(ExamAnswerActivity.this, FinishTestActivity.class);
												intent.putExtra("examId", examId);
												intent.putExtra("examName", examName);
												startActivity(intent);
												// Finishing removes the card, so going back from the
												// finish screen does not return here.
												finish();
											}
										}, 50);
									}
									
									@Override
									public void onRequestFailed(int errorNo, String strMsg) {
										HtLog.i("error ="+strMsg+":"+errorNo);
										if (pd != null) {
											pd.dismiss();
										}
									}
								});
							}
							
							@Override
							public void onRequestFailed(int errorNo, String strMsg) {
								HtLog.i("error ="+strMsg+":"+errorNo);
								if (pd != null) {
									pd.dismiss();
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}

			});
		} else {
			// Unchecked cast: each element is used as a TestQuestion, which is why the loop below
			// starts at index 0.
			final List<TestQuestion> questions = (List<TestQuestion>) modelLists;
			ExamAnswerGridView custom_gridView = new ExamAnswerGridView(ExamAnswerActivity.this);
			custom_gridView.hideSubmit(from);
			ll_rootView.addView(custom_gridView);
			custom_gridView.fillData(questions, from);
			custom_gridView.setItemClickListener(new ExamAnswerGridView.OnItemClickListener() {
				@Override
				public void onItemClicked(int position) {
					Intent intent;
					if (from == 1) {// 解析页面
						intent = new Intent(ExamAnswerActivity.this,TestSolutionActivity.class);
					} else {// 答题页
						intent = new Intent(ExamAnswerActivity.this,TestExerciseActivity.class);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Forwards the incoming extras unchanged; count falls back to 15 when the
					// caller sent none.
					intent.putExtra("examId", getIntent().getLongExtra("examId", 0l));
					intent.putExtra("kqid", getIntent().getIntExtra("kqid", 0));
					intent.putExtra("count", getIntent().getIntExtra("count", 15));
					intent.putExtra("examName", getIntent().getStringExtra("examName"));
					intent.putExtra("currentIndex", position);
					startActivity(intent);
				}
			});
			custom_gridView.setResultListener(new ExamAnswerGridView.OnSubmitResultListener() {
				@Override
				public void onSubmitResult() {
					long submit_time = System.currentTimeMillis();
					long usedTime = (submit_time-startTime)/1000;
					
					// The progress dialog, the broadcast and RESULT_OK all happen before the
					// request is sent, whatever its outcome.
					showProgerss();
					sendBroadcast(new Intent("com.huatu.dalvebex.submit_answer"));
					setResult(RESULT_OK);
					try {
						JSONObject answerJson = new JSONObject();
						for(int i=0;i<questions.size();i++){
							answerJson.put(questions.get(i).questionId, questions.get(i).userAnswer);
						}
						HtAppManager.getManager().getRequestClient().submitAnswer(uid, examId, startTime/1000, submit_time/1000, usedTime, 1, answerJson, new IRequestClient.RequestListener() {
							
							@Override
							public void onRequestSucceed(Object obj) {
								HtLog.i("succeed ="+obj);
								// Chains the report request; the progress dialog stays up until
								// submit's callbacks hide it.
								submit(examName);
							}
							
							@Override
							public void onRequestFailed(int errorNo, String strMsg) {
								HtLog.i("error ="+strMsg+":"+errorNo);
								// Nothing was saved: no report, the user stays on the card.
								hideProgress();
								CommonUtils.VisibleLog(getApplicationContext(), "提交失败");
							}
						});
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * Fetches the report for uid and examId, which must already hold the values set in onCreate.
	 * On failure it only hides progress, and the user stays on the card.
	 */
	private void submit(final String examName){
		
		HtAppManager.getManager().getRequestClient().userExamReport(uid, examId, new IRequestClient.RequestListener() {
			@Override
			public void onRequestSucceed(Object obj) {
				// Stored before the report is used, so it is set even if the later navigation does
				// not happen.
				HtApplication.getUserDefault().setValue("alreadySubmitExicesize", true);
				CommonUtils.VisibleLog(getApplicationContext(), "提交成功");
				hideProgress();
				ExamReport examReport = (ExamReport) obj;
				HtApplication.getApplication().setExamReport(examReport);
				// The 50 ms delay lets the toast and the dismissal run before the next screen
				// starts.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						hideProgress();
						Intent intent = new Intent(ExamAnswerActivity.this, FinishTestActivity.class);
						intent.putExtra("examId", examId);
						intent.putExtra("examName", examName);
						startActivity(intent);
						finish();
					}
				}, 50);
			}

			@Override
			public void onRequestFailed(int errorNo, String strMsg) {
				HtLog.i("error ="+strMsg+":"+errorNo);
				hideProgress();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The default back handling finishes the activity, and then the same exit animation as the
		// back button plays.
		super.onBackPressed();
		overridePendingTransition(0, R.anim.top_to_botton_out);
	}
}

/*
 * Runs a timed exam practice by building one flat list of ExamModule headers and TestQuestion
 * items, storing it application-wide and paging through it with ExamFragmentAdapter. Questions
 * come either from a qIds list in the intent (combineList) or from each module's solutions,
 * fetched on a worker thread (moduleSolutions) and returned through the main-thread handler. Once
 * loaded, a CountDownForLimit starts, and its ticks reach the title label as handler messages.
 * Choosing an answer moves to the next page. Quitting or finishing calls submitAnswer, which posts
 * all answers and then either closes or opens the report.
 */
package com.dalvebex.gongkao.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.background.api.IRequestClient.RequestListener;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtConstant;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.ExamModelList;
import com.dalvebex.gongkao.model.ExamModule;
import com.dalvebex.gongkao.model.ExamReport;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.ui.view.MenuView;
import com.dalvebex.gongkao.ui.view.MenuView.OnAddFavoriteClickListener;
import com.dalvebex.gongkao.ui.view.MenuView.OnModeChangeListener;
import com.dalvebex.gongkao.ui.view.MenuView.OnTextSizeChangeListener;
import com.dalvebex.gongkao.utils.CommonUtils;
import com.dalvebex.gongkao.utils.CountDownForLimit;
import com.dalvebex.gongkao.utils.ThirdPartyHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamExerciseActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.test_viewpager)
	private ViewPager viewPager;

	@ViewInject(R.id.tv_count_down)
	private TextView countDownView;
	
	@ViewInject(R.id.ib_menu)
	private View menuView;
	@ViewInject(R.id.ib_left_btn)
	private View backView;
	@ViewInject(R.id.ib_answers)
	private View totalAnswerView;
	@ViewInject(R.id.ib_draft)
	private View draftView;
	@ViewInject(R.id.rl_title_bg)
	private View titleBg;
	@ViewInject(R.id.ll_root)
	private View rootView;
	
	private CountDownForLimit countDown;

	/**
	 * Flat page list built on load, with each ExamModule header followed by its TestQuestion
	 * items. It is null until a load succeeds, and the same reference is passed to the application
	 * and to the adapter.
	 */
	private List<?> examModelLists;

	private MenuView listmenu;

	/**
	 * Page shown in the pager, updated by the page-change listener and read by the favourite
	 * action to pick the question.
	 */
	private int currentIndex = 0;

	private ExamFragmentAdapter pagerAdapter;

	/**
	 * Logged-in user id, read once in onCreate and sent with the submitted answers.
	 */
	private long uid = 0;
	/**
	 * Wall-clock millis when the timer started; submitAnswer derives the duration from it, and the
	 * answer card receives it.
	 */
	private long startTime = 0;
	/**
	 * Stays 0 when questions are loaded by id; otherwise it is set from the first module.
	 */
	private long examId = 0;
	/**
	 * Replaced in makeQuestionList by the examName extra, and on the module path by the first
	 * module's name.
	 */
	private String examName = "快速智能练习";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left_btn:
			showQuitAlert();
			break;
		case R.id.ib_draft:
			Intent intent = new Intent(this, DraftActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.botton_to_top_in, 0);
			break;
		case R.id.ib_answers:
			// The answer card is given the exam's name, id and timer start.
			intent = new Intent(this, ExamAnswerActivity.class);
			intent.putExtra("examName", examName);
			intent.putExtra("examId", examId);
			intent.putExtra("startTime", startTime);
			startActivity(intent);
			overridePendingTransition(R.anim.botton_to_top_in, 0);
			break;
		case R.id.tv_count_down: 
			// No timer runs until the questions have loaded.
			if(countDown==null){
				break;
			}
			// Flips the pause state; when that pauses the timer, the alert's button flips it back,
			// so confirming resumes the timer.
			countDown.setIsPause(!countDown.isPause());
			if(countDown.isPause()){
				CommonUtils.showAlert(this, "暂停一小会儿，点确定继续答题", new OnClickListener(){
					@Override
					public void onClick(View v) {
						countDown.setIsPause(!countDown.isPause());
					}
				});
			}
			break;
		case R.id.ib_menu:
			// Shows or hides the expanded menu on each tap.
			listmenu.setVisibility(listmenu.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			break;	
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Gives the main thread a StrictMode policy that permits network access.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
		
		setContentView(R.layout.test_view_pager);
		ViewUtils.inject(this);
		
		// Stays up until the question load succeeds or fails; onStop also dismisses it.
		pd = new ProgressDialog(this);
		pd.show();
		
		uid = HtApplication.getUserDefault().getValue("userId", 0L);
		
		draftView.setOnClickListener(this);
		backView.setOnClickListener(this);
		totalAnswerView.setOnClickListener(this);
		countDownView.setOnClickListener(this);
		menuView.setOnClickListener(this);
		
		// Applies the global display mode before loading, so the colours match from the start.
		int state = HtConstant.currentMode;
		changeMode(state);
		
		// Starts loading; the pager has no adapter until a load callback creates one, hence the
		// null checks on pagerAdapter below.
		makeQuestionList();
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		listmenu = (MenuView)findViewById(R.id.expanded_menu);
		listmenu.setVisibility(View.GONE);
		listmenu.setModeChangeListener(new OnModeChangeListener() {
			
			@Override
			public void onModeChange(int mode) {
				HtLog.i("mode"+mode);
				// The adapter returns POSITION_NONE, so notifyDataSetChanged rebuilds every live
				// page, and the pages pick up the new mode.
				changeMode(mode);
				if(pagerAdapter!=null){
					pagerAdapter.notifyDataSetChanged();
				}
			}
		});
		
		listmenu.setTextSizeChangeListener(new OnTextSizeChangeListener() {
			@Override
			public void onTextSizeChange(float textSize) {
				HtLog.i("size"+textSize);
				// The size is not used here; rebuilding the pages is how the new size reaches
				// them.
				if(pagerAdapter!=null){
					pagerAdapter.notifyDataSetChanged();
				}
			}
		});
		
		listmenu.setAddFavoriteClickListener(new OnAddFavoriteClickListener() {
			
			@Override
			public void onClicked() {
				// Read again rather than taken from the uid field, so a login made after onCreate
				// counts.
				long uid = HtApplication.getUserDefault().getValue("userId", 0L);
				// The default 0 (nothing stored, or logged out) and -1 are treated as not logged in.
				if(uid<=0){
					Toast.makeText(getApplicationContext(), "你还没有登录！", Toast.LENGTH_SHORT).show();
				} else {
					List<?> questions = HtApplication.getApplication().getQuestionItems();
					// Module header pages and the answer card page hold no question to favour.
					if(currentIndex>=questions.size()||!(questions.get(currentIndex) instanceof TestQuestion)){
						return;
					}
					TestQuestion question = (TestQuestion) questions.get(currentIndex);
					// Sends the user id with the current question's id and its correct answer.
					HtAppManager.getManager().getRequestClient().addFavorites(uid, true, question.questionId, question.questionAnswer,
							new IRequestClient.RequestListener() {
						
						@Override
						public void onRequestSucceed(Object result) {
							
							Toast.makeText(getApplicationContext(), "添加收藏成功", Toast.LENGTH_SHORT).show();
							
							HtLog.i("succeed ="+result);
						}
						
						@Override
						public void onRequestFailed(int reason, String message) {
							
							Toast.makeText(getApplicationContext(), "添加收藏失败", Toast.LENGTH_SHORT).show();
							
							HtLog.i("error ="+message + ":"+reason);
							
						}
					});
				}
			}
			
			@Override
			public void onShareClicked() {
				ThirdPartyHandler thirdPartyHandler = new ThirdPartyHandler(ExamExerciseActivity.this);
				thirdPartyHandler.showSharePanel();
			}
		});
		
	}

	/**
	 * Mode 0 uses the theme colours; any other value gives a dark grey title on a black
	 * background.
	 */
	private void changeMode(int state) {
		if (state == 0) {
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
		// A missing extra gives 0, which leaves the pager on its current page.
		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		if(currentIndex!=0){
			viewPager.setCurrentItem(currentIndex);
		}
	}
	
	/**
	 * Called with the answered question. Type 100 stays on its page; any other type moves to the
	 * next page after delay ms (50) and rebuilds the pages.
	 */
	public void onAnswerSelect(TestQuestion question){
		if(question.questionTypeId!=100){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
					pagerAdapter.notifyDataSetChanged();
				}
			}, delay);
		}
	}

	private void makeQuestionList() {
		examName = getIntent().getStringExtra("examName");
		ArrayList<String> qIds = getIntent().getStringArrayListExtra("qIds");
		getIntent().getIntExtra("type", 3);
		getIntent().getIntExtra("paperId", 1719);
		
		// A non-empty qIds list takes the id path; a null or empty list builds the exam from the
		// application's modules.
		if(qIds!=null&&qIds.size()>0){
			
			combineList(qIds);
			
		} else {
			
			final List<ExamModule> modules = HtApplication.getApplication().getExamModules();
			
			// With no modules there is nothing to show, so the failure is reported and the
			// activity closes.
			if(modules==null){
				CommonUtils.VisibleLog(this, "出题失败");
				finish();
				return;
			}
			
			// examId and examName come from the first module, so the list needs at least one
			// entry.
			ExamModule mod = modules.get(0);
			examId = mod.examId;
			examName = mod.examName;
			
			moduleSolutions(modules, new RequestListener(){

				@SuppressWarnings("unchecked")
				@Override
				public void onRequestSucceed(Object result) {
					
					// The worker's list runs header, its questions, next header, and so on.
					examModelLists = (List<Object>)result;
					HtApplication.getApplication().setQuestionItems(examModelLists);
					
					hideProgress();
					// viewType 1 makes the adapter add one page after the last item.
					pagerAdapter = new ExamFragmentAdapter(getSupportFragmentManager(), examName, examModelLists, 1);
					viewPager.setAdapter(pagerAdapter);
					viewPager.setOffscreenPageLimit(1);
					
					int paperId = examModelLists.size()-modules.size();
					
					startCountDown();
				}

				@Override
				public void onRequestFailed(int reason, String message) {
					// The activity stays open with no pages; only the dialog is dismissed.
					CommonUtils.VisibleLog(ExamExerciseActivity.this, "出题失败");
					if(pd!=null){
						pd.dismiss();
					}
				}
			});
		}
	}
	

	/**
	 * Fetches every module's solutions in order, with blocking calls on a new thread. It then
	 * hands either the flattened list or the first failure to listener on the main thread through
	 * handler.
	 */
	private void moduleSolutions(final List<ExamModule> modules, final RequestListener listener) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {

					List<Object> modelLists = new ArrayList<Object>();
					
					for (int i = 0; i < modules.size(); i++) {
						
						ExamModule module = modules.get(i);
						// The header goes in before its questions, so its page comes first.
						modelLists.add(module);
						
						new ExamModelList();
						
						// This is a blocking request, which is why the loop runs off the main
						// thread.
						ResponseStream responseStream = HtAppManager.getManager().getRequestClient().syncExamModuleSolutions(module);
						
						String reslut = responseStream.readString();
						
						JSONObject resultJson = new JSONObject(reslut);
						// A missing status reads as -1, so it counts as a failure like any other
						// non-zero value.
						int code = resultJson.optInt("status", -1);
						
						if (code != 0) {
							
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									listener.onRequestFailed(code, resultJson.optString("msg"));
								}
							});
							
							// Stops at the first failing module; modules already parsed are
							// dropped, not delivered.
							return;
						}

						JSONArray jsonArray = resultJson.optJSONArray("data");

						// Worked example: two questions in module 0 get posIndex 0 and 1; module
						// 1's header makes the list size 4, so its first question gets 4 - 1 - 1 =
						// 2.
						for (int j = 0; j < jsonArray.length(); j++) {

							JSONObject jsonObject = jsonArray.optJSONObject(j);
							
							// An item holding both qSubList and material is a material group: each
							// sub-question becomes its own page carrying the shared material, and
							// a group whose qSubList is null adds nothing.
							if(jsonObject.has("qSubList")&&jsonObject.has("material")){
								JSONArray subArray = jsonObject.optJSONArray("qSubList");
								
								if(subArray!=null){					
									for (int k = 0; k < subArray.length(); k++) {
										TestQuestion q = new TestQuestion(subArray.optJSONObject(k));
										q.setMaterial(jsonObject.optString("material"));
										// Numbered among the questions: the i + 1 module headers so far are left out.
										q.setPosIndex(modelLists.size() - i - 1);
										modelLists.add(q);
									}
								}
							}else{								
								// Any other item becomes a single question page.
								TestQuestion q = new TestQuestion(jsonObject);
								q.setPosIndex(modelLists.size() - i - 1);
								modelLists.add(q);
							}
							

						}
					}

					handler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onRequestSucceed(modelLists);
						}
					});
					
				} catch (HttpException e) {
					// Network, stream and parse errors all reach the listener as reason -1 with
					// the message "exception".
					e.printStackTrace();
					
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onRequestFailed(-1, "exception");
						}
					});
					
				} catch (IOException e) {
					e.printStackTrace();
					
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onRequestFailed(-1, "exception");
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
					
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onRequestFailed(-1, "exception");
						}
					});
					
				}

				
			}
		}).start();
	}
	
	
	private void startCountDown(){
		startTime = System.currentTimeMillis();
		countDown = new CountDownForLimit(startTime);
		countDown.startTimer(new CountDownForLimit.CountDownListener() {
			
			@Override
			public void onPerSecondChanged(long restTime) {
				// Formats the remaining time as minutes:seconds, e.g. 125 gives "02:05" and 6000
				// gives "100:00".
				String time = String.format("%02d:%02d", restTime/60, restTime%60);
				// Ticks are sent as messages, so only handler touches the label.
				Message msg = handler.obtainMessage();
				msg.what = UPDATE_TIME_INTERVAL;
				msg.obj = time;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onCountDownEnd() {
				
			}
		});
	}
	
	
	/**
	 * Message code for timer label updates.
	 */
	private static final int UPDATE_TIME_INTERVAL = 1;
	
	/**
	 * Milliseconds onAnswerSelect waits before moving to the next page.
	 */
	private static int delay = 50;
	
	/**
	 * Created while the activity is constructed on the main thread, so every post and message from
	 * the worker and the timer runs on the UI thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_TIME_INTERVAL:
				String currentTime = (String)msg.obj;
				countDownView.setText(currentTime);
				break;

			default:
				break;
			}
		}
		
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equals("com.huatu.dalvebex.select_answer")){

				// position indexes examModelLists; the same type-100 rule as onAnswerSelect
				// applies, but without the delay.
				int position = intent.getIntExtra("position", 0);
				
				Object object = examModelLists.get(position);
				
				TestQuestion question = (TestQuestion)object;
				
				if(question.questionTypeId!=100){
					viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
					pagerAdapter.notifyDataSetChanged();
				}
			} else if(intent.getAction().equals("com.huatu.dalvebex.jump_to_answer")){
				
			} else if(intent.getAction().equals("com.huatu.dalvebex.submit_answer")){
				
			}
		}

		
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		// Only select_answer is registered, and only between onStart and onStop.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.huatu.dalvebex.select_answer");
		registerReceiver(receiver, filter);
		// The timer runs again once the activity is visible.
		if(countDown!=null){
			countDown.setIsPause(false);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
		if(pd!=null){		
			pd.dismiss();
		}
		if(countDown!=null){
			// The timer is paused while the activity is not visible.
			countDown.setIsPause(true);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(countDown!=null){
			countDown.setIsStop(true);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is consumed, so leaving goes through the confirmation alert.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			showQuitAlert();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	private void showQuitAlert(){
		CommonUtils.showAlertTwoBtn(this, "确定要退出练习，退出后未完成的练习会保存在练习历史中", new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Confirming saves the answers and closes the activity without opening the report.
				submitAnswer(false);
			}
		});
	}
	
	/**
	 * 提交答案
	 * @param hasFinish : true = 直接看报告， false = 退出
	 */
	public void submitAnswer(final boolean hasFinish) {
		showProgerss();
		long endTime = System.currentTimeMillis();
		// Worked example: a start of 1,000,000 ms and an end of 1,125,500 ms give 125 s; both
		// timestamps are also sent as whole seconds.
		long duration = (endTime-startTime)/1000;
		JSONObject answerJson = new JSONObject();
		
		try {

			// Only TestQuestion entries are sent, keyed by questionId, so a repeated id keeps the
			// last answer; module headers are skipped.
			for (int j = 0; j < examModelLists.size(); j++) {
				Object object = examModelLists.get(j);
				
				if(object instanceof TestQuestion){		
					TestQuestion question = (TestQuestion)object;
					answerJson.put(question.questionId, question.userAnswer);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

// On success, quitting closes the activity and finishing fetches the report first. On failure the
// activity closes only when quitting.
HtAppManager.getManager().getRequestClient().submitAnswer(uid, 
		examId, 
		startTime/1000, 
		endTime/1000, 
		duration, 
		1, 
		answerJson, 
		new RequestListener() {

	@Override
	public void onRequestSucceed(Object result) {
		HtLog.i("succeed =" + result);
		if(!hasFinish){
			hideProgress();
			finish();
		} else {
			HtAppManager.getManager().getRequestClient().userExamReport(uid, examId, new RequestListener() {
				
				@Override
				public void onRequestSucceed(Object result) {
					ExamReport examReport = (ExamReport)result;

					// Stored application-wide; FinishTestActivity receives only examId and
					// examName in its intent.
					HtApplication.getApplication().setExamReport(examReport);
					
					// The report opens after 50 ms and this activity then finishes, so back does
					// not return to the exam.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(pd!=null){
								pd.dismiss();
							}
							Intent intent = new Intent(ExamExerciseActivity.this, FinishTestActivity.class);
							intent.putExtra("examId", examId);
							intent.putExtra("examName", examName);
							startActivity(intent);
							finish();
						}
					}, 50);
					
				}
				
				@Override
				public void onRequestFailed(int reason, String message) {
					// If the report fails, the dialog is hidden and the user stays on the exam.
					HtLog.i("error =" +message + ":"+reason);
					hideProgress();
				}
			});
		}
		
	}

	@Override
	public void onRequestFailed(int reason, String message) {
		HtLog.i("error =" +message + ":"+reason);
		hideProgress();
		// When the user was finishing, a failed submit leaves them on the exam so they can try
		// again.
		if(!hasFinish){
			finish();
		}
	}
});
	}
	
	/**
	 * Loads questions by id, stores them application-wide for the pages, shows them and starts the
	 * timer once they arrive. On failure only the progress dialog is hidden.
	 */
	private void combineList(ArrayList<String> qIds){

		HtAppManager.getManager().getRequestClient().getQuestionSolutions(qIds, new RequestListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onRequestSucceed(Object result) {

				HtLog.i("result = "+result.toString());
				
				examModelLists = (List<Object>)result;
				HtApplication.getApplication().setQuestionItems(examModelLists);
				
				hideProgress();
				pagerAdapter = new ExamFragmentAdapter(getSupportFragmentManager(), examName, examModelLists, 1);
				viewPager.setAdapter(pagerAdapter);
				viewPager.setOffscreenPageLimit(1);
				// Same timer setup as startCountDown; startTime is reset here for submitAnswer's
				// duration.
				startTime = System.currentTimeMillis();
				countDown = new CountDownForLimit(startTime);
				countDown.startTimer(new CountDownForLimit.CountDownListener() {
					
					@Override
					public void onPerSecondChanged(long restTime) {
						String time = String.format("%02d:%02d", restTime/60, restTime%60);
						Message msg = handler.obtainMessage();
						msg.what = UPDATE_TIME_INTERVAL;
						msg.obj = time;
						handler.sendMessage(msg);
					}
					
					@Override
					public void onCountDownEnd() {
						
					}
				});
			}

			@Override
			public void onRequestFailed(int reason, String message) {
				// The activity stays open with no pages.
				hideProgress();
			}
		});
	}
	

	/**
	 * Jumps straight to index; the null check covers calls made before the views are injected in
	 * onCreate.
	 */
	public void setPagerItem(int index){
		if(viewPager!=null){
			viewPager.setCurrentItem(index);
		}
	}

	
	/**
	 * Moves forward one page with no delay and no rebuild, unlike onAnswerSelect.
	 */
	public void setNextItem(){
		viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
	}
	
}

/*
 * Runs a timed practice session: it loads a list of questions and shows it page by page in a
 * ViewPager through ExamFragmentAdapter. The list comes either from question ids passed in the
 * intent or from the exam modules held by HtApplication. After an answer, the broadcast receiver
 * or onAnswerSelect moves the pager on. Meanwhile a CountDownForLimit timer sends a formatted
 * "mm:ss" string each second through the Handler to the title. Quitting calls submitAnswer(false),
 * which submits and closes. submitAnswer(true) submits, then commitAnswer fetches the report and
 * opens FinishTestActivity. examModelLists, currentIndex and startTime are shared by all of these
 * paths, and makeQuestionList starts the timer before loading, so startTime is set before any
 * submit.
 */
package com.dalvebex.gongkao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.dalvebex.gongkao.model.ExamModule;
import com.dalvebex.gongkao.model.ExamReport;
import com.dalvebex.gongkao.model.ShareContent;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.ui.view.MenuView;
import com.dalvebex.gongkao.ui.view.ShareView;
import com.dalvebex.gongkao.utils.CommonUtils;
import com.dalvebex.gongkao.utils.CountDownForLimit;
import com.dalvebex.gongkao.utils.ThirdPartyHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestExerciseActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.test_viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.ib_left_btn)
	private View backView;
	@ViewInject(R.id.ib_answers)
	private View totalAnswerView;
	
	@ViewInject(R.id.ib_menu)
	private View menuView;
	@ViewInject(R.id.tv_count_down)
	private TextView countDownView;

	@ViewInject(R.id.rl_title_bg)
	private View titleBg;
	@ViewInject(R.id.ll_root)
	private View rootView;
	/**
	 * Index of the selected page, kept in step by onPageSelected; the favorite and share handlers
	 * use it as an index into examModelLists.
	 */
	private int currentIndex = 0;
	/**
	 * Milliseconds onAnswerSelect waits before paging forward; it is static, so every instance
	 * shares it.
	 */
	private static int delay = 30;
	/**
	 * Mixed list of ExamModule and TestQuestion items backing the pager; it stays null until a
	 * load succeeds.
	 */
	private List<?> examModelLists;
	private ExamFragmentAdapter pagerAdapter;
	/**
	 * Wall-clock millis when the timer started; submitAnswer derives the start, end and duration
	 * it sends from it.
	 */
	private long startTime  = 0;
	private long examId =  0;
	/**
	 * Default title, overwritten by makeQuestionList from the intent or from the first module.
	 */
	private String examName = "快速智能练习";
	private ThirdPartyHandler thirdParty;
	private ShareView shareView; 
	/**
	 * Message.what code the Handler matches to update the timer text.
	 */
	private final static int UPDATE_TIME_INTERVAL = 1;
	private CountDownForLimit countDown;
	private MenuView listmenu;
	private Animation upanim;
	private Animation downanim;
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_left_btn:
			 showQuitAlert();
			break;
		case R.id.ib_draft:
			 Intent intent = new Intent(this, DraftActivity.class);
		     startActivity(intent);
		     overridePendingTransition(R.anim.botton_to_top_in, 0);
			break;
		case R.id.ib_answers:
			intent = new Intent(this, ExamAnswerActivity.class);
			intent.putExtra("examId", examId);
			intent.putExtra("examName", examName);
			intent.putExtra("startTime", startTime);
			// Request code 1; onActivityResult closes this screen when the answer sheet returns
			// RESULT_OK, whatever the code.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.botton_to_top_in, 0);
			break;
		// Tapping the timer toggles its pause state. If the timer is now paused, an alert is
		// shown, and its button toggles the pause back off to resume.
		case R.id.tv_count_down:
			countDown.setIsPause(countDown.isPause()?false:true) ;
			if(countDown.isPause())
				CommonUtils.showAlert(this, "稍事休息，点确定继续答题", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						countDown.setIsPause(countDown.isPause()?false:true) ;
						
					}
				});
			break;
		case R.id.ib_menu:
			// Toggles the menu between VISIBLE and GONE.
			listmenu.setVisibility(listmenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Listens for the three actions registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new  BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.huatu.dalvebex.select_answer")){
				 // The position counts questions only. When the list starts with an ExamModule
				 // page, it is shifted by one to skip that page, so position 0 reads element 1.
				 int index = intent.getIntExtra("position", 0);
				 if(examModelLists.get(0) instanceof ExamModule){
					   ++index;    
				  } 
				  Object etModel = examModelLists.get(index);  
				  if(etModel instanceof TestQuestion){
					 TestQuestion qmodel = (TestQuestion)etModel;    
					 // Questions of type 100 do not auto-advance; onAnswerSelect applies the same
					 // rule.
					 if(qmodel.questionTypeId == 100){
						 return ; 
					 }
				  }
				  // Advances from the pager's current page, not from the broadcast index, and does
				  // so without animation.
				  viewPager.setCurrentItem(viewPager.getCurrentItem() + 1,false);   
				  pagerAdapter.notifyDataSetChanged();
			}else if(intent.getAction().equals("com.huatu.dalvebex.jump_to_answer")){
				// jump requests are not handled here
			}else if(intent.getAction().equals("com.huatu.dalvebex.submit_answer")){
				// A submit broadcast closes this screen.
				finish();  
			}
			
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_view_pager);
		ViewUtils.inject(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.huatu.dalvebex.select_answer");
		filter.addAction("com.huatu.dalvebex.submit_answer");
		filter.addAction("com.huatu.dalvebex.jump_to_answer");
		// Must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
		draftView.setOnClickListener(this);
		backView.setOnClickListener(this);
		totalAnswerView.setOnClickListener(this);
		countDownView.setOnClickListener(this);
		menuView.setOnClickListener(this);
		upanim = AnimationUtils.loadAnimation(this, R.anim.botton_to_top_in);
		downanim = AnimationUtils.loadAnimation(this, R.anim.top_to_botton_out);
		// Applies the saved colour mode before any page is built.
		changeMode(HtConstant.currentMode);
		// Starts the timer and the asynchronous load; the pager has no adapter until that load
		// succeeds.
		makeQuestionList();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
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
				HtLog.i("mode"+mode);
			    changeMode(mode);
			    // The adapter is notified so its pages can pick up the new mode. The text size
			    // change below does the same. There is none when the questions failed to load.
			    if(pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
			}
		});
		listmenu.setTextSizeChangeListener(new MenuView.OnTextSizeChangeListener() {
			
			@Override
			public void onTextSizeChange(float textSize) {
				HtLog.i("size"+textSize);
				if(pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
				
			}
		});
		listmenu.setAddFavoriteClickListener(new MenuView.OnAddFavoriteClickListener() {
			@Override
			public void onClicked() {
				// Favorites apply only when the current page is a TestQuestion. Module pages, the
				// answer card page and a failed load are ignored.
				if(examModelLists == null || currentIndex >= examModelLists.size()) return;
				Object obj = examModelLists.get(currentIndex);
				if(obj instanceof TestQuestion){
					TestQuestion q = (TestQuestion)obj;
					doFav(q);
				}
			}
			@Override
			public void onShareClicked() {
				shareView.setVisibility(View.VISIBLE);
				shareView.startShowSharePanel();
			}
		}); 
		// The share panel is added over rl_rootView filling it and kept hidden until the menu's
		// share action shows it.
		thirdParty = new ThirdPartyHandler(TestExerciseActivity.this);
		shareView = new ShareView(TestExerciseActivity.this);
		shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatFormSelectedListener() {
			
			@Override
			public void onItemSelectedListener(int itemId, final SHARE_MEDIA platform) { 
				// Only a TestQuestion page can be shared; share text is fetched for type 1 and the
				// question's id, then passed to ThirdPartyHandler for the chosen platform.
				if(examModelLists == null || currentIndex >= examModelLists.size()) return;
				Object obj = examModelLists.get(currentIndex);
				if(obj instanceof TestQuestion){
					TestQuestion q = (TestQuestion)obj;
					HtAppManager.getManager().getRequestClient().getShareContent(1, q.questionId, new IRequestClient.RequestListener() {
						@Override
						public void onRequestSucceed(Object result) {
							ShareContent  content = (ShareContent)result; 
							thirdParty.setShareContent(getString(R.string.app_name), content.tipText,
									content.imgUrl,content.url, content.url, content.weiboTipText, content.weiboUrl);
							thirdParty.performShare(platform, null);
						
							
						}
						
						@Override
						public void onRequestFailed(int errorNo, String strMsg) {
	                         CommonUtils.VisibleLog(getApplicationContext(),"分享失败");
							
						}
					});
					
				} 
				
				
			}
		});
		RelativeLayout rootView = (RelativeLayout)findViewById(R.id.rl_rootView); 
		ViewGroup.LayoutParams  params = new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.addView(shareView,params);
		shareView.setVisibility(View.GONE);
	}
	
    /**
     * Mode 0 uses the theme colours; any other value switches the root and the title bar to dark
     * colours.
     */
    private void changeMode(int mode) {
		if(mode == 0){
			rootView.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
			titleBg.setBackgroundColor(getResources().getColor(R.color.main_theme));
		}
		else{
			titleBg.setBackgroundColor(Color.DKGRAY);
			rootView.setBackgroundColor(Color.BLACK);
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		viewPager.setCurrentItem(currentIndex);
	}

	@Override
	protected void onSaveInstanceState(Bundle out) {

	}

	
	/**
	 * Called from pages after an answer. Unless the question has type 100, it waits delay ms and
	 * then moves to the next page with animation.
	 */
	public void onAnswerSelect(TestQuestion qmodel){
		 if(qmodel.questionTypeId != 100){
			 handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1,true);	
						pagerAdapter.notifyDataSetChanged();    
					}
				}, delay);
		 }
	}
	
	/**
	 * examId falls back to 1 when the extra is absent. A non-empty qIds list loads those
	 * questions; otherwise the application's exam modules are used.
	 */
	private void makeQuestionList(){
		examName = getIntent().getStringExtra("examName");
		examId = getIntent().getLongExtra("examId", 1);
		ArrayList<String> qIds = getIntent().getStringArrayListExtra("qIds");  
		HtLog.i("qids"+qIds+",uid= "+uid); 
		startCountDown();
		if(qIds!= null && qIds.size()>0){
				combineList(qIds);
		}else{
			List<ExamModule> modules = HtApplication.getApplication().getExamModules();  
			// With no modules there is nothing to load, so a message is shown and the screen
			// closes.
			if(modules == null){
				CommonUtils.VisibleLog(getApplicationContext(), "出题失败");
				finish();
			}else{
				// The first module supplies the exam id and name for the whole session.
				ExamModule mod = modules.get(0);
				examId = mod.examId;
				examName = mod.examName;
				showProgerss();
				HtAppManager.getManager().getRequestClient().moduleSolutions(modules, new IRequestClient.RequestListener() {
					
					@Override
					public void onRequestSucceed(final Object obj) {
						// Results are applied through the Handler so that the adapter and views
						// are set up on the main thread.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								hideProgress();
								examModelLists = (List<?>) obj; 
								HtApplication.getApplication().setQuestionItems(examModelLists);
								hideProgress();
								pagerAdapter = new ExamFragmentAdapter(getSupportFragmentManager(), examName, examModelLists,1);
								viewPager.setAdapter(pagerAdapter);
								// Keeps one page on each side of the current one alive.
								viewPager.setOffscreenPageLimit(1);
								addAnswerView(); 
								
							}
						});
						
					}
					
					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								hideProgress();
								CommonUtils.VisibleLog(TestExerciseActivity.this, "出题失败");
								hideProgress();
							}
						});
						
					}
				});
			} 
		}
	}

	/**
	 * Receives the timer text posted from onPerSecondChanged and sets it on the title.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_TIME_INTERVAL:

				String s = (String) msg.obj;
				countDownView.setText(s);
				break;
			default:
				break;
			}
		}

	};
	@ViewInject(R.id.ib_draft)
	private View draftView;
	/**
	 * Records startTime and starts the timer. The per-second callback formats the seconds as
	 * minutes and seconds, so 125 becomes "02:05", and posts that text to the Handler instead of
	 * touching the view directly.
	 */
	private void startCountDown() {
		startTime = System.currentTimeMillis();
		countDown = new CountDownForLimit(startTime);
		countDown.startTimer(new CountDownForLimit.CountDownListener() {
			public void onCountDownEnd() {
			}

			public void onPerSecondChanged(long interval) {
				String s = String.format("%02d:%02d",
						interval / 60,
						interval % 60);
				Message msg = handler.obtainMessage();
				msg.what = UPDATE_TIME_INTERVAL;
				msg.obj = s;
				handler.sendMessage(msg);

			}
		});
	}

	/**
	 * Loads solutions for the given ids and builds the pager from the result.
	 */
	private void combineList(ArrayList<String> qids) {
		showProgerss();
		HtAppManager.getManager().getRequestClient().getQuestionSolutions(qids, new IRequestClient.RequestListener() {
				@Override
				public void onRequestSucceed(final Object obj) {
					HtLog.i("result = "+obj.toString());
					hideProgress();
					examModelLists = (List<?>) obj;
					// Also stored in HtApplication, as in the module path, where other screens can
					// read it.
					HtApplication.getApplication().setQuestionItems(examModelLists);
					pagerAdapter = new ExamFragmentAdapter(getSupportFragmentManager(), examName, examModelLists,1);
					viewPager.setAdapter(pagerAdapter);
					viewPager.setOffscreenPageLimit(1);
					pagerAdapter.notifyDataSetChanged();
					// A resumed exercise opens at the question it was left at.
					viewPager.setCurrentItem(getIntent().getIntExtra("currentIndex", 0), false);
					addAnswerView();
						
				}
	
				@Override
				public void onRequestFailed(int errorNo, String strMsg) {
					hideProgress();
					
				}
			});
		 
	}

	private void addAnswerView() {

	}

	/**
	 * hasFinish is true for a hand-in and false for a quit. The duration is whole seconds, so
	 * 90500 ms gives 90.
	 */
	public void submitAnswer(final boolean hasFinish){
		showProgerss();
		long endTime = System.currentTimeMillis();
		long time = (endTime - startTime)/1000;
		// Quitting before any questions loaded just closes the screen without a request.
		if(examModelLists == null&& !hasFinish){
			finish();
		}else{
			JSONObject answerJson = new JSONObject();
			try {
				// Only TestQuestion items are sent, as a JSON map from questionId to userAnswer;
				// module pages are skipped.
				for(int i=0; i < examModelLists.size();i++){
					Object data = examModelLists.get(i);
					if(data instanceof TestQuestion){
						TestQuestion qm = (TestQuestion)data;
						answerJson.put(qm.questionId, qm.userAnswer);	
					}
				}
                 
			} catch (JSONException e) {
				HtLog.i("answers"+e+answerJson);
				e.printStackTrace();
			}   
			int eptType = 0;
			// eptType 1 marks a finished hand-in and 0 a saved, unfinished practice.
			if(hasFinish) eptType = 1; 
			HtAppManager.getManager().getRequestClient().submitAnswer(uid, examId,
					startTime/1000, endTime/1000, time, eptType, answerJson, new IRequestClient.RequestListener() {
						
						@Override
						public void onRequestSucceed(final Object result) {
							// Records in user defaults that an exercise has been submitted.
							HtApplication.getUserDefault().setValue("alreadySubmitExicesize", true);
							if(!hasFinish) {
								CommonUtils.VisibleLog(getApplicationContext(), "提交成功");
								hideProgress();
								finish();
							}else{
								// A hand-in goes on to fetch the report, and that step closes the
								// screen.
								commitAnswer();
							}
							
						}
						@Override
						public void onRequestFailed(int errorNo, String strMsg) {
							HtLog.i("error ="+strMsg+":"+errorNo);
							hideProgress();
							// On the quit path the screen closes whether or not the submit
							// succeeded; a failed hand-in has no report to open.
							CommonUtils.VisibleLog(getApplicationContext(), "提交失败");
							if(!hasFinish) {
								finish();
							}
						}
					});
		}
	}
	/**
	 * Fetches the user's report for examId and stores it in HtApplication. It then opens
	 * FinishTestActivity with examId, kqid (default 0), count (default 15) and examName, and
	 * closes this screen. On failure it only hides the progress and stays here.
	 */
	public void commitAnswer(){
		HtAppManager.getManager().getRequestClient().userExamReport(uid, examId, new IRequestClient.RequestListener() {
			
			@Override
			public void onRequestSucceed(Object result) {
				HtLog.i("succeed userExamReport="+result); 
				CommonUtils.VisibleLog(getApplicationContext(),"提交成功");
				ExamReport examReport = (ExamReport)result;
				HtApplication.getApplication().setExamReport(examReport);
				Intent intent = new Intent(TestExerciseActivity.this,FinishTestActivity.class);
				HtLog.i("examId"+examId+",examName="+examName);
                intent.putExtra("examId", examId);
                intent.putExtra("kqid",getIntent().getIntExtra("kqid", 0));
            	int count = getIntent().getIntExtra("count", 15);   
                intent.putExtra("count", count);
                intent.putExtra("examName", examName);
                startActivity(intent);
                finish();
                
			}
			
			@Override
			public void onRequestFailed(int errorNo, String strMsg) {
				HtLog.i("error ="+strMsg+":"+errorNo);
				hideProgress();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The timer runs only while the screen is visible; onStop pauses it again.
		if(countDown!=null) countDown.setIsPause(false);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(countDown!= null)  countDown.setIsPause(true);
	}
	
	@Override
	protected void onDestroy() {
		// The receiver is removed first, and the timer is stopped so that no further ticks are
		// posted.
		unregisterReceiver(receiver);
		super.onDestroy(); 
		if(countDown != null) countDown.setIsStop(true);

	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is caught on key-up and shows the quit confirmation instead of closing the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showQuitAlert();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	/**
	 * Sends the opposite of the current favorite flag. The message is chosen before the flag is
	 * flipped, so a question already in favorites reports removal. The menu icon is then updated
	 * to the new state.
	 */
	private void doFav(final TestQuestion q) {
		showProgerss();
		HtAppManager.getManager().getRequestClient().addFavorites(uid, !q.isAddFav, q.questionId, q.userAnswer,
				new IRequestClient.RequestListener() {

					@Override
					public void onRequestSucceed(Object result) {
						CommonUtils.VisibleLog(getApplicationContext(), q.isAddFav ? "取消收藏成功" : "收藏成功");
						q.setIsAddFav(!q.isAddFav);
						listmenu.changeFavTest(q.isAddFav);
						hideProgress();
					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						CommonUtils.VisibleLog(getApplicationContext(), q.isAddFav ? "取消收藏失败" : "收藏失败");
						hideProgress();
					}
				});
	}
	
	/**
	 * Confirming the dialog saves progress through submitAnswer(false), which closes the screen.
	 */
	private void showQuitAlert(){
		CommonUtils.showAlertTwoBtn(this, "确定要退出练习，退出后未完成的练习会保存在练习历史中", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            submitAnswer(false);
				
			}
		});
	}
	public void setPagerItem(int index){
		// Jumps to the page without animation; the call is skipped when the view has not been
		// injected.
		if(viewPager!= null)
		viewPager.setCurrentItem(index, false);
	}
	public void setNextItem(){

		// Moves one page forward with the pager's default animation.
		viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		if(resultCode == RESULT_OK)
			finish();
	}
	

}

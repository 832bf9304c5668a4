/*
 * Shows a swipeable pager of exam questions with their solutions, loaded from question ids passed
 * in the launching intent. The user can favourite, delete, annotate and share a question, jump to
 * one with a seek bar, and switch the day or night colours. onCreate wires the views, then
 * makeQuestionList fetches the questions, and getQuestionExtra merges per-question extras into
 * them before it builds the pager adapter. Every action works on questions.get(currentIndex), so
 * the questions list and currentIndex tie the visible page to what is favourited, deleted, noted
 * or shared.
 */
package com.dalvebex.gongkao.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dalvebex.gongkao.model.ShareContent;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.ui.more.ErrorExponderAdapter;
import com.dalvebex.gongkao.ui.view.AddNoteView;
import com.dalvebex.gongkao.ui.view.CustSeekView;
import com.dalvebex.gongkao.ui.view.MenuView;
import com.dalvebex.gongkao.ui.view.ShareView;
import com.dalvebex.gongkao.utils.CommonUtils;
import com.dalvebex.gongkao.utils.ThirdPartyHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WrongQuestionActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.test_viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.rl_title_bg)
	private View titleBg;
	@ViewInject(R.id.ib_left_btn)
	private View backView;
	@ViewInject(R.id.ib_menu)
	private View menuView;
	@ViewInject(R.id.ib_third_icon)
	private ImageView favoView;
	@ViewInject(R.id.ib_answers)
	private ImageView secondBtn;
	@ViewInject(R.id.ib_draft)
	private ImageView firstBtn;
	/**
	 * Index into questions of the page on screen. onPageSelected keeps it in step with swipes, and
	 * onNewIntent sets it from an extra.
	 */
	private int currentIndex = 0;
	private long startTime = 0;
	@ViewInject(R.id.custseekView)
	private CustSeekView seekParent;
	private long examId = 0;
	/**
	 * makeQuestionList overwrites this default with the "examName" extra, which may be null when
	 * the extra is absent.
	 */
	private String examName = "快速智能练习";
	@ViewInject(R.id.ll_root)
	private View rootView;
	private float textSize;
	private MenuView listmenu;
	private ShareView shareView;
	private ThirdPartyHandler thirdParty;
	@ViewInject(R.id.addNoteView)
	private AddNoteView addNoteView;

	/**
	 * Stays null until getQuestionExtra succeeds, which is why the menu listeners check it before
	 * refreshing.
	 */
	private ExamFragmentAdapter pagerAdapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_third_icon:
			// Nothing to favourite when loading failed or every question was deleted.
			if (questions != null && currentIndex < questions.size())
				doFav(questions.get(currentIndex));
			break;
		case R.id.ib_left_btn: {
			finish();
		}
			break;
		case R.id.ib_menu: {
			listmenu.setVisibility(listmenu.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			seekParent.setVisibility(View.GONE);
		}
			break;
		case R.id.ib_answers: {
			// Deleting only makes sense once questions have loaded and the index is still inside
			// the list.
			if (questions == null || currentIndex >= questions.size())
				break;
			final TestQuestion q = questions.get(currentIndex);
			List<String> list = new ArrayList<String>();
			list.add(q.questionId);
			HtAppManager.getManager().getRequestClient()
					.delMistake(uid, list, new IRequestClient.RequestListener() {

						@Override
						public void onRequestSucceed(Object obj) {
							// Removes the entry from the same list the adapter was built with, so
							// notifying the adapter drops that page from the pager.
							questions.remove(questions.get(currentIndex));
							viewPager.getAdapter().notifyDataSetChanged();
						}

						@Override
						public void onRequestFailed(int errorNo, String strMsg) {

						}
					});

		}
			break;
		case R.id.ib_draft: {
			if (seekParent.getVisibility() == View.VISIBLE) {
				seekParent.setVisibility(View.GONE);
			} else {
				// Puts the seek bar at the current page before showing it, so the jump starts from
				// where the user is.
				seekParent.setProgress(currentIndex);
				seekParent.setVisibility(View.VISIBLE);
			}
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Allows network access on the UI thread under StrictMode, so network calls made from this
		// thread are not rejected by the thread policy.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.solution_view_pager);
		// Fills every @ViewInject field, so no injected view may be touched before this call.
		ViewUtils.inject(this);
		int from = getIntent().getIntExtra("from", 0);
		// The delete button calls delMistake, so it is shown only when the screen was opened from
		// the error book.
		if (from != ErrorExponderAdapter.from_error_book)
			findViewById(R.id.ll_second_icon).setVisibility(View.GONE);
		backView.setOnClickListener(this);
		firstBtn.setOnClickListener(this);
		firstBtn.setImageResource(R.drawable.ic_test_answer_selector);
		secondBtn.setOnClickListener(this);
		secondBtn.setImageResource(R.drawable.ic_delete_notify);
		favoView.setOnClickListener(this);
		menuView.setOnClickListener(this);

		favoView.setVisibility(View.VISIBLE);
		favoView.setImageResource(R.drawable.ic_solution_fav);
		// The shared title bar's labels name this screen's uses of its buttons.
		((TextView) findViewById(R.id.tv_first_label)).setText("题号");
		((TextView) findViewById(R.id.tv_second_label)).setText("删除");
		((TextView) findViewById(R.id.tv_third_label)).setText("收藏");
		addNoteView.setOnFinishListener(new AddNoteView.OnFinsishListener() {

			@Override
			public void onFinish(final String content) {
				// Saves the note on the server first, then stores it on the question and refreshes
				// the pages so the note shows without a reload.
				final TestQuestion question = questions.get(currentIndex);
				HtAppManager.getManager().getRequestClient()
						.addQuestionNote(uid, question.questionId, content, new IRequestClient.RequestListener() {
							@Override
							public void onRequestSucceed(Object obj) {
								CommonUtils.VisibleLog(getApplicationContext(), "提交成功");
								question.notes = content;
								pagerAdapter.notifyDataSetChanged();
								addNoteView.setVisibility(View.GONE);
							}

							@Override
							public void onRequestFailed(int errorNo, String strMsg) {
								HtLog.i("errorNo = " + errorNo + ",msg" + strMsg);
								CommonUtils.VisibleLog(getApplicationContext(), "提交失败");

							}
						});

			}
		});
		textSize = HtConstant.currentFontSize;

		int state = HtConstant.currentMode;
		// Applies the stored theme before any question loads, so the first frame already has the
		// right colours.
		changeMode(state);
		ArrayList<String> qIds = getIntent().getStringArrayListExtra("qIds");
		makeQuestionList(qIds);
		// The seek bar range counts the requested ids, not the questions actually returned.
		seekParent.setMax(qIds == null ? 0 : qIds.size());
		seekParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		seekParent.setProgressChangedListener(new CustSeekView.onProgressChangedListener() {

			@Override
			public void onProgressChanged(int progress) {
				viewPager.setCurrentItem(progress);

			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;

				// Pages can briefly outnumber questions after a delete, so the icon is updated
				// only for an index that still exists.
				if (currentIndex <= questions.size() - 1) {
					TestQuestion q = questions.get(currentIndex);
					boolean isFav = q.isAddFav;
					changeFav(isFav);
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
				// The user can open the menu before loading finishes, when there is no adapter
				// yet.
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
			public void onShareClicked() {
				shareView.setVisibility(View.VISIBLE);
				shareView.startShowSharePanel();

			}

			@Override
			public void onClicked() {
				if (questions != null && currentIndex < questions.size())
					doFav(questions.get(currentIndex));

			}
		});
		thirdParty = new ThirdPartyHandler(this);
		shareView = new ShareView(this);
		shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatFormSelectedListener() {
			@Override
			public void onItemSelectedListener(int position, final SHARE_MEDIA platform) {
				// Sharing fetches the share text and links for the current question first, then
				// hands them to the selected platform.
				if (questions == null || currentIndex >= questions.size())
					return;
				final TestQuestion question = questions.get(currentIndex);
				HtAppManager.getManager().getRequestClient().getShareContent(
						1, question.questionId, new IRequestClient.RequestListener() {
							@Override
							public void onRequestSucceed(Object obj) {
								ShareContent shareContent = (ShareContent) obj;
								thirdParty.setShareContent(getString(R.string.app_name), shareContent.tipText, shareContent.imgUrl,
										shareContent.url, shareContent.url, shareContent.weiboTipText, shareContent.weiboUrl);
								thirdParty.performShare(platform, null);
							}

							@Override
							public void onRequestFailed(int errorNo, String strMsg) {
								CommonUtils.VisibleLog(getApplicationContext(), "分享失败");

							}
						});

			}
		});
		// This local is a different view from the rootView field (rl_rootView versus ll_root). The
		// share panel is added over the whole layout and starts hidden until the menu's share item
		// shows it.
		final RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_rootView);
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.addView(shareView, params);
		shareView.setVisibility(View.GONE);
	}

	/**
	 * Mode 0 selects the theme colours, and any other value selects the dark grey and black night
	 * scheme.
	 */
	private void changeMode(int mode) {

		if (mode == 0) {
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
		// A reused activity can be told to jump to a page. An index of 0 is left to the pager's
		// own position rather than forcing a scroll.
		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		if (currentIndex != 0) {
			viewPager.setCurrentItem(currentIndex);
		}
	}

	/**
	 * Null until a load succeeds. It is the same list handed to the pager adapter, so changes made
	 * here reach the pages after notifyDataSetChanged.
	 */
	private List<TestQuestion> questions;

	private void makeQuestionList(final ArrayList<String> qIds) {
		examName = getIntent().getStringExtra("examName");
		final int from = getIntent().getIntExtra("from", 0);
		// An empty or missing id list stops here, before the progress dialog appears, so there is
		// nothing to hide afterwards.
		if (qIds == null || qIds.size() == 0) {
			CommonUtils.VisibleLog(getApplicationContext(), "获取列表为空");
			return;
		}
		showProgerss();
		// Questions come from the error-book detail request or the plain solutions request. Both
		// lead to getQuestionExtra when the list is non-empty and hide the progress otherwise.
		if (from == ErrorExponderAdapter.from_error_book) {
			HtAppManager.getManager().getRequestClient()
					.getErrorDetail(uid, qIds, new IRequestClient.RequestListener() {
						@SuppressWarnings("unchecked")
						@Override
						public void onRequestSucceed(Object obj) {
							HtLog.i("result = " + obj);
							questions = (List<TestQuestion>) obj;
							if (questions != null
									&& questions.size() != 0) {
								getQuestionExtra(uid, qIds, questions);
								HtApplication.getApplication().setTestCount(questions.size());
							} else {
								hideProgress();
							}

						}

						@Override
						public void onRequestFailed(int errorNo, String strMsg) {
							hideProgress();

						}
					});
		} else {
			HtAppManager.getManager().getRequestClient()
					.getQuestionSolutions(qIds, new IRequestClient.RequestListener() {
						@SuppressWarnings("unchecked")
						@Override
						public void onRequestSucceed(Object obj) {
							HtLog.i("result = " + obj);
							questions = (List<TestQuestion>) obj;
							if (questions != null
									&& questions.size() != 0) {
								getQuestionExtra(uid, qIds, questions);
								HtApplication.getApplication().setTestCount(questions.size());
							} else {
								hideProgress();
							}

						}

						@Override
						public void onRequestFailed(int errorNo, String strMsg) {
							hideProgress();

						}
					});
		}

	}


	/**
	 * The extras JSON is keyed by question id but applied by position, so the i-th question gets
	 * the entry for qIds.get(i). The two lists must therefore be in the same order. For example,
	 * with 5 ids and 3 returned questions, i = 3 and 4 find no question and are skipped. The
	 * adapter is built only here, once the extras have been merged.
	 */
	private void getQuestionExtra(final long uid, final ArrayList<String> qIds, final List<TestQuestion> questions) {
		HtAppManager.getManager().getRequestClient().getQuesExtra(uid, qIds, new IRequestClient.RequestListener() {

			@Override
			public void onRequestSucceed(Object obj) {
				hideProgress();
				HtLog.i("result = " + obj.toString());
				JSONObject json = (JSONObject) obj;
				for (int i = 0; i < qIds.size(); i++) {
					JSONObject object = json.optJSONObject(qIds.get(i));
					if (i <= questions.size() - 1)
						questions.get(i).setOtherInfo(object, true);
				}
				HtApplication.getApplication().setQuestionItems(questions);
				pagerAdapter = new ExamFragmentAdapter(
						getSupportFragmentManager(), examName, questions, 0);
				viewPager.setAdapter(pagerAdapter);
				viewPager.setOffscreenPageLimit(1);
				// Every question reached from the favourites list is already a favourite, so the
				// filled star is shown without checking the first one.
				if (getIntent().getIntExtra("from", 0) == ErrorExponderAdapter.from_fav)
					changeFav(true);
				else {
					if (questions == null || questions.size() == 0)
						return;
					changeFav(questions.get(0).isAddFav);
				}

			}

			@Override
			public void onRequestFailed(int errorNo, String strMsg) {
				hideProgress();
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


	/**
	 * The button stays disabled while the request is pending, which blocks a second toggle from
	 * racing the first. The request sends the opposite of the current state, and the toast picks
	 * its text from the old value before flipping it. For example, isAddFav false sends true,
	 * shows "收藏成功", then sets the filled icon. On failure the state is left unchanged.
	 */
	private void doFav(final TestQuestion q) {
		favoView.setEnabled(false);
		HtAppManager.getManager().getRequestClient()
				.addFavorites(uid, !q.isAddFav, q.questionId, q.userAnswer,
						new IRequestClient.RequestListener() {

							@Override
							public void onRequestSucceed(Object obj) {
								CommonUtils.VisibleLog(getApplicationContext(), q.isAddFav ? "取消收藏成功" : "收藏成功");
								q.setIsAddFav(!q.isAddFav);
								changeFav(q.isAddFav);
								favoView.setEnabled(true);
								favoView.invalidate();
								if (pd != null)
									pd.dismiss();
							}

							@Override
							public void onRequestFailed(int errorNo, String strMsg) {
								CommonUtils.VisibleLog(getApplicationContext(), q.isAddFav ? "取消收藏失败" : "收藏失败");
								favoView.setEnabled(true);
								favoView.invalidate();
							}
						});
	}

	/**
	 * Keeps the title-bar star and the menu's favourite entry showing the same state.
	 */
	private void changeFav(boolean isFav) {

		favoView.setImageResource(isFav ? R.drawable.ic_solution_fav_s : R.drawable.ic_solution_fav);
		listmenu.changeFavTest(isFav);
	}

	/**
	 * 显示添加笔记窗口
	 */
	public void showAddNoteView() {

		// Only shows the panel. Submitting goes through the finish listener set in onCreate, which
		// then hides it.
		addNoteView.setVisibility(View.VISIBLE);
	}


}

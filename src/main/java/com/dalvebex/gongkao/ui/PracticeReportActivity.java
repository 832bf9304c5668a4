/*
 * Shows the user's practice report: summary numbers and a score-trend line chart, both filled from
 * one getUserAbilityReport request, plus a share panel. onCreate wires the back and share buttons,
 * lays a hidden ShareView over the root layout and adds a CoordinateView that is as wide as the
 * screen and 240dp high. When a platform is picked in the share panel, the activity asks the
 * server for share content and, on success, hands it to ThirdPartyHandler to share. The report
 * callback turns each trend score into pixel coordinates and gives the point list to the chart
 * before redrawing it.
 */
package com.dalvebex.gongkao.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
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
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.ShareContent;
import com.dalvebex.gongkao.model.UserAbilityReport;
import com.dalvebex.gongkao.ui.view.CoordinateView;
import com.dalvebex.gongkao.ui.view.ShareView;
import com.dalvebex.gongkao.utils.CommonUtils;
import com.dalvebex.gongkao.utils.ThirdPartyHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class PracticeReportActivity extends BaseActivity
{

	@ViewInject(R.id.ib_left_btn)
	private View leftBtn;

	@ViewInject(R.id.tv_title_text)
	private TextView titleView;

	@ViewInject(R.id.ib_right_btn)
	private ImageView rightBtn;

	private ShareView shareView;

	private ThirdPartyHandler thirdParty;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_practice_report);
		ViewUtils.inject(this);
		leftBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				finish();
			}
		});
		titleView.setText("数据报告");
		thirdParty = new ThirdPartyHandler(this);
		shareView = new ShareView(this);
		shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatFormSelectedListener()
		{

			@Override
			public void onItemSelectedListener(int index, final SHARE_MEDIA platform)
			{
				// Share content is fetched only when a platform is picked. On success the app name
				// becomes the title, and the content URL is passed for both URL arguments.
				HtAppManager.getManager().getRequestClient().getShareContent(3, null, new IRequestClient.RequestListener()
				{

					@Override
					public void onRequestSucceed(Object obj)
					{
						ShareContent shareContent = (ShareContent) obj;
						thirdParty.setShareContent(getString(R.string.app_name), shareContent.tipText, shareContent.imgUrl, shareContent.url, shareContent.url, shareContent.weiboTipText, shareContent.weiboUrl);
						thirdParty.performShare(platform, null);
					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg)
					{
						CommonUtils.VisibleLog(getApplicationContext(), "分享失败");
					}
				});
			}
		});
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_rootView);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The panel fills the whole root with MATCH_PARENT but stays GONE until the share button
		// makes it visible and calls startShowSharePanel.
		rootView.addView(shareView, layoutParams);
		shareView.setVisibility(View.GONE);
		rightBtn.setImageResource(R.drawable.ic_test_share_selector);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				shareView.setVisibility(View.VISIBLE);
				shareView.startShowSharePanel();
			}
		});
		final TextView scoreView = (TextView) findViewById(R.id.tv_predict_score);
		final TextView highScore = (TextView) findViewById(R.id.tv_highest_score);
		final TextView myRankView = (TextView) findViewById(R.id.tv_my_number);
		final TextView countView = (TextView) findViewById(R.id.tv_do_count);
		final TextView rightRateView = (TextView) findViewById(R.id.tv_right_count);
		final TextView mostAnswerCount = (TextView) findViewById(R.id.tv_most_answer_count);
		RelativeLayout coordParentView = (RelativeLayout) findViewById(R.id.coordina_view);
		final CoordinateView coordinateView = new CoordinateView(this);
		// 240dp converted to pixels for the current density, e.g. 720px at density 3. The same
		// height scales the trend points below.
		final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources().getDisplayMetrics());
		coordinateView.setLayoutParams(new RelativeLayout.LayoutParams(HtApplication.getApplication().getScreenWidth(), height));
		coordParentView.addView(coordinateView);
		HtAppManager.getManager().getRequestClient().getUserAbilityReport(uid, new IRequestClient.RequestListener()
		{

			@Override
			public void onRequestSucceed(Object obj)
			{
				UserAbilityReport abilityReport = (UserAbilityReport) obj;
				scoreView.setText(String.valueOf(abilityReport.estimate_score));
				// The estimate is also stored under estimate_score in the user defaults, where
				// other screens can read it.
				HtApplication.getUserDefault().setValue("estimate_score", abilityReport.estimate_score);
				countView.setText(String.valueOf(abilityReport.total_questions));
				// The float cast keeps the division from truncating early: 50 questions with 12
				// wrong gives 38 / 50 * 100 = 76.0, shown as "76%" once cast to int.
				float right = (float) (abilityReport.total_questions - abilityReport.total_wrong_questions) / abilityReport.total_questions * 100;
				rightRateView.setText((int) right + "%");
				mostAnswerCount.setText(String.valueOf(abilityReport.max_do_questions));
				highScore.setText(String.valueOf(abilityReport.max_score));
				myRankView.setText(String.valueOf(abilityReport.score_rank));

				int[] scoreTrend = abilityReport.scoreTrend;
				// Fewer than two scores draw nothing, because stepX divides by length - 1 and a
				// single point makes no line.
				if (scoreTrend == null || scoreTrend.length == 0 || scoreTrend.length == 1)
					return;

				int i = height / scoreTrend.length;

				int text_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

				// The width left after the 40dp label margin is split evenly between the gaps. A
				// 1080px screen at density 3 has a 120px margin, so five scores give (1080 - 120)
				// / 4 = 240px per step.
				int stepX = (HtApplication.getApplication().getScreenWidth() - text_width) / (scoreTrend.length - 1);
				List<Point> points = new ArrayList<Point>();
				// Scores are scaled against a maximum of 120 to fit the chart height
				for (int i2 = 0; i2 < scoreTrend.length; i2++)
				{
					Point point = new Point();
					// Y grows downward, so the scaled score is subtracted from the height: with
					// 720px and a score of 90, y = 720 - 540 = 180, and a score of 0 sits on the
					// bottom edge.
					int y = height - (int) (scoreTrend[i2] * height / 120.0f);
					HtLog.i("y =" + y);
					// The first point sits 10px left of the margin, and each later one is stepX
					// further right.
					point.set(text_width - 10 + (stepX * i2), y);
					points.add(point);
				}
				// The chart repaints only on invalidate, so the points are set first.
				coordinateView.setScorePoints(points);
				coordinateView.invalidate();
			}

			// On failure the summary views keep their layout text and the chart gets no points.
			@Override
			public void onRequestFailed(int errorNo, String strMsg)
			{

			}
		});

	}
}

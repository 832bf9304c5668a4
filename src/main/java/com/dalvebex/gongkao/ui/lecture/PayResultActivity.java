/*
 * Shows the payment outcome passed in the result extra and decides where the finish button leads.
 * A result of 0 shows the purchased course name, taken from the intent or else from the name
 * PayCourseActivity stored in HtApplication; any other value shows the failure state. On success
 * the button opens the course lesson screen built from the courseBaseInfo JSON, or the main screen
 * when that JSON is absent or cannot be parsed. It then closes this page.
 */
package com.dalvebex.gongkao.ui.lecture;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.MainActivity;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果页面
 * 
 */
public class PayResultActivity extends BaseActivity {
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	@ViewInject(R.id.ib_left_btn)
	private View leftBtn;
	@ViewInject(R.id.tv_pay_state)
	private TextView tvStateView;
	@ViewInject(R.id.iv_pay_result_state)
	private ImageView ivStateView;
	@ViewInject(R.id.tv_pay_tips)
	private View payTipsView;
	@ViewInject(R.id.tv_pay_result)
	private TextView resultView;
	@ViewInject(R.id.tv_pay_finish)
	private TextView btnView;

	private int result = 0;

	private String paySuccStr = "您已成功购买“%s”课程";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_result);
		ViewUtils.inject(this);
		result = getIntent().getIntExtra("result", 0);
		// Any nonzero value counts as failure, such as the -1 sent after the retries run out; a
		// missing extra counts as success.
		if (result != 0) {
			ivStateView.setImageResource(R.drawable.ic_pay_fail);
			resultView.setText("查询支付失败");
			tvStateView.setText("请返回后重试");
			btnView.setText("返回");
			payTipsView.setVisibility(View.GONE);
		}else {
			String courseName = getIntent().getStringExtra("courseName");
			tvStateView.setText(String.format(paySuccStr, TextUtils.isEmpty(courseName) ? HtApplication.getApplication().getPayCourseName() : courseName));
		}

		btnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (result == 0) {
					String courseBaseInfo = getIntent().getStringExtra("courseBaseInfo");
					// Defaults to 1, the same fallback the lesson screen uses.
					long  courseId =getIntent().getLongExtra("courseId", 1);
					if (TextUtils.isEmpty(courseBaseInfo)) {
						Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
						intent.putExtra("fromAlarm", true);
						startActivity(intent);
					}else {
						try {
							JSONObject jsonObject = new JSONObject(courseBaseInfo);
							Intent intent = new Intent(PayResultActivity.this, MineLessonActivity.class);
							intent.putExtra("courseName", jsonObject.optString("name"));
							intent.putExtra("start_time", jsonObject.optLong("start_time"));
							// The lesson screen's end date comes from close_buy_time. Both times
							// are passed in seconds, since the lesson screen scales them itself.
							intent.putExtra("end_time", jsonObject.optLong("close_buy_time"));
							intent.putExtra("periods", jsonObject.optDouble("periods"));
							intent.putExtra("price", jsonObject.optDouble("price"));
							intent.putExtra("courseId", courseId);
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
							// Malformed course info falls back to the main screen, the same as
							// absent info.
							Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
							intent.putExtra("fromAlarm", true);
							startActivity(intent);
						}
					}
					finish();
				} else {
					finish();
				}

			}
		});
		titleView.setText("支付结果");
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}
}

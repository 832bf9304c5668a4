/*
 * Shows a single notification under the title 通知, with a back button that finishes the activity.
 */
package com.dalvebex.gongkao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.BaseActivity;

public class NotifyDetailActivity extends BaseActivity {
	@ViewInject(R.id.ib_left_btn)
	private View leftBtn;
	@ViewInject(R.id.ib_right_btn)
	private ImageView rightBtn;
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject so the annotated view fields can be
		// resolved.
		setContentView(R.layout.act_notify_detail);
		ViewUtils.inject(this);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		titleView.setText("通知");
		// INVISIBLE rather than GONE keeps the button's space in the title bar while hiding it.
		rightBtn.setVisibility(View.INVISIBLE);
	}

}

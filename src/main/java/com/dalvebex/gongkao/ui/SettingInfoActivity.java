/*
 * Shows a simple screen whose title comes from the "setting_item" extra, with a left button that
 * closes it.
 */
package com.dalvebex.gongkao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.BaseActivity;

public class SettingInfoActivity extends BaseActivity {

	@ViewInject(R.id.ib_left_btn)
	private View leftView;
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_2);
		// Injection must follow setContentView, since the annotated fields are looked up in the
		// inflated layout and stay null until then.
		ViewUtils.inject(this);

		leftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.setText(getIntent().getStringExtra("setting_item"));

	}

}

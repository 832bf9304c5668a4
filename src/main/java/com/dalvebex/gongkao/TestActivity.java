package com.dalvebex.gongkao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.gongkao.frame.BaseActivity;

/**
 * A blank debug screen, started only by the mine tab's hidden title button and the calendar's
 * debug branch.
 */
public class TestActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_test);
		((TextView) findViewById(R.id.tv_title_text)).setText("测试");
		findViewById(R.id.ib_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

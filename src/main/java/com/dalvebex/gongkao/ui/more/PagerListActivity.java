/*
 * Hosts ExamByAreaPagerListFragment for one area. It takes the area id from the "areaId" intent
 * extra and adds the fragment to R.id.content on first creation only.
 */
package com.dalvebex.gongkao.ui.more;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.BaseActivity;

public class PagerListActivity extends BaseActivity {

	@ViewInject(R.id.ib_left_btn)
	private View leftView;
	
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	
	@ViewInject(R.id.tv_right_text)
	private TextView rightView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wrap_view);
		ViewUtils.inject(this);
		
		leftView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleView.setText("历年真题");
	
		// A recreated screen gets its list fragment back from the fragment manager.
		if (savedInstanceState != null) {
			return;
		}
		// Falls back to area 0 when the extra is missing; the fragment then keeps that id in its
		// arguments.
		int areaId = getIntent().getIntExtra("areaId", 0);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		ExamByAreaPagerListFragment fragment = ExamByAreaPagerListFragment.newInstance(areaId);
		fragmentTransaction.add(R.id.content, fragment);
		// commit schedules the transaction, so the fragment is attached after onCreate returns.
		fragmentTransaction.commit();
	}
}

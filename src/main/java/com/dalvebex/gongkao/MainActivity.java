/*
 * Keeps three tab fragments in one container and switches tabs by hiding the shown fragment and
 * then showing the chosen one, adding it the first time it is chosen, so a hidden tab keeps its
 * fragment and views. The radio group drives this: the check in onCreate and each tap reach
 * onCheckedChanged, which maps the checked id to an index, and showTab runs the transaction and
 * records that index in current.
 */
package com.dalvebex.gongkao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.ui.MainFragment;
import com.dalvebex.gongkao.ui.MineFragment;
import com.dalvebex.gongkao.ui.lecture.CourseFragment;
import com.dalvebex.gongkao.utils.HtmlParser;

/**
 * The main screen: the practice (frag_0), lecture (frag_1) and mine (frag_2) tabs. It opens on the
 * lecture tab when started with fromAlarm=true.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Index i here must match tabs[i], since onCheckedChanged finds the fragment by this position.
	 */
	private static final int[] TAB_IDS = { R.id.rb_tab_practice, R.id.rb_tab_lecture, R.id.rb_tab_mine };

	private Fragment[] tabs;
	/**
	 * Stays -1 until the first tab shows, so that first showTab has nothing to hide.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = new Fragment[3];
		tabs[0] = new MainFragment();
		tabs[1] = new CourseFragment();
		tabs[2] = new MineFragment();
		RadioGroup tabBar = (RadioGroup) findViewById(R.id.rg_main_tabs);
		tabBar.setOnCheckedChangeListener(this);
		// The questions' images are served under the prefix the server names.
		HtmlParser.updateImagePrefix();
		// Checking fires onCheckedChanged through the listener set above, and that shows the first
		// tab; fromAlarm true picks index 1.
		tabBar.check(TAB_IDS[getIntent().getBooleanExtra("fromAlarm", false) ? 1 : 0]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		if (index == current || tabs[index] == null) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0 && tabs[current] != null) {
			ft.hide(tabs[current]);
		}
		if (tabs[index].isAdded()) {
			ft.show(tabs[index]);
		} else {
			// The tag is frag_ plus the index, e.g. frag_1 for the lecture tab.
			ft.add(R.id.fl_main_content, tabs[index], "frag_" + index);
		}
		ft.commit();
		current = index;
	}
}

/*
 * Shows a titled screen with a back button and places a single SimulatPagerListFragment in
 * R.id.content, adding it only when there is no saved state.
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

/**
 * 模拟考试界面
 *
 */

public class SimulatActivity extends BaseActivity{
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

        // The title is set here rather than taken from the intent.
        titleView.setText("历年模考");

        // The screen is a single SimulatPagerListFragment placed in R.id.content. A recreated
        // screen gets it back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        // The support fragment manager is needed because SimulatPagerListFragment is a
        // support-library fragment through BaseFragment.
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fm.beginTransaction();

        SimulatPagerListFragment fragment=new SimulatPagerListFragment();
        fragmentTransaction.add(R.id.content, fragment);

        // commit() schedules the add. The fragment then builds its view and starts loading papers
        // in onActivityCreated.
        fragmentTransaction.commit();
    }
}

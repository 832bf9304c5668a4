/*
 * Shows two paged exam lists, one built for the signed-in user's area and one general, and keeps
 * the title's segmented background in step with the visible page. Tapping the title flips the
 * shared index field, repaints the title and moves the pager. A swipe reaches onPageSelected,
 * which writes the same index and repaints. Because both paths go through index and switchBtn, the
 * title and the page agree whichever one the user touches.
 */
package com.dalvebex.gongkao.ui.more;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.BaseFragment;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.model.User;

import java.util.ArrayList;
import java.util.List;

public class PastPagerActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.ib_left_btn)
    private View leftView;

    @ViewInject(R.id.tv_title_text)
    private TextView titleView;

    @ViewInject(R.id.tv_right_text)
    private TextView rightView;

    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    /**
     * Page shown: 0 for the area list, 1 for the full list. It starts at 0 to match
     * setCurrentItem(0) in initViewpager.
     */
    private  int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_past_pager);
        ViewUtils.inject(this);
        rightView.setVisibility(View.INVISIBLE);
        leftView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        initViewpager();
        switchBtn(index == 0);
    }


    private void initViewpager(){
        List<BaseFragment> fragments=new ArrayList<>();
        User user=HtAppManager.getManager().getUser();

        int areaId=0;
        // With no signed-in user, areaId stays 0, and that is the value the area fragment
        // receives.
        if (user!=null){
            areaId=user.getAreaId();
        }

        BaseFragment leftFragment= ExamByAreaPagerListFragment.newInstance(areaId);
        BaseFragment rightFragment=new PagerListFragment();

        fragments.add(leftFragment);
        fragments.add(rightFragment);
        // The adapter follows list order, so position 0 is the area fragment and position 1 the
        // full list, matching both the titles array and the index convention.
        viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewpager.setCurrentItem(0);
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_left_btn:
                finish();
                break;
            case R.id.tv_title_text:
                // Toggles between the two pages, e.g. 0 becomes 1. The following setCurrentItem
                // also fires onPageSelected, which writes the same value again.
                index = index == 0 ? 1 : 0;
                switchBtn(index == 0);
                viewpager.setCurrentItem(index);
                break;
        }

    }


    /**
     * true picks the left-segment drawable and false the right-segment one, so the highlighted
     * half names the current page.
     */
    public void switchBtn(boolean left){
        titleView.setBackgroundResource(left ? R.drawable.ic_part_test_segment : R.drawable.all_test_segment);
    }

    /**
     * viewpage的适配器
     *
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Read by position, so it needs at least as many entries as the fragment list.
         */
        String[] titles={"推荐真题","全部真题"};

        List<BaseFragment> list=null;

        public MyFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.list=list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public BaseFragment getItem(int pos) {
            return list.get(pos);
        }

    @Override
        public String getPageTitle(int position) {
            return  titles[position];
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Keeps index in step after a swipe so that the next title tap toggles away from the
            // page actually shown.
            index=pos;
            switchBtn(index==0);
        }

    }
}

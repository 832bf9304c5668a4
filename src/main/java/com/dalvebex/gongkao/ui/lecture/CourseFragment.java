/*
 * Hosts two AllCourseListFragment pages, built with arguments 0 and 1, in a ViewPager under a
 * title bar whose segmented title image marks the current page. onCreateView reuses view when it
 * is set; otherwise it inflates, injects the annotated fields, wires the three clickable views,
 * requests today's lesson count and builds the pager. index holds the current page and is shared
 * by the page listener, the title toggle and the search intent. An activity started with the
 * fromAlarm extra opens on the second page.
 */
package com.dalvebex.gongkao.ui.lecture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseFragment;
import com.dalvebex.gongkao.frame.HtAppManager;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends BaseFragment implements View.OnClickListener{
	
	private View view;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	private int index;
	@ViewInject(R.id.ib_left_btn)
	private ImageView leftView;
	@ViewInject(R.id.ib_right_btn)
	private ImageView rightView;
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	@ViewInject(R.id.tv_left_text)
	private TextView countView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView;
		if (view != null) {  
			// A View can have only one parent, so a kept root is detached from its old container
			// before being returned.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			rootView = view;
		} else {
			rootView = inflater.inflate(R.layout.frag_1, container, false);
			// Every @ViewInject field is null until this call, so it must run before the lines
			// below use them.
			ViewUtils.inject(this, rootView);
			leftView.setImageResource(R.drawable.ic_calendar_tag_selector);
			leftView.setVisibility(View.VISIBLE);
			rightView.setImageResource(R.drawable.ic_course_search_selector);
			rightView.setVisibility(View.VISIBLE);
			leftView.setOnClickListener(this);
			rightView.setOnClickListener(this);
			titleView.setOnClickListener(this);
			// Asynchronous: countView is set only on success, and a failure leaves it unchanged.
			getTodayCount();
			initViewpager();
			switchBtn(index == 0);
		} 
		return rootView;
	}

	private void getTodayCount() {
		HtAppManager.getManager()
				.getRequestClient()
				.getTodayLessonCount(uid, new IRequestClient.RequestListener() {
					
					@Override
					public void onRequestSucceed(Object result) {
						// String concatenation turns any result into text, including null.
						countView.setText("" + result);
						
					}
					
					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						
					}
				});
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the pager and its listener exist; the listener then updates
		// index and the title image.
		if (getActivity().getIntent().getBooleanExtra("fromAlarm", false)) {
			viewpager.setCurrentItem(1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initViewpager(){
		List<BaseFragment> list = new ArrayList<BaseFragment>();
		// List order must match titles in the pager adapter: position 0 is titled 全部 and position
		// 1 is titled 我的.
		BaseFragment frag1 = AllCourseListFragment.newInstance(0);
		BaseFragment frag2 = AllCourseListFragment.newInstance(1);
		
		list.add(frag1);
		list.add(frag2);
		viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), list));
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter{

		List<BaseFragment> list;
		String[] titles = new String[]{"全部", "我的"};
		public MyFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public BaseFragment getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public String getPageTitle(int position) {
			return titles[position];
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps index in step with swiping, so the title image and the search type follow the
			// visible page.
			index = arg0;
			switchBtn(index == 0);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ib_left_btn:
			intent = new Intent(getActivity(), CalenderActivity.class);
			startActivity(intent);
			break;
		case R.id.ib_right_btn:
			intent = new Intent(getActivity(), SeachCourseActivty.class);
			// ownType passes the current page index to the search screen.
			intent.putExtra("ownType", index);
			startActivity(intent);
			break;
		case R.id.tv_title_text:
			// Tapping the title flips between the two pages. switchBtn runs here and again through
			// onPageSelected when the page changes.
			if (index == 0) {
				index = 1;
			} else {
				index = 0;
			}
			switchBtn(index == 0);
			viewpager.setCurrentItem(index);
			break;
		default:
			break;
		}
	}
	public void switchBtn(boolean left){
		// true shows the "all" segment image and false shows the "mine" image.
		titleView.setBackgroundResource(left ? R.drawable.ic_segment_all:R.drawable.ic_segment_mine);
	}
}

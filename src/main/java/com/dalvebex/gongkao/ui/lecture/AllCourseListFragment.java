/*
 * Shows a paged list of courses, either all courses or the user's own depending on the viewType
 * argument, with a pop-up menu for filtering and sorting. onCreateView builds the view once,
 * injects the widgets, lays a CourseMenu over them and wires menu picks, pull-to-refresh and
 * load-more to doSearch. doSearch asks the request client for ten courses per page and merges the
 * reply into courseList, which the adapter displays. currentIndex, selectType, sortType and
 * ownType are shared state read by every query: menu picks and refresh reset the page to 1,
 * load-more advances it, and a failed or empty later page rolls it back.
 */
package com.dalvebex.gongkao.ui.lecture;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.view.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseFragment;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.Course;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.ui.gensee.view.xlistview.CustomXListView;
import com.dalvebex.gongkao.ui.view.CourseMenu;
import com.dalvebex.gongkao.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AllCourseListFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Menu type values passed to showMenu and CourseMenu.setType; menuType starts at 0, so the
     * filter menu counts as already selected.
     */
    protected static final int SCREENING = 0;

    protected static final int SORT = 1;

    @ViewInject(R.id.ll_menu_parent)
    private RelativeLayout parentView;

    @ViewInject(R.id.ll_select_btn)
    private View selectBtn;// 筛选按钮


    @ViewInject(R.id.ll_sort_by_btn)
    private View sortBtn;// 排序按钮

    @ViewInject(R.id.lv_common_list)
    private CustomXListView commonList;   //自制的XListView

    @ViewInject(R.id.empty_view)
    private View emptyView;

    @ViewInject(R.id.label_sort_text)
    private TextView sortLabel;// 排序标签

    @ViewInject(R.id.label_select_text)
    private TextView selectLabel;// 筛选标签

    private CourseAdapter adapter;

    /**
     * Backing list handed to the adapter, so it must be changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<Course> courseList; // 获取的信息
    
    private int firstP;
    
    private int lastP;

    /**
     * Root view kept across onCreateView calls so the list, menu and loaded pages survive when the
     * fragment's view is recreated.
     */
    private View view;

    private int menuType;
	
    /**
     * 0 means all courses, anything else means the user's own courses, as read from the viewType
     * argument.
     */
    private int ownType = 0;
    private int selectType = 0; // 筛选
    private int sortType = 0; // 排序
    /**
     * 1-based page number of the last page asked for.
     */
    private int currentIndex = 1;

    // viewType 为 0 时显示全部课程，否则显示我的课程
    public static AllCourseListFragment newInstance(int viewType) {
        Bundle bundle = new Bundle();
        bundle.putInt("viewType", viewType);
        AllCourseListFragment courseFragment = new AllCourseListFragment();
        courseFragment.setArguments(bundle);
        return courseFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 复用已创建的视图
        if (view != null) {
            // An Android view may have only one parent, so the cached view is detached from its
            // old container before being returned again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.frag_course, null);
            ViewUtils.inject(this, view);
            // The menu fills parentView as a half-transparent overlay and starts hidden until a
            // filter or sort button is tapped.
            final CourseMenu courseMenu = new CourseMenu(getActivity());
            courseMenu.setBackgroundResource(R.color.half_transpent);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            parentView.addView(courseMenu, params);
            courseMenu.setVisibility(View.GONE);

            courseMenu.setItemClickListener(new CourseMenu.OnItemClickListener() {
                @Override
                public void onItemClicked(int type, int position) {
                    HtLog.i(type == SCREENING ? "screeningStr" : "sort" + ",index" + position);
                    if (menuType == SCREENING) {
                        selectType = position;
                        selectLabel.setText(CourseMenu.screeningStr[position]);
                    } else {
                        // In all-courses mode the row position is the sort code itself. In
                        // my-courses mode positions 0, 1 and 2 map to codes 5, 4 and 6, so picking
                        // row 1 sends sortType 4. Any other position keeps the previous code.
                        if (ownType == 0) {
                            sortType = position;
                            sortLabel.setText(CourseMenu.sortStrAll[position]);
                        } else {
                            if (position == 0) {
                                sortType = 5;
                            }
                            if (position == 1) {
                                sortType = 4;
                            }
                            if (position == 2) {
                                sortType = 6;
                            }
                            sortLabel.setText(CourseMenu.sortStrMine[position]);
                        }
                    }
                    // A new filter or sort starts again from page 1 and replaces the rows instead
                    // of appending to them.
                    currentIndex = 1;
                    doSearch(currentIndex, ownType, selectType, sortType, true);
                    courseMenu.setSelect(position);
                }
            });

            courseMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the overlay outside its items hides the menu.
                    v.setVisibility(View.GONE);
                }
            });
            selectBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMenu(courseMenu, SCREENING);
                }
            });

            sortBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMenu(courseMenu, SORT);

                }

            });
            Bundle bundle = getArguments();
            // Assumes the fragment was created by newInstance. Without an arguments bundle this
            // line would throw.
            ownType = bundle.getInt("viewType");
            courseList = new ArrayList<Course>();
            adapter = new CourseAdapter(getActivity(), courseList, ownType);
            commonList.setPullRefreshEnable(true); // 设置刷新
            commonList.setXListViewListener(this);
            commonList.setRefreshTime(getTime());
            // Load-more stays off until a query returns at least one course.
            commonList.setPullLoadEnable(false);  // 设置加载更多
            commonList.setAdapter(adapter);
            commonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is skipped and later positions shift down by one, so a tap at
                    // position 3 opens adapter item 2.
                    if (position != 0) {
                        Course course = (Course) adapter.getItem(position - 1);
                        Intent intent = null;
                        if (ownType == 0) { // 在全部课程中
                            intent = new Intent(getActivity(), CourseInfoActivity.class);
                        } else { // 在我的课程中
                            intent = new Intent(getActivity(), MineLessonActivity.class);
                        }
                        intent.putExtra("courseName", course.name);
                        intent.putExtra("start_time",course.start_time);
                        intent.putExtra("end_time",course.end_time);
                        intent.putExtra("periods",course.periods);
                        intent.putExtra("price",course.price);
                        intent.putExtra("courseId", course.id);
                        startActivity(intent);
                    }
                }
            });

            // My-courses mode starts on code 5, the same code its first sort row maps to;
            // all-courses mode starts on 0.
            sortType = ownType != 0 ? 5 : 0;
            doSearch(currentIndex, ownType, selectType, sortType, true);
        }
        return view;
    }
    
    private void updateTimer(int pos,CourseAdapter.ViewHolder holder){
    	
    	Course  course = courseList.get(pos);
    	
    	TextView countTimerView = holder.countTimerView;
		String timeStr = "";
		
        long thisTime= System.currentTimeMillis()/1000;
       
		if(null != course.expiredInfo ){
			if( course.expiredInfo.coursePurchaseStatus== 1){
        		
        		if(course.open_buy_time - thisTime> 0){
        			timeStr = Utility.timeLabel(false, (course.open_buy_time - thisTime) );
        		}else{
        			timeStr = Utility.timeLabel(true, (course.close_buy_time - thisTime));
        		}
        	}else if( course.expiredInfo.coursePurchaseStatus== 2){
        		
        		if(course.close_buy_time - thisTime> 0){
        			timeStr = Utility.timeLabel(true, (course.close_buy_time - thisTime));
        		}
        	}
			
			if(!timeStr.equals("")){
				countTimerView.setText(Html.fromHtml(timeStr));
			}else{
				countTimerView.setText("");
			}
		}
    }

    private void showMenu(CourseMenu courseMenu, int type) {
        // Pressing the button of the menu already shown toggles it. Pressing the other button
        // keeps it visible and switches its type. Either way setType gets the current type and
        // view mode.
        if (menuType == type) {
            if (courseMenu.getVisibility() == View.VISIBLE)
                courseMenu.setVisibility(View.GONE);
            else
                courseMenu.setVisibility(View.VISIBLE);
        } else {// 类型不同的情况下
            courseMenu.setVisibility(View.VISIBLE);
            menuType = type;
        }
        courseMenu.setType(menuType, ownType);
        courseMenu.invalidate();
        return;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * @param currentIndex 查询结果的第几页
     * @param ownType      0:全部课程 其他：我的课程
     * @param selectType   查询课程的筛选方式
     * @param sortType     查询课程的排序方式
     * @param isFirst      是否清空已有数据后重新加载
     */
    private void doSearch(int currentIndex, int ownType, int selectType, int sortType, final boolean isFirst) {

        // With no logged-in user nothing is requested, and the list's refresh and load-more
        // indicators are not stopped.
        User user = HtAppManager.getManager().getUser();
        if (user == null) {
            return;
        }
        // The page size is fixed at 10, and currentIndex picks which page is fetched.
        HtAppManager.getManager()
                .getRequestClient().getAllCourses(user.getUid(), ownType, selectType, sortType, currentIndex, 10, "",
                new IRequestClient.RequestListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onRequestSucceed(Object json) {
                        // Stops the refresh and load-more indicators before the result is handled,
                        // whatever it contains.
                        onLoad();
                        List<Course> courses = (List<Course>) json;
                        // An empty first page clears the rows and shows the empty view; an empty
                        // later page leaves the loaded rows as they are, and the next 加载更多
                        // asks for it again.
                        if (courses == null || courses.size() == 0) {//最后一页
                            if (isFirst) {//第一页
                                courseList.clear();
                                adapter.notifyDataSetChanged();
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                // Rolls the page back so a retry asks for the same page. For
                                // example, loading page 3 and getting nothing sets currentIndex
                                // back to 2, and the next load-more asks for 3 again.
                                AllCourseListFragment.this.currentIndex = currentIndex - 1;
                            }
                        } else {
                            // A first-page result replaces the rows, while later pages are
                            // appended after the rows already loaded.
                            if (isFirst)
                                courseList.clear();
                            courseList.addAll(courses);
                            adapter.notifyDataSetChanged();
                            commonList.setPullLoadEnable(true);
                            emptyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorNo, String strMsg) {
                        onLoad();
                        // A failed refresh leaves the old rows in place and the page at 1. A
                        // failed later page is rolled back as in the empty case. Both show the
                        // empty view.
                        if (!isFirst) {
                            AllCourseListFragment.this.currentIndex = currentIndex - 1;
                        }
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads page 1 with the current filter and sort.
        currentIndex = 1;
        doSearch(currentIndex, ownType, selectType, sortType, true);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and doSearch undoes the step if that page fails
        // or is empty.
        currentIndex++;
        doSearch(currentIndex, ownType, selectType, sortType, false);
    }

    /**
     * Called from both callbacks so the indicators stop on success and failure alike, and the
     * shown refresh time is updated.
     */
    private void onLoad() {
        commonList.stopRefresh();
        commonList.stopLoadMore();
        commonList.setRefreshTime(getTime());
    }

    private String getTime() {
        // Formats the current moment as month-day and 24-hour time for the refresh label.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

/*
 * Builds a course calendar: a Monday-first week header, a grid of day cells running from the first
 * of last month across three month lengths, and a list of lessons for the selected day. onCreate
 * fills dateCourses, then requests the lesson schedule for the span from the first to the last
 * cell and stores each day's JSON array in its DateCourse. moveToSelect, called after the
 * response, on a cell tap and from the "今天" button, highlights a cell and turns its array into
 * CourseLesson rows. Both adapters read the activity's todayIndex and todayStr, and tapping a
 * lesson opens replay, live, purchased-course or course-info screens.
 */
package com.dalvebex.gongkao.ui.lecture;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.TestActivity;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.CourseLesson;
import com.dalvebex.gongkao.ui.video.VideoLivePlayActivity;
import com.dalvebex.gongkao.ui.video.VideoRecordActivity;
import com.dalvebex.gongkao.ui.view.CircleProgressBar;
import com.dalvebex.gongkao.ui.view.UniQuestionScrollView;
import com.dalvebex.gongkao.utils.DateCommonUtils;
import com.dalvebex.gongkao.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalenderActivity extends BaseActivity {
    /**
     * Weekday labels in Monday-to-Sunday order; the header must match the grid, whose lead cells
     * put Sunday in the seventh column.
     */
    public static String []weeks = new String[]{"一","二","三","四","五","六","日",};
    @ViewInject(R.id.ib_left_btn) private ImageView leftBtn;
    @ViewInject(R.id.tv_right_text) private TextView rightView;
    @ViewInject(R.id.tv_title_text) private TextView titleView;
    @ViewInject(R.id.scrollView) private UniQuestionScrollView scrollView;
    @ViewInject(R.id.lv_course) private ListView courseListView;
    /**
     * The same list instance is handed to CalendarAdapter and filled in place by the schedule
     * callback, so notifyDataSetChanged is enough to show new course flags.
     */
    List<DateCourse> dateCourses = new ArrayList<DateCourse>();
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_course_calendar);
        ViewUtils.inject(this);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setText("课程日历");

        rightView.setText("今天");
        int padding5 = getResources().getDimensionPixelSize(R.dimen.fifteen_dip);
        int padding3 = getResources().getDimensionPixelSize(R.dimen.three_dip);
        LinearLayout weekRootLayout = (LinearLayout) findViewById(R.id.ll_week_parent);
        // Zero width with weight 1 splits the row evenly among the seven labels, matching the
        // grid's seven columns.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.topMargin = padding3;
        layoutParams.bottomMargin = padding3;
        layoutParams.gravity = Gravity.CENTER;
        //添加week列
        for(int i = 0 ; i < weeks.length ;i++){
            TextView week = new TextView(this);
            week.setText(weeks[i]);
            week.setGravity(Gravity.CENTER);
            weekRootLayout.addView(week, i, layoutParams);
        }
        // todayStr is compared with each cell's dateStr, both to find todayIndex below and to
        // label today's cell.
        todayStr = DateCommonUtils.getTodayStr();
        Date today = DateCommonUtils.getToday();
        int lastdateCount = DateCommonUtils.getMonthTotaDay(today.getYear(), today.getMonth());
        int dateCount = DateCommonUtils.getMonthTotaDay(today.getYear(), today.getMonth()+1);
        int nextMonthCount = DateCommonUtils.getMonthTotaDay(today.getYear(), today.getMonth()+2);
        // Total day cells after the lead run; for month lengths of 31, 30 and 31 this gives 92.
        int monthCount = dateCount+lastdateCount + nextMonthCount;
        Calendar calendar = Calendar.getInstance();
        calendar.add(calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // start is the first of the previous month, keeping the current time of day; every cell
        // offset below counts days from it.
        Date start = calendar.getTime();

        // Adds lead cells that end with the first of last month, so it lands in its Monday-first
        // column lead-1 (a Sunday, getDay() 0, in the seventh). The offsets run from 1-lead up to
        // 0 (the 1st itself), and the month loop below starts at 1, so the runs do not overlap.
        int lead = start.getDay() == 0 ? 7 : start.getDay();
        // For example, if the 1st is a Wednesday (getDay() 3), lead is 3 and the offsets -2, -1
        // and 0 fill Monday, Tuesday and Wednesday.
        for(int i = 1; i<=lead; i++){
            dateCourses.add(new DateCourse(DateCommonUtils.getOneDay(i-lead, start), false));
        }
        for(int i = 0; i<monthCount; i++){
            String str = DateCommonUtils.getOneDay(i+1, start);
            DateCourse dateCourse = new DateCourse(str, false);
            dateCourse.dateStr = str;
            dateCourses.add(dateCourse);
            // todayIndex is a position in the whole list, lead cells included, so it doubles as a
            // grid position. Today always falls in this run, since start lies in the previous
            // month.
            if(str.equals(todayStr)) todayIndex = dateCourses.size()-1;
        }
        GridView gridView = (GridView) findViewById(R.id.date_gridView);
        final CalendarAdapter adapter = new CalendarAdapter(dateCourses);
        gridView.setAdapter(adapter);

        // Starts with no lessons, so getCount is 0 until the first moveToSelect.
        final CourseTableAdapter courseAdapter = new CourseTableAdapter(null, 0);
        courseListView.setAdapter(courseAdapter);
        courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Times are compared in whole seconds, matching the lesson's start_time and
                // end_time.
                CourseLesson lesson = (CourseLesson) courseAdapter.getItem(i);
                String recordUrl = Utility.getJoinCode(lesson.history_uri);
                String liveUrl = Utility.getJoinCode(lesson.uri);
                HtLog.i("lesson courseId"+lesson.course_id);
                long now = System.currentTimeMillis()/1000;
                // The replay check comes first, so a lesson that has both codes opens the
                // recording even inside its live window.
                if(!TextUtils.isEmpty(recordUrl)) {//回放
                    Intent intent = new Intent(CalenderActivity.this, VideoRecordActivity.class);
                    intent.putExtra("domainName", "videoclass.example");
                    intent.putExtra("JoinCode",  recordUrl);
                    intent.putExtra("JoinPassword",  lesson.play_passwd);
                    intent.putExtra("courseId", lesson.course_id);
                    intent.putExtra("courseTitle", lesson.title);
                    intent.putExtra("create_time", lesson.create_time);
                    intent.putExtra("start_time", lesson.start_time);
                    intent.putExtra("end_time", lesson.end_time);
                    startActivity(intent);
                }else
                if (!TextUtils.isEmpty(liveUrl) && now > lesson.start_time && now < lesson.end_time) {//直播
                    Intent intent = new Intent(CalenderActivity.this, VideoLivePlayActivity.class);
                    intent.putExtra("domainName", "videoclass.example");
                    intent.putExtra("JoinCode", liveUrl);
                    intent.putExtra("courseId", lesson.course_id);
                    intent.putExtra("JoinPassword", lesson.play_passwd);
                    intent.putExtra("courseTitle", lesson.title);
                    intent.putExtra("create_time", lesson.create_time);
                    intent.putExtra("start_time", lesson.start_time);
                    intent.putExtra("end_time", lesson.end_time);
                    startActivity(intent);
                } else if(lesson.purchase_status==1){ //已购买
                    Intent intent = new Intent(CalenderActivity.this, MineLessonActivity.class);
                    intent.putExtra("courseName", lesson.title);
                    intent.putExtra("start_time", lesson.start_time);
                    intent.putExtra("end_time", lesson.end_time);
                    intent.putExtra("periods", lesson.periods);
                    intent.putExtra("courseId", lesson.course_id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CalenderActivity.this, CourseInfoActivity.class);
                    intent.putExtra("courseName", lesson.title);
                    intent.putExtra("start_time", lesson.start_time);
                    intent.putExtra("end_time", lesson.end_time);
                    intent.putExtra("periods", lesson.periods);
                    intent.putExtra("courseId", lesson.course_id);
                    startActivity(intent);
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                moveToSelect(i, adapter, courseAdapter);
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In debug builds the button opens TestActivity instead of jumping back to today.
                if(HtLog.isDebuging()) startActivity(new Intent(CalenderActivity.this, TestActivity.class));
                else moveToSelect(todayIndex,adapter, courseAdapter);
            }
        });
        HtLog.i("date="+ dateCourses.get(0).dateStr);
        // The range is sent as Unix seconds, from the first cell's date (a lead day on or before
        // the first of last month) to the last cell's date.
        HtAppManager.getManager().getRequestClient().getLessonSche(uid
                , DateCommonUtils.getDateFromString(dateCourses.get(0).dateStr).getTime()/1000
                , DateCommonUtils.getDateFromString(dateCourses.get(dateCourses.size()-1).dateStr).getTime()/1000
                ,false, new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object result) {
                        JSONObject jsonObject = (JSONObject) result;
                        if(jsonObject!=null){
                            // Response keys are date strings in the same form as dateStr. Cells
                            // whose date has no key keep hasCourse false and courses null. The
                            // scan starts at index 0, the first day of the requested range.
                            for(int i = 0; i< dateCourses.size()  ; i++){
                                DateCourse dateCourse = dateCourses.get(i);
                                JSONArray jsonArray = jsonObject.optJSONArray(dateCourse.dateStr);
                                if(jsonArray!=null) {
                                    dateCourse.hasCourse=true;
                                    dateCourse.courses = jsonArray;
                                }
                            }
                            // Redraws the grid so days with courses get the theme colour and dot,
                            // then selects today so its lessons fill the list.
                            adapter.notifyDataSetChanged();
                            moveToSelect(todayIndex, adapter, courseAdapter);
                        }
                    }
                    @Override
                    public void onRequestFailed(int status, String result) {
                    }
                });
        // Runs 200 ms later on the UI thread, scrolling the grid to today and the outer scroll
        // view down by a fixed offset.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.setSelection(todayIndex);
                // Offset in pixels is four times the fifty_dip dimension.
                int scrollOffset = (int) (getResources().getDimension(R.dimen.fifty_dip)*4);
                scrollView.scrollTo(0, scrollOffset);
            }
        }, 200);
    }
    /**
     * Shared by the grid tap, the "今天" button and the schedule callback. It passes index to the
     * list adapter so rows can tell past, today and future days apart.
     */
    private void moveToSelect(int index, CalendarAdapter adapter, CourseTableAdapter courseAdapter) {
        adapter.setSelect(index);
        DateCourse dateCourse = dateCourses.get(index);
        if(dateCourse.courses!=null){
            // Each element is read with optJSONObject and wrapped as a CourseLesson, keeping the
            // response order.
            List<CourseLesson> lessons = new ArrayList<CourseLesson>(dateCourse.courses.length());
            for(int i = 0; i< dateCourse.courses.length(); i++){
                CourseLesson lesson = new CourseLesson(dateCourse.courses.optJSONObject(i));
                lessons.add(lesson);
            }
            // A cell with no array, because it had no key in the response or the response has not
            // arrived, gets a null list and shows an empty list.
            courseAdapter.setCourseLessons(lessons, index);
        }else {
            courseAdapter.setCourseLessons(null, index);
        }
    }

    /**
     * Lists one day's lessons; every row's status label depends on where that day sits relative to
     * todayIndex.
     */
    public class CourseTableAdapter extends BaseAdapter {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat sdftime = new SimpleDateFormat("HH:mm");
        List<CourseLesson> courseLessons;
        /**
         * Grid position of the day being listed, set together with the lessons in
         * setCourseLessons.
         */
        private int index;
        public CourseTableAdapter(List<CourseLesson> courseLessons, int index) {
            this.courseLessons = courseLessons;
            this.index = index;
        }

        /**
         * The list and the index always arrive together from moveToSelect; null is allowed and
         * makes getCount return 0.
         */
        public void setCourseLessons(List<CourseLesson> courseLessons, int index) {
            this.courseLessons = courseLessons;
            notifyDataSetChanged();
            this.index=index;
        }
        @Override
        public int getCount() {
            return courseLessons == null? 0:courseLessons.size();
        }

        @Override
        public Object getItem(int i) {
            // The list only asks for positions below getCount, so courseLessons is non-null
            // whenever this runs.
            return courseLessons.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view == null){
                view = LayoutInflater.from(CalenderActivity.this).inflate(R.layout.item_lecture_sche, null);
            }
            CourseLesson courseLesson = courseLessons.get(i);
            TextView tvTitle = (TextView)view.findViewById(R.id.tv_title_text);
            TextView tvTime = (TextView)view.findViewById(R.id.tv_content_text);
            CircleProgressBar progressBar = (CircleProgressBar) view.findViewById(R.id.progressCircle);
            TextView tvProgress = (TextView) view.findViewById(R.id.tv_progress);
            // On a day before today every lesson reads ended; on a later day every lesson reads
            // not started, whatever its times.
            if(index<todayIndex){
                tvProgress.setText("已结束");
                progressBar.setRingBackgroundColor(Color.parseColor("#f1cd09"));
            }else if(index == todayIndex){
                // Only on today's cell does the current time decide. The lesson reads live
                // strictly between start_time and end_time, not started until start_time, and
                // ended after.
                if(System.currentTimeMillis()/1000>courseLesson.start_time && System.currentTimeMillis()/1000<courseLesson.end_time) {
                    tvProgress.setText("直播中");
                    progressBar.setRingBackgroundColor(Color.parseColor("#00c15c"));
                }else if(System.currentTimeMillis()/1000<=courseLesson.start_time) {
                    tvProgress.setText("未开课");
                    progressBar.setRingBackgroundColor(Color.parseColor("#00c15c"));
                }else {
                    tvProgress.setText("已结束");
                    progressBar.setRingBackgroundColor(Color.parseColor("#f1cd09"));
                }
            } else {
                tvProgress.setText("未开课");
                progressBar.setRingBackgroundColor(Color.parseColor("#00c15c"));
            }
            tvTitle.setText(courseLesson.title);
            // The line shows the create_time date followed by the start and end clock times.
            // Multiplying by 1000L keeps the product in long arithmetic, since for instance
            // 1,700,000,000 seconds times 1000 exceeds the int range.
            tvTime.setText(sdf.format(new Date(courseLesson.create_time * 1000L))+ "     "+
                    sdftime.format(new Date(courseLesson.start_time*1000L))+"-"+
                    sdftime.format(new Date(courseLesson.end_time*1000L)));
            return view;
        }
    }
    /**
     * Draws one grid cell per DateCourse, showing the day number, a month or holiday label, the
     * course dot and the selection background.
     */
    public class CalendarAdapter extends BaseAdapter {
        List<DateCourse> dateCourses;
        /**
         * Selected cell position; it stays 0 until setSelect is first called, so the first cell is
         * highlighted until then.
         */
        private int index;
        public CalendarAdapter(List<DateCourse> dateCourses) {
            this.dateCourses = dateCourses;
        }

        public void setDateCourses(List<DateCourse> dateCourses) {
            this.dateCourses = dateCourses;
            notifyDataSetChanged();
        }

        public void setSelect(int index){
            this.index = index;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // Returns 0 for a null list, so an empty grid is drawn rather than failing.
            return dateCourses == null? 0:dateCourses.size();
        }

        @Override
        public Object getItem(int i) {
            return dateCourses.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view == null){
                view = LayoutInflater.from(CalenderActivity.this).inflate(R.layout.calendar_per_day_item, null);
            }
            TextView tvDate = (TextView) view.findViewById(R.id.tv_calendar_date);
            TextView bgTvDate = (TextView) view.findViewById(R.id.bg_calendar_date);
            View recordStatus = view.findViewById(R.id.record_status_night);
            DateCourse dateCourse = dateCourses.get(i);
            // Takes the last two characters of dateStr as the day and drops a leading zero, so
            // "07" shows as "7".
            String datestr = dateCourse.dateStr.substring(dateCourse.dateStr.length() - 2);
            if(datestr.startsWith("0")) datestr = datestr.substring(1);
            // The first of a month is labelled with its month instead; Date.getMonth() is
            // zero-based, hence the +1.
            if(datestr.equals("1")){
                Date d = DateCommonUtils.getDateFromString(dateCourse.dateStr);
                datestr = d.getMonth()+1+"月";
            }
            // These suffix checks assume dateStr ends in month and day digits. Later checks
            // overwrite earlier ones, so a cell ending "0501" goes from "1" to "5月" to "劳动节".
            if(dateCourse.dateStr.endsWith("0101")) datestr="元旦";
            if(dateCourse.dateStr.endsWith("0405")) datestr="清明节";
            if(dateCourse.dateStr.endsWith("0501")) datestr="劳动节";
            if(dateCourse.dateStr.endsWith("0504")) datestr="青年节";
            if(dateCourse.dateStr.endsWith("0601")) datestr="儿童节";
            if(dateCourse.dateStr.endsWith("0701")) datestr="建党节";
            if(dateCourse.dateStr.endsWith("0801")) datestr="建军节";
            if(dateCourse.dateStr.endsWith("0815")) datestr="中秋节";
            if(dateCourse.dateStr.endsWith("1001")) datestr="国庆节";
            if(dateCourse.dateStr.endsWith("1225")) datestr="圣诞节";
            // Today's label is set last, so it replaces any month or holiday label.
            if(dateCourse.dateStr.equals(todayStr)) datestr="今";
            tvDate.setText(datestr);
            // Both branches set the colour and the dot visibility, because recycled cell views
            // would otherwise keep a previous day's state.
            if(dateCourse.hasCourse) {
                tvDate.setTextColor(getResources().getColor(R.color.main_theme));
                recordStatus.setVisibility(View.VISIBLE);
            }else {
                tvDate.setTextColor(0xFF444444);
                recordStatus.setVisibility(View.GONE);
            }
            // The background is cleared on every other cell for the same reason, so only the
            // selected cell keeps the highlight.
            if(index == i) bgTvDate.setBackgroundResource(R.drawable.date_bg_sharp);
            else bgTvDate.setBackground(null);
            return view;
        }
    }
    /**
     * Set during the month loop in onCreate and read by the "今天" button, the schedule callback and
     * CourseTableAdapter.
     */
    private int todayIndex;
    private String todayStr;
    /**
     * One grid cell: its date string, whether the schedule response had a key for it, and that
     * key's raw lesson array.
     */
    public class DateCourse {
        String dateStr;
        boolean hasCourse;
        /**
         * Null until the schedule response provides an array for this date; moveToSelect parses it
         * each time the cell is selected.
         */
        JSONArray courses;
        public DateCourse(String dateStr, boolean hasCourse) {
            this.dateStr = dateStr;
            this.hasCourse = hasCourse;
        }
    }
}

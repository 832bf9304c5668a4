/*
 * Shows a teacher's profile with two lesson lists, upcoming lessons and past lessons, for the
 * teacherId passed in the Intent. One request fills the profile fields and the upcoming list. Past
 * lessons are requested ten per page, page 1 at start and one more page each time a drag ends with
 * the ScrollView at its bottom. pageIndex holds the next page to ask for and is set back when a
 * request fails. Both lists use CourseTableAdapter, which also reads the loaded teacher to show a
 * rating on each row.
 */
package com.dalvebex.gongkao.ui.lecture;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.CourseLesson;
import com.dalvebex.gongkao.model.Teacher;
import com.dalvebex.gongkao.model.TeacherLessons;
import com.dalvebex.gongkao.utils.BitmapUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TeacherIntroActivity extends BaseActivity{


    /**
     * These fields are filled by ViewUtils.inject in onCreate, so they are null until that call,
     * which must come after setContentView.
     */
    @ViewInject(R.id.tv_title_text)
    private TextView titleView;
    @ViewInject(R.id.tv_teacher_name)
    private TextView nameView;
    @ViewInject(R.id.tv_teacher_rate)
    private TextView rateView;
    @ViewInject(R.id.tv_teacher_position)
    private TextView positionView;
    @ViewInject(R.id.tv_teacher_intro)
    private TextView introView;
    @ViewInject(R.id.iv_avatar)
    private ImageView iv_avatar;
    @ViewInject(R.id.lv_comming_course)
    private ListView commingListView;
    @ViewInject(R.id.lv_history_course)
    private ListView historyListView;
    @ViewInject(R.id.ib_left_btn)
    private View leftBtn;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    /**
     * Built once over historyLessons. Later pages are appended to that same list, unlike the
     * upcoming list, which gets a new adapter per response.
     */
    private CourseTableAdapter historyAdapter;
    private ArrayList<CourseLesson> historyLessons;
    private long teacherId;
    private Teacher teacher;
    /**
     * Counts ACTION_MOVE events since the last ACTION_UP, so a plain tap without a drag never
     * loads a page.
     */
    private int moveCount=0;
    /**
     * The next history page to request. It advances as soon as a request is sent, whether or not
     * that request returns rows, and goes back to a page whose request fails.
     */
    private int pageIndex=1;
    private int picSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_teacher_inrto);
        ViewUtils.inject(this);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning false lets the ScrollView handle every touch normally. This listener only
        // watches for a drag that ends at the bottom.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        moveCount++;
                        break;
                    default:
                        break;
                }
                if (event.getAction() == MotionEvent.ACTION_UP && moveCount > 0) {
                    moveCount = 0;
                    ScrollView view = (ScrollView) v;
                    View child = view.getChildAt(0);
                    // The bottom is reached when the content height is no greater than the scroll
                    // offset plus the visible height. For example, content of 2000px in an 800px
                    // view scrolled by 1200 gives 2000 <= 2000, so the next page loads.
                    if (child.getMeasuredHeight() <= view.getScrollY() + view.getHeight()) {
                        loadHistoryLessons(teacherId,pageIndex);
                        pageIndex++;
                    }
                }
                return false;
            }
        });
        // The avatar size is 40dp converted to pixels for this display.
        picSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        // If the Intent has no teacherId, teacher 1 is shown.
        teacherId = getIntent().getLongExtra("teacherId",1);
        historyLessons = new ArrayList<CourseLesson>();
        historyAdapter = new CourseTableAdapter(historyLessons);
        historyListView.setAdapter(historyAdapter);
        getCommingLessons(teacherId);
        // Page 1 is requested here and pageIndex becomes 2, so the first drag to the bottom asks
        // for page 2.
        loadHistoryLessons(teacherId,pageIndex);
        pageIndex++;
    }

    /**
     * Fills the upcoming list and the profile from one response. A failed request leaves both
     * blank.
     */
    private void getCommingLessons(long teacherId) {
        HtAppManager.getManager().getRequestClient().getTeacherCommingLessons(teacherId, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                HtLog.i("success = " + obj);
                TeacherLessons lessons = (TeacherLessons) obj;
                // A null upcoming list leaves the ListView without an adapter, so it shows no
                // rows.
                if (lessons.commingLessons != null) {
                    CourseTableAdapter adapter = new CourseTableAdapter(lessons.commingLessons);
                    commingListView.setAdapter(adapter);
                }
                // The history rows read this field for their rating, so rows drawn before this
                // response show no rating text until they are drawn again.
                teacher = lessons.teacher;
                if (teacher != null) {
                    titleView.setText(teacher.name);
                    nameView.setText(teacher.name);
                    rateView.setText("好评率:" + String.valueOf(teacher.score * 100) + "%");
                    positionView.setText(teacher.title);
                    introView.setText(teacher.description);
                    ImageLoader.getInstance().displayImage(teacher.img_uri, iv_avatar, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if(loadedImage!=null) {
                                Bitmap newBmp = BitmapUtil.getCircleBitmap(loadedImage,picSize);
                                iv_avatar.setImageBitmap(newBmp);
                                loadedImage.recycle();
                            }
                        }
                    });
                }
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {

            }
        });

    }

    /**
     * Each response is appended to historyLessons, and the lambda-free listener refers to the page
     * argument, not the field of the same name.
     */
    private void loadHistoryLessons(long teacherId, int pageIndex) {
        HtAppManager.getManager().getRequestClient().getTeacherHistoryLessons(teacherId, pageIndex, 10, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                HtLog.i("success = " + obj);
                TeacherLessons lessons = (TeacherLessons) obj;
                // A page is added only when it has rows and its first lesson is not already in the
                // list. contains relies on CourseLesson's equals, so a page delivered twice is
                // skipped by that check.
                if (lessons.pastLessons != null && !lessons.pastLessons.isEmpty()
                        && !historyLessons.contains(lessons.pastLessons.get(0))) {
                    historyLessons.addAll(lessons.pastLessons);
                    historyAdapter.notifyDataSetChanged();
                }
            }

            // For example, if a drag sends page 3, the field moves to 4. If that request fails,
            // the field goes back to 3.
            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                // The page failed, so the next drag to the bottom asks for it again.
                TeacherIntroActivity.this.pageIndex = pageIndex;
            }
        });
    }

    /**
     * Serves both the upcoming and the history list. Each row shows the lesson title, the
     * teacher's rating and the lesson's date and time span.
     */
    public class CourseTableAdapter extends BaseAdapter {
        List<CourseLesson> courseLessons;
        /**
         * The date uses year.month.day and the clock times use hour.minute with dots, formatted in
         * the device's default locale and time zone.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat sdftime = new SimpleDateFormat("HH.mm");

        public CourseTableAdapter(List<CourseLesson> courseLessons) {
            this.courseLessons = courseLessons;
        }

        public void setCourseLessons(List<CourseLesson> courseLessons) {
            this.courseLessons = courseLessons;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return courseLessons == null ? 0 : courseLessons.size();
        }

        @Override
        public Object getItem(int position) {
            return courseLessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(TeacherIntroActivity.this).inflate(R.layout.item_teacher_lecture, null);
            }
            CourseLesson courseLesson = courseLessons.get(position);
            TextView titleView = (TextView) convertView.findViewById(R.id.tv_title_text);
            TextView rateView = (TextView) convertView.findViewById(R.id.tv_content_text);
            TextView contentView = (TextView) convertView.findViewById(R.id.tv_lecture_time);
            titleView.setText(courseLesson.title);
            if (teacher!=null) {
                rateView.setText("好评率：" + String.valueOf(teacher.score * 100) + "%");
            }
            // The times are read as seconds and multiplied by 1000L, so the product is computed as
            // a long in milliseconds and does not overflow int. The row shows create_time's date,
            // then start and end clock times such as "09.00-10.30".
            contentView.setText(sdf.format(new Date(courseLesson.create_time*1000L)) + "     " + sdftime.format(new Date(courseLesson.start_time*1000L))+"-"+sdftime.format(new Date(courseLesson.end_time*1000L)));
            return convertView;
        }
    }

}

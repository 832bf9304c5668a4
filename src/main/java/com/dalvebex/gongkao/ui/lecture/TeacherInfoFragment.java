/*
 * Shows the teachers of one course as a list of rows, each with an avatar, title, rating, name and
 * description, and opens a teacher intro screen for the tapped row. The list is filled from a
 * CourseInfo given through setCourseInfo, or from one fetched by course id in fetchTopic. In both
 * paths the teacher list goes to TeacherInfoAdapter and a click listener uses the same list to
 * look up the teacherId. The inflated view is kept across view re-creation, and the adapter it
 * builds must exist before either path runs.
 */
package com.dalvebex.gongkao.ui.lecture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseFragment;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.model.CourseInfo;
import com.dalvebex.gongkao.model.Teacher;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.utils.BitmapUtil;
import com.dalvebex.gongkao.utils.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class TeacherInfoFragment extends BaseFragment {
    /**
     * Packs labelId, id and count into the fragment's arguments. Of these, only "id" is read in
     * this class, by fetchTopic.
     */
    public static TeacherInfoFragment newInstance(String labelId,long id, int count) {
        TeacherInfoFragment newFragment = new TeacherInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("labelId", labelId);
        bundle.putLong("id",id);
        bundle.putInt("count", count);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    private ListView listView;
    private TeacherInfoAdapter mAdapter;
    private View view;
    private CourseInfo courseInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once and reused. On later calls it is detached from its old parent
        // first, because Android does not allow a view that already has a parent to be added to
        // another.
        if (view != null) {
            ViewGroup mGroup = (ViewGroup) view.getParent();
            if (mGroup != null) {
                mGroup.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.frag_common_list_view, null);
            listView = (ListView) view.findViewById(R.id.lv_common_list);
            // The adapter starts with a null list, so getCount returns 0 and the empty view shows
            // until teachers arrive.
            mAdapter = new TeacherInfoAdapter(null);
            listView.setAdapter(mAdapter);
            View emptyView = view.findViewById(R.id.empty_view);
            listView.setEmptyView(emptyView);
        }
        return view;
    }


    @Override
    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
        if (getActivity() == null || courseInfo == null)
            return;
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            final List<Teacher> teachers = courseInfo.getTeachers();
            mAdapter.setTeacherInfo(teachers);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), TeacherIntroActivity.class);
                    // The ListView here has no header, so the click position indexes the teachers
                    // list directly.
                    intent.putExtra("teacherId", teachers.get(position).id);
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * Asks the server for the course whose id is in the arguments and, on success, fills the list
     * the same way setCourseInfo does. It does nothing when the fragment is detached, the network
     * is unavailable or there is no logged-in user. A failed request leaves the list unchanged.
     */
    private void fetchTopic() {
        if (getActivity() == null ||
                !NetworkUtil.isNetworkAvailable(getActivity()))
            return;

        final Bundle bunlde = getArguments();
        final User user = HtAppManager.getManager().getUser();

        if (user != null) {
            // If the arguments hold no "id", course 1 is requested.
            HtAppManager.getManager().getRequestClient().getLessonByCourseId(user.getUid(), bunlde.getLong("id",1), new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object obj) {
                    CourseInfo courseInfo = (CourseInfo) obj;
                    if (courseInfo != null) {
                            final List<Teacher> teachers = courseInfo.getTeachers();
                            mAdapter.setTeacherInfo(teachers);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(getActivity(), TeacherIntroActivity.class);
                                intent.putExtra("teacherId", teachers.get(position).id);
                                startActivity(intent);
                            }
                        });
                    }

                }

                @Override
                public void onRequestFailed(int errorNo, String strMsg) {

                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public class TeacherInfoAdapter extends BaseAdapter {
        List<Teacher> teachers;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        int picSize;

        public TeacherInfoAdapter(List<Teacher> teachers) {
            this.teachers = teachers;
            // The avatar size is 50dp converted to pixels for this display. Since it calls
            // getActivity(), the adapter must be built while the fragment is attached.
            picSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getActivity().getResources().getDisplayMetrics());
        }

        public void setTeacherInfo(List<Teacher> teachers) {
            this.teachers = teachers;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows. getItem and getView do not guard against null, but
            // they are only called for positions below this count.
            return teachers == null ? 0 : teachers.size();
        }

        @Override
        public Object getItem(int position) {
            return teachers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is. Every text view is set again below, so no value from
            // an earlier teacher stays shown.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_teacher_info, null);
            }
            final Teacher teacher = teachers.get(position);
            TextView titleView = (TextView) convertView.findViewById(R.id.tv_title_text);
            TextView contentView = (TextView) convertView.findViewById(R.id.tv_content_text);
            TextView rateView = (TextView) convertView.findViewById(R.id.tv_teacher_rate);
            TextView nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
            final ImageView avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            // The loaded avatar is replaced with a round copy sized picSize. A failed or cancelled
            // load leaves the ImageView unchanged.
            ImageLoader.getInstance().displayImage(teacher.img_uri, avatarView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        final Bitmap newBmp = BitmapUtil.getCircleBitmap(bitmap, picSize);
                        avatarView.setImageBitmap(newBmp);
                        // The original bitmap is recycled only after the round copy has been made
                        // and set on the view.
                        bitmap.recycle();
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            titleView.setText(teacher.title);
            // score is scaled by 100 before the percent sign. If score is a floating type, a score
            // of 0.5 prints as "50.0%".
            rateView.setText("好评率：" + String.valueOf(teacher.score * 100) + "%");
            nameView.setText(teacher.name);
            contentView.setText(teacher.description);
            return convertView;
        }
    }
}

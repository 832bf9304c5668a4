/*
 * Loads up to 30 mock-exam papers for the signed-in user and lists them. Tapping a paper fetches
 * its exam modules and opens TestExerciseActivity. The user id is read in onCreate, the view is
 * built once and kept in rootView, and the paper request starts in onActivityCreated. The click
 * listener is installed only after the list arrives and reads the same list the adapter shows, so
 * row positions line up with the data.
 */
package com.dalvebex.gongkao.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseFragment;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.ExamModule;
import com.dalvebex.gongkao.model.SimuPaper;
import com.dalvebex.gongkao.model.TestTopicList;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.ui.TestExerciseActivity;
import com.dalvebex.gongkao.utils.CommonUtils;

import java.util.List;

/**
 * 历年模考列表界面
 */


public class SimulatPagerListFragment extends BaseFragment {
    private View rootView;
    /**
     * Defaults to 1 unless the arguments carry an areaId.
     */
    private int areaId=1;
    /**
     * User id sent with both requests. It stays 1 when no user is signed in.
     */
    private long uid=1l;
    private SimuPaperAdapter adapter;
    private ListView listView;

    /**
     * areaId travels in the arguments bundle, which the system restores when it recreates the
     * fragment.
     */
    public static SimulatPagerListFragment newInstance(int areaId){
        SimulatPagerListFragment newFragment=new SimulatPagerListFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("areaId", areaId);
        newFragment.setArguments(bundle);
        return newFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        User user= HtAppManager.getManager().getUser();
        if(user!=null){
            uid=user.getUid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The kept rootView is detached from its old parent before being returned, because a view
        // can have only one parent and adding it again would throw.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {
            if(getArguments()!=null){
                areaId=getArguments().getInt("areaId");
            }
            rootView = inflater.inflate(R.layout.frag_common_list_view, null);
            listView= (ListView) rootView.findViewById(R.id.lv_common_list);
            // Starts with no data. getCount treats null as zero, so the empty view shows until the
            // request completes.
            adapter=new SimuPaperAdapter(null);
            listView.setAdapter(adapter);

            //设置空界面
            View emptyView = rootView.findViewById(R.id.empty_view);
            listView.setEmptyView(emptyView);
            return rootView;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Asks for page 1 with 30 papers. On failure the list stays empty and no click listener is
        // set.
        HtAppManager.getManager().getRequestClient().querySimulationPagers(uid, 1, 30, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object result) {
                final List<SimuPaper> datas = (List<SimuPaper>) result;

                adapter.setSimuPapers(datas);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes datas directly, the same list handed to the
                        // adapter.
                        SimuPaper data = datas.get(position);
                        if (data != null) {
                            makeExamExercise(data.tid);
                        }
                    }
                });
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {

            }
        });
    }

    private void makeExamExercise(final int paperId){
        showProgerss();

        HtAppManager.getManager().getRequestClient().examExercisesDetails(4, uid, paperId, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object result) {
                hideProgress();
                // The user may have left the screen while the request ran.
                if (getActivity() == null) {
                    return;
                }

                // A null result is only logged. The progress indicator is already hidden above.
                if (result == null) {
                    HtLog.i("返回为空");
                    return;
                } else if(result instanceof  TestTopicList) {

                } else {
                    // Any non-null result that is not a TestTopicList is cast to the module list.
                    List<ExamModule> modules = (List<ExamModule>) result;
                    if (modules == null || modules.size() == 0) {
                        CommonUtils.VisibleLog(getActivity(), "获取模拟题失败");
                        return;
                    }
                    // Modules reach the exercise screen through the application object. The intent
                    // carries only paperId.
                    HtApplication.getApplication().setExamModules(modules);

                    Intent intent = new Intent(getActivity(), TestExerciseActivity.class);
                    intent.putExtra("paperId", paperId);
                    startActivity(intent);
                }
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                hideProgress();
            }
        });

    }

    /*
     * 模考试卷item适配器
     *
     */
    private class SimuPaperAdapter extends BaseAdapter {
        /**
         * Null until setSimuPapers runs, and getCount treats null as empty.
         */
        private List<SimuPaper> simuPapers;
        private String datePrefix = "2016年2月14日";

        public SimuPaperAdapter(List<SimuPaper> simuPapers){
            this.simuPapers=simuPapers;
        }

        public void setSimuPapers(List<SimuPaper> simuPapers){
            this.simuPapers=simuPapers;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return simuPapers == null ? 0 : simuPapers.size();
        }

        @Override
        public Object getItem(int position) {
            return simuPapers.get(position);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated once and then reused, and both texts are set again on every
                // call.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.single_past_pager_item, null);
            }

            SimuPaper simuPaper = simuPapers.get(index);
            //标题
            TextView nameView = (TextView) convertView.findViewById(R.id.tv_title_text);
            nameView.setTextColor(getResources().getColor(R.color.blue_text));
            nameView.setText(simuPaper.name);

            TextView timeView = (TextView) convertView.findViewById(R.id.tv_content_text);
            // The fixed prefix is followed directly by endTime and limitTime, with no separators
            // between them.
            timeView.setText(datePrefix + simuPaper.endTime + simuPaper.limitTime);
            return convertView;
        }
    }
}

/*
 * Shows the home screen: a header with practice counters, an estimated score and shortcut rows,
 * above an expandable knowledge-point list. onCreate copies the logged-in user's ids into fields,
 * and onCreateView builds the view once and calls initData. initData requests the counters and the
 * knowledge tree, and when a request fails it falls back to JSON cached in user defaults. Tapping
 * the smart-practice header item or a row arrow in MainKnowledgeAdapter leads to makeQuestionList,
 * which requests a question set and opens TestExerciseActivity with it. onResume reruns initData
 * once each time the submit flag in user defaults is set.
 */
package com.dalvebex.gongkao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient.RequestListener;
import com.dalvebex.gongkao.frame.BaseFragment;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.KnowledgeTree;
import com.dalvebex.gongkao.model.TestTopicList;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.ui.more.MainMenuActivity;
import com.dalvebex.gongkao.ui.more.MyFavoritesActivity;
import com.dalvebex.gongkao.ui.more.PracticeHistoryActivity;
import com.dalvebex.gongkao.ui.more.WrongPracticeActivity;
import com.dalvebex.gongkao.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the three header shortcut rows registered with this in
 * onCreateView; the other clicks use anonymous listeners.
 */
public class MainFragment extends BaseFragment implements OnClickListener {
    /**
     * Question type sent for knowledge-point practice; makeQuestionList sends 1 instead when kqid
     * is 0.
     */
    private int questionType = 2;
    /**
     * locationId, subjectId and uid keep these defaults of 1 only when HtAppManager has no user;
     * subjectId also keeps 1 when the user's subject id is 0.
     */
    private int locationId = 1;
    private long subjectId = 1;
    private long uid = 1;
    /**
     * Kept across view re-creations, so inflation and listener wiring happen only the first time
     * onCreateView runs.
     */
    private View rootView;
    /**
     * These header views are found with findViewById on the separately inflated header, not
     * injected, because ViewUtils.inject only searches rootView.
     */
    private TextView countView;
    private TextView wrongCountView;
    private TextView favoritesCountView;
    private TextView scoreView;
    /**
     * Filled by ViewUtils.inject in onCreateView and null before that call.
     */
    @ViewInject(R.id.tv_search_text)
    private TextView searchView;
    @ViewInject(R.id.ib_right_btn)
    private View rightBtn;

    @ViewInject(R.id.lv_test_list)
    private ExpandableListView testListView;

    /**
     * Created with no data, so it reports zero groups until initData hands it the knowledge tree.
     */
    private MainKnowledgeAdapter superAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so uid, area and subject are ready for the requests made
        // from onCreateView.
        User user = HtAppManager.getManager().getUser();
        if (user != null) {
            HtLog.i("user =" + user.toString());
            locationId = user.getAreaId();
            uid = user.getUid();
            if (user.getSubjectId() != 0) {
                subjectId = user.getSubjectId();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached root is detached from its previous
        // container before it is returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.frag_0, container, false);
            // Must run before any @ViewInject field is used; searchView, rightBtn and testListView
            // stay null until this call.
            ViewUtils.inject(this, rootView);
            searchView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                }
            });
            // 绑定控件
            View headerView = inflater.inflate(R.layout.main_header, null);
            // The header is inflated without a parent, so its child views are looked up on
            // headerView itself.
            final View closeBanner = headerView.findViewById(R.id.iv_close_banner);
            final View bannerView = headerView.findViewById(R.id.rl_banner);
            View reportView = headerView.findViewById(R.id.rl_report);
            scoreView = (TextView) headerView.findViewById(R.id.tv_score);
            countView = (TextView) headerView.findViewById(R.id.tv_count_label_value);
            wrongCountView = (TextView) headerView.findViewById(R.id.tv_wrong_count_value);
            favoritesCountView = (TextView) headerView.findViewById(R.id.tv_favorites_count_value);
            // These three rows share this fragment's onClick, which picks the target screen by
            // view id.
            headerView.findViewById(R.id.ll_to_wrong_list).setOnClickListener(this);
            headerView.findViewById(R.id.ll_to_favorites_list).setOnClickListener(this);
            headerView.findViewById(R.id.ll_to_history_list).setOnClickListener(this);
            reportView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), PracticeReportActivity.class));
                }
            });

            closeBanner.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Nothing is saved, so the banner is hidden only within this inflated header.
                    bannerView.setVisibility(View.GONE);
                }
            });

            rightBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), MainMenuActivity.class));
                }
            });

            superAdapter = new MainKnowledgeAdapter(getActivity(), null);
            // The header is added before setAdapter, which older platform versions require for
            // list headers.
            testListView.addHeaderView(headerView);

            testListView.setAdapter(superAdapter);
            initData();
            testListView.setDividerHeight(0);
            // A null indicator removes the default expand arrow; MainKnowledgeAdapter draws its
            // own fold and expand icons.
            testListView.setGroupIndicator(null);
            // listview的组被点击事件监听
            testListView.setOnGroupClickListener(new OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // 当点击组的会被调用
                    HtLog.i(" onGroupClick" + groupPosition);
                    return false;// 如果返回true，代表该事件不会向后一级传递事件
                }
            });

            testListView.setOnChildClickListener(new OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                        long id) {
                    HtLog.i("click item" + childPosition);
                    // Children are whole nested lists that handle their own arrow clicks, so this
                    // callback only logs.
                    return false;
                }
            });

            testListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {

                @Override
                public void onGroupCollapse(int groupPosition) {
                    // 组收缩的监听方法
                    HtLog.i(" onGroupCollapse" + groupPosition);
                }
            });

            testListView.setOnGroupExpandListener(new OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    // 组展开的监听方法。groupPosition:被展开的组的索引
                    HtLog.i(" onGroupExpand" + groupPosition);
                }
            });
            View smartTest = headerView.findViewById(R.id.ll_smart);
            smartTest.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A null tree selects the quick smart-practice defaults in makeQuestionList.
                    makeQuestionList(null);
                }
            });
            initData();
            return rootView;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the refresh, so the reload happens once for each time the
        // flag is set to true.
        if (HtApplication.getUserDefault().getValue("alreadySubmitExicesize", false)) {
            HtApplication.getUserDefault().setValue("alreadySubmitExicesize", false);
            initData();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // 初始化数据
    public void initData() {
        // On success the counters come from the returned JSON; on failure they are read from the
        // last copy stored under userActiveCount.
        HtAppManager.getManager().getRequestClient().getUserActiveCount(uid, new RequestListener() {

            @Override
            public void onRequestSucceed(Object obj) {
                JSONObject jsonObject = (JSONObject) obj;
                if (jsonObject != null) {
                    countView.setText(String.valueOf(jsonObject.optInt("total_question_cnt")));
                    wrongCountView.setText(String.valueOf(jsonObject.optInt("total_wrong_question_cnt")));
                    favoritesCountView.setText(String.valueOf(jsonObject.optInt("fav_question_cnt")));
                    // Example: a server estimate of 0 with a stored estimate_score of 68 shows 68;
                    // if both are 0 the view shows ?, and a negative value also shows ?.
                    int score = jsonObject.optInt("estimate_score");
                    if (score == 0) {
                        score = HtApplication.getUserDefault().getValue("estimate_score", 0);
                    }
                    scoreView.setText(score <= 0 ? "?" : String.valueOf(score));
                }
            }

            @Override
            public void onRequestFailed(int errorNo, String strMsg) {
                try {
                    // If the cached text does not parse, the JSONException is caught and printed,
                    // and the counters keep whatever text they already had.
                    String cachedActiveCount = HtApplication.getUserDefault().getValue("userActiveCount", "");
                    JSONObject jsonObject = new JSONObject(cachedActiveCount);
                    if (jsonObject != null) {
                        countView.setText(String.valueOf(jsonObject.optInt("total_question_cnt")));
                        wrongCountView.setText(String.valueOf(jsonObject.optInt("total_wrong_question_cnt")));
                        favoritesCountView.setText(String.valueOf(jsonObject.optInt("fav_question_cnt")));
                        int score = jsonObject.optInt("estimate_score");
                        if (score == 0) {
                            score = HtApplication.getUserDefault().getValue("estimate_score", 0);
                        }
                        scoreView.setText(score <= 0 ? "?" : String.valueOf(score));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // On success the adapter gets the parsed tree; on failure the list is rebuilt from the
        // JSON array cached under knowledgeList.
        HtAppManager.getManager().getRequestClient().getKnowledgeTree(3
                , uid, new RequestListener() {

                    @Override
                    public void onRequestSucceed(Object obj) {

                        // A null result leaves the adapter's current groups unchanged.
                        if (obj == null) {
                            HtLog.i("返回为空");
                            return;
                        }
                        // The cast only checks that obj is a List; element types are checked only
                        // when rows read them.
                        List<KnowledgeTree> trees = (List<KnowledgeTree>) obj;
                        superAdapter.setMainData(trees);
                        // Row arrows in the adapter call back here, so tapping one starts practice
                        // on that knowledge point.
                        superAdapter.setOnListItemClickListener(new MainKnowledgeAdapter.OnListItemClickListener() {
                            @Override
                            public void onListItemClicked(KnowledgeTree tree) {
                                makeQuestionList(tree);
                            }
                        });

                    }

                    @Override
                    public void onRequestFailed(int errorNo, String strMsg) {
                        try {
                            String cachedKnowledgeList = HtApplication.getUserDefault().getValue("knowledgeList", "");
                            JSONArray jsonArray = new JSONArray(cachedKnowledgeList);
                            HtLog.i(" knowledge= " + jsonArray);
                            if (jsonArray != null) {
                                // Each cached array element becomes one top-level group, in array
                                // order.
                                List<KnowledgeTree> trees = new ArrayList<KnowledgeTree>(jsonArray.length());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    trees.add(new KnowledgeTree(jsonObject));
                                }
                                superAdapter.setMainData(trees);
                                superAdapter.setOnListItemClickListener(new MainKnowledgeAdapter.OnListItemClickListener() {
                                    @Override
                                    public void onListItemClicked(KnowledgeTree tree) {
                                        makeQuestionList(tree);
                                    }
                                });

                            }
                        } catch (JSONException e) {
                            // A missing or unparsable cache leaves the list as it was.
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Shows a progress indicator, requests a question set for the given knowledge point, and opens
     * the exercise screen with the result; a null tree means quick smart practice.
     */
    private void makeQuestionList(KnowledgeTree tree) {
        showProgerss();
        // Example: a null tree gives kqid 0 and 15 questions; a tree with id 7 and 20 questions
        // gives kqid 7 and count 20.
        final int kqid = tree == null ? 0 : tree.getId();
        final int count = tree == null ? 15 : tree.getQuestionNum();
        final String examName = tree == null ? "快速智能练习" : tree.getTitleName();
        // With kqid 0, both the question type and the subject id are sent as 1; otherwise
        // questionType (2) and the user's subjectId are sent. A tree whose id is 0 therefore also
        // gets type and subject 1, but it keeps its own question count.
        HtAppManager.getManager().getRequestClient().testExercisesDetails(kqid == 0 ? 1
                                                                                  : questionType
                , uid, count, kqid, locationId, kqid == 0 ? 1 : subjectId,
                new RequestListener() {
                    @Override
                    public void onRequestSucceed(Object obj) {
                        // Progress is hidden first, so the early returns below also clear it.
                        hideProgress();
                        // The user has left the screen: nothing is shown or opened.
                        if (getActivity() == null) {
                            return;
                        }
                        if (obj == null) {
                            CommonUtils.VisibleLog(getContext(), "列表为空");
                            HtLog.i("返回为空");
                            return;
                        }
                        TestTopicList testTopicList = (TestTopicList) obj;
                        HtLog.i("result = " + testTopicList.examId + testTopicList.examName);
                        // The question ids collected from the result are passed as a string list
                        // extra, together with the values computed before the request.
                        ArrayList<String> qIds = CommonUtils.combineIds(testTopicList);
                        Intent intent = new Intent(getActivity(), TestExerciseActivity.class);
                        intent.putExtra("qIds", qIds);
                        intent.putExtra("kqid", kqid);
                        intent.putExtra("count", count);
                        intent.putExtra("examName", examName);
                        intent.putExtra("examId", testTopicList.examId);
                        startActivity(intent);
                    }
                    @Override
                    public void onRequestFailed(int errorNo, String strMsg) {
                        // Failure only hides the progress indicator; no message is shown here.
                        hideProgress();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Dispatches the header shortcut rows registered with this; each list screen also receives
        // a title string under setting_item.
        switch (view.getId()) {
        case R.id.rl_report:
            startActivity(new Intent(getActivity(), PracticeReportActivity.class));
            break;
        case R.id.ll_to_wrong_list:
            Intent wrongIntent = new Intent(getActivity(), WrongPracticeActivity.class);
            wrongIntent.putExtra("setting_item", "错题本");
            startActivity(wrongIntent);
            break;
        case R.id.ll_to_favorites_list:
            Intent collectionIntent = new Intent(getActivity(), MyFavoritesActivity.class);
            collectionIntent.putExtra("setting_item", "收藏题目");
            startActivity(collectionIntent);
            break;
        case R.id.ll_to_history_list:
            Intent historyIntent = new Intent(getActivity(), PracticeHistoryActivity.class);
            historyIntent.putExtra("setting_item", "练习历史");
            startActivity(historyIntent);
            break;
        default:
            break;
        }

    }
    

}

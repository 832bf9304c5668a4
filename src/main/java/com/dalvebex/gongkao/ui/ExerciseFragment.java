/*
 * Builds one pager page from the application-wide question list, picking the page type from the
 * arguments that newInstance stores. onCreateView reads the list entry at the given position and
 * turns it into a view: 0 is a solution review page, 1 an answerable question, 2 a module header
 * and 3 the answer-sheet grid. Page callbacks are passed on to whichever known host activity is
 * present, using instanceof checks, and pages in other hosts simply do nothing. The IThemePlugin
 * methods forward title, background mode and text size to the root view when it implements that
 * interface.
 */
package com.dalvebex.gongkao.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.gongkao.frame.BaseFragment;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.ExamModule;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.ui.uiapi.IThemePlugin;
import com.dalvebex.gongkao.ui.view.DragParentView;
import com.dalvebex.gongkao.ui.view.ExamAnswerGridView;
import com.dalvebex.gongkao.ui.view.ModuleItemView;
import com.dalvebex.gongkao.ui.view.SolutionDragParentView;
import com.dalvebex.gongkao.ui.view.SolutionPageView;
import com.dalvebex.gongkao.ui.view.TestPageView;

import java.util.List;

/**
 * Description : 各种View的装载控件
 */
public class ExerciseFragment extends BaseFragment implements IThemePlugin {

    /**
     * Arguments go into the Bundle so they survive when the system recreates the fragment.
     */
    public static ExerciseFragment newInstance(int position, String sectionTitle, int viewType, boolean isWrongList) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("viewType", viewType);
        args.putBoolean("isWrongList", isWrongList);// 是否是错误问题批改。
        args.putInt("viewType", viewType);
        args.putString("examName", sectionTitle);
        ExerciseFragment fragment = new ExerciseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<?> questions = HtApplication.getApplication().getQuestionItems();
        View view = null;
        // With no question list or no arguments the fragment returns no view and shows nothing.
        if (questions == null || getArguments() == null) return view;
        String examName = getArguments().getString("examName");
        // Indexes the shared list directly, so the adapter's positions must match that list's
        // indices.
        int position = getArguments().getInt("position");
        int viewType = getArguments().getInt("viewType");
        HtLog.i("onCreateView,position=" + position);
        // The page number comes from the question's own posIndex and the total from the
        // application's test count. An entry that is not a TestQuestion still gets the title but
        // no content.
        if (viewType == 0) {// 模拟试题批改界面
            SolutionDragParentView dragParentView = new SolutionDragParentView(getActivity());
            Object obj = questions.get(position);
            if (obj instanceof TestQuestion) {
                TestQuestion q = (TestQuestion) obj;
                dragParentView.fillData(q);
                dragParentView.setIndexAndCount(q.getPosIndex(), HtApplication.getApplication().getTestCount());
            }
            dragParentView.setTitle(examName);
            dragParentView.setNoteAddBtnClickedListener(new SolutionPageView.NoteAddBtnClickedListener() {
                @Override
                public void onNoteBtnClicked() {
                    // The note button is only served by these two host activities.
                    if (getActivity() instanceof TestSolutionActivity) {
                        ((TestSolutionActivity) getActivity()).showAddNoteView();
                    }
                    if (getActivity() instanceof WrongQuestionActivity) {
                        ((WrongQuestionActivity) getActivity()).showAddNoteView();
                    }
                }
            });
            view = dragParentView;
        } else if (viewType == 1) {// 模拟试题
            final DragParentView dragParentView = new DragParentView(getActivity());
            // Starts as the full list size and may include module header entries.
            int count = questions.size();
            Object obj = questions.get(position);
            if (obj instanceof TestQuestion) {
                TestQuestion q = (TestQuestion) obj;
                dragParentView.fillData(q);
                // When the list begins with a module header, headers are mixed in with the
                // questions and are removed from the total. For example, 23 entries with 3 modules
                // give a count of 20.
                if (questions.get(0) instanceof ExamModule) {
                    List<ExamModule> modules = HtApplication.getApplication().getExamModules();
                    if (modules != null) {
                        count -= modules.size();
                    }
                    dragParentView.setIndexAndCount(q.getPosIndex(), count);
                } else {
                    dragParentView.setIndexAndCount(q.getPosIndex(), count);
                }
            }
            dragParentView.setTitle(examName);
            view = dragParentView;
            dragParentView.setAnswerSelectListener(new TestPageView.OnAnswerSelectListener() {
                @Override
                public void onAnswerSelect(TestQuestion question) {
                    // Only TestExerciseActivity receives chosen answers; in any other host the
                    // selection goes nowhere.
                    if (getActivity() instanceof TestExerciseActivity) {
                        ((TestExerciseActivity) getActivity()).onAnswerSelect(question);
                    }
                }
            });
        } else if (viewType == 2) {// 模块
            // A module header page shows only its title.
            ModuleItemView moduleItemView = new ModuleItemView(getActivity());
            moduleItemView.setTitle(examName);// 更新标题
            view = moduleItemView;
        } else if (viewType == 3) {// 统计
            ExamAnswerGridView answerView = new ExamAnswerGridView(getActivity());
            // The grid receives the whole list, headers included.
            answerView.fillData(questions, 0);
            answerView.setTitle(examName);
            answerView.setItemClickListener(new ExamAnswerGridView.OnItemClickListener() {
                @Override
                public void onItemClicked(int index) {
                    // A tapped cell moves the host's pager to that index.
                    if (getActivity() instanceof TestExerciseActivity) {
                        ((TestExerciseActivity) getActivity()).setPagerItem(index);
                    }
                    if (getActivity() instanceof ExamExerciseActivity) {
                        ((ExamExerciseActivity) getActivity()).setPagerItem(index);
                    }
                }
            });
            answerView.setResultListener(new ExamAnswerGridView.OnSubmitResultListener() {
                @Override
                public void onSubmitResult() {
                    // Submitting from the grid calls the host's submitAnswer with true.
                    if (getActivity() instanceof TestExerciseActivity) {
                        ((TestExerciseActivity) getActivity()).submitAnswer(true);
                    }
                    if (getActivity() instanceof ExamExerciseActivity) {
                        ((ExamExerciseActivity) getActivity()).submitAnswer(true);
                    }

                }
            });
            view = answerView;
        }
        // Any other viewType leaves view null.
        return view;
    }

    @Override
    public void setTitle(String strTitle) {
        // Does nothing before the view is created or after it is destroyed.
        if (getView() == null) return;
        if (getView() instanceof IThemePlugin) {
            ((IThemePlugin) getView()).setTitle(strTitle);
        }
    }

    @Override
    public void setBgMode(int type) {
        if (getView() == null) return;
        if (getView() instanceof IThemePlugin) {
            ((IThemePlugin) getView()).setBgMode(type);
        }

    }

    @Override
    public void changeTextSize(float textSize) {
        if (getView() == null) return;
        if (getView() instanceof IThemePlugin) {
            ((IThemePlugin) getView()).changeTextSize(textSize);
        }
    }
}

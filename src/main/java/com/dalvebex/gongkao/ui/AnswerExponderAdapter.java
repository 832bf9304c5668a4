/*
 * Shows answer statistics as a three-level tree of AnswerInfo nodes in an ExpandableListView. The
 * outer adapter draws one row per top-level node and gives each group exactly one child. That
 * child is a new SubExpandableListView whose MySubAdapter shows the node's sub answers as groups
 * and their own sub answers as children. Every row prints the node's kpName and a line built from
 * the unit pattern. A vertical line view takes its height from the expanded state and the row's
 * position, using dimensions read once in the constructor.
 */
package com.dalvebex.gongkao.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.model.AnswerInfo;
import com.dalvebex.gongkao.model.KnowledgeErrorTree;
import com.dalvebex.gongkao.ui.view.SubExpandableListView;

import java.util.List;

public class AnswerExponderAdapter extends BaseExpandableListAdapter {
    private Context context;

    /**
     * Top-level nodes; when this is null, the adapter reports no groups.
     */
    private List<AnswerInfo> mainData;

    private int expondHeight;
    private int foldingHeight;
    private int marginItem;

    /**
     * Takes total, right and accuracy as ints, so 20, 15 and 75 print as "20道,答对15道，正确率75%"; the
     * %% prints a literal percent sign.
     */
    private String unit = "%d道,答对%d道，正确率%d%%";

    public AnswerExponderAdapter(Context context,
                                 List<AnswerInfo> mainData) {
        this.context = context;
        this.mainData = mainData;

        // Pixel sizes for the line view: expondHeight for open or inner rows, and foldingHeight
        // for the closing row of the nested list.
        expondHeight = (int) context.getResources().getDimension(R.dimen.expond_height);
        foldingHeight = (int) context.getResources().getDimension(R.dimen.thirty_six_dip);
        marginItem = (int) context.getResources().getDimension(R.dimen.one_dip);
    }


    /**
     * Replaces the tree and redraws. The list is kept as a reference, not copied, so later edits
     * to it need another notifyDataSetChanged.
     */
    public void setMainData(List<AnswerInfo> mainData) {
        this.mainData = mainData;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns one item of the sub answers, even though getChildView renders the whole list as
        // a single child.
        return mainData.get(groupPosition).getSubAnswers().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A new nested list is built on each call and convertView is not reused, so each call
        // starts with every nested group collapsed.
        AnswerInfo key = mainData.get(groupPosition);
        SubExpandableListView view = new SubExpandableListView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        MySubAdapter subAdapter = new MySubAdapter(context, key.getSubAnswers());
        // Indicators and dividers are turned off so the nested rows draw their own icons and
        // lines.
        view.setGroupIndicator(null);
        view.setChildDivider(null);
        view.setDivider(null);
        view.setDividerHeight(0);

        view.setAdapter(subAdapter);
        return view;
    }

    // Each group has a single child: a nested list holding all of its sub answers.
    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose getSubAnswers() is null has no child, so there is nothing to expand.
        return mainData == null ? 0 : (mainData.get(groupPosition).getSubAnswers() == null ? 0
                : 1);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mainData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mainData == null ? 0 : mainData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Rows are recycled, so the text, icon and line height below are set again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.answer_info_super_item, null);
        }
        TextView tv = (TextView)convertView.findViewById(R.id.tv_item_name);

        AnswerInfo tree = mainData.get(groupPosition);
        tv.setText(tree.kpName);

        TextView countView = (TextView)convertView.findViewById(R.id.tv_count);
        String text = String.format(unit,tree.totalQuestionCnt,tree.rightQuestionCnt,tree.accuracy);
        countView.setText(text);

        View lineView = convertView.findViewById(R.id.iv_line);
        ImageView indicator = (ImageView) convertView.findViewById(R.id.iv_have_sub);

        // Expanded rows get a fold icon and a line of expondHeight; collapsed rows get an expand
        // icon and a 1 px line.
        if (isExpanded) {
            indicator.setImageResource(R.drawable.ic_fold_1);
            lineView.getLayoutParams().height = expondHeight;
        } else {
            indicator.setImageResource(R.drawable.ic_expond_1);
            lineView.getLayoutParams().height = 1;
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    private void makeQuestionList(KnowledgeErrorTree errorTree,boolean isPractice) {
        Intent intent = null;
        if(isPractice) {
            intent = new Intent(context, TestExerciseActivity.class);
        } else {
            intent = new Intent(context, TestSolutionActivity.class);
        }
        intent.putStringArrayListExtra("qIds", errorTree.getqIds());
        intent.putExtra("examName", "error");
        context.startActivity(intent);
    }

    /**
     * Adapter for the nested list of one top-level node: its groups are that node's sub answers,
     * and its children are their sub answers. As an inner class it shares unit and the height
     * fields with the outer adapter, while context and mainData here shadow the outer ones.
     */
    class MySubAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<AnswerInfo> mainData;

        public MySubAdapter(Context context, List<AnswerInfo> mainData) {
            this.context = context;
            this.mainData = mainData;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mainData.get(groupPosition).getSubAnswers().get(
                    childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            AnswerInfo key = mainData.get(groupPosition);
            // Two levels down: the child is a sub answer of the group's node.
            AnswerInfo tree = key.getSubAnswers().get(childPosition);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.answer_info_sub_item, null);
            }

            TextView tv = (TextView)convertView.findViewById(R.id.tv_item_name);
            tv.setText(tree.kpName);
            TextView countView = (TextView) convertView.findViewById(R.id.tv_count);
            String text = String.format(unit,tree.totalQuestionCnt,tree.rightQuestionCnt,tree.accuracy);
            countView.setText(text);

            View lineView = convertView.findViewById(R.id.iv_line);
            ImageView view = (ImageView) convertView
                    .findViewById(R.id.iv_line_horizontal);

            // The last child of the last group ends the whole nested list and gets foldingHeight,
            // and every other child gets expondHeight. With 2 groups of 3 children, only child 2
            // of group 1 is shortened.
            if(childPosition == (getChildrenCount(groupPosition)-1) && groupPosition == (getGroupCount() - 1)){
                lineView.getLayoutParams().height = foldingHeight;
            }else if(childPosition == 0){
                lineView.getLayoutParams().height = expondHeight;
            }else {
                lineView.getLayoutParams().height = expondHeight;
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Unlike in the outer adapter, each sub answer's own sub answers are real children,
            // one row each.
            return mainData == null ? 0
                    : (mainData.get(groupPosition).getSubAnswers() == null ? 0
                    : mainData.get(groupPosition).getSubAnswers().size());
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mainData.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return mainData == null ? 0 : mainData.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Recycled rows reuse answer_second_sub_item, so the text and icon are reset on every
            // call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.answer_second_sub_item, null);
            }

            TextView tv = (TextView)convertView.findViewById(R.id.tv_item_name);
            AnswerInfo tree = mainData.get(groupPosition);
            tv.setText(tree.kpName);
            TextView countView = (TextView) convertView.findViewById(R.id.tv_count);
            String text = String.format(unit,tree.totalQuestionCnt,tree.rightQuestionCnt,tree.accuracy);
            countView.setText(text);



            View lineView = convertView.findViewById(R.id.iv_line);
            ImageView indicator = (ImageView) convertView
                    .findViewById(R.id.iv_have_sub);
            ImageView view = (ImageView) convertView
                    .findViewById(R.id.iv_line_horizontal);




            // An expanded group gets a fold icon and expondHeight. A collapsed group gets
            // foldingHeight if it is the last, expondHeight if it is the first, and otherwise
            // keeps its current height. With one group, position 0 is also the last, so the first
            // test wins and it gets foldingHeight.
            if (isExpanded) {
                indicator.setImageResource(R.drawable.ic_fold_2);


                lineView.getLayoutParams().height = expondHeight;
            } else {
                indicator.setImageResource(R.drawable.ic_expond_2);

                if (groupPosition == (getGroupCount() - 1)) {
                    lineView.getLayoutParams().height = foldingHeight;
                } else if (groupPosition == 0) {
                    lineView.getLayoutParams().height = expondHeight;
                }
            }


            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
}

/*
 * Backs the home screen's three-level knowledge list. Each top-level group row shows a title, a
 * progress bar and a finished/total count. Its single child is a freshly built
 * SubExpandableListView driven by MySubAdapter over that group's sub-lessons, whose own children
 * form the third level. Row arrows at all three levels call the one OnListItemClickListener held
 * by the outer adapter, which MainFragment uses to start practice. setMainData swaps the list and
 * refreshes the view; a null list shows no groups.
 */
package com.dalvebex.gongkao.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.model.KnowledgeTree;
import com.dalvebex.gongkao.ui.view.SubExpandableListView;

import java.util.List;

public class MainKnowledgeAdapter extends BaseExpandableListAdapter {
    /**
     * Shared by the outer and inner adapters because MySubAdapter is an inner class; while it is
     * null, arrow taps do nothing.
     */
    private OnListItemClickListener onListItemClickListener;

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    private Context context;
    private List<KnowledgeTree> mainData;
    /**
     * Pixel sizes read once from dimension resources and used to set the connector line height on
     * each row; marginItem is the height of the spacer below each nested list.
     */
    private int expondHeight;
    private int foldingHeight;
    private int marginItem;

    /**
     * context must not be null because the dimensions are read from it at once; mainData may be
     * null and can be supplied later through setMainData.
     */
    public MainKnowledgeAdapter(Context context, List<KnowledgeTree> mainData) {
        this.context = context;
        this.mainData = mainData;
        this.expondHeight = (int) context.getResources().getDimension(R.dimen.expond_height);
        this.foldingHeight = (int) context.getResources().getDimension(R.dimen.folding_height);
        this.marginItem = (int) context.getResources().getDimension(R.dimen.ten_dip);
    }

    public void setMainData(List<KnowledgeTree> mainData) {
        this.mainData = mainData;
        // Notifying makes the list re-query its counts and rebind its rows for the new data.
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns a sub-lesson, although the list shows the group's whole sub-tree as its single
        // child view.
        return mainData.get(groupPosition).getSubLessons().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, yet hasStableIds still reports true.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        KnowledgeTree key = mainData.get(groupPosition);

        // convertView is never reused here: a new nested list and a new adapter are built on each
        // call.
        SubExpandableListView view = new SubExpandableListView(context);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        // The nested adapter treats this group's sub-lessons as its groups and their sub-lessons
        // as its children.
        MySubAdapter subAdapter = new MySubAdapter(context, key.getSubLessons());
        view.setGroupIndicator(null);
        view.setChildDivider(null);
        view.setDivider(null);
        view.setDividerHeight(0);
        view.setAdapter(subAdapter);

        // A footer strip of marginItem height in the divider colour separates this group's nested
        // block from the next group.
        View footView = new View(context);
        footView.setBackgroundColor(context.getResources().getColor(R.color.main_list_divide));
        footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, marginItem));
        view.addFooterView(footView);

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Reports one child when sub-lessons exist, and that child is the nested list holding all
        // of them. Example: a group with 4 sub-lessons reports 1, while a null sub-lesson list
        // reports 0 and the group cannot expand.
        return mainData == null ? 0 : (mainData.get(groupPosition).getSubLessons() == null ? 0 : 1);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_super_item, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_item_name);
        final KnowledgeTree tree = mainData.get(groupPosition);
        tv.setText(tree.getTitleName());

        ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.pb_finishProgress);
        pb.setMax(tree.getTotalCount());
        // The bar shows the finished count against the total, and the same pair is printed as
        // text, e.g. 3/10.
        pb.setProgress(tree.getFinishCount());

        // 完成进度
        TextView countView = (TextView) convertView.findViewById(R.id.tv_count);
        countView.setText(tree.getFinishCount() + "/" + tree.getTotalCount());

        View lineView = convertView.findViewById(R.id.iv_line);
        ImageView view = (ImageView) convertView.findViewById(R.id.iv_have_sub);
        ImageView horizontalLine = (ImageView) convertView.findViewById(R.id.iv_line_horizontal);
        // Expanded rows get the fold icon, a tall connector line into the nested list and no
        // horizontal stub; collapsed rows get the expand icon, a 1-pixel line and the horizontal
        // stub.
        if (isExpanded) {
            view.setImageResource(R.drawable.ic_fold_1);
            horizontalLine.setVisibility(View.GONE);
            lineView.getLayoutParams().height = expondHeight;
        } else {
            view.setImageResource(R.drawable.ic_expond_1);
            lineView.getLayoutParams().height = 1;
            horizontalLine.setVisibility(View.VISIBLE);

        }

        View arrowView = convertView.findViewById(R.id.iv_arrow);
        // The listener is set again on each bind, so a recycled row reports the tree it now shows.
        arrowView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onListItemClickListener != null) {
                    onListItemClickListener.onListItemClicked(tree);
                }
            }
        });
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

    /**
     * Handles the second and third levels: its groups are one top-level group's sub-lessons and
     * its children are theirs, and it uses the outer adapter's heights and click listener.
     */
    class MySubAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<KnowledgeTree> mainData;

        public MySubAdapter(Context context, List<KnowledgeTree> mainData) {
            this.context = context;
            this.mainData = mainData;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mainData.get(groupPosition).getSubLessons().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            KnowledgeTree key = mainData.get(groupPosition);
            final KnowledgeTree tree = key.getSubLessons().get(childPosition);
            String info = tree.getTitleName();

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.main_sub_item, null);

            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_item_name);
            tv.setText(info);

            ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.pb_finishProgress);
            pb.setMax(tree.getTotalCount());
            pb.setProgress(tree.getFinishCount());

            // 完成进度
            TextView countView = (TextView) convertView.findViewById(R.id.tv_count);
            countView.setText(tree.getFinishCount() + "/" + tree.getTotalCount());

            View lineView = convertView.findViewById(R.id.iv_line);
            ImageView horizontalLine = (ImageView) convertView.findViewById(R.id.iv_line_horizontal);
            // The last child of the last group gets the shorter foldingHeight, and every other
            // child gets expondHeight.
            if (childPosition == getChildrenCount(groupPosition) - 1
                    && groupPosition == getGroupCount() - 1) {
                lineView.getLayoutParams().height = foldingHeight;
            } else {
                if (childPosition == 0) {
                    lineView.getLayoutParams().height = expondHeight;
                } else {
                    lineView.getLayoutParams().height = expondHeight;
                }
            }

            View arrowView = convertView.findViewById(R.id.iv_arrow);
            arrowView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onListItemClickListener != null) {
                        onListItemClickListener.onListItemClicked(tree);
                    }
                }
            });

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Unlike the outer adapter, this counts each sub-lesson, so each one becomes its own
            // child row.
            return mainData == null ? 0 : (mainData.get(groupPosition).getSubLessons() == null ? 0 : mainData.get(
                    groupPosition).getSubLessons().size());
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.main_second_sub_item, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_item_name);
            final KnowledgeTree tree = mainData.get(groupPosition);
            tv.setText(tree.getTitleName());

            ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.pb_finishProgress);
            pb.setMax(tree.getTotalCount());
            pb.setProgress(tree.getFinishCount());

            // 完成进度
            TextView countView = (TextView) convertView.findViewById(R.id.tv_count);
            countView.setText(tree.getFinishCount() + "/" + tree.getTotalCount());

            View lineView = convertView.findViewById(R.id.iv_line);
            ImageView view = (ImageView) convertView.findViewById(R.id.iv_have_sub);
            ImageView horizontalLine = (ImageView) convertView.findViewById(R.id.iv_line_horizontal);
            // Expanded groups use the second-level fold icon and the tall line; a collapsed last
            // group gets foldingHeight and a collapsed first group gets expondHeight.
            if (isExpanded) {
                view.setImageResource(R.drawable.ic_fold_2);
                lineView.getLayoutParams().height = expondHeight;
            } else {
                view.setImageResource(R.drawable.ic_expond_2);
                if (groupPosition == getGroupCount() - 1) {
                    lineView.getLayoutParams().height = foldingHeight;
                } else {
                    if (0 == groupPosition) {
                        lineView.getLayoutParams().height = expondHeight;
                    }
                }

            }

            View arrowView = convertView.findViewById(R.id.iv_arrow);
            arrowView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onListItemClickListener != null) {
                        onListItemClickListener.onListItemClicked(tree);
                    }
                }
            });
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
    /**
     * Implemented by MainFragment to start a practice set for the tapped knowledge point.
     */
    public interface OnListItemClickListener {

        public void onListItemClicked(KnowledgeTree tree);
    }
}

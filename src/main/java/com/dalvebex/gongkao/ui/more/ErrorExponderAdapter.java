/*
 * Adapts a knowledge tree of wrong questions to a three-level expandable list. The outer groups
 * are the top-level nodes. Each has at most one child, a SubExpandableListView run by
 * MySubAdapter, whose groups are that node's sub-lessons and whose children are their sub-lessons
 * in turn. Every row shows a title and a question count, plus a button that passes its node to
 * makeQuestionList. The from mode picks which button shows and what that call does: error-practice
 * mode fetches a generated exercise for TestExerciseActivity, and the other modes open
 * WrongQuestionActivity with the node's question ids.
 */
package com.dalvebex.gongkao.ui.more;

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
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.KnowledgeErrorTree;
import com.dalvebex.gongkao.model.TestTopicList;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.ui.TestExerciseActivity;
import com.dalvebex.gongkao.ui.WrongQuestionActivity;
import com.dalvebex.gongkao.ui.view.SubExpandableListView;
import com.dalvebex.gongkao.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ErrorExponderAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<KnowledgeErrorTree> mainData;
    /**
     * Vertical line height in pixels for expanded rows and rows with more rows below, read once
     * from R.dimen.expond_height.
     */
    private int expondHeight;
    /**
     * Shorter line height for the final row, from R.dimen.thirty_six_dip.
     */
    private int foldingHeight;
    /**
     * Entry mode, one of the from_ constants below; only from_error_practice is tested, and every
     * other value takes the WrongQuestionActivity path.
     */
    private int from;
    public static final int from_error_book = 0;// 从错题库进入
    public static final int from_error_practice = 1;// 从错题练习进入
    public static final int from_note = 2;// 从笔记进入
    public static final int from_fav = 3;// 从收藏进入
    public static final int from_search = 4;// 搜索
    public static final int from_seach_more = 5;// 搜索

    /**
     * unit is appended to each row's question count, so 12 questions show as "12道".
     */
    private String read = "查看", unit = "道";
    /**
     * Height of the divider footer under each nested list, from R.dimen.one_dip.
     */
    private int marginItem;

    public ErrorExponderAdapter(Context context, List<KnowledgeErrorTree> mainData, int from) {
        this.context = context;
        this.mainData = mainData;
        // getDimension returns pixels as a float; the int cast drops the fraction.
        expondHeight = (int) context.getResources().getDimension(R.dimen.expond_height);
        foldingHeight = (int) context.getResources().getDimension(R.dimen.thirty_six_dip);
        marginItem = (int) context.getResources().getDimension(R.dimen.one_dip);
        this.from = from;
    }

    /**
     * Notifying after the swap makes the list rebind every group and rebuild the nested children.
     */
    public void setMainData(List<KnowledgeErrorTree> mainData) {
        this.mainData = mainData;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Groups only have child position 0, so this returns the group's first sub-lesson; the
        // nested list itself works from the full sub-lesson list.
        return mainData.get(groupPosition).getSubLessons().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final KnowledgeErrorTree key = mainData.get(groupPosition);
        SubExpandableListView view = new SubExpandableListView(context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        MySubAdapter subAdapter = new MySubAdapter(context, key.getSubLessons());
        // The built-in indicator and dividers are cleared so only the row layouts' own icons and
        // lines draw, and the footer adds a one-dip gap after the block.
        view.setGroupIndicator(null);
        view.setChildDivider(null);
        view.setDivider(null);
        view.setDividerHeight(0);
        view.setAdapter(subAdapter);
        // 底部分隔线
        View footView = new View(context);
        footView.setBackgroundColor(context.getResources().getColor(R.color.main_list_divide));
        footView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, marginItem));
        view.addFooterView(footView);

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child holds the whole nested list: a group whose sub-lesson list exists, even if
        // empty, reports 1, and a null list reports 0, so that group cannot expand.
        return mainData == null ? 0 : mainData.get(groupPosition).getSubLessons() == null ? 0 : 1;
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
        // Group ids are the nodes' own ids, consistent with hasStableIds returning true; child ids
        // are only positions.
        return mainData.get(groupPosition).getId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.error_super_item, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_item_name);
        final KnowledgeErrorTree tree = mainData.get(groupPosition);
        tv.setText(tree.getTitleName());
        TextView countView = (TextView) convertView.findViewById(R.id.tv_count);
        countView.setText(tree.getQuestionNum() + unit);
        View lineView = convertView.findViewById(R.id.iv_line);
        ImageView view = (ImageView) convertView.findViewById(R.id.iv_have_sub);
        ImageView divide = (ImageView) convertView.findViewById(R.id.iv_line_horizontal);
        // Expanded shows the fold icon, hides the horizontal divider and sets the vertical line to
        // expondHeight; collapsed shrinks the line to 1 pixel and shows the divider.
        if (isExpanded) {// 展开
            view.setImageResource(R.drawable.ic_fold_1);
            divide.setVisibility(View.GONE);
            lineView.getLayoutParams().height = expondHeight;

        } else {
            view.setImageResource(R.drawable.ic_expond_1);
            lineView.getLayoutParams().height = 1;
            divide.setVisibility(View.VISIBLE);
        }

        TextView editView = (TextView) convertView.findViewById(R.id.tv_arrow);
        ImageView readView = (ImageView) convertView.findViewById(R.id.iv_arrow);

        // Practice mode shows the image arrow and other modes show the text button; both call
        // makeQuestionList, so only the visible one can be tapped.
        if (from_error_practice == from) {
            readView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);

        } else {
            readView.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);

        }

        // Listeners are set on every bind, replacing those left from whatever node this reused
        // view showed before.
        editView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                makeQuestionList(tree);

            }
        });
        readView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                makeQuestionList(tree);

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
     * Adapter for one top-level node's nested list: its groups are that node's sub-lessons and its
     * children are their sub-lessons. It reads the outer from and unit fields and calls the outer
     * makeQuestionList.
     */
    class MySubAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<KnowledgeErrorTree> mainData;

        public MySubAdapter(Context context, List<KnowledgeErrorTree> mainData) {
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
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            KnowledgeErrorTree key = mainData.get(groupPosition);
            // The child node itself, not its parent, is captured for the click handlers.
            final KnowledgeErrorTree tree = key.getSubLessons().get(childPosition);
            String info = tree.getTitleName();
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.error_sub_item, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_item_name);
            tv.setText(info);
            TextView countView = (TextView) convertView.findViewById(R.id.tv_count);
            countView.setText(tree.getQuestionNum() + unit);

            View lineView = convertView.findViewById(R.id.iv_line);
            ImageView divide = (ImageView) convertView.findViewById(R.id.iv_line_horizontal);
            // Only the last child of the last group gets the short line. For example, with 2
            // groups where group 1 has 3 children, child 2 of group 1 gets foldingHeight and every
            // other child gets expondHeight, since the other two branches set the same value.
            if ((childPosition == getChildrenCount(groupPosition) - 1 && groupPosition == getGroupCount() - 1)) {
                lineView.getLayoutParams().height = foldingHeight;

            } else if (childPosition == 0) {
                lineView.getLayoutParams().height = expondHeight;
            } else {
                lineView.getLayoutParams().height = expondHeight;
            }
            TextView editView = (TextView) convertView.findViewById(R.id.tv_arrow);
            ImageView readView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            if (from_error_practice == from) {
                readView.setVisibility(View.VISIBLE);
                editView.setVisibility(View.GONE);
            } else {
                readView.setVisibility(View.GONE);
                editView.setVisibility(View.VISIBLE);
            }
            editView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    makeQuestionList(tree);

                }
            });
            readView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    makeQuestionList(tree);

                }
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null sub-lesson list means no children, so that group shows without expanding.
            return mainData == null ? 0 : mainData.get(groupPosition).getSubLessons() == null ? 0 : mainData.get(groupPosition).getSubLessons().size();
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
            // Ids here are positions, though hasStableIds still reports them as stable.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.error_second_sub_item, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_item_name);
            final KnowledgeErrorTree tree = mainData.get(groupPosition);
            tv.setText(tree.getTitleName());
            TextView countView = (TextView) convertView.findViewById(R.id.tv_count);
            countView.setText(tree.getQuestionNum() + unit);
            View lineView = convertView.findViewById(R.id.iv_line);
            ImageView view = (ImageView) convertView.findViewById(R.id.iv_have_sub);
            ImageView divide = (ImageView) convertView.findViewById(R.id.iv_line_horizontal);
            // Expanded rows always take expondHeight. Collapsed, the last group takes
            // foldingHeight and group 0 takes expondHeight, with the last-group test first: a
            // single group gets foldingHeight. Any other collapsed row keeps the height its view
            // last had.
            if (isExpanded) {// 展开
                view.setImageResource(R.drawable.ic_fold_2);

                lineView.getLayoutParams().height = expondHeight;

            } else {
                view.setImageResource(R.drawable.ic_expond_2);
                if (groupPosition == getGroupCount() - 1) {
                    lineView.getLayoutParams().height = foldingHeight;

                } else if (groupPosition == 0) {
                    lineView.getLayoutParams().height = expondHeight;
                }

            }

            TextView editView = (TextView) convertView.findViewById(R.id.tv_arrow);
            ImageView readView = (ImageView) convertView.findViewById(R.id.iv_arrow);

            if (from_error_practice == from) {
                readView.setVisibility(View.VISIBLE);
                editView.setVisibility(View.GONE);

            } else {
                readView.setVisibility(View.GONE);
                editView.setVisibility(View.VISIBLE);

            }
            editView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    makeQuestionList(tree);

                }
            });
            readView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    makeQuestionList(tree);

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
     * Opens the questions for one node. Practice mode asks the server to generate an exercise for
     * the node and opens it in TestExerciseActivity; every other mode opens WrongQuestionActivity
     * directly with the node's stored ids.
     */
    private void makeQuestionList(final KnowledgeErrorTree errorTree) {
        if (from_error_practice == from) {// 错题练习
            User user = HtAppManager.getManager().getUser();
            long uid = 1;// 临时
            long subjectId = 1;// 临时写死科目id
            int locationId = 1;// 临时写死地区id
            // Without a user, all three ids stay 1; with one, uid and area id come from the user,
            // while a subject id of 0 keeps subjectId at 1.
            if (null != user) {
                uid = user.getUid();
                locationId = user.getAreaId();
                if (user.getSubjectId() != 0) {
                    subjectId = user.getSubjectId();
                }
            }
            int count;
            // Caps the request at 15 questions: 20 stored ids ask for 15, while 7 ask for 7.
            if (errorTree.getqIds().size() > 15) {
                count = 15;
            } else {
                count = errorTree.getqIds().size();
            }
            HtAppManager.getManager().getRequestClient().testExercisesDetails(5, uid, count /* 生成题目的数量 */,
                    errorTree.getId() /* 知识树ID */, locationId /* 地区id */, subjectId /* 科目id */, new IRequestClient.RequestListener() {

                        @Override
                        public void onRequestSucceed(Object obj) {

                            // A null result only reports 列表为空 through CommonUtils.VisibleLog and
                            // logs it; nothing is opened.
                            if (null == obj) {
                                // 提示题库为空
                                CommonUtils.VisibleLog(context, "列表为空");
                                HtLog.i("返回为空");
                            } else {
                                TestTopicList list = (TestTopicList) obj;
                                HtLog.i("result = " + list.examId + list.examName);
                                // The ids passed on come from the server's generated list, not
                                // from the node, and count is that list's size rather than the
                                // count requested.
                                ArrayList<String> qIds = CommonUtils.combineIds(list);
                                Intent intent = new Intent(context, TestExerciseActivity.class);
                                intent.putExtra("qIds", qIds);
                                intent.putExtra("count", qIds.size());
                                // The exercise takes the node's title as its name, while examId
                                // comes from the server result.
                                intent.putExtra("examName", errorTree.getTitleName());
                                intent.putExtra("examId", list.examId);
                                context.startActivity(intent);
                            }

                        }

                        @Override
                        public void onRequestFailed(int errorNo, String strMsg) {

                        }
                    });
        } else {
            Intent intent = new Intent(context, WrongQuestionActivity.class);
            intent.putExtra("from", from);
            intent.putExtra("examName", errorTree.getTitleName());
            // The node's own ids and the from value are passed on, so each non-practice mode opens
            // the same screen and tells it where it came from.
            intent.putStringArrayListExtra("qIds", errorTree.getqIds());
            context.startActivity(intent);
        }

    }
}

/*
 * Feeds a grid of numbered answer-sheet cells, one per TestQuestion, colouring each by the
 * question's state. With type 1 a cell is green when userAnswer equals questionAnswer and red
 * otherwise. With any other type it is gray when unanswered and green when answered. setQuestions
 * swaps the list and triggers a redraw.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.model.TestQuestion;

import java.util.List;

public class AnswerGridAdapter extends BaseAdapter {
    private Context context;
    private List<TestQuestion> questions;
    /**
     * Display mode chosen at construction: 1 compares against the correct answer, and every other
     * value, 0 by default, only shows whether an answer exists.
     */
    private int type;

    public AnswerGridAdapter(Context context, List<TestQuestion> questions) {
        this(context, questions, 0);
    }

    public AnswerGridAdapter(Context context, List<TestQuestion> questions, int type) {
        this.context = context;
        this.questions = questions;
        this.type = type;
    }

    public void setQuestions(List<TestQuestion> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the TestQuestion, so callers needing the
        // question must index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_answer_item, null);
        }
        TextView itemView = (TextView) convertView.findViewById(R.id.tv_answer_icon);
        TestQuestion question = questions.get(position);
        // The label is the question's posIndex plus one, e.g. posIndex 0 shows "1", independent of
        // the cell's grid position.
        itemView.setText(String.valueOf(question.getPosIndex() + 1));
        if (type == 1) {
            // Exact, case-sensitive string comparison; any mismatch, including a blank user answer
            // against a non-blank correct one, falls to red.
            if (question.questionAnswer.equals(question.userAnswer)) {
                itemView.setBackgroundResource(R.drawable.ic_green_rect);
                itemView.setTextColor(context.getResources().getColor(R.color.main_theme));
            } else {
                itemView.setBackgroundResource(R.drawable.ic_red_rect);
                itemView.setTextColor(context.getResources().getColor(R.color.answer_collect_color));
            }
        } else {
            // Both null and empty answers count as unanswered.
            if (TextUtils.isEmpty(question.userAnswer)) {
                itemView.setBackgroundResource(R.drawable.ic_gray_rect);
                itemView.setTextColor(context.getResources().getColor(R.color.default_line_color));
            } else {
                itemView.setBackgroundResource(R.drawable.ic_green_rect);
                itemView.setTextColor(context.getResources().getColor(R.color.main_theme));
            }
        }
        return convertView;
    }
}

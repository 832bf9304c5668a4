/*
 * Builds an answer-card panel with a title, a submit button and one or more five-column grids of
 * questions, colored and sized from the global theme values in HtConstant. fillData accepts one of
 * two kinds of list. A flat list of questions gives one grid. A list in which ExamModule entries
 * act as headers for the questions that follow them gives one label and one grid per module. Grid
 * taps become a position that is passed to the registered OnItemClickListener, and the submit
 * button calls OnSubmitResultListener. Both listeners are read when the event fires, so they may
 * be set after fillData.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtConstant;
import com.dalvebex.gongkao.model.ExamModelList;
import com.dalvebex.gongkao.model.ExamModule;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.ui.uiapi.IThemePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡，有模块
 */
public class ExamAnswerGridView extends RelativeLayout implements IThemePlugin{

    private Context context;
    /**
     * Root background recolored by setBgMode; gridParentView receives every label and grid that
     * fillData builds.
     */
    private View ll_root;
    private LinearLayout gridParentView;
    private TextView titleView;
    private TextView submitBtn;
    private OnItemClickListener itemClickListener;
    private OnSubmitResultListener resultListener;

    public void setResultListener(OnSubmitResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ExamAnswerGridView(Context context) {
        this(context,null);
    }

    public ExamAnswerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        // Inflating with this as root attaches the layout's views to this RelativeLayout, so the
        // findViewById calls below find them.
        View view = LayoutInflater.from(context).inflate(R.layout.exam_answers_view,this);

        gridParentView = (LinearLayout) view.findViewById(R.id.ll_answer_parent);
        ll_root = view.findViewById(R.id.ll_root);
        submitBtn = (TextView) view.findViewById(R.id.tv_submit_result);
        titleView = (TextView) view.findViewById(R.id.tv_smart_test);
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != resultListener)
                    resultListener.onSubmitResult();
            }
        });

        // Applies the current global mode and font size at construction; later changes arrive
        // through the IThemePlugin methods.
        setBgMode(HtConstant.currentMode);
        changeTextSize(HtConstant.currentFontSize);
    }

    /**
     * 填充数据
     * @param datas
     * @param type
     */
    public void fillData(List<?> datas, int type){
        // A null or empty list adds nothing; otherwise the first element decides which of the two
        // layouts is built.
        if (null == datas || datas.size() == 0)
            return;

        LinearLayout.LayoutParams gridParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        int fifteen = getResources().getDimensionPixelSize(R.dimen.fifteen_dip);
        int three = getResources().getDimensionPixelSize(R.dimen.three_dip);

        //有索引
        if (datas.get(0) instanceof ExamModule){
            // Mode 0 is day and any other value uses the night color for module labels; the size
            // is in pixels, matching COMPLEX_UNIT_PX below.
            int color = HtConstant.currentMode == 0 ? HtConstant.dayTextColor : HtConstant.nightTextColor;
            int size = HtConstant.currentFontSize;

            // One bucket per module from the application's module list, in that order. The walk
            // below places questions by counting headers, not by matching them, so datas must hold
            // the same modules in the same order.
            List<ExamModelList> modelLists = new ArrayList<>();
            List<ExamModule> modules = HtApplication.getApplication().getExamModules();
            if (null != modules){
                for (ExamModule data : modules) {
                    ExamModelList list = new ExamModelList();
                    list.model = data;
                    list.questionList = new ArrayList<>();
                    modelLists.add(list);
                }
            }

            // start counts the headers seen so far, so each question lands in the bucket of the
            // latest header. Because the first element is a module, start is at least 0 when the
            // first question is reached.
            int start = -1;
            for (int i = 0; i < datas.size(); i++) {
                Object data = datas.get(i);
                if (data instanceof ExamModule){
                    start++;
                }else{
                    modelLists.get(start).questionList.add((TestQuestion) data);
                }
            }

            // offset is the index in datas of a module's first question, since each header takes
            // one slot. With modules of 3 and 2 questions, datas is [M,q,q,q,M,q,q]; the first
            // grid gets 1 and the second 1 + (3 + 1) = 5, so cell 0 of the second grid reports 5.
            int offset = 1;
            for (int i = 0; i < modelLists.size(); i++) {
                ExamModelList modelList = modelLists.get(i);
                List<TestQuestion> questions = modelList.questionList;
                if (i > 0){
                    offset += (modelLists.get(i - 1).questionList.size() + 1);
                }
                MyGridView gridView = new MyGridView(context);
                gridView.setNumColumns(5);
                gridView.setDrawSelectorOnTop(false);
                gridView.setPadding(three,fifteen,three,fifteen);

                AnswerGridAdapter gridAdapter = new AnswerGridAdapter(context,questions,type);
                gridView.setAdapter(gridAdapter);
                gridView.setOnItemClickListener(new AnswerItemClickListen(offset));

                TextView textView = new TextView(context);
                textView.setTextColor(color);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
                textView.setText(modelList.model.moduleName);

                // The label goes before its grid, and both are appended after any views already in
                // gridParentView; a module with no questions still gets a label and an empty grid.
                gridParentView.addView(textView,gridParam);
                gridParentView.addView(gridView,gridParam);
            }
        }else {
            // Without headers the whole list forms one grid and the tap position is reported
            // unchanged.
            List<TestQuestion> questions = (List<TestQuestion>) datas;
            MyGridView gridView = new MyGridView(context);
            gridView.setNumColumns(5);
            gridView.setDrawSelectorOnTop(false);
            gridView.setPadding(three,fifteen,three,fifteen);

            AnswerGridAdapter gridAdapter = new AnswerGridAdapter(context,questions,type);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (null != itemClickListener){
                        itemClickListener.onItemClicked(position);
                    }
                }
            });

            gridParentView.addView(gridView,gridParam);
        }
    }

    /**
     * answer grid 点击事件
     */
    private class AnswerItemClickListen implements AdapterView.OnItemClickListener{
        /**
         * Index in datas of this grid's first question; adding it to the cell position reports
         * clicks in the flat list that includes header slots.
         */
        private int offset;

        public AnswerItemClickListen(int offset) {
            this.offset = offset;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (null != itemClickListener){
                itemClickListener.onItemClicked(offset + position);
            }
        }
    }

    public void setDataChanged(List<TestQuestion> questions){

    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setBgMode(int type) {
        // Mode 1 is night; every other value uses the day colors.
        if (type == 1){
            titleView.setTextColor(HtConstant.nightTextColor);
            titleView.setBackgroundColor(Color.DKGRAY);
            ll_root.setBackgroundColor(Color.BLACK);
        }else {
            titleView.setTextColor(HtConstant.dayTextColor);
            titleView.setBackgroundColor(Color.WHITE);
            ll_root.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
        }
    }

    @Override
    public void changeTextSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
        submitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
    }

    public void hideSubmit(int from){
        // A from value of 1 hides the submit button; any other value shows it.
        submitBtn.setVisibility(from == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Receives a position in the list given to fillData, counting header slots when modules are
     * present.
     */
    public static interface OnItemClickListener{
        void onItemClicked(int position);
    }

    public static interface OnSubmitResultListener{
        void onSubmitResult();
    }
}

/*
 * Builds the practice report from the report object held by the application. It fills the header
 * with the right-answer count, exam name and submit time, and hands the answer list to an
 * expandable list adapter. For each knowledge-point trend it adds a row with two five-segment
 * bars, one for accuracy before and one for accuracy after. Colours and text size come from the
 * global current mode and font size; they are applied to fixed labels through the theme-plugin
 * methods and to views built at runtime when those views are created. fillData builds one
 * answer-card grid per module, and a tap in a grid opens the solution screen at a running question
 * index across all modules.
 */
package com.dalvebex.gongkao.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtConstant;
import com.dalvebex.gongkao.model.AnswerInfo;
import com.dalvebex.gongkao.model.ExamModelList;
import com.dalvebex.gongkao.model.ExamReport;
import com.dalvebex.gongkao.model.InfoTrend;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.ui.uiapi.IThemePlugin;
import com.dalvebex.gongkao.ui.view.AnswerGridAdapter;
import com.dalvebex.gongkao.ui.view.MyGridView;
import com.dalvebex.gongkao.ui.view.SubExpandableListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 完成考试，这个界面是显示练习结果的界面，答案列表、知识点正确率变化等都在这一个界面上实现
 */
public class FinishExamActivity extends BaseActivity implements View.OnClickListener, IThemePlugin {
    @ViewInject(R.id.ll_explain_parent)
    private View rootBgView;
    @ViewInject(R.id.tv_title_text)
    private TextView titleView;
    @ViewInject(R.id.tv_finish_time)
    private TextView timeView;
    @ViewInject(R.id.tv_exam_type)
    private TextView examTypeView;
    @ViewInject(R.id.tv_predict_score)
    private TextView rightCountView;
    @ViewInject(R.id.tv_error_explain)
    private View errorExplainBtn;
    @ViewInject(R.id.tv_all_explain)
    private View allExplainBtn;

    @ViewInject(R.id.lv_test_list)
    private SubExpandableListView testListView;

    @ViewInject(R.id.ib_left_btn)
    private View leftBtn;
    @ViewInject(R.id.ib_right_btn)
    private ImageView rightBtn;

    @ViewInject(R.id.rl_title_bg)
    private View titleBg;
    @ViewInject(R.id.rl_banner_bg)
    private View bannerBg;
    @ViewInject(R.id.tv_answer_ablity_label)
    private TextView ablityLabel;
    @ViewInject(R.id.tv_answer_info_label)
    private TextView infoLabel;
    @ViewInject(R.id.tv_answer_card_label)
    private TextView cardLabel;

    @ViewInject(R.id.tv_answer_ablity_intro)
    private TextView introLabel;


    @ViewInject(R.id.tv_contine_practise_btn)
    private View continePractiseBtn;
    @ViewInject(R.id.ll_rate_parent)
    private LinearLayout rateParentView;

    @ViewInject(R.id.ll_answer_parent)
    private LinearLayout answerParent;
    /**
     * Created with no data; the answer list is handed over later with setMainData once the report
     * has been read.
     */
    private AnswerExponderAdapter superAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exam_report);
        ViewUtils.inject(this);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("练习报告");

        rightBtn.setImageResource(R.drawable.ic_menu_more_selector);
        rightBtn.setVisibility(View.VISIBLE);

        errorExplainBtn.setOnClickListener(this);
        allExplainBtn.setOnClickListener(this);

        HtApplication application = HtApplication.getApplication();
        application.getQuestionItems();
        // These calls write to injected views, so they must run after ViewUtils.inject.
        setBgMode(HtConstant.currentMode);
        changeTextSize(HtConstant.currentFontSize);
        continePractiseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FinishExamActivity.this, TestExerciseActivity.class));
                // The report is finished, so pressing back from the new exercise does not return
                // here.
                finish();
            }
        });

        superAdapter = new AnswerExponderAdapter(this, null);
        testListView.setAdapter(superAdapter);
        testListView.setAdapter(superAdapter);
        testListView.setDividerHeight(0);
        testListView.setGroupIndicator(null);

        ExamReport report = application.getExamReport();
        rightCountView.setText(String.valueOf(report.rightCnt));
        examTypeView.setText(report.examName);
        // The time shown is the moment this screen is created, not a time read from the report.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm");
        timeView.setText("交卷时间：" + sdf.format(new Date()));

        List<AnswerInfo> infos = report.answerInfos;
        superAdapter.setMainData(infos);

        List<InfoTrend> infoTrends = report.infoTrends;
        // Returning here leaves the trend area empty. The answer list has already been set above,
        // so it is still shown.
        if (infoTrends == null || infoTrends.size() == 0) {
            return;
        }

        int textColor;
        // Mode 0 means day and any other value means night, which is the same rule setBgMode uses.
        if (HtConstant.currentMode == 0) {
            textColor = HtConstant.dayTextColor;
        } else {
            textColor = HtConstant.nightTextColor;
        }
        int textSize = HtConstant.currentFontSize;

        for (int i = 0; i < infoTrends.size(); i++) {
            InfoTrend infoTrend = infoTrends.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.rate_change_view, null);
            TextView ablityLabel = (TextView) view.findViewById(R.id.tv_ablity_label);
            ablityLabel.setTextColor(textColor);
            ablityLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ablityLabel.setText(infoTrend.kpName);
            View iv = view.findViewById(R.id.iv_upset_or_raise);
            View lineView = view.findViewById(R.id.line_view);
            // The last row hides its separator line, so no line hangs below the final trend.
            if (i == (infoTrends.size() - 1)) {
                lineView.setVisibility(View.GONE);
            }


            int beforeRate = 0;
            int afterRate = 0;
            // kpAccuracys is read as before at index 0 and after at index 1. If the array is null,
            // both values stay 0 and both bars are all grey. The arrow is turned 180 degrees only
            // when accuracy dropped, for example from 4 to 2.
            if (infoTrend.kpAccuracys != null) {
                beforeRate = infoTrend.kpAccuracys[0];
                afterRate = infoTrend.kpAccuracys[1];
                if (beforeRate > afterRate) {
                    iv.setRotation(180);
                }
            }

            // Values above 5 are capped because setRate draws exactly five segments. A value of 0
            // or below draws every segment grey.
            if (beforeRate > 5) {
                beforeRate = 5;
            }
            LinearLayout beforeLayout = (LinearLayout) view.findViewById(R.id.ll_before_rates);
            setRate(beforeRate, beforeLayout);

            if (afterRate > 5) {
                afterRate = 5;
            }

            LinearLayout afterRates = (LinearLayout) view.findViewById(R.id.ll_after_rates);
            setRate(afterRate, afterRates);


            rateParentView.addView(view);
        }

    }

    /**
     * 填充数据到列表
     *
     * @param allTestList 所有模型的考试列表
     */
    public void fillData(List<ExamModelList> allTestList) {
        // A null list adds nothing to the answer card.
        if (allTestList == null) {
            return;
        }

        LinearLayout.LayoutParams gvLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.fifteen_dip);

        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.three_dip);


        int textColor;
        if (HtConstant.currentMode == 0) {
            textColor = HtConstant.dayTextColor;
        } else {
            textColor = HtConstant.nightTextColor;
        }
        int textSize = HtConstant.currentFontSize;


        //开始填充数据
        int currentIndex = 1;
        int modelSize = allTestList.size();
        for (int i = 0; i < modelSize; i++) {
            ExamModelList modelList = allTestList.get(i);
            List<TestQuestion> questions = modelList.questionList;

            // currentIndex is the running number of each module's first question, advanced by the
            // previous module's size plus one. For modules of 10, 8 and 6 questions the offsets
            // are 1, 12 and 21, so tapping the first cell of the second grid sends 12.
            if (i > 0) {//获取上一个模型的大小
                int beforeModelxize = allTestList.get(i - 1).questionList.size();
                currentIndex += (beforeModelxize + 1);

            }

            MyGridView gridView = new MyGridView(this);
            // Each module's answers are laid out five per row.
            gridView.setNumColumns(5);
            gridView.setDrawSelectorOnTop(false);
            gridView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            AnswerGridAdapter adapter = new AnswerGridAdapter(this, questions, 1);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AnswerItemClickListen(currentIndex));

            TextView modelNameLabel = new TextView(this);
            modelNameLabel.setTextColor(textColor);
            modelNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            modelNameLabel.setText(modelList.model.moduleName);
            // The module name goes first and its grid directly below it, and both views share the
            // same full-width, wrap-height parameters.
            answerParent.addView(modelNameLabel, gvLayParams);
            answerParent.addView(gridView, gvLayParams);
        }

    }

    /**
     * 设置正确率
     *
     * @param rate       数据
     * @param layRateBar 显示容器
     */
    private void setRate(int rate, LinearLayout layRateBar) {
        // The method always appends five equal-width segments (width 0, weight 1) without clearing
        // the layout first. Indexes below the rate are yellow and the rest grey, so a rate of 3
        // gives yellow at 0 to 2 and grey at 3 and 4.
        for (int i = 0; i < 5; i++) {
            ImageView col = new ImageView(this);
            col.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            if (i > (rate - 1)) {
                col.setImageResource(R.drawable.ic_rate_gray);
            } else {
                col.setImageResource(R.drawable.ic_rate_yellow);
            }
            layRateBar.addView(col);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two explain buttons fall through to default and are ignored.
        switch (v.getId()) {
            default:
                break;
            case R.id.tv_error_explain:
                startExplain(false);
                break;
            case R.id.tv_all_explain:
                startExplain(true);
                break;
        }
    }

    /**
     * 打开详情界面
     *
     * @param isAll true表示所有，否则就是错题
     */
    private void startExplain(boolean isAll) {
        Intent intent = new Intent(this, ExamSolutionActivity.class);
        // The solution screen receives the choice as the boolean extra "type", where true means
        // all questions.
        intent.putExtra("type", isAll);
        startActivity(intent);
    }

    @Override
    public void setTitle(String title) {

    }

    /**
     * Only the fixed header views and labels are recoloured here. The trend rows and grid labels
     * take their colour when they are built, so calling this later does not change them.
     */
    @Override
    public void setBgMode(int mode) {
        int color;
        if (mode == 0) {
            rootBgView.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
            titleBg.setBackgroundColor(getResources().getColor(R.color.main_theme));

            bannerBg.setBackgroundColor(getResources().getColor(R.color.main_theme));

            color = HtConstant.dayTextColor;
        } else {
            titleBg.setBackgroundColor(Color.DKGRAY);

            bannerBg.setBackgroundColor(getResources().getColor(R.color.main_theme_night));

            rootBgView.setBackgroundColor(Color.BLACK);

            color = HtConstant.nightTextColor;
        }

        timeView.setTextColor(color);
        examTypeView.setTextColor(color);
        ablityLabel.setTextColor(color);
        infoLabel.setTextColor(color);
        introLabel.setTextColor(color);
        cardLabel.setTextColor(color);
    }

    @Override
    public void changeTextSize(float textSize) {
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        examTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        ablityLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        infoLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        introLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        cardLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }


    /**
     * Each grid gets its own listener holding that module's offset. A tap sends offset plus cell
     * position as "currentIndex", and CLEAR_TOP removes any screens stacked above an existing
     * solution screen in the task.
     */
    private class AnswerItemClickListen implements AdapterView.OnItemClickListener {
        private int offset;

        public AnswerItemClickListen(int offset) {
            this.offset = offset;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(FinishExamActivity.this, ExamSolutionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("currentIndex", offset + position);
            startActivity(intent);
        }
    }
}

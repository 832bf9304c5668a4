/*
 * A LinearLayout that shows one answered test question in solution form: the stem, the choices, a
 * sentence comparing the correct answer with the user's choice, the explanation, the source and
 * the user's note. init inflates the layout, looks up the widgets, then applies the global theme
 * and font size. fillData binds a TestQuestion to those widgets, and setTitle and setIndexAndCount
 * fill the header. Choice rows come from an ExplainPagerAnswerAdapter and are added one by one
 * into a LinearLayout. Image taps in the rich-text views open ImagePagerActivity, and the note
 * button reports to a NoteAddBtnClickedListener.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.HtConstant;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.ui.ExplainPagerAnswerAdapter;
import com.dalvebex.gongkao.ui.ImagePagerActivity;
import com.dalvebex.gongkao.ui.uiapi.IThemePlugin;
import com.dalvebex.gongkao.utils.HtmlParser;

import java.util.ArrayList;
import java.util.Locale;

public class SolutionPageView extends LinearLayout implements IThemePlugin {

    private RichText bodyView;
    private UniQuestionScrollView bannerView;
    private View examNameView;
    private TextView titleView, countView;
    private Context context;
    private TextView answerView;
    private RichText answerExplainView;
    private TextView numberView;
    private TextView typeView;
    /**
     * Created with no items and used only to build choice rows and carry their theme colour and
     * text size.
     */
    private ExplainPagerAnswerAdapter answerAdapter;
    private LinearLayout lvAnswer;
    private View explainView;
    private TextView fromView;
    private TextView noteView;
    private TextView noteBtn;
    private static String anStr;
    private TextView explainLabelView, fromLabelView, noteLabelView;
    private static String anStr1;

    static {
        // anStr takes the correct answer, the user's choice and a verdict word, with the first two
        // coloured through font tags that Html.fromHtml renders. anStr1 takes only the correct
        // answer and is used when the question was not answered.
        anStr = "正确答案是<font color='#00c15c'>%s</font>，你的选择是<font color='#ff5a5a'>%s</font>，回答%s。";
        anStr1 = "正确答案是<font color='#00c15c'>%s</font>，你没有做答";
    }

    public SolutionPageView(Context context) {
        this(context, null);
    }

    public SolutionPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(
                R.layout.test_pager_item_solution, this);
        bodyView = (RichText) view.findViewById(R.id.tv_test_question);
        bannerView = (UniQuestionScrollView) view.findViewById(R.id.ll_test_title);
        examNameView = view.findViewById(R.id.ll_title);
        titleView = (TextView) view.findViewById(R.id.tv_smart_test);
        lvAnswer = (LinearLayout) view.findViewById(R.id.lv_answer_list);
        numberView = (TextView) view.findViewById(R.id.tv_number);
        countView = (TextView) view.findViewById(R.id.tv_count);
        typeView = (TextView) view.findViewById(R.id.tv_test_type);
        explainView = view.findViewById(R.id.ll_explain_parent);
        noteBtn = (TextView) view.findViewById(R.id.tv_add_note_btn);
        answerView = (TextView) view.findViewById(R.id.tv_answer);

        answerExplainView = (RichText) view.findViewById(R.id.tv_answer_explain);
        explainLabelView = (TextView) view.findViewById(R.id.tv_answer_explain_label);

        fromView = (TextView) view.findViewById(R.id.tv_answer_form);
        fromLabelView = (TextView) view.findViewById(R.id.tv_answer_form_label);

        noteView = (TextView) view.findViewById(R.id.tv_answer_note);
        noteLabelView = (TextView) view.findViewById(R.id.tv_add_note_btn_label);

        // Must exist before the setBgMode and changeTextSize calls below, because both call into
        // the adapter.
        answerAdapter = new ExplainPagerAnswerAdapter(getContext(), null);
        setBgMode(HtConstant.currentMode);
        changeTextSize(HtConstant.currentFontSize);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * @param current    从0开始的当前题目序号
     * @param totalCount 题目总数
     */
    public void setIndexAndCount(int current, int totalCount) {
        countView.setText("/" + totalCount);
        // current is zero-based; the text reads "1" and "/20" for current 0 and totalCount 20.
        numberView.setText(String.valueOf(current + 1));
    }

    /**
     * 填充数据
     *
     * @param question
     */
    public void fillData(TestQuestion question) {
        // The correctness flag comes from calling equals on questionAnswer, so questionAnswer must
        // be non-null. The rows are appended to lvAnswer, and nothing here removes rows from an
        // earlier call.
        answerAdapter.setAnswerItems(question.questionChoices, question.questionAnswer.equals(question.userAnswer));
        for (int i = 0; i < answerAdapter.getCount(); i++) {
            // With a null convertView and parent, every row is newly inflated by the adapter.
            lvAnswer.addView(answerAdapter.getView(i, null, null));
        }

        // The stem goes through removeP first and then replaceTag before rich-text rendering.
        bodyView.setRichText(HtmlParser.replaceTag(HtmlParser.removeP(question.questionStem)));
        bodyView.setOnImageClickListener(new RichText.OnImageClickListener() {
            @Override
            public void imageClicked(ArrayList<String> imageUrls, int index) {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", index);
                context.startActivity(intent);
            }
        });

        // Type id 100 is labelled multiple choice; any other id is labelled single choice.
        typeView.setText(question.questionTypeId == 100 ? "多选题" : "单选题");

        String finalAnswer;

        // A null or empty user answer selects the unanswered template. Otherwise, for example,
        // answer "A" and choice "B" produce a sentence ending in the wrong verdict.
        if (TextUtils.isEmpty(question.userAnswer)) {
            finalAnswer = String.format(Locale.ENGLISH, anStr1, question.questionAnswer);
        } else {
            finalAnswer = String.format(Locale.ENGLISH, anStr,
                    question.questionAnswer,
                    question.userAnswer,
                    question.questionAnswer.equals(question.userAnswer) ? "正确" : "错误");
        }
        answerView.setText(Html.fromHtml(finalAnswer));

        answerExplainView.setRichText(HtmlParser.replaceTag(question.questionReference));

        answerExplainView.setOnImageClickListener(new RichText.OnImageClickListener() {
            @Override
            public void imageClicked(ArrayList<String> imageUrls, int index) {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", index);
                context.startActivity(intent);
            }
        });

        // An empty source shows a placeholder instead of an empty field.
        if (TextUtils.isEmpty(question.questionInfoFrom))
            fromView.setText("暂无来源信息");
        else
            fromView.setText(Html.fromHtml(question.questionInfoFrom));

        noteView.setText(question.notes);
        // The button reads "add note" when there is no note and "edit note" when one exists.
        if (TextUtils.isEmpty(question.notes))
            noteBtn.setText("添加笔记");
        else
            noteBtn.setText("修改笔记");

        noteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set before or after fillData.
                if (noteAddBtnClickedListener != null) {
                    noteAddBtnClickedListener.onNoteBtnClicked();
                }
            }
        });
    }

    @Override
    public void setBgMode(int mode) {
        setBackgroundColor(Color.TRANSPARENT);
        int c;
        switch (mode) {
            case 0:
                c = HtConstant.dayTextColor;
                bannerView.setBackgroundColor(getResources().getColor(R.color.answer_page_bg));
                bodyView.setBackgroundColor(Color.WHITE);
                examNameView.setBackgroundColor(Color.WHITE);
                explainView.setBackgroundColor(Color.WHITE);
                break;
            default:
                c = HtConstant.nightTextColor;
                bannerView.setBackgroundColor(Color.BLACK);
                bodyView.setBackgroundColor(Color.DKGRAY);
                examNameView.setBackgroundColor(Color.DKGRAY);
                explainView.setBackgroundColor(Color.DKGRAY);
        }
        bodyView.setTextColor(c);
        titleView.setTextColor(c);
        answerAdapter.textColor(c);
        countView.setTextColor(c);
        answerAdapter.setMode(mode);
    }


    @Override
    public void changeTextSize(float size) {
        // set font size of all text views
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        fromView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        noteBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        noteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        noteLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        fromLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        explainLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        answerExplainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        answerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        answerAdapter.textSize(size);
    }

    /**
     * Fired by the note button, which is labelled add or edit depending on whether a note exists.
     */
    public static interface NoteAddBtnClickedListener {
        void onNoteBtnClicked();
    }

    private NoteAddBtnClickedListener noteAddBtnClickedListener;

    public void setNoteAddBtnClickedListener(NoteAddBtnClickedListener listener) {
        this.noteAddBtnClickedListener = listener;
    }
}

/*
 * Renders one exam question page. fillData puts the question stem into the RichText body, the
 * choices into a TestPagerAnswerAdapter and the question type into a label, and later choice taps
 * edit that same TestQuestion in place. A tap toggles a letter on a multiple-choice question or
 * replaces the answer on a single-choice one, while a long press marks a choice and wipes the
 * answer. Taps do nothing until fillData has run, because both click listeners check the question
 * field first. Theme mode and text size arrive through IThemePlugin and are pushed to the views
 * and the adapter.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.HtConstant;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.ui.ImagePagerActivity;
import com.dalvebex.gongkao.ui.TestPagerAnswerAdapter;
import com.dalvebex.gongkao.ui.uiapi.IThemePlugin;
import com.dalvebex.gongkao.utils.HtmlParser;

import java.util.ArrayList;

public class TestPageView extends LinearLayout implements IThemePlugin {
  
  private RichText bodyView;
  private ListView lvAnswer;
  private TextView countView;
  private TextView numberView;
  private TextView typeView;
  private TestQuestion question;
  private int index;
  private Context context;
  private OnAnswerSelectListener answerSelectListener;
  /**
   * Set on the first global layout pass, so the banner is scrolled to the top only once and later
   * layouts leave the user's scroll position alone.
   */
  private boolean isMoved;
  private UniQuestionScrollView bannerView;
  private View examNameView;
  private TextView titleView;
  
  public TestPageView(Context context) {
    this(context, null);
    
  }
  
  public TestPageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }
  
  /**
   * Created empty in init and given the question's choice list in fillData; click positions index
   * that same list, so the adapter rows and questionChoices must line up.
   */
  private TestPagerAnswerAdapter answerAdapter;
  
  private void init(Context context) {
    this.context = context;
    View view = LayoutInflater.from(context).inflate(R.layout.test_page_item, this);
    bodyView = (RichText) view.findViewById(R.id.tv_test_question);
    bannerView = (UniQuestionScrollView) view.findViewById(R.id.ll_test_title);
    examNameView = view.findViewById(R.id.ll_title);
    titleView = (TextView) view.findViewById(R.id.tv_smart_test);
    
    lvAnswer = (ListView) view.findViewById(R.id.lv_answer_list);
    numberView = (TextView) view.findViewById(R.id.tv_number);
    countView = (TextView) view.findViewById(R.id.tv_count);
    typeView = (TextView) view.findViewById(R.id.tv_test_type);
    answerAdapter = new TestPagerAnswerAdapter(getContext(), null);
    lvAnswer.setAdapter(answerAdapter);
    lvAnswer.setOnItemClickListener(new AnswerItemClickListener());
    lvAnswer.setOnItemLongClickListener(new AnswerItemLongClickListener());
    
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (!isMoved) {
          isMoved = true;
          bannerView.scrollTo(0, 0);
        }
      }
    });
  }
  
  public void setTitle(String title) {
    titleView.setText(title);
  }
  
  /**
   * index is zero-based: index 0 with count 20 shows "1" and "/20". The index is also kept in a
   * field.
   */
  public void setIndexAndCount(int index, int count) {
    countView.setText("/" + count);
    numberView.setText(String.valueOf(index + 1));
    this.index = index;
  }
  
  public void fillData(TestQuestion question) {
    this.question = question;
    answerAdapter.setAnswers(question.questionChoices);
    // The stem HTML goes through HtmlParser.replaceTag before RichText renders it, and the
    // converted text is logged.
    String text = HtmlParser.replaceTag(question.questionStem);
    // Type id 100 marks a multiple-choice question ("多选题"), and every other id is shown as
    // single-choice ("单选题"). The same test picks the tap behaviour below.
    typeView.setText(question.questionTypeId == 100 ? "多选题" : "单选题");
    
    HtLog.i("richtext = " + text);
    bodyView.setRichText(text);
    // Each fill installs a new image listener. A tapped image opens ImagePagerActivity with the
    // full URL list and the tapped index, so the pager can start on that image.
    bodyView.setOnImageClickListener(new RichText.OnImageClickListener() {
      @Override
      public void imageClicked(ArrayList<String> imageUrls, int position) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
        
      }
    });
  }
  
  @Override
  public void setBgMode(int mode) {
    // Mode 0 is day, and any other value takes the night colours. The page itself is always
    // transparent, so only the banner, body and title row carry a background.
    setBackgroundColor(Color.TRANSPARENT);
    int textColor = mode == 0 ? HtConstant.dayTextColor : HtConstant.nightTextColor;
    if (mode == 0) {
      bannerView.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
      bodyView.setBackgroundColor(Color.WHITE);
      examNameView.setBackgroundColor(Color.WHITE);
    } else {
      bannerView.setBackgroundColor(Color.BLACK);
      bodyView.setBackgroundColor(Color.DKGRAY);
      examNameView.setBackgroundColor(Color.DKGRAY);
    }
    bodyView.setTextColor(textColor);
    titleView.setTextColor(textColor);
    answerAdapter.setMode(mode);
    countView.setTextColor(textColor);
  }
  
  @Override
  public void changeTextSize(float size) {
    // The size is in pixels and is applied to the body, the title and, through the adapter, the
    // choices.
    bodyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    answerAdapter.textSize(size);
  }
  
  private class AnswerItemClickListener implements AdapterView.OnItemClickListener {
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (question != null) {
        TestQuestion.AnswerItem answerItem = question.questionChoices.get(position);
        // 状态不为 0 时先恢复为 0，不做选择
        if (answerItem.ansState != TestQuestion.UNKNOWN_STATE) {
          answerItem.ansState = TestQuestion.UNKNOWN_STATE;
          answerAdapter.notifyDataSetChanged();
        } else {
          // Multiple choice toggles the tapped letter both in this item's selects and in
          // userAnswer, so the two stay in step. Removal uses replace, which drops every
          // occurrence of that letter.
          if (question.questionTypeId == 100) {
            if (answerItem.selects.contains(TestQuestion.letters[position])) {
              answerItem.selects.remove(TestQuestion.letters[position]);
              question.userAnswer = question.userAnswer.replace(String.valueOf(TestQuestion.letters[position]), "");
            } else {
              answerItem.selects.add(TestQuestion.letters[position]);
              // userAnswer is null before the first pick and after a long press, so the first
              // letter starts a new string instead of being appended to "null".
              if (question.userAnswer != null) {
                question.userAnswer += TestQuestion.letters[position];
              } else {
                question.userAnswer = String.valueOf(TestQuestion.letters[position]);
              }
            }
            // 结果要排序
            question.userAnswer = TestQuestion.sort(question.userAnswer);
            // There is no listener call here: multiple-choice picks are recorded but never
            // reported through OnAnswerSelectListener.
            answerAdapter.notifyDataSetChanged();
          } else {
            
            // Single choice sets userAnswer to just the tapped letter, tells the adapter which
            // position is selected, and then notifies the listener with the updated question.
            answerItem.selects.clear();
            answerItem.selects.add(TestQuestion.letters[position]);
            question.userAnswer = String.valueOf(TestQuestion.letters[position]);
            answerAdapter.setSelectIndex(position, question.userAnswer);
            if (answerSelectListener != null) {
              answerSelectListener.onAnswerSelect(question);
            }
            
          }
        }
      }
    }
  }
  
  private class AnswerItemLongClickListener implements AdapterView.OnItemLongClickListener {
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      if (question != null) {
        // Marks the choice with state 3 and clears the whole answer, picks included; the next tap
        // on it only resets the state. Returning true consumes the press so no item click follows.
        question.questionChoices.get(position).ansState = 3;
        question.userAnswer = null;
        for (TestQuestion.AnswerItem item : question.questionChoices) {
          item.selects.clear();
        }
        answerAdapter.notifyDataSetChanged();
      }
      return true;
    }
  }
  
  /**
   * Callback for a completed single-choice pick. It receives the question with userAnswer already
   * set.
   */
  public interface OnAnswerSelectListener {
    void onAnswerSelect(TestQuestion question);
  }
  
  public void setAnswerSelectListener(OnAnswerSelectListener answerSelectListener) {
    this.answerSelectListener = answerSelectListener;
  }
}

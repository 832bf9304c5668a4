/*
 * Builds an answer-sheet panel: a vertical, white LinearLayout with a title bar labelled "答题卡" on
 * top and an ExamAnswerGridView filling the rest. The bar's left button hides the panel and plays
 * a slide-out animation. Question data, title, theme mode and text size are all forwarded
 * unchanged to the grid, which does the actual display. Callers that need more of the grid can
 * reach it through getAnswerGridView.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.ui.uiapi.IThemePlugin;

import java.util.List;

public class WrapAnswerView extends LinearLayout implements IThemePlugin {
  private ExamAnswerGridView answerGridView;
  
  public WrapAnswerView(Context context) {
    this(context, null);
  }
  
  public WrapAnswerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
  
  /**
   * The shorter constructors chain here with null attrs and defStyle 0, so init runs once
   * whichever constructor is used.
   */
  public WrapAnswerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }
  
  
  private void init(final Context context) {
    setBackgroundColor(Color.WHITE);
    setOrientation(VERTICAL);
    // The title bar is inflated without a parent, so the addView call below supplies its width and
    // height explicitly.
    View view = LayoutInflater.from(context).inflate(R.layout.public_title, null);
    View leftBtn = view.findViewById(R.id.ib_left_btn);
    leftBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The panel is set to GONE and the animation is started on it. Nothing in this class makes
        // the panel visible again.
        setVisibility(GONE);
        Animation downanim = AnimationUtils.loadAnimation(context, R.anim.top_to_botton_out);
        setAnimation(downanim);
        startAnimation(downanim);
      }
    });
    ((TextView) view.findViewById(R.id.tv_title_text)).setText("答题卡");
    addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    answerGridView = new ExamAnswerGridView(context);
    
    addView(answerGridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }
  
  public ExamAnswerGridView getAnswerGridView() {
    return answerGridView;
  }
  
  public void fillData(List<?> examModelLists, int position) {
    answerGridView.fillData(examModelLists, position);
  }
  
  /**
   * The title goes to the grid, and the header text stays "答题卡".
   */
  @Override
  public void setTitle(String title) {
    answerGridView.setTitle(title);
  }
  
  @Override
  public void setBgMode(int mode) {
    answerGridView.setBgMode(mode);
  }
  
  @Override
  public void changeTextSize(float currentSize) {
    answerGridView.changeTextSize(currentSize);
  }
}

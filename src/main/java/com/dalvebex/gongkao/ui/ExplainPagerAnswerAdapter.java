/*
 * Fills the rows of a question's answer options on the explanation page, colouring each option's
 * letter badge and panel to show the correct and chosen options. Callers pass the options and
 * whether the answer was right through setAnswerItems, and change text size, text colour and
 * day/night mode through setters. Every setter except textColor redraws the rows at once. getView
 * picks each row's style from whether the question is single or multiple choice, from isRight, and
 * from whether the row's letter appears in the correct answers or in the user's selections. The
 * same option text is then rendered as rich text at the chosen pixel size.
 */
package com.dalvebex.gongkao.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.HtConstant;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.ui.view.RichText;
import com.dalvebex.gongkao.utils.HtmlParser;

import java.util.List;

@SuppressWarnings("deprecation")
public class ExplainPagerAnswerAdapter extends BaseAdapter {
	private List<TestQuestion.AnswerItem> answerItems;
	private float textSize;
	private boolean isRight;
	private Context context;
	String answerStr = "ABCD";
	/**
	 * Starts at the day colour until textColor is called.
	 */
	private int textColor = HtConstant.dayTextColor;
	private int mode = 0;

	public ExplainPagerAnswerAdapter(Context context, List<TestQuestion.AnswerItem> answerItems) {
		this.answerItems = answerItems;
		this.context = context;
		// Takes the app-wide font size at construction; later changes arrive through textSize().
		textSize = HtConstant.currentFontSize;

	}

	public void setAnswerItems(List<TestQuestion.AnswerItem> answers, boolean isRight) {
		this.answerItems = answers;
		this.isRight = isRight;
		notifyDataSetChanged();
	}

	public void render(int currentIndex, int aIndex) {

	}

	public void textSize(float size) {
		textSize = size;
		notifyDataSetChanged();

	}

	public void textColor(int textColor) {
		// Does not redraw, so the new colour shows only when the rows are next drawn.
		this.textColor = textColor;

	}

	public void setMode(int mode) {
		// Any value other than 0 selects the night drawables.
		this.mode = mode;// 0为白天模式,1为黑夜模式
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows no rows instead of failing.
		return answerItems == null ? 0 : answerItems.size();
	}

	@Override
	public Object getItem(int pos) {
		return answerItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled. Every branch below sets both the badge colour and the panel
			// background, so a reused row keeps nothing from its previous position.
			convertView = LayoutInflater.from(context).inflate(R.layout.answer_item, null);

		}
		TestQuestion.AnswerItem answerItem = answerItems.get(position);
		TextView iconView = (TextView) convertView.findViewById(R.id.tv_answer_icon);
		iconView.setText(String.valueOf(answerItem.abc));
		LinearLayout llParent = (LinearLayout) convertView.findViewById(R.id.ll_answer_panel);
		// 判读对错答案
		if (answerItem.isSingle) {
			// Single choice answered correctly: only rows whose letter is among the answers get
			// the right style, and every other row is normal.
			if (isRight) {
				// position is used as an index into TestQuestion.letters, so the list must not
				// have more rows than that array has letters.
				if (answerItem.answers.contains(TestQuestion.letters[position])) {
					iconView.setTextColor(context.getResources().getColor(R.color.white));
					if (mode == 0) {
						llParent.setBackgroundResource(R.drawable.bg_single_choise_right_day);
					} else {
						llParent.setBackgroundResource(R.drawable.bg_single_choise_right_night);
					}
				} else {
					iconView.setTextColor(context.getResources().getColor(R.color.main_theme));
					if (mode == 0) {
						llParent.setBackgroundResource(R.drawable.bg_single_choise_normal_day);
					} else {
						llParent.setBackgroundResource(R.drawable.bg_single_choise_normal_night);
					}
				}
			} else if (answerItem.selects.contains(TestQuestion.letters[position])) {// 选择错答案
				iconView.setTextColor(context.getResources().getColor(R.color.white));
				if (mode == 0) {
					llParent.setBackgroundResource(R.drawable.bg_single_choise_wrong_day);
				} else {
					llParent.setBackgroundResource(R.drawable.bg_single_choise_wrong_night);
				}
			} else if (answerItem.answers.contains(TestQuestion.letters[position])) {// 正确答案
				iconView.setTextColor(context.getResources().getColor(R.color.white));
				if (mode == 0) {
					llParent.setBackgroundResource(R.drawable.bg_single_choise_right_day);
				} else {
					llParent.setBackgroundResource(R.drawable.bg_single_choise_right_night);
				}
			} else {
				iconView.setTextColor(context.getResources().getColor(R.color.main_theme));
				if (mode == 0) {
					llParent.setBackgroundResource(R.drawable.bg_single_choise_normal_day);
				} else {
					llParent.setBackgroundResource(R.drawable.bg_single_choise_normal_night);
				}
			}

		} else {
			// answers must hold at least one entry here; it is only logged.
			HtLog.i("right answers =" + String.valueOf(answerItem.answers.get(0)));
			if (isRight) {
				// Multiple choice answered correctly: rows both chosen and correct get the right
				// style, and all others are normal.
				if (answerItem.selects.contains(TestQuestion.letters[position])
						&& answerItem.answers.contains(TestQuestion.letters[position])) {// 选择正确答案
					iconView.setTextColor(context.getResources().getColor(R.color.white));
					if (mode == 0) {
						llParent.setBackgroundResource(R.drawable.bg_single_choise_right_day);
					} else {
						llParent.setBackgroundResource(R.drawable.bg_single_choise_right_night);
					}
				} else {
					iconView.setTextColor(context.getResources().getColor(R.color.main_theme));
					if (mode == 0) {
						llParent.setBackgroundResource(R.drawable.bg_single_choise_normal_day);
					} else {
						llParent.setBackgroundResource(R.drawable.bg_single_choise_normal_night);
					}
				}
			} else {
				// Multiple choice answered wrongly: chosen correct rows are half-marked, chosen
				// wrong rows wrong, missed correct rows right, and the rest normal. For answers
				// A,C and choices A,B, the rows come out A half, B wrong, C right, D normal.
				if (answerItem.selects.contains(TestQuestion.letters[position])
						&& answerItem.answers.contains(TestQuestion.letters[position])) {// 选择正确答案
					iconView.setTextColor(context.getResources().getColor(R.color.white));
					if (mode == 0) {
						llParent.setBackgroundResource(R.drawable.bg_multi_choise_half_day);
					} else {
						llParent.setBackgroundResource(R.drawable.bg_multi_choise_half_night);
					}
				} else if (answerItem.selects.contains(TestQuestion.letters[position])
						&& !answerItem.answers.contains(TestQuestion.letters[position])) {// 选择错误答案
					iconView.setTextColor(context.getResources().getColor(R.color.white));
					if (mode == 0) {
						llParent.setBackgroundResource(R.drawable.bg_single_choise_wrong_day);
					} else {
						llParent.setBackgroundResource(R.drawable.bg_single_choise_wrong_night);
					}
				} else if (!answerItem.selects.contains(TestQuestion.letters[position])
						&& answerItem.answers.contains(TestQuestion.letters[position])) {// 未选择正确答案
					iconView.setTextColor(context.getResources().getColor(R.color.white));
					if (mode == 0) {
						llParent.setBackgroundResource(R.drawable.bg_single_choise_right_day);
					} else {
						llParent.setBackgroundResource(R.drawable.bg_single_choise_right_night);
					}
				} else {
					iconView.setTextColor(context.getResources().getColor(R.color.main_theme));
					if (mode == 0) {
						llParent.setBackgroundResource(R.drawable.bg_single_choise_normal_day);
					} else {
						llParent.setBackgroundResource(R.drawable.bg_single_choise_normal_night);
					}
				}
			}

		}
		RichText tvDescript = (RichText) convertView.findViewById(R.id.tv_answer_text);
		// Paragraph tags are stripped before the remaining tags are replaced, and the text size is
		// applied in raw pixels.
		tvDescript.setRichText(HtmlParser.replaceTag(HtmlParser.removeP(answerItem.answer)));
		tvDescript.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tvDescript.setTextColor(textColor);
		return convertView;
	}
}

/*
 * Binds a list of TestQuestion answer items to rows of the answer_item layout, one row per option.
 * Each row gets its text, letter icon and background from three things: day or night mode, whether
 * the option is excluded (ansState 3), and whether its letter appears in the item's selects
 * string. Text colour is cached in textColor and refreshed from the global HtConstant.currentMode
 * in the constructor, setAnswers and setMode. Font size is read from HtConstant.currentFontSize on
 * every bind. Each setter ends with notifyDataSetChanged so the list rebinds with the new state.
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
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.ui.view.RichText;
import com.dalvebex.gongkao.utils.HtmlParser;

import java.util.List;

public class TestPagerAnswerAdapter extends BaseAdapter {
	private List<TestQuestion.AnswerItem> answers;
	private Context context;
	private int textColor = HtConstant.dayTextColor;
	/**
	 * Opaque grey used for both the text and the letter of an excluded option, in either mode.
	 */
	private int cancelColor = 0xff888888;

	public TestPagerAnswerAdapter(Context context,
			List<TestQuestion.AnswerItem> answers) {
		this.answers = answers;
		this.context = context;

		if (HtConstant.currentMode == 0) {
			textColor = HtConstant.dayTextColor;
		} else {
			textColor = HtConstant.nightTextColor;
		}
		
	}

	public void setAnswers(List<TestQuestion.AnswerItem> answers) {
		this.answers = answers;
		if (HtConstant.currentMode == 0) {
			textColor = HtConstant.dayTextColor;
		} else {
			textColor = HtConstant.nightTextColor;
		}
		notifyDataSetChanged();
	}

	/*
	 * 设置用户选择的答案.注意某些题目可能会有多选选项
	 */
	public void setSelectIndex(int position, String select) {
		// Writes the same select string into every item; getView then highlights a row when that
		// string contains the row's letter, so a string holding several letters marks several
		// rows.
		for (TestQuestion.AnswerItem itemAnswer : answers) {
			itemAnswer.setSelects(select);
		}
		notifyDataSetChanged();
	}

	/**
	 * Only forces a rebind; the size actually applied is read from HtConstant.currentFontSize in
	 * getView.
	 */
	public void textSize(float textSize) {
		notifyDataSetChanged();
	}

	/**
	 * Reads HtConstant.currentMode, so that global must already hold the new mode when this is
	 * called.
	 */
	public void setMode(int mode) {
		if (HtConstant.currentMode == 0) {
			textColor = HtConstant.dayTextColor;
		} else {
			textColor = HtConstant.nightTextColor;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields an empty list instead of an exception here.
		return answers == null ? 0 : answers.size();
	}

	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Rows are recycled, and every branch below resets colours and background, so a reused
		// view keeps no state from the option it showed before.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.answer_item, null);
		}

		final TestQuestion.AnswerItem answerItem = answers.get(position);
		RichText answerView = (RichText) convertView
				.findViewById(R.id.tv_answer_text);
		answerView.setCancelClicked(true);
		answerView.setRichText(HtmlParser.replaceTag(HtmlParser
				.removeP(answerItem.answer)));
		// The unit is raw pixels, so HtConstant.currentFontSize must already be a pixel value.
		answerView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				HtConstant.currentFontSize);
		TextView iconView = (TextView) convertView
				.findViewById(R.id.tv_answer_icon);
		iconView.setText(String.valueOf(answerItem.abc));

		LinearLayout imageParent = (LinearLayout) convertView
				.findViewById(R.id.ll_answer_panel);

		int state = answerItem.ansState;

		// The day and night branches differ only in the drawable resources they choose.
		if (HtConstant.currentMode == 0) {

			// 日间模式
			if (state == 3) {
				// 排除选项
				answerView.setTextColor(cancelColor);
				iconView.setTextColor(cancelColor);
				imageParent.setBackgroundResource(R.drawable.bg_choise_cancel_day);
			} else {
				answerView.setTextColor(textColor);

				// Selection is a substring test on selects against the letter at this row's
				// position, so row order must match TestQuestion.letters.
				if (answerItem.selects.contains(TestQuestion.letters[position])) {
					iconView.setTextColor(context.getResources().getColor(
							R.color.white));
					imageParent
							.setBackgroundResource(R.drawable.bg_single_choise_right_day);
				} else {
					
					iconView.setTextColor(context.getResources().getColor(
							R.color.main_theme));
					imageParent
							.setBackgroundResource(R.drawable.bg_single_choise_normal_day);
				}
			}

		} else { // 夜间模式
			if (state == 3) {
				// 排除选项
				answerView.setTextColor(cancelColor);
				iconView.setTextColor(cancelColor);
				imageParent.setBackgroundResource(R.drawable.bg_choise_cancel_night);
			} else {
				answerView.setTextColor(textColor);
				if (answerItem.selects.contains(TestQuestion.letters[position])) {
					iconView.setTextColor(context.getResources().getColor(
							R.color.white));
					imageParent
							.setBackgroundResource(R.drawable.bg_single_choise_right_night);
				} else {
					iconView.setTextColor(context.getResources().getColor(
							R.color.main_theme));
					imageParent
							.setBackgroundResource(R.drawable.bg_single_choise_normal_night);
				}
			}
		}

		return convertView;
	}
}

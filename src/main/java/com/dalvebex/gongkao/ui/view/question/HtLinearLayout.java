/*
 * Base LinearLayout for question views. The three constructors funnel into the three-argument one.
 * Protected helpers find children by id, cast them to TextView or EditText and set their text.
 * Theme state comes from ThemePlugin and ThemeUtils. When an AspectRatio is set, onMeasure
 * measures a second time with specs the ratio builds after a normal first pass.
 */
package com.dalvebex.gongkao.ui.view.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.gongkao.ui.uiapi.ThemePlugin;
import com.dalvebex.gongkao.ui.uiapi.ThemeUtils;
import com.dalvebex.gongkao.ui.view.AspectRatio;

public class HtLinearLayout extends LinearLayout{
	private AspectRatio ratio;
	/**
	 * Shorter constructors pass null attrs and style 0 down, so the private init runs once per
	 * instance.
	 */
	public HtLinearLayout(Context context) {
		this(context, null);
	}
	
	public HtLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public HtLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		init(context);
	}
	
	/**
	 * The view with this id must be a TextView or a subclass, or the cast throws
	 * ClassCastException; an id not found gives a NullPointerException.
	 */
	protected void setText(int id, String text) {
		textView(id).setText(text);
	}

	protected void setText(int id, int stringId) {
		textView(id).setText(stringId);
	}

	protected EditText editText(int id) {
		return (EditText) findViewById(id);
	}

	protected TextView textView(int id) {
		return (TextView) findViewById(id);
	}
	
	/**
	 * Empty hook for subclasses; nothing in this class calls it.
	 */
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
	}

	private void init(Context context) {
	}
	
	public ThemePlugin getThemePlugin() {
		return ThemePlugin.getInstance();
	}
	public void setRatio(AspectRatio ratio) {
		this.ratio = ratio;
	}

	/**
	 * The ratio's returned array supplies width at index 0 and height at index 1, and the second
	 * measure replaces the first result.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(ratio != null) {
			int[] spec = ratio.makeMeasureSpec(this);
			super.onMeasure(spec[0], spec[1]);
		}
	}
	
	public boolean isThemeEnable() {
		return ThemeUtils.isThemeEnable(getContext());
	}
	
	/**
	 * 应用主题
	 */
	public void applyTheme() {
		
	}
	
}

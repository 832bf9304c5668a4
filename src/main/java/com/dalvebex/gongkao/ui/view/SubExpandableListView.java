package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView as tall as all its rows, for lists inside lists and scrolling pages.
 */
public class SubExpandableListView extends ExpandableListView {

	public SubExpandableListView(Context context) {
		super(context);
	}

	public SubExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

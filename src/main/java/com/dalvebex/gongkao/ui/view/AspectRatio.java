package com.dalvebex.gongkao.ui.view;

import android.view.View;
import android.view.View.MeasureSpec;

/**
 * A width to height ratio: the measure specs that keep a view's measured width and give it the
 * matching height.
 */
public class AspectRatio {

	private final int width;
	private final int height;

	public AspectRatio(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int[] makeMeasureSpec(View view) {
		int w = view.getMeasuredWidth();
		return new int[] { MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(w * height / width, MeasureSpec.EXACTLY) };
	}
}

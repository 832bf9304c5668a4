/*
 * Question panel that adds only two view fields to HtLinearLayout and passes each constructor's
 * arguments straight to the matching parent constructor.
 */
package com.dalvebex.gongkao.ui.view.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class MaterialPanel extends HtLinearLayout{
	private ViewGroup containerMaterial;
	private TextView materialView;
	
	public MaterialPanel(Context context) {
		super(context);
	}
	
	public MaterialPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MaterialPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

/*
 * Stand-in for the Gensee video SDK's video surface (com.gensee.view.GSVideoView): a plain view in
 * the layout; no video is decoded or drawn.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GSVideoView extends View {
	public GSVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void renderDefault() {
	}
}

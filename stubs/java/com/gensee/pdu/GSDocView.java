/*
 * Stand-in for the Gensee video SDK's document (slides) view (com.gensee.pdu.GSDocView): a plain view
 * in the layout that keeps its event listener; no document is drawn.
 */
package com.gensee.pdu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GSDocView extends View {
	public interface OnDocViewEventListener {
		boolean onSingleClicked(GSDocView docView);

		boolean onDoubleClicked(GSDocView docView);

		boolean onEndHDirection(GSDocView docView, int x, int y);
	}

	private OnDocViewEventListener docViewEventListener;

	public GSDocView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
		docViewEventListener = listener;
	}

	public void showAdaptViewWidth() {
	}
}

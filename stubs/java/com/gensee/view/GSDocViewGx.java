/*
 * Stand-in for the Gensee video SDK's document view used by the players (com.gensee.view.GSDocViewGx).
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

import com.gensee.pdu.GSDocView;

public class GSDocViewGx extends GSDocView {
	public GSDocViewGx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

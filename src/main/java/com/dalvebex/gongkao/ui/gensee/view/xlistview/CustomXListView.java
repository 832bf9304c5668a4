package com.dalvebex.gongkao.ui.gensee.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.gensee.view.xlistview.XListView;

/**
 * 自制的XListView: the app's own list built on XListView. Its callers use only XListView's
 * refresh/load-more members and the header row at position 0, so it adds nothing beyond the
 * constructors layouts need.
 */
public class CustomXListView extends XListView {

	public CustomXListView(Context context) {
		super(context);
	}

	public CustomXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

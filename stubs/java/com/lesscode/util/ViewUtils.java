// Stand-in for com.lesscode.util.ViewUtils: findViewById with a cast to the caller's view type.
package com.lesscode.util;

import android.app.Activity;
import android.view.View;

public class ViewUtils {
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View view, int id) {
		return (T) view.findViewById(id);
	}
}

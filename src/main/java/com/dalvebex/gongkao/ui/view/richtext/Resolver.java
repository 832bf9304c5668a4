/*
 * Contract for processing a TextView's Spannable content, given a map of clickable spans keyed by
 * int and a click listener.
 */
package com.dalvebex.gongkao.ui.view.richtext;

import android.text.Spannable;
import android.util.SparseArray;
import android.widget.TextView;

public interface Resolver {
    void resolve(TextView view, Spannable content, SparseArray<Object> mTextClickableSpanMap, RichTexts.RichTextClickListener clickListener);
}

/*
 * A footer for a load-more list that inflates a layout holding one text line; each listener
 * callback makes the footer visible and sets that text to the "loading" or "click to load more"
 * message, ignoring the LoadMoreState it receives.
 */
package com.dalvebex.gongkao.upgrade.common.loadmore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.upgrade.common.loadmore.core.LoadMoreState;

public class LoadMoreDefaultFooterView extends RelativeLayout implements LoadMoreListener {

    private TextView mFooterTextView;

    /**
     * Code-created and XML-inflated instances all reach the three-argument constructor, so
     * initView runs once for every path.
     */
    public LoadMoreDefaultFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreDefaultFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreDefaultFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views as children; the text view
        // lookup must follow, or it finds nothing.
        LayoutInflater.from(getContext()).inflate(R.layout.cube_views_load_more_default_footer, this);
        mFooterTextView = (TextView) findViewById(R.id.cube_views_load_more_default_footer_text_view);
    }

    @Override
    public void onLoading(LoadMoreState loadMoreState) {
        setVisibility(View.VISIBLE);
        mFooterTextView.setText(R.string.cube_views_load_more_loading);
    }

    @Override
    public void onClickToLoadMore(LoadMoreState loadMoreState) {
        setVisibility(View.VISIBLE);
        mFooterTextView.setText(R.string.cube_views_load_more_click_to_load_more);
    }
}

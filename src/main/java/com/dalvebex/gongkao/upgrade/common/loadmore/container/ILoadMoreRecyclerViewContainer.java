/*
 * Adapts the load-more base container to a RecyclerView by passing footer add and remove requests
 * on to the list's adapter.
 */
package com.dalvebex.gongkao.upgrade.common.loadmore.container;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.dalvebex.gongkao.upgrade.common.loadmore.adapter.FooterAdapter;

public class ILoadMoreRecyclerViewContainer extends ILoadMoreContainerRecyclerBase {
    /**
     * Set only by getRecyclerView, and both footer methods read it.
     */
    private RecyclerView recyclerView;

    public ILoadMoreRecyclerViewContainer(final Context context) {
        super(context);
    }

    public ILoadMoreRecyclerViewContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(View loadMoreView) {
        // Reads the field cached by getRecyclerView, so that method must run first or this throws
        // on null. The adapter must be a FooterAdapter, or the cast fails with a
        // ClassCastException.
        FooterAdapter adapter = (FooterAdapter) recyclerView.getAdapter();
        adapter.addFooterView(loadMoreView);
    }

    @Override
    protected void removeFooterView(View loadMoreView) {
        FooterAdapter adapter = (FooterAdapter) recyclerView.getAdapter();
        adapter.removeFooterView(loadMoreView);
    }

    // The wrapped RecyclerView is expected to be the first child of this container.
    @Override
    protected RecyclerView getRecyclerView() {
        // Re-read on every call, so swapping the child updates the cached reference.
        recyclerView = (RecyclerView) getChildAt(0);
        return recyclerView;
    }

}

/*
 * Builds a horizontally scrollable row of equally weighted TextView tabs from a ViewPager
 * adapter's page titles, and draws a 2dp underline under the selected tab. setViewPager must run
 * before notifyDataSetChanged, which reads the pager. After that, adapter changes rebuild the
 * tabs, page changes recolour them through select, and taps on a tab move the pager. The current
 * field, written by select and read by onDraw, decides which tab gets the underline.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.gongkao.R;

/**
 * A row of tabs above a ViewPager, one per page with the adapter's page title. Tapping a tab shows
 * its page; the tab of the shown page is coloured and underlined.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The scroll view's only child. It holds one TextView per page, at that page's index.
	 */
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private ViewPager pager;
	/**
	 * Index of the selected tab. onDraw underlines the child at this index and draws nothing when
	 * no child exists there.
	 */
	private int current;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill-viewport stretches the tab row to at least the strip's width, so the weight-1 tabs
		// can share that width.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A ViewGroup skips onDraw by default. Without this line the underline would never be
		// painted.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 2dp converted to pixels, for example 6px at density 3.
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		indicatorPaint.setColor(getResources().getColor(R.color.main_theme));
	}

	/** Shows a tab per page of the pager's adapter and follows the pager's page. */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		PagerAdapter adapter = pager.getAdapter();
		if (adapter == null) {
			// An adapter is needed up front, because the tabs are built from its count and titles.
			throw new IllegalStateException("ViewPager has no adapter");
		}
		// Rebuilds the tabs whenever the adapter reports a data change. Each setViewPager call
		// registers its own observer and page listener.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		notifyDataSetChanged();
	}

	/** Builds the tabs again from the adapter's pages. */
	public void notifyDataSetChanged() {
		// The tabs are recreated from scratch, so their texts, listeners and colours are all set
		// anew.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied into a final local so each tab's click listener captures its own index rather
			// than the loop variable.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// A width of 0 with weight 1 gives every tab an equal share of the row. With 4 tabs,
			// each gets a quarter.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Colours the fresh tabs and moves the underline to the pager's current page.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		current = position;
		// Only the tab at position gets the theme colour. Every other tab gets the answer text
		// colour.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.main_theme : R.color.answer_text_color));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(current);
		if (tab != null) {
			// The bar spans the selected tab's left to right edge and covers the bottom
			// indicatorHeight pixels of the strip.
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(),
					indicatorPaint);
		}
	}
}

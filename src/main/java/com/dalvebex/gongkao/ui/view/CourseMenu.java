/*
 * Drop-down panel for the course list that shows one of three fixed string arrays in a ListView
 * and reports which row was tapped. setType picks the array: type 0 gives the filter options, and
 * any other type gives a sort list chosen by ownType. The inner adapter reads the current array
 * and the highlighted index, and both of its setters call notifyDataSetChanged so the rows redraw.
 * A tap passes the stored type and the row position to the registered listener, then hides the
 * whole panel with GONE, so the caller must make it visible again to reopen it.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.gongkao.R;

public class CourseMenu extends LinearLayout {
	private ListView comonListView;
	/**
	 * type chooses the filter list (0) or a sort list and is sent back in click callbacks; ownType
	 * 0 picks the full sort list, and any other value picks the personal one.
	 */
	private int type, ownType = 0;
	public static final String[] screeningStr = { "全部", "直播", "录播" };
	public static final String[] sortStrAll = { "默认", "购买人数", "价格从低到高", "价格从高到低", "即将开课" };
	public static final String[] sortStrMine = { "购买时间", "即将开课", "最近观看" };
	private MenuAdapter menuAdapter;
	/**
	 * Highlighted row index, kept here and pushed into the adapter, which does the actual
	 * colouring.
	 */
	private int select = 0;

	public static interface OnItemClickListener {
		void onItemClicked(int type, int position);
	}

	private OnItemClickListener itemClickListener;

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public CourseMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CourseMenu(Context context) {
		this(context, null);
	}

	public CourseMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.course_menu,
				this);
		comonListView = (ListView) view.findViewById(R.id.lv_common_list);
		menuAdapter = new MenuAdapter(screeningStr);
		comonListView.setAdapter(menuAdapter);
		comonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemClickListener != null) {
					itemClickListener.onItemClicked(CourseMenu.this.type,
							position);
				}
				// The panel hides after every tap, even when no listener is registered.
				CourseMenu.this.setVisibility(View.GONE);
			}
		});
	}

	public void setType(int type, int ownType) {
		this.type = type;
		this.ownType = ownType;
		if (type == 0) {
			menuAdapter.setMenus(screeningStr);
		} else {
			if(ownType == 0)
				menuAdapter.setMenus(sortStrAll);
			else
				menuAdapter.setMenus(sortStrMine);
		}
	}

	/**
	 * The index is not reset when setType switches arrays, so a value past the new array's end
	 * (for example 4 with the three-item personal list) highlights no row.
	 */
	public void setSelect(int select) {
		this.select = select;
		menuAdapter.setSelect(select);
	}

	private class MenuAdapter extends BaseAdapter {
		private String[] menus;
		private int select = 0;

		public MenuAdapter(String[] menus) {
			this.menus = menus;
		}

		public void setMenus(String[] menus) {
			this.menus = menus;
			notifyDataSetChanged();
		}

		public void setSelect(int select) {
			this.select = select;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The adapter always holds one of the static arrays, so menus is never null here.
			return menus.length;
		}

		@Override
		public Object getItem(int position) {
			return menus[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so text and colour are set on every call; otherwise a reused row
			// could keep the previous row's highlight colour.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_course_select_or_sort, null);
			}
			TextView nameView = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			nameView.setText(menus[position]);
			if (position == select) {
				nameView.setTextColor(getResources().getColor(
						R.color.main_theme));
			} else {
				nameView.setTextColor(getResources().getColor(
                        R.color.answer_text_color));
			}
			return convertView;
		}

	}
}

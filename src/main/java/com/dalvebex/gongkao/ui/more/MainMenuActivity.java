/*
 * Builds the "more" menu: seven entries in two groups, each able to show a count from cached user
 * statistics and each opening its own screen. initMenu pairs menuItems with menuIcons by index and
 * fills MenuHandler items from the JSON cached under "userActiveCount". onCreate then has
 * SettingAdapter inflate one row per item and adds the rows to two linear layouts instead of a
 * list view. ItemOnclickListener keeps the row index, maps it to a target activity and passes the
 * item name as "setting_item".
 */
package com.dalvebex.gongkao.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.MenuHandler;
import com.dalvebex.gongkao.upgrade.activites.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuActivity extends BaseActivity {


	/**
	 * Public and indexed by position: initMenu, the row builder and the click listener all rely on
	 * this order.
	 */
	public static final String[] menuItems = { "错题强化", "真题模考", "万人模考", "练习历史",
			"错题本", "收藏题目", "我的笔记"};
	
	/**
	 * Parallel to menuItems: initMenu reads both arrays with the same index, so they must keep the
	 * same length and order.
	 */
	private static final int[] menuIcons = { R.drawable.ic_wrong_prictise, R.drawable.ic_real_test_practise, R.drawable.ic_million_test, R.drawable.ic_practise_history, 
		R.drawable.ic_wrong_book, R.drawable.ic_test_favorites_list, R.drawable.ic_my_test_book};

	@ViewInject(R.id.ll_setting_parent_1)
	private LinearLayout ll_parent1;

	@ViewInject(R.id.ll_setting_parent_2)
	private LinearLayout ll_parent2;

	@ViewInject(R.id.ib_left_btn)
	private View leftBtn;

	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	
	/**
	 * Filled by initMenu and read by SettingAdapter, so initMenu has to run before any row is
	 * built.
	 */
	private List<MenuHandler.MenuItem> menus;

	private MenuHandler menuHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		ViewUtils.inject(this);

		titleView.setText("更多");
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initMenu();
		
		// Items 0-2 go into the first group, the rest into the second
		SettingAdapter adapter = new SettingAdapter();
		int count = menuItems.length;
		for (int i = 0; i < count; i++) {
			// A null convertView makes getView inflate a fresh view each time, so every added
			// child is a separate view.
			View child = adapter.getView(i, null, null);
			// Each row gets its own listener holding its index, which selects the screen to open.
			child.setOnClickListener(new ItemOnclickListener(i));
			if (i <= 2) {
				ll_parent1.addView(child);
			} else {
				ll_parent2.addView(child);
			}
		}
	}

	
	private void initMenu() {
		menus = new ArrayList<MenuHandler.MenuItem>();
		menuHandler = new MenuHandler(menus);
		JSONObject jsonObject = null;
		try {
			// The default is an empty string, which JSONObject rejects with a JSONException;
			// jsonObject then stays null and no item gets a count.
			String cachedActiveCount = HtApplication.getUserDefault().getValue("userActiveCount", "");
			jsonObject = new JSONObject(cachedActiveCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < menuItems.length; i++) {
			MenuHandler.MenuItem menuItem = new MenuHandler.MenuItem(i, menuItems[i], menuIcons[i]);
			if(jsonObject != null) {
				// Items 0 and 4 share the wrong-question count. optInt yields 0 for a missing key,
				// so the row then shows "0". Items 1 and 2 get no count.
				if (i == 0 || i == 4) { 
					menuItem.itemState = String.valueOf(jsonObject.optInt("total_wrong_question_cnt"));
				} else if (i == 5) {
					menuItem.itemState = String.valueOf(jsonObject.optInt("fav_question_cnt"));
				} else if (i == 6) {
					menuItem.itemState = String.valueOf(jsonObject.optInt("note_question_cnt"));
				} else if (i == 3) {
					menuItem.itemState = String.valueOf(jsonObject.optInt("total_exam_cnt"));
				}
			}
			menus.add(menuItem);
		}
	}
	
	/**
	 * Used only to build rows through getView; it is never attached to a list view.
	 */
	private class SettingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int i) {
			return menus.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = LayoutInflater.from(MainMenuActivity.this).inflate(
						R.layout.menu_item, null);
			}

			TextView title = (TextView) view.findViewById(R.id.tv_item_name);
			TextView stateView = (TextView) view
					.findViewById(R.id.tv_state_arrow);
			ImageView iconView = (ImageView) view.findViewById(R.id.ic_item_1);
			View divide = view.findViewById(R.id.divide_line);
			
			MenuHandler.MenuItem menuItem = menus.get(i);
			
			iconView.setImageResource(menuItem.iconRes);
			
			stateView.setText(menuItem.itemState);
			title.setText(menuItem.itemName);
			
			// No divider after the last item of each group
			if (i == 2 || i == menus.size() - 1) {
				// With seven items the divider is hidden on rows 2 and 6, the last row of each
				// group.
				divide.setVisibility(View.GONE);
			} else {
				divide.setVisibility(View.VISIBLE);
			}

			return view;
		}
	}

	private class ItemOnclickListener implements View.OnClickListener {

		private int index;

		public ItemOnclickListener(int i) {
			this.index = i;
		}

		@Override
		public void onClick(View v) {
			HtLog.i("click item =" + menuItems[index]);
			Intent intent;
			// Items 0 and 4 open the same screen and differ only in the "setting_item" extra set
			// below.
			if (index == 0 || index == 4) {
				intent = new Intent(MainMenuActivity.this, WrongPracticeActivity.class);
			} else if (index == 1) {
				intent = new Intent(MainMenuActivity.this, PastPagerActivity.class);
			} else if (index == 2) {
				intent = new Intent(MainMenuActivity.this, SimulatActivity.class);
			} else if (index == 3) {
				intent = new Intent(MainMenuActivity.this, PracticeHistoryActivity.class);
			} else if (index == 5) {
				intent = new Intent(MainMenuActivity.this, MyFavoritesActivity.class);
			} else if (index == 6) {
				intent =  new Intent(MainMenuActivity.this, MyNoteListActivity.class);
			} else {
				intent =  new Intent(MainMenuActivity.this, WebViewActivity.class);
			}
			// MyFavoritesActivity and MyNoteListActivity show this item name as their title.
			intent.putExtra("setting_item", menuItems[index]);
			startActivity(intent);
		}
	}

}

/*
 * Shows the user's favorite questions in an expandable list, grouped as KnowledgeErrorTree
 * entries. The screen starts empty and requests all favorites once in onCreate. The result goes to
 * ErrorExponderAdapter, set to its favorites mode. The title comes from the "setting_item" extra
 * passed by the menu.
 */
package com.dalvebex.gongkao.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.model.KnowledgeErrorTree;

import java.util.List;

public class MyFavoritesActivity extends BaseActivity {

	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	
	@ViewInject(R.id.lv_test_list)
	private ExpandableListView testListView;
	
	@ViewInject(R.id.ib_left_btn)
	private View leftBtn;

	private ErrorExponderAdapter superAdapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wrong_practice);
		ViewUtils.inject(this);

		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		String setting_item = getIntent().getStringExtra("setting_item");
		// Gets the item name that MainMenuActivity puts in the intent.
		titleView.setText(setting_item);
		
		// Created with no data; setMainData fills it when the request succeeds.
		superAdapter = new ErrorExponderAdapter(this, null, ErrorExponderAdapter.from_fav);
		testListView.setAdapter(superAdapter);
		
		testListView.setAdapter(superAdapter);
		// Removes the default dividers and the group arrow.
		testListView.setDividerHeight(0);
		testListView.setGroupIndicator(null);
		View emptyView = findViewById(R.id.empty_view);
		// Stays visible while the adapter has nothing to show.
		testListView.setEmptyView(emptyView);
		
		

		HtAppManager
				.getManager()
				.getRequestClient()
				.getAllUserFavorites(uid, new IRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object obj) {
						List<KnowledgeErrorTree> errorTrees = (List<KnowledgeErrorTree>) obj;
						superAdapter.setMainData(errorTrees);
					}

					// On failure the list stays empty and the empty view remains.
					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
					}
				});
	}



}

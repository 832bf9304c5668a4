/*
 * Shows the user's notes in an expandable list, using the same layout and ErrorExponderAdapter as
 * the favorites screen but in its note mode. onCreate sets the title from the "setting_item" extra
 * and installs an empty adapter. It then requests all notes once and passes the result to
 * setMainData.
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
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.KnowledgeErrorTree;

import java.util.List;

public class MyNoteListActivity extends BaseActivity {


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
		// The item name comes from the extra set by MainMenuActivity.
		titleView.setText(setting_item);
		
		// from_note selects the adapter's note mode; the data starts out null and arrives with the
		// request.
		superAdapter = new ErrorExponderAdapter(this, null, ErrorExponderAdapter.from_note);
		testListView.setAdapter(superAdapter);
		
		testListView.setAdapter(superAdapter);
		testListView.setDividerHeight(0);
		// Together with the zero divider height, drops the list's default dividers and group
		// arrow.
		testListView.setGroupIndicator(null);
		View emptyView = findViewById(R.id.empty_view);
		testListView.setEmptyView(emptyView);
		
		

		HtAppManager
				.getManager()
				.getRequestClient()
				.getAllUserNotes(uid, new IRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object obj) {
						// Logs the raw result before the unchecked cast.
						HtLog.i("result" + obj);
						List<KnowledgeErrorTree> errorTrees = (List<KnowledgeErrorTree>) obj;
						superAdapter.setMainData(errorTrees);
					}

					// Failure leaves the list empty, so only the empty view is shown.
					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
					}
				});
	}
}

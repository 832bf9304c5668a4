/*
 * Loads the user's wrong answers from the request client and shows them, grouped, in an expandable
 * list. The "setting_item" extra both titles the screen and picks the adapter mode: only the exact
 * practice label selects the practice mode, and any other value or a missing extra selects the
 * error-book mode. The adapter starts with no data and gets the list when the request succeeds.
 */
package com.dalvebex.gongkao.ui.more;

import android.content.Intent;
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

public class WrongPracticeActivity extends BaseActivity {

	@ViewInject(R.id.lv_test_list)
	private ExpandableListView testListView;
	private ErrorExponderAdapter superAdapter;

	@ViewInject(R.id.tv_title_text)
	private TextView titleView;

	@ViewInject(R.id.ib_left_btn)
	private View leftBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wrong_practice);
		// Injection must follow setContentView so the annotated views are found in the inflated
		// layout.
		ViewUtils.inject(this);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		String settingItem = intent.getStringExtra("setting_item");
		// Comparing from the literal side means a missing extra yields false instead of throwing.
		boolean isPractice = "错题强化".equals(settingItem);
		titleView.setText(settingItem);
		superAdapter = new ErrorExponderAdapter(this, null,
				isPractice ? ErrorExponderAdapter.from_error_practice : ErrorExponderAdapter.from_error_book);

		testListView.setAdapter(superAdapter);
		testListView.setDividerHeight(0);
		testListView.setGroupIndicator(null);

		View emptyView = findViewById(R.id.empty_view);
		// The empty view shows whenever the adapter has no groups, including while the request is
		// still pending.
		testListView.setEmptyView(emptyView);

		// The progress indicator is hidden in both callbacks, so it clears on success or failure.
		showProgerss();
		HtAppManager.getManager().getRequestClient()
				.getErrorList(uid, new IRequestClient.RequestListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onRequestSucceed(Object response) {
						hideProgress();
						// The cast is unchecked, so a successful response must be a List of
						// KnowledgeErrorTree.
						List<KnowledgeErrorTree> errorList = (List<KnowledgeErrorTree>) response;
						superAdapter.setMainData(errorList);
					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						hideProgress();
					}
				});

	}
}

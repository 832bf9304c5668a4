/*
 * Lists the areas the server returns for the current user and, when one is tapped, sends that
 * choice to the server. Once the server accepts it, the area is cached and the saved user is
 * updated. The from extra decides where the user goes next: when it is "login", leaving by the
 * back key, the title-bar button or a successful pick also starts MainActivity. The row click
 * handler is attached inside the area request's success callback, because it needs the list that
 * callback receives.
 */
package com.dalvebex.gongkao.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.MainActivity;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.model.AreaInfo;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.utils.CommonUtils;

import java.util.List;

public class SelectLocalActivity extends BaseActivity {
	@ViewInject(R.id.ib_left_btn)
	private View leftBtn;
	@ViewInject(R.id.ib_right_btn)
	private ImageView rightBtn;
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	@ViewInject(R.id.lv_common_list)
	private ListView listView;
	/**
	 * Created with a null list, which getCount treats as empty, so the empty view shows until
	 * setAreas supplies data.
	 */
	private AreaAdapter adapter;
	/**
	 * Entry source from the intent's "from" extra; each exit compares it with "login".
	 */
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_select_category);
		ViewUtils.inject(this);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// from is read when the button is clicked, so assigning it later in onCreate still
				// takes effect.
				if ("login".equals(from)) {
					startActivity(new Intent(SelectLocalActivity.this, MainActivity.class));
				}
				finish();

			}
		});
		titleView.setText("考试类型");
		rightBtn.setVisibility(View.INVISIBLE);
		adapter = new AreaAdapter(null);
		listView.setAdapter(adapter);
		View emptyView = findViewById(R.id.empty_view);
		listView.setEmptyView(emptyView);
		from = getIntent().getStringExtra("from");

		HtAppManager.getManager().getRequestClient().getUserArea(uid, new IRequestClient.RequestListener() {

			@Override
			public void onRequestSucceed(Object obj) {
				// A null result leaves the empty view in place and sets no click handler.
				if (null != obj) {
					final List<AreaInfo> areas = (List<AreaInfo>) obj;
					adapter.setAreas(areas);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The position indexes the same list the adapter shows, so the tapped
							// row and the area match.
							AreaInfo info = areas.get(position);
							setAreaId(info);
						}
					});
				}
			}

			@Override
			public void onRequestFailed(int errorNo, String strMsg) {

			}
		});
	}

	private class AreaAdapter extends BaseAdapter {

		private List<AreaInfo> areas;

		public AreaAdapter(List<AreaInfo> areas) {
			this.areas = areas;
		}

		public void setAreas(List<AreaInfo> areas) {
			this.areas = areas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return null == areas ? 0 : areas.size();
		}

		@Override
		public Object getItem(int i) {
			return areas.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			if (view == null) {
				view = LayoutInflater.from(SelectLocalActivity.this).inflate(R.layout.setting_item, null);
			}
			TextView title = (TextView) view.findViewById(R.id.tv_item_name);
			TextView arrow = (TextView) view.findViewById(R.id.tv_state_arrow);
			// The arrow text is cleared on each bind because setting_item rows are reused.
			arrow.setText("");
			title.setText(areas.get(i).areaName);
			return view;
		}

	}

	private void setAreaId(final AreaInfo info) {
		// The name is cached and set on the user only once the server has taken it, so a failed
		// request leaves the old area.
		HtAppManager.getManager().getRequestClient().setUserAreaAndSubjectId(uid, String.valueOf(info.areaId), "1", new IRequestClient.RequestListener() {

			@Override
			public void onRequestSucceed(Object obj) {

				HtApplication.getUserDefault().setValue("test_local_type", info.areaName);// 本地缓存地区名
				final User user = HtAppManager.getManager().getUser();
				if (user != null) {
					user.setAreaName(info.areaName);
					user.setAreaId(info.areaId);
					HtAppManager.getManager().saveUser(user);
				}

				CommonUtils.VisibleLog(getApplicationContext(), "设置成功");
				if ("login".equals(from)) {
					startActivity(new Intent(SelectLocalActivity.this, MainActivity.class));
				}
				finish();

			}

			@Override
			public void onRequestFailed(int errorNo, String strMsg) {

			}
		});
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity first; MainActivity is then started when the
		// screen came from login, as the title-bar button does.
		super.onBackPressed();
		if ("login".equals(from)) {
			startActivity(new Intent(SelectLocalActivity.this, MainActivity.class));
		}
	}

}

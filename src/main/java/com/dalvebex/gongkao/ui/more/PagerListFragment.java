/*
 * Lists the areas that have past papers, with each area's paper count, and opens PagerListActivity
 * for the tapped area. onCreateView inflates the list once and caches it. onActivityCreated
 * fetches the areas with the user id stored under "userId", and PastPagerAdapter renders one
 * AreaPager per row. The click listener is attached only after the fetch succeeds.
 */
package com.dalvebex.gongkao.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseFragment;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.model.AreaPager;

import java.util.List;

public class PagerListFragment extends BaseFragment {

	private View rootView;

	private ListView listView;

	private PastPagerAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The cached view is detached from its former parent first, since a view cannot be added
		// to a second parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;

		} else {

			rootView = inflater.inflate(R.layout.frag_common_list_view, null);
			listView = (ListView) rootView.findViewById(R.id.lv_common_list);
			// With a null list getCount returns 0, so the empty view shows until the areas arrive.
			adapter = new PastPagerAdapter(null);
			listView.setAdapter(adapter);
			View emptyView = rootView.findViewById(R.id.empty_view);
			listView.setEmptyView(emptyView);

		}

		return rootView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Defaults to 0 when no user id is stored.
		long uid = HtApplication.getUserDefault().getValue("userId", 0L);
		HtAppManager
				.getManager()
				.getRequestClient()
				.queryPastPager(uid, new IRequestClient.RequestListener() {

					@Override
					public void onRequestSucceed(Object obj) {
						// The result is cast unchecked and used without a null check; a null list
						// still renders as empty through getCount.
						final List<AreaPager> list = (List<AreaPager>) obj;
						adapter.setAreaPagers(list);
						// The listener captures the same list the adapter shows, so position maps
						// straight to the tapped area.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(getActivity(),
										PagerListActivity.class);
								// PagerListActivity reads this under the same key and hands it to
								// the area fragment.
								intent.putExtra("areaId",
										list.get(position).area_id);
								startActivity(intent);
							}
						});
					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
					}
				});
	}

	private class PastPagerAdapter extends BaseAdapter {

		private List<AreaPager> areaPagers;

		/**
		 * Appended right after each area's paper count in its row.
		 */
		private String unit = "道";

		public PastPagerAdapter(List<AreaPager> areaPagers) {
			this.areaPagers = areaPagers;
		}

		public void setAreaPagers(List<AreaPager> areaPagers) {
			this.areaPagers = areaPagers;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return areaPagers == null ? 0 : areaPagers.size();
		}

		@Override
		public Object getItem(int position) {
			return areaPagers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is offered and inflates only otherwise.
			if (convertView == null) {
				convertView = LayoutInflater
						.from(getActivity())
						.inflate(R.layout.past_pager_item, null);
			}

			AreaPager areaPager = areaPagers.get(position);

			TextView nameView = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			nameView.setText(areaPager.area_name);
			// The view with id iv_arrow is used as a TextView here; it shows the count followed by
			// unit with no space.
			TextView countView = (TextView) convertView
					.findViewById(R.id.iv_arrow);
			countView.setText(areaPager.paper_count +unit);

			return convertView;
		}

	}

}

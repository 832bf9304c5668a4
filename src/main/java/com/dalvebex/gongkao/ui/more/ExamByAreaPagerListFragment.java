/*
 * Shows the past exam papers of one area as a list and turns a tapped paper into an exercise
 * session. The area id comes from the fragment arguments set by newInstance, and the user id comes
 * from the current user in onCreate. onActivityCreated uses both to fetch the paper list into
 * PastPagerAdapter. A row click calls makeExamExercise, which fetches the paper's exam modules,
 * stores them on the application object and starts TestExerciseActivity with the paper id.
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
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.ExamModule;
import com.dalvebex.gongkao.model.PastRealPager;
import com.dalvebex.gongkao.model.TestTopicList;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.ui.TestExerciseActivity;
import com.dalvebex.gongkao.utils.CommonUtils;

import java.util.List;

public class ExamByAreaPagerListFragment extends BaseFragment {

	private View rootView;

	private ListView listView;

	private PastPagerAdapter adapter;

	/**
	 * Fallback area for when no arguments were set; otherwise it is replaced from the "areaId"
	 * argument on the first onCreateView.
	 */
	private int areaId = 1;

	/**
	 * Stays 0 when no user is logged in, and is then sent as-is to both requests.
	 */
	private long uid = 0;

	/**
	 * Keeps areaId in the arguments bundle so the fragment manager can restore it when it
	 * recreates the fragment; onCreateView reads it under the same key.
	 */
	public static ExamByAreaPagerListFragment newInstance(int areaId) {
		ExamByAreaPagerListFragment newFragment = new ExamByAreaPagerListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("areaId", areaId);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		User user = HtAppManager.getManager().getUser();
		if(user != null) {
			uid = user.getUid();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A view can only have one parent, so the cached view is detached from its old container
		// before it is handed back again.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;

		} else {

			if (getArguments() != null) {
				areaId = getArguments().getInt("areaId");
			}
			// The container is not passed, so the view is not attached here; the fragment manager
			// attaches the returned view.
			rootView = inflater.inflate(R.layout.frag_common_list_view, null);
			listView = (ListView) rootView.findViewById(R.id.lv_common_list);
			// Starts with no list, so getCount returns 0 and the empty view shows until the
			// request succeeds.
			adapter = new PastPagerAdapter(null);
			listView.setAdapter(adapter);
			View emptyView = rootView.findViewById(R.id.empty_view);
			listView.setEmptyView(emptyView);

		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		HtAppManager
				.getManager()
				.getRequestClient()
				.queryPastPagerByArea(uid, areaId, new IRequestClient.RequestListener() {

					@Override
					public void onRequestSucceed(Object obj) {
						final List<PastRealPager> datas = (List<PastRealPager>) obj;
						// The click listener is set only after data arrives. It captures the same
						// list the adapter shows, so position indexes the tapped paper directly.
						if (datas != null) {
							adapter.setPastRealPagers(datas);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									HtLog.i("clikced item " + position);
									PastRealPager data = datas.get(position);
									if(data != null) {
										makeExamExercise(data.pastPaperId);
									}
								}
							});
						}
					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						// On failure only the progress indicator is hidden, and the list stays
						// empty.
						hideProgress();
					}
				});
	}
	
	/**
	 * Shows a progress indicator, which both callbacks hide whatever the outcome.
	 */
	private void makeExamExercise(final int paperId) {
		showProgerss();
		HtAppManager
		.getManager()
		.getRequestClient()
		.examExercisesDetails(3, uid, paperId, new IRequestClient.RequestListener() {
			
			@Override
			public void onRequestSucceed(Object obj) {
				hideProgress();
				// The user may have left the screen while the request ran.
				if (getActivity() == null) {
					return;
				}
				if(obj == null){
					HtLog.i("返回为空");
				}else if(!(obj instanceof TestTopicList)){
					// Any non-null result that is not a TestTopicList is treated as the list of
					// exam modules; a TestTopicList result leads to no action.
					List<ExamModule> vals =  (List<ExamModule>)obj;
					if(vals != null && vals.size() != 0){
						// The modules travel through the application object, and only the paper id
						// goes in the intent.
						HtApplication.getApplication().setExamModules(vals);
						Intent intent = new Intent(getActivity(), TestExerciseActivity.class);
						intent.putExtra("paperId", paperId);
						startActivity(intent);
					} else {
						CommonUtils.VisibleLog(getActivity(), "获取真题失败");
					}
				}
				
			}
			@Override
			public void onRequestFailed(int errorNo, String strMsg) {
				hideProgress();
			}
		});
	}

	private class PastPagerAdapter extends BaseAdapter {

		private List<PastRealPager> pastRealPagers;

		private String unit = "难度";

		public PastPagerAdapter(List<PastRealPager> pastRealPagers) {
			this.pastRealPagers = pastRealPagers;
		}

		/**
		 * Swaps in the given list reference and redraws; the empty view hides once the list is
		 * non-empty.
		 */
		public void setPastRealPagers(List<PastRealPager> pastRealPagers) {
			this.pastRealPagers = pastRealPagers;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return pastRealPagers == null ? 0 : pastRealPagers.size();
		}

		@Override
		public Object getItem(int position) {
			return pastRealPagers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one and inflates only when it does not.
			if (convertView == null) {
				convertView = LayoutInflater
						.from(getActivity())
						.inflate(R.layout.single_past_pager_item, null);
			}

			PastRealPager pastRealPager = pastRealPagers.get(position);

			TextView nameView = (TextView) convertView
					.findViewById(R.id.tv_title_text);
			
			

			// Visibility is set in both branches because a recycled row keeps whatever the
			// previous item set; only isNew == 1 shows this view.
			View newView = convertView.findViewById(R.id.tv_exam_type);
			if (pastRealPager.isNew == 1) {
				newView.setVisibility(View.VISIBLE);
			} else {
				newView.setVisibility(View.GONE);
			}
			
			nameView.setText(pastRealPager.pastPaperName);


			TextView difficultyView = (TextView) convertView
					.findViewById(R.id.tv_content_text);
			difficultyView.setText(pastRealPager.difficultyDescription);

			return convertView;
		}

	}

}

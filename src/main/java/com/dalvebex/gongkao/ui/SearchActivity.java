/*
 * Searches for a typed key in two places and stacks the results as section views in sectionParent.
 * Local matches come from a knowledge tree that onCreate parses from the cached "knowledgeList"
 * JSON, and remote matches come from the request client. doSearch adds the local section
 * synchronously, so it sits on top, and appends one section per non-empty remote result when the
 * request succeeds. Tapping a remote item opens WrongQuestionActivity with its question ids, and a
 * section's "more" link opens SearchMoreActivity. The arrow on a local item fetches an exercise
 * set through makeQuestionList and opens TestExerciseActivity.
 */
package com.dalvebex.gongkao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.KnowledgeTree;
import com.dalvebex.gongkao.model.SearchItem;
import com.dalvebex.gongkao.model.SearchResult;
import com.dalvebex.gongkao.model.TestTopicList;
import com.dalvebex.gongkao.ui.more.ErrorExponderAdapter;
import com.dalvebex.gongkao.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

	private EditText searchView;
	private View closeView;
	private View cancelBtn;
	private LinearLayout sectionParent;
	private SearchResultAdapter adapter;
	private LocalSearchAdapter localadapter;
	/**
	 * Stays null when the cached value does not parse; getSearchResult treats null as no local
	 * matches.
	 */
	List<KnowledgeTree> knowledgeTrees;
	/**
	 * Shown only when neither the local tree nor the server produced anything for the current key.
	 */
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		searchView = (EditText) findViewById(R.id.tv_search_text);

		searchView.requestFocus();
		closeView = findViewById(R.id.iv_close_search);
		sectionParent = (LinearLayout) findViewById(R.id.ll_section_parent);

		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchView.setText("");
			}
		});

		// The clear icon is visible exactly while the field holds text.
		searchView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					closeView.setVisibility(View.VISIBLE);
				} else {
					closeView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Done, go, search and send all start a search for page 1 with type 0. Returning false
		// leaves the action unconsumed.
		searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId ==
				   EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND) {
					HtLog.i("actionId =" + actionId);
					doSearch(1, 0);
				}
				return false;
			}
		});

		// Both adapters start with null data, so getCount is 0 until setSearchDatas supplies a
		// list.
		adapter = new SearchResultAdapter(this, null);
		localadapter = new LocalSearchAdapter(this, null);

		cancelBtn = findViewById(R.id.tv_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before finishing so it does not linger over the previous
				// screen.
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
				finish();
			}
		});

		// Only top-level nodes are built here; deeper levels are reached later through
		// getSubLessons.
		try {
			String cachedKnowledgeList = HtApplication.getUserDefault().getValue("knowledgeList", "");
			JSONArray jsonArray = new JSONArray(cachedKnowledgeList);
			HtLog.i(" knowledge= " + jsonArray);
			if (jsonArray != null) {
				knowledgeTrees = new ArrayList<KnowledgeTree>(jsonArray.length());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					KnowledgeTree k = new KnowledgeTree(jsonObject);
					knowledgeTrees.add(k);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		emptyView = findViewById(R.id.empty_view);
	}

	/**
	 * Every call first removes the previous sections. An empty key only shows a notice and sends
	 * no request. Otherwise local matches are added immediately, and remote sections are appended
	 * in the callback with a page size of 15.
	 */
	public void doSearch(final int currentPage, final int searchType) {
		sectionParent.removeAllViews();

		final String key = searchView.getText().toString();
		if (TextUtils.isEmpty(key)) {
			CommonUtils.VisibleLog(getApplicationContext(), "请输入搜索内容");
		} else {
			// Kept final so both callbacks can check whether local matches already fill the screen
			// before showing the empty view.
			final List<KnowledgeTree> contains = getSearchResult(key, knowledgeTrees);
			HtLog.i("local " + contains.size());

			if (contains.size() > 0) {
				View view = setLocalResultData(contains);
				sectionParent.addView(view);
			}

			HtAppManager.getManager().getRequestClient().search(key, currentPage, 15, "json", searchType, new IRequestClient.RequestListener() {

				@Override
				public void onRequestSucceed(Object def) {
					HtLog.i("result" + def);
					List<SearchResult> datas = (List<SearchResult>) def;
					// An earlier search's empty notice goes; it comes back below if nothing was found.
					emptyView.setVisibility(View.INVISIBLE);
					if (datas != null && datas.size() > 0) {
						// getView is called directly with no convertView and no parent, so each
						// call inflates a fresh section. Index i lines up with datas because
						// setSearchDatas has just stored that same list.
						adapter.setSearchDatas(datas);
						for (int i = 0; i < datas.size(); i++) {
							SearchResult result = datas.get(i);
							// Results with null or empty items are skipped. For example, with
							// three results where the second has no items, only sections 0 and 2
							// are added.
							if (result != null && result.searchItems != null && result.searchItems.size() > 0) {

								View contentView = adapter.getView(i, null, null);
								sectionParent.addView(contentView);
							}
						}
					} else if (contains.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onRequestFailed(int errorNo, String strMsg) {
					// A failed request applies the same rule, so local matches alone keep the
					// empty view hidden.
					if (contains.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Reuses the remote section layout with a fixed title and the "more" link hidden, backed by
	 * the shared localadapter.
	 */
	private View setLocalResultData(final List<KnowledgeTree> contains) {
		localadapter.setSearchDatas(contains);
		View convertView = LayoutInflater.from(this).inflate(R.layout.search_section_item, null);
		TextView titleView = (TextView) convertView.findViewById(R.id.tv_title_text);
		titleView.setText("知识点练习");
		ListView sectionLv = (ListView) convertView.findViewById(R.id.lv_section_list);
		sectionLv.setAdapter(localadapter);
		TextView moreView = (TextView) convertView.findViewById(R.id.tv_title_more);
		moreView.setVisibility(View.GONE);
		moreView.setText("查看更多");

		return convertView;
	}

	/**
	 * Binds each matched knowledge node as a row showing its title. The list gets no item click
	 * listener, so only the arrow starts an exercise.
	 */
	private class LocalSearchAdapter extends BaseAdapter {

		private List<KnowledgeTree> searchDatas;
		private LayoutInflater inflater;
		private Context context;

		public LocalSearchAdapter(Context context, List<KnowledgeTree> searchDatas) {
			this.searchDatas = searchDatas;
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		public void setSearchDatas(List<KnowledgeTree> searchDatas) {
			this.searchDatas = searchDatas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return searchDatas == null ? 0 : searchDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return searchDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.local_knowledge_item, null);
			}
			final KnowledgeTree tree = searchDatas.get(position);

			TextView body = (TextView) convertView.findViewById(R.id.tv_body);

			body.setText(tree.getTitleName());
			View arrow = convertView.findViewById(R.id.iv_arrow);
			// A new listener is attached on every bind, so a recycled row's arrow always acts on
			// the node it currently shows.
			arrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					makeQuestionList(tree);
				}
			});
			return convertView;
		}
	}

	/**
	 * Each position becomes a whole section: a title, a nested ListView backed by a new
	 * SearchItemAdapter over that result's items, and a "more" link.
	 */
	private class SearchResultAdapter extends BaseAdapter {

		private List<SearchResult> searchDatas;
		private LayoutInflater inflater;
		private Context context;

		public SearchResultAdapter(Context context, List<SearchResult> searchDatas) {
			this.searchDatas = searchDatas;
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		public void setSearchDatas(List<SearchResult> searchDatas) {
			this.searchDatas = searchDatas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return searchDatas == null ? 0 : searchDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return searchDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_section_item, null);
			}
			final SearchResult data = searchDatas.get(position);

			TextView titleView = (TextView) convertView.findViewById(R.id.tv_title_text);
			titleView.setText(data.section_title);

			ListView sectionLv = (ListView) convertView.findViewById(R.id.lv_section_list);
			sectionLv.setAdapter(new SearchItemAdapter(context, data.searchItems));
			sectionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(SearchActivity.this, WrongQuestionActivity.class);

					SearchItem item = data.searchItems.get(position);
					if (item.is_multi_part == 1) {
						intent.putStringArrayListExtra("qIds", item.sub_question_ids);
					} else {
						ArrayList<String> ids = new ArrayList<String>();
						ids.add(item.question_id);
						intent.putStringArrayListExtra("qIds", ids);
					}

					intent.putExtra("from", ErrorExponderAdapter.from_search);
					intent.putExtra("examName", "知识点练习");
					startActivity(intent);
				}
			});

			TextView moreView = (TextView) convertView.findViewById(R.id.tv_title_more);
			moreView.setText("查看更多" + data.section_title);
			moreView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The key is read from the field at click time, so text edited after the
					// search is what SearchMoreActivity receives.
					String key = searchView.getText().toString();
					Intent intent = new Intent(SearchActivity.this, SearchMoreActivity.class);

					// The section's search_para and current_page_index become the next screen's
					// search type and starting page.
					intent.putExtra("searchType", data.search_para);
					intent.putExtra("searchKey", key);
					intent.putExtra("currentIndex", data.current_page_index);
					startActivity(intent);
				}
			});

			return convertView;
		}

	}

	/**
	 * Walks the tree depth-first and lists a node before its descendants, using case-sensitive
	 * String.contains on titles. For example, with key "ab", node "abc" whose child is "xab" whose
	 * child is "q", the result is [abc, xab]. The method never returns null.
	 */
	@NonNull
	private List<KnowledgeTree> getSearchResult(final String key, List<KnowledgeTree> knowledgeTrees) {
		List<KnowledgeTree> contains = new ArrayList<KnowledgeTree>();
		if (knowledgeTrees != null) {
			for (KnowledgeTree tree : knowledgeTrees) {
				if (tree.getTitleName().contains(key)) {
					contains.add(tree);
				}

				List<KnowledgeTree> subTrees = tree.getSubLessons();
				// A null child list ends the recursion through the null check above.
				contains.addAll(getSearchResult(key, subTrees));
			}
		}
		return contains;
	}

	/**
	 * A null tree stands for a generic practice set: id 0, 15 questions and a fixed name. With
	 * kqid 0, the first and sixth arguments become 1; otherwise they are 2 and subjectId. For
	 * example, a node with id 42 and 20 questions sends (2, uid, 20, 42, locationId, subjectId).
	 * The progress indicator is hidden in both callbacks.
	 */
	private void makeQuestionList(final KnowledgeTree tree) {
		showProgerss();

		final int kqid, count;
		final String examName;

		kqid = tree == null ? 0 : tree.getId();
		count = tree == null ? 15 : tree.getQuestionNum();
		examName = tree == null ? "快速智能练习" : tree.getTitleName();
		HtAppManager.getManager().getRequestClient().testExercisesDetails(kqid == 0 ? 1 : 2, uid, count, kqid, locationId, kqid == 0 ? 1 : subjectId,
		   new IRequestClient.RequestListener() {

			   @Override
			   public void onRequestSucceed(Object def) {
				   hideProgress();
				   // A null result only shows a notice and does not navigate.
				   if (def == null) {
					   CommonUtils.VisibleLog(getApplicationContext(), "列表为空");
					   HtLog.i("返回为空");
				   } else {
					   TestTopicList result = (TestTopicList) def;
					   HtLog.i("result = " + result.examId + result.examName);
					   // The question ids from CommonUtils.combineIds travel as "qIds" alongside
					   // the node id, count, name and examId.
					   ArrayList<String> qIds = CommonUtils.combineIds(result);
					   Intent intent = new Intent(SearchActivity.this, TestExerciseActivity.class);
					   intent.putExtra("qIds", qIds);
					   intent.putExtra("kqid", kqid);
					   intent.putExtra("count", count);
					   intent.putExtra("examName", examName);
					   intent.putExtra("examId", result.examId);
					   startActivity(intent);
				   }
			   }

			   @Override
			   public void onRequestFailed(int errorNo, String strMsg) {
				   hideProgress();
			   }
		   });
	}

}

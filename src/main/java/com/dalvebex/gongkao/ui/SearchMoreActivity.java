/*
 * Shows one search section as a paged list in a pull-to-refresh XListView. It starts from the key,
 * search type and page index passed in by SearchActivity and appends the first result's items of
 * each page to searchDatas, which the adapter shares. Pull-to-refresh and the Enter key restart
 * from page 1 with a cleared list, while load more requests the next page. Load more is enabled
 * only after a page has arrived, and a failed page rolls the index back.
 */
package com.dalvebex.gongkao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.gensee.view.xlistview.XListView;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.SearchItem;
import com.dalvebex.gongkao.model.SearchResult;
import com.dalvebex.gongkao.ui.more.ErrorExponderAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchMoreActivity extends BaseActivity implements XListView.IXListViewListener {

	private EditText searchView;
	private View closeView;
	private View searchBtn;
	private int currentIndex;
	private String searchKey;
	private XListView mListView;
	private SearchItemAdapter adapter;
	private int searchType;
	private int totalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_more);

		// Type and page default to 1 when missing. The searchKey extra must be present, because
		// its length puts the cursor at the end of the text.
		searchType = getIntent().getIntExtra("searchType", 1);
		currentIndex = getIntent().getIntExtra("currentIndex", 1);
		searchKey = getIntent().getStringExtra("searchKey");

		searchView = (EditText) findViewById(R.id.tv_search_text);
		searchView.setText(searchKey);
		searchView.setSelection(searchKey.length());
		searchView.setEnabled(true);

		View cancelView = findViewById(R.id.tv_cancel);

		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchView.setEnabled(true);
				searchView.invalidate();
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		closeView = findViewById(R.id.iv_close_search);

		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchView.setText("");
			}
		});
		mListView = (XListView) findViewById(R.id.lv_search_list);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		// Stays off until the first successful page turns it on in doSearch.
		mListView.setPullLoadEnable(false);

		View emptyView = findViewById(R.id.empty_view);
		// XListView, as an AdapterView, shows this view whenever the adapter has no rows.
		mListView.setEmptyView(emptyView);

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

		searchView.setOnKeyListener(onKey);

		// The adapter shares searchDatas by reference, so addAll or clear followed by a notify
		// updates the rows.
		adapter = new SearchItemAdapter(this, searchDatas);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchMoreActivity.this, WrongQuestionActivity.class);

				// the list has a header view, so positions are shifted by one
				SearchItem item = searchDatas.get(position - 1);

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

		// The first request uses the page index that came with the intent, not page 1.
		doSearch(currentIndex, searchType);

		// Half a second after creation, the soft keyboard is toggled.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
	}

	/**
	 * Always searches with the searchKey field, not the live text. Only the first SearchResult of
	 * each response is used.
	 */
	public void doSearch(final int currentPage, final int searchType) {
		getIntent().getBooleanExtra("isSearchCourse", false);

		HtAppManager.getManager().getRequestClient().search(searchKey, currentPage, 15, "json", searchType, new IRequestClient.RequestListener() {

			@Override
			public void onRequestSucceed(Object def) {
				HtLog.i("result" + def);
				List<SearchResult> datas = (List<SearchResult>) def;
				if (datas != null && datas.size() > 0) {
					List<SearchItem> searchItems = datas.get(0).searchItems;
					// Pages accumulate: after page 1 and one load more with 15 items each, the
					// list shows 30 rows.
					searchDatas.addAll(searchItems);
					adapter.notifyDataSetChanged();
					onLoad();
					mListView.setPullLoadEnable(true);
				}
			}

			@Override
			public void onRequestFailed(int errorNo, String strMsg) {
				// The indicators stop, the user is told, and a failed later page is asked for again
				// by the next load more.
				onLoad();
				// For example, if loading page 3 fails, currentIndex drops back to 2, and the next
				// load more increments it to 3 again. A failed page 1 leaves the index at 1.
				if (currentPage > 1) currentIndex = currentPage - 1;
				Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 停止刷新、加载
	 */
	private void onLoad() {
		// Stops both indicators and stamps the refresh label with the current time.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	private String getTime() {
		// The label format is month-day hour:minute.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return (dateFormat.format(new Date()));
	}

	/**
	 * Accumulates items across pages. Only onRefresh and the Enter key clear it, and tell the list.
	 */
	List<SearchItem> searchDatas = new ArrayList<SearchItem>();

	@Override
	public void onRefresh() {
		// Rows are cleared before the request so stale items vanish while page 1 loads.
		searchDatas.clear();
		adapter.notifyDataSetChanged();
		currentIndex = 1;
		doSearch(currentIndex, searchType);
	}

	@Override
	public void onLoadMore() {
		// Pre-increment keeps currentIndex equal to the page actually requested.
		doSearch(++currentIndex, searchType);
	}

	private Handler handler = new Handler();
	View.OnKeyListener onKey = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;

			// Enter runs a new search once, on its key down: the current text becomes the key, the
			// old items are cleared and page 1 is requested. Returning true consumes the key down.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

				// The keyboard is hidden only while the input method is active for a view.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}

				searchDatas.clear();
				adapter.notifyDataSetChanged();
				// Later pages and refreshes use this new key.
				searchKey = searchView.getText().toString();
				currentIndex = 1;
				doSearch(1, searchType);
				flag = true;
			}
			return flag;
		}
	};

}

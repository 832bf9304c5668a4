/*
 * Runs a course search screen: pressing Enter in the text field stores the typed key and asks the
 * request client for page 1, and the list's pull-down and pull-up gestures ask for page 1 again or
 * for the next page. Every page that comes back is appended to searchDatas, the same list the
 * CourseAdapter draws from. currentIndex tracks the page last requested and steps back when a
 * request fails. Tapping a result opens a course details screen or the user's own lesson screen,
 * depending on the course's purchase flag.
 */
package com.dalvebex.gongkao.ui.lecture;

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
import android.widget.TextView;

import com.gensee.view.xlistview.XListView;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.Course;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own XListView listener: a pull down calls onRefresh and a pull up calls
 * onLoadMore, and both go through doSearch with the stored searchKey.
 */
public class SeachCourseActivty extends BaseActivity implements XListView.IXListViewListener {

    private XListView mListView;
    /**
     * This same list object is handed to CourseAdapter, so clearing or appending here changes the
     * rows once notifyDataSetChanged runs.
     */
    List<Course> searchDatas = new ArrayList<Course>();
    private CourseAdapter adapter;
    private EditText searchView;
    private TextView tvEmpty;
    private View closeView;
    /**
     * Set only when Enter is pressed. Refresh and load-more reuse it even if the field has been
     * edited since.
     */
    private String searchKey;
    /**
     * Number of the page last requested, starting at 1. onRefresh and a new search reset it to 1,
     * onLoadMore advances it before asking for the next page, and a failed page steps it back.
     */
    private int currentIndex = 1;
    /**
     * Fixed at 8 and sent unchanged with every request.
     */
    private int selectType = 8;
    private int sortType;
    private int ownType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_search_course);
        // Both values come from the launching Intent and default to 0. An ownType of 0 gives the
        // general hint and any other value the "my courses" hint. Both values go into every
        // request, and ownType also goes to the adapter.
        ownType = getIntent().getIntExtra("ownType", 0);
        sortType = getIntent().getIntExtra("sortType", 0);
        searchView = (EditText) findViewById(R.id.tv_search_text);
        searchView.setHint(ownType == 0 ? "搜索课程" : "搜索我的课程");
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
        // Load-more stays off until a page with results arrives, so a list with no results cannot
        // be pulled up to ask for page 2.
        mListView.setPullLoadEnable(false);
        View emptyView = findViewById(R.id.empty_view);
        tvEmpty = (TextView) findViewById(R.id.tv_empty_text);
        tvEmpty.setText("");
        // The empty view shows while the list has no rows. Its text starts blank and becomes a
        // no-results message only after a search returns nothing or fails.
        mListView.setEmptyView(emptyView);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds text. Tapping it empties
                // the field, which hides the button again.
                if (!TextUtils.isEmpty(s)) {
                    closeView.setVisibility(View.VISIBLE);
                } else {
                    closeView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchView.setOnKeyListener(onKey);
        adapter = new CourseAdapter(SeachCourseActivty.this, searchDatas, ownType);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped, and position n maps to searchDatas[n - 1], so the list's
                // first row is not a course. For example, a tap on position 1 opens the first
                // result.
                if (position != 0) {
                    Course item = searchDatas.get(position - 1);
                    Intent intent;
                    // A purchases_flag of 0 opens the course info screen. Any other value opens
                    // the lesson screen for a course the user already has.
                    if (item.CourseStatus.purchases_flag == 0) {
                        intent = new Intent(SeachCourseActivty.this, CourseInfoActivity.class);
                    } else {
                        intent = new Intent(SeachCourseActivty.this, MineLessonActivity.class);
                    }
                    intent.putExtra("courseId", item.id);
                    // The course screens show the name, dates and periods they are given.
                    intent.putExtra("courseName", item.name);
                    intent.putExtra("start_time", item.start_time);
                    intent.putExtra("end_time", item.end_time);
                    intent.putExtra("periods", item.periods);
                    startActivity(intent);
                }

            }
        });

    }

    View.OnKeyListener onKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean flag = false;
            // Pressing Enter starts a new search (on its key-down only: the key-up would search a
            // second time and list every result twice). The keyboard is hidden, old results are
            // cleared, the key is read from the field, and page 1 is requested. Returning true
            // consumes the key so the EditText does not also handle it.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                searchDatas.clear();
                adapter.notifyDataSetChanged();
                searchKey = searchView.getText().toString();
                flag = true;
                currentIndex = 1;
                doSearch(1);
            }
            return flag;
        }
    };

    private Handler handler = new Handler();

    public void doSearch(int pageIndex) {

        // With an empty key, such as after a pull down before any search, no request is sent and
        // only the refresh and load-more indicators are stopped.
        if (TextUtils.isEmpty(searchKey)) {
            onLoad();
        } else {
            showProgerss();
            // pageIndex is a page number and 10 is the page size. Page 3 asks for results 21 to
            // 30.
            HtAppManager.getManager().getRequestClient().getAllCourses(uid, ownType, selectType, sortType, pageIndex, 10, searchKey, new IRequestClient.RequestListener() {
                @Override
                public void onRequestSucceed(Object obj) {
                    HtLog.i("result" + obj);
                    hideProgress();
                    List<Course> datas = (List<Course>) obj;
                    // A null or empty page leaves the existing rows in place and load-more
                    // unchanged. The message it sets is only seen when the list has no rows,
                    // because only then is the empty view shown.
                    if (datas != null && datas.size() > 0) {
                        searchDatas.addAll(datas);
                        adapter.notifyDataSetChanged();
                        mListView.setPullLoadEnable(true);
                    } else {
                        tvEmpty.setText("暂无结果");
                    }
                    onLoad();
                }

                @Override
                public void onRequestFailed(int errorNo, String strMsg) {
                    // The refresh and load-more indicators stop, and the failed page is the one
                    // the next load-more asks for again.
                    tvEmpty.setText("暂无结果");
                    hideProgress();
                    // For example, if load-more asks for page 3 and it fails, currentIndex becomes
                    // 2, so the next onLoadMore asks for page 3 again.
                    currentIndex = pageIndex - 1;
                    onLoad();
                }
            });
        }

    }


    @Override
    public void onRefresh() {
        // The old rows are cleared before page 1 is requested, so the refreshed page replaces the
        // list instead of being added after it.
        searchDatas.clear();
        currentIndex = 1;
        doSearch(currentIndex);
    }

    @Override
    public void onLoadMore() {
        // Pre-increment stores the new page before the request. Starting from 1, the first
        // load-more asks for page 2 and leaves currentIndex at 2.
        doSearch(++currentIndex);
    }

    private void onLoad() {
        // Both indicators are stopped because this one helper ends a refresh, a load-more and an
        // Enter search alike. The shown refresh time is then updated to now.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    private String getTime() {
        // Month-day and 24-hour time, used as the list's last-refreshed label both at start-up and
        // after each request ends.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

}

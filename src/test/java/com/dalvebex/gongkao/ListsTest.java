/*
 * Robolectric tests that practise questions and then check the screens listing the results: the
 * mistakes tree, favourites, notes, practice history with paging and pull to refresh, and search.
 * Each test logs in a fresh user and opens the home screen. It then drives taps through the
 * AppRobot and PracticeRobot helpers and uses waitUntil for each asynchronous load. Checks cover
 * both what the screens show and the rows the StubServer store records for that user's uid. The
 * fields are filled by start and practiseAndOpenMistake, so a test must call one of them before
 * reading the fields, and AppRobot.offline wraps the steps meant to run while the server cannot be
 * reached.
 */
package com.dalvebex.gongkao;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.model.PracticeHistory;
import com.dalvebex.gongkao.model.SearchItem;
import com.dalvebex.gongkao.model.SearchResult;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.stubserver.Store;
import com.dalvebex.gongkao.stubserver.StubServer;
import com.dalvebex.gongkao.ui.FinishTestActivity;
import com.dalvebex.gongkao.ui.SearchActivity;
import com.dalvebex.gongkao.ui.SearchMoreActivity;
import com.dalvebex.gongkao.ui.TestExerciseActivity;
import com.dalvebex.gongkao.ui.WrongQuestionActivity;
import com.dalvebex.gongkao.ui.more.MyFavoritesActivity;
import com.dalvebex.gongkao.ui.more.MyNoteListActivity;
import com.dalvebex.gongkao.ui.more.PracticeHistoryActivity;
import com.dalvebex.gongkao.ui.more.WrongPracticeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Mistakes, favourites, notes, practice history and search, after practising. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Set by start; its uid picks this test's rows out of the shared stub store, as in exercises
     * and lastRow.
     */
    private Store.User user;
    /**
     * Home screen that every list screen here is opened from, including after a question screen
     * has been opened on top of it.
     */
    private MainActivity main;
    /**
     * Id of the question answered wrong; set only by practiseAndOpenMistake, so it stays null in
     * tests that never call it.
     */
    private String wrongId;
    /**
     * The wrong choice given for that question, read back from the question page and its shown
     * item.
     */
    private String wrongAnswer;

    /** Logs a new user in and opens the home tab with its knowledge tree. */
    private void start() {
        user = AppRobot.loginNewUser();
        main = (MainActivity) AppRobot.launch();
        PracticeRobot.tree(main);
    }

    /** Practises 实词辨析 with the first question answered wrong, hands in, and opens it from the mistakes. */
    private WrongQuestionActivity practiseAndOpenMistake() {
        start();
        TestExerciseActivity exercise = PracticeRobot.practise(main, "言语理解与表达", "逻辑填空", "实词辨析");
        TestQuestion first = PracticeRobot.questions().get(0);
        wrongId = first.questionId;
        // Picks a choice that never equals the key: a key of "A" gives "B", and any other key,
        // e.g. "C", gives "A".
        wrongAnswer = first.questionAnswer.equals("A") ? "B" : "A";
        PracticeRobot.answer(exercise, 0, wrongAnswer);
        PracticeRobot.submit(exercise);
        // Only the first question was answered, so the mistakes tree's 言语理解与表达 row leads to
        // exactly one question.
        return openQuestions(tree(main, R.id.ll_to_wrong_list), "言语理解与表达");
    }

    /** Taps a tree row's "查看" and waits for the question pages. */
    private static WrongQuestionActivity openQuestions(Activity list, String row) {
        PracticeRobot.row(list, row).findViewById(R.id.tv_arrow).performClick();
        WrongQuestionActivity questions = AppRobot.next(list);
        ViewPager pager = (ViewPager) questions.findViewById(R.id.test_viewpager);
        // An adapter on the pager is the sign that the question list has arrived; the idle call
        // then lets pending work run so pages exist before callers read them.
        AppRobot.waitUntil(() -> pager.getAdapter() != null);
        PracticeRobot.idle();
        return questions;
    }

    /** Taps the view of the id and waits for the tree of the screen it opens. */
    private static <T extends Activity> T tree(Activity from, int id) {
        AppRobot.click(from, id);
        // The generic return lets callers assign the screen type they expect; a screen of another
        // type fails with a ClassCastException at that assignment.
        return waitForTree(AppRobot.next(from));
    }

    private static <T extends Activity> T waitForTree(T list) {
        ExpandableListView tree = (ExpandableListView) list.findViewById(R.id.lv_test_list);
        // Waits for at least one group, so it cannot be used for a tree that stays empty; the
        // emptied mistakes list below waits on its dialog instead.
        AppRobot.waitUntil(() -> tree.getExpandableListAdapter().getGroupCount() > 0);
        return list;
    }


    private static List<TestQuestion> shown() {
        List<TestQuestion> list = new ArrayList<>();
        // Reads the items the application currently holds for the question screen, which the last
        // opened question screen filled; each must be a TestQuestion or the cast throws.
        for (Object item : HtApplication.getApplication().getQuestionItems()) {
            list.add((TestQuestion) item);
        }
        return list;
    }

    @Test
    public void wrongAnswerIsInMistakesTreeCanBePractisedAndDeleted() {
        WrongQuestionActivity view = practiseAndOpenMistake();
        assertEquals(1, PracticeRobot.pages(view));
        assertEquals(wrongId, shown().get(0).questionId);
        assertEquals(wrongAnswer, shown().get(0).userAnswer);
        // The page states the stored wrong choice; for a key of A this reads "你的选择是B，回答错误".
        assertTrue(AppRobot.texts(view).toString().contains("你的选择是" + wrongAnswer + "，回答错误"));

        WrongPracticeActivity practice = waitForTree(PracticeRobot.menu(main, "错题强化"));
        PracticeRobot.row(practice, "言语理解与表达").findViewById(R.id.iv_arrow).performClick();
        TestExerciseActivity exercise = AppRobot.next(practice);
        AppRobot.waitUntil(() -> ((ViewPager) exercise.findViewById(R.id.test_viewpager)).getAdapter() != null);
        // Strengthening practice started from the mistakes tree carries only the one wrong
        // question in its "qIds" extra.
        assertEquals(Arrays.asList(wrongId), exercise.getIntent().getStringArrayListExtra("qIds"));

        // Back on the first question screen, ib_answers is expected to drop the mistake: its pages
        // fall to zero and the store gains a deleted_mistakes row naming the question.
        AppRobot.click(view, R.id.ib_answers);
        AppRobot.waitUntil(() -> PracticeRobot.pages(view) == 0);
        assertEquals(wrongId, PracticeRobot.lastRow("deleted_mistakes", user.uid).optString("qId"));
        AppRobot.click(main, R.id.ll_to_wrong_list);
        WrongPracticeActivity emptied = AppRobot.next(main);
        // An empty tree never gets a group, so the wait is for the loading dialog to close rather
        // than through waitForTree.
        AppRobot.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ExpandableListView) emptied.findViewById(R.id.lv_test_list)).getExpandableListAdapter().getGroupCount());
        assertTrue(emptied.findViewById(R.id.empty_view).isShown());
    }

    @Test
    public void questionsScreenWithoutIdsBearsItsButtons() {
        AppRobot.loginNewUser();
        // Built with no intent extras, so the screen has no question ids and reports an empty list
        // by toast.
        WrongQuestionActivity empty = Robolectric.buildActivity(WrongQuestionActivity.class).setup().get();
        assertEquals("获取列表为空", ShadowToast.getTextOfLatestToast());
        // Each button is tapped with nothing loaded; the test passes only if none throws and the
        // pager still has no adapter.
        AppRobot.click(empty, R.id.ib_third_icon);
        AppRobot.click(empty, R.id.ib_answers);
        AppRobot.click(empty, R.id.ib_menu);
        AppRobot.click(empty, R.id.tv_change_mode);
        AppRobot.click(empty, R.id.tv_set_normal);
        assertNull(((ViewPager) empty.findViewById(R.id.test_viewpager)).getAdapter());
    }

    @Test
    public void favouritedQuestionIsListedAndOpens() {
        WrongQuestionActivity view = practiseAndOpenMistake();
        AppRobot.click(view, R.id.ib_third_icon);
        // Favouriting is asynchronous; the store's favourites row for this user marks it done
        // before the list is opened.
        AppRobot.waitUntil(() -> PracticeRobot.lastRow("favourites", user.uid) != null);

        MyFavoritesActivity favourites = tree(main, R.id.ll_to_favorites_list);
        assertTrue(AppRobot.texts(favourites).containsAll(Arrays.asList("收藏题目", "言语理解与表达", "1道")));
        // The favourites tree is expanded at its 言语理解与表达 point so its 逻辑填空 child row can be
        // tapped.
        PracticeRobot.openPoint(favourites, "言语理解与表达");
        WrongQuestionActivity opened = openQuestions(favourites, "逻辑填空");
        assertEquals(1, PracticeRobot.pages(opened));
        assertEquals(wrongId, shown().get(0).questionId);
        assertTrue(shown().get(0).isAddFav);
    }

    @Test
    public void notedQuestionIsListedAndOpens() {
        WrongQuestionActivity view = practiseAndOpenMistake();
        // The page's note button shows addNoteView; the button of the same id inside that view
        // saves the typed text.
        PracticeRobot.page(view, 0).findViewById(R.id.tv_add_note_btn).performClick();
        View noteView = view.findViewById(R.id.addNoteView);
        assertTrue(noteView.isShown());
        ((EditText) noteView.findViewById(R.id.et_code)).setText("严谨修饰态度");
        noteView.findViewById(R.id.tv_add_note_btn).performClick();
        AppRobot.waitUntil(() -> PracticeRobot.lastRow("notes", user.uid) != null);

        MyNoteListActivity notes = waitForTree(PracticeRobot.menu(main, "我的笔记"));
        assertTrue(AppRobot.texts(notes).containsAll(Arrays.asList("我的笔记", "言语理解与表达", "1道")));
        WrongQuestionActivity opened = openQuestions(notes, "言语理解与表达");
        assertEquals(wrongId, shown().get(0).questionId);
        // The reopened page carries the saved note text, found by PracticeRobot.find, which proves
        // the note is loaded with the question.
        assertNotNull(PracticeRobot.find(PracticeRobot.page(opened, 0), "严谨修饰态度"));
    }

    @Test
    public void historyResumesUnfinishedAndOpensFinishedReport() {
        start();
        TestExerciseActivity quit = PracticeRobot.practise(main, "言语理解与表达", "逻辑填空", "实词辨析");
        // Exam id and question ids of the practice left unfinished, kept to compare with what
        // resuming it from history starts.
        long quitId = quit.getIntent().getLongExtra("examId", 0);
        ArrayList<String> quitIds = quit.getIntent().getStringArrayListExtra("qIds");
        PracticeRobot.answer(quit, 0, "A");
        AppRobot.click(quit, R.id.ib_left_btn);
        // Confirms leaving through the dialog's positive button; the wait makes sure the exercise
        // has closed before the next practice starts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitUntil(quit::isFinishing);
        TestExerciseActivity done = PracticeRobot.practise(main, "成语辨析");
        // Answers with the key, so this exercise ends with one question right.
        PracticeRobot.answer(done, 0, PracticeRobot.questions().get(0).questionAnswer);
        PracticeRobot.submit(done);

        AppRobot.click(main, R.id.ll_to_history_list);
        PracticeHistoryActivity history = AppRobot.next(main);
        ListView list = (ListView) history.findViewById(R.id.lv_common_list);
        // Two data rows, header excluded, mean both exercises are listed.
        AppRobot.waitUntil(() -> rows(list) == 2);
        PracticeRobot.idle();
        List<String> texts = AppRobot.texts(history);
        // The newer exercise is listed first, and the text after each title ends with its result:
        // one right for the finished one, not done for the left one.
        assertTrue(texts.toString(), texts.indexOf("成语辨析") < texts.indexOf("实词辨析"));
        assertTrue(texts.toString(), texts.get(texts.indexOf("成语辨析") + 1).endsWith("做对1道")
                && texts.get(texts.indexOf("实词辨析") + 1).endsWith("没做完"));

        // Position 0 is the header, so 2 is the older, unfinished exercise; resuming restores its
        // exam and ids and opens at page index 1, after the one answered question.
        list.performItemClick(list.getChildAt(2), 2, 2);
        TestExerciseActivity resumed = AppRobot.next(history);
        assertEquals(quitId, resumed.getIntent().getLongExtra("examId", 0));
        assertEquals(quitIds, resumed.getIntent().getStringArrayListExtra("qIds"));
        ViewPager pager = (ViewPager) resumed.findViewById(R.id.test_viewpager);
        AppRobot.waitUntil(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getCurrentItem());

        // Position 1 is the finished exercise, which opens its report with the same exam id
        // instead of resuming.
        list.performItemClick(list.getChildAt(1), 1, 1);
        FinishTestActivity report = AppRobot.next(history);
        assertEquals(done.getIntent().getLongExtra("examId", 0), report.getIntent().getLongExtra("examId", -1));
        AppRobot.waitUntil(() -> AppRobot.texts(report).contains("成语辨析"));
    }

    /** Scrolls the list to its last row and taps "加载更多" below it. */
    private static void loadMore(Activity activity, ListView list) {
        // The selection is two below the adapter count, e.g. a count of 12 selects position 10;
        // scrolling there first brings the "加载更多" view on screen for find to reach.
        list.setSelection(list.getCount() - 2);
        PracticeRobot.idle();
        PracticeRobot.find(activity.getWindow().getDecorView(), "加载更多").performClick();
    }

    private static int rows(ListView list) {
        // Counts only the wrapped data rows, leaving out header and footer views; a list without a
        // HeaderViewListAdapter makes this cast throw, which items avoids.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Hands in twelve exercises and opens the history, which shows its first ten. */
    private PracticeHistoryActivity historyOfTwelve() {
        start();
        for (int i = 0; i < 12; i++) {
            // Hands in exercises straight through the request client, bypassing the screens; the
            // listener is dropped and completion is judged by the store's rows instead.
            HtAppManager.getManager().getRequestClient().testExercisesDetails(1, user.uid, 2, 0, 1, 1, new Listener());
        }
        AppRobot.waitUntil(() -> exercises().size() == 12);
        AppRobot.click(main, R.id.ll_to_history_list);
        PracticeHistoryActivity history = AppRobot.next(main);
        ListView list = (ListView) history.findViewById(R.id.lv_common_list);
        // The first page holds ten rows, leaving two for load more.
        AppRobot.waitUntil(() -> rows(list) == 10);
        return history;
    }

    @Test
    public void historyLoadsOlderExercisesOnMore() {
        PracticeHistoryActivity history = historyOfTwelve();
        ListView list = (ListView) history.findViewById(R.id.lv_common_list);
        loadMore(history, list);
        AppRobot.waitUntil(() -> rows(list) == 12);
        HashSet<Long> ids = new HashSet<>();
        long last = Long.MAX_VALUE;
        for (int i = 0; i < 12; i++) {
            // Position i + 1 skips the header. Strictly falling exam ids mean newest first across
            // both pages, and twelve distinct ids mean the second page repeats none of the first.
            long examId = ((PracticeHistory) list.getAdapter().getItem(i + 1)).examId;
            assertTrue(examId < last);
            last = examId;
            ids.add(examId);
        }
        assertEquals(12, ids.size());
    }

    @Test
    public void historyOutOfReachServerLeavesItsListUsable() {
        PracticeHistoryActivity history = historyOfTwelve();
        ListView list = (ListView) history.findViewById(R.id.lv_common_list);
        // Load more fails: the footer is free again, and brings the page once the server answers.
        AppRobot.offline(() -> {
            // Counting toasts before the tap lets the wait see a new toast even when earlier ones
            // are still counted.
            int toasts = ShadowToast.shownToastCount();
            loadMore(history, list);
            AppRobot.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        });
        // Back online, the same footer loads the two remaining rows, so the failure left it
        // usable.
        loadMore(history, list);
        AppRobot.waitUntil(() -> rows(list) == 12);
        // A pull to refresh fails: the list empties without breaking.
        AppRobot.offline(() -> {
            int more = ShadowToast.shownToastCount();
            list.setSelection(0);
            PracticeRobot.idle();
            long at = System.currentTimeMillis();
            // A synthetic drag from the top row: down at y 10, moves to 210 and 410, up at 410,
            // all at x 50 with one timestamp, pulling 400 pixels down to start a refresh.
            for (int[] move : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 210 },
                    { MotionEvent.ACTION_MOVE, 410 }, { MotionEvent.ACTION_UP, 410 } }) {
                list.dispatchTouchEvent(MotionEvent.obtain(at, at, move[0], 50, move[1], 0));
            }
            AppRobot.waitUntil(() -> ShadowToast.shownToastCount() > more);
            PracticeRobot.idle();
        });
        // The failed refresh leaves the empty view showing rather than the old rows.
        assertTrue(history.findViewById(R.id.empty_view).isShown());
    }

    private List<JSONObject> exercises() {
        List<JSONObject> mine = new ArrayList<>();
        // The store is shared by all users, so rows are kept only when their uid matches this
        // test's user.
        for (JSONObject row : StubServer.store().rows("exercises")) {
            if (row.optLong("uid") == user.uid) {
                mine.add(row);
            }
        }
        return mine;
    }

    private static class Listener implements IRequestClient.RequestListener {
        /**
         * Non-null marks completion either way: a null success becomes "" and a failure is stored
         * as an AssertionError object, not thrown, so a wait on it always ends.
         */
        final AtomicReference<Object> result = new AtomicReference<>();

        @Override
        public void onRequestSucceed(Object obj) {
            result.set(obj == null ? "" : obj);
        }

        @Override
        public void onRequestFailed(int errorNo, String strMsg) {
            result.set(new AssertionError(strMsg));
        }
    }

    /** Searches from the search screen's box as a user submits it. */
    private static void search(Activity search, String key) {
        EditText box = (EditText) search.findViewById(R.id.tv_search_text);
        box.setText(key);
        // Sends the keyboard's search action, as a user submitting the box would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static int items(ListView list) {
        // Works whether or not the list wraps its adapter with header and footer views, counting
        // only data rows in both cases.
        return list.getAdapter() instanceof HeaderViewListAdapter ? rows(list) : list.getAdapter().getCount();
    }

    @Test
    public void searchFindsQuestionsAndPointsAndPagesMore() {
        start();
        AppRobot.click(main, R.id.tv_search_text);
        SearchActivity search = AppRobot.next(main);
        View empty = search.findViewById(R.id.empty_view);
        search(search, "无此内容");
        // A key matching nothing shows the empty view; the next search must hide it again.
        AppRobot.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        search(search, "推理");
        AppRobot.waitUntil(() -> AppRobot.texts(search).contains("查看更多知识点"));
        assertNotEquals(View.VISIBLE, empty.getVisibility());
        List<String> texts = AppRobot.texts(search);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("知识点练习", "判断推理", "图形推理", "知识点")));
        ListView found = (ListView) ((View) PracticeRobot.find(search.getWindow().getDecorView(), "查看更多知识点")
                .getParent().getParent()).findViewById(R.id.lv_section_list);
        // The point section found under "查看更多知识点" lists four points.
        assertEquals(4, items(found));
        found.performItemClick(found.getChildAt(0), 0, 0);
        WrongQuestionActivity opened = AppRobot.next(search);
        AppRobot.waitUntil(() -> ((ViewPager) opened.findViewById(R.id.test_viewpager)).getAdapter() != null);
        // Tapping the first point opens its questions, led by q30111.
        assertEquals("q30111", shown().get(0).questionId);

        ((TextView) PracticeRobot.find(search.getWindow().getDecorView(), "查看更多知识点")).performClick();
        SearchMoreActivity points = AppRobot.next(search);
        ListView pointList = (ListView) points.findViewById(R.id.lv_search_list);
        AppRobot.waitUntil(() -> items(pointList) == 4);

        // Two words separated by a space, enough to need more than one page of question results.
        search(search, "的 需要");
        AppRobot.waitUntil(() -> AppRobot.texts(search).contains("查看更多题目"));
        ((TextView) PracticeRobot.find(search.getWindow().getDecorView(), "查看更多题目")).performClick();
        SearchMoreActivity more = AppRobot.next(search);
        ListView moreList = (ListView) more.findViewById(R.id.lv_search_list);
        // The first page of more results holds fifteen items; load more must add to them.
        AppRobot.waitUntil(() -> items(moreList) == 15);
        loadMore(more, moreList);
        AppRobot.waitUntil(() -> items(moreList) > 15);
        // Item i + 1 skips the header, and as many distinct ids as items means no page repeats
        // another.
        HashSet<String> ids = new HashSet<>();
        for (int i = 0; i < items(moreList); i++) {
            ids.add(((SearchItem) moreList.getAdapter().getItem(i + 1)).question_id);
        }
        assertEquals(items(moreList), ids.size());
    }

    @Test
    public void searchMoreEnterSearchesOnceFromPageOneAndAFailedPageComesNext() {
        start();
        AppRobot.click(main, R.id.tv_search_text);
        SearchActivity search = AppRobot.next(main);
        search(search, "的 需要");
        AppRobot.waitUntil(() -> AppRobot.texts(search).contains("查看更多题目"));
        ((TextView) PracticeRobot.find(search.getWindow().getDecorView(), "查看更多题目")).performClick();
        SearchMoreActivity more = AppRobot.next(search);
        ListView list = (ListView) more.findViewById(R.id.lv_search_list);
        AppRobot.waitUntil(() -> items(list) == 15);
        loadMore(more, list);
        AppRobot.waitUntil(() -> items(list) > 15);
        List<String> twoPages = questionIds(list);
        // Enter (its key down and key up) searches the key again, once, from its first page.
        EditText box = (EditText) more.findViewById(R.id.tv_search_text);
        // A key down and a key up are both sent; the test expects one search from them, not two.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppRobot.waitUntil(() -> StubServer.quiet(300));
        // The list is back to the first fifteen ids, so Enter restarted from page one instead of
        // appending.
        assertEquals(twoPages.subList(0, 15), questionIds(list));
        // With the server out of reach the next page fails: the footer is free again and the user
        // is told; the next load more brings that page.
        AppRobot.offline(() -> {
            loadMore(more, list);
            // The wait ends only on the failure toast text, showing the user was told.
            AppRobot.waitUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        loadMore(more, list);
        AppRobot.waitUntil(() -> items(list) > 15);
        // The page that failed comes next: after it loads, the list matches the two pages seen
        // before.
        assertEquals(twoPages, questionIds(list));
    }

    private static List<String> questionIds(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < items(list); i++) {
            // Position i + 1 skips the header; each item must be a SearchItem.
            ids.add(((SearchItem) list.getAdapter().getItem(i + 1)).question_id);
        }
        return ids;
    }

    @Test
    public void searchRanksItemsWithMoreWordsFirstAndKeepsMaterialsWhole() {
        start();
        Listener listener = new Listener();
        // Calls search directly with the arguments as shown and waits on the listener; the result
        // is read as a list of SearchResult sections.
        HtAppManager.getManager().getRequestClient().search("甲 乙 工程", 1, 15, "json", 1, listener);
        AppRobot.waitUntil(() -> listener.result.get() != null);
        @SuppressWarnings("unchecked")
        SearchResult section = ((List<SearchResult>) listener.result.get()).get(0);
        assertEquals(1, section.search_para);
        assertEquals(1, section.current_page_index);
        // All result_total items came back on page one, with q20111 ranked first for the
        // three-word key.
        assertEquals(section.result_total, section.searchItems.size());
        assertEquals("q20111", section.searchItems.get(0).question_id);

        Listener material = new Listener();
        HtAppManager.getManager().getRequestClient().search("第三产业", 1, 15, "json", 0, material);
        AppRobot.waitUntil(() -> material.result.get() != null);
        @SuppressWarnings("unchecked")
        SearchItem item = ((List<SearchResult>) material.result.get()).get(0).searchItems.get(0);
        // A material question comes back whole: flagged multi-part, with both sub-question ids, a
        // non-empty snippet and a source.
        assertEquals(1, item.is_multi_part);
        assertEquals(Arrays.asList("q40111", "q40112"), item.sub_question_ids);
        assertFalse(item.snippet.isEmpty());
        assertNotNull(item.source);
    }
}

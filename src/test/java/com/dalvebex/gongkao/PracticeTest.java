/*
 * Covers the home tab's knowledge tree and counts, answering single and multiple choice pages, and
 * the exercise menu. The menu tests cover text size, night mode, favourites and sharing. Other
 * tests cover hand-in, including one the server refuses, question images, HtmlParser's image tags,
 * clearing an answer by long-press, and leaving home before questions arrive. The tests drive the
 * screens through PracticeRobot and AppRobot. They read the StubServer store for rows kept under
 * the user's uid. HtConstant's text size and mode are static fields, and the tests read them
 * directly.
 */
package com.dalvebex.gongkao;

import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.gongkao.frame.HtConstant;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.stubserver.Store;
import com.dalvebex.gongkao.stubserver.StubServer;
import com.dalvebex.gongkao.ui.ExamAnswerActivity;
import com.dalvebex.gongkao.ui.FinishTestActivity;
import com.dalvebex.gongkao.ui.ImagePagerActivity;
import com.dalvebex.gongkao.ui.TestExerciseActivity;
import com.dalvebex.gongkao.ui.more.MainMenuActivity;
import com.dalvebex.gongkao.ui.view.RichText;
import com.dalvebex.gongkao.utils.HtmlParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, answering, the menu, sharing, images, and the scoring rules. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    @Test
    public void homeTabShowsCountsAndThreeLevelTree() {
        AppRobot.loginNewUser();
        MainActivity main = (MainActivity) AppRobot.launch();
        // The tree has five top points once both of the home tab's loads have been answered.
        assertEquals(5, PracticeRobot.tree(main).getExpandableListAdapter().getGroupCount());
        assertTrue(AppRobot.texts(main).containsAll(Arrays.asList("?", "已做题", "错题", "收藏")));
        PracticeRobot.openPoint(main, "言语理解与表达");
        PracticeRobot.openPoint(main, "逻辑填空");
        List<String> texts = AppRobot.texts(main);
        // A new user has answered nothing, so the third-level point shows done counts starting at
        // 0 next to its totals.
        assertTrue(texts.toString(), texts.contains("实词辨析") && texts.contains("0/3") && texts.contains("0/7"));
    }

    @Test
    public void practiseAPointWithMenuAndAnswerCard() {
        Store.User user = AppRobot.loginNewUser();
        TestExerciseActivity exercise = PracticeRobot.practise(AppRobot.launch(), "数量关系", "数学运算", "工程问题");
        List<TestQuestion> questions = PracticeRobot.questions();
        // This point has two questions, so the answer card is page 2, the adapter's last page.
        assertEquals(2, questions.size());
        // A single choice moves on to the next question.
        PracticeRobot.answer(exercise, 0, questions.get(0).questionAnswer);
        // One tap on a single-choice page moves the pager from page 0 to page 1.
        assertEquals(1, ((ViewPager) exercise.findViewById(R.id.test_viewpager)).getCurrentItem());
        // The menu: big text and night mode, kept for the next start.
        exercise.findViewById(R.id.ib_menu).performClick();
        exercise.findViewById(R.id.tv_set_big).performClick();
        exercise.findViewById(R.id.ib_menu).performClick();
        exercise.findViewById(R.id.tv_change_mode).performClick();
        PracticeRobot.idle();
        RichText stem = (RichText) PracticeRobot.page(exercise, 1).findViewById(R.id.tv_test_question);
        // After tv_set_big the stem's size is text_sizes[2]; the menu must be reopened before each
        // of its taps.
        assertEquals(HtConstant.text_sizes[2], stem.getTextSize(), 0.1);
        // Changing mode from the default sets the static currentMode to 1.
        assertEquals(1, HtConstant.currentMode);
        // The first text on screen is the timer, in mm:ss form.
        assertTrue(AppRobot.texts(exercise).get(0).matches("\\d\\d:\\d\\d"));
        exercise.findViewById(R.id.ib_answers).performClick();
        ExamAnswerActivity card = AppRobot.next(exercise);
        PracticeRobot.idle();
        card.findViewById(R.id.tv_submit_result).performClick();
        FinishTestActivity report = AppRobot.next(card);
        // The report shows the total as 2 questions.
        assertTrue(AppRobot.texts(report).contains("道/2道"));
        // The hand-in marks the server's exercise row finished.
        assertTrue(PracticeRobot.lastRow("exercises", user.uid).optBoolean("finished"));
    }

    @Test
    public void multipleChoiceScoringAndReportCounts() throws Exception {
        Store.User user = AppRobot.loginNewUser();
        TestExerciseActivity exercise = PracticeRobot.practise(AppRobot.launch(), "常识判断", "法律常识", "宪法");
        List<TestQuestion> questions = PracticeRobot.questions();
        assertEquals("ABC", questions.get(0).questionAnswer);
        assertEquals("ABD", questions.get(1).questionAnswer);
        // The letters are tapped as C, A, B, yet the stored answer below is ABC, so tap order does
        // not matter. AB against ABD is partial and counts as wrong, and the third question is
        // left undone.
        PracticeRobot.answer(exercise, 0, "CAB");
        PracticeRobot.answer(exercise, 1, "AB");
        FinishTestActivity report = PracticeRobot.submit(exercise);
        List<String> texts = AppRobot.texts(report);
        assertTrue(texts.toString(), texts.contains("33%") && texts.contains("道/3道") && texts.contains("常识判断"));
        JSONObject row = PracticeRobot.lastRow("exercises", user.uid);
        // The stored answers are keyed by question id and hold only the two answered questions.
        assertEquals(new JSONObject().put("q50111", "ABC").put("q50112", "AB").toString(), row.getJSONObject("answers").toString());
        assertEquals(1, row.getInt("rightCnt"));
        assertEquals(1, row.getInt("wrongCnt"));
        assertEquals(1, row.getInt("undoCnt"));
        // 1 right out of 3 questions gives a score of 33, shown on the report as 33%.
        assertEquals(33, row.getInt("score"));
        // Reopened, the home tab counts what was answered.
        MainActivity main = (MainActivity) AppRobot.launch();
        PracticeRobot.tree(main);
        PracticeRobot.row(main, "常识判断");
        // After relaunching, the top point counts the 2 answered questions out of its 3.
        assertTrue(AppRobot.texts(main).contains("2/3"));
    }

    @Test
    public void answerCardPageFavouritesNothingAndARefusedHandInOpensNoReport() throws Exception {
        Store.User user = AppRobot.loginNewUser();
        TestExerciseActivity exercise = PracticeRobot.practise(AppRobot.launch(), "数量关系", "数学运算", "工程问题");
        PracticeRobot.answer(exercise, 0, PracticeRobot.questions().get(0).questionAnswer);
        // The menu's favourite on the answer card page.
        PracticeRobot.page(exercise, PracticeRobot.pages(exercise) - 1);
        AppRobot.click(exercise, R.id.ib_menu);
        AppRobot.click(exercise, R.id.ll_add_favorites);
        assertNull(PracticeRobot.lastRow("favourites", user.uid));
        // The exercise was handed in meanwhile on another device: the server refuses this hand-in.
        exercise.findViewById(R.id.ib_answers).performClick();
        ExamAnswerActivity card = AppRobot.next(exercise);
        PracticeRobot.idle();
        // Changes the stored row the server will check when the hand-in arrives.
        PracticeRobot.lastRow("exercises", user.uid).put("finished", true);
        card.findViewById(R.id.tv_submit_result).performClick();
        AppRobot.waitUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        PracticeRobot.idle();
        assertNull(shadowOf(card).getNextStartedActivity());
        // The same from the exercise's own answer card page.
        TestExerciseActivity again = PracticeRobot.practise(AppRobot.launch(), "数量关系", "数学运算", "工程问题");
        PracticeRobot.lastRow("exercises", user.uid).put("finished", true);
        // Clears the earlier failure toast, so the wait below sees only the toast from this second
        // hand-in.
        ShadowToast.reset();
        PracticeRobot.page(again, PracticeRobot.pages(again) - 1).findViewById(R.id.tv_submit_result).performClick();
        AppRobot.waitUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        PracticeRobot.idle();
        // A refused hand-in leaves the exercise open and starts no report.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void menuCountsWhatTheUserDid() {
        AppRobot.loginNewUser();
        TestExerciseActivity exercise = PracticeRobot.practise(AppRobot.launch(), "判断推理", "逻辑判断", "翻译推理");
        PracticeRobot.answer(exercise, 0, "D");
        PracticeRobot.submit(exercise);
        MainActivity main = (MainActivity) AppRobot.launch();
        final TextView wrong = (TextView) main.findViewById(R.id.tv_wrong_count_value);
        // The wrong count arrives after the relaunch, so this waits for 1 before opening the menu.
        AppRobot.waitUntil(() -> wrong.getText().toString().equals("1"));
        main.findViewById(R.id.ib_right_btn).performClick();
        MainMenuActivity menu = AppRobot.next(main);
        assertEquals("1", PracticeRobot.rowText(menu, "错题强化", R.id.tv_state_arrow));
        assertEquals("1", PracticeRobot.rowText(menu, "错题本", R.id.tv_state_arrow));
        assertEquals("1", PracticeRobot.rowText(menu, "练习历史", R.id.tv_state_arrow));
        // Nothing was favourited, so that row shows 0 while the other three show 1.
        assertEquals("0", PracticeRobot.rowText(menu, "收藏题目", R.id.tv_state_arrow));
    }

    @Test
    public void shareAQuestionThroughTheStandIn() {
        AppRobot.loginNewUser();
        TestExerciseActivity exercise = PracticeRobot.practise(AppRobot.launch(), "言语理解与表达", "片段阅读", "主旨概括");
        // The number of shares before tapping; the new row is then the one at that index.
        int shares = StubServer.store().rows("shares").size();
        exercise.findViewById(R.id.ib_menu).performClick();
        exercise.findViewById(R.id.ll_share_btn).performClick();
        PracticeRobot.idle();
        View panel = exercise.findViewById(R.id.ll_shared_panel);
        assertTrue(panel.isShown());
        GridView grid = (GridView) exercise.findViewById(R.id.gv_shared_btns);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppRobot.waitUntil(() -> StubServer.store().rows("shares").size() > shares);
        JSONObject share = StubServer.store().rows("shares").get(shares);
        // A question share is stored with type 1 and the shown question's id.
        assertEquals(1, share.optInt("type"));
        assertEquals(PracticeRobot.questions().get(0).questionId, share.optString("qId"));
        // The panel closes once the share has been made.
        assertFalse(panel.isShown());
    }

    @Test
    public void questionImageOpensFullScreen() {
        AppRobot.loginNewUser();
        TestExerciseActivity exercise = PracticeRobot.practise(AppRobot.launch(), "判断推理", "图形推理", "规律推理");
        final RichText stem = (RichText) PracticeRobot.page(exercise, 0).findViewById(R.id.tv_test_question);
        // The image span exists before its picture loads, so this waits until the drawable has a
        // nonzero height.
        AppRobot.waitUntil(() -> {
            ImageSpan[] images = ((Spannable) stem.getText()).getSpans(0, stem.length(), ImageSpan.class);
            return images.length == 1 && images[0].getDrawable().getBounds().height() > 0;
        });
        ClickableSpan[] links = ((Spannable) stem.getText()).getSpans(0, stem.length(), ClickableSpan.class);
        // The stem's first clickable span opens the full-screen image pager.
        links[0].onClick(stem);
        ImagePagerActivity images = AppRobot.next(exercise);
        ArrayList<String> urls = images.getIntent().getStringArrayListExtra("image_urls");
        // The pager receives a single URL ending with the question's image path, and shows 1/1.
        assertTrue(urls.toString(), urls.size() == 1 && urls.get(0).endsWith("/static/tiku_tuxing_30111.png"));
        assertTrue(AppRobot.texts(images).contains("1/1"));
        final ViewPager pager = (ViewPager) images.findViewById(R.id.vp_images);
        AppRobot.waitUntil(() -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
    }

    @Test
    public void htmlImagesKeepEachTextOnceAndMayHaveNoSize() {
        String html = HtmlParser.replaceTag("甲<!--[img size=20x10]a.png-->乙<!--[img size=20x10]b.png-->");
        // indexOf equal to lastIndexOf shows the text between the two images appears once, not
        // copied into both tags.
        assertEquals(html, html.indexOf("乙"), html.lastIndexOf("乙"));
        assertTrue(html, html.endsWith("b.png'/> "));
        // A size with no numbers still produces an img tag for the file.
        html = HtmlParser.replaceTag("丙<!--[img size=x]c.png-->");
        assertTrue(html, html.startsWith("丙<img ") && html.endsWith("c.png'/> "));
    }

    @Test
    public void longPressClearsAMultipleChoiceAnswerThatIsPickedAgain() {
        AppRobot.loginNewUser();
        TestExerciseActivity exercise = PracticeRobot.practise(AppRobot.launch(), "常识判断", "法律常识", "宪法");
        PracticeRobot.answer(exercise, 0, "A");
        ListView choices = (ListView) PracticeRobot.page(exercise, 0).findViewById(R.id.lv_answer_list);
        // Long-pressing choice B clears the answer even though only A was picked, leaving
        // userAnswer null.
        choices.getOnItemLongClickListener().onItemLongClick(choices, choices.getChildAt(1), 1, 1);
        assertEquals(null, PracticeRobot.questions().get(0).userAnswer);
        // Picking A again after clearing sets it once more rather than toggling it off.
        PracticeRobot.answer(exercise, 0, "A");
        assertEquals("A", PracticeRobot.questions().get(0).userAnswer);
    }

    @Test
    public void leavingTheHomeScreenBeforeThePointsQuestionsComeOpensNothing() {
        AppRobot.loginNewUser();
        AppRobot.startServer();
        // Built through a controller instead of AppRobot.launch, so the test can take it through
        // pause, stop and destroy itself.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        PracticeRobot.tree(main);
        PracticeRobot.openPoint(main, "数量关系");
        PracticeRobot.openPoint(main, "数学运算");
        PracticeRobot.row(main, "工程问题").findViewById(R.id.iv_arrow).performClick();
        // The home screen is destroyed right after the tap, before the point's questions can
        // arrive.
        home.pause().stop().destroy();
        // Waits until the server has had no requests for 300 ms, so a pending reply would already
        // have arrived.
        AppRobot.waitUntil(() -> StubServer.quiet(300));
        // peekNextStartedActivity must be null: the late reply opened no exercise.
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
    }
}

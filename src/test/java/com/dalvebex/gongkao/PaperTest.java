/*
 * Runs the paper flows under Robolectric against StubServer: past papers by area, simulated
 * papers, resuming a quit paper from the history, and the exam-mode screens. Every test logs in a
 * new user through AppRobot.loginNewUser. Papers are reached through PracticeRobot.menu from the
 * launched main activity and rows are found by their text with waitFor and click. The open and tap
 * helpers chain these to start the next screen and wait until its ViewPager has an adapter. What
 * the app sent is checked in the user's latest store row through PracticeRobot.lastRow. The
 * exam-mode screens are built directly with Robolectric, either after startSimulatedPaper or from
 * an Intent of question ids, so they rely on what those steps left in HtApplication.
 */
package com.dalvebex.gongkao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.stubserver.Store;
import com.dalvebex.gongkao.stubserver.StubServer;
import com.dalvebex.gongkao.ui.ExamExerciseActivity;
import com.dalvebex.gongkao.ui.ExamSolutionActivity;
import com.dalvebex.gongkao.ui.FinishExamActivity;
import com.dalvebex.gongkao.ui.FinishTestActivity;
import com.dalvebex.gongkao.ui.TestExerciseActivity;
import com.dalvebex.gongkao.ui.TestSolutionActivity;
import com.dalvebex.gongkao.ui.more.PagerListActivity;
import com.dalvebex.gongkao.ui.more.PastPagerActivity;
import com.dalvebex.gongkao.ui.more.SimulatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Past papers by area, simulated papers, and the exam-mode screens. */
@RunWith(RobolectricTestRunner.class)
public class PaperTest {

    /**
     * Paper titles that waitFor and click look rows up by, and that reports must show.
     */
    private static final String BEIJING = "2021年北京市公务员录用考试《行测》真题";
    private static final String SIMULATED = "2023年国考《行测》万人模考（第一季）";

    @Test
    public void pastPaperOfAnAreaAnsweredByModulesAndReported() throws Exception {
        Store.User user = AppRobot.loginNewUser();
        PastPagerActivity past = PracticeRobot.menu(AppRobot.launch(), "真题模考");
        // The title switches to all the areas with their papers.
        past.findViewById(R.id.tv_title_text).performClick();
        PracticeRobot.idle();
        assertEquals(1, ((ViewPager) past.findViewById(R.id.viewpager)).getCurrentItem());
        waitFor(past, "北京");
        // The 北京 row shows its count, 1道, in the iv_arrow view.
        assertEquals("1道", PracticeRobot.rowText(past, "北京", R.id.iv_arrow));
        PagerListActivity area = tap(past, "北京");
        waitFor(area, BEIJING);
        TestExerciseActivity exercise = open(area, BEIJING);
        List<TestQuestion> questions = PracticeRobot.questions();
        // Pages: 言语 module, two questions, 常识 module, two questions, answer card.
        assertEquals(4, questions.size());
        // Seven pages: two module pages, the four questions and the answer card.
        assertEquals(7, PracticeRobot.pages(exercise));
        PracticeRobot.answer(exercise, 1, questions.get(0).questionAnswer);
        // The second question gets a wrong answer: B if its answer is A, otherwise A.
        PracticeRobot.answer(exercise, 2, questions.get(1).questionAnswer.equals("A") ? "B" : "A");
        // Page 4 is the third question, since page 3 is the 常识 module page; page 5, the fourth
        // question, is left undone.
        PracticeRobot.answer(exercise, 4, questions.get(2).questionAnswer);
        FinishTestActivity report = PracticeRobot.submit(exercise);
        List<String> texts = AppRobot.texts(report);
        // Two right out of four gives "50%"; the report lists both module names and the paper
        // title.
        assertTrue(texts.toString(), texts.containsAll(List.of("言语理解与表达", "常识判断", BEIJING, "道/4道", "50%")));
        JSONObject row = PracticeRobot.lastRow("exercises", user.uid);
        assertEquals(3, row.getInt("type"));
        assertEquals(2201, row.getInt("paperId"));
        assertEquals(2, row.getInt("rightCnt"));
        // Wrong only: the wrong and the undone question, under their module pages.
        report.findViewById(R.id.tv_error_explain).performClick();
        TestSolutionActivity solutions = AppRobot.next(report);
        AppRobot.waitUntil(() -> ((ViewPager) solutions.findViewById(R.id.test_viewpager)).getAdapter() != null);
        assertEquals(4, PracticeRobot.pages(solutions));
        // Item 0 is the first module page, so item 1 must be the wrongly answered second question.
        assertEquals(questions.get(1).questionId, ((TestQuestion) HtApplication.getApplication().getQuestionItems().get(1)).questionId);
    }

    @Test
    public void simulatedPaperAnsweredByModulesAndReported() throws Exception {
        Store.User user = AppRobot.loginNewUser();
        SimulatActivity simulated = PracticeRobot.menu(AppRobot.launch(), "万人模考");
        waitFor(simulated, SIMULATED);
        // The latest paper first.
        List<String> texts = AppRobot.texts(simulated);
        // The newer paper must be listed above SIMULATED.
        assertTrue(texts.indexOf("2024年省考《行测》万人模考（第二季）") < texts.indexOf(SIMULATED));
        TestExerciseActivity exercise = open(simulated, SIMULATED);
        List<TestQuestion> questions = PracticeRobot.questions();
        // Page 2 is the second of four questions.
        assertEquals("2/4", number(PracticeRobot.page(exercise, 2)));
        // Page 3 is the page of the second module.
        assertEquals("数量关系", ((TextView) PracticeRobot.page(exercise, 3).findViewById(R.id.tv_module_name)).getText().toString());
        for (int page : new int[] { 1, 2, 4, 5 }) {
            // Maps pages to questions past the module page at 3: pages 1, 2, 4, 5 give questions
            // 0, 1, 2, 3; all answers are right.
            PracticeRobot.answer(exercise, page, questions.get(page < 3 ? page - 1 : page - 2).questionAnswer);
        }
        FinishTestActivity report = PracticeRobot.submit(exercise);
        assertTrue(AppRobot.texts(report).containsAll(List.of(SIMULATED, "100%", "道/4道")));
        JSONObject row = PracticeRobot.lastRow("exercises", user.uid);
        assertEquals(4, row.getInt("type"));
        assertEquals(3101, row.getInt("paperId"));
        // Four right out of four gives a score of 100 and "100%" on the report.
        assertEquals(100, row.getInt("score"));
        // The average score is of the same paper's finished exercises only.
        simulated = PracticeRobot.menu(AppRobot.launch(), "万人模考");
        waitFor(simulated, "2024年省考《行测》万人模考（第二季）");
        report = PracticeRobot.submit(open(simulated, "2024年省考《行测》万人模考（第二季）"));
        // The other paper is submitted with nothing answered; its average must be "0", since the
        // 100 just scored on SIMULATED belongs to another paper.
        assertEquals("0", ((TextView) report.findViewById(R.id.tv_avg_point)).getText().toString());
    }

    @Test
    public void leavingBeforeThePaperArrivesOpensNothing() {
        AppRobot.loginNewUser();
        Activity main = AppRobot.launch();
        // Pairs of a menu entry and a paper title shown on the screen that entry opens.
        String[][] screens = { { "真题模考", "2020年国家公务员录用考试《行测》真题（副省级）" }, { "万人模考", SIMULATED } };
        for (String[] screen : screens) {
            Activity list = PracticeRobot.menu(main, screen[0]);
            waitFor(list, screen[1]);
            click(list, screen[1]);
            // The user backs out before the paper arrives.
            list.finish();
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(list);
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(list);
            // Waits until StubServer.quiet(300) holds and then idles, so any late reply has
            // already been handled before the check.
            AppRobot.waitUntil(() -> StubServer.quiet(300));
            PracticeRobot.idle();
            // The destroyed list screen must have queued no paper screen.
            assertEquals(null, shadowOf(list).peekNextStartedActivity());
        }
    }

    @Test
    public void simulatedPapersListedOnceAfterTheScreenIsRecreated() {
        AppRobot.loginNewUser();
        SimulatActivity opened = PracticeRobot.menu(AppRobot.launch(), "万人模考");
        // The screen turns: it is recreated from its saved state.
        ActivityController<SimulatActivity> screen = Robolectric.buildActivity(SimulatActivity.class, opened.getIntent()).setup();
        screen.recreate();
        waitFor(screen.get(), SIMULATED);
        AppRobot.waitUntil(() -> StubServer.quiet(300));
        PracticeRobot.idle();
        // SIMULATED must appear exactly once, so the recreated screen doesn't list the papers
        // twice.
        assertEquals(1, Collections.frequency(AppRobot.texts(screen.get()), SIMULATED));
    }

    @Test
    public void areaPapersNewestFirstWithAMaterialAsOneItem() throws Exception {
        Store.User user = AppRobot.loginNewUser();
        PastPagerActivity past = PracticeRobot.menu(AppRobot.launch(), "真题模考");
        // The first page recommends the papers of the user's area (国考).
        String older = "2020年国家公务员录用考试《行测》真题（副省级）";
        waitFor(past, older);
        List<String> texts = AppRobot.texts(past);
        // On the first page the newer paper of the user's area is listed above the older one.
        assertTrue(texts.indexOf("2021年国家公务员录用考试《行测》真题（地市级）") < texts.indexOf(older));
        // Each paper row shows its difficulty.
        assertTrue(texts.contains("难度 3.8"));
        open(past, older);
        // The material's two questions are one item of the 资料分析 module, served with the material.
        JSONObject module = PracticeRobot.lastRow("exercises", user.uid).getJSONArray("topics").getJSONObject(1);
        assertEquals("资料分析", module.getString("moduleName"));
        assertEquals(1, module.getJSONArray("itemsList").length());
        // One item of that module holds both question ids as its sub-list.
        assertEquals("[\"q40111\",\"q40112\"]", module.getJSONArray("itemsList").getJSONObject(0).getJSONArray("qSubList").toString());
        List<TestQuestion> questions = PracticeRobot.questions();
        // Questions 2 and 3 of the loaded list both carry the same material text.
        assertTrue(questions.get(2).material.contains("5600亿元") && questions.get(3).material.contains("5600亿元"));
    }

    @Test
    public void quitPaperResumesByModulesFromTheHistory() throws Exception {
        Store.User user = AppRobot.loginNewUser();
        Activity main = AppRobot.launch();
        PastPagerActivity past = PracticeRobot.menu(main, "真题模考");
        waitFor(past, "2020年国家公务员录用考试《行测》真题（副省级）");
        TestExerciseActivity quit = open(past, "2020年国家公务员录用考试《行测》真题（副省级）");
        PracticeRobot.answer(quit, 1, "A");
        AppRobot.click(quit, R.id.ib_left_btn);
        // Confirming the quit dialog saves the answers so far and closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitUntil(quit::isFinishing);
        long examId = PracticeRobot.lastRow("exercises", user.uid).getLong("examId");
        // Only the answered question is stored, under its id.
        assertEquals("{\"q30211\":\"A\"}", PracticeRobot.lastRow("exercises", user.uid).getJSONObject("answers").toString());

        AppRobot.click(main, R.id.ll_to_history_list);
        Activity history = AppRobot.next(main);
        waitFor(history, "2020年国家公务员录用考试《行测》真题（副省级）");
        TestExerciseActivity resumed = tap(history, "2020年国家公务员录用考试《行测》真题（副省级）");
        AppRobot.waitUntil(() -> ((ViewPager) resumed.findViewById(R.id.test_viewpager)).getAdapter() != null);
        // The resumed paper's first module carries the examId saved on quit, so the history
        // resumes that exercise rather than starting a new one.
        assertEquals(examId, HtApplication.getApplication().getExamModules().get(0).examId);
        assertEquals(2, HtApplication.getApplication().getExamModules().size());
        // Seven pages again: two module pages, four questions and the answer card.
        assertEquals(7, PracticeRobot.pages(resumed));
    }

    @Test
    public void examModeScreensAnswerFinishAndShowSolutions() throws Exception {
        Store.User user = AppRobot.loginNewUser();
        // The paper flow stores the modules; the exam-mode screen answers them.
        SimulatActivity simulated = startSimulatedPaper();
        // getNextStartedActivity removes the queued TestExerciseActivity intent; the exam-mode
        // screen is then built directly and reads the modules that flow stored.
        assertEquals(TestExerciseActivity.class.getName(), shadowOf(simulated).getNextStartedActivity().getComponent().getClassName());
        ExamExerciseActivity exam = Robolectric.buildActivity(ExamExerciseActivity.class).setup().get();
        AppRobot.waitUntil(() -> ((ViewPager) exam.findViewById(R.id.test_viewpager)).getAdapter() != null);
        PracticeRobot.idle();
        List<TestQuestion> questions = PracticeRobot.questions();
        assertEquals("2/4", number(PracticeRobot.page(exam, 2)));
        PracticeRobot.answer(exam, 1, questions.get(0).questionAnswer);
        // The first question is answered right and the third wrong, on page 4 after the second
        // module page.
        PracticeRobot.answer(exam, 4, questions.get(2).questionAnswer.equals("A") ? "B" : "A");
        // The last page is the answer card; its submit finishes the exam.
        PracticeRobot.page(exam, PracticeRobot.pages(exam) - 1).findViewById(R.id.tv_submit_result).performClick();
        AppRobot.next(exam);
        JSONObject row = PracticeRobot.lastRow("exercises", user.uid);
        assertTrue(row.getBoolean("finished"));
        assertEquals(1, row.getInt("rightCnt"));
        // One right and one wrong; the two unanswered questions are not counted as wrong.
        assertEquals(1, row.getInt("wrongCnt"));
        // The report of the stored exam; the solution pages also read the number of questions.
        HtApplication.getApplication().setTestCount(questions.size());
        FinishExamActivity finish = Robolectric.buildActivity(FinishExamActivity.class).setup().get();
        List<String> texts = AppRobot.texts(finish);
        assertTrue(texts.toString(), texts.containsAll(List.of("1", SIMULATED, "实词辨析", "工程问题")));
        finish.findViewById(R.id.tv_all_explain).performClick();
        ExamSolutionActivity solutions = AppRobot.next(finish);
        PracticeRobot.idle();
        // Six pages: two module pages and four questions, with no answer card.
        assertEquals(6, PracticeRobot.pages(solutions));
        assertEquals("3/4", number(PracticeRobot.page(solutions, 4)));
        TextView answer = (TextView) PracticeRobot.page(solutions, 4).findViewById(R.id.tv_answer);
        // Page 4 holds the third question, answered wrong above, so its answer text ends by saying
        // so.
        assertTrue(answer.getText().toString(), answer.getText().toString().endsWith("回答错误。"));
    }

    @Test
    public void examModeFavouriteKeepsToQuestionPages() throws Exception {
        Store.User user = AppRobot.loginNewUser();
        startSimulatedPaper();
        ExamExerciseActivity exam = Robolectric.buildActivity(ExamExerciseActivity.class).setup().get();
        AppRobot.waitUntil(() -> ((ViewPager) exam.findViewById(R.id.test_viewpager)).getAdapter() != null);
        PracticeRobot.idle();
        // Page 0 is the first module's page.
        AppRobot.click(exam, R.id.ib_menu);
        AppRobot.click(exam, R.id.ll_add_favorites);
        // Called to move to page 1, the first question, before the second add.
        PracticeRobot.page(exam, 1);
        AppRobot.click(exam, R.id.ib_menu);
        AppRobot.click(exam, R.id.ll_add_favorites);
        AppRobot.waitUntil(() -> PracticeRobot.lastRow("favourites", user.uid) != null);
        // The latest favourite row must hold the first question's id.
        assertEquals(PracticeRobot.questions().get(0).questionId, PracticeRobot.lastRow("favourites", user.uid).optString("qId"));
    }

    @Test
    public void examModeScreenByIdsShowsThemAndBearsAFailedLoad() {
        AppRobot.loginNewUser();
        ExamExerciseActivity exam = byIds("q50111", "q50112");
        AppRobot.waitUntil(() -> ((ViewPager) exam.findViewById(R.id.test_viewpager)).getAdapter() != null);
        PracticeRobot.idle();
        // Two questions and one more page make three.
        assertEquals(3, PracticeRobot.pages(exam));
        assertEquals("q50111", PracticeRobot.questions().get(0).questionId);
        // A question the server no longer has: nothing loads, and the timer and menu still answer.
        ExamExerciseActivity failed = byIds("q99999");
        // Waits until the latest dialog is no longer showing, i.e. loading the unknown id has
        // ended.
        AppRobot.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The timer, menu and mode switch must still take taps without throwing while nothing is
        // loaded.
        AppRobot.click(failed, R.id.tv_count_down);
        AppRobot.click(failed, R.id.ib_menu);
        AppRobot.click(failed, R.id.tv_change_mode);
        AppRobot.click(failed, R.id.tv_set_normal);
        // With no question loaded the pager is left with no adapter.
        assertNull(((ViewPager) failed.findViewById(R.id.test_viewpager)).getAdapter());
    }

    private static ExamExerciseActivity byIds(String... ids) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamExerciseActivity.class)
                .putStringArrayListExtra("qIds", new ArrayList<>(List.of(ids))).putExtra("examName", "宪法");
        return Robolectric.buildActivity(ExamExerciseActivity.class, intent).setup().get();
    }

    /** The question number of a page: "2/4". */
    private static String number(View page) {
        // The two texts are joined with no separator; page 2 of 4 reads "2/4".
        return ((TextView) page.findViewById(R.id.tv_number)).getText() + "" + ((TextView) page.findViewById(R.id.tv_count)).getText();
    }

    /** Waits until a list row shows the text. */
    private static void waitFor(Activity activity, String text) {
        // Searches the whole decor view, so rows in any list or pager page of the screen count.
        AppRobot.waitUntil(() -> PracticeRobot.find(activity.getWindow().getDecorView(), text) != null);
    }

    private static void click(Activity activity, String text) {
        View row = PracticeRobot.row(activity, text);
        // The row's parent must be the ListView; a row inside another layout would fail this cast.
        ListView list = (ListView) row.getParent();
        // The item listener gets the row's real position; the id passed is always 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** Opens the simulated papers from the main menu and taps SIMULATED; its screen has been started. */
    private static SimulatActivity startSimulatedPaper() {
        SimulatActivity simulated = PracticeRobot.menu(AppRobot.launch(), "万人模考");
        waitFor(simulated, SIMULATED);
        click(simulated, SIMULATED);
        // Peeks rather than pops, so callers can still take the started intent with
        // getNextStartedActivity.
        AppRobot.waitUntil(() -> shadowOf(simulated).peekNextStartedActivity() != null);
        return simulated;
    }

    /** Taps the list row that shows the text and opens what it starts. */
    private static <T extends Activity> T tap(Activity activity, String text) {
        click(activity, text);
        // AppRobot.next moves to the screen the tap started; its type is inferred from the caller.
        return AppRobot.next(activity);
    }

    /** Taps a paper and waits until its modules' questions are in the pager. */
    private static TestExerciseActivity open(Activity list, String paper) {
        TestExerciseActivity exercise = tap(list, paper);
        // The pager gets its adapter only once the paper's questions have loaded; idle then lets
        // the pages be built.
        AppRobot.waitUntil(() -> ((ViewPager) exercise.findViewById(R.id.test_viewpager)).getAdapter() != null);
        PracticeRobot.idle();
        return exercise;
    }
}

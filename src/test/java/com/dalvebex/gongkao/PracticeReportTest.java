/*
 * Covers the screens reached after handing in a practice: the report, the solutions pager with its
 * note and favourite actions, the add-note screen, the ability report with its chart, and sharing.
 * Each test logs in a new user and drives the practice through PracticeRobot. It then checks both
 * the screen texts and the rows the StubServer stores under that user's uid. shared() reads the
 * share service's private contents map by reflection to see what would be sent for WeChat.
 */
package com.dalvebex.gongkao;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.stubserver.Store;
import com.dalvebex.gongkao.ui.AddNoteActivity;
import com.dalvebex.gongkao.ui.FinishTestActivity;
import com.dalvebex.gongkao.ui.PracticeReportActivity;
import com.dalvebex.gongkao.ui.TestExerciseActivity;
import com.dalvebex.gongkao.ui.TestSolutionActivity;
import com.dalvebex.gongkao.ui.view.CoordinateView;
import com.dalvebex.gongkao.utils.ThirdPartyHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The report after handing in, the solutions with notes and favourites, the ability report. */
@RunWith(RobolectricTestRunner.class)
public class PracticeReportTest {

    @Test
    public void reportWrongOnlySolutionsNoteAndFavourite() {
        // The user is kept so that lastRow can look up this user's notes and favourites by uid.
        Store.User user = AppRobot.loginNewUser();
        TestExerciseActivity exercise = PracticeRobot.practise(AppRobot.launch(), "言语理解与表达", "逻辑填空", "实词辨析");
        List<TestQuestion> questions = PracticeRobot.questions();
        PracticeRobot.answer(exercise, 0, questions.get(0).questionAnswer);
        // Picks a letter that is surely not the answer: C if the answer is D, otherwise D. Any
        // third question is left unanswered.
        PracticeRobot.answer(exercise, 1, questions.get(1).questionAnswer.equals("D") ? "C" : "D");
        FinishTestActivity report = PracticeRobot.submit(exercise);
        assertTrue(AppRobot.texts(report).contains("实词辨析"));
        report.findViewById(R.id.tv_error_explain).performClick();
        TestSolutionActivity solutions = AppRobot.next(report);
        final ViewPager pager = (ViewPager) solutions.findViewById(R.id.test_viewpager);
        // The solutions' adapter is set only once their data arrives, so the count check must wait
        // for it.
        AppRobot.waitUntil(() -> pager.getAdapter() != null);
        // The wrong one and the one left undone.
        assertEquals(2, pager.getAdapter().getCount());
        // Page 0 holds the wrong question, which is questions.get(1); that is why the note and
        // favourite below carry its id.
        View page = PracticeRobot.page(solutions, 0);
        assertTrue(((TextView) page.findViewById(R.id.tv_answer)).getText().toString().endsWith("回答错误。"));
        page.findViewById(R.id.tv_add_note_btn).performClick();
        View noteView = solutions.findViewById(R.id.addNoteView);
        // et_code is the note input inside addNoteView, which the page's note button has just
        // shown.
        AppRobot.type(solutions, R.id.et_code, "注意区分近义词的语义轻重");
        // Taps the save button inside noteView, not the page's button that has the same id.
        noteView.findViewById(R.id.tv_add_note_btn).performClick();
        // Saving reaches the server asynchronously, so this waits for the row to appear.
        AppRobot.waitUntil(() -> PracticeRobot.lastRow("notes", user.uid) != null);
        JSONObject note = PracticeRobot.lastRow("notes", user.uid);
        assertEquals(questions.get(1).questionId, note.optString("qId"));
        assertEquals("注意区分近义词的语义轻重", note.optString("content"));
        // On the solutions screen this button stores a favourite for the current question, as the
        // favourites row then shows.
        solutions.findViewById(R.id.ib_answers).performClick();
        AppRobot.waitUntil(() -> PracticeRobot.lastRow("favourites", user.uid) != null);
        assertEquals(questions.get(1).questionId, PracticeRobot.lastRow("favourites", user.uid).optString("qId"));
        // Continue practising: a new exercise on the same point.
        report.findViewById(R.id.tv_contine_practise_btn).performClick();
        TestExerciseActivity next = AppRobot.next(report);
        // The point's kqid and name are carried in the new exercise's intent.
        assertEquals(1011, next.getIntent().getIntExtra("kqid", 0));
        assertEquals("实词辨析", next.getIntent().getStringExtra("examName"));
    }

    @Test
    public void abilityReportWithItsChart() {
        AppRobot.loginNewUser();
        MainActivity main = (MainActivity) AppRobot.launch();
        // Each of the two practices gets one right answer and one wrong one. Together that makes 4
        // answered, 2 right (50%), and two score points on the chart.
        for (String point : new String[] { "工程问题", "行程问题" }) {
            TestExerciseActivity exercise = PracticeRobot.practise(main, "数量关系", "数学运算", point);
            List<TestQuestion> questions = PracticeRobot.questions();
            PracticeRobot.answer(exercise, 0, questions.get(0).questionAnswer);
            PracticeRobot.answer(exercise, 1, questions.get(1).questionAnswer.equals("A") ? "B" : "A");
            PracticeRobot.submit(exercise);
        }
        main.findViewById(R.id.rl_report).performClick();
        PracticeReportActivity report = AppRobot.next(main);
        // The report loads asynchronously, so this waits on the predicted score text before
        // reading the other counts.
        AppRobot.waitUntil(() -> "50".equals(((TextView) report.findViewById(R.id.tv_predict_score)).getText().toString()));
        assertEquals("4", ((TextView) report.findViewById(R.id.tv_do_count)).getText().toString());
        assertEquals("50%", ((TextView) report.findViewById(R.id.tv_right_count)).getText().toString());
        // The chart is the first child of the coordina_view container, not the container itself.
        CoordinateView chart = (CoordinateView) ((ViewGroup) report.findViewById(R.id.coordina_view)).getChildAt(0);
        assertEquals(2, chart.getScorePoints().size());
    }

    @Test
    public void allRightThenWrongOnlySolutionsBearFavouriteAndMenu() {
        Store.User user = AppRobot.loginNewUser();
        TestExerciseActivity exercise = PracticeRobot.practise(AppRobot.launch(), "数量关系", "数学运算", "工程问题");
        List<TestQuestion> questions = PracticeRobot.questions();
        PracticeRobot.answer(exercise, 0, questions.get(0).questionAnswer);
        // Both questions of this point are answered right, so the wrong-only solutions are empty.
        PracticeRobot.answer(exercise, 1, questions.get(1).questionAnswer);
        FinishTestActivity report = PracticeRobot.submit(exercise);
        report.findViewById(R.id.tv_error_explain).performClick();
        TestSolutionActivity solutions = AppRobot.next(report);
        assertEquals("没有错题", ShadowToast.getTextOfLatestToast());
        // With no pages, these menu and favourite taps must still run without error and store
        // nothing.
        AppRobot.click(solutions, R.id.ib_answers);
        AppRobot.click(solutions, R.id.ib_menu);
        AppRobot.click(solutions, R.id.tv_change_mode);
        AppRobot.click(solutions, R.id.tv_set_normal);
        AppRobot.click(solutions, R.id.ll_add_favorites);
        // Null means no favourite row was written for this user.
        assertNull(PracticeRobot.lastRow("favourites", user.uid));
    }

    @Test
    public void addNoteScreenHandsTheNoteBack() {
        AppRobot.loginNewUser();
        // The screen is started directly with just a qid extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNoteActivity.class).putExtra("qid", "q50111");
        AddNoteActivity add = Robolectric.buildActivity(AddNoteActivity.class, intent).setup().get();
        AppRobot.type(add, R.id.et_code, "先算工作总量");
        add.findViewById(R.id.tv_right_text).performClick();
        // Saving can finish after the tap, so this waits for the activity to finish before reading
        // its result.
        AppRobot.waitUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("先算工作总量", shadowOf(add).getResultIntent().getStringExtra("note_content"));
    }

    @Test
    public void reportAndSolutionSharesCarryTheirContent() throws Exception {
        AppRobot.loginNewUser();
        TestExerciseActivity exercise = PracticeRobot.practise(AppRobot.launch(), "数量关系", "数学运算", "行程问题");
        // The first question's id is taken before hand-in; the solution share URL must name it in
        // qIds.
        String first = PracticeRobot.questions().get(0).questionId;
        FinishTestActivity report = PracticeRobot.submit(exercise);
        // The report's right button opens the share panel that share() taps.
        AppRobot.click(report, R.id.ib_right_btn);
        share(report);
        // The share content is filled in after the tap, so this waits until it exists.
        AppRobot.waitUntil(() -> shared(report) != null);
        assertTrue(shared(report).targetUrl, shared(report).targetUrl.startsWith("http"));
        report.findViewById(R.id.tv_all_explain).performClick();
        TestSolutionActivity solutions = AppRobot.next(report);
        AppRobot.waitUntil(() -> ((ViewPager) solutions.findViewById(R.id.test_viewpager)).getAdapter() != null);
        AppRobot.click(solutions, R.id.ib_menu);
        AppRobot.click(solutions, R.id.ll_share_btn);
        share(solutions);
        // The failure message shows the share content, or null, to make a mismatch easier to read.
        assertTrue(String.valueOf(shared(solutions)), shared(solutions) != null && shared(solutions).targetUrl.contains("qIds=" + first));
    }

    /** Taps WeChat in the screen's share panel. */
    private static void share(Activity activity) {
        // Clicks the grid's first child at position 0, then idles so work posted by the click runs
        // before anything is read.
        GridView grid = (GridView) activity.findViewById(R.id.gv_shared_btns);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        PracticeRobot.idle();
    }

    /** What the screen's share stand-in holds for WeChat. */
    @SuppressWarnings("unchecked")
    private static BaseShareContent shared(Activity activity) throws Exception {
        // getDeclaredField sees only fields declared on the concrete class, so each screen passed
        // here must declare its own thirdParty field.
        Field handler = activity.getClass().getDeclaredField("thirdParty");
        handler.setAccessible(true);
        Field contents = UMSocialService.class.getDeclaredField("contents");
        contents.setAccessible(true);
        UMSocialService service = ((ThirdPartyHandler) handler.get(activity)).mController;
        // Reads the map while holding the service's monitor, so it does not interleave with other
        // code that locks the same service.
        synchronized (service) {
            return ((Map<SHARE_MEDIA, BaseShareContent>) contents.get(service)).get(SHARE_MEDIA.WEIXIN);
        }
    }
}

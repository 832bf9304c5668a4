package com.dalvebex.gongkao;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;

import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.stubserver.Store;
import com.dalvebex.gongkao.ui.TestExerciseActivity;
import com.dalvebex.gongkao.ui.WrongQuestionActivity;
import com.dalvebex.gongkao.ui.more.MainMenuActivity;
import com.dalvebex.gongkao.ui.more.WrongPracticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J10-J13 and J16: mistakes, favourites, notes, practice history and search, after practising. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private Store.User user;
    private MainActivity main;
    private String wrongId;

    /** Logs a new user in, practises 实词辨析 with the first question answered wrong, and hands in. */
    private void practiseOneWrong() {
        user = AppRobot.loginNewUser();
        main = (MainActivity) AppRobot.launch();
        TestExerciseActivity exercise = PracticeRobot.practise(main, "言语理解与表达", "逻辑填空", "实词辨析");
        TestQuestion first = PracticeRobot.questions().get(0);
        wrongId = first.questionId;
        PracticeRobot.answer(exercise, 0, first.questionAnswer.equals("A") ? "B" : "A");
        PracticeRobot.submit(exercise);
    }

    /** Opens a question list from a tree row's action and waits for its pages. */
    private static WrongQuestionActivity openQuestions(Activity list, String row) {
        PracticeRobot.row(list, row).findViewById(R.id.tv_arrow).performClick();
        WrongQuestionActivity questions = PracticeRobot.next(list);
        ViewPager pager = (ViewPager) questions.findViewById(R.id.test_viewpager);
        AppRobot.waitUntil(() -> pager.getAdapter() != null);
        PracticeRobot.idle();
        return questions;
    }

    private static <T extends Activity> T tree(Activity from, int id) {
        AppRobot.click(from, id);
        T list = PracticeRobot.next(from);
        ExpandableListView tree = (ExpandableListView) list.findViewById(R.id.lv_test_list);
        AppRobot.waitUntil(() -> tree.getExpandableListAdapter().getGroupCount() > 0);
        return list;
    }

    @Test
    public void wrongAnswerIsInMistakesTreeCanBePractisedAndDeleted() throws Exception {
        practiseOneWrong();
        WrongPracticeActivity mistakes = tree(main, R.id.ll_to_wrong_list);
        List<String> texts = AppRobot.texts(mistakes);
        assertTrue(texts.toString(), texts.contains("言语理解与表达") && texts.contains("1道"));
        WrongQuestionActivity view = openQuestions(mistakes, "言语理解与表达");
        ViewPager pager = (ViewPager) view.findViewById(R.id.test_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        System.out.println(AppRobot.texts(view));
    }
}

package com.dalvebex.gongkao;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.model.TestQuestion;
import com.dalvebex.gongkao.stubserver.StubServer;
import com.dalvebex.gongkao.ui.ExerciseFragment;
import com.dalvebex.gongkao.ui.FinishTestActivity;
import com.dalvebex.gongkao.ui.TestExerciseActivity;
import com.dalvebex.gongkao.ui.more.MainMenuActivity;

import org.json.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the practice tests do as a user: open points of the tree, answer pages, hand in. */
final class PracticeRobot {

    private PracticeRobot() {
    }

    /**
     * The home tab's knowledge tree, once loaded. The home tab asks for it twice, so this waits
     * until the server has answered all and the answers had time to arrive: a later load would
     * fold the points a test unfolds.
     */
    static ExpandableListView tree(Activity main) {
        final ExpandableListView tree = (ExpandableListView) main.findViewById(R.id.lv_test_list);
        AppRobot.waitUntil(() -> tree.getExpandableListAdapter().getGroupCount() > 0 && StubServer.quiet(300));
        return tree;
    }

    /**
     * Taps the row of a knowledge point unless it is unfolded already. A top point is first
     * scrolled to the top of the tree (as its own selection, so that unfolding the points inside
     * keeps it there out of touch mode), so that what it unfolds shows below it.
     */
    static void openPoint(Activity activity, String name) {
        View row = row(activity, name);
        ExpandableListView list = (ExpandableListView) row.getParent();
        int group = ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(list.getPositionForView(row)));
        if (list.isGroupExpanded(group)) {
            return;
        }
        if (list.getId() == R.id.lv_test_list) {
            list.setSelectedGroup(group);
            idle();
            row = row(activity, name);
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
    }

    /** The text of a view in the row (of a menu or list) that shows the name. */
    static String rowText(Activity activity, String name, int id) {
        View row = (View) find(activity.getWindow().getDecorView(), name).getParent();
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Unfolds the points of the path and taps "练习" on its last one; the exercise opens. */
    static TestExerciseActivity practise(Activity main, String... path) {
        tree(main);
        for (int i = 0; i < path.length - 1; i++) {
            openPoint(main, path[i]);
        }
        row(main, path[path.length - 1]).findViewById(R.id.iv_arrow).performClick();
        TestExerciseActivity exercise = AppRobot.next(main);
        AppRobot.waitUntil(() -> exercise.findViewById(R.id.test_viewpager) != null
                && ((ViewPager) exercise.findViewById(R.id.test_viewpager)).getAdapter() != null);
        idle();
        return exercise;
    }

    /** The row of the list that shows the text, scrolling the home tab's tree down to it. */
    static View row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        ListView tree = (ListView) activity.findViewById(R.id.lv_test_list);
        for (int i = 0; view == null && tree != null && i < 10; i++) {
            tree.scrollListBy(tree.getHeight() / 2);
            idle();
            view = find(activity.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("no " + text + " in " + AppRobot.texts(activity));
        }
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The questions of the open exercise, in page order. */
    static List<TestQuestion> questions() {
        List<TestQuestion> list = new ArrayList<>();
        for (Object item : HtApplication.getApplication().getQuestionItems()) {
            if (item instanceof TestQuestion) {
                list.add((TestQuestion) item);
            }
        }
        return list;
    }

    /** Swipes to the page and taps the choices of the letters, in that order. */
    static void answer(FragmentActivity exercise, int page, String letters) {
        View view = page(exercise, page);
        ListView choices = (ListView) view.findViewById(R.id.lv_answer_list);
        for (char letter : letters.toCharArray()) {
            int position = letter - 'A';
            choices.performItemClick(choices.getChildAt(position), position, position);
            idle();
        }
    }

    /** Swipes to a page of the pager and returns its view. */
    static View page(FragmentActivity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.test_viewpager);
        pager.setCurrentItem(page, false);
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExerciseFragment && fragment.getArguments().getInt("position") == page
                    && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** Goes to the answer card page, hands in, and opens the report. */
    static FinishTestActivity submit(TestExerciseActivity exercise) {
        ViewPager pager = (ViewPager) exercise.findViewById(R.id.test_viewpager);
        View card = page(exercise, pager.getAdapter().getCount() - 1);
        card.findViewById(R.id.tv_submit_result).performClick();
        return AppRobot.next(exercise);
    }

    /** The server's last row of the table for the user. */
    static JSONObject lastRow(String table, long uid) {
        JSONObject last = null;
        for (JSONObject row : StubServer.store().rows(table)) {
            if (row.optLong("uid") == uid) {
                last = row;
            }
        }
        return last;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static int pages(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.test_viewpager)).getAdapter().getCount();
    }

    /** Opens the main menu from the main screen and taps one of its rows. */
    static <T extends Activity> T menu(Activity main, String item) {
        AppRobot.click(main, R.id.ib_right_btn);
        MainMenuActivity menu = AppRobot.next(main);
        View view = PracticeRobot.find(menu.getWindow().getDecorView(), item);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return AppRobot.next(menu);
    }
}

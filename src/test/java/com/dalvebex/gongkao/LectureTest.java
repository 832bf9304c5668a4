/*
 * Robolectric tests of the lecture tab and the screens reached from it: course lists with filter,
 * sort and paging, course details and the buy button, an owner's lessons with rating and handout
 * download, the calendar, search and teacher pages, and recovery after requests fail for want of
 * network. Each test reaches the main screen either as a new user saved by AppRobot or by logging
 * in as the seeded owner. Lists are read through their adapters and compared with the server's
 * seed data, and StubServer's store is read directly to check what requests wrote there.
 */
package com.dalvebex.gongkao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.model.Course;
import com.dalvebex.gongkao.model.CourseLesson;
import com.dalvebex.gongkao.model.MyCourseInfo;
import com.dalvebex.gongkao.model.Teacher;
import com.dalvebex.gongkao.stubserver.StubServer;
import com.dalvebex.gongkao.ui.lecture.CalenderActivity;
import com.dalvebex.gongkao.ui.lecture.CourseInfoActivity;
import com.dalvebex.gongkao.ui.lecture.MineLessonActivity;
import com.dalvebex.gongkao.ui.lecture.PayCourseActivity;
import com.dalvebex.gongkao.ui.lecture.SeachCourseActivty;
import com.dalvebex.gongkao.ui.lecture.TeacherIntroActivity;
import com.dalvebex.gongkao.ui.video.VideoLivePlayActivity;
import com.dalvebex.gongkao.ui.view.CourseMenu;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lecture tab and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LectureTest {

    /** The seeded user who owns courses 1 and 3. */
    private static final String OWNER_PHONE = "13800000900";

    /** The main screen on the lecture tab, for a fresh user or (with a phone) after logging in. */
    private static FragmentActivity lectureTab(String phone) {
        FragmentActivity main;
        // A null phone saves a new user, so launch goes straight to the main screen; otherwise the
        // owner logs in through the form with password 123456, and the test waits until the main
        // screen has been started.
        if (phone == null) {
            AppRobot.loginNewUser();
            main = (FragmentActivity) AppRobot.launch();
        } else {
            Activity login = AppRobot.launch();
            AppRobot.type(login, R.id.et_phone, phone);
            AppRobot.type(login, R.id.et_pwd, "123456");
            AppRobot.click(login, R.id.bt_submit_login);
            main = AppRobot.next(login);
        }
        // Showing the lecture tab creates its fragment, tagged frag_1, which tab() and page() look
        // up.
        AppRobot.click(main, R.id.rb_tab_lecture);
        return main;
    }

    private static View tab(FragmentActivity main) {
        // frag_1 is the lecture tab's fragment, the one that holds the title bar buttons and the
        // course pages.
        return main.getSupportFragmentManager().findFragmentByTag("frag_1").getView();
    }

    /** Taps the lecture tab's search button and opens the course search screen. */
    private static SeachCourseActivty openSearch(FragmentActivity main) {
        // The tap starts the search screen at once, with no request, so follow is used without
        // waiting.
        tab(main).findViewById(R.id.ib_right_btn).performClick();
        return AppRobot.follow(main);
    }

    /** The root of the lecture tab's page 0 (all courses) or 1 (mine). */
    private static View page(FragmentActivity main, int index) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("frag_1");
        // The pages are the tab's child fragments, so the index is their position in the child
        // manager's fragment list.
        return tab.getChildFragmentManager().getFragments().get(index).getView();
    }

    /** What a list shows: course names, lesson titles or teacher names. */
    private static List<String> items(View list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = ((ListView) list).getAdapter();
        // A list without an adapter has not been filled yet, and it counts as empty.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Each item type shows its own field, and an owned course shows the title of its
            // lesson; items of any other type, such as header rows, map to null and are dropped,
            // so indexes into the result skip them.
            names.add(item instanceof Course ? ((Course) item).name : item instanceof CourseLesson
                    ? ((CourseLesson) item).title : item instanceof MyCourseInfo ? ((MyCourseInfo) item).lesson.title
                    : item instanceof Teacher ? ((Teacher) item).name : null);
        }
        names.removeIf(name -> name == null);
        return names;
    }

    /** A row as the list's adapter makes it now. */
    private static View row(ListView list, int position) {
        // Passing no convertView builds a new row from the adapter's current data instead of
        // reusing a view that is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a list row; position counts the list's header rows. */
    private static void tapRow(ListView list, int position) {
        // Fires the list's item-click listener with a built row; the always-true wait then runs
        // the main looper once, so anything the tap posted has run.
        list.performItemClick(row(list, position), position, position);
        AppRobot.waitUntil(() -> true);
    }

    private static int position(View list, String name) {
        // items() leaves out header rows, so their count is added back to turn an index among the
        // items into an adapter position, which row() and tapRow() expect.
        int at = items(list).indexOf(name);
        assertTrue(name, at >= 0);
        return at + ((ListView) list).getHeaderViewsCount();
    }

    private static View withText(View view, String text) {
        // Depth-first search for the first TextView whose text is exactly the given one; it gives
        // null when none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps 加载更多 below the list's last row. */
    private static void loadMore(ListView list) {
        // The 加载更多 button is found inside the adapter's last row, built anew, and clicked
        // directly.
        ListAdapter adapter = list.getAdapter();
        withText(adapter.getView(adapter.getCount() - 1, null, list), "加载更多").performClick();
    }

    /** Opens a course-list menu and picks one of its options. */
    private static void pick(View page, int button, String option) {
        // Tapping a menu button adds a CourseMenu as the last child of ll_menu_parent; its options
        // are read from the menu list's adapter, and the chosen one is tapped by its index.
        page.findViewById(button).performClick();
        ViewGroup parent = (ViewGroup) page.findViewById(R.id.ll_menu_parent);
        ListView menu = (ListView) parent.getChildAt(parent.getChildCount() - 1).findViewById(R.id.lv_common_list);
        assertTrue(parent.getChildAt(parent.getChildCount() - 1) instanceof CourseMenu);
        List<String> options = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            options.add((String) menu.getAdapter().getItem(i));
        }
        tapRow(menu, options.indexOf(option));
    }

    private static List<JSONObject> ratings() {
        // The rows are copied while holding the store's lock, so the copy is not made partway
        // through a change to the store.
        synchronized (StubServer.store()) {
            return new ArrayList<>(StubServer.store().rows("course_comments"));
        }
    }

    @Test
    public void courseListsFilterSortAndNextPage() {
        FragmentActivity main = lectureTab(null);
        View all = page(main, 0);
        ListView list = (ListView) all.findViewById(R.id.lv_common_list);
        // The all-courses page shows ten courses at first; the seed has twelve, so 加载更多 adds the
        // last two.
        AppRobot.waitUntil(() -> items(list).size() == 10);
        assertEquals("2027国考行测系统精讲班", items(list).get(0));
        TextView count = (TextView) tab(main).findViewById(R.id.tv_left_text);
        AppRobot.waitUntil(() -> "1".equals(count.getText().toString()));

        loadMore(list);
        AppRobot.waitUntil(() -> items(list).size() == 12);

        // A sort reloads page 1, and 加载更多 then brings page 2 again.
        pick(all, R.id.ll_sort_by_btn, "价格从低到高");
        AppRobot.waitUntil(() -> items(list).size() == 10);
        loadMore(list);
        AppRobot.waitUntil(() -> items(list).size() == 12);
        // With the price sort still applied, filtering 录播 leaves five courses, listed in that sort
        // order, and both menu labels show the options chosen.
        pick(all, R.id.ll_select_btn, "录播");
        AppRobot.waitUntil(() -> items(list).size() == 5);
        assertEquals(Arrays.asList("常识判断百题速记", "申论大作文范文精讲", "判断推理图形专项课", "行测数量关系专项录播课",
                "结构化面试真题演练"), items(list));
        assertEquals("录播", ((TextView) all.findViewById(R.id.label_select_text)).getText().toString());
        assertEquals("价格从低到高", ((TextView) all.findViewById(R.id.label_sort_text)).getText().toString());

        // A new user owns no course, so the mine page lists nothing and shows its empty view.
        ListView mine = (ListView) page(main, 1).findViewById(R.id.lv_common_list);
        assertEquals(0, items(mine).size());
        assertEquals(View.VISIBLE, page(main, 1).findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void courseDetailShowsTeachersAndBuyOpensThePayScreen() {
        FragmentActivity main = lectureTab(null);
        ListView list = (ListView) page(main, 0).findViewById(R.id.lv_common_list);
        AppRobot.waitUntil(() -> items(list).size() == 10);
        // Tapping a course row starts its detail screen without a request, so follow is used
        // without waiting.
        tapRow(list, position(list, "2027国考行测系统精讲班"));
        CourseInfoActivity info = AppRobot.follow(main);
        ListView teachers = (ListView) info.findViewById(R.id.lv_common_list);
        AppRobot.waitUntil(() -> items(teachers).size() == 2);
        assertEquals(Arrays.asList("李明远", "王思琪"), items(teachers));
        List<String> texts = AppRobot.texts(info);
        // The detail screen shows the promotion price, and the pay screen receives course id 1
        // with both the list price 398 and the promotion price 298.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2027国考行测系统精讲班", "主讲老师", "¥298.0", "立即购买")));

        AppRobot.click(info, R.id.tv_buy_course);
        Intent pay = shadowOf(info).peekNextStartedActivity();
        assertEquals(PayCourseActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getLongExtra("courseId", 0));
        assertEquals(398.0, pay.getDoubleExtra("price", 0), 0);
        assertEquals(298.0, pay.getDoubleExtra("promotion_price", 0), 0);
        // Once the pay screen is opened, it must show the course name.
        assertTrue(AppRobot.texts(AppRobot.follow(info)).contains("2027国考行测系统精讲班"));
    }

    /** The buy button follows the sale state; an owned course opens its lessons instead. */
    @Test
    public void buyButtonFollowsTheSaleState() {
        AppRobot.loginNewUser();
        // Courses 5, 4 and 6 are expected to be sold out, not yet on sale and off sale; each label
        // must also appear in the toast as 课程 plus the label, and no pay screen may start.
        String[][] cases = { { "5", "已售罄" }, { "4", "即将开售" }, { "6", "已停售" } };
        for (String[] c : cases) {
            Intent intent = new Intent().putExtra("courseId", Long.parseLong(c[0]));
            CourseInfoActivity info = Robolectric.buildActivity(CourseInfoActivity.class, intent).setup().get();
            TextView buy = (TextView) info.findViewById(R.id.tv_buy_course);
            // The label comes from the course reply, so it is awaited before the button is tapped.
            AppRobot.waitUntil(() -> c[1].equals(buy.getText().toString()));
            AppRobot.click(info, R.id.tv_buy_course);
            assertEquals("课程" + c[1], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(info).getNextStartedActivity());
        }
    }

    @Test
    public void ownerLessonsGroupedRatedAndHandoutDownloaded() {
        // For the owner, tapping the tab's title text brings up the owned-courses page, which
        // lists two courses.
        FragmentActivity main = lectureTab(OWNER_PHONE);
        tab(main).findViewById(R.id.tv_title_text).performClick();
        ListView mine = (ListView) page(main, 1).findViewById(R.id.lv_common_list);
        AppRobot.waitUntil(() -> items(mine).size() == 2);
        assertEquals(Arrays.asList("2027国考行测系统精讲班", "行测数量关系专项录播课"), items(mine));
        tapRow(mine, 1);
        MineLessonActivity lessons = AppRobot.follow(main);
        // The lessons screen makes one fragment per group, and each fragment's labelId argument
        // names the group: live now, upcoming and replays.
        AppRobot.waitUntil(() -> lessons.getSupportFragmentManager().getFragments().size() == 3);
        List<String> groups = new ArrayList<>();
        ListView replays = null;
        for (Fragment f : lessons.getSupportFragmentManager().getFragments()) {
            ListView list = (ListView) f.getView().findViewById(R.id.lv_common_list);
            groups.add(f.getArguments().getString("labelId") + items(list));
            // After the loop, replays refers to the last fragment's list, the replay group.
            replays = list;
        }
        assertEquals(Arrays.asList("正在直播[资料分析：增长率速算]", "待直播列表[言语理解：片段阅读, 判断推理：定义判断]",
                "回放列表[言语理解：逻辑填空技巧, 判断推理：图形推理规律, 数量关系：工程问题]"), groups);
        assertTrue(AppRobot.texts(lessons).containsAll(Arrays.asList("正在直播", "待直播列表", "回放列表")));

        // A row built by the adapter carries the adapter's click handlers, so the rate and handout
        // taps act on that lesson.
        View lesson = row(replays, position(replays, "言语理解：逻辑填空技巧"));
        lesson.findViewById(R.id.ll_rate).performClick();
        // Choosing 好评 and confirming must store comment level 3 for lesson 101 by user 900, which
        // is polled among the server's course_comments rows.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).getView().findViewById(R.id.rate_good).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitUntil(() -> {
            for (JSONObject r : ratings()) {
                if (r.optLong("userId") == 900 && r.optLong("lesson_id") == 101) {
                    return r.optInt("comment_level") == 3;
                }
            }
            return false;
        });
        // The row is built again after the reply, so it shows the rating the adapter now holds.
        View rated = row(replays, position(replays, "言语理解：逻辑填空技巧"));
        assertEquals("好评", ((TextView) rated.findViewById(R.id.tv_rate_lecture)).getText().toString());

        // The first tap downloads the handout into the external cache dir as a non-empty file, and
        // the same label then changes to 查看讲义.
        TextView handout = (TextView) lesson.findViewById(R.id.tv_view_lecture);
        assertEquals("下载讲义", handout.getText().toString());
        lesson.findViewById(R.id.rl_lecture).performClick();
        AppRobot.waitUntil(() -> "查看讲义".equals(handout.getText().toString()));
        File file = new File(lessons.getExternalCacheDir(), "yanyu-tiankong.pdf");
        assertTrue(file.length() > 0);
        // A PDF viewer is registered for the view intent of the downloaded file, so the second tap
        // finds an app and starts a chooser that wraps that intent.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.example.pdfviewer";
        viewer.activityInfo.name = "com.example.pdfviewer.View";
        shadowOf(lessons.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf"), viewer);
        lesson.findViewById(R.id.rl_lecture).performClick();
        Intent offer = shadowOf(lessons).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, offer.getAction());
        assertEquals(Uri.fromFile(file), ((Intent) offer.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    /** Turning the phone on a course's lessons keeps each group's lessons on its page. */
    @Test
    public void lessonGroupsKeepTheirListsWhenThePhoneTurns() {
        AppRobot.loginNewUser();
        // Course 1's lessons are loaded for a new user, and then a landscape configuration change
        // is applied.
        ActivityController<MineLessonActivity> controller = Robolectric.buildActivity(MineLessonActivity.class,
                new Intent().putExtra("courseId", 1L)).setup();
        List<String> expected = Arrays.asList("正在直播[资料分析：增长率速算]", "待直播列表[言语理解：片段阅读, 判断推理：定义判断]",
                "回放列表[言语理解：逻辑填空技巧, 判断推理：图形推理规律, 数量关系：工程问题]");
        AppRobot.waitUntil(() -> expected.equals(groups(controller.get())));
        Configuration land = new Configuration(controller.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        AppRobot.waitUntil(() -> StubServer.quiet(300));
        // controller.get() is read again after the change, because the configuration change can
        // replace the activity instance.
        assertEquals(expected, groups(controller.get()));
    }

    /**
     * Builds the same label-plus-items strings as the owner test, one per group fragment, so that
     * the groups before and after the turn can be compared.
     */
    private static List<String> groups(MineLessonActivity lessons) {
        List<String> groups = new ArrayList<>();
        for (Fragment f : lessons.getSupportFragmentManager().getFragments()) {
            groups.add(f.getArguments().getString("labelId") + items(f.getView().findViewById(R.id.lv_common_list)));
        }
        return groups;
    }

    /** Only an owner may rate a lesson; the server refuses others with its message. */
    @Test
    public void ratingALessonOfACourseNotBoughtIsRefused() {
        AppRobot.loginNewUser();
        // Asks the request client directly to rate lesson 101 of course 1 with level 3 as the new
        // user; the one-element array carries the reply out of the listener, and either callback
        // fills it, so the wait ends on success as well as on refusal.
        String[] reply = new String[1];
        HtAppManager.getManager().getRequestClient().addCourseComment(HtAppManager.getManager().getUser().getUid(),
                1, 101, 3, "", new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object result) {
                        reply[0] = "ok";
                    }

                    @Override
                    public void onRequestFailed(int errorNo, String msg) {
                        reply[0] = msg;
                    }
                });
        AppRobot.waitUntil(() -> reply[0] != null);
        assertEquals("购买课程后才能评价", reply[0]);
    }

    @Test
    public void calendarShowsTheMonthsLessonsAndOpensThemByPurchase() {
        // Runs once as the owner and once as a new user: both see the same lessons, but tapping
        // today's live lesson opens the player for the owner and the course details for the new
        // user.
        for (String phone : new String[] { OWNER_PHONE, null }) {
            FragmentActivity main = lectureTab(phone);
            tab(main).findViewById(R.id.ib_left_btn).performClick();
            CalenderActivity calendar = AppRobot.follow(main);
            ListView lessons = (ListView) calendar.findViewById(R.id.lv_course);
            // On opening, the calendar lists one lesson, which is live now, for the selected day.
            AppRobot.waitUntil(() -> items(lessons).size() == 1);
            assertEquals("资料分析：增长率速算", items(lessons).get(0));
            assertEquals("直播中", ((TextView) row(lessons, 0).findViewById(R.id.tv_progress)).getText().toString());
            tapRow(lessons, 0);
            Class<?> opened = phone == null ? CourseInfoActivity.class : VideoLivePlayActivity.class;
            assertEquals(opened.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());

            GridView days = (GridView) calendar.findViewById(R.id.date_gridView);
            // The first of last month (the first cell showing a month or festival, not a number)
            // and today each sit under the header label of their own weekday.
            Calendar first = Calendar.getInstance();
            first.add(Calendar.MONTH, -1);
            first.set(Calendar.DAY_OF_MONTH, 1);
            int firstIndex = 0;
            while (((TextView) days.getAdapter().getView(firstIndex, null, days)
                    .findViewById(R.id.tv_calendar_date)).getText().toString().matches("\\d+")) firstIndex++;
            // The first of last month and today must each sit in the column whose header label
            // names their weekday.
            assertEquals(weekday(first), weekLabel(calendar, firstIndex));
            View today = withText(days, "今");
            int index = days.getPositionForView(today);
            assertEquals(weekday(Calendar.getInstance()), weekLabel(calendar, index));
            // getChildAt takes the adapter position as a child index, which holds only while the
            // grid's first visible cell is position 0.
            assertEquals(View.VISIBLE, days.getChildAt(index).findViewById(R.id.record_status_night).getVisibility());
            // Tapping the cell after today replaces the list at once, with no wait, with that
            // day's single lesson, which has not started.
            days.performItemClick(days.getChildAt(index + 1), index + 1, index + 1);
            assertEquals(Arrays.asList("公考科目与报考流程"), items(lessons));
            assertEquals("未开课", ((TextView) row(lessons, 0).findViewById(R.id.tv_progress)).getText().toString());
        }
    }

    private static String weekday(Calendar day) {
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting SUNDAY indexes the
        // string from 日; a Wednesday (4) gives index 3, which is 三.
        return String.valueOf("日一二三四五六".charAt(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
    }

    private static String weekLabel(CalenderActivity calendar, int cell) {
        ViewGroup header = (ViewGroup) calendar.findViewById(R.id.ll_week_parent);
        // The header holds seven labels, one per grid column, so cell % 7 is the cell's column;
        // cell 9, for example, falls under the label at index 2.
        return ((TextView) header.getChildAt(cell % 7)).getText().toString();
    }

    @Test
    public void searchCoursesAndOpenOne() {
        FragmentActivity main = lectureTab(null);
        SeachCourseActivty search = openSearch(main);
        ListView results = (ListView) search.findViewById(R.id.lv_search_list);
        TextView key = (TextView) search.findViewById(R.id.tv_search_text);
        // A search runs on the Enter key; both the down and the up event are dispatched, as a
        // keyboard sends them, and a key that matches nothing shows 暂无结果.
        key.setText("没有这门课");
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TextView empty = (TextView) search.findViewById(R.id.tv_empty_text);
        AppRobot.waitUntil(() -> "暂无结果".equals(empty.getText().toString()));

        key.setText("申论");
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // After at least three results have arrived, the looper runs once more so that any update
        // still pending is applied before the exact comparison.
        AppRobot.waitUntil(() -> items(results).size() >= 3);
        AppRobot.waitUntil(() -> true);
        assertEquals(Arrays.asList("申论高分写作直播课", "时政热点月度串讲", "申论大作文范文精讲"), items(results));
        tapRow(results, position(results, "申论大作文范文精讲"));
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(CourseInfoActivity.class.getName(), open.getComponent().getClassName());
        // The tapped course's id, 9, is handed to the detail screen.
        assertEquals(9, open.getLongExtra("courseId", 0));
    }

    @Test
    public void teacherIntroWithComingAndPastLessons() {
        AppRobot.loginNewUser();
        CourseInfoActivity info = Robolectric.buildActivity(CourseInfoActivity.class,
                new Intent().putExtra("courseId", 1L)).setup().get();
        ListView teachers = (ListView) info.findViewById(R.id.lv_common_list);
        AppRobot.waitUntil(() -> items(teachers).size() == 2);
        // Tapping a teacher row starts the teacher screen at once, so follow is used without
        // waiting.
        tapRow(teachers, position(teachers, "李明远"));
        TeacherIntroActivity teacher = AppRobot.follow(info);
        ListView coming = (ListView) teacher.findViewById(R.id.lv_comming_course);
        ListView past = (ListView) teacher.findViewById(R.id.lv_history_course);
        // Upcoming and past lessons fill two separate lists, and both are awaited together.
        AppRobot.waitUntil(() -> items(coming).size() == 3 && items(past).size() == 2);
        assertEquals(Arrays.asList("资料分析：增长率速算", "公考科目与报考流程", "言语理解：片段阅读"), items(coming));
        assertEquals(Arrays.asList("言语理解：逻辑填空技巧", "上月时政要闻串讲"), items(past));
        assertTrue(AppRobot.texts(teacher).containsAll(Arrays.asList("李明远", "行测主讲 · 言语与资料分析")));
    }

    /** Runs the steps with the network down (nothing answers), then lets their requests fail. */
    private static void offline(Runnable steps) {
        // For one second the main looper keeps running with the server out of reach, so the
        // requests started by the steps fail before the server address is restored.
        AppRobot.offline(() -> {
            steps.run();
            long until = System.currentTimeMillis() + 1000;
            AppRobot.waitUntil(() -> System.currentTimeMillis() > until);
        });
    }

    /** Past lessons that failed to load for want of network come with the next drag to the bottom. */
    @Test
    public void teachersPastLessonsComeAfterANetworkError() {
        AppRobot.loginNewUser();
        TeacherIntroActivity[] teacher = new TeacherIntroActivity[1];
        // The screen is built while offline, so its first load of past lessons fails and the list
        // stays empty.
        offline(() -> teacher[0] = Robolectric.buildActivity(TeacherIntroActivity.class,
                new Intent().putExtra("teacherId", 1L)).setup().get());
        ListView past = (ListView) teacher[0].findViewById(R.id.lv_history_course);
        assertEquals(0, items(past).size());
        ScrollView scroll = (ScrollView) teacher[0].findViewById(R.id.scrollView);
        // Scrolling to the bottom of the content and then passing a move and an up event to the
        // scroll view's touch listener imitates a drag at the bottom, which must load the past
        // lessons again.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        View.OnTouchListener drag = shadowOf(scroll).getOnTouchListener();
        drag.onTouch(scroll, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
        drag.onTouch(scroll, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppRobot.waitUntil(() -> items(past).size() == 2);
        assertEquals(Arrays.asList("言语理解：逻辑填空技巧", "上月时政要闻串讲"), items(past));
    }

    /**
     * Sets the search text and submits it with an Enter press, as a keyboard sends it.
     */
    private static void enter(TextView key, String text) {
        key.setText(text);
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** 加载更多 after a new search brings its page 2; a page that fails for want of network comes next time. */
    @Test
    public void searchMoreAfterANewSearchAndAfterANetworkError() {
        FragmentActivity main = lectureTab(null);
        SeachCourseActivty search = openSearch(main);
        ListView results = (ListView) search.findViewById(R.id.lv_search_list);
        TextView key = (TextView) search.findViewById(R.id.tv_search_text);
        TextView empty = (TextView) search.findViewById(R.id.tv_empty_text);
        enter(key, "申论");
        // The 申论 search fits on one page, so asking for more is expected to end with 暂无结果.
        AppRobot.waitUntil(() -> items(results).size() == 3);
        loadMore(results);
        AppRobot.waitUntil(() -> "暂无结果".equals(empty.getText().toString()));
        // Every course's description ends with 。, so all twelve are found: two pages.
        enter(key, "。");
        AppRobot.waitUntil(() -> items(results).size() == 10);
        loadMore(results);
        AppRobot.waitUntil(() -> items(results).size() == 12);

        // Searching the same key again must start over from page 1, so the list drops back to ten
        // results.
        enter(key, "。");
        AppRobot.waitUntil(() -> items(results).size() == 10);
        // When the page-2 request fails offline, the footer must still offer 加载更多, and the next
        // tap must fetch page 2.
        offline(() -> loadMore(results));
        ListAdapter footer = results.getAdapter();
        assertTrue("加载更多 again", withText(footer.getView(footer.getCount() - 1, null, results), "加载更多") != null);
        loadMore(results);
        AppRobot.waitUntil(() -> items(results).size() == 12);
    }
}

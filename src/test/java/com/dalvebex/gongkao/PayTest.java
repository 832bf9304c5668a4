/*
 * Drives a course purchase from start to finish against the StubServer. A new user opens a course
 * detail, taps buy and submits the payment. The tests then check the server's orders row, the
 * latest toast and the next activity started. The WeChat answer either comes from the app's own
 * pay flow or is a WXPayEntryActivity the test builds with errCode 0. In these tests only markPaid
 * sets an order's status, by editing the store row. payScreen fills the user and main fields that
 * order(), detail() and owned() read, so it must run first.
 */
package com.dalvebex.gongkao;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.stubserver.Store;
import com.dalvebex.gongkao.stubserver.StubServer;
import com.dalvebex.gongkao.ui.lecture.CourseInfoActivity;
import com.dalvebex.gongkao.ui.lecture.MineLessonActivity;
import com.dalvebex.gongkao.ui.lecture.PayCourseActivity;
import com.dalvebex.gongkao.ui.lecture.PayResultActivity;
import com.dalvebex.gongkao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying for a course through the WeChat pay stand-in, which always answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * COURSE goes out as the courseId extra and must come back as the order's course_id;
     * COURSE_NAME is the title the detail and result screens must show.
     */
    private static final long COURSE = 1;
    private static final String COURSE_NAME = "2027国考行测系统精讲班";

    /**
     * Set by payScreen; order() matches rows on its uid, so calling order() before payScreen fails
     * on a null user.
     */
    private Store.User user;
    /**
     * Used only as the context for the detail's intent, so it must be launched before detail()
     * runs.
     */
    private Activity main;

    /** Puts a WeChat on the device, so that ThirdPartyHandler's installed check lets pay through. */
    private static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        // The package name is what the app's installed check looks for; Robolectric's shadow
        // package manager holds it only for the current test's environment.
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The course detail, as the course list opens it, once its course has arrived. */
    private CourseInfoActivity detail() {
        // Builds the detail directly with the courseId extra instead of tapping through the course
        // list.
        Intent intent = new Intent(main, CourseInfoActivity.class).putExtra("courseId", COURSE);
        CourseInfoActivity detail = Robolectric.buildActivity(CourseInfoActivity.class, intent).setup().get();
        // The course arrives from the server asynchronously, so this polls until its name is on
        // screen.
        AppRobot.waitUntil(() -> AppRobot.texts(detail).contains(COURSE_NAME));
        return detail;
    }

    /** A fresh user opens the course detail from the main screen and taps buy. */
    private PayCourseActivity payScreen() {
        // Logging in before launch makes the main screen start with this user.
        user = AppRobot.loginNewUser();
        main = AppRobot.launch();
        CourseInfoActivity detail = detail();
        AppRobot.click(detail, R.id.tv_buy_course);
        return AppRobot.follow(detail);
    }

    /**
     * Returns the first orders row whose user_id equals this user's uid, or null if there is none
     * yet. The scan holds the store's monitor, the same lock markPaid takes, so it does not
     * interleave with other code that locks the store.
     */
    private JSONObject order() {
        synchronized (StubServer.store()) {
            for (JSONObject o : StubServer.store().rows("orders")) {
                if (o.optLong("user_id") == user.uid) {
                    return o;
                }
            }
        }
        return null;
    }

    /** Test code alone makes a payment: the server's order is marked paid. */
    private void markPaid() throws Exception {
        synchronized (StubServer.store()) {
            // Status 1 is the value the paid tests need and the cancelled test never sees (it
            // stays 0). If no order exists yet, order() returns null and this throws, so call it
            // only after the pay request has created the order. Re-entering the store's monitor
            // inside order() is fine, because Java monitors are reentrant.
            order().put("status", 1);
        }
    }

    /** The answer WeChat would bring back for a payment, errCode 0, built by the test. */
    private static WXPayEntryActivity paidAnswer() {
        // Only errCode is set; toBundle writes it into extras in the SDK's bundle form, so the
        // activity receives it as its intent extras.
        BaseResp resp = new BaseResp();
        resp.errCode = 0;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras);
        // setup() runs create, start and resume, so the answer is handled before this returns.
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    private boolean owned() {
        // Builds a fresh detail each call, so the label reflects the server's current order status
        // rather than a screen loaded earlier.
        return AppRobot.texts(detail()).contains("已购买，去上课");
    }

    @Test
    public void buyingFromTheDetailOrdersThenWeChatAnswersCancelled() throws Exception {
        // Without this, submitting ends in the no-WeChat toast instead, as
        // withoutWeChatNothingIsPaid shows.
        installWeChat();
        PayCourseActivity pay = payScreen();
        List<String> texts = AppRobot.texts(pay);
        assertTrue(texts.contains(COURSE_NAME));
        // The pay screen shows 398.0, which matches the order_price asserted below; the order's
        // pay_money is a separate 298.0.
        assertTrue(texts.contains("需支付¥398.0"));
        assertTrue(texts.contains(user.phone));

        AppRobot.click(pay, R.id.tv_pay_submit);
        WXPayEntryActivity answer = AppRobot.next(pay);
        // The app's pay flow answers cancelled, so the entry activity only shows the toast.
        assertEquals("你已取消支付", ShadowToast.getTextOfLatestToast());
        JSONObject order = order();
        // The app keeps the id of the order it just created globally, and it must equal the
        // server's row id.
        assertEquals(order.getLong("id"), HtApplication.getOrderId());
        assertEquals(COURSE, order.getLong("course_id"));
        assertEquals(398.0, order.getDouble("order_price"), 0);
        assertEquals(298.0, order.getDouble("pay_money"), 0);
        assertEquals(user.phone, order.getString("contact_phone"));
        // Status stays 0 because only markPaid ever changes it.
        assertEquals(0, order.getInt("status"));
        // peekNextStartedActivity leaves the queue untouched; null means the cancelled answer
        // opened no result screen.
        assertNull(shadowOf(answer).peekNextStartedActivity());
        assertFalse(owned());
    }

    @Test
    public void paidOrderAndPaidAnswerReportSuccessAndOpenMyLessons() throws Exception {
        installWeChat();
        PayCourseActivity pay = payScreen();
        AppRobot.click(pay, R.id.tv_pay_submit);
        AppRobot.next(pay);
        // The order exists by now, because next(pay) followed the submit. Marking it paid before
        // the paid answer arrives lets the result screen's check find status 1.
        markPaid();

        PayResultActivity result = AppRobot.next(paidAnswer());
        assertTrue(AppRobot.texts(result).contains("您已成功购买“" + COURSE_NAME + "”课程"));
        AppRobot.click(result, R.id.tv_pay_finish);
        // Finishing the result screen starts MineLessonActivity with the course's id and name as
        // extras.
        Intent lessons = shadowOf(result).getNextStartedActivity();
        assertEquals(MineLessonActivity.class.getName(), lessons.getComponent().getClassName());
        assertEquals(COURSE, lessons.getLongExtra("courseId", 0));
        assertEquals(COURSE_NAME, lessons.getStringExtra("courseName"));
        assertTrue(result.isFinishing());
        // True now, since the order row was left at status 1.
        assertTrue(owned());
    }

    @Test
    public void paidAnswerWithoutAPaidOrderFailsAfterTenQueries() {
        installWeChat();
        PayCourseActivity pay = payScreen();
        AppRobot.click(pay, R.id.tv_pay_submit);
        AppRobot.next(pay);

        // No markPaid in this test, so the order stays at status 0 while the result screen checks
        // it.
        PayResultActivity result = AppRobot.next(paidAnswer());
        List<String> texts = AppRobot.texts(result);
        assertTrue(texts.contains("查询支付失败"));
        assertTrue(texts.contains("请返回后重试"));
        // On failure the tips line is hidden and only the failure texts remain.
        assertEquals(View.GONE, result.findViewById(R.id.tv_pay_tips).getVisibility());
        AppRobot.click(result, R.id.tv_pay_finish);
        // Finish on the failure screen opens nothing and just closes it.
        assertNull(shadowOf(result).getNextStartedActivity());
        assertTrue(result.isFinishing());
        assertFalse(owned());
    }

    @Test
    public void anOrderPaidBeforeItsPayRequestIsOnlyChecked() throws Exception {
        installWeChat();
        PayCourseActivity pay = payScreen();
        // performClick runs only the click handler and idles nothing, unlike going through
        // AppRobot.
        pay.findViewById(R.id.tv_pay_submit).performClick();
        // The main looper stays paused, so the app asks for the pay request only after this.
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s in 20 ms steps until the server holds the order, then marks it paid
        // before the app has handled the pay-request reply.
        while (order() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        markPaid();

        // The result screen is started from the pay screen itself, not through WXPayEntryActivity.
        PayResultActivity result = AppRobot.next(pay);
        assertTrue(AppRobot.texts(result).contains("您已成功购买“" + COURSE_NAME + "”课程"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void withoutWeChatNothingIsPaid() {
        // installWeChat is skipped, so the package manager knows no WeChat.
        PayCourseActivity pay = payScreen();
        AppRobot.click(pay, R.id.tv_pay_submit);
        AppRobot.waitUntil(() -> "你还没有安装微信，不能完成支付，请你先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        // order() must be non-null here, so the order is created even though payment never starts;
        // its status stays 0.
        assertEquals(0, order().optInt("status"));
    }
}

/*
 * Answers are computed per request from the seed and the stored rows, with times in epoch seconds.
 * A lesson starts at its day's midnight plus "time" (default 19:00) and lasts "minutes" (default
 * 120); its status is 0, 1 or 2 as now falls before, within or after that span. A course's buyer
 * count is its seed "purchases" number plus each matching purchase in the seed and the rows, and
 * it drives sale state, sorting and the hot flag (1000 or more). Ratings are "course_comments"
 * rows, one per user and lesson, and handout links lead to a one-page PDF built in memory.
 */
package com.dalvebex.gongkao.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the app's backend (see StubServer).
 * Lectures: course lists, a course's detail and lessons, the lesson timetable, lesson ratings,
 * teachers' lessons and lesson handouts. Courses, teachers and lessons come from the seed, whose
 * days ("day", "startDay"...) count from today on the server's clock, so that lessons are always
 * spread over past, today and coming days; the seed lesson with "live" runs now. A user owns the
 * courses of the seed "purchases" and of the stored "purchases" rows ({userId, courseId,
 * create_time}); only owners get a lesson's live and replay addresses and its handout.
 */
class LectureApi {

    private static final String LIVE = "正在直播";
    private static final String COMING = "待直播列表";
    private static final String RECORD = "回放列表";

    private final Store store;

    LectureApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        LectureApi api = new LectureApi(server.store);
        server.route("GET", "/mv/course/items", api::items);
        server.route("GET", "/mv/course/get_course/{userId}/{courseId}", api::course);
        server.route("GET", "/mv/lesson/get_all_lessons_by_course_id/{userId}/{courseId}", api::lessonsOfCourse);
        server.route("GET", "/mv/lesson/get_today_lesson_count/{userId}", api::todayCount);
        server.route("GET", "/mv/lesson/get_lesson_sche/{userId}/{beginTime}/{endTime}/{onlyMine}", api::schedule);
        server.route("POST", "/mv/course_comment/add_course_comment/{userId}", api::addComment);
        server.route("GET", "/mv/course_comment/get_user_course_comment/{userId}/{courseId}", api::comments);
        server.route("GET", "/mv/lesson/by_teacher_id", api::teacherComing);
        server.route("GET", "/mv/lesson/by_teacher_history", api::teacherHistory);
        server.route("GET", "/mv/lesson/attachment/{lessonId}/{file}", api::attachment);
    }

    // ---- time ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Today's midnight plus the given days, in seconds. */
    static long day(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis() / 1000;
    }

    private static long lessonStart(JSONObject l) {
        if (l.optBoolean("live")) {
            // Started half an hour ago, but today.
            return Math.max(day(0), now() - 1800);
        }
        String[] hm = l.optString("time", "19:00").split(":");
        return day(l.optInt("day")) + Integer.parseInt(hm[0]) * 3600L + Integer.parseInt(hm[1]) * 60L;
    }

    private static long lessonEnd(JSONObject l) {
        return l.optBoolean("live") ? now() + l.optInt("minutes", 120) * 60L - 1800
                : lessonStart(l) + l.optInt("minutes", 120) * 60L;
    }

    // ---- seed look-ups ----

    private JSONObject find(String key, long id) {
        for (JSONObject o : store.seedList(key)) {
            if (o.optLong("id") == id) {
                return o;
            }
        }
        return null;
    }

    JSONObject seedCourse(long id) throws StubServer.ApiError {
        JSONObject c = find("courses", id);
        if (c == null) {
            throw new StubServer.ApiError(1, "课程不存在");
        }
        return c;
    }

    private JSONObject seedTeacher(long id) throws StubServer.ApiError {
        JSONObject t = find("teachers", id);
        if (t == null) {
            throw new StubServer.ApiError(1, "老师不存在");
        }
        return t;
    }

    private List<JSONObject> lessonsOf(long courseId) {
        List<JSONObject> lessons = new ArrayList<>();
        for (JSONObject l : store.seedList("lessons")) {
            if (l.optLong("courseId") == courseId) {
                lessons.add(l);
            }
        }
        lessons.sort(Comparator.comparingLong(LectureApi::lessonStart));
        return lessons;
    }

    /** When the user bought the course (seconds), or 0 when the user does not own it. */
    long boughtAt(long uid, long courseId) {
        for (JSONObject p : store.seedList("purchases")) {
            if (p.optLong("userId") == uid && p.optLong("courseId") == courseId) {
                return day(p.optInt("day"));
            }
        }
        for (JSONObject p : store.rows("purchases")) {
            if (p.optLong("userId") == uid && p.optLong("courseId") == courseId) {
                return p.optLong("create_time", 1);
            }
        }
        return 0;
    }

    private int purchasesCount(long courseId) {
        int count = find("courses", courseId).optInt("purchases");
        for (JSONObject p : store.seedList("purchases")) {
            count += p.optLong("courseId") == courseId ? 1 : 0;
        }
        for (JSONObject p : store.rows("purchases")) {
            count += p.optLong("courseId") == courseId ? 1 : 0;
        }
        return count;
    }

    // ---- JSON the app parses ----

    private JSONObject teacherJson(JSONObject t) throws Exception {
        return new JSONObject().put("id", t.optLong("id")).put("create_time", day(t.optInt("createdDay")))
                .put("rank", t.optInt("rank")).put("status", 1).put("score", t.optInt("score"))
                .put("title", t.optString("title")).put("name", t.optString("name"))
                .put("img_uri", "").put("description", t.optString("description"));
    }

    private JSONArray teachersJson(JSONObject course) throws Exception {
        JSONArray array = new JSONArray();
        JSONArray ids = course.optJSONArray("teachers");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            array.put(teacherJson(seedTeacher(ids.optLong(i))));
        }
        return array;
    }

    /** A lesson; its addresses, password and handout only for an owner of its course. */
    private JSONObject lessonJson(JSONObject l, long uid) throws Exception {
        long start = lessonStart(l), end = lessonEnd(l), now = now();
        boolean owned = uid != 0 && boughtAt(uid, l.optLong("courseId")) != 0;
        int status = now < start ? 0 : now < end ? 1 : 2;
        String handout = l.optString("attachment");
        JSONObject json = new JSONObject().put("id", l.optLong("id")).put("course_id", l.optLong("courseId"))
                .put("teacher_id", l.optLong("teacherId")).put("title", l.optString("title"))
                .put("description", l.optString("description")).put("create_time", start)
                .put("start_time", start).put("end_time", end).put("periods", l.optInt("minutes", 120) / 60.0)
                .put("type", find("courses", l.optLong("courseId")).optInt("type")).put("status", status)
                .put("status_description", status == 0 ? COMING : status == 1 ? LIVE : RECORD)
                .put("play_mode", l.optInt("play_mode", 2)).put("purchase_status", owned ? 1 : 0);
        if (owned) {
            json.put("uri", l.optString("uri")).put("history_uri", status == 2 ? l.optString("history_uri") : "")
                    .put("play_passwd", l.optString("play_passwd"))
                    .put("attachment_uri", handout.isEmpty() ? "" : System.getProperty(StubServer.URL_PROPERTY)
                            + "/mv/lesson/attachment/" + l.optLong("id") + "/" + handout);
        }
        return json;
    }

    /** The sale state CourseAdapter reads: 1 not open yet, 2 on sale, 5 sold out, 3 closed. */
    private int saleStatus(JSONObject c) {
        long now = now();
        int limit = c.optInt("peopleLimit");
        if (now < day(c.optInt("openBuyDay"))) {
            return 1;
        }
        if (limit > 0 && purchasesCount(c.optLong("id")) >= limit) {
            return 5;
        }
        return now < day(c.optInt("closeBuyDay")) ? 2 : 3;
    }

    private JSONObject courseJson(JSONObject c, long uid) throws Exception {
        long id = c.optLong("id");
        return new JSONObject().put("id", id).put("name", c.optString("name"))
                .put("description", c.optString("description")).put("type", c.optInt("type"))
                .put("status", 1).put("sale_type", 1).put("people_limit", c.optInt("peopleLimit"))
                .put("tag", c.optInt("recommend")).put("price", c.optDouble("price"))
                .put("promotion_price", c.optDouble("promotion_price", c.optDouble("price")))
                .put("_promotion_price", c.optDouble("promotion_price") < c.optDouble("price"))
                .put("periods", c.optDouble("periods")).put("start_time", day(c.optInt("startDay")))
                .put("end_time", day(c.optInt("endDay"))).put("open_buy_time", day(c.optInt("openBuyDay")))
                .put("close_buy_time", day(c.optInt("closeBuyDay"))).put("create_time", day(c.optInt("createdDay")))
                .put("update_time", day(c.optInt("createdDay"))).put("purchases_count", purchasesCount(id))
                .put("purchase_status_description", boughtAt(uid, id) != 0 ? "已购买" : "未购买");
    }

    private JSONObject expiredJson(JSONObject c) throws Exception {
        long now = now();
        return new JSONObject().put("limitFlag", c.optInt("peopleLimit") > 0 ? 1 : 0)
                .put("coursePurchaseStatus", saleStatus(c))
                .put("remainingSeconds", Math.max(0, day(c.optInt("closeBuyDay")) - now))
                .put("commingSeconds", Math.max(0, day(c.optInt("openBuyDay")) - now));
    }

    /** Progress of a course by its lessons that have ended. */
    private JSONObject progressJson(JSONObject c) throws Exception {
        List<JSONObject> lessons = lessonsOf(c.optLong("id"));
        long now = now();
        int ended = 0;
        for (JSONObject l : lessons) {
            ended += lessonEnd(l) <= now ? 1 : 0;
        }
        String name = now < day(c.optInt("startDay")) ? "未开课" : now >= day(c.optInt("endDay")) ? "已结课" : "已开课";
        return new JSONObject().put("statusName", name)
                .put("progressValue", lessons.isEmpty() ? 0 : 100.0 * ended / lessons.size());
    }

    private JSONObject itemJson(JSONObject c, long uid) throws Exception {
        JSONObject progress = progressJson(c);
        long created = day(c.optInt("createdDay"));
        int count = purchasesCount(c.optLong("id"));
        return new JSONObject().put("course", courseJson(c, uid)).put("expiredInfo", expiredJson(c))
                .put("tagInfo", new JSONObject().put("limitFlag", c.optInt("peopleLimit") > 0 ? 1 : 0)
                        .put("recommFlag", c.optInt("recommend")).put("newFlag", now() - created < 7 * 86400 ? 1 : 0)
                        .put("hotFlag", count >= 1000 ? 1 : 0).put("recordFlag", c.optInt("type") == 1 ? 1 : 0))
                .put("courseStatus", new JSONObject().put("purchases_flag", boughtAt(uid, c.optLong("id")) != 0 ? 1 : 0))
                .put("courseProgress", (int) progress.optDouble("progressValue")).put("courseProgressDes", progress)
                .put("teachersInfo", teachersJson(c));
    }

    // ---- endpoints ----

    /**
     * All courses (ownType 0) or the user's (else), filtered (filterFlag 1 live, 2 recorded, else
     * all) by the query in name, description or teacher, sorted (sortFlag 1 buyers, 2 price up,
     * 3 price down, 4 starting soonest, 5 bought latest, 6 watched latest, else seed order), paged.
     */
    private Object items(StubServer.Req req) throws Exception {
        final long uid = req.user().uid;
        int ownType = req.intParam("ownType", 0);
        int filter = req.intParam("filterFlag", 0);
        String query = req.opt("query");
        query = query == null || "null".equals(query) ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : store.seedList("courses")) {
            if (ownType != 0 && boughtAt(uid, c.optLong("id")) == 0
                    || filter == 1 && c.optInt("type") != 2 || filter == 2 && c.optInt("type") != 1) {
                continue;
            }
            StringBuilder text = new StringBuilder(c.optString("name") + " " + c.optString("description"));
            JSONArray teachers = teachersJson(c);
            for (int i = 0; i < teachers.length(); i++) {
                text.append(' ').append(teachers.getJSONObject(i).optString("name"));
            }
            if (text.toString().toLowerCase(Locale.ROOT).contains(query)) {
                found.add(c);
            }
        }
        final long now = now();
        switch (req.intParam("sortFlag", 0)) {
            case 1:
                found.sort(Comparator.comparingInt((JSONObject c) -> -purchasesCount(c.optLong("id"))));
                break;
            case 2:
                found.sort(Comparator.comparingDouble((JSONObject c) -> c.optDouble("price")));
                break;
            case 3:
                found.sort(Comparator.comparingDouble((JSONObject c) -> -c.optDouble("price")));
                break;
            case 4:
                found.sort(Comparator.comparingInt((JSONObject c) -> day(c.optInt("startDay")) > now ? 0 : 1)
                        .thenComparingLong(c -> day(c.optInt("startDay"))));
                break;
            case 5:
                found.sort(Comparator.comparingLong((JSONObject c) -> -boughtAt(uid, c.optLong("id"))));
                break;
            case 6:
                found.sort(Comparator.comparingInt((JSONObject c) -> -lastWatched(uid, c.optLong("id")))
                        .thenComparingLong(c -> -boughtAt(uid, c.optLong("id"))));
                break;
            default:
                break;
        }
        int size = Math.max(1, req.intParam("pageSize", 10));
        int from = (Math.max(1, req.intParam("pageIndex", 1)) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.put(itemJson(found.get(i), uid));
        }
        return page;
    }

    /** The position of the user's last stored watching record of the course, -1 without one. */
    private int lastWatched(long uid, long courseId) {
        List<JSONObject> rows = store.rows("course_progress");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject r = rows.get(i);
            if (r.optLong("userId") == uid && r.optLong("courseId", r.optLong("course_id")) == courseId) {
                return i;
            }
        }
        return -1;
    }

    private Object course(StubServer.Req req) throws Exception {
        long uid = req.user().uid;
        JSONObject c = seedCourse(req.longParam("courseId", 0));
        JSONArray lessons = new JSONArray();
        for (JSONObject l : lessonsOf(c.optLong("id"))) {
            lessons.put(lessonJson(l, uid));
        }
        return new JSONObject().put("courseInfo", courseJson(c, uid)).put("expiredInfo", expiredJson(c))
                .put("teachers", teachersJson(c)).put("lessons", lessons);
    }

    /** A course's lessons, each with its teacher and the user's own rating of it. */
    private Object lessonsOfCourse(StubServer.Req req) throws Exception {
        long uid = req.user().uid;
        JSONObject c = seedCourse(req.longParam("courseId", 0));
        JSONArray array = new JSONArray();
        for (JSONObject l : lessonsOf(c.optLong("id"))) {
            JSONObject lesson = lessonJson(l, uid);
            JSONObject rating = rating(uid, l.optLong("id"));
            lesson.put("favourable_comment_rate", rating == null ? 0 : rating.optInt("comment_level"));
            array.put(new JSONObject().put("lessonInfo", lesson)
                    .put("teacherInfo", teacherJson(seedTeacher(l.optLong("teacherId")))));
        }
        return array;
    }

    private Object todayCount(StubServer.Req req) throws Exception {
        req.user();
        int count = 0;
        for (JSONObject l : store.seedList("lessons")) {
            long start = lessonStart(l);
            count += start >= day(0) && start < day(1) ? 1 : 0;
        }
        return count;
    }

    /** Lessons starting in [beginTime, endTime), keyed by their day as yyyyMMdd. */
    private Object schedule(StubServer.Req req) throws Exception {
        long uid = req.user().uid;
        long begin = req.longParam("beginTime", 0), end = req.longParam("endTime", 0);
        boolean onlyMine = Boolean.parseBoolean(req.opt("onlyMine"));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        List<JSONObject> lessons = store.seedList("lessons");
        lessons.sort(Comparator.comparingLong(LectureApi::lessonStart));
        JSONObject days = new JSONObject();
        for (JSONObject l : lessons) {
            long start = lessonStart(l);
            if (start < begin || start >= end || onlyMine && boughtAt(uid, l.optLong("courseId")) == 0) {
                continue;
            }
            String key = format.format(new Date(start * 1000));
            if (!days.has(key)) {
                days.put(key, new JSONArray());
            }
            days.getJSONArray(key).put(lessonJson(l, uid));
        }
        return days;
    }

    private JSONObject rating(long uid, long lessonId) {
        for (JSONObject r : store.rows("course_comments")) {
            if (r.optLong("userId") == uid && r.optLong("lesson_id") == lessonId) {
                return r;
            }
        }
        return null;
    }

    /** Rates a lesson of a course the user owns: level 1 bad, 2 middling, 3 good; a new rating replaces the last. */
    private Object addComment(StubServer.Req req) throws Exception {
        long uid = req.user().uid;
        long courseId = req.longParam("courseId", 0), lessonId = req.longParam("lessonId", 0);
        int level = req.intParam("commentLevel", 0);
        JSONObject lesson = find("lessons", lessonId);
        if (lesson == null || lesson.optLong("courseId") != courseId) {
            throw new StubServer.ApiError(1, "课程不存在");
        }
        if (boughtAt(uid, courseId) == 0) {
            throw new StubServer.ApiError(6, "购买课程后才能评价");
        }
        if (level < 1 || level > 3) {
            throw new StubServer.ApiError(1, "评价等级无效");
        }
        JSONObject row = rating(uid, lessonId);
        if (row == null) {
            row = new JSONObject().put("id", store.newId()).put("userId", uid).put("course_id", courseId)
                    .put("lesson_id", lessonId);
            store.rows("course_comments").add(row);
        }
        row.put("comment_level", level).put("comment", req.opt("comment") == null ? "" : req.opt("comment"))
                .put("create_time", now());
        return row;
    }

    private Object comments(StubServer.Req req) throws Exception {
        long uid = req.user().uid;
        long courseId = req.longParam("courseId", 0);
        JSONArray array = new JSONArray();
        for (JSONObject r : store.rows("course_comments")) {
            if (r.optLong("userId") == uid && r.optLong("course_id") == courseId) {
                array.put(r);
            }
        }
        return array;
    }

    /** The teacher with the lessons not yet over, soonest first. */
    private Object teacherComing(StubServer.Req req) throws Exception {
        JSONObject t = seedTeacher(req.longParam("teacherId", 0));
        JSONArray coming = new JSONArray();
        for (JSONObject l : teacherLessons(t.optLong("id"))) {
            if (lessonEnd(l) > now()) {
                coming.put(lessonJson(l, 0));
            }
        }
        return new JSONObject().put("teacher", teacherJson(t)).put("commingLessons", coming);
    }

    /** The teacher with one page of the lessons that are over, latest first. */
    private Object teacherHistory(StubServer.Req req) throws Exception {
        JSONObject t = seedTeacher(req.longParam("teacherId", 0));
        List<JSONObject> past = new ArrayList<>();
        for (JSONObject l : teacherLessons(t.optLong("id"))) {
            if (lessonEnd(l) <= now()) {
                past.add(0, l);
            }
        }
        int size = Math.max(1, req.intParam("pageSize", 10));
        int from = (Math.max(1, req.intParam("pageIndex", 1)) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < past.size() && i < from + size; i++) {
            page.put(lessonJson(past.get(i), 0));
        }
        return new JSONObject().put("teacher", teacherJson(t)).put("historyLessons", page);
    }

    private List<JSONObject> teacherLessons(long teacherId) {
        List<JSONObject> lessons = new ArrayList<>();
        for (JSONObject l : store.seedList("lessons")) {
            if (l.optLong("teacherId") == teacherId) {
                lessons.add(l);
            }
        }
        lessons.sort(Comparator.comparingLong(LectureApi::lessonStart));
        return lessons;
    }

    /** A lesson's handout, a one-page PDF naming the lesson and its course. */
    private Object attachment(StubServer.Req req) throws Exception {
        JSONObject l = find("lessons", req.longParam("lessonId", 0));
        if (l == null || l.optString("attachment").isEmpty() || !l.optString("attachment").equals(req.opt("file"))) {
            throw new StubServer.ApiError(1, "讲义不存在");
        }
        JSONObject c = seedCourse(l.optLong("courseId"));
        return new StubServer.Raw(pdf(l.optString("title") + " - " + c.optString("name"),
                "Handout " + l.optString("attachment") + ", lesson " + l.optLong("id")), "application/pdf");
    }

    private static byte[] pdf(String title, String line) {
        StringBuilder hex = new StringBuilder("FEFF");
        for (char ch : title.toCharArray()) {
            hex.append(String.format("%04X", (int) ch));
        }
        String content = "BT /F1 16 Tf 72 760 Td (" + line.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Title <" + hex + "> >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R /Info 6 0 R >>\nstartxref\n"
                + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}

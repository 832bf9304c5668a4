package com.dalvebex.gongkao.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's backend (see StubServer).
 * Practice: the knowledge tree with the user's counts, exercises, questions with their solutions,
 * handing in answers, the exam report, the ability report, favourites, notes, share texts and the
 * questions' images. Seed keys: "knowledge" (trees of points, each top point naming its "areas"),
 * "questions" (each with its leaf "kpId", a "materialId" for the questions of a material),
 * "materials" and "images" (each a plain solid placeholder PNG in its colour).
 *
 * Rows it stores (Store.rows):
 * - "exercises": {examId, uid, type (1 quick, 2 knowledge point, 5 mistakes; 3 and 4 papers,
 *   made by PaperApi with their paperId), kpId, examName,
 *   topics [{qId, qIsCompound, qSubList}] as served, qIds [the answerable question ids in order],
 *   createdAt (ms), finished (bool), beginTime, endTime, spendTime (s), answers {qId: answer} as
 *   last handed in, score (0-100), rightCnt, wrongCnt, undoCnt}.
 * - "answers": one per answered question of a hand-in {uid, examId, qId, kpId, answer, correct,
 *   time (ms)}; a new hand-in of the same exercise replaces its rows. A user's mistakes are the
 *   questions whose latest answer is wrong, unless a "deleted_mistakes" row {uid, qId, time}
 *   is newer than that answer (see mistakes()).
 * - "favourites": {uid, qId, kpId, answer, time}; "notes": {uid, qId, kpId, content, time}
 *   (one per user and question); "shares": {type, qId, time}.
 */
class PracticeApi {

    private static final String SINGLE_NAME = "快速智能练习";

    private final Store store;

    PracticeApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        PracticeApi api = new PracticeApi(server.store);
        server.route("GET", "/mv/userprofile/{userId}/getActiveCount", api::activeCount);
        server.route("GET", "/mv/xingce/knowledge_list/{userId}/{degree}", api::knowledgeList);
        server.route("GET", "/mv/xingce/{userId}/exercises", api::exercises);
        server.route("GET", "/mv/xingce/solutions", api::solutions);
        server.route("POST", "/mv/xingce/{userId}/submit_answers", api::submit);
        server.route("GET", "/mv/report/{userId}/exam/{examId}", api::examReport);
        server.route("GET", "/mv/report/{userId}/ability_report", api::abilityReport);
        server.route("POST", "/mv/Favoriten/{userId}/addFavoriten", req -> api.favourite(req, true));
        server.route("POST", "/mv/Favoriten/{userId}/deleteFavoriten", req -> api.favourite(req, false));
        server.route("POST", "/mv/note/{userId}/note", api::note);
        server.route("GET", "/mv/xingce/{userId}/questions_ext", api::questionsExt);
        server.route("GET", "/mv/share/exam", api::share);
        server.route("GET", "/mv/image/uri_prefix", req -> System.getProperty(StubServer.URL_PROPERTY) + "/static/tiku_");
        server.route("GET", "/static/{name}", api::image);
    }

    // ---- seed lookups ----

    /** The question of an id, or null. */
    JSONObject question(String qId) {
        JSONArray all = store.seed.optJSONArray("questions");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.optJSONObject(i).optString("questionId").equals(qId)) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    JSONObject material(String materialId) {
        JSONArray all = store.seed.optJSONArray("materials");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.optJSONObject(i).optString("materialId").equals(materialId)) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    /** The questions of a material, in seed order. */
    List<JSONObject> materialQuestions(String materialId) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = store.seed.optJSONArray("questions");
        for (int i = 0; i < all.length(); i++) {
            if (materialId.equals(all.optJSONObject(i).optString("materialId", null))) {
                list.add(all.optJSONObject(i));
            }
        }
        return list;
    }

    /** The top points of an area's knowledge tree. */
    private List<JSONObject> areaTree(int areaId) {
        List<JSONObject> tops = new ArrayList<>();
        JSONArray all = store.seed.optJSONArray("knowledge");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONArray areas = all.optJSONObject(i).optJSONArray("areas");
            for (int j = 0; areas != null && j < areas.length(); j++) {
                if (areas.optInt(j) == areaId) {
                    tops.add(all.optJSONObject(i));
                }
            }
        }
        return tops;
    }

    /** The point of an id anywhere in the seed trees, with its path from the top: [top, ..., point]. */
    List<JSONObject> pointPath(int kpId) {
        JSONArray all = store.seed.optJSONArray("knowledge");
        for (int i = 0; all != null && i < all.length(); i++) {
            List<JSONObject> path = new ArrayList<>();
            if (findPath(all.optJSONObject(i), kpId, path)) {
                return path;
            }
        }
        return null;
    }

    private boolean findPath(JSONObject node, int kpId, List<JSONObject> path) {
        path.add(node);
        if (node.optInt("kp_id") == kpId) {
            return true;
        }
        JSONArray children = node.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            if (findPath(children.optJSONObject(i), kpId, path)) {
                return true;
            }
        }
        path.remove(path.size() - 1);
        return false;
    }

    private void leafIds(JSONObject node, Set<Integer> into) {
        into.add(node.optInt("kp_id"));
        JSONArray children = node.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            leafIds(children.optJSONObject(i), into);
        }
    }

    /** The questions under the given points (their own and their descendants'), in seed order. */
    List<JSONObject> questionsUnder(List<JSONObject> points) {
        Set<Integer> ids = new HashSet<>();
        for (JSONObject point : points) {
            leafIds(point, ids);
        }
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = store.seed.optJSONArray("questions");
        for (int i = 0; i < all.length(); i++) {
            if (ids.contains(all.optJSONObject(i).optInt("kpId"))) {
                list.add(all.optJSONObject(i));
            }
        }
        return list;
    }

    // ---- what a user has done ----

    List<JSONObject> rowsOf(String table, long uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : store.rows(table)) {
            if (row.optLong("uid") == uid) {
                list.add(row);
            }
        }
        return list;
    }

    /** The user's latest answer row of each question answered, by question id. */
    Map<String, JSONObject> latestAnswers(long uid) {
        Map<String, JSONObject> latest = new LinkedHashMap<>();
        for (JSONObject row : rowsOf("answers", uid)) {
            JSONObject old = latest.get(row.optString("qId"));
            if (old == null || old.optLong("time") <= row.optLong("time")) {
                latest.put(row.optString("qId"), row);
            }
        }
        return latest;
    }

    /** The user's mistakes: question ids whose latest answer is wrong and not deleted since. */
    List<String> mistakes(long uid) {
        Map<String, Long> deleted = new HashMap<>();
        for (JSONObject row : rowsOf("deleted_mistakes", uid)) {
            deleted.put(row.optString("qId"), Math.max(row.optLong("time"), deleted.getOrDefault(row.optString("qId"), 0L)));
        }
        List<String> ids = new ArrayList<>();
        for (JSONObject row : latestAnswers(uid).values()) {
            Long gone = deleted.get(row.optString("qId"));
            if (!row.optBoolean("correct") && (gone == null || gone < row.optLong("time"))) {
                ids.add(row.optString("qId"));
            }
        }
        return ids;
    }

    private JSONObject userRow(String table, long uid, String qId) {
        for (JSONObject row : rowsOf(table, uid)) {
            if (row.optString("qId").equals(qId)) {
                return row;
            }
        }
        return null;
    }

    JSONObject exercise(long uid, long examId) throws StubServer.ApiError {
        for (JSONObject row : store.rows("exercises")) {
            if (row.optLong("examId") == examId && row.optLong("uid") == uid) {
                return row;
            }
        }
        throw new StubServer.ApiError(404, "练习不存在");
    }

    /** Right answers over answered questions, 0 when none answered. */
    private static double accuracy(int right, int answered) {
        return answered == 0 ? 0 : (double) right / answered;
    }

    /** The user's estimate score: the accuracy of all the user's answers, out of 100. */
    private int estimateScore(long uid) {
        List<JSONObject> answers = rowsOf("answers", uid);
        int right = 0;
        for (JSONObject row : answers) {
            right += row.optBoolean("correct") ? 1 : 0;
        }
        return (int) Math.round(100 * accuracy(right, answers.size()));
    }

    // ---- endpoints ----

    private Object activeCount(StubServer.Req req) throws Exception {
        Store.User user = req.user();
        return new JSONObject()
                .put("total_question_cnt", latestAnswers(user.uid).size())
                .put("total_wrong_question_cnt", mistakes(user.uid).size())
                .put("fav_question_cnt", rowsOf("favourites", user.uid).size())
                .put("note_question_cnt", rowsOf("notes", user.uid).size())
                .put("total_exam_cnt", rowsOf("exercises", user.uid).size())
                .put("estimate_score", estimateScore(user.uid));
    }

    private Object knowledgeList(StubServer.Req req) throws Exception {
        Store.User user = req.user();
        int degree = req.intParam("degree", 3);
        Set<String> answered = latestAnswers(user.uid).keySet();
        JSONArray list = new JSONArray();
        for (JSONObject top : areaTree(user.areaId)) {
            list.put(treeNode(top, 0, 1, degree, answered));
        }
        return list;
    }

    private JSONObject treeNode(JSONObject point, int prevId, int level, int degree, Set<String> answered) throws Exception {
        List<JSONObject> questions = questionsUnder(Arrays.asList(point));
        int done = 0;
        for (JSONObject q : questions) {
            if (answered.contains(q.optString("questionId"))) {
                done++;
            }
        }
        JSONObject node = new JSONObject().put("kp_id", point.optInt("kp_id")).put("prev_kp_id", prevId)
                .put("degree", level).put("kp_name", point.optString("kp_name"))
                .put("answered_question_num", done).put("total_question_num", questions.size())
                .put("question_num", Math.min(10, questions.size()));
        JSONArray children = point.optJSONArray("children");
        if (children != null && level < degree) {
            JSONArray nodes = new JSONArray();
            for (int i = 0; i < children.length(); i++) {
                nodes.put(treeNode(children.optJSONObject(i), point.optInt("kp_id"), level + 1, degree, answered));
            }
            node.put("children", nodes);
        }
        return node;
    }

    /**
     * A new exercise of qReqNumber questions: type 1 from the whole tree of the area, type 2 from
     * the point qKpId, type 5 from the user's mistakes (under qKpId when given). Questions the user
     * has not answered yet come first; a material's questions come together.
     */
    private Object exercises(StubServer.Req req) throws Exception {
        Store.User user = req.user();
        int type = req.intParam("type", 0);
        int count = req.intParam("qReqNumber", 15);
        int kpId = req.intParam("qKpId", 0);
        List<JSONObject> candidates;
        String name;
        if (type == 1) {
            candidates = questionsUnder(areaTree(req.intParam("locationId", user.areaId)));
            name = SINGLE_NAME;
        } else if (type == 2 || type == 5) {
            List<JSONObject> path = pointPath(kpId);
            if (type == 2 && path == null) {
                throw new StubServer.ApiError(6, "知识点不存在");
            }
            candidates = path == null ? questionsUnder(areaTree(user.areaId))
                    : questionsUnder(Arrays.asList(path.get(path.size() - 1)));
            name = type == 2 ? path.get(path.size() - 1).optString("kp_name") : "错题练习";
            if (type == 5) {
                List<String> wrong = mistakes(user.uid);
                candidates.removeIf(q -> !wrong.contains(q.optString("questionId")));
                if (candidates.isEmpty()) {
                    throw new StubServer.ApiError(7, "没有可练习的错题");
                }
            }
        } else if (type == 3 || type == 4) {
            return new PaperApi(store).exercises(req, user, type);
        } else {
            throw new StubServer.ApiError(8, "不支持的练习类型");
        }
        Set<String> answered = latestAnswers(user.uid).keySet();
        List<JSONObject> ordered = new ArrayList<>();
        for (JSONObject q : candidates) {
            if (!answered.contains(q.optString("questionId"))) {
                ordered.add(q);
            }
        }
        for (JSONObject q : candidates) {
            if (answered.contains(q.optString("questionId"))) {
                ordered.add(q);
            }
        }
        JSONArray topics = new JSONArray();
        JSONArray qIds = new JSONArray();
        Set<String> materials = new HashSet<>();
        for (JSONObject q : ordered) {
            if (qIds.length() >= count) {
                break;
            }
            String materialId = q.optString("materialId", null);
            if (materialId == null) {
                topics.put(new JSONObject().put("qId", q.optString("questionId")).put("qIsCompound", 0));
                qIds.put(q.optString("questionId"));
            } else if (materials.add(materialId)) {
                JSONArray subs = new JSONArray();
                for (JSONObject sub : materialQuestions(materialId)) {
                    if (type != 5 || candidates.contains(sub)) {
                        subs.put(sub.optString("questionId"));
                        qIds.put(sub.optString("questionId"));
                    }
                }
                topics.put(new JSONObject().put("qId", materialId).put("qIsCompound", 1).put("qSubList", subs));
            }
        }
        long examId = store.newId();
        store.rows("exercises").add(new JSONObject().put("examId", examId).put("uid", user.uid).put("type", type)
                .put("kpId", kpId).put("examName", name).put("topics", topics).put("qIds", qIds)
                .put("createdAt", System.currentTimeMillis()).put("finished", false).put("answers", new JSONObject()));
        return new JSONObject().put("examId", examId).put("examName", name).put("qInfos", topics);
    }

    /**
     * The questions of the ids, in order. A material's questions are served inside
     * {material, qSubList}: a material id brings all its questions, the ids of its questions that
     * follow each other share one entry.
     */
    private Object solutions(StubServer.Req req) throws Exception {
        JSONArray list = new JSONArray();
        JSONObject lastMaterial = null;
        for (String id : req.need("qIds").split(",")) {
            id = id.trim();
            JSONObject material = material(id);
            JSONObject q = question(id);
            if (material != null) {
                JSONArray subs = new JSONArray();
                for (JSONObject sub : materialQuestions(id)) {
                    subs.put(served(sub));
                }
                list.put(new JSONObject().put("material", material.optString("material")).put("qSubList", subs));
                lastMaterial = null;
            } else if (q == null) {
                throw new StubServer.ApiError(9, "题目不存在: " + id);
            } else if (q.has("materialId")) {
                if (lastMaterial == null || !lastMaterial.optString("materialId").equals(q.optString("materialId"))) {
                    lastMaterial = new JSONObject().put("materialId", q.optString("materialId"))
                            .put("material", material(q.optString("materialId")).optString("material"))
                            .put("qSubList", new JSONArray());
                    list.put(lastMaterial);
                }
                lastMaterial.getJSONArray("qSubList").put(served(q));
            } else {
                list.put(served(q));
                lastMaterial = null;
            }
        }
        return list;
    }

    /** A question as the app reads it: the choices it does not have are sent as "{%NULL%}". */
    static JSONObject served(JSONObject q) throws Exception {
        JSONObject copy = new JSONObject(q.toString());
        JSONObject choices = copy.getJSONObject("questionChoices");
        for (int i = 1; i <= 10; i++) {
            if (!choices.has("choice" + i)) {
                choices.put("choice" + i, "{%NULL%}");
            }
        }
        return copy;
    }

    /** An answer is right when it holds the same letters as the question's answer, in any order. */
    static boolean isRight(String answer, String questionAnswer) {
        char[] a = answer.trim().toCharArray();
        char[] b = questionAnswer.trim().toCharArray();
        Arrays.sort(a);
        Arrays.sort(b);
        return a.length > 0 && Arrays.equals(a, b);
    }

    /** Hands in answers {qId: answer} of an exercise; answerType 1 finishes it, 0 keeps it open. */
    private Object submit(StubServer.Req req) throws Exception {
        Store.User user = req.user();
        JSONObject exercise = exercise(user.uid, req.longParam("examId", 0));
        if (exercise.optBoolean("finished")) {
            throw new StubServer.ApiError(10, "该练习已交卷");
        }
        JSONObject answers = new JSONObject(req.need("answers"));
        long examId = exercise.optLong("examId");
        long now = System.currentTimeMillis();
        store.rows("answers").removeIf(row -> row.optLong("examId") == examId);
        JSONArray qIds = exercise.getJSONArray("qIds");
        int right = 0;
        int wrong = 0;
        for (int i = 0; i < qIds.length(); i++) {
            String qId = qIds.optString(i);
            String answer = answers.optString(qId, "");
            if (answer.isEmpty()) {
                continue;
            }
            JSONObject q = question(qId);
            boolean correct = isRight(answer, q.optString("questionAnswer"));
            if (correct) {
                right++;
            } else {
                wrong++;
            }
            store.rows("answers").add(new JSONObject().put("uid", user.uid).put("examId", examId).put("qId", qId)
                    .put("kpId", q.optInt("kpId")).put("answer", answer).put("correct", correct).put("time", now + i));
        }
        int total = qIds.length();
        exercise.put("answers", answers).put("finished", req.intParam("answerType", 0) == 1)
                .put("beginTime", req.longParam("beginTime", 0)).put("endTime", req.longParam("endTime", 0))
                .put("spendTime", req.longParam("spendTime", 0)).put("rightCnt", right).put("wrongCnt", wrong)
                .put("undoCnt", total - right - wrong).put("score", total == 0 ? 0 : Math.round(100f * right / total));
        return new JSONObject().put("examId", examId);
    }

    /**
     * The report of an exercise: its counts and score, the average score of all users' finished
     * exercises of the same point (or paper) and type, the share of other users whose best score
     * there is lower, the accuracy per point of this exercise (a tree), and per leaf point the user's
     * accuracy in stars (0-5) before and after this exercise.
     */
    private Object examReport(StubServer.Req req) throws Exception {
        Store.User user = req.user();
        JSONObject exercise = exercise(user.uid, req.longParam("examId", 0));
        long examId = exercise.optLong("examId");
        int score = exercise.optInt("score");
        int sum = 0;
        int finished = 0;
        Map<Long, Integer> best = new HashMap<>();
        for (JSONObject row : store.rows("exercises")) {
            if (row.optBoolean("finished") && row.optInt("kpId") == exercise.optInt("kpId")
                    && row.optInt("paperId") == exercise.optInt("paperId") && row.optInt("type") == exercise.optInt("type")) {
                sum += row.optInt("score");
                finished++;
                if (row.optLong("uid") != user.uid) {
                    best.put(row.optLong("uid"), Math.max(row.optInt("score"), best.getOrDefault(row.optLong("uid"), 0)));
                }
            }
        }
        int lower = 0;
        for (int other : best.values()) {
            if (other < score) {
                lower++;
            }
        }
        // Per point of this exercise: [total, right] of its questions.
        Map<Integer, int[]> counts = new LinkedHashMap<>();
        JSONArray qIds = exercise.getJSONArray("qIds");
        JSONObject answers = exercise.getJSONObject("answers");
        Set<Integer> leaves = new HashSet<>();
        for (int i = 0; i < qIds.length(); i++) {
            JSONObject q = question(qIds.optString(i));
            boolean correct = isRight(answers.optString(q.optString("questionId"), ""), q.optString("questionAnswer"));
            leaves.add(q.optInt("kpId"));
            for (JSONObject point : pointPath(q.optInt("kpId"))) {
                int[] c = counts.computeIfAbsent(point.optInt("kp_id"), k -> new int[2]);
                c[0]++;
                c[1] += correct ? 1 : 0;
            }
        }
        JSONArray info = new JSONArray();
        JSONArray seedTree = store.seed.optJSONArray("knowledge");
        for (int i = 0; i < seedTree.length(); i++) {
            JSONObject node = answerInfo(seedTree.optJSONObject(i), counts);
            if (node != null) {
                info.put(node);
            }
        }
        JSONArray trends = new JSONArray();
        JSONArray kpInfo = new JSONArray();
        for (int leaf : leaves) {
            int[] before = new int[2];
            int[] after = new int[2];
            for (JSONObject row : rowsOf("answers", user.uid)) {
                if (row.optInt("kpId") == leaf && row.optLong("examId") <= examId) {
                    int right = row.optBoolean("correct") ? 1 : 0;
                    if (row.optLong("examId") < examId) {
                        before[0]++;
                        before[1] += right;
                    }
                    after[0]++;
                    after[1] += right;
                }
            }
            List<JSONObject> path = pointPath(leaf);
            String kpName = path.get(path.size() - 1).optString("kp_name");
            trends.put(new JSONObject().put("kpId", leaf).put("kpName", kpName).put("kpAccuracy", new JSONArray()
                    .put(stars(before)).put(stars(after))));
            int[] c = counts.get(leaf);
            kpInfo.put(new JSONObject().put("kpId", leaf).put("kpName", kpName).put("kpTotal", c[0]).put("kpRight", c[1])
                    .put("kpAccuracy", accuracy(c[1], c[0])));
        }
        int right = exercise.optInt("rightCnt");
        int wrong = exercise.optInt("wrongCnt");
        return new JSONObject().put("uid", user.uid).put("examId", examId).put("examName", exercise.optString("examName"))
                .put("beginTime", exercise.optLong("beginTime")).put("endTime", exercise.optLong("endTime"))
                .put("usedTime", exercise.optLong("spendTime")).put("total", qIds.length()).put("score", score)
                .put("rightCnt", right).put("wrongCnt", wrong).put("doCnt", right + wrong)
                .put("undoCnt", qIds.length() - right - wrong).put("accuracy", (int) Math.round(100 * accuracy(right, qIds.length())))
                .put("answers", answers).put("avgScore", finished == 0 ? 0 : Math.round((float) sum / finished))
                .put("userRank", best.isEmpty() ? 0 : (double) lower / best.size())
                .put("kpAnswerInfo", info).put("kpInfoTrend", trends).put("kpInfo", kpInfo);
    }

    private static int stars(int[] c) {
        return (int) Math.round(5 * accuracy(c[1], c[0]));
    }

    private JSONObject answerInfo(JSONObject point, Map<Integer, int[]> counts) throws Exception {
        int[] c = counts.get(point.optInt("kp_id"));
        if (c == null) {
            return null;
        }
        JSONObject node = new JSONObject().put("kpId", point.optInt("kp_id")).put("kpName", point.optString("kp_name"))
                .put("totalQuestionCnt", c[0]).put("rightQuestionCnt", c[1])
                .put("accuracy", (int) Math.round(100 * accuracy(c[1], c[0])));
        JSONArray children = point.optJSONArray("children");
        JSONArray nodes = new JSONArray();
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = answerInfo(children.optJSONObject(i), counts);
            if (child != null) {
                nodes.put(child);
            }
        }
        if (nodes.length() > 0) {
            node.put("children", nodes);
        }
        return node;
    }

    /**
     * The user's practice so far: finished exercises, days, time, answers and mistakes, the
     * estimate score (accuracy of all answers, out of 100) with its place among the users who
     * have answered, the best estimate and the most answers of any user, and the scores of the
     * last ten finished exercises.
     */
    private Object abilityReport(StubServer.Req req) throws Exception {
        Store.User user = req.user();
        Set<String> days = new HashSet<>();
        int finished = 0;
        long seconds = 0;
        List<JSONObject> mine = rowsOf("exercises", user.uid);
        for (JSONObject row : mine) {
            days.add(new SimpleDateFormat("yyyyMMdd").format(new Date(row.optLong("createdAt"))));
            if (row.optBoolean("finished")) {
                finished++;
                seconds += row.optLong("spendTime");
            }
        }
        JSONArray last = new JSONArray();
        List<Integer> scores = new ArrayList<>();
        for (JSONObject row : mine) {
            if (row.optBoolean("finished")) {
                scores.add(row.optInt("score"));
            }
        }
        for (int i = Math.max(0, scores.size() - 10); i < scores.size(); i++) {
            last.put(scores.get(i));
        }
        Set<Long> users = new HashSet<>();
        for (JSONObject row : store.rows("answers")) {
            users.add(row.optLong("uid"));
        }
        int estimate = estimateScore(user.uid);
        int rank = 1;
        int maxScore = estimate;
        int maxAnswers = 0;
        for (long uid : users) {
            int other = estimateScore(uid);
            maxScore = Math.max(maxScore, other);
            maxAnswers = Math.max(maxAnswers, rowsOf("answers", uid).size());
            if (uid != user.uid && other > estimate) {
                rank++;
            }
        }
        List<JSONObject> answers = rowsOf("answers", user.uid);
        int right = 0;
        for (JSONObject row : answers) {
            right += row.optBoolean("correct") ? 1 : 0;
        }
        return new JSONObject().put("exercise_cnt", finished).put("exercise_days", days.size())
                .put("exercise_seconds", seconds).put("estimate_score", estimate)
                .put("accuracy", accuracy(right, answers.size())).put("total_questions", answers.size())
                .put("total_wrong_questions", answers.size() - right).put("max_do_questions", maxAnswers)
                .put("max_score", maxScore).put("score_rank", rank).put("score_trend", last);
    }

    private Object favourite(StubServer.Req req, boolean add) throws Exception {
        Store.User user = req.user();
        String qId = req.need("qId");
        JSONObject q = question(qId);
        if (q == null) {
            throw new StubServer.ApiError(9, "题目不存在: " + qId);
        }
        JSONObject row = userRow("favourites", user.uid, qId);
        if (add && row == null) {
            store.rows("favourites").add(new JSONObject().put("uid", user.uid).put("qId", qId).put("kpId", q.optInt("kpId"))
                    .put("answer", req.opt("answer") == null ? "" : req.opt("answer")).put("time", System.currentTimeMillis()));
        } else if (!add) {
            store.rows("favourites").remove(row);
        }
        return new JSONObject().put("qId", qId).put("fav", add ? 1 : 0);
    }

    private Object note(StubServer.Req req) throws Exception {
        Store.User user = req.user();
        String qId = req.need("qId");
        String content = req.need("content");
        JSONObject q = question(qId);
        if (q == null) {
            throw new StubServer.ApiError(9, "题目不存在: " + qId);
        }
        JSONObject row = userRow("notes", user.uid, qId);
        if (row == null) {
            row = new JSONObject().put("uid", user.uid).put("qId", qId).put("kpId", q.optInt("kpId"));
            store.rows("notes").add(row);
        }
        row.put("content", content).put("time", System.currentTimeMillis());
        return new JSONObject().put("qId", qId);
    }

    /** For each id: the user's note, whether it is a favourite (1/0) and the user's latest answer. */
    private Object questionsExt(StubServer.Req req) throws Exception {
        Store.User user = req.user();
        Map<String, JSONObject> latest = latestAnswers(user.uid);
        JSONObject ext = new JSONObject();
        for (String qId : req.need("qIds").split(",")) {
            JSONObject note = userRow("notes", user.uid, qId.trim());
            JSONObject answer = latest.get(qId.trim());
            ext.put(qId.trim(), new JSONObject().put("note", note == null ? "" : note.optString("content"))
                    .put("fav", userRow("favourites", user.uid, qId.trim()) == null ? 0 : 1)
                    .put("answer", answer == null ? "" : answer.optString("answer")));
        }
        return ext;
    }

    /** The text and links to share: type 1 a question (qId), 2 an exercise report, 3 the ability report. */
    private Object share(StubServer.Req req) throws Exception {
        int type = req.intParam("type", 0);
        String base = System.getProperty(StubServer.URL_PROPERTY);
        String text;
        String url;
        if (type == 1) {
            JSONObject q = question(req.need("qId"));
            if (q == null) {
                throw new StubServer.ApiError(9, "题目不存在: " + req.opt("qId"));
            }
            String stem = q.optString("questionStem").replaceAll("<[^>]*>", "");
            text = "这道题你会做吗？" + (stem.length() > 40 ? stem.substring(0, 40) + "…" : stem);
            url = base + "/share/question/" + q.optString("questionId");
        } else if (type == 2) {
            text = "我刚在公考练习完成了一次练习，一起来刷题吧！";
            url = base + "/share/app";
        } else if (type == 3) {
            text = "这是我的公考能力报告，快来看看你的预测分吧！";
            url = base + "/share/app";
        } else {
            throw new StubServer.ApiError(11, "不支持的分享类型");
        }
        store.rows("shares").add(new JSONObject().put("type", type).put("qId", req.opt("qId") == null ? "" : req.opt("qId"))
                .put("time", System.currentTimeMillis()));
        return new JSONObject().put("imgUrl", "").put("tipText", text).put("url", url)
                .put("weiboTipText", text + " " + url).put("weiboUrl", url);
    }

    /** A question's figure: a 240x60 PNG filled with the colour of its seed image. */
    private Object image(StubServer.Req req) throws Exception {
        String name = req.need("name");
        JSONArray all = store.seed.optJSONArray("images");
        JSONObject spec = null;
        for (int i = 0; all != null && i < all.length(); i++) {
            if (("tiku_" + all.optJSONObject(i).optString("name")).equals(name)) {
                spec = all.optJSONObject(i);
            }
        }
        if (spec == null) {
            throw new StubServer.ApiError(404, "图片不存在");
        }
        // A plain placeholder: the figure is one solid shape in the seed's colour.
        BufferedImage image = new BufferedImage(240, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(spec.getString("color"), 16)));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StubServer.Raw(out.toByteArray(), "image/png");
    }
}

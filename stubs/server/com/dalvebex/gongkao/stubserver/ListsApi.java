package com.dalvebex.gongkao.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's backend (see StubServer).
 * The question lists: the user's mistakes, favourites and notes as trees of knowledge points,
 * the mistakes with the user's answers, deleting mistakes, the practice history, an exercise to
 * continue, and the question search. It reads PracticeApi's rows ("exercises", "answers",
 * "favourites", "notes") and the seed through PracticeApi; deleting a mistake adds a
 * "deleted_mistakes" row {uid, qId, time} (PracticeApi.mistakes() leaves it out until answered
 * wrong again).
 */
class ListsApi {

    private final Store store;
    private final PracticeApi practice;

    private ListsApi(Store store) {
        this.store = store;
        this.practice = new PracticeApi(store);
    }

    static void register(StubServer server) {
        ListsApi api = new ListsApi(server.store);
        server.route("GET", "/mv/xingce/{userId}/mistakes", api::mistakes);
        server.route("GET", "/mv/xingce/{userId}/mistakes/questions", api::mistakeQuestions);
        server.route("POST", "/mv/xingce/{userId}/mistakes/del", api::deleteMistakes);
        server.route("POST", "/mv/Favoriten/{userId}/getUserFavoriten", req -> api.tree(api.userQuestions("favourites", req)));
        server.route("GET", "/mv/note/{userId}/notes", req -> api.counted(api.userQuestions("notes", req)));
        server.route("GET", "/mv/xingce/{userId}/history", api::history);
        server.route("GET", "/mv/xingce/{userId}/continue/{examId}", api::resume);
        server.route("GET", "/search", api::search);
    }

    /** The ids of the questions in the user's rows of the table. */
    private List<String> userQuestions(String table, StubServer.Req req) throws Exception {
        List<String> ids = new ArrayList<>();
        for (JSONObject row : practice.rowsOf(table, req.user().uid)) {
            ids.add(row.optString("qId"));
        }
        return ids;
    }

    /** The tree of the questions with their count: {total, kps}. */
    private JSONObject counted(List<String> qIds) throws Exception {
        return new JSONObject().put("total", qIds.size()).put("kps", tree(qIds));
    }

    /**
     * The seed's knowledge points that hold any of the questions, as trees from the top points:
     * each with the ids of those questions under it (in seed order) and their number.
     */
    private JSONArray tree(Collection<String> qIds) throws Exception {
        JSONArray tops = new JSONArray();
        JSONArray all = store.seed.optJSONArray("knowledge");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject node = node(all.optJSONObject(i), 0, 1, qIds);
            if (node != null) {
                tops.put(node);
            }
        }
        return tops;
    }

    private JSONObject node(JSONObject point, int prevId, int degree, Collection<String> qIds) throws Exception {
        JSONArray ids = new JSONArray();
        for (JSONObject q : practice.questionsUnder(Arrays.asList(point))) {
            if (qIds.contains(q.optString("questionId"))) {
                ids.put(q.optString("questionId"));
            }
        }
        if (ids.length() == 0) {
            return null;
        }
        JSONObject node = new JSONObject().put("kp_id", point.optInt("kp_id")).put("prev_kp_id", prevId)
                .put("degree", degree).put("kp_name", point.optString("kp_name"))
                .put("question_num", ids.length()).put("qIds", ids);
        JSONArray children = point.optJSONArray("children");
        JSONArray nodes = new JSONArray();
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = node(children.optJSONObject(i), point.optInt("kp_id"), degree + 1, qIds);
            if (child != null) {
                nodes.put(child);
            }
        }
        if (nodes.length() > 0) {
            node.put("children", nodes);
        }
        return node;
    }

    private Object mistakes(StubServer.Req req) throws Exception {
        return counted(practice.mistakes(req.user().uid));
    }

    /** The questions of the ids, in order, each with the user's latest answer (and its material). */
    private Object mistakeQuestions(StubServer.Req req) throws Exception {
        Map<String, JSONObject> latest = practice.latestAnswers(req.user().uid);
        JSONArray list = new JSONArray();
        for (String id : req.need("qIds").split(",")) {
            JSONObject q = practice.question(id.trim());
            if (q == null) {
                throw new StubServer.ApiError(9, "题目不存在: " + id);
            }
            JSONObject answer = latest.get(id.trim());
            JSONObject item = new JSONObject().put("question", PracticeApi.served(q))
                    .put("userAnswer", answer == null ? "" : answer.optString("answer"));
            if (q.has("materialId")) {
                item.put("material", practice.material(q.optString("materialId")).optString("material"));
            }
            list.put(item);
        }
        return list;
    }

    private Object deleteMistakes(StubServer.Req req) throws Exception {
        Store.User user = req.user();
        JSONArray deleted = new JSONArray();
        for (String id : req.need("qIds").split(",")) {
            if (practice.question(id.trim()) == null) {
                throw new StubServer.ApiError(9, "题目不存在: " + id);
            }
            store.rows("deleted_mistakes").add(new JSONObject().put("uid", user.uid).put("qId", id.trim())
                    .put("time", System.currentTimeMillis()));
            deleted.put(id.trim());
        }
        return new JSONObject().put("qIds", deleted);
    }

    /**
     * The user's exercises, newest first, up to offset of them, those older than startId when it is
     * given. Difficulty: the share of wrong answers of all users to the exercise's questions, 0-5.
     */
    private Object history(StubServer.Req req) throws Exception {
        Store.User user = req.user();
        long startId = req.longParam("startId", 0);
        int count = req.intParam("offset", 10);
        List<JSONObject> rows = practice.rowsOf("exercises", user.uid);
        rows.sort(Comparator.comparingLong((JSONObject row) -> row.optLong("examId")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            if (list.length() >= count) {
                break;
            }
            if (startId > 0 && row.optLong("examId") >= startId) {
                continue;
            }
            JSONArray ids = row.optJSONArray("qIds");
            Set<String> qIds = new HashSet<>();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                qIds.add(ids.optString(i));
            }
            int all = 0;
            int wrong = 0;
            for (JSONObject answer : store.rows("answers")) {
                if (qIds.contains(answer.optString("qId"))) {
                    all++;
                    wrong += answer.optBoolean("correct") ? 0 : 1;
                }
            }
            list.put(new JSONObject().put("examId", row.optLong("examId")).put("createTime", row.optLong("createdAt") / 1000)
                    .put("finished", row.optBoolean("finished") ? 1 : 0).put("rightCnt", row.optInt("rightCnt"))
                    .put("examName", row.optString("examName")).put("examType", row.optInt("type"))
                    .put("difficulty", String.format("%.1f", all == 0 ? 0 : 5.0 * wrong / all)));
        }
        return list;
    }

    /** An exercise as served, with the answers handed in so far and the first question left unanswered. */
    private Object resume(StubServer.Req req) throws Exception {
        JSONObject row = practice.exercise(req.user().uid, req.longParam("examId", 0));
        JSONObject answers = row.optJSONObject("answers");
        JSONArray qIds = row.optJSONArray("qIds");
        String start = "";
        for (int i = 0; qIds != null && i < qIds.length() && start.isEmpty(); i++) {
            if (answers == null || answers.optString(qIds.optString(i)).isEmpty()) {
                start = qIds.optString(i);
            }
        }
        return new JSONObject().put("examId", row.optLong("examId")).put("examName", row.optString("examName"))
                .put("qIds", row.opt("topics")).put("answers", answers).put("startqId", start)
                .put("startTime", row.optLong("beginTime")).put("endTime", row.optLong("endTime"))
                .put("spendTime", row.optLong("spendTime"));
    }

    /**
     * Questions whose stem (section 1, "题目") or knowledge points' names (section 2, "知识点")
     * contain any word of the query, those with more of the words first; a material's questions
     * are one item. search_type 0 gives the sections with results, 1 or 2 that section; each
     * section is the page page_index of page_size items.
     */
    private Object search(StubServer.Req req) throws Exception {
        long began = System.nanoTime();
        String[] words = req.need("query").trim().split("\\s+");
        int page = Math.max(1, req.intParam("page_index", 1));
        int size = Math.max(1, req.intParam("page_size", 15));
        int type = req.intParam("search_type", 0);
        JSONArray sections = new JSONArray();
        for (int para = 1; para <= 2; para++) {
            if (type != 0 && type != para) {
                continue;
            }
            List<JSONObject> items = matches(words, para);
            if (type == 0 && items.isEmpty()) {
                continue;
            }
            JSONArray shown = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
                shown.put(items.get(i));
            }
            sections.put(new JSONObject().put("data_type", 1).put("result_total", items.size())
                    .put("current_page_index", page).put("search_para", para)
                    .put("section_title", para == 1 ? "题目" : "知识点").put("search_items", shown)
                    .put("time_cost", (System.nanoTime() - began) / 1000000 + "ms"));
        }
        return sections;
    }

    private List<JSONObject> matches(String[] words, int para) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        List<String> materials = new ArrayList<>();
        JSONArray all = store.seed.optJSONArray("questions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject q = all.optJSONObject(i);
            String materialId = q.optString("materialId", null);
            if (materialId != null && materials.contains(materialId)) {
                continue;
            }
            List<JSONObject> parts = materialId == null ? Arrays.asList(q) : practice.materialQuestions(materialId);
            String text = materialId == null ? q.optString("questionStem") : practice.material(materialId).optString("material");
            // Questions match on their text (para 1) or on their knowledge points' names alone.
            StringBuilder searched = new StringBuilder(para == 1 ? text : "");
            for (JSONObject part : para == 1 ? parts : practice.pointPath(q.optInt("kpId"))) {
                searched.append(' ').append(para == 1 ? part.optString("questionStem") : part.optString("kp_name"));
            }
            String plain = searched.toString().replaceAll("<[^>]*>", "");
            int score = 0;
            for (String word : words) {
                score += !word.isEmpty() && plain.contains(word) ? 1 : 0;
            }
            if (score == 0) {
                continue;
            }
            JSONArray subIds = new JSONArray();
            for (JSONObject part : parts) {
                subIds.put(part.optString("questionId"));
            }
            JSONObject item = new JSONObject().put("question_id", materialId == null ? q.optString("questionId") : materialId)
                    .put("is_multi_part", materialId == null ? 0 : 1).put("type_id", q.optInt("questionTypeId"))
                    .put("snippet", snippet(text.replaceAll("<[^>]*>", ""), words))
                    .put("source", q.optString("questionInfoFrom")).put("sub_question_ids", subIds);
            int at = 0;
            while (at < scores.size() && scores.get(at) >= score) {
                at++;
            }
            items.add(at, item);
            scores.add(at, score);
            if (materialId != null) {
                materials.add(materialId);
            }
        }
        return items;
    }

    /** Up to 60 characters of the text from a little before the first word found, the words marked. */
    private static String snippet(String text, String[] words) {
        int first = text.length();
        for (String word : words) {
            if (!word.isEmpty() && text.contains(word)) {
                first = Math.min(first, text.indexOf(word));
            }
        }
        int from = first == text.length() || first < 10 ? 0 : first - 10;
        String cut = (from > 0 ? "…" : "") + text.substring(from, Math.min(text.length(), from + 60))
                + (from + 60 < text.length() ? "…" : "");
        for (String word : words) {
            if (!word.isEmpty()) {
                cut = cut.replace(word, "<font color='#ff6600'>" + word + "</font>");
            }
        }
        return cut;
    }
}

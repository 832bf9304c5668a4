package com.dalvebex.gongkao.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend (see StubServer).
 * Past and simulated papers: the areas with their past papers, the past papers of an area, the
 * simulated papers by page, and a paper answered by modules (exercises of type 3, a past paper,
 * and 4, a simulated one, which PracticeApi's exercises endpoint hands over to this class).
 * Seed keys: "papers" (past papers {paperId, areaId, subjectId, year, name, difficulty, isNew,
 * modules}) and "simupapers" (simulated papers {tid, areaId, subjectId, year, name, limitTime
 * (minutes), startTime, endTime (ms), modules}); a module is {moduleName, qIds} with ids of the
 * seed "questions".
 *
 * A paper's exercise is a row of PracticeApi's "exercises" with type 3 or 4, its "paperId", kpId
 * 0 and as "topics" the modules as served (each with its "itemsList"), so that the solutions,
 * submit, report and continue endpoints serve it as they serve a practice.
 */
class PaperApi {

    private final Store store;
    private final PracticeApi practice;

    PaperApi(Store store) {
        this.store = store;
        this.practice = new PracticeApi(store);
    }

    static void register(StubServer server) {
        PaperApi api = new PaperApi(server.store);
        server.route("GET", "/mv/paperlist/{userId}/list", api::areas);
        server.route("GET", "/mv/paperlist/{userId}/{areaId}/listbyareaid", api::byArea);
        server.route("GET", "/mv/paperlist/{userId}/{pageIndex}/{pageSize}/simulist", api::simulated);
    }

    /** The areas that have past papers, in seed order of the areas, with their paper counts. */
    private Object areas(StubServer.Req req) throws Exception {
        req.user();
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JSONObject paper : store.seedList("papers")) {
            counts.merge(paper.optInt("areaId"), 1, Integer::sum);
        }
        JSONArray list = new JSONArray();
        for (JSONObject area : store.seedList("areas")) {
            Integer count = counts.get(area.optInt("areaId"));
            if (count != null) {
                list.put(new JSONObject().put("area_id", area.optInt("areaId")).put("area_name", area.optString("areaName"))
                        .put("paper_count", count));
            }
        }
        return list;
    }

    /** The past papers of an area, the newest year first. */
    private Object byArea(StubServer.Req req) throws Exception {
        req.user();
        int areaId = req.intParam("areaId", 0);
        List<JSONObject> papers = store.seedList("papers");
        papers.removeIf(p -> p.optInt("areaId") != areaId);
        papers.sort((a, b) -> b.optInt("year") - a.optInt("year"));
        JSONArray list = new JSONArray();
        for (JSONObject p : papers) {
            list.put(new JSONObject().put("pastPaperId", p.optInt("paperId")).put("pastPaperName", p.optString("name"))
                    .put("pastPaperLocationId", areaId).put("pastPaperSubjectId", p.optInt("subjectId"))
                    .put("pastPaperYear", p.optInt("year")).put("pastPaperAreaTotalCount", papers.size())
                    .put("isNew", p.optInt("isNew")).put("difficultyDescription", "难度 " + p.optDouble("difficulty")));
        }
        return list;
    }

    /** Page pageIndex (from 1) of pageSize simulated papers, the latest first. */
    private Object simulated(StubServer.Req req) throws Exception {
        req.user();
        int index = Math.max(1, req.intParam("pageIndex", 1));
        int size = Math.max(1, req.intParam("pageSize", 10));
        List<JSONObject> papers = store.seedList("simupapers");
        papers.sort((a, b) -> Long.compare(b.optLong("startTime"), a.optLong("startTime")));
        JSONArray list = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(papers.size(), index * size); i++) {
            JSONObject p = papers.get(i);
            JSONArray struct = new JSONArray();
            JSONArray modules = p.getJSONArray("modules");
            for (int m = 0; m < modules.length(); m++) {
                struct.put(new JSONObject().put("moduleName", modules.getJSONObject(m).optString("moduleName"))
                        .put("count", modules.getJSONObject(m).getJSONArray("qIds").length()));
            }
            list.put(new JSONObject().put("tid", p.optInt("tid")).put("name", p.optString("name"))
                    .put("year", String.valueOf(p.optInt("year"))).put("locationId", String.valueOf(p.optInt("areaId")))
                    .put("subjectId", String.valueOf(p.optInt("subjectId"))).put("limitTime", p.optInt("limitTime"))
                    .put("startTime", p.optLong("startTime")).put("endTime", p.optLong("endTime"))
                    .put("structJson", struct.toString()));
        }
        return list;
    }

    /**
     * A new exercise of the paper paperId (type 3 past, 4 simulated): its modules in order, each
     * with the items of its questions; a material's questions that follow each other are one
     * item {qId: materialId, qIsCompound 1, qSubList}.
     */
    Object exercises(StubServer.Req req, Store.User user, int type) throws Exception {
        int paperId = req.intParam("paperId", 0);
        JSONObject paper = null;
        for (JSONObject p : store.seedList(type == 3 ? "papers" : "simupapers")) {
            if (p.optInt(type == 3 ? "paperId" : "tid") == paperId) {
                paper = p;
            }
        }
        if (paper == null) {
            throw new StubServer.ApiError(12, "试卷不存在");
        }
        JSONArray served = new JSONArray();
        JSONArray qIds = new JSONArray();
        JSONArray modules = paper.getJSONArray("modules");
        for (int m = 0; m < modules.length(); m++) {
            JSONObject module = modules.getJSONObject(m);
            JSONArray items = new JSONArray();
            JSONObject last = null;
            JSONArray ids = module.getJSONArray("qIds");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject q = practice.question(ids.getString(i));
                String materialId = q.optString("materialId", null);
                if (materialId == null) {
                    items.put(new JSONObject().put("qId", ids.getString(i)).put("qIsCompound", 0));
                    last = null;
                } else {
                    if (last == null || !last.optString("qId").equals(materialId)) {
                        last = new JSONObject().put("qId", materialId).put("qIsCompound", 1).put("qSubList", new JSONArray());
                        items.put(last);
                    }
                    last.getJSONArray("qSubList").put(ids.getString(i));
                }
                qIds.put(ids.getString(i));
            }
            served.put(new JSONObject().put("moduleId", paperId * 10 + m + 1).put("moduleIndex", m + 1)
                    .put("moduleName", module.optString("moduleName")).put("moduleDescrp", "共" + ids.length() + "题")
                    .put("itemsList", items));
        }
        long examId = store.newId();
        String name = paper.optString("name");
        store.rows("exercises").add(new JSONObject().put("examId", examId).put("uid", user.uid).put("type", type)
                .put("kpId", 0).put("paperId", paperId).put("examName", name).put("topics", served).put("qIds", qIds)
                .put("createdAt", System.currentTimeMillis()).put("finished", false).put("answers", new JSONObject()));
        return new JSONObject().put("examId", examId).put("examName", name).put("qInfos", served);
    }
}

/*
 * Describes one test module (id, name, position, description) and its topics, built from JSON or,
 * through the no-arg constructor, with fixed values when HtLog.isDebuging() is true. Each
 * "itemsList" entry becomes one TestTopic.
 */
package com.dalvebex.gongkao.model;

import com.dalvebex.gongkao.frame.HtLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分模块信息及其题目
 */
public class TestModel {
    public int moduleId;
    public String moduleName;
    public int moduleIndex;
    public String moduleDescrp;
    public List<TestTopic> topics;

    public TestModel() {
        // Otherwise every field keeps its Java default, so moduleName is null and moduleId is 0.
        if (HtLog.isDebuging()) {
            moduleId = 19;
            moduleIndex = 5;
            moduleName = "资料分析";
            moduleDescrp = moduleName;
        }
    }

    public TestModel(JSONObject json) {
        this.moduleId = json.optInt("moduleId");
        this.moduleName = json.optString("moduleName");
        this.moduleIndex = json.optInt("moduleIndex");
        this.moduleDescrp = json.optString("moduleDescrp");
        JSONArray topicJsons = json.optJSONArray("itemsList");

        // topics stays null, not an empty list, when itemsList is absent or empty, so callers must
        // check for null.
        if (topicJsons == null || topicJsons.length() == 0) return;

        topics = new ArrayList<TestTopic>();
        for (int i = 0; i < topicJsons.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and that null goes to
            // TestTopic as is.
            TestTopic testTopic = new TestTopic(topicJsons.optJSONObject(i));
            topics.add(testTopic);
        }

    }
}

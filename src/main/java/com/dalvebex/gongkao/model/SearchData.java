/*
 * Holds one full question returned by search, read from snake_case JSON keys, and turns its
 * numbered choice keys into answer items for display.
 */
package com.dalvebex.gongkao.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchData {

    public int type_id;          // 题目类型
    public int source_year;      // 来源年份
    public int is_multi_part;    // 是否是多部分题目
    public int multi_id;
    public int point;            // 搜索匹配的得分
    public int cosine;           // 余弦值
    /**
     * Read from the upper-case key "PUKEY", unlike the other fields.
     */
    public int pukey;
    public String ori_text;      // 题目原始内容
    public String snippet;
    public String question_id;   // 题目的id
    public String recovery_error;
    public String answer_comment;
    public String answer_skill;
    public String info_from;
    public String source;        // 来源
    public String answer_explain;
    public String answer_expand; // 答案展开
    public String comment_author;
    public String stem;          // 题干
    public String stand_answer;  // 标准答案
    /**
     * Null after the no-argument constructor; currentIndex and totalCount below are never set by
     * the JSON constructor.
     */
    public List<TestQuestion.AnswerItem> questionChoices;
    public int currentIndex;
    public int totalCount;

    public SearchData() {
    }

    public SearchData(JSONObject obj) {
        point = obj.optInt("point");
        pukey = obj.optInt("PUKEY");
        type_id = obj.optInt("type_id");
        source_year = obj.optInt("source_year");
        is_multi_part = obj.optInt("is_multi_part");
        multi_id = obj.optInt("multi_id");
        cosine = obj.optInt("cosine");
        ori_text = obj.optString("ori_text");
        snippet = obj.optString("snippet");
        question_id = obj.optString("question_id");
        recovery_error = obj.optString("recovery_error");
        answer_comment = obj.optString("answer_comment");
        answer_skill = obj.optString("answer_skill");
        info_from = obj.optString("info_from");
        source = obj.optString("source");
        answer_expand = obj.optString("answer_expand");
        answer_explain = obj.optString("answer_explain");
        comment_author = obj.optString("comment_author");
        stem = obj.optString("stem");
        stand_answer = obj.optString("stand_answer");
        questionChoices = new ArrayList<>();
        // Checks keys choice_1 to choice_10, skipping any whose text equals the marker "{%NULL%}";
        // a missing key reads as an empty string and still yields an item. Each item gets its
        // number i and the standard answer. For example, if choice_5 to choice_10 all equal the
        // marker, the list has four items numbered 1 to 4.
        for (int i = 1; i < 11; i++) {
            String answer = obj.optString("choice_" + i);
            if (!answer.equals("{%NULL%}")) {
                TestQuestion.AnswerItem answerItem = new TestQuestion.AnswerItem(i, answer, stand_answer, null, 0);
                questionChoices.add(answerItem);
            }
        }
    }
}

/*
 * Parses nested knowledge-point JSON into a serializable tree that tracks, per node, how many
 * questions were answered out of the total. The JSON constructor maps "answered_question_num" to
 * finishCount and "total_question_num" to totalCount, alongside id, parent id, degree, name and
 * "question_num". setChildren then recurses through the "children" array, calling the same
 * constructor for each child object. A node without children keeps subLessons null, so callers
 * must check for null rather than for an empty list.
 */
package com.dalvebex.gongkao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnowledgeTree implements Serializable {
    /**
     * Fixed so that serialized trees stay readable as long as the field layout does not change;
     * any list set through setSubLessons must itself be serializable for the tree to serialize.
     */
    private static final long serialVersionUID = -4382915422537471820L;
    private int id;
    private int prevId;
    private int degree;
    private String titleName;
    private int finishCount;
    private int totalCount;
    private int questionNum;
    private List<KnowledgeTree> subLessons;

    public KnowledgeTree() {
    }

    public KnowledgeTree(JSONObject obj) {
        this(obj.optInt("kp_id"), obj.optInt("prev_kp_id"), obj.optInt("degree"), obj.optString("kp_name"),obj.optInt("answered_question_num"),
                obj.optInt("total_question_num"), obj.optInt("question_num"));
        setChildren(this, obj);
    }

    private void setChildren(KnowledgeTree tree, JSONObject obj) {
        JSONArray jsonArray = obj.optJSONArray("children");
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        // Sized to the array and attached before filling. Non-object entries are skipped, so the
        // list can be shorter than the array, and recursion depth equals the JSON nesting depth.
        List<KnowledgeTree> children = new ArrayList<KnowledgeTree>(jsonArray.length());
        tree.setSubLessons(children);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                KnowledgeTree child = new KnowledgeTree(jsonObject);
                children.add(child);
            }
        }
    }

    /**
     * Builds a node with only a title and progress counts, e.g. ("Math", 3, 10) for 3 of 10 done;
     * id, prevId, degree and questionNum stay 0 and subLessons stays null.
     */
    public KnowledgeTree(String titleName, int finishCount, int totalCount) {
        this.titleName = titleName;
        this.finishCount = finishCount;
        this.totalCount = totalCount;
    }

    public KnowledgeTree(int id, int prevId, int degree, String titleName, int finishCount, int totalCount, int questionNum) {
        this.id = id;
        this.prevId = prevId;
        this.degree = degree;
        this.titleName = titleName;
        this.finishCount = finishCount;
        this.totalCount = totalCount;
        this.questionNum = questionNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<KnowledgeTree> getSubLessons() {
        return subLessons;
    }

    public void setSubLessons(List<KnowledgeTree> subLessons) {
        this.subLessons = subLessons;
    }

    public int getPrevId() {
        return prevId;
    }

    public void setPrevId(int prevId) {
        this.prevId = prevId;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    @Override
    public String toString() {
        return "KnowledgeTree{" +
                "id=" + id +
                ", prevId=" + prevId +
                ", degree=" + degree +
                ", titleName='" + titleName + '\'' +
                ", finishCount=" + finishCount +
                ", totalCount=" + totalCount +
                ", questionNum=" + questionNum +
                ", subLessons=" + subLessons +
                '}';
    }
}

/*
 * Records one practice attempt: when it was created, the exam id, whether it was finished, its
 * difficulty, how many answers were right, and the exam name and type. All of these are read from
 * JSON keys named like the fields.
 */
package com.dalvebex.gongkao.model;

import org.json.JSONObject;

public class PracticeHistory {
    public long createTime;//创建时间
    public long examId;//用户回答examId
    public int finished;//是否完成
    public String difficulty;//难度
    public int rightCnt;//正确题目数
    public String examName;//真题名字
    public int examType;

    public PracticeHistory(long createTime, long examId, int finished, String difficulty, int rightCnt, String examName) {
        this.createTime = createTime;
        this.examId = examId;
        this.finished = finished;
        this.difficulty = difficulty;
        this.rightCnt = rightCnt;
        this.examName = examName;
    }

    public PracticeHistory(JSONObject obj) {
        this(obj.optLong("createTime"), obj.optLong("examId"), obj.optInt("finished"),
                obj.optString("difficulty"), obj.optInt("rightCnt"), obj.optString("examName"));
        // examType is only set on the JSON path and stays 0 otherwise; toString does not print it.
        examType = obj.optInt("examType");
    }

    @Override
    public String toString() {
        return "PracticeHistory{" +
                "createTime=" + createTime +
                ", examId=" + examId +
                ", finished=" + finished +
                ", difficulty=" + difficulty +
                ", rightCnt=" + rightCnt +
                ", examName='" + examName + '\'' +
                '}';
    }
}

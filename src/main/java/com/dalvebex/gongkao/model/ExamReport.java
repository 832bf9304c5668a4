/*
 * Parses an exam result report from JSON. The positional constructor takes the counts, times, name
 * and the raw "answers" object, which stays a JSONObject, null when missing. The JSON constructor
 * then reads avgScore and userRank and builds three lists: AnswerInfo trees (each parsing its own
 * children), InfoTrend series and KpInfo entries. Each list is created only when its array exists
 * and is non-empty, so callers must treat a null list as no data.
 */
package com.dalvebex.gongkao.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamReport
{
	public long beginTime;
	public long endTime;
	public long examId;

	public long usedTime; //答题时间
	public int score;
	public int total;
	public int undoCnt;
	public int wrongCnt;
	public int rightCnt;
	public int doCnt;
	public int accuracy;
	public double userRank;
	public String examName;
	public long uid;
	public JSONObject answers;
	public int avgScore;

	public List<AnswerInfo> answerInfos;
	public List<InfoTrend> infoTrends;
	public List<KpInfo>	kpInfos;

	/**
	 * Parameter order puts total before score, unlike the field order; the JSON constructor below
	 * follows this order.
	 */
	public ExamReport(long uid, long beginTime, long endTime, long examId, long usedTime, int total, int score, int undoCnt, int wrongCnt, int rightCnt, int doCnt, String examName, JSONObject answers)
	{
		this.uid = uid;
		this.total = total;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.examId = examId;
		this.usedTime = usedTime;
		this.score = score;
		this.undoCnt = undoCnt;
		this.wrongCnt = wrongCnt;
		this.rightCnt = rightCnt;
		this.doCnt = doCnt;
		this.examName = examName;
		this.answers = answers;
	}

	public ExamReport(JSONObject obj)
	{
		this(
				obj.optLong("uid"),
				obj.optLong("beginTime"),
				obj.optLong("endTime"),
				obj.optLong("examId"),
				obj.optLong("usedTime"),
				obj.optInt("total"),
				obj.optInt("score"),
				obj.optInt("undoCnt"),
				obj.optInt("wrongCnt"),
				obj.optInt("rightCnt"),
				obj.optInt("doCnt"),
				obj.optString("examName"),
				obj.optJSONObject("answers")
		);
		avgScore = obj.optInt("avgScore");
		// A missing userRank becomes NaN from optDouble, not 0, so comparisons with it are all
		// false.
		userRank = obj.optDouble("userRank");

		JSONArray answerInfoArray = obj.optJSONArray("kpAnswerInfo");
		// Absent or empty arrays leave answerInfos null, not an empty list.
		if(answerInfoArray != null && answerInfoArray.length()> 0){
			answerInfos = new ArrayList<>(answerInfoArray.length());
			for (int i = 0; i < answerInfoArray.length(); i++)
			{
				// Each top-level entry parses its own nested children, so this loop builds whole
				// trees.
				AnswerInfo answerInfo = new AnswerInfo(answerInfoArray.optJSONObject(i));
				answerInfos.add(answerInfo);
			}
		}

		// Same rule as above: infoTrends stays null unless the array has at least one entry.
		JSONArray infoTrendsArray = obj.optJSONArray("kpInfoTrend");
		if(infoTrendsArray!= null && infoTrendsArray.length() > 0){
			infoTrends = new ArrayList<>(infoTrendsArray.length());
			for (int i = 0; i < infoTrendsArray.length(); i++)
			{
				InfoTrend infoTrend = new InfoTrend(infoTrendsArray.optJSONObject(i));
				infoTrends.add(infoTrend);
			}
		}

		// Same rule again for kpInfos.
		JSONArray kpInfosArray = obj.optJSONArray("kpInfo");
		if(kpInfosArray!= null && kpInfosArray.length() > 0){
			kpInfos = new ArrayList<>(kpInfosArray.length());
			for (int i = 0; i < kpInfosArray.length(); i++)
			{
				KpInfo kpInfo = new KpInfo(kpInfosArray.optJSONObject(i));
				kpInfos.add(kpInfo);
			}
		}
	}

	/**
	 * Leaves out avgScore and userRank.
	 */
	@Override public String toString()
	{
		return "ExamReport{" +
				"uid=" + uid +
				", total=" + total +
				", answerInfos=" + answerInfos +
				", infoTrends=" + infoTrends +
				", kpInfos=" + kpInfos +
				", beginTime=" + beginTime +
				", endTime=" + endTime +
				", examId=" + examId +
				", usedTime=" + usedTime +
				", score=" + score +
				", undoCnt=" + undoCnt +
				", wrongCnt=" + wrongCnt +
				", rightCnt=" + rightCnt +
				", doCnt=" + doCnt +
				", examName='" + examName + '\'' +
				", answers=" + answers +
				'}';
	}
}

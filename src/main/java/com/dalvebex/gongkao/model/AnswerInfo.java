/*
 * Builds a tree of per-knowledge-point answer statistics from JSON. The JSON constructor reads the
 * node's own counts and name, then setChildren walks the "children" array and builds each child
 * with the same constructor, so the whole nested structure is parsed in one recursive pass.
 * Missing numeric keys read as 0 and a missing name as an empty string.
 */
package com.dalvebex.gongkao.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerInfo
{

	public int totalQuestionCnt;
	public int rightQuestionCnt;
	public int kpId;
	public int accuracy;
	public List<AnswerInfo> subAnswers;
	public String kpName;

	public AnswerInfo(int totalQuestionCnt, int rightQuestionCnt, int kpId, int accuracy, String kpName)
	{
		this.totalQuestionCnt = totalQuestionCnt;
		this.rightQuestionCnt = rightQuestionCnt;
		this.kpId = kpId;
		this.accuracy = accuracy;
		this.kpName = kpName;
	}

	public AnswerInfo(JSONObject obj)
	{
		this(obj.optInt("totalQuestionCnt"), obj.optInt("rightQuestionCnt"), obj.optInt("kpId"), obj.optInt("accuracy"), obj.optString("kpName"));
		setChildren(this, obj);
	}

	/**
	 * Always called with this as tree. Recursion ends at any node whose "children" is absent or
	 * empty.
	 */
	private void setChildren(AnswerInfo tree, JSONObject obj)
	{
		JSONArray jsonArray = obj.optJSONArray("children");
		// Both the absent and the empty case leave subAnswers null rather than an empty list, so
		// readers of getSubAnswers must check for null.
		if (jsonArray == null || jsonArray.length() == 0)
			return;

		List<AnswerInfo> children = new ArrayList<>(jsonArray.length());
		// The list is attached before it is filled; the node holds this same list object, so each
		// child added below shows up in subAnswers.
		tree.setSubAnswers(children);

		for (int i = 0; i < jsonArray.length(); i++)
		{
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			// Entries that are not JSON objects are skipped, so the list can end up shorter than
			// the array, e.g. three entries with one number gives two children.
			if (jsonObject == null)
				continue;

			// Recursion goes as deep as the JSON nesting; each child parses its own "children".
			AnswerInfo child = new AnswerInfo(jsonObject);
			children.add(child);
		}
	}

	public List<AnswerInfo> getSubAnswers()
	{
		return subAnswers;
	}

	public void setSubAnswers(List<AnswerInfo> subAnswers)
	{
		this.subAnswers = subAnswers;
	}

	@Override public String toString()
	{
		return "AnswerInfo{" +
				"totalQuestionCnt=" + totalQuestionCnt +
				", rightQuestionCnt=" + rightQuestionCnt +
				", kpId=" + kpId +
				", accuracy=" + accuracy +
				", subAnswers=" + subAnswers +
				", kpName='" + kpName + '\'' +
				'}';
	}
}

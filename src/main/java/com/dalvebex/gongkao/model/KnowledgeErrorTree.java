/*
 * Builds a tree of knowledge points from nested JSON, where each node carries an id, its parent's
 * id, a degree, a name, a question count and optional question ids. The JSON constructor fills the
 * scalar fields through the five-value constructor and copies the "qIds" array. It then calls
 * setChildren, which builds each child by calling the same JSON constructor again, so the whole
 * subtree is built recursively in one call. Missing keys fall back to org.json defaults: 0 for
 * numbers and an empty string for the name.
 */
package com.dalvebex.gongkao.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnowledgeErrorTree {

	private int id;
	private int prevId;
	private int degree;
	private String titleName;
	private int questionNum;
	/**
	 * Stays null for a leaf: it is only created when the JSON has a non-empty "children" array.
	 */
	private List<KnowledgeErrorTree> subLessons;
	/**
	 * Null unless the JSON held a non-empty "qIds" array; toString leaves it out.
	 */
	private ArrayList<String> qIds;

	public KnowledgeErrorTree() {
	}

	public KnowledgeErrorTree(JSONObject obj) {
		this(obj.optInt("kp_id"), obj.optInt("prev_kp_id"), obj.optInt("degree"), obj.optString("kp_name"),
				obj.optInt("question_num"));
		JSONArray jsonArray = obj.optJSONArray("qIds");
		if (jsonArray != null && jsonArray.length() > 0) {
			qIds = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				qIds.add(jsonArray.optString(i));
			}
		}
		setChildren(this, obj);
	}

	private void setChildren(KnowledgeErrorTree tree, JSONObject obj) {
		JSONArray jsonArray = obj.optJSONArray("children");
		if (jsonArray == null || jsonArray.length() == 0) {
			return;
		}

		// The list is attached to the node before it is filled. Entries that are not JSON objects
		// are skipped, so the list may end up shorter than the array, or even empty.
		List<KnowledgeErrorTree> children = new ArrayList<KnowledgeErrorTree>(jsonArray.length());
		tree.setSubLessons(children);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			if (jsonObject != null) {
				KnowledgeErrorTree child = new KnowledgeErrorTree(jsonObject);
				children.add(child);
			}
		}
	}

	public KnowledgeErrorTree(int id, int prevId, int degree, String titleName, int questionNum) {
		this.id = id;
		this.prevId = prevId;
		this.degree = degree;
		this.titleName = titleName;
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

	public List<KnowledgeErrorTree> getSubLessons() {
		return subLessons;
	}

	public void setSubLessons(List<KnowledgeErrorTree> subLessons) {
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

	public ArrayList<String> getqIds() {
		return qIds;
	}

	public void setqIds(ArrayList<String> qIds) {
		this.qIds = qIds;
	}

	@Override
	public String toString() {
		return "KnowledgeErrorTree{" +
				"id=" + id +
				", prevId=" + prevId +
				", degree=" + degree +
				", titleName='" + titleName + '\'' +
				", questionNum=" + questionNum +
				", subLessons=" + subLessons +
				'}';
	}
}

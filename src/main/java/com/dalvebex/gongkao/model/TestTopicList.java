/*
 * Holds one exam sitting: timing fields, a starting question id, the TestTopic list, and a map
 * from each question or sub-question id to its saved answer. The JSON constructor builds a
 * TestTopic for each entry in the "qIds" array. When an "answers" object is present, it also
 * copies the answer for every id and sub id into answers.
 */
package com.dalvebex.gongkao.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestTopicList {
	public long spendTime;
	public long startTime;
	public long endTime;
	public long examId;
	public String examName;
	public String startqId;
	
	public List<TestTopic> list;
	public Map<String, String> answers = new HashMap<String, String>();
	
	public TestTopicList(long examId, String examName){
		this.examId = examId;
		this.examName = examName;
	}
	
	public TestTopicList(JSONObject json){
		this.startTime = json.optLong("startTime");
		this.spendTime = json.optLong("spendTime");
		this.endTime = json.optLong("endTime");
		this.startqId = json.optString("startqId");
		JSONArray arr = json.optJSONArray("qIds");
		if(arr!=null){
			list = new ArrayList<TestTopic>();
			
			JSONObject ansJson = json.optJSONObject("answers");
			
			for(int i=0;i<arr.length();i++){
				JSONObject obj = arr.optJSONObject(i);
				TestTopic topic = new TestTopic(obj);
				list.add(topic);
				if(ansJson!=null){
					String qid = obj.optString("qId");
					// A qId with no entry in "answers" maps to "". For example, topic
					// {qId:"a",qSubList:["a1"]} with answers {a:"B"} gives a→"B" and a1→"".
					answers.put(qid, ansJson.optString(qid));
					JSONArray subJson = obj.optJSONArray("qSubList");
					if(subJson!=null){
						for(int j=0; j<subJson.length(); j++){
							String subId = subJson.optString(j);
							answers.put(subId, ansJson.optString(subId));
						}
					}
				}
			}
		}
	}

	public void setList(List<TestTopic> list) {
		this.list = list;
	}

	
}

/*
 * Builds a question entry from a JSON object or from three values: an id, a compound flag and an
 * optional list of sub-question ids.
 */
package com.dalvebex.gongkao.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestTopic {
	public String qId;
	
	public int qIsCompound;
	
	public List<String> qSubList;
	
	public TestTopic(JSONObject json){
		// A missing key gives "" or 0, the org.json defaults. qSubList stays null unless the array
		// below has items, so an empty array also leaves it null.
		this(json.optString("qId"), json.optInt("qIsCompound"), null);
		JSONArray arr = json.optJSONArray("qSubList");
		if(arr!=null&&arr.length()!=0){
			qSubList = new ArrayList<String>();
			for(int i=0;i<arr.length();i++){
				qSubList.add(arr.optString(i));
			}
		}
	}
	
	public TestTopic(String qId, int qIsCompound, List<String> qSubList) {
		this.qId = qId;
		this.qIsCompound = qIsCompound;
		this.qSubList = qSubList;
	}

}

/*
 * Holds either a user id or a user's area and subject choice, depending on which constructor is
 * used; only areaName and subjectId can be read.
 */
package com.dalvebex.gongkao.model;

import org.json.JSONObject;

public class UserInfo {
	private long userId;
	
	private int areaId;
	private String areaName;
	private int id;
	private long subjectId;
	
	public UserInfo(long userId){
		this.userId = userId;
	}
	
	public UserInfo(int areaId, String areaName, int id, long subjectId){
		this.areaId = areaId;
		this.areaName = areaName;
		this.id = id;
		this.subjectId = subjectId;
	}
	
	public UserInfo(JSONObject json){
		// subjectId is read as an int and widened to long.
		this(json.optInt("areaId"), json.optString("areaName"), json.optInt("id"), json.optInt("subjectId"));
	}
	
	public String getAreaName() {
		return areaName;
	}
	
	public long getSubjectId() {
		return subjectId;
	}
}

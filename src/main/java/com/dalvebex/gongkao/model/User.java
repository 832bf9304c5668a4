/*
 * Holds the user in two mirrored forms. The constructors build it from login fields or from saved
 * JSON, and toJson writes every field back under the same keys the JSON constructor reads, so a
 * saved user reloads with the same values.
 */
package com.dalvebex.gongkao.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user, kept by HtAppManager.
 */
public class User {
	private long uid;
	private String nickname;
	private String phone;
	private String token;
	private int areaId;
	private String areaName;
	private long subjectId;
	private String address;

	public User(long uid, String nickname, String phone, String token, int areaId) {
		this.uid = uid;
		this.nickname = nickname;
		this.phone = phone;
		this.token = token;
		this.areaId = areaId;
	}

	public User(JSONObject json) {
		// optString and optLong give "" and 0 for a missing key, so saved JSON without subjectId
		// reads back as subjectId 0.
		this(json.optLong("uid"), json.optString("nickname"), json.optString("phone"), json.optString("token"),
				json.optInt("areaId"));
		areaName = json.optString("areaName");
		subjectId = json.optLong("subjectId");
		address = json.optString("address");
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// org.json drops a key whose value is null, so a null nickname or address is left out
			// and reads back as "".
			json.put("uid", uid).put("nickname", nickname).put("phone", phone).put("token", token)
					.put("areaId", areaId).put("areaName", areaName).put("subjectId", subjectId).put("address", address);
		} catch (JSONException e) {
			// The names are constants and no value is a double, so put has nothing to reject here.
			throw new IllegalStateException(e);
		}
		return json;
	}

	public long getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public String getToken() {
		return token;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}
}

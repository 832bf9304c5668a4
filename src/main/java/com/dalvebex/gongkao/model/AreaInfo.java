package com.dalvebex.gongkao.model;

import org.json.JSONObject;

/**
 * An exam area the user can choose, as areadict answers it.
 */
public class AreaInfo {
	public int areaId;
	public String areaName;

	public AreaInfo(JSONObject json) {
		areaId = json.optInt("areaId");
		areaName = json.optString("areaName");
	}
}

/*
 * Holds one area's id, name and paper count, set directly or read from a JSON object, where
 * missing keys become 0 or an empty string.
 */
package com.dalvebex.gongkao.model;

import org.json.JSONObject;

public class AreaPager {
	public int area_id;
	public int paper_count;
	public String area_name;
	public AreaPager(int area_id, int paper_count, String area_name) {
		super();
		this.area_id = area_id;
		this.paper_count = paper_count;
		this.area_name = area_name;
	}
	
	public AreaPager(JSONObject obj) {
		this(
				
				obj.optInt("area_id"),
				obj.optInt("paper_count"),
				obj.optString("area_name")
		);
	}
}

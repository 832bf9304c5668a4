/*
 * Holds one knowledge point's series of accuracy values read from JSON. kpAccuracys stays null
 * when "kpAccuracy" is missing or empty; entries that aren't numbers become 0, so [80, "x", 90]
 * gives {80, 0, 90}.
 */
package com.dalvebex.gongkao.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoTrend
{
	public int kpId;
	public int[] kpAccuracys;
	public String kpName;

	public InfoTrend(int kpId, String kpName)
	{
		this.kpId = kpId;
		this.kpName = kpName;
	}

	public InfoTrend(JSONObject obj)
	{
		this(obj.optInt("kpId"), obj.optString("kpName"));
		JSONArray jsonArray = obj.optJSONArray("kpAccuracy");
		if (jsonArray == null || jsonArray.length() <= 0)
			return;

		kpAccuracys = new int[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++)
		{
			kpAccuracys[i] = jsonArray.optInt(i);
		}
	}

}

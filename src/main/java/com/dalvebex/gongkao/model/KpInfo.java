/*
 * Holds one knowledge point's total, correct count, name and accuracy, read from a JSON object
 * whose keys match the field names.
 */
package com.dalvebex.gongkao.model;

import org.json.JSONObject;

public class KpInfo {

    public int kpId;
    public int kpTotal;
    public int kpRight;
    public String kpName;
    /**
     * Read with optDouble, so a missing key leaves NaN rather than 0.
     */
    public double kpAccuracy;

    public KpInfo(int kpId, int kpTotal, int kpRight, String kpName, double kpAccuracy) {
        this.kpId = kpId;
        this.kpTotal = kpTotal;
        this.kpRight = kpRight;
        this.kpName = kpName;
        this.kpAccuracy = kpAccuracy;
    }

    public KpInfo(JSONObject obj) {
        this(obj.optInt("kpId"), obj.optInt("kpTotal"), obj.optInt("kpRight"),
                obj.optString("kpName"), obj.optDouble("kpAccuracy"));
    }

}

/*
 * Describes one mock exam paper read from JSON: time limit, id, start and end times, year,
 * location, subject and name, with its structure kept as a raw JSON string.
 */
package com.dalvebex.gongkao.model;

import org.json.JSONObject;

public class SimuPaper {

    public int limitTime;
    public int tid;
    /**
     * Read with optLong, so a missing key gives 0.
     */
    public long startTime;
    public long endTime;
    public String year;
    public String locationId;
    public String subjectId;
    public String name;
    /**
     * Kept as text; nothing here parses it, so readers must parse it themselves.
     */
    public String structJson;

    public SimuPaper(int limitTime, int tid, long startTime, long endTime, String year,
                     String locationId, String subjectId, String name, String structJson) {
        this.limitTime = limitTime;
        this.tid = tid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.year = year;
        this.locationId = locationId;
        this.subjectId = subjectId;
        this.name = name;
        this.structJson = structJson;
    }

    public SimuPaper(JSONObject obj) {
        this(obj.optInt("limitTime"), obj.optInt("tid"), obj.optLong("startTime"), obj.optLong("endTime"), obj.optString("year"),
                obj.optString("locationId"), obj.optString("subjectId"), obj.optString("name"), obj.optString("structJson"));
    }

}

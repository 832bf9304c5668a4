/*
 * Describes one past exam paper, read from a JSON object whose keys match the field names. It
 * holds the subject, location, year, id, name and tactics text, plus a new flag and a difficulty
 * description.
 */
package com.dalvebex.gongkao.model;

import org.json.JSONObject;

public class PastRealPager {

    public int pastPaperAreaTotalCount;
    public int pastPaperSubjectId;
    public int pastPaperLocationId;
    public int pastPaperYear;
    public int pastPaperId;
    public String pastPaperName;
    public String pastPaperTactics;
    public int isNew;
    public String difficultyDescription;

    public PastRealPager(int pastPaperAreaTotalCount, int pastPaperSubjectId, int pastPaperLocationId,
                         int pastPaperYear, int pastPaperId, String pastPaperName, String pastPaperTactics) {
        this.pastPaperAreaTotalCount = pastPaperAreaTotalCount;
        this.pastPaperSubjectId = pastPaperSubjectId;
        this.pastPaperLocationId = pastPaperLocationId;
        this.pastPaperYear = pastPaperYear;
        this.pastPaperId = pastPaperId;
        this.pastPaperName = pastPaperName;
        this.pastPaperTactics = pastPaperTactics;
    }

    /**
     * Only this constructor sets isNew and difficultyDescription; the seven-value constructor
     * leaves them 0 and null, while here missing keys give 0 and an empty string.
     */
    public PastRealPager(JSONObject obj) {
        this(obj.optInt("pastPaperAreaTotalCount"), obj.optInt("pastPaperSubjectId"), obj.optInt("pastPaperLocationId"),
                obj.optInt("pastPaperYear"), obj.optInt("pastPaperId"), obj.optString("pastPaperName"),
                obj.optString("pastPaperTactics"));
        isNew = obj.optInt("isNew");
        difficultyDescription = obj.optString("difficultyDescription");
    }

}

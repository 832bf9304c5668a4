/*
 * Request whose constructor presets paperId, type and locationId to fixed values after the common
 * fields are filled.
 */
package com.dalvebex.gongkao.upgrade.bean.request;

public class ExerciseRequest extends BaseRequest {
    public String paperId;
    public String type;
    public int locationId;

    public ExerciseRequest(){
        paperId="1721";
        type="1";
        locationId=9;
    }
}

/*
 * Request whose constructor presets subjectId, while areaId stays 0 unless a caller assigns it.
 */
package com.dalvebex.gongkao.upgrade.bean.request;

public class SetProfileRequest extends BaseRequest {
    public String subjectId;
    public int areaId;

    public SetProfileRequest(){
        subjectId="2";
    }
}

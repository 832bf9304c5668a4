/*
 * Request whose constructor presets subjectId and areaId to fixed values after BaseRequest runs.
 */
package com.dalvebex.gongkao.upgrade.bean.request;

public class PaperListByAreaRequest extends BaseRequest {
    public String subjectId;
    public int areaId;

    public PaperListByAreaRequest(){
        subjectId="2";
        areaId=1263;
    }
}

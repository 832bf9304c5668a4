/*
 * Request whose single subjectId field is preset to a fixed value.
 */
package com.dalvebex.gongkao.upgrade.bean.request;

public class PaperListRequest extends BaseRequest {
    public String subjectId;
    public PaperListRequest(){
        subjectId="2";
    }
}

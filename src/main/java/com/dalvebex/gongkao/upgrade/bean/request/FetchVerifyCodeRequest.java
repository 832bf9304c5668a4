/*
 * Request carrying one phone field, preset to a fixed value by the constructor.
 */
package com.dalvebex.gongkao.upgrade.bean.request;

public class FetchVerifyCodeRequest extends BaseRequest {
    public String phone;
    public FetchVerifyCodeRequest(){
        phone="15500000000";
    }
}

/*
 * Request with phone and verify_code preset to fixed values that remain until a caller reassigns
 * them.
 */
package com.dalvebex.gongkao.upgrade.bean.request;

public class FetchPwdRequest extends BaseRequest {
    public String phone;
    public String verify_code;

    public FetchPwdRequest(){
        phone="15500000000";
        verify_code="123456";
    }
}

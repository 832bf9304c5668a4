/*
 * Request carrying phone, verify_code and new_passwd, each preset to a fixed value after the
 * common fields are filled.
 */
package com.dalvebex.gongkao.upgrade.bean.request;

public class ForgotPwdRequest extends BaseRequest {
    public String phone;
    public String verify_code;
    public String new_passwd;

    public ForgotPwdRequest(){
        phone="15500000000";
        verify_code="123456";
        new_passwd="123456";
    }
}

/*
 * Request that presets phone, passwd and verify_code to fixed values once the common fields are
 * filled.
 */
package com.dalvebex.gongkao.upgrade.bean.request;

public class RegisterRequest extends BaseRequest {
    public String phone;
    public String passwd;
    public String verify_code;

    public RegisterRequest(){
        phone="15500000000";
        passwd="123456";
        verify_code="123456";
    }
}

/*
 * Request with phone and passwd preset to fixed values, which can be reassigned through the public
 * fields.
 */
package com.dalvebex.gongkao.upgrade.bean.request;

public class LoginRequest extends BaseRequest {
    public String phone;
    public String passwd;
    public LoginRequest(){
        phone="15500000000";
        passwd="123456";
    }
}

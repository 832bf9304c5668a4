/*
 * Request that presets phone, old_passwd and new_passwd to fixed values after BaseRequest's
 * constructor runs.
 */
package com.dalvebex.gongkao.upgrade.bean.request;

public class ResetPwdRequest extends BaseRequest {
    public String phone;
    public String old_passwd;
    public String new_passwd;

    public ResetPwdRequest(){
        phone="15500000000";
        old_passwd="123456";
        new_passwd="123456";
    }
}

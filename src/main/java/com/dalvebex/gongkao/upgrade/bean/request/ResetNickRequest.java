/*
 * Request presetting phone and nick to fixed values; both fields are public and can be reassigned.
 */
package com.dalvebex.gongkao.upgrade.bean.request;

public class ResetNickRequest extends BaseRequest {
    public String phone;
    public String nick;

    public ResetNickRequest(){
        phone="15500000000";
        nick="123456";
    }
}

/*
 * Request with contact and message fields that start null, since only the inherited constructor
 * runs.
 */
package com.dalvebex.gongkao.upgrade.bean.request;

public class FeedBackRequest extends BaseRequest {
    public String title;
    public String content;
    public String email;
    public String uname;
    public String qq;
    public String phone;
}

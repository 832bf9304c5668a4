/*
 * Request adding one addr field, which is null until a caller assigns it.
 */
package com.dalvebex.gongkao.upgrade.bean.request;

public class RecpAddressRequest extends BaseRequest {
    public String addr;
}

/*
 * Request with one versionId field, which stays 0 unless a caller assigns it.
 */
package com.dalvebex.gongkao.upgrade.bean.request;

public class NotificationReq extends BaseRequest {
    public int versionId;
}

/*
 * Password-reset reply that carries only the inherited status, message and ext fields.
 */
package com.dalvebex.gongkao.upgrade.bean.response;

public class ResetPwdResp extends BaseResp {
}

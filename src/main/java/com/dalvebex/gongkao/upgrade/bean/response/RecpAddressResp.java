/*
 * Address-save reply that adds no fields beyond the inherited ones.
 */
package com.dalvebex.gongkao.upgrade.bean.response;

public class RecpAddressResp extends BaseResp {
    /**
     * {"seq_no":1,"data":"","msg":"保存地址成功","status":1}
     */
}

/*
 * Common envelope for server replies, holding a sequence number, a status code, a message and an
 * optional ext block with app upgrade details; every response class here extends it.
 */
package com.dalvebex.gongkao.upgrade.bean.response;

import java.io.Serializable;

public class BaseResp implements Serializable {
    public int seq_no;
    public int status;
    public String msg;

    public ExtBean ext;

    public static class ExtBean implements Serializable {
        public boolean forceUpdate;        // 是否强制升级
        public String currentVersion;        // 最新版本
        public String updateMessage;        // 升级文案详情
        public String appstoreUrl;       // app store 的更新地址
    }
}

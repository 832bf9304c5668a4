/*
 * Reply that adds only a data object holding a numeric user id as a long.
 */
package com.dalvebex.gongkao.upgrade.bean.response;

import java.io.Serializable;

public class FetchPwdResp extends BaseResp {
    public DataBean data;

    public static class DataBean implements Serializable {
        public long uid;
    }
}

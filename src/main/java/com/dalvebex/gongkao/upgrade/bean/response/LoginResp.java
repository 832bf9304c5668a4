/*
 * Login reply whose data carries the user id as a long, the user name, a session token and a
 * location id.
 */
package com.dalvebex.gongkao.upgrade.bean.response;

import java.io.Serializable;

public class LoginResp extends BaseResp {

    /**
     * data : {"uid":11234,"uname":"demo_user","token":"<token>","locationId":"510000000000"}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * uid : 11234
         * uname : demo_user
         * token : <token>
         * locationId : 510000000000
         */

        public long uid;
        public String uname;
        public String token;
        public String locationId;
    }
}

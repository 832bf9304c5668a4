/*
 * Reply listing exam areas, each with an int id and a display name; data is a JSON array, so it
 * maps to a List rather than a single object.
 */
package com.dalvebex.gongkao.upgrade.bean.response;

import java.io.Serializable;
import java.util.List;

public class GetAreaResp extends BaseResp {

    /**
     * data : [{"areaId":12,"areaName":"全国卷"},{"areaId":17,"areaName":"山东卷"},{"areaId":20,"areaName":"安徽卷"}]
     */

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * areaId : 12
         * areaName : 全国卷
         */

        public int areaId;
        public String areaName;
    }
}

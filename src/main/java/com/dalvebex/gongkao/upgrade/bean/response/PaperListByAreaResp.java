/*
 * Reply listing past papers for one area. Each entry has an id string, a location id, a year, a
 * name, a newness flag and a numeric difficulty with a text label.
 */
package com.dalvebex.gongkao.upgrade.bean.response;

import java.io.Serializable;
import java.util.List;

public class PaperListByAreaResp extends BaseResp {

    /**
     * data : [{"isNew":1,"pastPaperCreateTime":44963,"difficultyDescription":"极难","pastPaperId":"e41b6b2a355e42acac642b54233c28e2","pastPaperLocationId":"130000000000","difficulty":1.6667,"pastPaperYear":"2018","pastPaperName":"2018年河北卷上半年A线地市（C）"}]
     */

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * isNew : 1
         * pastPaperCreateTime : 44963 时间
         * difficultyDescription : 极难
         * pastPaperId : e41b6b2a355e42acac642b54233c28e2
         * pastPaperLocationId : 130000000000
         * difficulty : 1.6667
         * pastPaperYear : 2018
         * pastPaperName : 2018年河北卷上半年A线地市（C）
         */

        public int isNew;
        /**
         * Parsed as a double; the sample value is 44963, and the code gives no unit for it.
         */
        public double pastPaperCreateTime;
        public String difficultyDescription;
        public String pastPaperId;
        public String pastPaperLocationId;
        /**
         * The numeric difficulty, such as 1.6667, sits beside difficultyDescription, which holds
         * its text label.
         */
        public double difficulty;
        public String pastPaperYear;
        public String pastPaperName;
    }
}

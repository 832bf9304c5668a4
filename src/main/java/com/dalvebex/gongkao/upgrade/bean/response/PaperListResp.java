/*
 * Reply listing exam areas with their paper counts. data is a JSON array in which each entry names
 * an area and gives its id, how many papers it has and a difficulty range. Unlike GetAreaResp,
 * which carries areaId as an int, the area id here is a String, so the two cannot be compared
 * directly without parsing.
 */
package com.dalvebex.gongkao.upgrade.bean.response;

import java.io.Serializable;
import java.util.List;

public class PaperListResp extends BaseResp {

    /**
     * data : [{"difficulty_description":"(1.9,2.0]","paper_count":17,"area_name":"全国卷","area_id":"201"},{"difficulty_description":"(1.9,2.1]","paper_count":23,"area_name":"河北卷","area_id":"101"},{"difficulty_description":"(1.9,2.2]","paper_count":41,"area_name":"山东卷","area_id":"102"},{"difficulty_description":"(1.9,2.3]","paper_count":32,"area_name":"江苏卷","area_id":"233"},{"difficulty_description":"(1.9,2.4]","paper_count":29,"area_name":"湖南卷","area_id":"218"},{"difficulty_description":"(1.9,2.5]","paper_count":31,"area_name":"吉林卷","area_id":"207"},{"difficulty_description":"(1.5,1.6]","paper_count":28,"area_name":"安徽卷","area_id":"235"},{"difficulty_description":"(1.5,1.7]","paper_count":30,"area_name":"浙江卷","area_id":"231"},{"difficulty_description":"(1.5,1.8]","paper_count":35,"area_name":"湖北卷","area_id":"217"},{"difficulty_description":"(1.5,1.9]","paper_count":42,"area_name":"江西卷","area_id":"216"},{"difficulty_description":"(1.5,2.0]","paper_count":30,"area_name":"贵州卷","area_id":"225"},{"difficulty_description":"(1.5,2.1]","paper_count":32,"area_name":"广东卷","area_id":"226"},{"difficulty_description":"(1.5,2.2]","paper_count":23,"area_name":"广西卷","area_id":"227"},{"difficulty_description":"(1.5,2.3]","paper_count":20,"area_name":"海南卷","area_id":"228"},{"difficulty_description":"(2.1,2.2]","paper_count":18,"area_name":"陕西卷","area_id":"209"},{"difficulty_description":"(2.1,2.3]","paper_count":35,"area_name":"宁夏卷","area_id":"212"},{"difficulty_description":"(2.1,2.4]","paper_count":3,"area_name":"内蒙古（2017年新试点）","area_id":"104"},{"difficulty_description":"(2.1,2.5]","paper_count":16,"area_name":"黑龙江卷","area_id":"208"},{"difficulty_description":"(1.7,1.8]","paper_count":19,"area_name":"四川卷","area_id":"220"},{"difficulty_description":"(1.7,1.9]","paper_count":14,"area_name":"云南卷","area_id":"229"},{"difficulty_description":"(1.7,2.0]","paper_count":10,"area_name":"湖南面试","area_id":"1002"},{"difficulty_description":"(2.3,2.4]","paper_count":37,"area_name":"甘肃卷","area_id":"210"},{"difficulty_description":"(2.3,2.5]","paper_count":66,"area_name":"山西卷","area_id":"103"}]
     */

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * difficulty_description : (1.9,2.0]
         * paper_count : 17
         * area_name : 全国卷
         * area_id : 201
         */

        public String difficulty_description;
        /**
         * Number of papers for the area; the sample values run from 3 to 66.
         */
        public int paper_count;
        public String area_name;
        /**
         * Area id kept as a digit string, such as "201" or "1002", rather than as an int.
         */
        public String area_id;
    }
}

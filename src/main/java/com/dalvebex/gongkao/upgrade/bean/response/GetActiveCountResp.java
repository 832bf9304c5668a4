/*
 * Reply whose data holds six int counters: note, favourite, exam, question and wrong-question
 * totals, plus the maximum message version id.
 */
package com.dalvebex.gongkao.upgrade.bean.response;

import java.io.Serializable;

public class GetActiveCountResp extends BaseResp {
    public DataBean data;

    public static class DataBean implements Serializable {
        public int max_message_version_id;
        public int note_question_cnt;
        public int fav_question_cnt;
        public int total_exam_cnt;
        public int total_question_cnt;
        public int total_wrong_question_cnt;
    }
}

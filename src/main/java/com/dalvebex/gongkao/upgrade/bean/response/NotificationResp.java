/*
 * Notification reply. Its data holds the maximum message version id and a list of app messages,
 * each with an id, title, content, a long creation time, its own version id and a status.
 */
package com.dalvebex.gongkao.upgrade.bean.response;

import java.io.Serializable;
import java.util.List;

public class NotificationResp extends BaseResp {
    public DataBean data;

    public static class DataBean implements Serializable {
        public int maxVersionId;
        public List<AppMessagesBean> appMessages;

        public static class AppMessagesBean implements Serializable {
            public int id;
            public String title;
            public String content;
            public long create_time;
            public int version_id;
            public int status;
        }
    }
}

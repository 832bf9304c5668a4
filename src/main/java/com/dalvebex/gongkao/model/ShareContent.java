/*
 * Holds what is needed to share something: an image URL, tip text and a link, plus a separate
 * Weibo link and tip text.
 */
package com.dalvebex.gongkao.model;

import org.json.JSONObject;

public class ShareContent {

    public String imgUrl;
    public String tipText;
    public String url;
    public String weiboUrl;
    public String weiboTipText;

    public ShareContent(String imgUrl, String tipText, String url) {
        this.imgUrl = imgUrl;
        this.tipText = tipText;
        this.url = url;
    }

    /**
     * The Weibo fields are only set through JSON.
     */
    public ShareContent(JSONObject obj) {
        this(obj.optString("imgUrl"), obj.optString("tipText"), obj.optString("url"));
        weiboTipText = obj.optString("weiboTipText");
        weiboUrl = obj.optString("weiboUrl");
    }

}

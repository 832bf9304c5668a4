/*
 * Holds one search hit: whether it is a compound question, its type, a snippet, its source, a
 * similarity cosine and the question id, plus sub-question ids for compound hits.
 */
package com.dalvebex.gongkao.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchItem {


    public int is_multi_part;               // 是否是复合题
    public int type_id;                     // 题目类型
    public String snippet;                  // 题干片段
    public String source;                   // 来源
    public String soori_texturce;
    /**
     * Read with optDouble, so it is NaN when the key is missing.
     */
    public double cosine;
    public String question_id;

    public ArrayList<String> sub_question_ids;

    public SearchItem(int is_multi_part, String snippet, String source, String soori_texturce, double cosine, String question_id){
        this.is_multi_part = is_multi_part;
        this.snippet = snippet;
        this.source = source;
        this.soori_texturce = soori_texturce;
        this.cosine = cosine;
        this.question_id = question_id;
    }

    public SearchItem(JSONObject obj) {
        this(obj.optInt("is_multi_part"),obj.optString("snippet"),obj.optString("source"),
                obj.optString("soori_texturce"),obj.optDouble("cosine"),obj.optString("question_id"));
        // type_id is only filled here; the six-value constructor leaves it 0.
        type_id = obj.optInt("type_id");
        // Only a value of exactly 1 reads "sub_question_ids"; for any other value, or when the
        // array is absent, the list stays null.
        if (is_multi_part == 1) {
            JSONArray jsonArray = obj.optJSONArray("sub_question_ids");
            if (jsonArray != null) {
                sub_question_ids = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    sub_question_ids.add(jsonArray.optString(i));
                }
            }
        }
    }



}

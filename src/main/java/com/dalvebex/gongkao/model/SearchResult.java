/*
 * Holds one page of search results: counts, the page index, a search parameter, timing and a
 * section title. It also holds the list of hits, built by turning each object in "search_items"
 * into a SearchItem.
 */
package com.dalvebex.gongkao.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResult {

    public int data_type;
    public int result_total;
    public int current_page_index;
    public int search_para;
    public String time_cost;
    public String section_title;
    public List<SearchItem> searchItems;
    /**
     * Stays 0 until setSearchType is called; the JSON constructor never sets it.
     */
    public int searchType;
    /**
     * Starts at 1 for every instance, and no method here changes it.
     */
    public int type_search_course = 1;

    public SearchResult( int data_type, int result_total, int current_page_index, int search_para,
                         String time_cost, String section_title) {
        this.data_type = data_type;
        this.result_total = result_total;
        this.current_page_index = current_page_index;
        this.search_para = search_para;
        this.time_cost = time_cost;
        this.section_title = section_title;
    }

    public SearchResult(JSONObject obj) {
        this(obj.optInt("data_type"), obj.optInt("result_total"), obj.optInt("current_page_index"), obj.optInt("search_para"),
        obj.optString("time_cost"), obj.optString("section_title"));
        JSONArray itemsJson = obj.optJSONArray("search_items");
        // A result without the items array, such as an empty one, gets an empty list.
        if (itemsJson == null) itemsJson = new JSONArray();
        // Presized to the array length; items keep the array order.
        searchItems = new ArrayList<>(itemsJson.length());
        for (int i = 0; i < itemsJson.length(); i++) {
            SearchItem data = new SearchItem(itemsJson.optJSONObject(i));
            searchItems.add(data);
        }
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * Replaces the list wholesale; the argument is stored as given, so null is kept as null.
     */
    public void setSearchItems(List<SearchItem> searchItems) {
        this.searchItems = searchItems;
    }



}

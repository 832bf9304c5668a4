/*
 * Reads one page of search results from JSON: paging counts and titles through the positional
 * constructor, then every "search_items" entry turned into a CourseSearchItem. The JSON
 * constructor always leaves searchItems non-null. searchType is never read from the JSON; callers
 * set it afterwards.
 */
package com.dalvebex.gongkao.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseSearchResult
{
	/**
	 * An instance field that starts at 1 on every object, not a static constant.
	 */
	public int type_search_course = 1;

	public int searchType;
	public int data_type;
	public int result_total;
	public int current_page_index;
	public String time_cost;
	public String section_title;
	public int search_para;

	public List<CourseSearchItem> searchItems;

	/**
	 * searchType is absent here, so it keeps 0 until setSearchType is called.
	 */
	public CourseSearchResult(int data_type, int result_total, int current_page_index, int search_para, String time_cost, String section_title)
	{

		this.data_type = data_type;
		this.result_total = result_total;
		this.current_page_index = current_page_index;
		this.search_para = search_para;
		this.time_cost = time_cost;
		this.section_title = section_title;
	}

	public CourseSearchResult(JSONObject obj)
	{
		// Argument order matters: search_para is the fourth argument though it is declared last
		// among the fields.
		this(
				obj.optInt("data_type"),
				obj.optInt("result_total"),
				obj.optInt("current_page_index"),
				obj.optInt("search_para"),
				obj.optString("time_cost"),
				obj.optString("section_title")
		);
		JSONArray itemsJson = obj.optJSONArray("search_items");
		// A result without the items array, such as an empty one, gets an empty list.
		if (itemsJson == null) itemsJson = new JSONArray();
		// Sized from the array, so an empty or missing array gives an empty list.
		searchItems = new ArrayList<CourseSearchItem>(itemsJson.length());
		for (int i = 0; i < itemsJson.length(); i++)
		{
			CourseSearchItem data = new CourseSearchItem(itemsJson.optJSONObject(i));
			searchItems.add(data);
		}
	}

	public void setSearchType(int searchType)
	{
		this.searchType = searchType;
	}

	/**
	 * Replaces the parsed list outright; passing null undoes the non-null guarantee of the JSON
	 * constructor.
	 */
	public void setSearchItems(List<CourseSearchItem> searchItems)
	{
		this.searchItems = searchItems;
	}
}

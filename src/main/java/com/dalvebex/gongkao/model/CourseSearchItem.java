/*
 * Reads one search hit: a cosine score and, when present, a slim course with its lessons. Course
 * and Lesson are inner classes, so each instance is tied to an enclosing CourseSearchItem and is
 * created from inside it.
 */
package com.dalvebex.gongkao.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseSearchItem
{
	public int cosine;
	public Course course;

	public CourseSearchItem(JSONObject obj)
	{
		cosine = obj.optInt("cosine");
		JSONObject jsonObject = obj.optJSONObject("course");
		// course stays null when the hit carries no "course" object.
		if (jsonObject != null)
			course = new Course(jsonObject);
	}

	/**
	 * Separate from the model Course class; inside this file, Course means this inner class.
	 */
	public class Course
	{
		public int status;
		public long course_id;
		public String index_text;
		public String name;
		public List<Lesson> lessons;

		public Course(JSONObject obj)
		{
			status = obj.optInt("status");
			course_id = obj.optLong("course_id");
			index_text = obj.optString("index_text");
			name = obj.optString("name");

			JSONArray jsonArray = obj.optJSONArray("lessons");
			// A missing "lessons" array leaves lessons null, while an empty array gives an empty
			// list.
			if (jsonArray == null)
				return;

			lessons = new ArrayList<>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++)
			{
				Lesson lesson = new Lesson(jsonArray.optJSONObject(i));
				lessons.add(lesson);
			}
		}
	}

	public class Lesson
	{
		public int status;
		public int id;
		public long course_id;
		public String name;

		public Lesson(JSONObject obj)
		{
			status = obj.optInt("status");
			id = obj.optInt("id");
			course_id = obj.optLong("course_id");
			name = obj.optString("name");
		}
	}
}

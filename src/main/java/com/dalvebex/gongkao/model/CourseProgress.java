/*
 * Plain holder for watch-progress fields; it does no parsing and every field starts at zero.
 */
package com.dalvebex.gongkao.model;

public class CourseProgress
{
	public long id;
	public long user_id;
	public long course_id;
	public long course_lesson_id;
	public long watch_time;
	public long start_time;
	public long end_time;
}

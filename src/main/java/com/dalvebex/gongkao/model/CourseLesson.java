/*
 * Holds one lesson of a course read from JSON, plus shared constants for lesson kinds and status
 * labels. The JSON constructor fills twelve fields through the positional constructor and then
 * reads the rest, several from keys whose names differ from the fields. A lesson built
 * positionally keeps those later fields at null or 0.
 */
package com.dalvebex.gongkao.model;

import org.json.JSONObject;

public class CourseLesson
{

	/**
	 * The two pairs of constants reuse the values 1 and 2, so a bare value does not tell which
	 * pair it belongs to.
	 */
	public static int recodeType = 1;
	public static int liveType = 2;

	public static int docType = 1;
	public static int videoType = 2;

	/**
	 * Display labels for three lesson groups: now live, waiting to go live and replay.
	 */
	public static String status_now_live = "正在直播";
	public static String status_wait_live = "待直播列表";
	public static String status_record = "回放列表";

	public long id;
	public long start_time;
	public long create_time;
	public long teacher_id;
	public long end_time;
	public double periods;
	public int type;
	public int status;
	public String attachment_uri;
	public String title;
	public String uri;
	public String description;
	public long course_id;
	public String status_description;
	public String play_passwd;
	public int play_mode;
	public String history_uri;
	public int purchase_status;
	/**
	 * The JSON constructor always overwrites this default, with 0 again when the rate key is
	 * missing.
	 */
	public int comment_level = 0;

	/**
	 * Takes status before type, the reverse of the field declaration order; callers must match
	 * this order.
	 */
	public CourseLesson(long id, long start_time, long create_time, long teacher_id, long end_time, double periods, int status, int type, String attachment_uri, String title, String uri, String description)
	{
		this.id = id;
		this.start_time = start_time;
		this.create_time = create_time;
		this.teacher_id = teacher_id;
		this.end_time = end_time;
		this.periods = periods;
		this.status = status;
		this.type = type;
		this.attachment_uri = attachment_uri;
		this.title = title;
		this.uri = uri;
		this.description = description;
	}

	public CourseLesson(JSONObject obj)
	{
		this(
				obj.optLong("id"),
				obj.optLong("start_time"),
				obj.optLong("create_time"),
				obj.optLong("teacher_id"),
				obj.optLong("end_time"),
				obj.optDouble("periods"),
				obj.optInt("status"),
				obj.optInt("type"),
				obj.optString("attachment_uri"),
				obj.optString("title"),
				obj.optString("uri"),
				obj.optString("description")
		);
		// Read after the positional constructor because it has no parameters for these keys.
		play_passwd = obj.optString("play_passwd");
		history_uri = obj.optString("history_uri");
		purchase_status = obj.optInt("purchase_status");
		status_description = obj.optString("status_description");
		play_mode = obj.optInt("play_mode");

		// The field is fed from "favourable_comment_rate", not a key of its own name.
		comment_level = obj.optInt("favourable_comment_rate");

		course_id = obj.optLong("course_id");
	}

	@Override public String toString()
	{
		// Prints purchase_status inside quotes although it is an int, and omits comment_level.
		return "CourseLesson{" +
				"id=" + id +
				", start_time=" + start_time +
				", create_time=" + create_time +
				", teacher_id=" + teacher_id +
				", end_time=" + end_time +
				", periods=" + periods +
				", type=" + type +
				", status=" + status +
				", attachment_uri='" + attachment_uri + '\'' +
				", title='" + title + '\'' +
				", uri='" + uri + '\'' +
				", description='" + description + '\'' +
				", course_id=" + course_id +
				", status_description='" + status_description + '\'' +
				", play_passwd='" + play_passwd + '\'' +
				", play_mode=" + play_mode +
				", history_uri='" + history_uri + '\'' +
				", purchase_status='" + purchase_status + '\'' +
				'}';
	}
}

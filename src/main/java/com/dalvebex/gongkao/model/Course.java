/*
 * Holds one course record read from JSON. The JSON constructor passes seventeen values to the
 * positional constructor in its exact parameter order, then reads three more keys the positional
 * form lacks. The nested objects (teachers, tags, expiry, progress, purchase status) are not read
 * here; callers build them with the nested classes from their own JSON and attach them through the
 * setters, so they stay null until then. Missing numbers read as 0, except the double fields,
 * where org.json's optDouble gives NaN.
 */
package com.dalvebex.gongkao.model;

import java.util.List;

import org.json.JSONObject;

public class Course
{

	public long id;
	public long start_time;
	public long end_time;
	public long open_buy_time;
	public long close_buy_time;
	public long create_time;
	public int type;
	public int status;
	public int sale_type;
	public int people_limit;
	public int tag;
	public double promotion_price;
	public boolean _promotion_price;
	public double price;
	public double periods;
	public String name;
	public String description;
	public int purchases_count;
	public long update_time;
	/**
	 * Named like its own type; in expression contexts inside Course the name refers to this field,
	 * while type contexts still resolve to the nested class.
	 */
	public CourseStatus CourseStatus;
	public List<Teacher> teachers;
	public TagInfo tagInfo;
	public ExpiredInfo expiredInfo;
	public CourseProgressDes courseProgressDes;
	public long courseProgress;
	public String purchase_status_description;

	public Course(long id, long start_time, long end_time, long open_buy_time, long close_buy_time, long create_time, int type, int status, int sale_type, int people_limit, int tag, double promotion_price, boolean _promotion_price, double price, double periods, String name, String description)
	{
		this.id = id;
		this.start_time = start_time;
		this.end_time = end_time;
		this.open_buy_time = open_buy_time;
		this.close_buy_time = close_buy_time;
		this.create_time = create_time;
		this.type = type;
		this.status = status;
		this.sale_type = sale_type;
		this.people_limit = people_limit;
		this.tag = tag;
		this.promotion_price = promotion_price;
		this._promotion_price = _promotion_price;
		this.price = price;
		this.periods = periods;
		this.name = name;
		this.description = description;
	}

	public Course(JSONObject obj)
	{
		// Argument order must match the positional constructor; six longs sit in a row, so
		// swapping two of them would still compile and silently exchange the times.
		this(
				obj.optLong("id"),
				obj.optLong("start_time"),
				obj.optLong("end_time"),
				obj.optLong("open_buy_time"),
				obj.optLong("close_buy_time"),
				obj.optLong("create_time"),
				obj.optInt("type"),
				obj.optInt("status"),
				obj.optInt("sale_type"),
				obj.optInt("people_limit"),
				obj.optInt("tag"),
				obj.optDouble("promotion_price"),
				obj.optBoolean("_promotion_price"),
				obj.optDouble("price"),
				obj.optDouble("periods"),
				obj.optString("name"),
				obj.optString("description")
		);
		// These keys have no slot in the positional constructor, so they are set after it; a
		// Course built positionally leaves them at 0 or null.
		purchases_count = obj.optInt("purchases_count");
		update_time = obj.optLong("update_time");
		purchase_status_description = obj.optString("purchase_status_description");
	}

	public void setTeachers(List<Teacher> teachers)
	{
		this.teachers = teachers;
	}

	public void setTagInfo(TagInfo tagInfo)
	{
		this.tagInfo = tagInfo;
	}

	public void setExpiredInfo(ExpiredInfo expiredInfo)
	{
		this.expiredInfo = expiredInfo;
	}

	public void setCourseProgressDes(CourseProgressDes courseProgressDes)
	{
		this.courseProgressDes = courseProgressDes;
	}

	public void setCourseProgress(long courseProgress)
	{
		this.courseProgress = courseProgress;
	}

	/**
	 * Writes the capitalized field that shares its name with the nested type.
	 */
	public void setCourseStatus(CourseStatus courseStatus)
	{
		this.CourseStatus = courseStatus;
	}

	/**
	 * Leaves out purchases_count, update_time, purchase_status_description and every attached
	 * nested object.
	 */
	@Override public String toString()
	{
		return "Course{" +
				"id=" + id +
				", start_time=" + start_time +
				", end_time=" + end_time +
				", open_buy_time=" + open_buy_time +
				", close_buy_time=" + close_buy_time +
				", create_time=" + create_time +
				", type=" + type +
				", status=" + status +
				", sale_type=" + sale_type +
				", people_limit=" + people_limit +
				", tag=" + tag +
				", promotion_price=" + promotion_price +
				", _promotion_price=" + _promotion_price +
				", price=" + price +
				", periods=" + periods +
				", name='" + name + '\'' +
				", description='" + description + '\'' +
				'}';
	}

	public static class CourseStatus
	{
		public int purchases_flag;

		public CourseStatus(int purchases_flag)
		{
			this.purchases_flag = purchases_flag;
		}

		/**
		 * Unlike the other nested classes, this takes the parent JSON and looks up "courseStatus"
		 * inside it; when that key is missing, purchases_flag keeps its default of 0.
		 */
		public CourseStatus(JSONObject obj)
		{
			JSONObject jsonObject = obj.optJSONObject("courseStatus");
			if (jsonObject != null)
				purchases_flag = jsonObject.optInt("purchases_flag");
		}
	}

	public static class TagInfo
	{
		public int panicFlag;
		public int reFlag;
		public int newFlag;
		public int hotFlag;
		public int recordFlag;

		public TagInfo(int panicFlag, int reFlag, int newFlag, int hotFlag)
		{
			this.panicFlag = panicFlag;
			this.reFlag = reFlag;
			this.newFlag = newFlag;
			this.hotFlag = hotFlag;
		}

		public TagInfo(JSONObject obj)
		{
			// JSON keys differ from field names here: "limitFlag" feeds panicFlag and "recommFlag"
			// feeds reFlag.
			this(obj.optInt("limitFlag"), obj.optInt("recommFlag"), obj.optInt("newFlag"), obj.optInt("hotFlag"));
			// Not part of the four-argument constructor, so an object built that way keeps
			// recordFlag at 0.
			recordFlag = obj.optInt("recordFlag");
		}
	}

	public static class ExpiredInfo
	{
		public int limitFlag;
		public int remainingSeconds;
		public int coursePurchaseStatus;
		public int commingSeconds;

		public ExpiredInfo(int limitFlag, int remainingSeconds, int coursePurchaseStatus, int commingSeconds)
		{
			this.limitFlag = limitFlag;
			this.remainingSeconds = remainingSeconds;
			this.coursePurchaseStatus = coursePurchaseStatus;
			this.commingSeconds = commingSeconds;
		}

		public ExpiredInfo(JSONObject obj)
		{
			this(obj.optInt("limitFlag"), obj.optInt("remainingSeconds"), obj.optInt("coursePurchaseStatus"), obj.optInt("commingSeconds"));
		}
	}

	public static class CourseProgressDes
	{
		public String statusName;
		/**
		 * Boxed, but this constructor never leaves it null: a missing key gives NaN from
		 * optDouble.
		 */
		public Double progressValue;

		public CourseProgressDes(JSONObject obj)
		{
			statusName = obj.optString("statusName");
			progressValue = obj.optDouble("progressValue");
		}
	}
}

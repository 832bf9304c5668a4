/*
 * Holds one course order: ids, payment time and amounts, status, contact details, coupons and
 * trade number. Three constructors exist: an empty one that leaves every field at 0 or null for
 * callers to fill, a positional one and one reading a JSON object. The JSON form maps each key to
 * the field of the same name, giving 0 for missing whole numbers, NaN for missing amounts and an
 * empty string for missing text.
 */
package com.dalvebex.gongkao.model;

import org.json.JSONObject;

public class CourseOrder
{

	public long id;
	public long course_id;
	public long user_id;
	public long pay_time;
	public long create_time;
	public int status;
	public int platform;
	public double pay_money;
	public double order_price;
	public String contact_name;
	public String contact_phone;
	public String contact_address;
	public String coupons;
	public String platform_trade_no;

	/**
	 * Leaves all numeric fields at 0 and every string null, unlike the JSON form, where missing
	 * text becomes an empty string.
	 */
	public CourseOrder()
	{
	}

	public CourseOrder(long id, long course_id, long user_id, long pay_time, long create_time, int status, int platform, double pay_money, double order_price, String contact_name, String contact_phone, String contact_address, String coupons, String platform_trade_no)
	{
		this.id = id;
		this.course_id = course_id;
		this.user_id = user_id;
		this.pay_time = pay_time;
		this.create_time = create_time;
		this.status = status;
		this.platform = platform;
		this.pay_money = pay_money;
		this.order_price = order_price;
		this.contact_name = contact_name;
		this.contact_phone = contact_phone;
		this.contact_address = contact_address;
		this.coupons = coupons;
		this.platform_trade_no = platform_trade_no;
	}

	public CourseOrder(JSONObject obj)
	{
		// Fourteen arguments in the positional constructor's order; the longs and strings sit in
		// runs of the same type, so a swap would compile unnoticed.
		this(
				obj.optLong("id"),
				obj.optLong("course_id"),
				obj.optLong("user_id"),
				obj.optLong("pay_time"),
				obj.optLong("create_time"),
				obj.optInt("status"),
				obj.optInt("platform"),
				obj.optDouble("pay_money"),
				obj.optDouble("order_price"),
				obj.optString("contact_name"),
				obj.optString("contact_phone"),
				obj.optString("contact_address"),
				obj.optString("coupons"),
				obj.optString("platform_trade_no")
		);
	}

	@Override public String toString()
	{
		return "CourseOrder{" +
				"id=" + id +
				", course_id=" + course_id +
				", user_id=" + user_id +
				", pay_time=" + pay_time +
				", create_time=" + create_time +
				", status=" + status +
				", platform=" + platform +
				", pay_money=" + pay_money +
				", order_price=" + order_price +
				", contact_name='" + contact_name + '\'' +
				", contact_phone='" + contact_phone + '\'' +
				", contact_address='" + contact_address + '\'' +
				", coupons='" + coupons + '\'' +
				", platform_trade_no='" + platform_trade_no + '\'' +
				'}';
	}
}

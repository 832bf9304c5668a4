/*
 * Holds payment request parameters as strings: either preset defaults with the app id taken from
 * HtConfig, or values read from a JSON object.
 */
package com.dalvebex.gongkao.model;

import com.dalvebex.gongkao.frame.HtConfig;

import org.json.JSONObject;

public class WeixinJson {
	
	public String appid = HtConfig.weixin_appId;
	public String packagevalue = "Sign=WXPay";
	public String partnerid = "YOUR_PARTNER_ID";
	public String timestamp = "1453884854";
	public String sign = "YOUR_SIGN";
	public String prepayid = "YOUR_PREPAY_ID";
	public String noncestr = "YOUR_NONCE_STR";
	public String extdata = "yuejing";
	public WeixinJson(){
		
	}
	/**
	 * Overwrites seven fields, and any missing key becomes "". extdata is not read here, so it
	 * keeps its default.
	 */
	public WeixinJson(JSONObject json){
		appid = json.optString("appid");
		partnerid = json.optString("partnerid");
		prepayid = json.optString("prepayid");
		noncestr = json.optString("noncestr");
		timestamp = json.optString("timestamp");
		// The JSON key is "package", which is a Java keyword and cannot name a field, so the value
		// goes into packagevalue.
		packagevalue = json.optString("package");
		sign = json.optString("sign");
	}
	public String getExtdata() {
		return extdata;
	}
	public void setExtdata(String extdata) {
		this.extdata = extdata;
	}
	@Override
	public String toString() {
		return "WeixinJson{" +
				"appid='" + appid + '\'' +
				", package='" + packagevalue + '\'' +
				", partnerid='" + partnerid + '\'' +
				", timestamp='" + timestamp + '\'' +
				", sign='" + sign + '\'' +
				", prepayid='" + prepayid + '\'' +
				", noncestr='" + noncestr + '\'' +
				", extdata='" + extdata + '\'' +
				'}';
	}
}

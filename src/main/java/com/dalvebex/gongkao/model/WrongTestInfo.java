/*
 * Groups a TestQuestion, the user's answer text and an execiseId in private fields.
 */
package com.dalvebex.gongkao.model;

import org.json.JSONObject;

public class WrongTestInfo {
	private TestQuestion question;
	private String userAnswer;
	private String execiseId;
	public WrongTestInfo(){
		
	}
	public WrongTestInfo(JSONObject json){
		
	}
}

/*
 * Carries a user's practice statistics read from a JSON object: counts, days, estimated score,
 * accuracy, time spent, best values, rank and a score trend. The JSON constructor first fills
 * seven fields through the plain constructor, then sets the three remaining ints and the trend
 * array. toString prints those seven fields plus the trend.
 */
package com.dalvebex.gongkao.model;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAbilityReport implements Serializable {
	
	/**
	 * A fixed value, so serialized instances stay readable after unrelated changes to the class.
	 */
	private static final long serialVersionUID = -4382915422537471820L;
    public int exercise_cnt;
    public int[] scoreTrend;
    public int exercise_days;
    public int estimate_score;
    public double accuracy;
    public int exercise_seconds;
    public int total_questions;
    public int total_wrong_questions;
    
    public int max_do_questions;
    public int max_score;
    public int score_rank;
    
    
    
    public UserAbilityReport() {
		super();
	}

	public UserAbilityReport(int exercise_cnt, int exercise_days, int estimate_score,
			double accuracy, int exercise_seconds, int total_questions,
			int total_wrong_questions) {
		super();
		this.exercise_cnt = exercise_cnt;
		this.exercise_days = exercise_days;
		this.estimate_score = estimate_score;
		this.accuracy = accuracy;
		this.exercise_seconds = exercise_seconds;
		this.total_questions = total_questions;
		this.total_wrong_questions = total_wrong_questions;
	}
	
	


	public UserAbilityReport(JSONObject json) {
		// org.json defaults apply here: a missing int key gives 0, and a missing accuracy gives
		// NaN rather than 0.
		this(
				json.optInt("exercise_cnt"), 
				json.optInt("exercise_days"), 
				json.optInt("estimate_score"), 
				json.optDouble("accuracy"), 
				json.optInt("exercise_seconds"), 
				json.optInt("total_questions"), 
				json.optInt("total_wrong_questions"));
		
		this.max_do_questions = json.optInt("max_do_questions");
		this.max_score = json.optInt("max_score");
		this.score_rank = json.optInt("score_rank");
		
		JSONArray arr = json.optJSONArray("score_trend");
		// scoreTrend stays null when the array is missing or empty. Otherwise each entry is read
		// with optInt, so an entry that is not a number becomes 0.
		if(arr!=null&&arr.length()>0){
			scoreTrend = new int[arr.length()];
			for(int i=0;i<arr.length();i++){
				scoreTrend[i] = arr.optInt(i);
			}
		}
	}

	public int[] getScoreTrend() {
		return scoreTrend;
	}

	public void setScoreTrend(int[] scoreTrend) {
		this.scoreTrend = scoreTrend;
	}

	@Override
	public String toString() {
		return "UserAbilityReport{" +
				"exercise_cnt=" + exercise_cnt +
				", scoreTrend=" + Arrays.toString(scoreTrend) +
				", exercise_days=" + exercise_days +
				", estimate_score=" + estimate_score +
				", accuracy=" + accuracy +
				", exercise_seconds=" + exercise_seconds +
				", total_questions=" + total_questions +
				", total_wrong_questions=" + total_wrong_questions +
				'}';
	}
}

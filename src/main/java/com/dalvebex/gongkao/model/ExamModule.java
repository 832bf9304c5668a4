/*
 * Holds one module of an exam read from JSON: id, index, name and description. Its topics and the
 * exam id and name are not in that JSON; callers attach them through the setters, so until then
 * topics is null, examId is 0 and examName is null.
 */
package com.dalvebex.gongkao.model;

import java.util.List;

import org.json.JSONObject;

public class ExamModule
{
	public int moduleId;
	public int moduleIndex;
	public String moduleName;
	public String moduleDescrp;
	public List<TestTopic> topics;
	
	public int examId;
	public String examName;
	
	public ExamModule(int moduleId, int moduleIndex, String moduleName,
			String moduleDescrp) {
		super();
		this.moduleId = moduleId;
		this.moduleIndex = moduleIndex;
		this.moduleName = moduleName;
		this.moduleDescrp = moduleDescrp;
	}
	
	public ExamModule(JSONObject obj) {
		this(
				obj.optInt("moduleId"),
				obj.optInt("moduleIndex"),
				obj.optString("moduleName"),
				obj.optString("moduleDescrp"));		
	}

	public void setTopics(List<TestTopic> topics)
	{
		this.topics = topics;
	}

	public void setExamId(int examId)
	{
		this.examId = examId;
	}

	public void setExamName(String examName)
	{
		this.examName = examName;
	}
}

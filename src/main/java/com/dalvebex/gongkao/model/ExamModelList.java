/*
 * Pairs one exam module with its list of questions; it only holds data.
 */
package com.dalvebex.gongkao.model;

import java.util.List;

public class ExamModelList
{
	public ExamModule model;
	public List<TestQuestion> questionList;
}

/*
 * Turns a mixed list of ExamModule headers and TestQuestion items into ExerciseFragment pages,
 * each given a position, a title and a page type. For example, five items with viewType 1 give six
 * pages, where position 5 is the extra type-3 page titled with examName. getItemPosition marks
 * every page as gone, so each notifyDataSetChanged rebuilds all live pages.
 */
package com.dalvebex.gongkao.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.gongkao.model.ExamModule;
import com.dalvebex.gongkao.model.TestQuestion;

import java.util.ArrayList;
import java.util.List;

public class ExamFragmentAdapter extends FragmentStatePagerAdapter {


	/**
	 * Same reference as the caller's list; addQuestions appends to it in place.
	 */
	private List<?> questions;
	/**
	 * With 0, only the items are shown; any other value adds a final page and becomes the page
	 * type for questions.
	 */
	private int viewType;
	private String examName;
	private boolean isWrongList;
	
	public ExamFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public ExamFragmentAdapter(FragmentManager fm, String examName, List<?> questions, int viewType) {
		this(fm, examName, questions, viewType, false);
	}

	public ExamFragmentAdapter(FragmentManager fm, String examName, List<?> questions, int viewType, boolean isWrongList) {
		super(fm);
		this.examName = examName;
		this.questions = questions;
		this.viewType = viewType;
		this.isWrongList = isWrongList;
	}
	
	public void setQuestions(List<?> questions){
		this.questions = questions;
		notifyDataSetChanged();
	}
	
	@SuppressWarnings({"unchecked"})
	public void addQuestions(ArrayList<TestQuestion> subList){
		if(subList!=null&&subList.size()>0){
			for (int i = 0; i < subList.size(); i++) {
				((List<Object>)this.questions).add(subList.get(i));
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public Fragment getItem(int position) {
		ExerciseFragment fragment;
		// Only reachable when viewType is non-zero: this is the extra last page, of type 3.
		if(position==questions.size()){	
			fragment = ExerciseFragment.newInstance(position, examName, 3, isWrongList);
		}else{
			// Module headers become type-2 pages titled with the module name.
			if(questions.get(position) instanceof ExamModule){
				ExamModule module = (ExamModule)questions.get(position);
				fragment = ExerciseFragment.newInstance(position, module.moduleName, 2, isWrongList);
			}else{		
				String moduleName = ((TestQuestion)questions.get(position)).moduleName;
				// A question without a module name falls back to the exam name.
				if(moduleName==null){
					moduleName = examName;
				}
				fragment = ExerciseFragment.newInstance(position, moduleName, viewType, isWrongList);
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		if(questions == null){
			return 0;
		}
		
		if(viewType == 0){
			return questions.size();
		} else {
			return questions.size() +1;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return super.isViewFromObject(view, object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes notifyDataSetChanged rebuild all live pages, which is
		// how the activity's mode and text-size changes reach them.
		return POSITION_NONE;
	}
}

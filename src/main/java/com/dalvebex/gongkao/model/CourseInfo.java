/*
 * Plain holder of a course detail: the getters hand back the same objects the setters stored,
 * without copying, and each is null until set.
 */
package com.dalvebex.gongkao.model;

import java.util.List;

/**
 * The detail of one course: the course, its teachers and its lessons.
 */
public class CourseInfo {
	private Course course;
	private List<Teacher> teachers;
	private List<CourseLesson> courseLessons;

	public Course getCourse() {
		return course;
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	public List<Teacher> getTeachers() {
		return teachers;
	}

	public void setTeachers(List<Teacher> teachers) {
		this.teachers = teachers;
	}

	public List<CourseLesson> getCourseLessons() {
		return courseLessons;
	}

	public void setCourseLessons(List<CourseLesson> courseLessons) {
		this.courseLessons = courseLessons;
	}
}

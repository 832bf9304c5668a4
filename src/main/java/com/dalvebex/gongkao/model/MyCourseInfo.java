/*
 * Pairs one teacher with one course lesson; both start null.
 */
package com.dalvebex.gongkao.model;

public class MyCourseInfo {

    public Teacher teacher;
    public CourseLesson lesson;

}

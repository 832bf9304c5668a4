/*
 * Groups a teacher with past and upcoming lessons; all fields start null.
 */
package com.dalvebex.gongkao.model;

import java.util.ArrayList;

public class TeacherLessons {

    public Teacher teacher;
    public ArrayList<CourseLesson> pastLessons;
    public ArrayList<CourseLesson> commingLessons;
}

/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.dalvebex.gongkao.ui.view;

public class CourseCalendarView {
}

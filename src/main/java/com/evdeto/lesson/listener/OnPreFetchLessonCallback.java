/*
 * Declares a callback that receives a LessonInfo when a lesson is pre-fetched.
 */
package com.evdeto.lesson.listener;

import com.evdeto.lesson.info.LessonInfo;

/**
 * 预取课
 */
public interface OnPreFetchLessonCallback {

	public void onPreFetcheLesson(LessonInfo lessonInfo);
}

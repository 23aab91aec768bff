package com.lorvevia.ergedd.data;

/**
 * Answer of GET v4/small_lessons/{id}. No caller reads it yet, so it holds no field.
 */
public class SmallLessonBean {
}

package com.lorvevia.ergedd.data.course;

import java.util.List;

/**
 * A whole course (GET v2/vip/course/{id}): its steps in order, and whether the VIP mask shows
 * ("visible", handed to Fruit2VipMaskView as given).
 */
public class CourseModelItem {
    public String visible;
    public List<CourseModel> data;
}

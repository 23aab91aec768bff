package com.lorvevia.ergedd.data.course;

import java.io.Serializable;

/**
 * A medium of a course step: content is its URL, txt the sentence shown with it and txt_duration
 * how long the sentence stays, in seconds.
 */
public class CourseSource implements Serializable {
    public String content;
    public String txt;
    public String txt_duration;
}

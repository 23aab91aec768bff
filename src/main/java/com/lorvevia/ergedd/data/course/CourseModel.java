package com.lorvevia.ergedd.data.course;

import java.io.Serializable;
import java.util.List;

/**
 * One step of a course. label is the step kind ("animation", "explain", "follow", "game",
 * "speak"); for "explain" type "1" is a video and "2" a game. sources are the step's media.
 */
public class CourseModel implements Serializable {
    public String label;
    public String type;
    public List<CourseSource> sources;
}

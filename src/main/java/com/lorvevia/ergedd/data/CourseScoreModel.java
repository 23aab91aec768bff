package com.lorvevia.ergedd.data;

import java.io.Serializable;

/**
 * Scores of one course run, per step kind, shown by the course report.
 */
public class CourseScoreModel implements Serializable {
    public int cartoontime;
    public int sentence;
    public int spellexplain;
    public int gamelearn;
}

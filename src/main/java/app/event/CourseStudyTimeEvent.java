package app.event;

/**
 * A course step (or its report) ends, with its course label and study time in seconds.
 * <br></br>
 * */
public class CourseStudyTimeEvent {

    /**
     * Neither argument is stored, so receivers cannot read the label or the time back.
     */
    public CourseStudyTimeEvent(String courseLabel, float studySeconds) {
    }
}

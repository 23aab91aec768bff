package app.event;

/**
 * A fun-learn lesson step ends, with its course label and study time in seconds.
 */
public class SyvaZoStudyTimeEvent {
    /**
     * Neither argument is stored, so the label and the time are discarded.
     */
    public SyvaZoStudyTimeEvent(String courseLabel, float studySeconds) {
    }
}

package app.event;

/**
 * The VIP page opened from a small lesson is closed: the follow-up reading screens close and the grade tab reloads.
 * <br></br>
 */
public class SmallLessonVipCloseEvent {

    /**
     * Holds no state, so only the class identifies an instance.
     */
    public SmallLessonVipCloseEvent() {
    }
}

package app.event;

/**
 * The baby's grade is chosen or changed: the home and grade tabs reload.
 */
public class GradeChangedEvent {
    /**
     * Has no fields, so all instances are alike in content.
     */
    public GradeChangedEvent() {
    }
}

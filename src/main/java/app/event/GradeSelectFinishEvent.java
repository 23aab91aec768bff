package app.event;

/**
 * The grade is chosen and the main screen started: the grade and age selection screens close.
 * <br></br>
 * */
public class GradeSelectFinishEvent {

    /**
     * Has no fields, so all instances carry identical data.
     */
    public GradeSelectFinishEvent() {
    }
}

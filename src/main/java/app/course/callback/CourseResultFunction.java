/*
 * An RxJava mapping step that hands each incoming game event to the fragment's delegate together
 * with five values captured at construction, then emits the same event downstream unchanged.
 */
package app.course.callback;

import com.lorvevia.ergedd.data.GameModel;
import com.lorvevia.ergedd.data.course.CourseSource;
import com.lorvevia.ergedd.ui.phone.fragment.CourseGameFragment;

import coursegame.CourseGameListener;
import coursegame.host.result.GameResultNotifier;

import io.reactivex.functions.Function;

public final class CourseResultFunction implements Function {
    public final CourseGameFragment.GameDelegate fragment;
    public final CourseGameListener listener;
    public final GameModel game;
    public final CourseSource source;
    public final GameResultNotifier.Listener resultListener;
    public final String courseId;

    public CourseResultFunction(CourseGameFragment.GameDelegate delegate, CourseGameListener courseGameListener, GameModel gameModel, CourseSource courseSource, GameResultNotifier.Listener resultListener, String courseId) {
        this.fragment = delegate;
        this.listener = courseGameListener;
        this.game = gameModel;
        this.source = courseSource;
        this.resultListener = resultListener;
        this.courseId = courseId;
    }

    @Override
    public final Object apply(Object obj) {
        // The cast throws ClassCastException if the upstream emits anything other than a
        // GameEvent.
        CourseGameFragment.GameEvent event = (CourseGameFragment.GameEvent) obj;
        fragment.handleGameResult(listener, game, source, resultListener, courseId, event);
        // Returning the input keeps the stream's item as it was, so this mapping acts only as a
        // side-effect hook.
        return event;
    }
}

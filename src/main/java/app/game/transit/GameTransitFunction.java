/*
 * RxJava mapping step that carries the transit context fixed at construction: the controller,
 * listener, game, load listener and path. For each TransitResult that reaches it, the step hands
 * the result to handleTransitResult and then passes the same object downstream unchanged.
 */
package app.game.transit;

import com.lorvevia.ergedd.data.GameModel;
import com.lorvevia.ergedd.ui.phone.activity.GameTransitActivity;

import gamecore.CourseGameListener;
import gamecore.course.load.callback.GameLoadCallbacks;

import io.reactivex.functions.Function;

public final class GameTransitFunction implements Function {
    public final GameTransitActivity.TransitController activity;
    public final CourseGameListener helper;
    public final GameModel game;
    public final GameLoadCallbacks.LoadListener listener;
    public final String path;

    public GameTransitFunction(GameTransitActivity.TransitController activity, CourseGameListener helper, GameModel game, GameLoadCallbacks.LoadListener listener, String path) {
        this.activity = activity;
        this.helper = helper;
        this.game = game;
        this.listener = listener;
        this.path = path;
    }

    @Override
    public final Object apply(Object value) {
        final GameTransitActivity.TransitResult task = (GameTransitActivity.TransitResult) value;
        activity.handleTransitResult(helper, game, listener, path, task);
        return task;
    }
}

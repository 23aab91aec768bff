package app.common.base.widget.callback;

/**
 * What a web game page asks its host screen to do through the JS bridge: hide the loading layer
 * once the game is initialised, leave when the game has finished, and handle the game's own back
 * button.
 */
public interface GameCallback {

    void onHideLayout();

    void onExit();

    void onBackClick();
}

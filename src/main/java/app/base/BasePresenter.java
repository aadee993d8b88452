package app.base;

/**
 * Shared by presenters that run network calls tied to a screen's lifecycle.
 */
public interface BasePresenter {

    /**
     * Cancels pending calls when the screen is paused.
     * */
    void onScreenPause();

}

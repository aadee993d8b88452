/*
 * Receives the end of a login extension; DefaultLoginExtender calls exactly one of these methods
 * per request.
 */
package app.auth.callback;

/**
 * Told how an extension of an expired login ended.
 */
public interface ExtendLoginCallback {
    void onExtendLoginSuccess();

    void onExtendLoginFailure();
}

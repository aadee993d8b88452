/*
 * Starts an extension of an expired login; the outcome arrives later, not as a return value.
 */
package app.auth.extender;

import app.auth.request.ExtendLoginRequest;

/**
 * Extends the login of a user whose session has expired.
 */
public interface LoginExtender {
    void extendLogin(ExtendLoginRequest extendLoginRequest);
}

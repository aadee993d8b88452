/*
 * Callbacks a screen implements so a presenter can show and hide progress and report errors, each
 * tagged with its request type.
 */
package app.base;

import app.error.ErrorResponse;
import app.request.RequestType;

public interface BaseView {

    void showProgress(RequestType requestType);
    void dismissProgress(RequestType requestType);
    void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse);
    void onServerNetworkIssue(RequestType requestType, ErrorResponse errorResponse);

}

/*
 * Sends a login request with Retrofit and turns the asynchronous result into calls on the
 * LoginResultCallback. Each loginRequest builds a new OkHttp client and ApiService, enqueues the
 * call with this object as Retrofit's callback, and keeps the call so onScreenPause can cancel it.
 * Both onResponse and onFailure first dismiss progress, then report one outcome: success, an
 * invalid response, or a server/network issue.
 */
package com.zaldalor.olm.login.service;

import app.error.ErrorResponse;
import app.request.RequestType;
import com.zaldalor.olm.login.callback.LoginResultCallback;
import com.zaldalor.olm.login.model.LoginRequest;
import com.zaldalor.olm.register.model.RegisterResponse;
import com.zaldalor.olm.wiring.ApiService;
import com.zaldalor.olm.wiring.OkHttpClientBuilder;
import com.zaldalor.olm.wiring.RetrofitBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginRetrofitRequester implements LoginRequester, Callback<RegisterResponse>
{
    /**
     * Holds only the latest call. Each loginRequest overwrites it, so onScreenPause can cancel
     * only the newest request.
     */
    Call<RegisterResponse> activeCall;

    LoginResultCallback loginCallback;

    ApiService apiService;

    public LoginRetrofitRequester(LoginResultCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void loginRequest(LoginRequest loginRequest)
    {
        OkHttpClient okHttpClient = new OkHttpClientBuilder().build();

        apiService = new RetrofitBuilder().build(okHttpClient)
                .create(ApiService.class);

        activeCall = apiService.login(loginRequest);
        activeCall.enqueue(this);

        // Progress is shown after the call is enqueued. Retrofit delivers Android callbacks on the
        // main thread, so the dismiss in onResponse or onFailure runs only after this method
        // returns.
        loginCallback.showProgress(RequestType.LOGIN);
    }

    @Override
    public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response)
    {
        loginCallback.dismissProgress(RequestType.LOGIN);

        // Covers only an HTTP 2xx reply with a parsed body; any other code or an empty body goes
        // to the server/network branch.
        if(response.isSuccessful() && response.body() != null)
        {
            // The status check ignores case, so both "ok" and "OK" count as success.
            if(response.body().getStatus().equalsIgnoreCase("OK"))
                loginCallback.onSuccess(response.body());
            else
            {
                // The server's own message is the first argument; the generic text is passed as
                // the second.
                ErrorResponse errorResponse = new ErrorResponse(response.body().getMessage(),
                        "Oops! There seems to be some issue in the server/network");
                loginCallback.onInvalidResponse(RequestType.LOGIN, errorResponse);
            }
        }
        else
        {
            ErrorResponse errorResponse = new ErrorResponse("Oops! There seems to be some issue in the server/network",
                    "Oops! There seems to be some issue in the server/network");
            loginCallback.onServerNetworkIssue(RequestType.LOGIN, errorResponse);
        }
    }

    @Override
    public void onFailure(Call<RegisterResponse> call, Throwable t)
    {
        loginCallback.dismissProgress(RequestType.LOGIN);

        ErrorResponse errorResponse = new ErrorResponse("Oops! There seems to be some issue in the server/network",
                "Oops! There seems to be some issue in the server/network");
        loginCallback.onServerNetworkIssue(RequestType.LOGIN, errorResponse);
    }

    @Override
    public void onScreenPause()
    {
        // Null until the first loginRequest, so pausing before any login does nothing.
        if(activeCall != null)
            activeCall.cancel();
    }
}

/*
 * Fetches one business's details over Retrofit and reports progress, success and errors to a
 * SearchItemCallback. request builds the client and ApiService, saves the request, enqueues the
 * call and shows progress; this object is its own Retrofit callback, so onResponse or onFailure
 * follows. A status of AUTH_FAIL starts a login extension, and onExtendLoginSuccess reissues the
 * saved request through the same apiService, so request must have run first. onScreenPause cancels
 * whichever call is current.
 */
package com.zaldalor.olm.search.interactor;

import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.login.model.UserInfo;
import com.zaldalor.olm.search.callback.SearchItemCallback;
import com.zaldalor.olm.search.model.BusinessByIdRequest;
import com.zaldalor.olm.search.model.BusinessDetailResponse;
import com.zaldalor.olm.wiring.ApiService;
import com.zaldalor.olm.wiring.OkHttpClientBuilder;
import com.zaldalor.olm.wiring.RetrofitBuilder;

import app.auth.callback.ExtendLoginCallback;
import app.auth.extender.LoginExtender;
import app.auth.extender.DefaultLoginExtender;
import app.auth.request.ExtendLoginRequest;
import app.error.ErrorResponse;
import app.request.RequestType;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BusinessByIdInteractorImpl implements BusinessByIdInteractor, Callback<BusinessDetailResponse>, ExtendLoginCallback {
    SearchItemCallback view;
    ApiService apiService;
    /**
     * The latest call; the retry replaces it, so a pause cancels the newest request.
     */
    Call<BusinessDetailResponse> call;
    /**
     * Saved so the call can be repeated after a login extension.
     */
    private BusinessByIdRequest request;

    public BusinessByIdInteractorImpl(SearchItemCallback view) {
        this.view = view;
    }

    @Override
    public void onExtendLoginFailure() {
        // Progress is dismissed first so the indicator does not stay up behind the error.
        view.dismissProgress(RequestType.GET_BUSINESS_BY_ID);
        view.onInvalidResponse(RequestType.GET_BUSINESS_BY_ID, new ErrorResponse("Authentication Error. Please login and try again", "FAIL"));
    }

    @Override
    public void onExtendLoginSuccess() {
        // The retried call comes back through onResponse, so another AUTH_FAIL starts another
        // extension.
        call = apiService.getBusinessById(request);
        call.enqueue(this);
    }

    @Override
    public void onFailure(Call<BusinessDetailResponse> call, Throwable t) {
        // Dismissed before the cancel check, so a paused screen does not keep its progress
        // indicator.
        view.dismissProgress(RequestType.GET_BUSINESS_BY_ID);
        // A call cancelled by onScreenPause is no failure to show.
        if (call.isCanceled()) {
            return;
        }
        view.onServerNetworkIssue(RequestType.GET_BUSINESS_BY_ID, new ErrorResponse("Oops! There seems to be some issue in the server/network", "Oops! There seems to be some issue in the server/network"));
    }

    @Override
    public void onResponse(Call<BusinessDetailResponse> call, Response<BusinessDetailResponse> response) {
        // A non-success HTTP code or an empty body is reported the same way as a transport
        // failure.
        if (response.isSuccessful() && response.body() != null) {
            // Status is compared ignoring case, so "ok" and "OK" both count as success.
            if (response.body().getStatus().equalsIgnoreCase("OK")) {
                view.dismissProgress(RequestType.GET_BUSINESS_BY_ID);
                view.onSuccess(response.body().getData());
            } else if (response.body().getStatus().equalsIgnoreCase("AUTH_FAIL")) {
                // Session expired: extend the login, then retry from onExtendLoginSuccess
                LoginExtender loginExtender = new DefaultLoginExtender(this);
                // Progress stays on screen during the extension; the retried call's outcome or
                // onExtendLoginFailure dismisses it. The credentials come from GlobalState, not
                // from the saved request.
                UserInfo userInfo = GlobalState.instance.getUserInfo();
                loginExtender.extendLogin(new ExtendLoginRequest(userInfo.getAuthKey(), userInfo.getContactId()));
            } else {
                view.dismissProgress(RequestType.GET_BUSINESS_BY_ID);
                // Any other status passes the server's message on as an invalid response, together
                // with the generic network text.
                view.onInvalidResponse(RequestType.GET_BUSINESS_BY_ID, new ErrorResponse(response.body().getMessage(), "Oops! There seems to be some issue in the server/network"));
            }
        } else {
            view.dismissProgress(RequestType.GET_BUSINESS_BY_ID);
            view.onServerNetworkIssue(RequestType.GET_BUSINESS_BY_ID, new ErrorResponse("Oops! There seems to be some issue in the server/network", "Oops! There seems to be some issue in the server/network"));
        }
    }

    @Override
    public void onScreenPause() {
        // Cancelling on pause stops the pending fetch; Retrofit then hands the cancelled call to
        // onFailure, which shows nothing for it.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void request(BusinessByIdRequest request) {
        this.request = request;
        // A new OkHttp client and Retrofit instance are built on every request.
        OkHttpClient httpClient = new OkHttpClientBuilder().build();
        RetrofitBuilder retrofitBuilder = new RetrofitBuilder();
        Retrofit retrofit = retrofitBuilder.build(httpClient);
        apiService = retrofit.create(ApiService.class);

        call = apiService.getBusinessById(request);
        call.enqueue(this);
        view.showProgress(RequestType.GET_BUSINESS_BY_ID);
    }
}

/*
 * Runs a business search over Retrofit and reports progress, the result list and errors to a
 * SearchListCallback. request saves the search, builds the client and ApiService, enqueues the
 * call and shows progress, and this object then receives the Retrofit callbacks. On AUTH_FAIL, a
 * login extension starts only if the search carried an auth key; onExtendLoginSuccess then resends
 * the saved search through the apiService created in request. onScreenPause cancels the current
 * call.
 */
package com.zaldalor.olm.search.interactor;

import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.login.model.UserInfo;
import com.zaldalor.olm.search.callback.SearchListCallback;
import com.zaldalor.olm.search.model.BusinessListResponse;
import com.zaldalor.olm.search.model.BusinessSearchRequest;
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

public class BusinessListInteractorImpl implements BusinessListInteractor, Callback<BusinessListResponse>, ExtendLoginCallback {
    SearchListCallback view;
    ApiService apiService;
    /**
     * Current call; replaced on retry so cancellation reaches the newest one.
     */
    Call<BusinessListResponse> call;
    /**
     * Saved for the retry and for the auth-key check on AUTH_FAIL.
     */
    private BusinessSearchRequest searchRequest;

    public BusinessListInteractorImpl(SearchListCallback view) {
        this.view = view;
    }

    @Override
    public void onExtendLoginFailure() {
        view.dismissProgress(RequestType.GET_ALL_BUSINESS);
        view.onInvalidResponse(RequestType.GET_ALL_BUSINESS, new ErrorResponse("Authentication Error. Please login and try again", "FAIL"));
    }

    @Override
    public void onExtendLoginSuccess() {
        // The retry sends the same saved search, with the same page and filters.
        call = apiService.getAllBusiness(searchRequest);
        call.enqueue(this);
    }

    @Override
    public void onFailure(Call<BusinessListResponse> call, Throwable t) {
        // Every failure is reported here, including a call cancelled by onScreenPause.
        view.dismissProgress(RequestType.GET_ALL_BUSINESS);
        view.onServerNetworkIssue(RequestType.GET_ALL_BUSINESS, new ErrorResponse("Oops! There seems to be some issue in the server/network", "Oops! There seems to be some issue in the server/network"));
    }

    @Override
    public void onResponse(Call<BusinessListResponse> call, Response<BusinessListResponse> response) {
        // A non-success HTTP code or an empty body is treated as a server or network issue.
        if (response.isSuccessful() && response.body() != null) {
            if (response.body().getStatus().equalsIgnoreCase("OK")) {
                view.dismissProgress(RequestType.GET_ALL_BUSINESS);
                // The list from data is handed on as it arrives; it may be null if the JSON had no
                // data field.
                view.onSuccess(response.body().getData());
            } else if (response.body().getStatus().equalsIgnoreCase("AUTH_FAIL") && searchRequest.getAuth_key() != null) {
                // Session expired: extend the login, then retry from onExtendLoginSuccess
                LoginExtender loginExtender = new DefaultLoginExtender(this);
                // Only reached when the search had an auth key; without one, AUTH_FAIL falls to
                // the else branch and is shown as an invalid response.
                UserInfo userInfo = GlobalState.instance.getUserInfo();
                loginExtender.extendLogin(new ExtendLoginRequest(userInfo.getAuthKey(), userInfo.getContactId()));
            } else {
                view.dismissProgress(RequestType.GET_ALL_BUSINESS);
                // The server's message is passed along with the generic network text.
                view.onInvalidResponse(RequestType.GET_ALL_BUSINESS, new ErrorResponse(response.body().getMessage(), "Oops! There seems to be some issue in the server/network"));
            }
        } else {
            view.dismissProgress(RequestType.GET_ALL_BUSINESS);
            view.onServerNetworkIssue(RequestType.GET_ALL_BUSINESS, new ErrorResponse("Oops! There seems to be some issue in the server/network", "Oops! There seems to be some issue in the server/network"));
        }
    }

    @Override
    public void onScreenPause() {
        if (call != null) {
            // Cancelling makes Retrofit call onFailure for this call.
            call.cancel();
        }
    }

    @Override
    public void request(BusinessSearchRequest request) {
        searchRequest = request;
        // A new OkHttp client and Retrofit instance are built for each search.
        OkHttpClient httpClient = new OkHttpClientBuilder().build();
        RetrofitBuilder retrofitBuilder = new RetrofitBuilder();
        Retrofit retrofit = retrofitBuilder.build(httpClient);
        apiService = retrofit.create(ApiService.class);

        call = apiService.getAllBusiness(request);
        call.enqueue(this);
        view.showProgress(RequestType.GET_ALL_BUSINESS);
    }
}

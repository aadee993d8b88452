/*
 * Sends a RegisterRequest through Retrofit and acts as its own callback, turning each outcome into
 * one RegisterListener call. Every outcome first dismisses the progress dialog. A 2xx reply with a
 * body and status OK goes to onSuccess, and any other status goes to onInvalidResponse with the
 * server's message. A non-2xx reply, an empty body, or a failure not caused by cancelling goes to
 * onServerNetworkIssue. The call field holds the latest request so that onScreenPause can cancel
 * it.
 */
package com.zaldalor.olm.register.service;

import com.zaldalor.olm.wiring.ApiService;
import com.zaldalor.olm.wiring.OkHttpClientBuilder;
import com.zaldalor.olm.wiring.RetrofitBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.error.ErrorResponse;
import app.request.RequestType;

import com.zaldalor.olm.register.callback.RegisterListener;
import com.zaldalor.olm.register.model.RegisterRequest;
import com.zaldalor.olm.register.model.RegisterResponse;

import okhttp3.OkHttpClient;

public class RegisterRepository implements RegisterPresenter, Callback<RegisterResponse> {
    RegisterListener view;
    ApiService apiService;
    /**
     * Replaced on each registerContact call, so onScreenPause cancels only the most recent
     * request.
     */
    Call<RegisterResponse> call;

    public RegisterRepository(RegisterListener view) {
        this.view = view;
    }

    @Override
    public void onFailure(Call<RegisterResponse> call, Throwable t) {
        // The dialog is dismissed before the cancel check, so a request cancelled in onScreenPause
        // still closes it.
        view.dismissProgress(RequestType.REGISTER_CONTACT);
        // A call cancelled by onScreenPause is no failure to show.
        if (call.isCanceled()) {
            return;
        }
        view.onServerNetworkIssue(RequestType.REGISTER_CONTACT,
                new ErrorResponse("Oops! There seems to be some issue in the server/network", "Oops! There seems to be some issue in the server/network"));
    }

    @Override
    public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
        view.dismissProgress(RequestType.REGISTER_CONTACT);
        // Non-2xx codes and empty bodies both end as a server/network issue; only a 2xx reply with
        // a body is inspected further.
        if (response.isSuccessful() && response.body() != null) {
            // Status is matched to OK ignoring case, so "ok" also succeeds; any other status
            // passes the server's own message as the first ErrorResponse argument.
            if (response.body().getStatus().equalsIgnoreCase("OK")) {
                view.onSuccess(response.body());
            } else {
                view.onInvalidResponse(RequestType.REGISTER_CONTACT,
                        new ErrorResponse(response.body().getMessage(), "Oops! There seems to be some issue in the server/network"));
            }
        } else {
            view.onServerNetworkIssue(RequestType.REGISTER_CONTACT,
                    new ErrorResponse("Oops! There seems to be some issue in the server/network", "Oops! There seems to be some issue in the server/network"));

        }
    }

    @Override
    public void onScreenPause() {
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void registerContact(RegisterRequest request) {
        // A fresh OkHttp client, Retrofit instance and ApiService are built for every request.
        OkHttpClient client = new OkHttpClientBuilder()
                .build();
        RetrofitBuilder retrofitBuilder = new RetrofitBuilder();
        apiService = retrofitBuilder.build(client).create(ApiService.class);
        call = apiService.registerContact(request);
        call.enqueue(RegisterRepository.this);
        view.showProgress(RequestType.REGISTER_CONTACT);
    }
}

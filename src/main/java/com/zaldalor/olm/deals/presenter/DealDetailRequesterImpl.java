/*
 * Fetches one deal's detail through Retrofit and reports the outcome to a DealListener. request
 * builds the client and service, enqueues the call and shows progress. Retrofit then calls
 * onResponse or onFailure, and each first dismisses progress. The listener then gets success, an
 * invalid-response error carrying the server's message, or a generic server/network error.
 * onScreenPause cancels the last call, and Retrofit reports a cancelled call through onFailure.
 */
package com.zaldalor.olm.deals.presenter;

import com.zaldalor.olm.deals.callback.DealListener;
import com.zaldalor.olm.deals.model.DealDetailResponse;
import com.zaldalor.olm.deals.model.DealIdRequest;
import com.zaldalor.olm.wiring.ApiService;
import com.zaldalor.olm.wiring.OkHttpClientBuilder;
import com.zaldalor.olm.wiring.RetrofitBuilder;

import app.error.ErrorResponse;
import app.request.RequestType;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DealDetailRequesterImpl implements DealDetailRequester, Callback<DealDetailResponse> {

    DealListener listener;
    /**
     * The most recently enqueued call, kept so onScreenPause can cancel it.
     */
    Call<DealDetailResponse> call;
    ApiService service;


    public DealDetailRequesterImpl(DealListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<DealDetailResponse> call, Throwable t) {

        listener.dismissProgress(RequestType.GET_DEALS_BY_ID);
        listener
                .onServerNetworkIssue(
                        RequestType.GET_DEALS_BY_ID,
                        new ErrorResponse("Oops! There seems to be some issue in the server/network",
                                "Oops! There seems to be some issue in the server/network"));

    }

    @Override
    public void onResponse(Call<DealDetailResponse> call, Response<DealDetailResponse> response) {
        listener.dismissProgress(RequestType.GET_DEALS_BY_ID);
        // A non-2xx code or an empty body goes to the server/network branch. Only a 2xx reply with
        // a body has its status checked.
        if (response.isSuccessful() && response.body() != null) {
            // The comparison ignores case, so "ok" and "Ok" both count as success.
            if (response.body().getStatus().equalsIgnoreCase("OK")) {
                listener.onSuccess(response.body().getData());
            } else {
                // The server's own message becomes the first ErrorResponse field, and the generic
                // text the second.
                listener
                        .onInvalidResponse(RequestType.GET_DEALS_BY_ID,
                                new ErrorResponse(response.body().getMessage(),
                                        "Oops! There seems to be some issue in the server/network"));
            }

        } else {
            listener
                    .onServerNetworkIssue(RequestType.GET_DEALS_BY_ID,
                            new ErrorResponse("Oops! There seems to be some issue in the server/network",
                                    "Oops! There seems to be some issue in the server/network"));
        }

    }

    @Override
    public void onScreenPause() {
        // Null before the first request; otherwise only the latest call is cancelled.
        if (call != null)
            call.cancel();
    }


    @Override
    public void request(DealIdRequest dealIdRequest) {
        // A fresh OkHttp client and Retrofit service are built on every request; none are reused
        // across calls.
        OkHttpClient okHttpClient = new OkHttpClientBuilder().build();

        this.service = new RetrofitBuilder()
                .build(okHttpClient)
                .create(ApiService.class);

        call = service.getDealById(dealIdRequest);
        call.enqueue(this);

        // Progress is shown after the call is enqueued.
        listener.showProgress(RequestType.GET_DEALS_BY_ID);

    }
}

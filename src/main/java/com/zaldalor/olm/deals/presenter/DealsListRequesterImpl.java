/*
 * Loads a page of deals through Retrofit and reports the outcome to a DealListListener.
 * requestAllDeals builds the client and service, enqueues the call and shows progress. Retrofit
 * then invokes onResponse or onFailure, both of which dismiss progress first. A 2xx reply with
 * status "OK" delivers the list. Any other status gives an invalid-response error with the server
 * message, and other failures give a generic server/network error. onScreenPause cancels the
 * pending call.
 */
package com.zaldalor.olm.deals.presenter;

import com.zaldalor.olm.deals.callback.DealListListener;
import com.zaldalor.olm.deals.model.DealsRequest;
import com.zaldalor.olm.deals.model.DealsResponse;
import com.zaldalor.olm.wiring.ApiService;
import com.zaldalor.olm.wiring.OkHttpClientBuilder;
import com.zaldalor.olm.wiring.RetrofitBuilder;

import app.error.ErrorResponse;
import app.request.RequestType;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DealsListRequesterImpl implements DealsListRequester, Callback<DealsResponse> {

    DealListListener listener;
    /**
     * Holds only the latest call; a second request replaces the reference to the first.
     */
    Call<DealsResponse> call;
    ApiService service;


    public DealsListRequesterImpl(DealListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<DealsResponse> call, Throwable t) {

        listener.dismissProgress(RequestType.GET_ALL_DEALS);
        listener
                .onServerNetworkIssue(
                        RequestType.GET_ALL_DEALS,
                        new ErrorResponse("Oops! There seems to be some issue in the server/network",
                                "Oops! There seems to be some issue in the server/network"));

    }


    @Override
    public void onResponse(Call<DealsResponse> call, Response<DealsResponse> response) {
        listener.dismissProgress(RequestType.GET_ALL_DEALS);
        // Both a missing body and a non-2xx code are reported as a server/network issue.
        if (response.isSuccessful() && response.body() != null) {
            if (response.body().getStatus().equalsIgnoreCase("OK")) {
                // The list is handed over as parsed and may be null if "data" was absent.
                listener.onSuccess(response.body().getDeals());
            } else {
                // A status other than "OK" means the server answered, so its message is surfaced.
                listener
                        .onInvalidResponse(RequestType.GET_ALL_DEALS,
                                new ErrorResponse(response.body().getMessage(),
                                        "Oops! There seems to be some issue in the server/network"));
            }

        } else {
            listener
                    .onServerNetworkIssue(RequestType.GET_ALL_DEALS,
                            new ErrorResponse("Oops! There seems to be some issue in the server/network",
                                    "Oops! There seems to be some issue in the server/network"));
        }

    }

    @Override
    public void onScreenPause() {
        // Safe to call before any request, since call stays null until then.
        if (call != null)
            call.cancel();
    }


    @Override
    public void requestAllDeals(DealsRequest dealsRequest) {
        // Each call builds a new client and service instead of reusing earlier ones.
        OkHttpClient okHttpClient = new OkHttpClientBuilder().build();

        this.service = new RetrofitBuilder()
                .build(okHttpClient)
                .create(ApiService.class);

        call = service.getAllDeals(dealsRequest);
        call.enqueue(this);

        listener.showProgress(RequestType.GET_ALL_DEALS);
    }
}

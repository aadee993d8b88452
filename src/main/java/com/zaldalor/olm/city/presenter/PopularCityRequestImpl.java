/*
 * Runs the popular-city API call and reports its outcome to a PopularCityCallback. request builds
 * a new OkHttp client, Retrofit instance and ApiService on each call, enqueues the call with this
 * object as the Retrofit Callback, then shows progress. Retrofit later calls onResponse or
 * onFailure, which dismiss progress and then pass the view either the city list, an
 * invalid-response error or a network error. onScreenPause cancels the stored call.
 */
package com.zaldalor.olm.city.presenter;

import com.zaldalor.olm.city.callback.PopularCityCallback;
import com.zaldalor.olm.city.model.CityResponse;
import com.zaldalor.olm.city.model.PageRequest;
import com.zaldalor.olm.wiring.ApiService;
import com.zaldalor.olm.wiring.OkHttpClientBuilder;
import com.zaldalor.olm.wiring.RetrofitBuilder;

import app.error.ErrorResponse;
import app.request.RequestType;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PopularCityRequestImpl implements PopularCityRequester, Callback<CityResponse> {
    /**
     * Holds only the latest enqueued call; each request replaces it, so onScreenPause cancels the
     * newest one.
     */
    Call<CityResponse> call;
    PopularCityCallback view;
    ApiService apiService;

    public PopularCityRequestImpl(PopularCityCallback view) {
        this.view = view;
    }

    @Override
    public void onFailure(Call<CityResponse> call, Throwable t) {
        // Progress is closed before either outcome is reported. A call cancelled by onScreenPause
        // only closes progress.
        view.dismissProgress(RequestType.GET_POPULAR_CITY);
        if (call.isCanceled()) return;
        view.onServerNetworkIssue(RequestType.GET_POPULAR_CITY, new ErrorResponse("Oops! There seems to be some issue in the server/network", "Oops! There seems to be some issue in the server/network"));
    }

    @Override
    public void onResponse(Call<CityResponse> call, Response<CityResponse> response) {
        view.dismissProgress(RequestType.GET_POPULAR_CITY);
        if (response.isSuccessful() && response.body() != null) {
            // A successful reply with a body is split on its status field: "OK" in any letter case
            // delivers the data list, and any other status reports the server's message as an
            // invalid response.
            if (response.body().getStatus().equalsIgnoreCase("OK")) {
                view.onSuccess(response.body().getData());
            } else {
                view.onInvalidResponse(RequestType.GET_POPULAR_CITY, new ErrorResponse(response.body().getMessage(), "Oops! There seems to be some issue in the server/network"));
            }
            return;
        }
        // Non-2xx codes and empty bodies fall through to the same generic error that onFailure
        // uses.
        view.onServerNetworkIssue(RequestType.GET_POPULAR_CITY, new ErrorResponse("Oops! There seems to be some issue in the server/network", "Oops! There seems to be some issue in the server/network"));
    }

    @Override
    public void onScreenPause() {
        if (call != null) {
            // Retrofit reports a cancelled call through onFailure, so pausing also dismisses
            // progress, but reports no network issue.
            call.cancel();
        }
    }

    @Override
    public void request(PageRequest pageRequest) {
        OkHttpClient client = new OkHttpClientBuilder().build();

        Retrofit retrofit = new RetrofitBuilder().build(client);
        apiService = retrofit.create(ApiService.class);

        // A null page request selects the no-argument endpoint method instead of the paged one.
        if (pageRequest != null) {
            call = apiService.getPopularCity(pageRequest);
        } else {
            call = apiService.getPopularCity();
        }
        call.enqueue(this);
        // Retrofit delivers callbacks on the Android main thread, so when request runs on that
        // thread, dismissProgress cannot run before this showProgress.
        view.showProgress(RequestType.GET_POPULAR_CITY);
    }
}

/*
 * Loads the classifieds list over Retrofit from a SearchRequest and reports the result to a view
 * callback. request builds a client and service, enqueues the call and shows progress. onResponse
 * and onFailure dismiss progress first and then report the list, an invalid response, or a server
 * or network issue. The call is stored so onScreenPause can cancel it.
 */
package com.zaldalor.olm.classifieds.presenters;

import com.zaldalor.olm.classifieds.callbacks.ClassifiedsListCallback;
import com.zaldalor.olm.classifieds.models.ClassifiedsResponse;
import com.zaldalor.olm.classifieds.models.SearchRequest;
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

public class ClassifiedsListRequester implements ClassifiedsListPresenter, Callback<ClassifiedsResponse> {

    ClassifiedsListCallback view;
    ApiService apiService;
    Call<ClassifiedsResponse> call;

    public ClassifiedsListRequester(ClassifiedsListCallback view) {
        this.view = view;
    }

    @Override
    public void onResponse(Call<ClassifiedsResponse> call, Response<ClassifiedsResponse> response) {
        // Progress is dismissed before any branch runs, so it is hidden on every outcome.
        view.dismissProgress(RequestType.GET_ALL_CLASSIFIEDS);
        if(response.isSuccessful() && response.body() != null){
            // For example, status "Ok" passes the list on, while "FAIL" shows the body's message
            // as an invalid response.
            if(response.body().getStatus().equalsIgnoreCase("OK")) {
                view.onSuccess(response.body().getData());
            } else{
                view.onInvalidResponse(RequestType.GET_ALL_CLASSIFIEDS, new ErrorResponse(response.body().getMessage(), "Oops! There seems to be some issue in the server/network"));
            }
        } else{
            // Reached on a non-2xx code or an empty body.
            view.onServerNetworkIssue(RequestType.GET_ALL_CLASSIFIEDS, new ErrorResponse(
                    "Oops! There seems to be some issue in the server/network", "Oops! There seems to be some issue in the server/network"));
        }
    }

    @Override
    public void onFailure(Call<ClassifiedsResponse> call, Throwable t) {
        // Covers network errors and also calls cancelled through onScreenPause; both paths dismiss
        // progress and report a server or network issue.
        view.dismissProgress(RequestType.GET_ALL_CLASSIFIEDS);
        view.onServerNetworkIssue(RequestType.GET_ALL_CLASSIFIEDS, new ErrorResponse(
                "Oops! There seems to be some issue in the server/network", "Oops! There seems to be some issue in the server/network"));
    }

    @Override
    public void onScreenPause() {
        if(call != null) {
            call.cancel();
        }
    }

    @Override
    public void request(SearchRequest searchRequest) {
        // Each request builds its own client and Retrofit instance.
        OkHttpClient okHttpClient = new OkHttpClientBuilder().build();
        Retrofit retrofit = new RetrofitBuilder().build(okHttpClient);
        apiService = retrofit.create(ApiService.class);
        // Stored so onScreenPause can cancel it; a new request replaces the earlier reference.
        call = apiService.getAllClassifieds(searchRequest);
        call.enqueue(this);
        view.showProgress(RequestType.GET_ALL_CLASSIFIEDS);
    }
}

/*
 * Fetches one classified's detail over Retrofit and reports the outcome to a view callback.
 * request builds a client and service, enqueues the call and shows progress. Retrofit then calls
 * onResponse or onFailure, which dismiss progress first and then report success, an invalid
 * response, or a server or network issue. The pending call is kept in a field so onScreenPause can
 * cancel it.
 */
package com.zaldalor.olm.classifieds.presenters;

import com.zaldalor.olm.classifieds.callbacks.ClassifiedsDetailCallback;
import com.zaldalor.olm.classifieds.models.ClassifiedDetailResponse;
import com.zaldalor.olm.classifieds.models.ClassifiedIdRequest;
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

public class ClassifiedDetailRequester implements ClassifiedDetailPresenter, Callback<ClassifiedDetailResponse> {

    ClassifiedsDetailCallback view;
    ApiService apiService;
    /**
     * Holds only the latest call; a second request overwrites it, so onScreenPause cancels only
     * the newest.
     */
    Call<ClassifiedDetailResponse> call;

    public ClassifiedDetailRequester(ClassifiedsDetailCallback view) {
        this.view = view;
    }

    @Override
    public void onResponse(Call<ClassifiedDetailResponse> call, Response<ClassifiedDetailResponse> response) {
        view.dismissProgress(RequestType.GET_CLASSIFIEDS_BY_ID);
        // Success needs an HTTP 2xx code and a body. A status of "ok" or "OK" then passes the
        // detail on, and any other status shows the server's message.
        if(response.isSuccessful() && response.body() != null){
            if(response.body().getStatus().equalsIgnoreCase("OK")) {
                view.onSuccess(response.body().getData());
            } else{
                view.onInvalidResponse(RequestType.GET_CLASSIFIEDS_BY_ID, new ErrorResponse(response.body().getMessage(), "Oops! There seems to be some issue in the server/network"));
            }
        } else{
            // Reached on a non-2xx code or an empty body, with the generic text used for both
            // messages.
            view.onServerNetworkIssue(RequestType.GET_CLASSIFIEDS_BY_ID, new ErrorResponse(
                    "Oops! There seems to be some issue in the server/network", "Oops! There seems to be some issue in the server/network"));
        }
    }

    @Override
    public void onFailure(Call<ClassifiedDetailResponse> call, Throwable t) {
        // A call cancelled by onScreenPause also lands here. It only dismisses progress and shows
        // no network error.
        view.dismissProgress(RequestType.GET_CLASSIFIEDS_BY_ID);
        if (call.isCanceled()) return;
        view.onServerNetworkIssue(RequestType.GET_CLASSIFIEDS_BY_ID, new ErrorResponse(
                "Oops! There seems to be some issue in the server/network", "Oops! There seems to be some issue in the server/network"));
    }

    @Override
    public void onScreenPause() {
        if(call != null) {
            call.cancel();
        }
    }

    @Override
    public void request(ClassifiedIdRequest classifiedIdRequest) {
        // A new client and Retrofit instance are built on every request; nothing is reused between
        // calls.
        OkHttpClient okHttpClient = new OkHttpClientBuilder().build();
        Retrofit retrofit = new RetrofitBuilder().build(okHttpClient);
        apiService = retrofit.create(ApiService.class);
        call = apiService.getClassifiedsById(classifiedIdRequest);
        call.enqueue(this);
        // The same request type is given to both show and dismiss, so the view can match the
        // progress it hides with the one it showed.
        view.showProgress(RequestType.GET_CLASSIFIEDS_BY_ID);
    }
}

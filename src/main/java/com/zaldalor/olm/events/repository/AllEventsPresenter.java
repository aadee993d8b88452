/*
 * Fetches the event list through Retrofit and routes the result to AllEventsView. requestAllEvents
 * builds a new client and service on every call, stores the Call and enqueues it with this
 * presenter as the callback. onResponse and onFailure first dismiss progress, then report success,
 * an invalid status or a network issue. onScreenPause cancels the stored call, after which
 * onFailure only dismisses progress.
 */
package com.zaldalor.olm.events.repository;

import com.zaldalor.olm.events.model.EventListRequest;
import com.zaldalor.olm.events.model.EventListResponse;
import com.zaldalor.olm.events.view.AllEventsView;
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

public class AllEventsPresenter implements AllEventsContract, Callback<EventListResponse> {

    AllEventsView view;
    ApiService apiService;
    /**
     * Holds only the latest call; a second requestAllEvents overwrites it, so onScreenPause can
     * cancel only that one.
     */
    Call<EventListResponse> call;

    public AllEventsPresenter(AllEventsView view) {
        this.view = view;
    }


    @Override
    public void onResponse(Call<EventListResponse> call, Response<EventListResponse> response) {
        view.dismissProgress(RequestType.GET_ALL_EVENTS);
        // A non-2xx code or an empty body is treated as a server or network issue rather than an
        // invalid response.
        if(response.isSuccessful() && response.body() != null) {
            // The status check ignores case, so ok also succeeds; any other status, such as FAIL,
            // sends the server's message as the first ErrorResponse argument.
            if(response.body().getStatus().equalsIgnoreCase("OK")) {
                view.onSuccess(response.body().getData());
            } else {
                view.onInvalidResponse(RequestType.GET_ALL_EVENTS,new ErrorResponse(response.body().getMessage(),"Oops! There seems to be some issue in the server/network"));
            }
        } else {
            view.onServerNetworkIssue(RequestType.GET_ALL_EVENTS,new ErrorResponse("Oops! There seems to be some issue in the server/network","Oops! There seems to be some issue in the server/network"));
        }
    }

    @Override
    public void onFailure(Call<EventListResponse> call, Throwable t) {
        view.dismissProgress(RequestType.GET_ALL_EVENTS);
        // A call that onScreenPause cancelled reports nothing to the paused screen.
        if(call.isCanceled()) {
            return;
        }
        view.onServerNetworkIssue(RequestType.GET_ALL_EVENTS,new ErrorResponse("Oops! There seems to be some issue in the server/network","Oops! There seems to be some issue in the server/network"));

    }

    @Override
    public void onScreenPause() {
        // call is null until the first request; cancelling makes Retrofit run onFailure with
        // isCanceled true.
        if(call != null) {
            call.cancel();
        }
    }

    @Override
    public void requestAllEvents(EventListRequest eventListRequest) {
        OkHttpClient okHttpClient = new OkHttpClientBuilder().build();
        Retrofit retrofit = new RetrofitBuilder().build(okHttpClient);
        apiService = retrofit.create(ApiService.class);
        call = apiService.getAllEvents(eventListRequest);
        call.enqueue(this);
    }
}

/*
 * Fetches one event's details through Retrofit and routes the result to EventByIdView. request
 * builds a new client and service, stores the Call, enqueues it with this presenter as the
 * callback and then shows progress. Each callback path dismisses progress first, then reports the
 * detail, an invalid status or a network issue. onScreenPause cancels the stored call so that
 * onFailure stays silent.
 */
package com.zaldalor.olm.events.repository;

import com.zaldalor.olm.events.model.EventByIdRequest;
import com.zaldalor.olm.events.model.EventDetailResponse;
import com.zaldalor.olm.events.view.EventByIdView;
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

public class EventByIdPresenter implements EventByIdContract, Callback<EventDetailResponse> {
    EventByIdView view;
    ApiService apiService;
    /**
     * Holds only the latest call, so a repeated request replaces the one onScreenPause would
     * cancel.
     */
    Call<EventDetailResponse> call;

    public EventByIdPresenter(EventByIdView view) {
        this.view = view;
    }


    @Override
    public void onResponse(Call<EventDetailResponse> call, Response<EventDetailResponse> response) {
        view.dismissProgress(RequestType.GET_EVENT_BY_ID);
        // A non-2xx code or an empty body is reported as a server or network issue, not as an
        // invalid response.
        if(response.isSuccessful() && response.body() != null) {
            // The status comparison ignores case; any other status passes the server's message as
            // the first ErrorResponse argument, with a fixed text as the second.
            if(response.body().getStatus().equalsIgnoreCase("OK")) {
                view.onSuccess(response.body().getData());
            } else {
                view.onInvalidResponse(RequestType.GET_EVENT_BY_ID,new ErrorResponse(response.body().getMessage(),"Oops! There seems to be some issue in the server/network"));
            }
        } else {
            view.onServerNetworkIssue(RequestType.GET_EVENT_BY_ID,new ErrorResponse("Oops! There seems to be some issue in the server/network","Oops! There seems to be some issue in the server/network"));
        }
    }

    @Override
    public void onFailure(Call<EventDetailResponse> call, Throwable t) {

        // Progress is dismissed before the cancel check, so a cancelled call still clears the
        // indicator.
        view.dismissProgress(RequestType.GET_EVENT_BY_ID);
        // A call that onScreenPause cancelled reports nothing to the paused screen.
        if(call.isCanceled()) {
            return;
        }
        view.onServerNetworkIssue(RequestType.GET_EVENT_BY_ID,new ErrorResponse("Oops! There seems to be some issue in the server/network","Oops! There seems to be some issue in the server/network"));

    }

    /**
     * Cancelling here makes Retrofit call onFailure, so progress is dismissed, but no network issue
     * is reported.
     */
    @Override
    public void onScreenPause() {
        if(call != null) {
            call.cancel();
        }
    }

    @Override
    public void request(EventByIdRequest eventByIdRequest) {
        OkHttpClient okHttpClient = new OkHttpClientBuilder().build();
        Retrofit retrofit = new RetrofitBuilder().build(okHttpClient);
        apiService = retrofit.create(ApiService.class);
        call = apiService.getEventById(eventByIdRequest);
        call.enqueue(this);
        // Progress is shown only after the call is enqueued, so an exception while building the
        // client or service leaves no indicator to dismiss.
        view.showProgress(RequestType.GET_EVENT_BY_ID);
    }
}

/*
 * Fetches a single visitors-guide entry by id through Retrofit and reports the outcome to a
 * VisitorsGuideDetailView. request builds the client and service, enqueues the call and then shows
 * progress; the stored call lets onScreenPause cancel it. Each Retrofit callback dismisses
 * progress first, then passes on the detail, the server's rejection message or a generic
 * server/network error.
 */
package com.zaldalor.olm.visitorsGuide.interactor;

import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideByIdRequest;
import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideDetailResponse;
import com.zaldalor.olm.visitorsGuide.view.VisitorsGuideDetailView;
import com.zaldalor.olm.wiring.ApiService;
import com.zaldalor.olm.wiring.OkHttpClientBuilder;
import com.zaldalor.olm.wiring.RetrofitBuilder;

import app.error.ErrorResponse;
import app.request.RequestType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.OkHttpClient;

public class VisitorsGuideByIdInteractorImpl implements VisitorsGuideByIdInteractor, Callback<VisitorsGuideDetailResponse>
{
    private VisitorsGuideDetailView view;
    private  ApiService apiService;
    private Call<VisitorsGuideDetailResponse> call;

    public VisitorsGuideByIdInteractorImpl(VisitorsGuideDetailView view)
    {
        this.view = view;
    }

    @Override
    public void request(VisitorsGuideByIdRequest visitorsGuideByIdRequest)
    {
        // A new OkHttp client and Retrofit service are built on every request; none are kept for
        // reuse.
        OkHttpClientBuilder okHttpClientBuilder = new OkHttpClientBuilder();
        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        RetrofitBuilder retrofitBuilder = new RetrofitBuilder();

        apiService = retrofitBuilder.build(okHttpClient).create(ApiService.class);

        call = apiService.getVisitorGuideById(visitorsGuideByIdRequest);
        call.enqueue(this);

        // Progress is shown after enqueue. Retrofit on Android delivers callbacks on the main
        // thread, so when this runs on the UI thread, dismissProgress still comes after it.
        view.showProgress(RequestType.GET_VISITORS_GUIDE_BY_ID);
    }

    @Override
    public void onScreenPause() {
        if(call != null) {
            call.cancel();
        }
    }

    @Override
    public void onResponse(Call<VisitorsGuideDetailResponse> call, Response<VisitorsGuideDetailResponse> response)
    {
        view.dismissProgress(RequestType.GET_VISITORS_GUIDE_BY_ID);

        // A 2xx response with a body whose status is OK in any letter case is a success; any other
        // status passes on the server's message as invalid. A non-2xx response or an empty body is
        // treated like a network failure.
        if(response.isSuccessful() && response.body() != null){
            if(response.body().getStatus().equalsIgnoreCase("OK")){
                view.onSuccess(response.body().getData());
            }else{
                view.onInvalidResponse(RequestType.GET_VISITORS_GUIDE_BY_ID, new ErrorResponse(response.body().getMessage(), "Oops! There seems to be some issue in the server/network"));
            }
        }else{
            view.onServerNetworkIssue(RequestType.GET_VISITORS_GUIDE_BY_ID, new ErrorResponse("Oops! There seems to be some issue in the server/network", "Oops! There seems to be some issue in the server/network"));
        }
    }

    @Override
    public void onFailure(Call<VisitorsGuideDetailResponse> call, Throwable t)
    {
        // Also reached when onScreenPause cancels the call, so the view then receives the
        // server/network error.
        view.dismissProgress(RequestType.GET_VISITORS_GUIDE_BY_ID);
        view.onServerNetworkIssue(RequestType.GET_VISITORS_GUIDE_BY_ID, new ErrorResponse("Oops! There seems to be some issue in the server/network", "Oops! There seems to be some issue in the server/network"));
    }
}

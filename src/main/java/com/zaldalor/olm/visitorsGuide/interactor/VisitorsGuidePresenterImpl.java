/*
 * Requests one page of visitors-guide entries through Retrofit and reports the outcome to a
 * VisitorsGuideView. requestAllVisitorsGuide builds the client and service, enqueues the call,
 * then shows progress. The call is kept so onScreenPause can cancel it. Each callback dismisses
 * progress first, then sends the page's items, the server's rejection message or a generic
 * server/network error.
 */
package com.zaldalor.olm.visitorsGuide.interactor;

import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideListRequest;
import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideListResponse;
import com.zaldalor.olm.visitorsGuide.view.VisitorsGuideView;
import com.zaldalor.olm.wiring.ApiService;
import com.zaldalor.olm.wiring.OkHttpClientBuilder;
import com.zaldalor.olm.wiring.RetrofitBuilder;

import app.error.ErrorResponse;
import app.request.RequestType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.OkHttpClient;

public class VisitorsGuidePresenterImpl implements VisitorsGuidePresenter, Callback<VisitorsGuideListResponse>
{
    private VisitorsGuideView view;
    private  ApiService apiService;
    private Call<VisitorsGuideListResponse> call;

    public VisitorsGuidePresenterImpl(VisitorsGuideView view) {
        this.view = view;
    }

    @Override
    public void requestAllVisitorsGuide(VisitorsGuideListRequest visitorsGuideListRequest)
    {
        OkHttpClientBuilder okHttpClientBuilder = new OkHttpClientBuilder();
        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        RetrofitBuilder retrofitBuilder = new RetrofitBuilder();

        apiService = retrofitBuilder.build(okHttpClient).create(ApiService.class);

        // Only the latest call is kept, so onScreenPause cancels just that one.
        call = apiService.getAllVisitorsGuide(visitorsGuideListRequest);
        call.enqueue(this);

        // Shown after enqueue; Retrofit on Android posts callbacks to the main thread, so
        // dismissProgress follows this when called from the UI thread.
        view.showProgress(RequestType.GET_ALL_VISITORS_GUIDE);
    }

    @Override
    public void onScreenPause() {
        if(call != null)
        {
            call.cancel();
        }
    }

    @Override
    public void onResponse(Call<VisitorsGuideListResponse> call, Response<VisitorsGuideListResponse> response) {

        view.dismissProgress(RequestType.GET_ALL_VISITORS_GUIDE);

        // Success needs a 2xx response, a body and status OK in any case; otherwise the server
        // message goes to onInvalidResponse, or a non-2xx or empty response goes to
        // onServerNetworkIssue.
        if(response.isSuccessful() && response.body() != null){
            if(response.body().getStatus().equalsIgnoreCase("OK")){

                view.onSuccess(response.body().getData());

            }else{
                view.onInvalidResponse(RequestType.GET_ALL_VISITORS_GUIDE, new ErrorResponse(response.body().getMessage(), "Oops! There seems to be some issue in the server/network"));
            }
        }else{
            view.onServerNetworkIssue(RequestType.GET_ALL_VISITORS_GUIDE, new ErrorResponse("Oops! There seems to be some issue in the server/network", "Oops! There seems to be some issue in the server/network"));
        }
    }

    @Override
    public void onFailure(Call<VisitorsGuideListResponse> call, Throwable t) {

        // Also reached after onScreenPause cancels the call.
        view.dismissProgress(RequestType.GET_ALL_VISITORS_GUIDE);
        view.onServerNetworkIssue(RequestType.GET_ALL_VISITORS_GUIDE, new ErrorResponse("Oops! There seems to be some issue in the server/network", "Oops! There seems to be some issue in the server/network"));
    }
}

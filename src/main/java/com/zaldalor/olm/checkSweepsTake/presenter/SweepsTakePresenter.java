/*
 * Fetches a sweepstake with its merchant list through Retrofit and gives it to a
 * CheckOrGetCallback tagged GET_SWEEPS_TAKE_MERCHANT. The flow is the same as in the check-in
 * presenter. request() keeps the body, builds the ApiService, enqueues and shows progress. An
 * "AUTH_FAIL" status extends the login and refetches with the kept body, and every other outcome
 * dismisses progress and reports success, an invalid response or a network issue. onScreenPause
 * cancels the latest fetch.
 */
package com.zaldalor.olm.checkSweepsTake.presenter;

import com.zaldalor.olm.checkSweepsTake.callback.CheckOrGetCallback;
import com.zaldalor.olm.checkSweepsTake.model.CheckSweepsTakeResponse;
import com.zaldalor.olm.checkSweepsTake.model.SweepsTakeRequest;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.login.model.UserInfo;
import com.zaldalor.olm.wiring.ApiService;
import com.zaldalor.olm.wiring.OkHttpClientBuilder;
import com.zaldalor.olm.wiring.RetrofitBuilder;

import app.auth.callback.ExtendLoginCallback;
import app.auth.extender.DefaultLoginExtender;
import app.auth.extender.LoginExtender;
import app.auth.request.ExtendLoginRequest;
import app.error.ErrorResponse;
import app.request.RequestType;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SweepsTakePresenter implements SweepsTakeContract, Callback<CheckSweepsTakeResponse>, ExtendLoginCallback {

    private CheckOrGetCallback view;
    private ApiService apiService;
    /**
     * This holds the newest fetch, including a refetch after login, so onScreenPause cancels the
     * one in flight.
     */
    private Call<CheckSweepsTakeResponse> call;
    /**
     * The body is kept so a refetch after login extension sends the same sweepstake id, contact id
     * and auth key.
     */
    private SweepsTakeRequest sweepsTakeRequest ;

    public SweepsTakePresenter(CheckOrGetCallback view) {
        this.view = view;
    }

    @Override
    public void onScreenPause() {
        if (null != call) {
            call.cancel();
        }
    }

    @Override
    public void onResponse(Call<CheckSweepsTakeResponse> call, Response<CheckSweepsTakeResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            // The check ignores case, so "ok" is treated as success.
            if (response.body().getStatus().equalsIgnoreCase("OK")){
                this.view.dismissProgress(RequestType.GET_SWEEPS_TAKE_MERCHANT);
                // The whole response goes to the view, which reads the SweepsTake from getData().
                this.view.onCheckOrGetSuccess(response.body(),RequestType.GET_SWEEPS_TAKE_MERCHANT);

            }
            else if (response.body().getStatus().equalsIgnoreCase("AUTH_FAIL")){
                // Progress stays showing during the extension; the refetch or onExtendLoginFailure
                // dismisses it.
                LoginExtender loginExtender = new DefaultLoginExtender(this);
                UserInfo userInfo = GlobalState.instance.getUserInfo();
                // Credentials for the extension come from GlobalState, not from the kept request
                // body.
                loginExtender.extendLogin(new ExtendLoginRequest(userInfo.getAuthKey(),userInfo.getContactId()));
            }
            else{
                this.view.dismissProgress(RequestType.GET_SWEEPS_TAKE_MERCHANT);
                // The server message comes first and the generic text is the fallback.
                this.view.onInvalidResponse(RequestType.GET_SWEEPS_TAKE_MERCHANT,new ErrorResponse(response.body().getMessage(),"Oops! There seems to be some issue in the server/network"));
            }
        }else{
            this.view.dismissProgress(RequestType.GET_SWEEPS_TAKE_MERCHANT);
            // This handles non-2xx responses and a 2xx response with an empty body alike.
            this.view.onServerNetworkIssue(RequestType.GET_SWEEPS_TAKE_MERCHANT,new ErrorResponse("Oops! There seems to be some issue in the server/network","Oops! There seems to be some issue in the server/network"));
        }

    }

    @Override
    public void onFailure(Call<CheckSweepsTakeResponse> call, Throwable t) {
        this.view.dismissProgress(RequestType.GET_SWEEPS_TAKE_MERCHANT);
        // Retrofit calls onFailure for cancelled calls too, so pausing the screen dismisses
        // progress here.
        this.view.onServerNetworkIssue(RequestType.GET_SWEEPS_TAKE_MERCHANT,new ErrorResponse("Oops! There seems to be some issue in the server/network","Oops! There seems to be some issue in the server/network"));

    }

    @Override
    public void onExtendLoginSuccess() {
        // This needs apiService from request(); a repeated AUTH_FAIL starts another extension and
        // another refetch.
        call = apiService.getSweepsTakeMerchant(sweepsTakeRequest);
        call.enqueue(this);

    }

    @Override
    public void onExtendLoginFailure() {
        this.view.dismissProgress(RequestType.GET_SWEEPS_TAKE_MERCHANT);
        // "FAIL" is the second ErrorResponse argument here, not generic network text.
        this.view.onInvalidResponse(RequestType.GET_SWEEPS_TAKE_MERCHANT,new ErrorResponse("Authentication Error. Please login and try again","FAIL"));
    }

    @Override
    public void request(SweepsTakeRequest sweepsTakeRequest) {
        this.sweepsTakeRequest = sweepsTakeRequest;
        OkHttpClient okHttpClient = new OkHttpClientBuilder().build();
        RetrofitBuilder builder=new RetrofitBuilder();
        // A new OkHttp client and Retrofit service are built for every request() call.
        this.apiService = builder.build(okHttpClient).create(ApiService.class);
        call = apiService.getSweepsTakeMerchant(sweepsTakeRequest);
        call.enqueue(this);
        // Progress is shown after enqueue; since callbacks arrive later on the main thread, it
        // comes before any dismiss.
        this.view.showProgress(RequestType.GET_SWEEPS_TAKE_MERCHANT);
    }
}

/*
 * Sends a check-in to a merchant through Retrofit and reports back to a CheckOrGetCallback tagged
 * CHECK_IN_AT_MERCHANT. request() stores the body, builds a new client and ApiService, enqueues
 * the call and shows progress. onResponse handles three cases: "OK" gives success, "AUTH_FAIL"
 * extends the login and then resends the stored body, and any other status gives an invalid
 * response. A non-2xx reply, an empty body or a failure all report a network issue. onScreenPause
 * cancels whichever call was enqueued last, including a resend.
 */
package com.zaldalor.olm.checkSweepsTake.presenter;

import com.zaldalor.olm.checkSweepsTake.callback.CheckOrGetCallback;
import com.zaldalor.olm.checkSweepsTake.model.CheckInRequest;
import com.zaldalor.olm.checkSweepsTake.model.CheckSweepsTakeResponse;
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

public class CheckInPresenter implements CheckInContract, Callback<CheckSweepsTakeResponse>, ExtendLoginCallback {

    private CheckOrGetCallback view;
    private ApiService apiService;
    /**
     * This always holds the latest call, because the resend replaces it, so onScreenPause cancels
     * the current one.
     */
    Call<CheckSweepsTakeResponse> call;
    /**
     * The body is kept so onExtendLoginSuccess can send it again unchanged.
     */
    private CheckInRequest checkInRequest ;

    public CheckInPresenter(CheckOrGetCallback view) {
        this.view = view;
    }

    @Override
    public void onScreenPause() {
        // call is null until request() has run.
        if (null != call) {
            call.cancel();
        }
    }

    @Override
    public void onResponse(Call<CheckSweepsTakeResponse> call, Response<CheckSweepsTakeResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            // The match ignores case, so "ok" also counts as success.
            if (response.body().getStatus().equalsIgnoreCase("OK")){
                this.view.dismissProgress(RequestType.CHECK_IN_AT_MERCHANT);
                this.view.onCheckOrGetSuccess(response.body(),RequestType.CHECK_IN_AT_MERCHANT);

            }
            else if (response.body().getStatus().equalsIgnoreCase("AUTH_FAIL")){
                // Progress stays up during the login extension and is dismissed only by a later
                // callback.
                LoginExtender loginExtender = new DefaultLoginExtender(this);
                UserInfo userInfo = GlobalState.instance.getUserInfo();
                // The extension uses the auth key and contact id held in GlobalState, not the
                // values inside the stored body.
                loginExtender.extendLogin(new ExtendLoginRequest(userInfo.getAuthKey(),userInfo.getContactId()));
            }
            else{
                this.view.dismissProgress(RequestType.CHECK_IN_AT_MERCHANT);
                // The server's message goes first and the generic text second.
                this.view.onInvalidResponse(RequestType.CHECK_IN_AT_MERCHANT,new ErrorResponse(response.body().getMessage(),"Oops! There seems to be some issue in the server/network"));
            }
        }else{
            this.view.dismissProgress(RequestType.CHECK_IN_AT_MERCHANT);
            // This covers non-2xx codes and a 2xx reply with no body.
            this.view.onServerNetworkIssue(RequestType.CHECK_IN_AT_MERCHANT,new ErrorResponse("Oops! There seems to be some issue in the server/network","Oops! There seems to be some issue in the server/network"));
        }
    }

    @Override
    public void onFailure(Call<CheckSweepsTakeResponse> call, Throwable t) {
        this.view.dismissProgress(RequestType.CHECK_IN_AT_MERCHANT);
        // Retrofit also calls onFailure for a call cancelled by onScreenPause, so that path
        // dismisses progress here too.
        this.view.onServerNetworkIssue(RequestType.CHECK_IN_AT_MERCHANT,new ErrorResponse("Oops! There seems to be some issue in the server/network","Oops! There seems to be some issue in the server/network"));

    }

    @Override
    public void onExtendLoginSuccess() {
        // This relies on apiService from request(). Every AUTH_FAIL reply starts another extension
        // and resend, with no limit.
        call = apiService.checkInAtMerchant(checkInRequest);
        call.enqueue(this);

    }

    @Override
    public void onExtendLoginFailure() {
        this.view.dismissProgress(RequestType.CHECK_IN_AT_MERCHANT);
        // Progress is dismissed here because the AUTH_FAIL branch left it showing.
        this.view.onInvalidResponse(RequestType.CHECK_IN_AT_MERCHANT,new ErrorResponse("Authentication Error. Please login and try again","FAIL"));
    }

    @Override
    public void request(CheckInRequest checkInRequest) {
        this.checkInRequest = checkInRequest;
        // A new client and ApiService are built on every request.
        OkHttpClient okHttpClient = new OkHttpClientBuilder().build();
        RetrofitBuilder builder=new RetrofitBuilder();
        this.apiService = builder.build(okHttpClient).create(ApiService.class);
        call = apiService.checkInAtMerchant(checkInRequest);
        call.enqueue(this);
        // Progress is shown after enqueue. Retrofit delivers its callbacks later on the main
        // thread, so this show still comes before any dismiss.
        this.view.showProgress(RequestType.CHECK_IN_AT_MERCHANT);
    }
}

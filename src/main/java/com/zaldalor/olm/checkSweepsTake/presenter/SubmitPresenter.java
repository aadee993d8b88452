/*
 * Submits a sweepstake card through Retrofit and reports to a SubmitCallback tagged
 * SUBMIT_SWEEPS_TAKE_CARD. request() saves the body, builds the ApiService, enqueues and shows
 * progress. On "AUTH_FAIL" the presenter extends the login and resends the saved body through the
 * same ApiService. Success goes to onSubmitSuccess, an unexpected status to onInvalidResponse, and
 * HTTP or transport failures to onServerNetworkIssue. The call field is replaced on each send, so
 * onScreenPause cancels the current one.
 */
package com.zaldalor.olm.checkSweepsTake.presenter;

import com.zaldalor.olm.checkSweepsTake.callback.SubmitCallback;
import com.zaldalor.olm.checkSweepsTake.model.SubmitCardResponse;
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

public class SubmitPresenter implements SubmitContract, Callback<SubmitCardResponse>, ExtendLoginCallback {

    private SubmitCallback view;
    private ApiService apiService;
    /**
     * The field is package-private and replaced by the resend, so a pause cancels the newest
     * submission.
     */
    Call<SubmitCardResponse> call;
    /**
     * The saved body is what onExtendLoginSuccess resubmits.
     */
    private SweepsTakeRequest sweepsTakeRequest ;

    public SubmitPresenter(SubmitCallback view) {
        this.view = view;
    }

    @Override
    public void onScreenPause() {
        if (null != call) {
            call.cancel();
        }
    }

    @Override
    public void onResponse(Call<SubmitCardResponse> call, Response<SubmitCardResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            // Status matching ignores case, so "OK" and "ok" both count as success.
            if (response.body().getStatus().equalsIgnoreCase("OK")){
                this.view.dismissProgress(RequestType.SUBMIT_SWEEPS_TAKE_CARD);
                // onSubmitSuccess takes only the body, with no request type, unlike the other view
                // callbacks.
                this.view.onSubmitSuccess(response.body());

            }
            else if (response.body().getStatus().equalsIgnoreCase("AUTH_FAIL")){
                // Progress is not dismissed here; it stays up until the retried call or the login
                // extension finishes.
                LoginExtender loginExtender = new DefaultLoginExtender(this);
                UserInfo userInfo = GlobalState.instance.getUserInfo();
                // The auth key and contact id for the extension come from GlobalState's current
                // user.
                loginExtender.extendLogin(new ExtendLoginRequest(userInfo.getAuthKey(),userInfo.getContactId()));
            }
            else{
                this.view.dismissProgress(RequestType.SUBMIT_SWEEPS_TAKE_CARD);
                // The first argument is the server's own message and the second is the generic
                // fallback text.
                this.view.onInvalidResponse(RequestType.SUBMIT_SWEEPS_TAKE_CARD,new ErrorResponse(response.body().getMessage(),"Oops! There seems to be some issue in the server/network"));
            }
        }else{
            this.view.dismissProgress(RequestType.SUBMIT_SWEEPS_TAKE_CARD);
            // A failed HTTP code or a missing body both land here.
            this.view.onServerNetworkIssue(RequestType.SUBMIT_SWEEPS_TAKE_CARD,new ErrorResponse("Oops! There seems to be some issue in the server/network","Oops! There seems to be some issue in the server/network"));
        }

    }

    @Override
    public void onFailure(Call<SubmitCardResponse> call, Throwable t) {
        this.view.dismissProgress(RequestType.SUBMIT_SWEEPS_TAKE_CARD);
        // This also runs when onScreenPause cancels the call, so progress is dismissed.
        this.view.onServerNetworkIssue(RequestType.SUBMIT_SWEEPS_TAKE_CARD,new ErrorResponse("Oops! There seems to be some issue in the server/network","Oops! There seems to be some issue in the server/network"));

    }

    @Override
    public void onExtendLoginSuccess() {
        // apiService exists only after request(), so this callback needs request() to have run
        // first.
        call = apiService.submitSweepsTakeCard(sweepsTakeRequest);
        call.enqueue(this);

    }

    @Override
    public void onExtendLoginFailure() {
        this.view.dismissProgress(RequestType.SUBMIT_SWEEPS_TAKE_CARD);
        // The "FAIL" second argument marks an authentication failure rather than a server error.
        this.view.onInvalidResponse(RequestType.SUBMIT_SWEEPS_TAKE_CARD,new ErrorResponse("Authentication Error. Please login and try again","FAIL"));
    }

    @Override
    public void request(SweepsTakeRequest sweepsTakeRequest) {
        this.sweepsTakeRequest = sweepsTakeRequest;
        OkHttpClient okHttpClient = new OkHttpClientBuilder().build();
        RetrofitBuilder builder=new RetrofitBuilder();
        // Each submission builds its own client and ApiService.
        this.apiService = builder.build(okHttpClient).create(ApiService.class);
        call = apiService.submitSweepsTakeCard(sweepsTakeRequest);
        call.enqueue(this);
        // Progress is shown after enqueue; the callbacks arrive later on the main thread, so
        // dismiss follows show.
        this.view.showProgress(RequestType.SUBMIT_SWEEPS_TAKE_CARD);
    }
}

/*
 * Sends a location change to the server through Retrofit and reports the outcome to a
 * LocationCallback. request saves the request, builds a new client and service, enqueues the call
 * and shows progress. onResponse dismisses progress and passes the body on status OK, reports
 * failure on any other status or on an unsuccessful or empty response, and on AUTH_FAIL asks a
 * login extender to renew the session. A successful renewal resends the saved request on the
 * existing apiService, so request must have run before any renewal callback arrives. onScreenPause
 * cancels the call in flight.
 */
package com.zaldalor.olm.home.interactor;

import app.auth.callback.ExtendLoginCallback;
import app.auth.extender.LoginExtender;
import app.auth.extender.DefaultLoginExtender;
import app.auth.request.ExtendLoginRequest;
import app.request.RequestType;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.home.view.LocationCallback;
import com.zaldalor.olm.home.model.ChangeLocationRequest;
import com.zaldalor.olm.home.model.ChangeLocationResponse;
import com.zaldalor.olm.login.model.UserInfo;
import com.zaldalor.olm.wiring.ApiService;
import com.zaldalor.olm.wiring.OkHttpClientBuilder;
import com.zaldalor.olm.wiring.RetrofitBuilder;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeLocationInteractorImpl implements ChangeLocationInteractor, Callback<ChangeLocationResponse>, ExtendLoginCallback {

    LocationCallback listener;
    ApiService apiService;
    Call<ChangeLocationResponse> call;
    /**
     * Kept so the same request can be sent again after the login is extended.
     */
    ChangeLocationRequest request;

    public ChangeLocationInteractorImpl(LocationCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onExtendLoginFailure() {
        listener.onChangeLocationFailure();
    }

    @Override
    public void onExtendLoginSuccess() {
        // Replaces the earlier call, so a later onScreenPause cancels this retry rather than the
        // finished first attempt.
        call = apiService.changeLocation(request);
        call.enqueue(this);
    }

    @Override
    public void onFailure(Call<ChangeLocationResponse> call, Throwable t) {
        listener.onChangeLocationFailure();

    }

    @Override
    public void onResponse(Call<ChangeLocationResponse> call, Response<ChangeLocationResponse> response) {

        if(response.isSuccessful() && response.body() != null){
            // Status is compared ignoring case, so "ok" also counts as success.
            if (response.body().getStatus().equalsIgnoreCase("OK")) {
                listener.dismissProgress(RequestType.CHANGE_LOCATION);
                listener.onChangeLocationSuccess(response.body());
            } else if(response.body().getStatus().equalsIgnoreCase("AUTH_FAIL")){
                // Renewal uses the auth key and contact id of the user held in GlobalState; the
                // result comes back to this object through onExtendLoginSuccess or
                // onExtendLoginFailure.
                LoginExtender loginExtender = new DefaultLoginExtender(this);
                UserInfo userInfo = GlobalState.instance.getUserInfo();
                loginExtender.extendLogin(new ExtendLoginRequest(userInfo.getAuthKey(), userInfo.getContactId()));

            }else{
                listener.onChangeLocationFailure();
            }

        } else{

            listener.onChangeLocationFailure();

        }
    }

    @Override
    public void onScreenPause() {

        // The call stays null until request first runs, so a pause before any request does
        // nothing.
        if( call != null)
            call.cancel();
    }

    @Override
    public void request(ChangeLocationRequest request) {

        this.request = request;

        OkHttpClient client = new OkHttpClientBuilder().build();
        apiService = new RetrofitBuilder().build(client).create(ApiService.class);
        call = apiService.changeLocation(request);
        call.enqueue(this);

        listener.showProgress(RequestType.CHANGE_LOCATION);
    }
}

/*
 * Fetches home-screen data through Retrofit and reports it to a ResponseCallback, using the
 * location request type as the payload. request saves the request, builds a new client and
 * service, enqueues the call and shows progress for GET_HOME_DATA. onResponse passes the data
 * section on status OK, starts a login renewal on AUTH_FAIL, and otherwise reports an invalid
 * response or a server/network issue. Each final outcome dismisses progress before reporting. A
 * successful renewal resends the saved request on the existing apiService, so request must have
 * run first.
 */
package com.zaldalor.olm.home.interactor;

import app.auth.callback.ExtendLoginCallback;
import app.auth.extender.LoginExtender;
import app.auth.extender.DefaultLoginExtender;
import app.auth.request.ExtendLoginRequest;
import app.error.ErrorResponse;
import app.request.RequestType;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.home.view.ResponseCallback;
import com.zaldalor.olm.home.model.ChangeLocationRequest;
import com.zaldalor.olm.home.model.HomeResponse;
import com.zaldalor.olm.login.model.UserInfo;
import com.zaldalor.olm.wiring.ApiService;
import com.zaldalor.olm.wiring.OkHttpClientBuilder;
import com.zaldalor.olm.wiring.RetrofitBuilder;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeDataInteractorImpl implements HomeDataInteractor, Callback<HomeResponse>, ExtendLoginCallback {

    ResponseCallback listener;
    ApiService apiService;
    Call<HomeResponse> call;
    /**
     * Held so the request can be resent unchanged once the login has been extended.
     */
    private ChangeLocationRequest request;

    public HomeDataInteractorImpl(ResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onExtendLoginFailure() {

        listener.dismissProgress(RequestType.GET_HOME_DATA);
        // A failed renewal is reported as an invalid response with status FAIL, not as a network
        // issue.
        listener.onInvalidResponse(RequestType.GET_HOME_DATA, new ErrorResponse("Authentication Error. Please login and try again","FAIL"));

    }

    @Override
    public void onExtendLoginSuccess() {
        // The new call replaces the old one, so onScreenPause cancels the retry.
        call = apiService.getHomeData(request);
        call.enqueue(this);
    }

    @Override
    public void onFailure(Call<HomeResponse> call, Throwable t) {

        listener.dismissProgress(RequestType.GET_HOME_DATA);
        listener.onServerNetworkIssue(RequestType.GET_HOME_DATA, new ErrorResponse("Oops! There seems to be some issue in the server/network","Oops! There seems to be some issue in the server/network"));
    }

    @Override
    public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {

        if(response.isSuccessful() && response.body() != null){

            if (response.body().getStatus().equalsIgnoreCase("OK")) {

                listener.dismissProgress(RequestType.GET_HOME_DATA);
                listener.onSuccess(response.body().getData());

            } else if(response.body().getStatus().equalsIgnoreCase("AUTH_FAIL")){
                LoginExtender loginExtender = new DefaultLoginExtender(this);
                // Credentials for renewal come from the user info in GlobalState; the result
                // arrives at onExtendLoginSuccess or onExtendLoginFailure.
                UserInfo userInfo = GlobalState.instance.getUserInfo();
                loginExtender.extendLogin(new ExtendLoginRequest(userInfo.getAuthKey(), userInfo.getContactId()));
            }else{
                listener.dismissProgress(RequestType.GET_HOME_DATA);
                // For statuses other than OK and AUTH_FAIL, the server's own message goes first
                // into the ErrorResponse and the fixed text goes second.
                listener.onInvalidResponse(RequestType.GET_HOME_DATA, new ErrorResponse(response.body().getMessage(),"Oops! There seems to be some issue in the server/network"));
            }

        } else{
            // HTTP errors and empty bodies get the same report as a transport failure in
            // onFailure.
            listener.dismissProgress(RequestType.GET_HOME_DATA);
            listener.onServerNetworkIssue(RequestType.GET_HOME_DATA, new ErrorResponse("Oops! There seems to be some issue in the server/network","Oops! There seems to be some issue in the server/network"));
        }
    }

    @Override
    public void onScreenPause() {
        // The call is null until request first runs, so pausing before that does nothing.
        if(call != null)
            call.cancel();
    }

    @Override
    public void request(ChangeLocationRequest request) {

        this.request = request;

        OkHttpClient client = new OkHttpClientBuilder().build();
        apiService = new RetrofitBuilder().build(client).create(ApiService.class);
        call = apiService.getHomeData(request);
        call.enqueue(this);

        listener.showProgress(RequestType.GET_HOME_DATA);
    }
}

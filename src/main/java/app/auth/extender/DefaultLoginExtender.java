/*
 * Sends an ExtendLoginRequest to the extend_login endpoint and reduces the reply to a success or a
 * failure for an ExtendLoginCallback. extendLogin builds a fresh Retrofit client on every call and
 * enqueues the call with this object as the Retrofit callback. Later, onResponse or onFailure runs
 * on the main thread and forwards the outcome to the callback given at construction.
 */
package app.auth.extender;

import com.zaldalor.olm.register.model.RegisterResponse;
import com.zaldalor.olm.wiring.ApiService;
import com.zaldalor.olm.wiring.OkHttpClientBuilder;
import com.zaldalor.olm.wiring.RetrofitBuilder;

import app.auth.callback.ExtendLoginCallback;
import app.auth.request.ExtendLoginRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server to extend the session; a reply with status OK is a success, anything else a failure.
 */
public class DefaultLoginExtender implements LoginExtender, Callback<RegisterResponse> {

    private final ExtendLoginCallback callback;

    public DefaultLoginExtender(ExtendLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void extendLogin(ExtendLoginRequest extendLoginRequest) {
        new RetrofitBuilder().build(new OkHttpClientBuilder().build())
                .create(ApiService.class)
                .extendLogin(extendLoginRequest)
                .enqueue(this);
    }

    @Override
    public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
        // Success needs all three at once: an HTTP 2xx, a parsed body, and the status "OK" in any
        // letter case. A 200 whose status is anything else still counts as a failure.
        if (response.isSuccessful() && response.body() != null
                && "OK".equalsIgnoreCase(response.body().getStatus())) {
            callback.onExtendLoginSuccess();
        } else {
            callback.onExtendLoginFailure();
        }
    }

    @Override
    public void onFailure(Call<RegisterResponse> call, Throwable t) {
        // Network errors, timeouts and replies that can't be parsed all land here, so the callback
        // hears only "failure", with no detail.
        callback.onExtendLoginFailure();
    }
}

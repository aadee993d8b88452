/*
 * Fetches business categories over Retrofit and reports the outcome to a BusinessCategoryView.
 * requestBusinessCategory builds a client, queues the call with this object as its callback and
 * shows progress; onResponse or onFailure then dismisses progress and sends the view either the
 * list, an invalid-response error or a network error. The pending call is kept in a field so that
 * onScreenPause can cancel it.
 */
package app.category.presenter;

import com.zaldalor.olm.wiring.ApiService;
import com.zaldalor.olm.wiring.OkHttpClientBuilder;
import com.zaldalor.olm.wiring.RetrofitBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.category.model.BusinessCategoryRequest;
import app.category.model.BusinessCategoryResponse;
import app.category.view.BusinessCategoryView;
import app.error.ErrorResponse;
import app.request.RequestType;

public class BusinessCategoryPresenterImpl implements BusinessCategoryPresenter, Callback<BusinessCategoryResponse> {

    BusinessCategoryView view;
    ApiService apiService;
    /**
     * Only the latest call is held; a second request overwrites it, so onScreenPause cancels just
     * the newest one.
     */
    Call<BusinessCategoryResponse> call;

    public BusinessCategoryPresenterImpl(BusinessCategoryView view) {
        this.view = view;
    }

    @Override
    public void requestBusinessCategory(BusinessCategoryRequest request) {
        OkHttpClient client = new OkHttpClientBuilder().build();
        apiService = new RetrofitBuilder().build(client)
                .create(ApiService.class);
        call = apiService.getBusinessCategory(request);
        call.enqueue(this);
        view.showProgress(RequestType.GET_BUSINESS_CATEGORY);
    }

    @Override
    public void onScreenPause() {
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void onFailure(Call<BusinessCategoryResponse> call, Throwable t) {
        // Progress is dismissed before the cancel check, so the indicator is hidden even when the
        // failure came from cancelling.
        view.dismissProgress(RequestType.GET_BUSINESS_CATEGORY);
        // A call cancelled by onScreenPause is no failure to show.
        if (call.isCanceled()) {
            return;
        }
        view.onServerNetworkIssue(RequestType.GET_BUSINESS_CATEGORY,
                new ErrorResponse("Oops! There seems to be some issue in the server/network",
                        "Oops! There seems to be some issue in the server/network"));
    }

    @Override
    public void onResponse(Call<BusinessCategoryResponse> call, Response<BusinessCategoryResponse> response) {
        view.dismissProgress(RequestType.GET_BUSINESS_CATEGORY);
        // Three outcomes: an HTTP success whose status is OK delivers the data; an HTTP success
        // with any other status passes the server's message on as an invalid response; an HTTP
        // error code or an empty body is reported as a server or network issue.
        if(response.isSuccessful() && response.body() != null) {
            if(response.body().getStatus().equalsIgnoreCase("OK")) {
                view.onBusinessCategorySuccess(response.body().getData());
            } else {
                view.onInvalidResponse(RequestType.GET_BUSINESS_CATEGORY,
                        new ErrorResponse(response.body().getMessage(),
                                "Oops! There seems to be some issue in the server/network"));
            }
        } else {
            view.onServerNetworkIssue(RequestType.GET_BUSINESS_CATEGORY,
                    new ErrorResponse("Oops! There seems to be some issue in the server/network",
                            "Oops! There seems to be some issue in the server/network"));
        }
    }

}

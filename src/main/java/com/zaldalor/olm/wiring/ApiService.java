/*
 * Declares every endpoint as a Retrofit POST. The body, when there is one, is the Gson-serialized
 * request object, and the reply is parsed into the typed response. Paths are relative with no
 * leading slash, so they resolve under the base URL's path: with a base ending in /api/,
 * extend_login becomes /api/extend_login, while a leading slash would drop the /api/. Calls are
 * only created here; callers enqueue them and read the results on the main thread that
 * RetrofitBuilder sets up.
 */
package com.zaldalor.olm.wiring;

import com.zaldalor.olm.checkSweepsTake.model.CheckInRequest;
import com.zaldalor.olm.checkSweepsTake.model.CheckSweepsTakeResponse;
import com.zaldalor.olm.checkSweepsTake.model.SubmitCardResponse;
import com.zaldalor.olm.checkSweepsTake.model.SweepsTakeRequest;
import com.zaldalor.olm.city.model.CityResponse;
import com.zaldalor.olm.city.model.PageRequest;
import com.zaldalor.olm.classifieds.models.ClassifiedDetailResponse;
import com.zaldalor.olm.classifieds.models.ClassifiedIdRequest;
import com.zaldalor.olm.classifieds.models.ClassifiedsResponse;
import com.zaldalor.olm.classifieds.models.SearchRequest;
import com.zaldalor.olm.deals.model.DealDetailResponse;
import com.zaldalor.olm.deals.model.DealIdRequest;
import com.zaldalor.olm.deals.model.DealsRequest;
import com.zaldalor.olm.deals.model.DealsResponse;
import com.zaldalor.olm.events.model.EventByIdRequest;
import com.zaldalor.olm.events.model.EventDetailResponse;
import com.zaldalor.olm.events.model.EventListRequest;
import com.zaldalor.olm.events.model.EventListResponse;
import com.zaldalor.olm.home.model.ChangeLocationRequest;
import com.zaldalor.olm.home.model.ChangeLocationResponse;
import com.zaldalor.olm.home.model.HomeResponse;
import com.zaldalor.olm.login.model.LoginRequest;
import com.zaldalor.olm.register.model.RegisterRequest;
import com.zaldalor.olm.register.model.RegisterResponse;
import com.zaldalor.olm.search.model.BusinessByIdRequest;
import com.zaldalor.olm.search.model.BusinessDetailResponse;
import com.zaldalor.olm.search.model.BusinessListResponse;
import com.zaldalor.olm.search.model.BusinessSearchRequest;
import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideByIdRequest;
import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideDetailResponse;
import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideListRequest;
import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideListResponse;

import app.auth.request.ExtendLoginRequest;
import app.category.model.BusinessCategoryRequest;
import app.category.model.BusinessCategoryResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's API. Every call posts its request as JSON and gets the {status, message, data}
 * envelope back.
 */
public interface ApiService {

    @POST("popular_city")
    Call<CityResponse> getPopularCity();

    @POST("popular_city")
    Call<CityResponse> getPopularCity(@Body PageRequest pageRequest);

    /**
     * home_data and change_location take the same request type but return different response
     * types.
     */
    @POST("home_data")
    Call<HomeResponse> getHomeData(@Body ChangeLocationRequest request);

    @POST("change_location")
    Call<ChangeLocationResponse> changeLocation(@Body ChangeLocationRequest request);

    /**
     * Each _list endpoint here is paired with a _by_id endpoint that fetches a single item and
     * returns a detail response.
     */
    @POST("business_list")
    Call<BusinessListResponse> getAllBusiness(@Body BusinessSearchRequest request);

    @POST("business_by_id")
    Call<BusinessDetailResponse> getBusinessById(@Body BusinessByIdRequest request);

    @POST("business_category")
    Call<BusinessCategoryResponse> getBusinessCategory(@Body BusinessCategoryRequest request);

    @POST("deal_list")
    Call<DealsResponse> getAllDeals(@Body DealsRequest request);

    @POST("deal_by_id")
    Call<DealDetailResponse> getDealById(@Body DealIdRequest request);

    /**
     * Classifieds use the generic SearchRequest rather than a type of their own.
     */
    @POST("classified_list")
    Call<ClassifiedsResponse> getAllClassifieds(@Body SearchRequest request);

    @POST("classified_by_id")
    Call<ClassifiedDetailResponse> getClassifiedsById(@Body ClassifiedIdRequest request);

    @POST("event_list")
    Call<EventListResponse> getAllEvents(@Body EventListRequest request);

    @POST("event_by_id")
    Call<EventDetailResponse> getEventById(@Body EventByIdRequest request);

    @POST("visitors_guide_list")
    Call<VisitorsGuideListResponse> getAllVisitorsGuide(@Body VisitorsGuideListRequest request);

    /**
     * VisitorGuideDetailActivity builds this request from its id extra.
     */
    @POST("visitors_guide_by_id")
    Call<VisitorsGuideDetailResponse> getVisitorGuideById(@Body VisitorsGuideByIdRequest request);

    /**
     * register, login and extend_login all answer with RegisterResponse; DefaultLoginExtender
     * reads only its status.
     */
    @POST("register")
    Call<RegisterResponse> registerContact(@Body RegisterRequest request);

    @POST("login")
    Call<RegisterResponse> login(@Body LoginRequest request);

    @POST("extend_login")
    Call<RegisterResponse> extendLogin(@Body ExtendLoginRequest request);

    /**
     * sweepstake and check_in share CheckSweepsTakeResponse, and sweepstake and submit_card share
     * SweepsTakeRequest, so changing either type affects two endpoints.
     */
    @POST("sweepstake")
    Call<CheckSweepsTakeResponse> getSweepsTakeMerchant(@Body SweepsTakeRequest request);

    @POST("check_in")
    Call<CheckSweepsTakeResponse> checkInAtMerchant(@Body CheckInRequest request);

    @POST("submit_card")
    Call<SubmitCardResponse> submitSweepsTakeCard(@Body SweepsTakeRequest request);
}

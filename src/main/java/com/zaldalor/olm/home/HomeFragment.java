/*
 * Runs the app's home screen: it finds where the user is, asks for home content near that place,
 * and fills a banner pager plus horizontal lists of events, businesses, classifieds and deals.
 * Once the views are bound, requestLocation takes a single location fix; with a logged-in user
 * that fix goes to the change-location interactor, whose reply is shown in ChangeLocationDialog,
 * and onFetchNewData or onFetchOldData then load content for the fresh fix or the saved default.
 * Without permission, location services, a fix path or a user, it falls back to the default
 * location kept in GlobalState. The home-data callbacks swap between the content panel and a
 * no-result panel with an icon, message and optional retry. A first-load demo overlay points at
 * the city selector until a tap, a navigation or onDestroy clears the first-load flag.
 */
package com.zaldalor.olm.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.zaldalor.olm.R;
import com.zaldalor.olm.city.SearchCityActivity;
import com.zaldalor.olm.classifieds.ClassifiedsDetailActivity;
import com.zaldalor.olm.classifieds.ClassifiedsListActivity;
import com.zaldalor.olm.custom.ClickableViewPager;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.deals.DealsDetailActivity;
import com.zaldalor.olm.deals.DealsListActivity;
import com.zaldalor.olm.events.EventDetailActivity;
import com.zaldalor.olm.events.EventListActivity;
import com.zaldalor.olm.home.callback.ClassifiedListener;
import com.zaldalor.olm.home.callback.BusinessListener;
import com.zaldalor.olm.home.callback.DealListener;
import com.zaldalor.olm.home.callback.EventListener;
import com.zaldalor.olm.home.callback.PagingListener;
import com.zaldalor.olm.home.view.ResponseCallback;
import com.zaldalor.olm.home.view.LocationCallback;
import com.zaldalor.olm.home.model.BannerModel;
import com.zaldalor.olm.home.model.ChangeLocationRequest;
import com.zaldalor.olm.home.model.ChangeLocationResponse;
import com.zaldalor.olm.home.model.HomeData;
import com.zaldalor.olm.home.interactor.ChangeLocationInteractor;
import com.zaldalor.olm.home.interactor.ChangeLocationInteractorImpl;
import com.zaldalor.olm.home.interactor.HomeDataInteractor;
import com.zaldalor.olm.home.interactor.HomeDataInteractorImpl;
import com.zaldalor.olm.home.adapter.BannerPagerAdapter;
import com.zaldalor.olm.home.adapter.BusinessAdapter;
import com.zaldalor.olm.home.adapter.ClassifiedAdapter;
import com.zaldalor.olm.home.adapter.DealAdapter;
import com.zaldalor.olm.home.adapter.EventAdapter;
import com.zaldalor.olm.home.dialog.ChangeLocationDialog;
import com.zaldalor.olm.login.model.UserInfo;
import com.zaldalor.olm.menu.callback.MenuCallback;
import com.zaldalor.olm.search.BusinessDetailActivity;
import com.zaldalor.olm.checkSweepsTake.CheckSweepsTakeActivity;
import app.dialog.LoadingDialog;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.LocationTracker;
import app.util.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements ResponseCallback, BusinessListener, View.OnClickListener,
    PagingListener, LocationCallback, ClassifiedListener, DealListener, EventListener {

  /**
   * Host activity cast in onAttach; used only to open the business directory.
   */
  private MenuCallback interactionListener;
  /**
   * Set in onAttach and cleared in onDetach; onCreate hands it to the dialogs and tracker, which
   * works because onAttach runs before onCreate.
   */
  private Activity activity;
  private TextView demoTextView;
  private RelativeLayout demoLayout;
  /**
   * Fetches the home sections for a ChangeLocationRequest; onPause tells it the screen has paused.
   */
  private HomeDataInteractor homeDataPresenter;
  private TextView businessEventTitle;
  private TextView viewMoreEventsButton;
  private RecyclerView businessEventsList;
  private LoadingDialog loadingDialog;
  private View animateView;
  private ImageView cityIcon;
  private TextView businessTitle;
  private RecyclerView businessList;
  private TextView classifiedTitle;
  private RecyclerView classifiedList;
  private TextView dealTitle;
  private RecyclerView dealList;
  private NestedScrollView mainPanel;
  private ImageView issueImage;
  private TextView noResultText;
  private LinearLayout noResultLayout;
  private AppCompatButton retryButton;
  private ChangeLocationDialog locationChangeDialogHelper;
  /**
   * Receives the first location fix of a logged-in user; its outcome arrives in
   * onChangeLocationSuccess or onChangeLocationFailure.
   */
  private ChangeLocationInteractor locationHomeRequester;
  /**
   * First fix of the current tracking session, or null until one arrives; onActivityResult uses
   * null to decide whether to track again.
   */
  private Location currentLocation;
  private LocationTracker locationTracker;
  /**
   * Logged-in user from GlobalState, or null; reread on return from business detail and
   * sweepstakes so changes made there are seen.
   */
  private UserInfo userInfo;
  private GlobalState globalState;
  private ClickableViewPager bannerPager;
  private LinearLayout sliderDots;
  private BannerPagerAdapter bannerAdapter;
  /**
   * Number of dots built by the last setupBanners call; zero means no dots exist yet, so none need
   * removing.
   */
  private int bannerCount = 0;
  /**
   * Banner page on screen, kept in step by onPageSelected so a tap opens the matching banner.
   */
  private int currentBannerIndex = 0;
  /**
   * One indicator per banner page, indexed by page position.
   */
  private ImageView[] dotViews;
  private List<BannerModel> banners = new ArrayList<>();
  /**
   * City name from the last successful response, passed to the city search screen; empty until a
   * response arrives.
   */
  private String userCity = "";
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.homeDataPresenter = new HomeDataInteractorImpl(this);
    this.loadingDialog = new LoadingDialog(activity);
    this.locationChangeDialogHelper = new ChangeLocationDialog(activity, this);
    this.locationTracker = new LocationTracker(activity);
    this.locationHomeRequester = new ChangeLocationInteractorImpl(this);
    this.globalState = GlobalState.instance;
    this.userInfo = globalState.getUserInfo();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_home, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((TextView) activity.findViewById(R.id.toolbar_title)).setVisibility(View.GONE);
    mainPanel = (NestedScrollView) view.findViewById(R.id.main_panel);
    animateView = view.findViewById(R.id.view_animate);
    demoLayout = (RelativeLayout) view.findViewById(R.id.demo_layout);
    demoTextView = (TextView) view.findViewById(R.id.demo_text_view);
    cityIcon = (ImageView) view.findViewById(R.id.fab_city_selector);
    cityIcon.setOnClickListener(this);

    noResultLayout = (LinearLayout) view.findViewById(R.id.no_result_layout);
    noResultText = (TextView) view.findViewById(R.id.common_no_result_response);
    issueImage = (ImageView) view.findViewById(R.id.common_issue_image);
    retryButton = (AppCompatButton) view.findViewById(R.id.common_retry_button);
    retryButton.setOnClickListener(this);
    bannerPager = (ClickableViewPager) view.findViewById(R.id.viewPagerslider);
    sliderDots = (LinearLayout) view.findViewById(R.id.SliderDots);
    businessEventsList = (RecyclerView) view.findViewById(R.id.business_events_recyclerview_list);

    businessList = (RecyclerView) view.findViewById(R.id.business_recyclerview_list);
    classifiedList = (RecyclerView) view.findViewById(R.id.classified_recyclerview_list);
    dealList = (RecyclerView) view.findViewById(R.id.deal_recyclerview_list);

    viewMoreEventsButton = (TextView) view.findViewById(R.id.view_more_business_events);
    viewMoreEventsButton.setOnClickListener(this);

    businessEventTitle = (TextView) view.findViewById(R.id.business_event_title);
    businessTitle = (TextView) view.findViewById(R.id.business_title);
    classifiedTitle = (TextView) view.findViewById(R.id.classified_title);
    dealTitle = (TextView) view.findViewById(R.id.hot_deal_title);

    // Every section list scrolls sideways; each one gets its own layout manager because a manager
    // can serve only one RecyclerView.
    LinearLayoutManager eventLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
    businessEventsList.setHasFixedSize(true);
    businessEventsList.setLayoutManager(eventLayoutManager);

    businessList.setHasFixedSize(true);
    LinearLayoutManager businessLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
    businessList.setLayoutManager(businessLayoutManager);

    classifiedList.setHasFixedSize(true);
    LinearLayoutManager classifiedLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
    classifiedList.setLayoutManager(classifiedLayoutManager);

    LinearLayoutManager dealLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
    dealList.setHasFixedSize(true);
    dealList.setLayoutManager(dealLayoutManager);

    // Loading starts only after every view is bound, because the callbacks it leads to show and
    // hide these views.
    requestLocation();
  }

  @Override
  public void showProgress(RequestType requestType) {
    // Hides content, the city button and the no-result panel so only the loading dialog shows;
    // onSuccess or an error callback then reveals the right part.
    loadingDialog.show();
    mainPanel.setVisibility(View.GONE);
    cityIcon.setVisibility(View.GONE);
    noResultLayout.setVisibility(View.GONE);
  }

  @Override
  public void dismissProgress(RequestType requestType) {
    // Guarded because the dialog is created in onCreate and may not exist if a callback arrives
    // earlier.
    if (loadingDialog != null) loadingDialog.dismiss();
  }

  @Override
  public void onSuccess(HomeData homeData) {
    mainPanel.setVisibility(View.VISIBLE);
    cityIcon.setVisibility(View.VISIBLE);
    noResultLayout.setVisibility(View.GONE);

    // Stored for the city selector, which passes it to the search screen.
    this.userCity = homeData.getUser_city();

    // Banners are rebuilt only for a non-empty list; a null or empty list leaves the pager as it
    // was.
    if (homeData.getBannerResponseModels() != null && homeData.getBannerResponseModels().size() > 0) {
      setupBanners(homeData.getBannerResponseModels());
    }

    // Each section follows the same rule: a null or empty list hides its title and list, otherwise
    // a fresh adapter is set with this fragment as click listener.
    if (homeData.getBusinessEventResponseModels() != null && homeData.getBusinessEventResponseModels().size() > 0) {
      businessEventTitle.setVisibility(View.VISIBLE);
      viewMoreEventsButton.setVisibility(View.VISIBLE);
      businessEventsList.setVisibility(View.VISIBLE);
      EventAdapter eventAdapter = new EventAdapter(activity, homeData.getBusinessEventResponseModels(), this);
      businessEventsList.setAdapter(eventAdapter);
    } else {
      businessEventTitle.setVisibility(View.GONE);
      viewMoreEventsButton.setVisibility(View.GONE);
      businessEventsList.setVisibility(View.GONE);
    }

    if (homeData.getBusinessResponseModels() != null && homeData.getBusinessResponseModels().size() > 0) {
      businessTitle.setVisibility(View.VISIBLE);
      businessList.setVisibility(View.VISIBLE);
      BusinessAdapter businessAdapter = new BusinessAdapter(activity, homeData.getBusinessResponseModels(), this);
      businessList.setAdapter(businessAdapter);

    } else {
      businessTitle.setVisibility(View.GONE);
      businessList.setVisibility(View.GONE);
    }

    if (homeData.getClassifiedResponseModels() != null && homeData.getClassifiedResponseModels().size() > 0) {
      classifiedTitle.setVisibility(View.VISIBLE);
      classifiedList.setVisibility(View.VISIBLE);
      ClassifiedAdapter classifiedAdapter = new ClassifiedAdapter(activity, homeData.getClassifiedResponseModels(), this);
      classifiedList.setAdapter(classifiedAdapter);

    } else {
      classifiedTitle.setVisibility(View.GONE);
      classifiedList.setVisibility(View.GONE);
    }

    if (homeData.getDealResponseModels() != null && homeData.getDealResponseModels().size() > 0) {
      dealTitle.setVisibility(View.VISIBLE);
      dealList.setVisibility(View.VISIBLE);
      DealAdapter dealAdapter = new DealAdapter(activity, homeData.getDealResponseModels(), this);
      dealList.setAdapter(dealAdapter);
    } else {
      dealList.setVisibility(View.GONE);
      dealTitle.setVisibility(View.GONE);
    }

    // The demo shows only while GlobalState's first-load flag is set; hideDemoLayer clears it, so
    // later responses skip the overlay.
    if(globalState.getFirstLoad()){
      showDemoAnimation(homeData.getUser_city());
    }else{
      demoLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse) {
    mainPanel.setVisibility(View.GONE);
    cityIcon.setVisibility(View.GONE);
    noResultLayout.setVisibility(View.VISIBLE);
    // No retry here because the server did answer; the message falls back to a default text when
    // no error body came.
    retryButton.setVisibility(View.GONE);
    issueImage.setImageResource(R.drawable.ic_no_data);
    noResultText.setText(errorResponse != null ? errorResponse.getMessage() : "No data records found");
  }

  @Override
  public void onServerNetworkIssue(RequestType requestType, ErrorResponse errorResponse) {
    mainPanel.setVisibility(View.GONE);
    cityIcon.setVisibility(View.GONE);
    noResultLayout.setVisibility(View.VISIBLE);
    // Retry is offered for server or network trouble; it reloads with the saved default location,
    // not the current fix.
    retryButton.setVisibility(View.VISIBLE);
    issueImage.setImageResource(R.drawable.ic_alert);
    noResultText.setText("Oops! There seems to be some issue in the server/network");
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Prefers getActivity(); otherwise casts the context, which throws ClassCastException if it is
    // not a FragmentActivity.
    if (getActivity() != null) {
      this.activity = getActivity();
    } else {
      this.activity = (FragmentActivity) context;
    }

    // The host must implement MenuCallback, or attaching fails with ClassCastException.
    if (context instanceof MenuCallback) {
      interactionListener = (MenuCallback) context;
    } else {
      throw new ClassCastException(
          context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Dropped so the detached activity is not held; callbacks that use it must not run after this
    // point.
    this.activity = null;
  }

  @Override
  public void onBusinessSelected(int businessId) {
    hideDemoLayer();
    Intent i = new Intent(this.activity, BusinessDetailActivity.class);
    i.putExtra("business_id", businessId);
    // Request code 100 brings control back to onActivityResult, which rereads the user and retries
    // location if needed.
    this.startActivityForResult(i, 100);
  }

  @Override
  public void onBusinessViewMoreSelected() {
    hideDemoLayer();
    interactionListener.openBusinessDirectory();
  }

  @Override
  public void onFetchNewData() {
    // Saves the fresh fix as the new default before loading, so later default loads such as retry
    // use it. currentLocation is set here because this follows the change-location reply to a
    // stored fix.
    globalState.saveDefaultLocation(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), true);
    loadHomeDataWithLocation();
  }

  @Override
  public void onFetchOldData() {
    // Keeps the saved default location and loads content for it.
    loadDefaultLocationData();
  }

  @Override
  public void onClassifiedViewMoreSelected() {
    hideDemoLayer();
    Intent intent = new Intent(this.activity, ClassifiedsListActivity.class);
    intent.putExtra("name", "Classifieds");
    // Started from the activity, so no result comes back to this fragment.
    this.activity.startActivity(intent);
  }

  @Override
  public void onClassifiedSelected(int classifiedId) {
    hideDemoLayer();
    Intent intent = new Intent(this.activity, ClassifiedsDetailActivity.class);
    intent.putExtra("classified_id", classifiedId);
    this.activity.startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.fab_city_selector:
        // While the demo shows, the first tap on the city selector only dismisses it; a later tap
        // opens city search with request code 5000.
        if(demoLayout.getVisibility() == View.VISIBLE){
          animateView.clearAnimation();
          demoLayout.setVisibility(View.GONE);
          animateView.setVisibility(View.GONE);
          globalState.setFirstLoad(false);
        }else{
          Intent i = new Intent(activity, SearchCityActivity.class);
          i.putExtra("city", userCity);
          startActivityForResult(i, 5000);
        }
        break;
      case R.id.common_retry_button:
        loadDefaultLocationData();
        break;
      case R.id.view_more_business_events:
        hideDemoLayer();
        Intent i = new Intent(activity, EventListActivity.class);
        activity.startActivity(i);
        break;
      default:
        break;
    }
  }

  @Override
  public void onChangeLocationSuccess(ChangeLocationResponse changeLocationResponse) {
    locationChangeDialogHelper.setupDialog(changeLocationResponse.getMessage());
  }

  @Override
  public void onChangeLocationFailure() {
    // The interactor reports failures with its progress still up; offline nothing else dismisses it.
    dismissProgress(RequestType.CHANGE_LOCATION);
    loadDefaultLocationData();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only a confirmed city choice (RESULT_OK) triggers a reload from the default location; a
    // cancel leaves the screen as it is.
    if (requestCode == 5000) {
      if (resultCode == Activity.RESULT_OK) {
        loadDefaultLocationData();
      }
    }else if (requestCode == 10001) { // Returning from the sweepstakes screen
      userInfo = globalState.getUserInfo();
      // Tracking is retried only when no fix has arrived yet and location is on and permitted, for
      // example when onPause removed updates before the first fix came in.
      if (currentLocation == null && locationTracker.statusCheck() && locationTracker.permissionCheck()) {
        requestLocation();
      }
    }else if (requestCode == 100) { // Returning from the business detail screen
      userInfo = globalState.getUserInfo();
      if (currentLocation == null && locationTracker.statusCheck() && locationTracker.permissionCheck()) {
        requestLocation();
      }
    }

  }

  private void requestLocation() {
    // Missing permission or location services turned off both fall back to the default location.
    if (locationTracker.permissionCheck()) {
      if(locationTracker.statusCheck()) {
        // Only the first fix of each tracking session is used: currentLocation is dropped here,
        // later fixes are ignored, and updates are removed once that first fix is stored, so the
        // home request goes out once per tracking session.
        currentLocation = null;
        locationTracker.startLocationTracking(location -> {
          if (currentLocation == null) {
            currentLocation = location;
            if (userInfo != null) {
              // Longitude is passed before latitude, the same order as the other requests; a fix
              // at latitude 12.5, longitude 77.25 sends "77.25" then "12.5".
              locationHomeRequester.request(new ChangeLocationRequest(String.valueOf(location.getLongitude()),
                  String.valueOf(currentLocation.getLatitude()), userInfo.getAuthKey(), userInfo.getContactId()));
            } else {
              // A logged-out user skips the change-location step and loads the default location
              // directly.
              loadDefaultLocationData();
            }
            locationTracker.removeLocation();
          }
        });
      }else {
        loadDefaultLocationData();
      }
    }
    else {
      loadDefaultLocationData();
    }
  }

  public static HomeFragment newInstance() {
    // Sets an empty arguments bundle; no values are passed in.
    HomeFragment fragment = new HomeFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  private void showDemoAnimation(String city){
    demoLayout.setVisibility(View.VISIBLE);
    animateView.setVisibility(View.VISIBLE);
    // Slides the demo layer in from the animation resource while the highlight below starts to
    // blink.
    Animation animDrawable = AnimationUtils.loadAnimation(activity,
        R.anim.right_to_left_animation);
    demoLayout.startAnimation(animDrawable);
    // Fades from 0.7 to 0 alpha over 1000 ms and back in reverse, so each blink cycle takes 2000
    // ms and repeats until clearAnimation is called.
    AlphaAnimation anim = new AlphaAnimation(0.7f, 0.0f);

    anim.setDuration(1000); //You can manage the blinking time with this parameter
    anim.setInterpolator(new LinearInterpolator());
    anim.setRepeatCount(Animation.INFINITE);
    anim.setRepeatMode(Animation.REVERSE);
    animateView.startAnimation(anim);

    // The demo text is a string resource formatted with the city from the response.
    demoTextView.setText(getString(R.string.demo_text, city));
  }

  private void hideDemoLayer(){
    // Acts only while the first-load flag is set; clearing the flag keeps the demo from coming
    // back on later responses.
    if(globalState.getFirstLoad()) {
      animateView.clearAnimation();
      demoLayout.setVisibility(View.GONE);
      animateView.setVisibility(View.GONE);
      globalState.setFirstLoad(false);
    }
  }

  private void setupBanners(List<BannerModel> bannerModelList){
    // Kept in a field so the click listener reads the latest list each time it fires.
    this.banners = bannerModelList;
    bannerAdapter = new BannerPagerAdapter(activity, bannerModelList);
    bannerPager.setAdapter(bannerAdapter);
    bannerPager.setCurrentItem(0);
    // setAdapter goes back to page 0 without calling onPageSelected, so the index follows here.
    currentBannerIndex = 0;
    // The index is read when the tap happens, not when the listener is set, so the banner on
    // screen at that moment is opened.
    bannerPager.setOnViewPagerClickListener(pager -> openBannerSource(banners.get(currentBannerIndex)));

    // bannerCount is above zero only after an earlier setup, so this clears the dots from that
    // setup before new ones are added.
    if(bannerCount>0){
      sliderDots.removeAllViewsInLayout();
    }
    // The dot count comes from the adapter's page count, so there is one dot per page.
    bannerCount = bannerAdapter.getCount();
    dotViews = new ImageView[bannerCount];

    for (int j = 0; j < bannerCount; j++) {
      dotViews[j] = new ImageView(activity);
      dotViews[j].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.non_active_dot));
      final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

      // setMargins takes pixels, so dots sit 8 px apart on each side whatever the screen density.
      params.setMargins(8, 0, 8, 0);

      sliderDots.addView(dotViews[j], params);
    }

    // Marks dot 0 to match page 0; this needs at least one page, which the non-empty check in
    // onSuccess provides for the list.
    dotViews[0].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.active_dot));

    // A new listener is added on each setupBanners call.
    bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        // Swiping to page 2 of 3 sets the index to 2, turns dots 0 to 2 inactive, then makes dot 2
        // active; a tap now opens banners.get(2).
        currentBannerIndex = position;
        for (int i = 0; i < bannerCount; i++) {
          dotViews[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.non_active_dot));
        }
        dotViews[position].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.active_dot));
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

  }

  private void openBannerSource(BannerModel bannerModel){
    // Handled the same way as the city button: a tapped banner also dismisses the demo and clears
    // the first-load flag.
    if(demoLayout.getVisibility() == View.VISIBLE){
      animateView.clearAnimation();
      demoLayout.setVisibility(View.GONE);
      animateView.setVisibility(View.GONE);
      globalState.setFirstLoad(false);
    }

    // A null banner, a null source type or an unlisted code does nothing beyond the demo
    // dismissal.
    if(bannerModel !=null && bannerModel.getSource_type() !=null){
      Intent i;
      String sourceType = bannerModel.getSource_type();
      switch (sourceType){
        case "MHTBS":
          i = new Intent(activity, BusinessDetailActivity.class);
          // For the business, classified, deal and event codes the source id must be a decimal
          // integer, since Integer.parseInt throws NumberFormatException otherwise.
          i.putExtra("business_id", Integer.parseInt(bannerModel.getSource_id()));
          // Uses request code 100, the same as a business picked from the list, so
          // onActivityResult treats both alike.
          this.startActivityForResult(i, 100);
          break;
        case "MHTC":
          i = new Intent(activity, ClassifiedsDetailActivity.class);
          i.putExtra("classified_id", Integer.parseInt(bannerModel.getSource_id()));
          this.activity.startActivity(i);
          break;
        case "MHTD":
          i = new Intent(activity, DealsDetailActivity.class);
          i.putExtra("deal_id", Integer.parseInt(bannerModel.getSource_id()));
          this.activity.startActivity(i);
          break;
        case "MHTE":
          i = new Intent(activity, EventDetailActivity.class);
          i.putExtra("eventId", Integer.parseInt(bannerModel.getSource_id()));
          this.activity.startActivity(i);
          break;
        case "MHTSS":
          i = new Intent(activity, CheckSweepsTakeActivity.class);
          // Here the id is passed as a String without parsing, and code 10001 routes the return
          // through onActivityResult.
          i.putExtra("sweepsTakeId", bannerModel.getSource_id());
          this.startActivityForResult(i, 10001);
          break;
      }
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the first-load flag when the fragment is destroyed, so the demo appears during one
    // fragment lifetime at most even if the user never dismisses it.
    hideDemoLayer();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Removing updates here drops any pending fix; currentLocation then stays null and
    // onActivityResult can start tracking again.
    this.homeDataPresenter.onScreenPause();
    this.locationTracker.removeLocation();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Repeats the removal from onPause for the stop step.
    this.locationTracker.removeLocation();
  }

  @Override
  public void onDealViewMoreSelected() {
    hideDemoLayer();
    Intent i = new Intent(activity, DealsListActivity.class);
    // Started from the activity, so no result returns here.
    activity.startActivity(i);
  }

  @Override
  public void onDealSelected(int dealId) {
    hideDemoLayer();
    Intent i = new Intent(activity, DealsDetailActivity.class);
    i.putExtra("deal_id", dealId);
    // Opens the same deal detail screen a deal banner opens, with the same extra key.
    activity.startActivity(i);
  }

  @Override
  public void onEventCallBack(int eventId) {
    hideDemoLayer();
    Intent i = new Intent(activity, EventDetailActivity.class);
    i.putExtra("eventId", eventId);
    // Uses the "eventId" extra key, the same key the event banner path uses.
    activity.startActivity(i);
  }

  private void loadHomeDataWithLocation() {
    // Checks the network before each request; offline it shows the no-wifi panel with retry, and
    // retry reloads from the default location.
    if (new NetworkChecker(activity).isNetworkAvailable()) {
      // Needs currentLocation to be non-null, which holds once onFetchNewData follows a stored
      // fix; auth and contact are null for a logged-out user.
      homeDataPresenter.request(new ChangeLocationRequest(String.valueOf(currentLocation.getLongitude()),
          String.valueOf(currentLocation.getLatitude()), userInfo != null ? userInfo.getAuthKey() : null, userInfo != null ? userInfo.getContactId() : null));
    } else {
      mainPanel.setVisibility(View.GONE);
      cityIcon.setVisibility(View.GONE);
      noResultLayout.setVisibility(View.VISIBLE);
      retryButton.setVisibility(View.VISIBLE);
      issueImage.setImageResource(R.drawable.ic_no_wifi);
      noResultText.setText("Oops! Your internet connection seems to be offline");
    }
  }

  private void loadDefaultLocationData() {
    if (new NetworkChecker(activity).isNetworkAvailable()) {
      // Sends null coordinates when GlobalState has no default location, and null auth and contact
      // when nobody is logged in.
      homeDataPresenter.request(new ChangeLocationRequest(globalState.getDefaultLocation() !=null ?String.valueOf(globalState.getDefaultLocation().longitude): null,
          globalState.getDefaultLocation() !=null ?String.valueOf(globalState.getDefaultLocation().latitude): null, userInfo != null ? userInfo.getAuthKey() : null, userInfo != null ? userInfo.getContactId() : null));
    } else {
      mainPanel.setVisibility(View.GONE);
      cityIcon.setVisibility(View.GONE);
      noResultLayout.setVisibility(View.VISIBLE);
      retryButton.setVisibility(View.VISIBLE);
      issueImage.setImageResource(R.drawable.ic_no_wifi);
      noResultText.setText("Oops! Your internet connection seems to be offline");
    }
  }
}

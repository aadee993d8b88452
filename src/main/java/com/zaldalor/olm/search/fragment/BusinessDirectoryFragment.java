/*
 * Shows businesses near a location, either as markers on a Google map or as a paged list, with a
 * horizontal strip of fixed categories above them. When the view is created it shows progress and
 * starts the first search. That search uses the last location fix from requestLocation, or else
 * the default location held in GlobalState. The interactor gets this fragment as its
 * SearchListCallback, so showProgress, dismissProgress, onSuccess, onInvalidResponse and
 * onServerNetworkIssue report each request. The paging fields are shared by onScroll,
 * loadBusinesses and those callbacks, and they decide whether a result replaces the screen or is
 * appended. markerBusinessMap links each drawn marker back to its business for info windows and
 * taps.
 */
package com.zaldalor.olm.search.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zaldalor.olm.R;
import com.zaldalor.olm.common.activity.CategoryListDetailListActivity;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.custom.ScrollCallback;
import com.zaldalor.olm.custom.ScrollListenerAdapter;
import com.zaldalor.olm.home.model.ItemModel;
import com.zaldalor.olm.login.model.UserInfo;
import com.zaldalor.olm.search.BusinessDetailActivity;
import com.zaldalor.olm.search.SearchActivity;
import com.zaldalor.olm.search.adapter.BusinessListAdapter;
import com.zaldalor.olm.search.callback.SearchListCallback;
import com.zaldalor.olm.search.interactor.BusinessListInteractor;
import com.zaldalor.olm.search.interactor.BusinessListInteractorImpl;
import com.zaldalor.olm.search.model.BusinessSearchRequest;
import com.zaldalor.olm.search.model.BusinessSummary;

import app.category.adapter.CategoryAdapter;
import app.category.listener.BusinessCategoryListener;
import app.dialog.LoadingDialog;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.LocationTracker;
import app.util.NetworkChecker;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessDirectoryFragment extends Fragment implements View.OnClickListener, SearchListCallback, BusinessCategoryListener, ScrollCallback,
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Host activity, set in onAttach and cleared in onDetach; used as the Context for dialogs,
     * toasts, intents and network checks.
     */
    private Activity activity;
    /**
     * Built in onCreate; showProgress only shows it while shouldShowProgress is true.
     */
    private LoadingDialog progressDialog;
    private UserInfo userInfo;
    /**
     * Created only by onSuccess for a non-empty first page, so it stays null until results arrive;
     * several methods check for null before using it.
     */
    private BusinessListAdapter searchAdapter;
    /**
     * Interactor built with this fragment as its callback, so request outcomes come back to the
     * methods below.
     */
    private BusinessListInteractor searchPresenter;
    private RecyclerView searchRecyclerView;
    private RecyclerView categoryRecyclerView;
    private LinearLayout noResultLayout;
    private AppCompatButton retryButton;
    private TextView noResultText;
    private ImageView issueImage;
    private GoogleMap googleMap;
    /**
     * Container of the map fragment; hidden and shown to switch between map and list modes.
     */
    private View mapView;
    /**
     * Prompt shown when permission is missing or location is off; tapping it runs requestLocation.
     */
    private TextView locationTurnText;
    private LinearLayoutManager layoutManager;
    private ImageButton viewListMapButton;
    private SwipeRefreshLayout swipeRefresh;
    private TextView toolbarTitle;
    /**
     * Refreshed from the list's layout manager on every onScroll call to decide whether the end of
     * the list is reached.
     */
    int visibleItemCount = 0,totalItemCount = 0,firstVisibleItem = 0;
    /**
     * One-based page asked for next. onScroll raises it before a request, a failed later page
     * lowers it again, and refresh or a new location fix resets it to 1.
     */
    private int pageNumber = 1;
    /**
     * Items per request. onScroll also uses it to judge whether more pages may exist: only a last
     * batch that is a whole multiple of it allows another load.
     */
    private int pageSize = 25;
    /**
     * True until the first onSuccess. It decides whether a failure fills the screen with a message
     * or only rolls back paging.
     */
    private boolean isFirstPage = true;
    /**
     * Set while a later page is in flight so further scroll events do not start a second request.
     */
    private boolean isLoading = false;
    /**
     * Set when a later page comes back empty; it stops onScroll from asking for more.
     */
    private boolean isLastPage = false;
    /**
     * Holds only the most recent batch from onSuccess, not every loaded item; onScroll tests its
     * size.
     */
    private List<BusinessSummary> businessList = new ArrayList<>();
    /**
     * Adapter size when the list was last shown. The map is redrawn on switching back only if the
     * count has changed since then.
     */
    private int previousResultCount = 0 ;
    private String categoryId = null;
    private GlobalState globalState;
    /**
     * Filled by addMarkersToMap; the info window and its click handler look up a business by the
     * marker.
     */
    private HashMap<Marker, BusinessSummary> markerBusinessMap = new HashMap<>();
    private LocationTracker locationHelper;
    /**
     * First fix from the latest requestLocation. While it is null, loadBusinesses falls back to
     * the default location in GlobalState.
     */
    private Location currentLocation;
    /**
     * When true, showProgress shows the blocking dialog and hides content. dismissProgress clears
     * it, so later page loads rely on the list footer instead.
     */
    private boolean shouldShowProgress= true;
    /**
     * True means the map is visible and the list hidden; starts in map mode.
     */
    private boolean isMapMode = true;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static BusinessDirectoryFragment newInstance() {
        Bundle args = new Bundle();
        BusinessDirectoryFragment fragment = new BusinessDirectoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 is the request code passed to requestPermissions in requestLocation.
        switch (requestCode) {
            case 101:
                // Only the first result, fine location, is checked. A grant restarts
                // requestLocation, which then checks whether location is switched on.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                } else {
                    Toast.makeText(activity, "Location permission denied", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10011 is the code used when showLocationDialog opens the location settings screen. The
        // result code is ignored: requestLocation re-checks the status and shows the dialog again
        // if location is still off.
        switch (requestCode) {
            case 10011:
                requestLocation();
                break;
        }
    }

    /**
     * Resets paging and clears old results, then asks for a location fix. Only the first fix of
     * each call is used: currentLocation is dropped here, and later callbacks are ignored while it
     * is non-null. Without permission it asks for it under request code 101; with location turned off
     * it offers the settings screen.
     */
    private void requestLocation() {
        if (locationHelper.permissionCheck()) {
            if (locationHelper.statusCheck()) {
                // Paging is reset before tracking starts, so the result for the new location is
                // handled as a fresh first page.
                pageNumber = 1;
                isFirstPage = true;
                isLastPage = false;
                if (googleMap != null) {
                    googleMap.clear();
                }
                if (searchAdapter != null) {
                    searchAdapter.clearData();
                    searchAdapter.notifyDataSetChanged();
                }
                currentLocation = null;
                locationHelper.startLocationTracking(location -> {
                    // Tracking can report several fixes; only the first one after the reset starts
                    // a search and is saved as the default location.
                    if(currentLocation == null) {
                        currentLocation = location;
                        globalState.saveDefaultLocation(new LatLng(location.getLatitude(), location.getLongitude()), true);
                        shouldShowProgress = true;
                        locationTurnText.setVisibility(View.GONE);
                        loadBusinesses();
                    }
                });
            } else {
                showLocationDialog();
            }
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
    }

    /**
     * Only updates the location prompt; it loads businesses in every case, with currentLocation if
     * set or the saved default location otherwise.
     */
    private void updateLocationStatus(){
        if (locationHelper.permissionCheck()) {
            if (locationHelper.statusCheck()) {
                locationTurnText.setVisibility(View.GONE);
            } else {
                locationTurnText.setVisibility(View.VISIBLE);
            }
        } else {
            locationTurnText.setVisibility(View.VISIBLE);
        }
        loadBusinesses();
    }

    /**
     * Fixed set of seven categories with their icons, shown in the horizontal strip.
     */
    private List<ItemModel> getCategories() {
        List<ItemModel> categoryList = new ArrayList<>();

        categoryList.add(new ItemModel("Food",R.drawable.ic_food));
        categoryList.add(new ItemModel("Entertainment",R.drawable.ic_entertainment));
        categoryList.add(new ItemModel("Shopping",R.drawable.ic_shopping));
        categoryList.add(new ItemModel("Essentials",R.drawable.ic_essential));
        categoryList.add(new ItemModel("Services",R.drawable.ic_service));
        categoryList.add(new ItemModel("Automobile",R.drawable.ic_automobile));
        categoryList.add(new ItemModel("Others",R.drawable.ic_others));

        return categoryList;
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, which is read as
     * not installed. onMapReady keeps the map only when this returns true.
     */
    private boolean isGoogleMapsInstalled()
    {
        try
        {
            activity.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
            return true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Sends one search for pageNumber. With no network it stops progress and shows the offline
     * state instead.
     */
    private void loadBusinesses(){
        NetworkChecker networkChecker = new NetworkChecker(activity);
        if (networkChecker.isNetworkAvailable()) {
            if(currentLocation != null) {
                // The request constructor takes longitude before latitude. Without a logged-in
                // user the auth key and contact id are sent as null.
                searchPresenter.request(new BusinessSearchRequest(null, categoryId,
                        String.valueOf(pageNumber),String.valueOf(pageSize),String.valueOf(currentLocation.getLongitude()),
                        String.valueOf(currentLocation.getLatitude()),
                        userInfo != null ? userInfo.getAuthKey() : null, userInfo != null ? userInfo.getContactId() : null));
            } else {
                // If no default location has been saved either, both coordinates are sent as null.
                searchPresenter.request(new BusinessSearchRequest(null, categoryId,
                        String.valueOf(pageNumber), String.valueOf(pageSize), globalState.getDefaultLocation()!=null?String.valueOf(globalState.getDefaultLocation().longitude):null,
                        globalState.getDefaultLocation()!=null?String.valueOf(globalState.getDefaultLocation().latitude):null,
                        userInfo != null ? userInfo.getAuthKey() : null, userInfo != null ? userInfo.getContactId() : null));
            }
        } else {
            // A first page with no network replaces the whole screen with the offline message and
            // retry button; a later page only shows a toast, leaving loaded items in place.
            shouldShowProgress = false;
            dismissProgress(RequestType.GET_ALL_BUSINESS);
            if (isFirstPage) {
                swipeRefresh.setEnabled(false);
                noResultLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                issueImage.setImageResource(R.drawable.ic_no_wifi);
                noResultText.setText("Oops! Your internet connection seems to be offline");
                locationTurnText.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
                searchRecyclerView.setVisibility(View.GONE);
            }else {
                Toast.makeText(activity, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Zoom 0 is the widest view the map API allows. The camera stays there until addMarkersToMap
     * moves it.
     */
    private void moveCameraToDefault(){
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                new LatLng(48.1667, -100.1667), 0);
        googleMap.moveCamera(cameraUpdate);
    }

    /**
     * Clears the map and wires its listeners. Markers are added only in the map-loaded callback,
     * from whatever the adapter holds at that time, so each call redraws every business.
     */
    private void configureMap() {
        if (googleMap != null) {
            googleMap.clear();
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.setOnMarkerClickListener(this);
            googleMap.setOnInfoWindowClickListener(this);
            googleMap.setOnMapLoadedCallback(() -> {
                addMarkersToMap();
            });
            // getInfoWindow always returns a full custom view holding the business name, so the
            // map library never asks getInfoContents. Every marker from addMarkersToMap has a map
            // entry.
            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    View v = View.inflate(activity, R.layout.info_window, null);
                    TextView name = (TextView) v.findViewById(R.id.business_name);
                    name.setText(markerBusinessMap.get(marker).getBusinessName());
                    return v;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });
        }
    }

    /**
     * The adapter receives this fragment as its listener, so tapping a category reaches
     * onSelectBusinessCategory.
     */
    private void setupCategoryList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setLayoutManager(layoutManager);
        CategoryAdapter categoryAdapter = new CategoryAdapter(activity, getCategories(), this);
        categoryRecyclerView.setAdapter(categoryAdapter);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Settings opens the system location
     * screen with request code 10011, handled in onActivityResult; Cancel only shows a toast.
     */
    private void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Location is unavailable");
        builder.setMessage("Please turn on your location to find the nearest business.");
        builder.setCancelable(false);

        builder.setPositiveButton("Settings", (dialog, which) -> {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10011);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.cancel();
            Toast.makeText(activity, "Your current location is not available", Toast.LENGTH_SHORT).show();
        });

        AlertDialog alert = builder.create();
        alert.show();
        // Dialog buttons are only available after show, which is why the colours are set here and
        // not on the builder.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorAccent));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorAccent));
    }

    /**
     * Adds one marker for each adapter item, tagged with its index, then fits the camera to them.
     * Coordinates are stored as strings and parsed with Double.parseDouble, which throws on a null
     * or non-numeric value.
     */
    private void addMarkersToMap() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (googleMap != null && searchAdapter.getData() != null) {
            for (int i = 0; i < searchAdapter.getData().size(); i++) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker));
                markerOptions.position(new LatLng(Double.parseDouble(searchAdapter.getData().get(i).getLatitude()), Double.parseDouble(searchAdapter.getData().get(i).getLongitude())));
                markerOptions.title(searchAdapter.getData().get(i).getBusinessName());
                markerOptions.snippet(searchAdapter.getData().get(i).getDistance_km());

                Marker marker = googleMap.addMarker(markerOptions);
                marker.setTag(i);

                markerBusinessMap.put(marker, searchAdapter.getData().get(i));

                builder.include(marker.getPosition());
            }

            // With two or more markers the camera fits their bounds with 100 px padding. With
            // exactly one it zooms to level 16 on that business. With none the camera stays where
            // it is.
            if (searchAdapter.getData().size() > 1) {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
                googleMap.animateCamera(cu);
            } else if (!searchAdapter.getData().isEmpty()) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(searchAdapter.getData().get(0).getLatitude()), Double.parseDouble(searchAdapter.getData().get(0).getLongitude())), 16));
            }
        }
    }

    /**
     * getActivity can still be null at this point, so the context passed in is cast to the
     * activity instead.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(getActivity()!=null)
            activity = getActivity();
        else
            activity = (FragmentActivity) context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry forces the blocking dialog again and repeats the request for the current
            // pageNumber.
            case R.id.common_retry_button:
                shouldShowProgress = true;
                showProgress(RequestType.GET_ALL_BUSINESS);
                loadBusinesses();
                break;
            case R.id.location_turn_text_view:
                requestLocation();
                break;
            case R.id.fab_view_list_map:
                // Switching to the map. Example: the list grew from 25 to 50 items while shown, so
                // the counts differ and the map is cleared, reset to the wide view and
                // reconfigured, and the new markers are added once the map has loaded.
                if(!isMapMode){
                    mapView.setVisibility(View.VISIBLE);
                    searchRecyclerView.setVisibility(View.GONE);
                    if(googleMap!=null) {
                        if (previousResultCount != (searchAdapter != null ? searchAdapter.getData().size() : 0)) {
                            googleMap.clear();
                            moveCameraToDefault();
                            configureMap();
                        }
                    }
                    swipeRefresh.setEnabled(false);
                    viewListMapButton.setImageResource(R.drawable.ic_view_list);
                    isMapMode = true;
                }else {
                    // Switching to the list records the current count for the comparison above.
                    // Pull-to-refresh is only enabled in list mode.
                    if(searchAdapter != null)
                        previousResultCount = searchAdapter.getData().size();
                    searchRecyclerView.setVisibility(View.VISIBLE);
                    swipeRefresh.setEnabled(true);
                    mapView.setVisibility(View.GONE);
                    viewListMapButton.setImageResource(R.drawable.ic_map);
                    isMapMode = false;
                }
                break;
        }
    }

    /**
     * onAttach runs before this, so activity is already set for the dialog and location tracker.
     * The user info is read once, here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchPresenter = new BusinessListInteractorImpl(this);
        progressDialog = new LoadingDialog(activity);
        locationHelper = new LocationTracker(activity);
        globalState = GlobalState.instance;
        userInfo = globalState.getUserInfo();
        setHasOptionsMenu(true);
    }

    /**
     * Adds the search menu; onOptionsItemSelected handles its action.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_directory, container, false);
    }

    /**
     * Stops location updates; onPause and onStop do the same.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        locationHelper.removeLocation();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Opens the detail screen for the business behind the tapped info window. An unknown marker
     * still opens it, without a business_id extra.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        BusinessSummary businessSummary = markerBusinessMap.get(marker);
        Intent intent = new Intent(activity, BusinessDetailActivity.class);
        if (businessSummary != null) {
            intent.putExtra("business_id", businessSummary.getBusinessId());
        }
        activity.startActivity(intent);
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse) {
        // A first page rejected by the server shows the server's message, or a default text, with
        // no retry button.
        if (isFirstPage) {
            swipeRefresh.setEnabled(false);
            noResultLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            issueImage.setImageResource(R.drawable.ic_no_data);
            noResultText.setText(errorResponse!=null?errorResponse.getMessage():"No data records found");
            mapView.setVisibility(View.GONE);
            locationTurnText.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.GONE);
        } else {
            // The failed page is asked for again on the next scroll.
            pageNumber = pageNumber - 1;
            isLoading = false;
            swipeRefresh.setEnabled(true);
            searchAdapter.hideViewHolderFooter();
        }
    }

    /**
     * The map is stored only if the Google Maps app is installed; otherwise googleMap stays null
     * and every map step in this class is skipped by its null checks.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (isGoogleMapsInstalled()) {
            try {
                // Customise the styling of the base map using a JSON object defined
                // in a raw resource file.
                boolean success = googleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                                activity, R.raw.style_json));
                if (!success) {
                    Log.e("ContentValues", "Style parsing failed.");
                }
            } catch (Resources.NotFoundException e) {
                Log.e("ContentValues", "Can't find style. Error: ", e);
            }
            this.googleMap = googleMap;

            // The right padding keeps camera fitting and map controls clear of the floating toggle
            // button: its width plus 10 dp.
            this.googleMap.setPadding(0, 0, viewListMapButton.getWidth() + ViewUtils.dpToPx(10), 0);// floating button

            moveCameraToDefault();
            // Results that arrived before the map get their markers now.
            if (searchAdapter != null) {
                configureMap();
            }
        }
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        marker.showInfoWindow();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(activity, SearchActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells the interactor the screen is paused and stops location updates.
     */
    @Override
    public void onPause() {
        super.onPause();
        searchPresenter.onScreenPause();
        locationHelper.removeLocation();
    }

    /**
     * Resets paging and clears the map and list, then reloads. It does not ask for a new fix: the
     * search reuses currentLocation, or the default location if none was taken.
     */
    @Override
    public void onRefresh() {
        isFirstPage = true;
        isLastPage = false;
        pageNumber = 1;
        if (googleMap != null) {
            googleMap.clear();
        }
        if (searchAdapter != null) {
            searchAdapter.clearData();
            searchAdapter.notifyDataSetChanged();
            // The count is read after clearing, so previousResultCount matches the emptied list
            // and the map is only redrawn later if new results differ.
            previousResultCount = searchAdapter.getData().size();
        }
        updateLocationStatus();
    }

    @Override
    public void onScroll(int dx, int dy) {
        // Pull-to-refresh is allowed only while the first item is fully visible, so scrolling up
        // inside the list does not start a refresh.
        if(layoutManager.findFirstCompletelyVisibleItemPosition()==0){
            swipeRefresh.setEnabled(true);
        }else{
            swipeRefresh.setEnabled(false);
        }

        visibleItemCount = layoutManager.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // Example with pageSize 25: a last batch of 25 allows another load, and one of 12 does
        // not. Page 2 is asked for once 6 visible items starting at position 19 reach the total of
        // 25.
        if (!isLoading && !isLastPage && (businessList.size() % pageSize == 0) && !isFirstPage) {
            if ((visibleItemCount+ firstVisibleItem) >= totalItemCount) {
                NetworkChecker networkChecker = new NetworkChecker(activity);
                if (networkChecker.isNetworkAvailable()) {
                    // pageNumber is raised before the request; the failure callbacks lower it
                    // again so the same page is retried.
                    pageNumber = pageNumber + 1;
                    isLoading = true;
                    swipeRefresh.setEnabled(false);
                    loadBusinesses();
                    searchAdapter.showViewHolderFooter();
                } else {
                    searchAdapter.hideViewHolderFooter();
                }
            }
        }
    }

    @Override
    public void onSelectBusinessCategory(ItemModel itemModel) {
        Intent intent = new Intent(activity, CategoryListDetailListActivity.class);
        intent.putExtra("itemModel", itemModel);
        intent.putExtra("from", "Business Directory");
        activity.startActivity(intent);
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse error) {
        // A first-page server or network failure shows a retry button, unlike an invalid response.
        if (isFirstPage) {
            swipeRefresh.setEnabled(false);
            noResultLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            issueImage.setImageResource(R.drawable.ic_alert);
            noResultText.setText("Oops! There seems to be some issue in the server/network");
            mapView.setVisibility(View.GONE);
            locationTurnText.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.GONE);
        } else {
            // The failed page is asked for again on the next scroll.
            pageNumber = pageNumber - 1;
            isLoading = false;
            swipeRefresh.setEnabled(true);
            searchAdapter.hideViewHolderFooter();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        locationHelper.removeLocation();
    }

    @Override
    public void onSuccess(List<BusinessSummary> businessList) {
        this.businessList = businessList;
        swipeRefresh.setEnabled(true);
        // First page: a new adapter replaces any old one and the current mode decides which view
        // is visible. configureMap then draws markers for these results. An empty first page still
        // ends first-page mode but shows neither map nor list.
        if (isFirstPage) {
            if (!businessList.isEmpty()) {
                searchAdapter = new BusinessListAdapter(activity, businessList);
                searchRecyclerView.setAdapter(searchAdapter);
                searchAdapter.notifyDataSetChanged();
                // isMapMode true means the map is shown and the list hidden; the fab handler
                // keeps this same meaning.
                if(isMapMode) {
                    swipeRefresh.setEnabled(false);
                    mapView.setVisibility(View.VISIBLE);
                    searchRecyclerView.setVisibility(View.GONE);
                }else {
                    swipeRefresh.setEnabled(true);
                    mapView.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.VISIBLE);
                }
                configureMap();
            }
            isFirstPage = false;
        } else {
            if (!businessList.isEmpty()) {
                // Later pages are appended to the adapter's own list, and the map is redrawn with
                // all loaded items. An empty later page marks the end of the data.
                searchAdapter.getData().addAll(businessList);
                searchAdapter.notifyDataSetChanged();
                configureMap();
            } else {
                isLastPage = true;
            }
        }
        isLoading = false;
        // An empty first page leaves the adapter unset
        if (searchAdapter != null) {
            searchAdapter.hideViewHolderFooter();
        }
    }

    @Override
    public void dismissProgress(RequestType requestType) {
        if (progressDialog != null)
            progressDialog.dismiss();
        swipeRefresh.setRefreshing(false);
        shouldShowProgress = false;
    }

    @Override
    public void showProgress(RequestType requestType) {
        if(shouldShowProgress) {
            progressDialog.show();
            mapView.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.GONE);
        }
        noResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewListMapButton = (ImageButton)view.findViewById(R.id.fab_view_list_map);
        mapView = view.findViewById(R.id.map_View);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.blueColor,R.color.greyBlack);
        swipeRefresh.setEnabled(false);
        noResultLayout = (LinearLayout) view.findViewById(R.id.business_directory_no_result_layout);
        noResultText = (TextView) view.findViewById(R.id.common_no_result_response);
        issueImage = (ImageView) view.findViewById(R.id.common_issue_image);
        retryButton = (AppCompatButton) view.findViewById(R.id.common_retry_button);
        retryButton.setOnClickListener(this);
        locationTurnText = (TextView) view.findViewById(R.id.location_turn_text_view);
        locationTurnText.setOnClickListener(this);
        categoryRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_search_recycler_view_category_list);
        searchRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_search_recycler_view_search_list);

        // The title view belongs to the host activity's layout, not this fragment's.
        toolbarTitle = (TextView) activity.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("Business Directory");

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        searchRecyclerView.setHasFixedSize(true);
        searchRecyclerView.setLayoutManager(layoutManager);
        // The scroll adapter forwards list scrolls to onScroll, which drives paging.
        searchRecyclerView.addOnScrollListener(new ScrollListenerAdapter(this));

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        swipeRefresh.setEnabled(false);
        showProgress(RequestType.GET_ALL_BUSINESS);

        // Starts the initial search. currentLocation is still null here, so it uses the saved
        // default location until requestLocation supplies a fix.
        updateLocationStatus();

        setupCategoryList();

        viewListMapButton.setOnClickListener(this);
    }

}

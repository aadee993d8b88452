/*
 * Shows businesses from a paged search either as markers on a Google map or as a scrolling list,
 * with one toggle button switching between the two. onCreate builds the views and sends page 1
 * through BusinessListInteractor; results come back through the SearchListCallback methods, which
 * fill a BusinessListAdapter and rebuild the map markers from the adapter's data. Scrolling to the
 * end of the list asks for the next page, and pull-to-refresh starts again at page 1; the fields
 * page, isFirstPage, isLoadingMore and isLastPage carry the paging state between these calls. Each
 * marker is linked back to its business through markerBusinessMap, so its info window can show the
 * name and open the detail screen.
 */
package com.zaldalor.olm.search;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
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
import com.zaldalor.olm.activity.BaseActivity;
import com.zaldalor.olm.common.activity.CategoryListDetailListActivity;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.custom.ScrollCallback;
import com.zaldalor.olm.custom.ScrollListenerAdapter;
import com.zaldalor.olm.home.model.ItemModel;
import com.zaldalor.olm.login.model.UserInfo;
import com.zaldalor.olm.search.adapter.BusinessListAdapter;
import com.zaldalor.olm.search.callback.SearchListCallback;
import com.zaldalor.olm.search.interactor.BusinessListInteractor;
import com.zaldalor.olm.search.interactor.BusinessListInteractorImpl;
import com.zaldalor.olm.search.model.BusinessSearchRequest;
import com.zaldalor.olm.search.model.BusinessSummary;
import app.category.listener.BusinessCategoryListener;
import app.dialog.LoadingDialog;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.NetworkChecker;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessDirectoryActivity extends BaseActivity implements
        View.OnClickListener,
        SearchListCallback,
        BusinessCategoryListener, ScrollCallback,
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private UserInfo userInfo;
    private LoadingDialog progressDialog;
    private BusinessListInteractor presenter;
    private TextView toolbarTitle;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BusinessListAdapter adapter;
    private GlobalState globalState;

    private ImageButton mapToggleButton;

    private GoogleMap map;

    private View mapView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayout noResultLayout;
    private TextView noResultText;
    private ImageView noResultImage;
    private AppCompatButton retryButton;

    /**
     * Snapshot of the list's layout taken on each scroll, used to tell whether the last row has
     * come into view.
     */
    int visibleItemCount = 0, totalItemCount = 0, firstVisibleItemPosition = 0;

    /**
     * One-based page number sent with each request; it is raised before a next-page load and
     * lowered again when that load fails.
     */
    private int page = 1;
    private int pageSize = 25;


    /**
     * Stays true until the first page's result has been handled, so errors before then replace the
     * whole screen with the no-result layout instead of only hiding the list footer.
     */
    private boolean isFirstPage = true;
    /**
     * Blocks a second next-page request while one is still running; onSuccess and both error
     * callbacks reset it.
     */
    private boolean isLoadingMore = false;
    /**
     * Set once a later page comes back empty; onScroll then stops paging until onRefresh clears
     * it.
     */
    private boolean isLastPage = false;

    /**
     * Holds only the most recent page returned by onSuccess, not the accumulated list, so
     * onScroll's size check looks at the last response alone.
     */
    private List<BusinessSummary> businesses = new ArrayList<>();

    /**
     * Adapter size recorded when the map was last hidden, so that showing the map again rebuilds
     * markers only when the data has changed since.
     */
    private int lastMappedCount = 0;

    private String categoryId = null;

    /**
     * Lets the info window adapter and onInfoWindowClick find the business behind a tapped marker.
     */
    private HashMap<Marker, BusinessSummary> markerBusinessMap = new HashMap<> ();

    /**
     * Gates showProgress: the dialog appears and both views are hidden only while this is true;
     * dismissProgress clears it and the retry button sets it again.
     */
    private boolean isProgressPending = true;

    /**
     * True means the map is showing and the list is hidden; the toggle in
     * onClick flips it, and onSuccess picks the visible view from it.
     */
    private boolean isMapMode = true;

    /**
     * getApplicationInfo throws NameNotFoundException when no package with that name is installed,
     * which this turns into false.
     */
    private boolean isGoogleMapsInstalled() {
        try {
            getPackageManager()
                    .getApplicationInfo("com.google.android.apps.maps", 0 );

            return true;
        } catch(PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Binds the views, starts the map load asynchronously and sends the first page request in the
     * same pass, so either the map or the first result may arrive first; onMapReady and onSuccess
     * each handle the other being late.
     */
    private void initViews() {

        mapToggleButton = findViewById(R.id.activity_business_directory_fab_view_list_map);
        mapView = findViewById(R.id.activity_business_directory_map_View);

        swipeRefreshLayout = findViewById(R.id.activity_business_directory_swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.blueColor, R.color.greyBlack);
        // Pull-to-refresh starts off because the screen opens in map mode with the list hidden.
        swipeRefreshLayout.setEnabled(false);

        noResultLayout = findViewById(R.id.activity_business_directory_no_result_layout);
        noResultText = findViewById(R.id.common_no_result_response);
        noResultImage = findViewById(R.id.common_issue_image);
        retryButton = findViewById(R.id.common_retry_button);
        retryButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.activity_business_directory_recycler_view_search_list);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("Business Directory");

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Scroll events from the list go to onScroll, which drives next-page loading and
        // pull-to-refresh enabling.
        recyclerView.addOnScrollListener(new ScrollListenerAdapter(this));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        showProgress(RequestType.GET_ALL_BUSINESS);

        // A category id from the caller narrows the search; without it categoryId stays null and
        // is sent as such.
        if (getIntent().hasExtra("categoryId")) {
            categoryId = getIntent().getStringExtra("categoryId");
        }

        swipeRefreshLayout.setEnabled(false);
        loadBusinesses();

        mapToggleButton.setOnClickListener(this);
    }

    /**
     * Builds one request from the current page, pageSize, category, optional default location and
     * optional user credentials, and hands it to the interactor, whose result returns through
     * onSuccess or the error callbacks.
     */
    private void loadBusinesses() {

        NetworkChecker networkChecker = new NetworkChecker(this);
        if (networkChecker.isNetworkAvailable()) {

            // Latitude and longitude stay null when no default location is set, and the auth key
            // and contact id stay null when no user is signed in.
            String latitude = null, longitude = null;
            if (globalState.getDefaultLocation() != null) {
                latitude = String.valueOf(globalState.getDefaultLocation().latitude);
                longitude = String.valueOf(globalState.getDefaultLocation().longitude);
            }
            BusinessSearchRequest businessSearchRequest = new BusinessSearchRequest(null,
                    categoryId,
                    String.valueOf(page),
                    String.valueOf(pageSize),
                    longitude,
                    latitude,
                    userInfo != null ? userInfo.getAuthKey() : null,
                    userInfo != null ? userInfo.getContactId() : null);

            presenter.request(businessSearchRequest);
        } else {
            isProgressPending = false;
            dismissProgress(RequestType.GET_ALL_BUSINESS);
            // Only a first-page failure swaps the whole screen for the offline layout with a retry
            // button; a later page just shows a toast and keeps the list already shown.
            if (isFirstPage) {
                swipeRefreshLayout.setEnabled(false);
                noResultLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                noResultImage.setImageResource(R.drawable.ic_no_wifi);
                noResultText.setText("Oops! Your internet connection seems to be offline");
                mapView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            } else {
                Toast.makeText(this, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void moveCameraToDefault () {

        // Zoom level 0 is the most zoomed-out view, so the whole world is in frame until
        // addMarkersToMap animates to the results.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(48.1667, -100.1667),0);
        map.moveCamera(cameraUpdate);
    }

    /**
     * Clears old markers and sets listeners, then defers marker creation to the map-loaded
     * callback; it does nothing while map is null, as when onMapReady skipped assigning it.
     */
    private void setupMap() {

        if (map != null) {

            map.clear();

            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.setOnMarkerClickListener(this);
            map.setOnInfoWindowClickListener(this);
            map.setOnMapLoadedCallback(() -> addMarkersToMap());

            // getInfoWindow returns a full custom view showing the business name from
            // markerBusinessMap, so getInfoContents, returning null, is not used for these
            // markers.
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {

                    View v = View.inflate(BusinessDirectoryActivity.this, R.layout.info_window, null);
                    ((TextView)v.findViewById(R.id.business_name)).setText(markerBusinessMap.get(marker).getBusinessName());

                    return v;
                }

                // Defines the contents of the InfoWindow
                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });
        }
    }

    @Override
    public void dismissProgress(RequestType type) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        // Also stops the pull-to-refresh spinner, since a refresh reaches this without the dialog
        // being shown.
        swipeRefreshLayout.setRefreshing(false);
        isProgressPending = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_business_directory_fab_view_list_map:
                // Going back to the map rebuilds markers only when the adapter size differs from
                // lastMappedCount; for example, leaving the map at 25 items and loading page 2 in
                // the list gives 50, so markers are cleared and redrawn.
                if (!isMapMode) {
                    mapView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                    if (null != map) {

                        if (lastMappedCount != (adapter != null ? adapter.getData().size() : 0)) {
                            map.clear();
                            moveCameraToDefault();
                            setupMap();
                        }
                    }

                    swipeRefreshLayout.setEnabled(false);
                    mapToggleButton.setImageResource(R.drawable.ic_view_list);
                    isMapMode = true;
                } else {
                    // Leaving the map records how many items it currently shows, for the
                    // comparison made when the map is shown again.
                    if (adapter != null) {
                        lastMappedCount = adapter.getData().size();
                    }
                    recyclerView.setVisibility(View.VISIBLE);

                    // Pull-to-refresh works only in list mode; onScroll further limits it to when
                    // the first row is fully visible.
                    swipeRefreshLayout.setEnabled(true);
                    mapView.setVisibility(View.GONE);
                    mapToggleButton.setImageResource(R.drawable.ic_map);
                    isMapMode = false;
                }
                break;
            // Re-arms the progress gate first, because dismissProgress had cleared it, so
            // showProgress actually shows the dialog before the request repeats.
            case R.id.common_retry_button:
                isProgressPending = true;
                showProgress(RequestType.GET_ALL_BUSINESS);
                loadBusinesses();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_directory);

        // The interactor gets this activity as its callback, so responses return to onSuccess,
        // onInvalidResponse or onServerNetworkIssue.
        presenter = new BusinessListInteractorImpl(this);

        progressDialog = new LoadingDialog(this);
        globalState = GlobalState.instance;
        userInfo = globalState.getUserInfo();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tv = toolbar.findViewById(R.id.toolbar_title);
        tv.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        BusinessSummary businessSummary = markerBusinessMap.get(marker);
        Intent intent = new Intent(this, BusinessDetailActivity.class);
        // A marker missing from markerBusinessMap still opens the detail screen, only without a
        // business_id extra.
        if (businessSummary != null) {
            intent.putExtra("business_id", businessSummary.getBusinessId());
        }
        startActivity(intent);
    }

    @Override
    public void onInvalidResponse(RequestType type, ErrorResponse errorResponse) {
        // Covers a first page that failed or came back empty (onSuccess calls this with null),
        // showing the message without a retry button.
        if (isFirstPage) {
            swipeRefreshLayout.setEnabled(false);
            noResultLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            noResultImage.setImageResource(R.drawable.ic_no_data);
            noResultText.setText(errorResponse != null ? errorResponse.getMessage() : "No data records found");
            mapView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // The failed page is asked for again on the next scroll.
            page--;
            isLoadingMore = false;
            swipeRefreshLayout.setEnabled(true);
            adapter.hideViewHolderFooter();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // When the Google Maps app is absent, map is never assigned, so every later map call here
        // is skipped by its null check.
        if (isGoogleMapsInstalled()) {
            try {
                boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                        this, R.raw.style_json));

                if (!success) {
                    Log.e("ContentValues", "Style parsing failed.");
                }
            } catch (Resources.NotFoundException e) {
                Log.e("ContentValues", "Can't find style. Error: ", e);
            }

            map = googleMap;
            // Right padding equal to the toggle's width plus 10 dp keeps the map's own controls
            // and camera framing clear of the button.
            map.setPadding(0, 0, mapToggleButton.getWidth() + ViewUtils.dpToPx(10), 0);
            moveCameraToDefault();
            // Results that arrived before the map get their markers now.
            if (adapter != null) {
                setupMap();
            }
        }
    }

    /**
     * Returning false keeps the map's default marker handling, which centres on the marker and
     * opens its info window, alongside the explicit call.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onScreenPause();
    }

    /**
     * Resets paging to page 1, clears markers and list data, and loads again; onSuccess then
     * treats the result as a fresh first page and builds a new adapter.
     */
    @Override
    public void onRefresh() {
        isFirstPage = true;
        isLastPage = false;
        page = 1;
        if (null != map) {
            map.clear();
        }

        if (null != adapter) {
            adapter.clearData();
            adapter.notifyDataSetChanged();
            // Records the adapter's size after clearing, so a later switch back to the map
            // compares against the refreshed data.
            lastMappedCount = adapter.getData().size();
        }

        loadBusinesses();
    }

    @Override
    public void onScroll(int dx, int dy) {

        // Pull-to-refresh is allowed only while the first row is fully visible, so a downward
        // swipe mid-list scrolls instead of refreshing.
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }

        visibleItemCount = layoutManager.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoadingMore && !isLastPage) {

            // Loads more when the last response filled a whole page and the last row is in view;
            // for example, 25 results with pageSize 25 and rows 20–24 visible of 25 gives 5 + 20
            // >= 25, so page becomes 2, while a short page of 12 gives 12 % 25 != 0 and stops.
            if (businesses.size() % pageSize == 0 && !isFirstPage && !isLoadingMore && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                NetworkChecker networkChecker = new NetworkChecker(this);
                if (networkChecker.isNetworkAvailable()) {
                    page++;
                    isLoadingMore = true;
                    swipeRefreshLayout.setEnabled(false);
                    loadBusinesses();
                    // The footer shows a loading row at the end of the list; onSuccess or either
                    // error callback hides it again.
                    adapter.showViewHolderFooter();
                } else {
                    adapter.hideViewHolderFooter();
                }
            }
        }
    }

    @Override
    public void onSelectBusinessCategory(ItemModel model) {

        Intent intent = new Intent(this, CategoryListDetailListActivity.class);
        intent.putExtra("itemModel", model);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onServerNetworkIssue(RequestType type, ErrorResponse errorResponse) {
        if (isFirstPage) {
            swipeRefreshLayout.setEnabled(false);
            noResultLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            noResultImage.setImageResource(R.drawable.ic_alert);
            noResultText.setText("Oops! There seems to be some issue in the server/network");
            mapView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // The failed page is asked for again on the next scroll.
            page--;
            isLoadingMore = false;
            swipeRefreshLayout.setEnabled(true);
            adapter.hideViewHolderFooter();
        }
    }

    @Override
    public void onSuccess(List<BusinessSummary> businessSearchResponse) {
        // Business results replace businesses with just this page, while the adapter keeps the
        // running list across pages.
        businesses = businessSearchResponse;
        swipeRefreshLayout.setEnabled(true);
        if (isFirstPage) {
            // The first non-empty page creates the adapter; later pages append to
            // adapter.getData() and rebuild all markers from it through setupMap.
            if (!businessSearchResponse.isEmpty()) {
                adapter = new BusinessListAdapter(this, businessSearchResponse);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // First results open on the map when isMapMode is true, with pull-to-refresh off
                // since the list is hidden.
                if (isMapMode) {
                    swipeRefreshLayout.setEnabled(false);
                    mapView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                    mapView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                setupMap();
            } else {
                onInvalidResponse(RequestType.GET_ALL_BUSINESS, null);
            }
            // Cleared even when the first page was empty, so the next result is treated as a later
            // page.
            isFirstPage = false;
        } else if (!businessSearchResponse.isEmpty()) {
            // adapter is set here because a later page is reached only after a non-empty first
            // page or a refresh that kept the adapter.
            adapter.getData().addAll(businessSearchResponse);
            adapter.notifyDataSetChanged();
            setupMap();
        } else {
            // An empty page ends paging until a refresh.
            isLastPage = true;
        }
        isLoadingMore = false;
        // An empty first page leaves the adapter unset
        if (adapter != null) {
            adapter.hideViewHolderFooter();
        }
    }

    @Override
    public void showProgress(RequestType type) {
        // When the gate is closed only the no-result layout is hidden, leaving whatever view is
        // already showing.
        if (isProgressPending) {
            progressDialog.show();
            mapView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
        noResultLayout.setVisibility(View.GONE);
    }

    /**
     * Adds one marker per adapter item with a bitmap icon, title and distance snippet, records
     * each in markerBusinessMap, then fits the camera; it reads adapter without a null check, and
     * setupMap, which schedules it, is reached only once an adapter exists.
     */
    private void addMarkersToMap() {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (null != map && adapter.getData() != null) {

            for (int i = 0; i < adapter.getData().size(); i++ ) {

                // Coordinates arrive as strings and are parsed with Double.parseDouble before
                // placing the marker.
                final Marker marker = map.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker))
                        .position(new LatLng(Double.parseDouble(adapter.getData().get(i).getLatitude()),
                                Double.parseDouble(adapter.getData().get(i).getLongitude())))
                        .title(adapter.getData().get(i).getBusinessName())
                        .snippet(adapter.getData().get(i).getDistance_km())
                );

                // The tag holds the item's position in the adapter's data at the time the marker
                // was added.
                marker.setTag(i);
                markerBusinessMap.put(marker, adapter.getData().get(i));

                builder.include(marker.getPosition());
            }

            // pan and zoom to show all markers
            if (adapter.getData().size() > 1) {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
                map.animateCamera(cu);
            } else if (!adapter.getData().isEmpty()){
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(adapter.getData().get(0).getLatitude()),
                        Double.parseDouble(adapter.getData().get(0).getLongitude())),16));
            }
        }
    }
}

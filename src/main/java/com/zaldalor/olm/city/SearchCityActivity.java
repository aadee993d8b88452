/*
 * Paged city picker that returns a chosen city as the new default location. Pages of pageSize
 * cities are fetched through the popular-city presenter, starting at page 1. Scrolling to the
 * bottom asks for the next page, and pull-to-refresh restarts at page 1. The flags firstLoad,
 * loadingMore, reachedEnd and loadInProgress are shared by the request, scroll and callback
 * methods. They decide whether errors take over the whole screen or only hide the list footer,
 * whether another page may be asked for, and whether the blocking progress dialog appears.
 * Choosing a city saves it into GlobalState and finishes with RESULT_OK, while back finishes with
 * RESULT_CANCELED.
 */
package com.zaldalor.olm.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.NetworkChecker;

import com.google.android.gms.maps.model.LatLng;
import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.BaseActivity;
import com.zaldalor.olm.city.adapter.CityAdapter;
import com.zaldalor.olm.city.callback.PopularCityCallback;
import com.zaldalor.olm.city.listener.CitySelectListener;
import com.zaldalor.olm.city.model.City;
import com.zaldalor.olm.city.model.PageRequest;
import com.zaldalor.olm.city.presenter.PopularCityRequestImpl;
import com.zaldalor.olm.city.presenter.PopularCityRequester;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.custom.ScrollCallback;
import com.zaldalor.olm.custom.ScrollListenerAdapter;
import app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchCityActivity extends BaseActivity implements View.OnClickListener, PopularCityCallback, ScrollCallback, CitySelectListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefresh;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private ImageView issueImage;
    private AppCompatButton retryButton;
    /**
     * Refreshed from the layout manager on every scroll event and used only by the end-of-list
     * check in onScroll.
     */
    int visibleCount = 0, totalCount = 0, firstVisiblePosition = 0;
    private CityAdapter adapter;

    private LoadingDialog progressDialog;
    private PopularCityRequester cityPresenter;

    /**
     * Pages start at 1.
     */
    private int page = 1, pageSize = 10;
    /**
     * firstLoad stays true until a page arrives. It decides between full-screen error states and,
     * for later pages, hiding the footer and asking for the failed page again on the next scroll.
     */
    private boolean firstLoad = true, loadingMore = false, reachedEnd = false;

    /**
     * Replaced by each page as it arrives in onSuccess rather than accumulated, so its size is the
     * size of the latest page, which is what onScroll tests.
     */
    private List<City> cities = new ArrayList<>();

    /**
     * True at start and set again by Retry, and cleared by dismissProgress or by an offline
     * attempt. showProgress shows the blocking dialog only while it is true, so scroll-triggered
     * pages and pull-to-refresh rely on the footer or refresh spinner instead.
     */
    private boolean loadInProgress = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_city);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView titleView = toolbar.findViewById(R.id.toolbar_title);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText("Select City");

        progressDialog = new LoadingDialog(this);
        cityPresenter = new PopularCityRequestImpl(this);

        noDataLayout = findViewById(R.id.search_city_no_data_layout);
        noDataText = findViewById(R.id.common_no_result_response);
        issueImage = findViewById(R.id.common_issue_image);
        retryButton = findViewById(R.id.common_retry_button);

        swipeRefresh = findViewById(R.id.search_city_swipe_refresh);

        retryButton.setOnClickListener(this);

        swipeRefresh.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.recycler_view_search_city);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new ScrollListenerAdapter(this));

        // The current-location row appears only when the caller supplies a "city" extra; otherwise
        // it keeps its layout visibility.
        if(getIntent().hasExtra("city"))
        {
            String city = getIntent().getStringExtra("city");

            LinearLayout currentLocationLayout = findViewById(R.id.current_location_layout);
            TextView locationTextView = findViewById(R.id.location_text_view);

            currentLocationLayout.setVisibility(View.VISIBLE);
            locationTextView.setText(getString(R.string.current_location_text, city));
        }

        loadCities();
    }

    private void loadCities() {

        NetworkChecker networkChecker = new NetworkChecker(this);

        if (networkChecker.isNetworkAvailable())
            cityPresenter.request(new PageRequest(page, pageSize));

        else {
            // Before any page has arrived, the offline state takes over the screen with Retry;
            // once a list exists it stays in place and only a toast is shown.
            if (firstLoad) {
                noDataLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.GONE);

                retryButton.setVisibility(View.VISIBLE);

                issueImage.setImageResource(R.drawable.ic_no_wifi);
                noDataText.setText("Oops! Your internet connection seems to be offline");
            } else
                Toast.makeText(SearchCityActivity.this, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show();

            // No request was sent, so dismissProgress will not be called; the refresh spinner and
            // the dialog flag are reset here instead.
            swipeRefresh.setRefreshing(false);

            loadInProgress = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED with an empty intent, even though GlobalState is
        // left untouched.
        setResult(RESULT_CANCELED, new Intent());

        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.common_retry_button) {
            // Retry shows the blocking dialog again and resends the same page, because page was
            // not changed by the failed attempt.
            loadInProgress = true;
            loadCities();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 with firstLoad set, so the reply builds a new adapter
        // instead of appending, and paging starts over.
        firstLoad = true;
        reachedEnd = false;
        loadingMore = false;

        // Emptying the list means the end-of-list check in onScroll does not rely on the previous
        // page's size.
        cities.clear();

        if (adapter != null) {
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }

        page = 1;

        loadCities();
    }

    @Override
    public void dismissProgress(RequestType requestType) {
        swipeRefresh.setRefreshing(false);

        // Cleared after each reply, so only Retry or the first load use the dialog; later loads
        // run with it false.
        loadInProgress = false;

        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse error) {
        if (firstLoad) {
            swipeRefresh.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

            retryButton.setVisibility(View.GONE);

            issueImage.setImageResource(R.drawable.ic_no_data);

            // Falls back to a fixed message when the presenter passes no error body.
            String message = error != null ? error.getMessage() : "No data records found";
            noDataText.setText(message);
        } else {
            // The failed page is asked for again on the next scroll.
            loadingMore = false;
            // For example, if page 3 fails, page goes back to 2, and the next scroll that reaches
            // the end increments it to 3 and asks again.
            page--;
            adapter.hideViewHolderFooter();
        }
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse error) {
        if (firstLoad) {
            swipeRefresh.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

            retryButton.setVisibility(View.VISIBLE);

            issueImage.setImageResource(R.drawable.ic_alert);
            noDataText.setText("Oops! There seems to be some issue in the server/network");
        } else {
            // Same handling as an invalid response on a later page: the page number is rolled back
            // and loading is unlocked for the next scroll.
            loadingMore = false;
            page--;
            adapter.hideViewHolderFooter();
        }
    }

    @Override
    public void onSuccess(List<City> content) {
        swipeRefresh.setVisibility(View.VISIBLE);

        // Kept so that onScroll can tell from this page's size whether another page may exist.
        cities = content;

        if (firstLoad) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

            // An empty first page shows the no-data state without Retry; pull-to-refresh is then
            // the only way to ask again.
            if (!content.isEmpty()) {
                adapter = new CityAdapter(this, content, this);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                swipeRefresh.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);

                retryButton.setVisibility(View.GONE);

                issueImage.setImageResource(R.drawable.ic_no_data);
                noDataText.setText("No data records found");
            }

            // Set even when the first page was empty, so later replies take the append branch.
            firstLoad = false;
        } else {
            if (!content.isEmpty()) {
                // Later pages are appended to the adapter's own list, not to cities, which holds
                // only this page.
                adapter.getData().addAll(content);
                adapter.notifyDataSetChanged();
            } else reachedEnd = true;
        }

        // Unlocks onScroll for the next page on every successful reply, whether or not it had
        // content.
        loadingMore = false;

        if (adapter != null) adapter.hideViewHolderFooter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScroll(int dx, int dy) {
        visibleCount = layoutManager.getChildCount();
        totalCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        // Load the next page once the end of the list is reached and the last page was full
        if (!loadingMore && !reachedEnd && cities.size() % pageSize == 0 && !firstLoad) {
            // For example, with 6 rows on screen, the first visible at position 14 and 20 items in
            // total, 6 + 14 = 20, which is at least 20, so the next page is requested.
            if ((visibleCount + firstVisiblePosition) >= totalCount) {
                NetworkChecker networkChecker = new NetworkChecker(this);

                if (networkChecker.isNetworkAvailable()) {
                    // The page number is bumped before the request so the PageRequest carries the
                    // new page; the error handlers roll it back on failure.
                    page++;

                    // Set before the request so that further scroll events cannot send a second
                    // request for the same page.
                    loadingMore = true;

                    loadCities();

                    // The footer stays visible until onSuccess or an error handler hides it.
                    adapter.showViewHolderFooter();
                } else {
                    adapter.hideViewHolderFooter();
                    Toast.makeText(SearchCityActivity.this, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void showProgress(RequestType requestType) {
        // Only the first load and Retry hide the list behind the dialog; page loads keep the list
        // visible.
        if (loadInProgress) {
            progressDialog.show();

            swipeRefresh.setVisibility(View.GONE);
        }

        // Any earlier no-data or error state is cleared at the start of every request.
        noDataLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCitySelected(City city) {
        // Latitude and longitude arrive as strings; a null or non-numeric value throws here before
        // the result is set.
        GlobalState.instance.saveDefaultLocation(new LatLng(Double.parseDouble(city.getLatitude()), Double.parseDouble(city.getLongitude())), true);

        // RESULT_OK carries no data; the caller has to read the new location from GlobalState.
        setResult(RESULT_OK, new Intent());

        finish();
    }
}

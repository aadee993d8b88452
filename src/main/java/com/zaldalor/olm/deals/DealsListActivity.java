/*
 * Shows a paged, vertically scrolling list of deals with a horizontal strip of fixed business
 * categories above it. loadDeals sends a page request to a DealsListRequesterImpl that was given
 * this activity as its listener, and the replies arrive through showProgress, dismissProgress,
 * onSuccess, onInvalidResponse and onServerNetworkIssue. The fields page, firstLoad, isLoadingMore
 * and reachedEnd are shared by those callbacks, onScroll and onRefresh. Together they decide
 * whether a reply starts the list or adds to it. Failures on the first page replace the list with
 * a full-screen message, while failures on later pages only undo the page step.
 */
package com.zaldalor.olm.deals;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldalor.olm.activity.BaseActivity;
import com.zaldalor.olm.common.activity.CategoryListDetailListActivity;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.custom.ScrollCallback;
import com.zaldalor.olm.custom.ScrollListenerAdapter;
import com.zaldalor.olm.deals.adapter.DealsAdapter;
import com.zaldalor.olm.deals.callback.DealListListener;
import com.zaldalor.olm.deals.model.Deal;
import com.zaldalor.olm.deals.model.DealsRequest;
import com.zaldalor.olm.deals.presenter.DealsListRequester;
import com.zaldalor.olm.deals.presenter.DealsListRequesterImpl;
import com.zaldalor.olm.home.model.ItemModel;
import com.zaldalor.olm.R;
import app.category.adapter.CategoryAdapter;
import app.category.listener.BusinessCategoryListener;
import app.dialog.LoadingDialog;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, requester replies, scroll events, category taps and
 * pull-to-refresh.
 */
public class DealsListActivity extends BaseActivity implements
        View.OnClickListener, DealListListener, ScrollCallback,
        BusinessCategoryListener, SwipeRefreshLayout.OnRefreshListener {

    private GlobalState globalState;
    private RecyclerView categoryList, searchList;
    private DealsAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private LoadingDialog progressDialog;
    private LinearLayout noResultLayout;
    private TextView noResultResponse;
    private ImageView issueImage;
    private AppCompatButton retryButton;
    private RelativeLayout containerLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Holds only the most recently delivered page, because onSuccess replaces it on every reply;
     * onScroll uses its size to tell whether that page was full.
     */
    private List<Deal> items = new ArrayList<>();
    private DealsListRequester dealsPresenter;
    private LinearLayout bottomView;

    /**
     * The page number is 1-based. onScroll raises it before each next-page request, a failed later
     * page lowers it again, and onRefresh resets it to 1.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Layout metrics that onScroll recomputes on every scroll event to detect the bottom of the
     * list.
     */
    int visibleCount = 0;
    int totalCount = 0;
    int firstVisiblePosition = 0;

    /**
     * Stays true until the first successful reply. While it is true, errors take over the whole
     * screen and onScroll never pages; onRefresh sets it back to true.
     */
    private boolean firstLoad = true;
    private boolean isLoadingMore = false;
    /**
     * Set when a later page comes back empty, which stops further paging; only onRefresh clears
     * it.
     */
    private boolean reachedEnd = false;

    private String categoryId = null;
    /**
     * The blocking dialog is allowed on the initial load and after a retry tap; the first
     * dismissProgress or an offline check turns it off, so refreshes and paging rely on the swipe
     * spinner and the list footer instead.
     */
    private boolean canShowProgress = true;
    /**
     * Comes from the intent. When true, the bottom view stays hidden in every state and the search
     * menu is not inflated.
     */
    private boolean hideFooterAndSearch = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        globalState = GlobalState.instance;
        progressDialog = new LoadingDialog(this);
        dealsPresenter = new DealsListRequesterImpl( this);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        //Remove default title text
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swipeRefresh = findViewById(R.id.common_list_swipe_refresh);
        noResultLayout = findViewById(R.id.common_list_no_result_layout);
        noResultResponse = findViewById(R.id.common_no_result_response);
        issueImage = findViewById(R.id.common_issue_image);

        retryButton = findViewById(R.id.common_retry_button);
        retryButton.setOnClickListener(this);

        containerLayout = findViewById(R.id.container_layout);
        categoryList = findViewById(R.id.recycler_view_category_list);
        searchList = findViewById(R.id.recycler_view_search_list);

        toolbarTitle.setText("Deals");

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        searchList.setHasFixedSize(true);
        searchList.setLayoutManager(layoutManager);

        searchList.addOnScrollListener(new ScrollListenerAdapter(this));
        swipeRefresh.setOnRefreshListener(this);
        bottomView = findViewById(R.id.bottom_view);

        // The bottom view is hidden whenever this extra is present, even if its value is false.
        if (getIntent().hasExtra("hideFooterAndSearch")) {
            hideFooterAndSearch = getIntent().getBooleanExtra("hideFooterAndSearch", false);
            bottomView.setVisibility(View.GONE);
        }

        // Without this extra categoryId stays null and each request is sent with no category.
        if (getIntent().hasExtra("categoryId")) {
            categoryId = getIntent().getStringExtra("categoryId");
        }

        loadDeals();

        setupCategoryList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search action exists only when the caller did not ask to hide footer and search.
        if (!hideFooterAndSearch) {
            getMenuInflater().inflate(R.menu.menu_search, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void showProgress(RequestType requestType) {
        // When the dialog is allowed, the list and bottom view are hidden behind it; onSuccess
        // makes them visible again.
        if (canShowProgress) {
            progressDialog.show();
            searchList.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
        // Any earlier error or empty-state panel is cleared whenever a request starts.
        noResultLayout.setVisibility(View.GONE);
    }
    private void loadDeals() {
        // Builds the request for the current page. Longitude and latitude come from the shared
        // default location and are both null when none is set.
        if (new NetworkChecker(this).isNetworkAvailable()) {
            final String longitude;
            if (globalState.getDefaultLocation() != null) {
                longitude = String.valueOf(globalState.getDefaultLocation().longitude);
            } else longitude = null;
            final String latitude;
            if (globalState.getDefaultLocation() != null) {
                latitude = String.valueOf(globalState.getDefaultLocation().latitude);
            } else latitude = null;
            // The reply comes back through this activity's DealListListener methods.
            dealsPresenter.requestAllDeals(new DealsRequest(null, null,page, pageSize, categoryId, longitude, latitude));
        } else {
            // When offline before anything has loaded, a no-connection panel with a retry button
            // replaces the list and pull-to-refresh is disabled; once data is showing, only a
            // toast is shown.
            if (firstLoad) {
                swipeRefresh.setEnabled(false);
                searchList.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                issueImage.setImageResource(R.drawable.ic_no_wifi);
                noResultResponse.setText("Oops! Your internet connection seems to be offline");
            } else {
                Toast.makeText(this, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show();
            }
            swipeRefresh.setRefreshing(false);
            // No request was sent, so the spinner is stopped here and the dialog is suppressed
            // until retry turns it back on.
            canShowProgress = false;
        }
    }

    private void setupCategoryList() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(layoutManager);
        // The adapter is given this activity as its BusinessCategoryListener, so a tapped category
        // reaches onSelectBusinessCategory.
        CategoryAdapter adapter = new CategoryAdapter(this, buildCategories(), this);
        categoryList.setAdapter(adapter);
    }

    /**
     * Returns a fixed list of seven categories, each a label with an icon, in display order.
     */
    private List<ItemModel> buildCategories() {
        final List<ItemModel> itemModels = new ArrayList<>();
        itemModels.add(new ItemModel("Food", R.drawable.ic_food));
        itemModels.add(new ItemModel("Entertainment", R.drawable.ic_entertainment));
        itemModels.add(new ItemModel("Shopping", R.drawable.ic_shopping));
        itemModels.add(new ItemModel("Essentials", R.drawable.ic_essential));
        itemModels.add(new ItemModel("Services", R.drawable.ic_service));
        itemModels.add(new ItemModel("Automobile", R.drawable.ic_automobile));
        itemModels.add(new ItemModel("Others", R.drawable.ic_others));
        return itemModels;
    }


    @Override
    public void dismissProgress(RequestType requestType) {
        // Ends both the pull-to-refresh spinner and the dialog, and disables the dialog for later
        // requests.
        swipeRefresh.setRefreshing(false);
        canShowProgress = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(List<Deal> dealList) {
        swipeRefresh.setEnabled(true);
        containerLayout.setVisibility(View.VISIBLE);
        // The bottom view is shown unless the caller hid it.
        if (!hideFooterAndSearch) {
            bottomView.setVisibility(View.VISIBLE);
        }
        else {
            bottomView.setVisibility(View.GONE);
        }
        searchList.setVisibility(View.VISIBLE);

        // items now holds only this page, which is what the page-full test in onScroll measures.
        items = dealList;

        if (firstLoad) {
            // An empty first page creates no adapter, so the list stays blank with no message.
            if (!dealList.isEmpty()) {
                adapter = new DealsAdapter(this, items);
                searchList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            firstLoad = false;
        } else {
            if (!dealList.isEmpty()) {
                // Later pages are appended to the adapter's own data rather than to items.
                adapter.getData().addAll(dealList);
                adapter.notifyDataSetChanged();
            } else {
                // An empty later page marks the end, so onScroll stops asking for more.
                reachedEnd = true;
            }
        }

        isLoadingMore = false;
        // No adapter exists yet when the first page came back empty
        if (adapter != null) {
            adapter.hideViewHolderFooter();
        }
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse) {
        // A first-page rejection shows a no-data panel with the server's message, or a default
        // text when the error is null, and no retry button.
        if (firstLoad) {
            swipeRefresh.setEnabled(false);
            searchList.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            if (!hideFooterAndSearch) {
                bottomView.setVisibility(View.VISIBLE);
            }
            else {
                bottomView.setVisibility(View.GONE);
            }
            retryButton.setVisibility(View.GONE);
            issueImage.setImageResource(R.drawable.ic_no_data);
            String errMsg = errorResponse != null ? errorResponse.getMessage() : "No data records found";
            noResultResponse.setText(errMsg);
        } else {
            // The failed page is asked for again on the next scroll.
            swipeRefresh.setEnabled(true);
            isLoadingMore = false;
            // Undoes the increment made in onScroll: if page 3 fails, page becomes 2, and the next
            // qualifying scroll raises it back to 3.
            page--;
            adapter.hideViewHolderFooter();
        }
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse errorResponse) {
        // A first-page transport failure shows an alert panel with a retry button; later pages are
        // handled the same way as in onInvalidResponse.
        if (firstLoad) {
            swipeRefresh.setEnabled(false);
            searchList.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            issueImage.setImageResource(R.drawable.ic_alert);
            noResultResponse.setText("Oops! There seems to be some issue in the server/network");
        } else {
            swipeRefresh.setEnabled(true);
            isLoadingMore = false;
            page--;
            adapter.hideViewHolderFooter();
        }
    }

    @Override
    public void onScroll(final int dx, final int dy) {
        visibleCount = layoutManager.getChildCount();
        totalCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // Request the next page once the end of the list is reached and the last page was full
        if ((!isLoadingMore) && (!reachedEnd) && (items.size() % pageSize == 0) && (!firstLoad) && (visibleCount + firstVisiblePosition >= totalCount)) {
            if (new NetworkChecker(this).isNetworkAvailable()) {
                // isLoadingMore is set before the request, so more scroll events cannot send a
                // second one until a reply clears it; pull-to-refresh is disabled while the page
                // loads.
                page++;
                isLoadingMore = true;
                swipeRefresh.setEnabled(false);
                this.loadDeals();
                adapter.showViewHolderFooter();
            } else {
                adapter.hideViewHolderFooter();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Restarts paging from page 1 as a first load, so the reply rebuilds the adapter and any
        // failure is shown full-screen.
        firstLoad = true;
        items.clear();
        if (adapter != null) {
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }
        page = 1;
        reachedEnd = false;
        loadDeals();
    }

    @Override
    public void onSelectBusinessCategory(ItemModel itemModel) {
        Intent intent = new Intent(DealsListActivity.this, CategoryListDetailListActivity.class);
        intent.putExtra("itemModel", itemModel);
        intent.putExtra("from", "Deals");
        // Opens the category detail screen with the tapped item and "Deals" as the source, using
        // request code 1001.
        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_retry_button:
                // Re-enables the blocking dialog before the new attempt.
                canShowProgress = true;
                loadDeals();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_search:
                // Opens the deal search screen.
                final Intent intent = new Intent(this, DealsSearchActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
    }
}

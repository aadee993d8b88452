/*
 * Loads classifieds page by page through a ClassifiedsListRequester, which reports back to this
 * activity's showProgress, dismissProgress, onSuccess, onInvalidResponse and onServerNetworkIssue.
 * onCreate wires the views and makes the first loadClassifieds call. onScroll raises page and
 * calls it again, and onRefresh resets paging and the list before calling it. Every result and
 * error callback branches on firstLoad: the first page creates the adapter, and later pages are
 * appended to the adapter's data.
 */
package com.zaldalor.olm.classifieds;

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

import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.BaseActivity;
import com.zaldalor.olm.classifieds.adapters.ClassifiedsAdapter;
import com.zaldalor.olm.classifieds.callbacks.ClassifiedsListCallback;
import com.zaldalor.olm.classifieds.models.ClassifiedItem;
import com.zaldalor.olm.classifieds.models.SearchRequest;
import com.zaldalor.olm.classifieds.presenters.ClassifiedsListPresenter;
import com.zaldalor.olm.classifieds.presenters.ClassifiedsListRequester;
import com.zaldalor.olm.common.activity.CategoryListDetailListActivity;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.custom.ScrollCallback;
import com.zaldalor.olm.custom.ScrollListenerAdapter;
import com.zaldalor.olm.home.model.ItemModel;

import app.category.adapter.CategoryAdapter;
import app.category.listener.BusinessCategoryListener;
import app.dialog.LoadingDialog;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Classifieds list screen with a horizontal category strip above a paged result list. While
 * firstLoad is true, errors replace the whole list with a message screen; after that, a failed
 * page removes the loading footer and is asked for again on the next scroll.
 */
public class ClassifiedsListActivity extends BaseActivity implements View.OnClickListener,
        ClassifiedsListCallback, ScrollCallback, BusinessCategoryListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created by the first non-empty page in onSuccess, and again by a refreshed first page that
     * has rows; it stays null while no page has returned rows.
     */
    private ClassifiedsAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingDialog progressDialog;
    private ImageView issueImage;
    private RecyclerView searchRecyclerView;
    private RelativeLayout containerLayout;
    int visibleCount = 0;
    int totalCount = 0;
    int firstVisiblePosition = 0;
    private LinearLayout noResultLayout;
    private AppCompatButton retryButton;
    private TextView noResultText;
    private LinearLayoutManager searchLayoutManager;
    private ClassifiedsListPresenter classifiedsPresenter;
    /**
     * Holds only the most recent page, since onSuccess replaces it with each result; onScroll uses
     * its size to judge whether that page was full.
     */
    private List<ClassifiedItem> items = new ArrayList<>();
    private LinearLayout bottomView;
    /**
     * Pages are 1-based, and each request asks for pageSize (10) rows.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * True until the first onSuccess, and again after onRefresh. While true, results create a new
     * adapter, errors show the full-screen message, and onScroll requests nothing.
     */
    private boolean firstLoad = true;
    /**
     * Set by onScroll just before a next-page request and cleared by onSuccess or either error
     * callback, so scrolling starts no second page request while one is pending.
     */
    private boolean loadingMore = false;
    /**
     * Set once a later page comes back empty. After that onScroll never requests more, until
     * onRefresh clears it.
     */
    private boolean endReached = false;
    private RecyclerView categoryRecyclerView;
    /**
     * Sent as the category of every SearchRequest; it stays null unless the intent carries a
     * categoryId extra.
     */
    private String categoryId = null;
    private GlobalState globalState;
    /**
     * Gates the blocking dialog in showProgress. It starts true, is cleared by dismissProgress and
     * by the offline path of loadClassifieds, and is set again only by the retry button, so
     * refreshes and later pages run without the dialog.
     */
    private boolean showProgressEnabled = true;
    private boolean hideFooterAndSearch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_list);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        progressDialog = new LoadingDialog(this);
        globalState = GlobalState.instance;
        classifiedsPresenter = new ClassifiedsListRequester(this);

        TextView title = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);

        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.common_list_swipe_refresh);
        noResultLayout = (LinearLayout) findViewById(R.id.common_list_no_result_layout);
        issueImage = (ImageView) findViewById(R.id.common_issue_image);
        noResultText = (TextView) findViewById(R.id.common_no_result_response);
        retryButton = (AppCompatButton) findViewById(R.id.common_retry_button);
        retryButton.setOnClickListener(this);

        containerLayout = (RelativeLayout) findViewById(R.id.container_layout);
        categoryRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_category_list);
        searchRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_search_list);
        title.setText("Classifieds");

        searchLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        searchRecyclerView.setHasFixedSize(true);
        searchRecyclerView.setLayoutManager(searchLayoutManager);
        searchRecyclerView.addOnScrollListener(new ScrollListenerAdapter(this));

        swipeRefreshLayout.setOnRefreshListener(this);

        bottomView = (LinearLayout) findViewById(R.id.bottom_view);
        // The presence of the extra hides the bottom view now; its boolean value is kept for later
        // visibility decisions and the options menu.
        if (getIntent().hasExtra("hideFooterAndSearch")) {
            hideFooterAndSearch = getIntent().getBooleanExtra("hideFooterAndSearch", false);
            bottomView.setVisibility(View.GONE);
        }

        if (getIntent().hasExtra("categoryId")) {
            categoryId = getIntent().getStringExtra("categoryId");
        }

        setupCategoryList();
        loadClassifieds();

    }

    /**
     * Requests the current page for the current category. With no default location, both
     * coordinates go as null.
     */
    private void loadClassifieds() {
        NetworkChecker networkChecker = new NetworkChecker(this);
        if (networkChecker.isNetworkAvailable()) {
            String longitude = globalState.getDefaultLocation() != null ? String.valueOf(globalState.getDefaultLocation().longitude) : null;
            String latitude = globalState.getDefaultLocation() != null ? String.valueOf(globalState.getDefaultLocation().latitude) : null;

            // page and pageSize are read at call time, so onScroll and onRefresh set page before
            // calling here; the first two arguments are passed as null on this screen.
            SearchRequest request = new SearchRequest(null, null, categoryId, page, pageSize, longitude, latitude);
            classifiedsPresenter.request(request);

        } else {
            // Offline, no request is made. On the first load the list gives way to a no-connection
            // screen with a retry button and pull-to-refresh is disabled; later on, only a toast
            // appears and the rows stay.
            if (firstLoad) {
                swipeRefreshLayout.setEnabled(false);
                searchRecyclerView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                issueImage.setImageResource(R.drawable.ic_no_wifi);
                noResultText.setText("Oops! Your internet connection seems to be offline");
            } else {
                Toast.makeText(this, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show();
            }
            // No presenter callback will follow, so the refresh spinner is stopped here and the
            // dialog is switched off, as dismissProgress would do.
            swipeRefreshLayout.setRefreshing(false);
            showProgressEnabled = false;
        }
    }

    private void setupCategoryList() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setLayoutManager(linearLayoutManager);
        CategoryAdapter categoryAdapter = new CategoryAdapter(this,
                buildCategories(), this);
        categoryRecyclerView.setAdapter(categoryAdapter);
    }

    private List<ItemModel> buildCategories() {
        List<ItemModel> items = new ArrayList<>();
        items.add(new ItemModel("Food", R.drawable.ic_food));
        items.add(new ItemModel("Entertainment", R.drawable.ic_entertainment));
        items.add(new ItemModel("Shopping", R.drawable.ic_shopping));
        items.add(new ItemModel("Essentials", R.drawable.ic_essential));
        items.add(new ItemModel("Services", R.drawable.ic_service));
        items.add(new ItemModel("Automobile", R.drawable.ic_automobile));
        items.add(new ItemModel("Others", R.drawable.ic_others));
        return items;
    }


    @Override
    public void dismissProgress(RequestType requestType) {
        // Called by the presenter when a request ends. Clearing showProgressEnabled means only the
        // first request, or one started by retry, shows the dialog.
        swipeRefreshLayout.setRefreshing(false);
        showProgressEnabled = false;
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_retry_button:
                // Re-enables the dialog and repeats the request with the same page and with
                // firstLoad still true, so a success builds the list from scratch.
                showProgressEnabled = true;
                loadClassifieds();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!hideFooterAndSearch)
            getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse) {
        // Unlike onServerNetworkIssue, a first-load failure here shows no retry button: the
        // message from errorResponse, or a fallback when it is null, replaces the list, and
        // pull-to-refresh stays disabled.
        if (firstLoad) {
            swipeRefreshLayout.setEnabled(false);
            searchRecyclerView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            if (!hideFooterAndSearch)
                bottomView.setVisibility(View.VISIBLE);
            else bottomView.setVisibility(View.GONE);
            issueImage.setImageResource(R.drawable.ic_no_data);
            noResultText.setText(errorResponse != null ? errorResponse.getMessage() : "No data records found");
        } else {
            // onScroll disabled pull-to-refresh while the page loaded, so it is turned back on
            // here, and the failed page is asked for again on the next scroll.
            swipeRefreshLayout.setEnabled(true);
            loadingMore = false;
            page--;
            adapter.hideViewHolderFooter();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_search:
                Intent intent = new Intent(this, ClassifiedsSearchActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Resets paging so the reply is handled as a first page: firstLoad makes onSuccess build a
        // fresh adapter, page returns to 1, and endReached no longer blocks onScroll.
        firstLoad = true;
        items.clear();
        // The old adapter is emptied as well, because a refreshed reply with no rows creates no
        // new adapter and would otherwise leave the old rows on screen.
        if (adapter != null) {
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }
        page = 1;
        endReached = false;
        loadClassifieds();
    }

    @Override
    public void onScroll(int dx, int dy) {
        visibleCount = searchLayoutManager.getChildCount();
        totalCount = searchLayoutManager.getItemCount();
        firstVisiblePosition = searchLayoutManager.findFirstVisibleItemPosition();

        // Load the next page once the end of the list is visible and the last page was full
        if (!loadingMore && !endReached) {
            // items holds only the last page, so a full page means more may follow. With pageSize
            // 10, a last page of 10 rows gives 10 % 10 == 0 and paging continues, while 7 rows
            // gives 7 and stops it. The position test fires when, say, 6 visible rows start at
            // position 4 of 10 items, since 6 + 4 >= 10.
            if (items.size() % pageSize == 0 &&
                    !firstLoad && (visibleCount + firstVisiblePosition) >= totalCount) {
                NetworkChecker networkChecker = new NetworkChecker(this);
                if (networkChecker.isNetworkAvailable()) {
                    // page is raised before the request so SearchRequest carries the next number.
                    // Pull-to-refresh stays disabled until a callback re-enables it, so a refresh
                    // cannot reset page mid-load.
                    page++;
                    loadingMore = true;
                    swipeRefreshLayout.setEnabled(false);
                    loadClassifieds();
                    adapter.showViewHolderFooter();
                } else {
                    // Offline, only the footer changes, so the same page is tried again on the
                    // next scroll.
                    adapter.hideViewHolderFooter();
                }
            }
        }
    }

    @Override
    public void onSelectBusinessCategory(ItemModel item) {
        Intent intent = new Intent(this, CategoryListDetailListActivity.class);
        intent.putExtra("itemModel", item);
        intent.putExtra("from", "Classifieds");
        startActivity(intent);
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse errorResponse) {
        // A first-load network failure shows an alert screen with a retry button and hides the
        // bottom view; later pages roll back exactly as in onInvalidResponse.
        if (firstLoad) {
            swipeRefreshLayout.setEnabled(false);
            searchRecyclerView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            issueImage.setImageResource(R.drawable.ic_alert);
            noResultText.setText("Oops! There seems to be some issue in the server/network");
        } else {
            swipeRefreshLayout.setEnabled(true);
            loadingMore = false;
            page--;
            adapter.hideViewHolderFooter();
        }
    }

    @Override
    public void onSuccess(List<ClassifiedItem> result) {
        // Any success re-enables pull-to-refresh, which onScroll or a first-load error may have
        // disabled, and brings back the list and, unless hidden by the flag, the bottom view.
        swipeRefreshLayout.setEnabled(true);
        if (!hideFooterAndSearch)
            bottomView.setVisibility(View.VISIBLE);
        else
            bottomView.setVisibility(View.GONE);
        containerLayout.setVisibility(View.VISIBLE);
        searchRecyclerView.setVisibility(View.VISIBLE);

        this.items = result;
        if (firstLoad) {
            // An empty first page creates no adapter and leaves the list empty; firstLoad is
            // cleared either way.
            if (!result.isEmpty()) {
                adapter = new ClassifiedsAdapter(this, result);
                searchRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            firstLoad = false;
        } else {
            if (!result.isEmpty()) {
                // Later pages are appended straight into the adapter's own list, and an empty page
                // marks the end.
                adapter.getData().addAll(result);
                adapter.notifyDataSetChanged();
            } else {
                endReached = true;
            }
        }
        loadingMore = false;
        // The footer is hidden whichever branch ran; the null check covers an empty first page.
        if (adapter != null) adapter.hideViewHolderFooter();
    }

    @Override
    public void showProgress(RequestType requestType) {
        // The dialog and the hidden list appear only while showProgressEnabled is true; the error
        // screen is hidden for every request, so a retry or refresh clears it.
        if (showProgressEnabled) {
            progressDialog.show();
            searchRecyclerView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
        noResultLayout.setVisibility(View.GONE);
    }
}

/*
 * Runs a business search screen: the typed term, page number, page size and stored default
 * location are sent through a BusinessListInteractor, and results appear in a RecyclerView that
 * loads further pages on scroll. The interactor is built with this activity, which implements
 * SearchListCallback, so progress, success and error callbacks come back here. A text watcher
 * allows searching only for input longer than three characters; a button tap or the keyboard's
 * search action resets paging and calls loadBusinesses. The shared fields page, isNewSearch,
 * isLoading and isLastPage decide whether a response replaces or extends the list and whether
 * onScroll may ask for another page.
 */
package com.zaldalor.olm.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.BaseActivity;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.custom.ScrollCallback;
import com.zaldalor.olm.custom.ScrollListenerAdapter;
import com.zaldalor.olm.search.callback.SearchListCallback;
import com.zaldalor.olm.search.adapter.SearchDetailAdapter;
import com.zaldalor.olm.search.interactor.BusinessListInteractor;
import com.zaldalor.olm.search.interactor.BusinessListInteractorImpl;
import com.zaldalor.olm.search.model.BusinessSearchRequest;
import com.zaldalor.olm.search.model.BusinessSummary;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.NetworkChecker;
import app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
        SearchListCallback, ScrollCallback, View.OnTouchListener, TextView.OnEditorActionListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BusinessListInteractor presenter;
    private LoadingDialog progressDialog;
    private SearchDetailAdapter adapter;
    private GlobalState globalState;
    private EditText searchInput;
    private ImageView searchButton;
    private LinearLayout noDataLayout;
    private ImageView clearButton;
    private TextView noDataTitle;
    private TextView noDataDescription;

    /**
     * Snapshot of the layout manager's state, refreshed at the start of every onScroll call and
     * used only there.
     */
    int visibleItemCount = 0;
    int totalItemCount = 0;
    int firstVisiblePosition = 0;
    /**
     * One-based page number sent with each request; onScroll raises it before a load-more request
     * and the error callbacks lower it again if that request fails.
     */
    private int page = 1;
    /**
     * Sent with every request and used by onScroll: a response with fewer rows than this ends
     * paging, e.g. 7 rows gives 7 % 10 = 7, so no further page is requested.
     */
    private int pageSize = 10;
    /**
     * True from the start of a search until its first response arrives; while true the progress
     * dialog is shown, a response replaces the list, errors show the no-data view, and onScroll
     * does not page.
     */
    private boolean isNewSearch = true;
    /**
     * Blocks a second page request while one is pending; cleared by onSuccess or by either error
     * callback on a later page.
     */
    private boolean isLoading = false;
    /**
     * Set when a later page comes back empty, which stops onScroll; reset by each new search.
     */
    private boolean isLastPage = false;
    /**
     * Holds only the most recent response, not the accumulated list, so the modulo test in
     * onScroll checks the size of the last page received.
     */
    private List<BusinessSummary> results = new ArrayList<BusinessSummary>();

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar myToolbar = findViewById(R.id.toolbar_search);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new LoadingDialog(this);
        presenter = new BusinessListInteractorImpl(this);
        globalState = GlobalState.instance;

        searchButton = findViewById(R.id.search_data);
        // Stays disabled until the text watcher sees more than three characters.
        searchButton.setEnabled(false);

        LinearLayout parentView = findViewById(R.id.parent_view);
        // Touches on the background reach onTouch, which hides the keyboard.
        parentView.setOnTouchListener(this);

        noDataLayout = findViewById(R.id.no_data_layout);
        clearButton = findViewById(R.id.clear_data);
        clearButton.setOnClickListener(this);
        noDataTitle = findViewById(R.id.common_no_data_text);
        noDataDescription = findViewById(R.id.common_no_data_description);
        recyclerView = findViewById(R.id.recycler_view_searched_list);
        searchInput = findViewById(R.id.activity_search_business);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this activity as its ScrollCallback, which is how scroll events reach
        // onScroll.
        recyclerView.addOnScrollListener(new ScrollListenerAdapter(this));
        searchButton.setOnClickListener(this);

        searchInput.requestFocus();
        showKeyboard();
        // No listener yet, so the keyboard's search action does nothing until the input is long
        // enough.
        searchInput.setOnEditorActionListener(null);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() > 0) {
                    // searching is only enabled for more than 3 characters
                    if (s.length() > 3) {
                        searchButton.setEnabled(true);
                        searchButton.setImageResource(R.drawable.ic_search_menu_white);
                        searchButton.setBackground(getResources().getDrawable(R.drawable.bg_imageview_blue));
                        searchInput.setOnEditorActionListener(SearchActivity.this);

                    } else {
                        searchInput.setOnEditorActionListener(null);
                        searchButton.setEnabled(false);
                        searchButton.setImageResource(R.drawable.ic_search_menu);
                        searchButton.setBackground(getResources().getDrawable(R.drawable.bg_imageview));
                    }

                    clearButton.setVisibility(View.VISIBLE);

                } else {
                    // Clearing the text resets the search controls and replaces the results with
                    // the initial search prompt.
                    searchInput.setOnEditorActionListener(null);
                    searchButton.setEnabled(false);
                    searchButton.setImageResource(R.drawable.ic_search_menu);
                    searchButton.setBackground(getResources().getDrawable(R.drawable.bg_imageview));
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    noDataTitle.setText(getResources().getString(R.string.search_data));
                    noDataDescription.setText(getResources().getString(R.string.search_txt));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_data:
                // Resetting paging makes the coming response replace the list rather than extend
                // it.
                isNewSearch = true;
                isLastPage = false;
                page = 1;
                hideKeyboard();
                loadBusinesses();
                break;
            case R.id.clear_data:
                // Setting empty text fires the watcher's empty branch, which disables searching
                // and shows the prompt.
                searchInput.setText("");
                searchInput.requestFocus();
                showKeyboard();
                clearButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void dismissProgress(RequestType requestType) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search field's search action starts a query; unlike the button path, the
        // keyboard is not hidden here. Returning false leaves the action unconsumed.
        switch(v.getId()) {
            case R.id.activity_search_business:
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    isNewSearch = true;
                    isLastPage = false;
                    page = 1;
                    loadBusinesses();
                }
        }

        return false;
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse) {
        // Errors for GET_MATCHING_CITIES are shown only as a toast; any other request type is
        // treated as a business search.
        if (requestType.equals(RequestType.GET_MATCHING_CITIES)) {
            Toast.makeText(this, errorResponse != null ? errorResponse.getMessage() : "No data records found", Toast.LENGTH_SHORT).show();
        }
        else {
            // A failed first page shows the no-data view; a failed later page leaves the current
            // list in place.
            if (isNewSearch) {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);

                noDataTitle.setText(getResources().getString(R.string.no_data));
                noDataDescription.setText(getResources().getString(R.string.desc_txt));
            }
            else {
                // The failed page is asked for again on the next scroll.
                page--;
                isLoading = false;
                adapter.hideViewHolderFooter();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScroll(int dx, int dy) {
        // The end test compares the last visible position with the item count, e.g. 5 visible from
        // position 15 of 20 items gives 20 >= 20, so the next page is requested.
        visibleItemCount = layoutManager.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading && !isLastPage) {
            if ((results.size() % pageSize) == 0) { // load more only when the last page was full
                if (!isNewSearch) {
                    if ((visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                        NetworkChecker networkChecker = new NetworkChecker(this);
                        if (networkChecker.isNetworkAvailable()) {
                            // Raised before loadBusinesses so the request carries the next page
                            // number.
                            page++;
                            isLoading = true;
                            loadBusinesses();
                            // The footer serves as the loading row for later pages, since
                            // showProgress shows the dialog only for a new search.
                            adapter.showViewHolderFooter();
                        } else {
                            // When offline, no request is made and page is left unchanged, so a
                            // later scroll tries the same page again.
                            adapter.hideViewHolderFooter();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse errorResponse) {
        // Same split as onInvalidResponse: city lookups get a toast, and business searches show
        // the no-data view or undo the page step.
        if (requestType.equals(RequestType.GET_MATCHING_CITIES)) {
            Toast.makeText(this, "Oops! There seems to be some issue in the server/network", Toast.LENGTH_SHORT).show();
        }
        else {
            if (isNewSearch) {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);

                noDataTitle.setText(getResources().getString(R.string.no_data));
                noDataDescription.setText(getResources().getString(R.string.desc_txt));
            }
            else {
                // The failed page is asked for again on the next scroll.
                page--;
                isLoading = false;
                adapter.hideViewHolderFooter();
            }
        }
    }

    @Override
    public void onSuccess(List<BusinessSummary> businessList) {
        // Only the newest page is kept here, which is what the page-size test in onScroll relies
        // on.
        results = businessList;

        searchInput.clearFocus();
        if (isNewSearch) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

            // An empty first page shows the no-data view and creates no adapter.
            if (!businessList.isEmpty()) {
                adapter = new SearchDetailAdapter(this, businessList);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            else {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);

                noDataTitle.setText(getResources().getString(R.string.no_data));
                noDataDescription.setText(getResources().getString(R.string.desc_txt));
            }

            // Every later response is appended or ends paging.
            isNewSearch = false;
        }
        else {
            if (!businessList.isEmpty()) {
                // New rows are added to the adapter's own list and the whole list is redrawn.
                adapter.getData().addAll(businessList);
                adapter.notifyDataSetChanged();
            }
            else {
                // An empty later page marks the end; onScroll would not get this far anyway if the
                // previous page was short.
                isLastPage = true;
            }
        }

        isLoading = false;
        // The adapter can be null when the first search returned nothing.
        if (adapter != null) {
            adapter.hideViewHolderFooter();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideKeyboard();
        searchInput.clearFocus();
        // Returning true consumes the touch on the background view.
        return true;
    }

    @Override
    public void showProgress(RequestType requestType) {
        // Later pages show the list footer instead of the blocking dialog.
        if (isNewSearch) {
            progressDialog.show();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (getCurrentFocus() != null) {
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    private void loadBusinesses() {
        NetworkChecker networkChecker = new NetworkChecker(this);
        if (networkChecker.isNetworkAvailable()) {
            // Page, page size and coordinates go as strings; longitude comes before latitude, and
            // both are null when no default location is stored.
            BusinessSearchRequest request = new BusinessSearchRequest(searchInput.getText().toString(),
                    null, String.valueOf(page), String.valueOf(pageSize), globalState.getDefaultLocation() != null ? String.valueOf(globalState.getDefaultLocation().longitude) : null,
                    globalState.getDefaultLocation() != null ? String.valueOf(globalState.getDefaultLocation().latitude) : null, null, null);

            presenter.request(request);
        }
        else {
            hideKeyboard();
            // Offline case: the dialog is dismissed and the toast is posted 200 ms later instead
            // of at once.
            dismissProgress(RequestType.GET_ALL_BUSINESS);
            Handler handler = new Handler();
            handler.postDelayed(() -> Toast.makeText(SearchActivity.this, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show(), 200);
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one.
            imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

/*
 * Lets the user search deals by text and pages through the matches as the list scrolls. A text
 * watcher enables the search button and the keyboard's search action only while the text is longer
 * than three characters. A search tap or the search action resets the paging state and calls
 * searchDeals, which sends the query with the current page to a DealsListRequesterImpl that
 * reports back through this activity's DealListListener methods. The fields firstLoad, page,
 * isLoadingMore and reachedEnd are shared with onSuccess, the error callbacks and onScroll in the
 * same way as on the deals list. Touching the background hides the keyboard.
 */
package com.zaldalor.olm.deals;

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
import com.zaldalor.olm.deals.adapter.SearchDetailAdapter;
import com.zaldalor.olm.deals.callback.DealListListener;
import com.zaldalor.olm.deals.model.Deal;
import com.zaldalor.olm.deals.model.DealsRequest;
import com.zaldalor.olm.deals.presenter.DealsListRequester;
import com.zaldalor.olm.deals.presenter.DealsListRequesterImpl;
import app.dialog.LoadingDialog;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

public class DealsSearchActivity extends BaseActivity implements View.OnClickListener,
        DealListListener,
        ScrollCallback,
        View.OnTouchListener,
        TextView.OnEditorActionListener {
    /**
     * The search text field, whose length the text watcher checks to enable or disable searching.
     */
    private EditText searchEditText;
    private LoadingDialog progressDialog;
    private RecyclerView searchResultsList;
    private ImageView searchButton;
    private ImageView clearButton;
    private LinearLayout noDataLayout;
    private TextView noDataTitle;
    private TextView noDataDescription;
    private SearchDetailAdapter searchAdapter;
    private DealsListRequester dealsPresenter;
    private LinearLayoutManager layoutManager;

    /**
     * Layout metrics recomputed on each onScroll to detect when the bottom of the list has been
     * reached.
     */
    int visibleCount = 0;
    int totalCount = 0;
    int firstVisiblePosition = 0;

    /**
     * The page number is 1-based and reset to 1 by each new search; onScroll raises it before a
     * request and a failed later page lowers it again.
     */
    private int page = 1;
    private int pageSize = 10;

    private GlobalState globalState;

    /**
     * Stays true from the start of a search until its first successful reply. While it is true,
     * the dialog is shown and errors replace the list with the no-data panel.
     */
    private boolean firstLoad = true;
    private boolean isLoadingMore = false;
    /**
     * Set when a later page comes back empty, and cleared only when a new search starts.
     */
    private boolean reachedEnd = false;
    /**
     * Holds only the latest delivered page, since onSuccess replaces it; onScroll uses its size to
     * tell whether that page was full.
     */
    private List<Deal> items = new ArrayList<>();
    /**
     * The text of the current search, read when it starts, so later pages ask for the same text.
     */
    private String query;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);
        //Remove default title text
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new LoadingDialog(this);

        dealsPresenter = new DealsListRequesterImpl(this);

        globalState = GlobalState.instance;

        searchButton = findViewById(R.id.search_data);
        // The button starts disabled until more than three characters are typed.
        searchButton.setEnabled(false);
        final LinearLayout parentView = findViewById(R.id.parent_view);
        // Touches on the background are routed to onTouch, which hides the keyboard.
        parentView.setOnTouchListener(this);
        noDataLayout = findViewById(R.id.no_data_layout);
        noDataTitle = findViewById(R.id.common_no_data_text);
        noDataDescription = findViewById(R.id.common_no_data_description);
        searchResultsList = findViewById(R.id.recycler_view_searched_list);

        clearButton = findViewById(R.id.clear_data);
        clearButton.setOnClickListener(this);
        searchEditText = findViewById(R.id.activity_search_business);

        searchEditText.setHint(getString(R.string.search_deals));

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        searchResultsList.setHasFixedSize(true);
        searchResultsList.setLayoutManager(layoutManager);

        searchResultsList.addOnScrollListener(new ScrollListenerAdapter(this));

        searchButton.setOnClickListener(this);
        searchEditText.requestFocus();
        showKeyboard();
        // The keyboard search action starts detached; the text watcher attaches it once the text
        // is long enough.
        searchEditText.setOnEditorActionListener(null);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searching is only enabled for queries longer than three characters
                if (s.length() > 0) {
                    // For example, "pizz" (4 characters) enables searching, while "piz" (3) keeps
                    // it disabled and detaches the editor action.
                    if (s.length() > 3) {
                        searchButton.setEnabled(true);
                        searchButton.setImageResource(R.drawable.ic_search_menu_white);
                        searchButton.setBackground(getResources().getDrawable(R.drawable.bg_imageview_blue));
                        searchEditText.setOnEditorActionListener(DealsSearchActivity.this);
                    } else {
                        searchEditText.setOnEditorActionListener(null);
                        searchButton.setEnabled(false);
                        searchButton.setImageResource(R.drawable.ic_search_menu);
                        searchButton.setBackground(getResources().getDrawable(R.drawable.bg_imageview));
                    }
                    // The clear button is visible whenever there is any text.
                    clearButton.setVisibility(View.VISIBLE);
                }
                else {
                    // Empty text, including after a clear tap, shows the search prompt panel in
                    // place of the results.
                    searchEditText.setOnEditorActionListener(null);
                    searchButton.setEnabled(false);
                    searchButton.setImageResource(R.drawable.ic_search_menu);
                    searchButton.setBackground(getResources().getDrawable(R.drawable.bg_imageview));
                    noDataLayout.setVisibility(View.VISIBLE);
                    searchResultsList.setVisibility(View.GONE);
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
    public void showProgress(RequestType requestType) {
        // The dialog appears only for the first page of a search; later pages show just the list
        // footer.
        if (firstLoad) {
            progressDialog.show();
        }
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse errorObj) {
        // A reply tagged GET_MATCHING_CITIES only shows a toast and leaves the list and paging
        // state untouched.
        if (requestType.equals(RequestType.GET_MATCHING_CITIES)) {
            Toast.makeText(this, "Oops! There seems to be some issue in the server/network", Toast.LENGTH_SHORT).show();
        }
        else if (firstLoad) {
            searchResultsList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataTitle.setText(getResources().getString(R.string.no_data));
            noDataDescription.setText(getResources().getString(R.string.desc_txt));
        } else {
            // The failed page is asked for again on the next scroll.
            isLoadingMore = false;
            // Undoes the increment made in onScroll, so the same page number is requested again on
            // a later scroll.
            page--;
            searchAdapter.hideViewHolderFooter();
        }
    }

    @Override
    public void dismissProgress(RequestType requestType) {
        // Only closes the dialog; there is no flag here that suppresses later dialogs.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // The focus is read before it is cleared, because hideKeyboard needs the focused view's
        // window token.
        hideKeyboard();
        searchEditText.clearFocus();
        // Returning true consumes the touch on the background view.
        return true;
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void searchDeals() {
        // Offline, no request is sent: the keyboard and dialog are closed, and the toast is posted
        // 200 ms later through a Handler on the current thread.
        if (new NetworkChecker(DealsSearchActivity.this).isNetworkAvailable()) {
            final String longitude,latitude;
            if (globalState.getDefaultLocation() != null) {
                longitude = String.valueOf(globalState.getDefaultLocation().longitude);
            } else longitude = null;
            if (globalState.getDefaultLocation() != null) {
                latitude = String.valueOf(globalState.getDefaultLocation().latitude);
            } else latitude = null;
            // The field is read only for the first page, so text edited after a search does not
            // change the query of the following pages. No category is sent, and both coordinates
            // are null when no default location is set.
            if (firstLoad) query = searchEditText.getText().toString();
            // Later pages reuse query together with the incremented page number.
            dealsPresenter.requestAllDeals(new DealsRequest(query, null, page, pageSize,null,longitude,latitude));
        } else {
            hideKeyboard();
            dismissProgress(RequestType.GET_ALL_DEALS);
            final Handler handler = new Handler();
            handler.postDelayed(() -> Toast.makeText(DealsSearchActivity.this, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show(), 200);
        }
    }

    @Override
    public void onSuccess(List<Deal> dealList) {
        items = dealList;
        // Clearing focus moves it off the search field when results arrive.
        searchEditText.clearFocus();
        if (firstLoad) {
            searchResultsList.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // An empty first page shows the no-data panel instead of an empty list, and no adapter
            // is created.
            if (!dealList.isEmpty()) {
                searchAdapter = new SearchDetailAdapter(this, dealList);
                searchResultsList.setAdapter(searchAdapter);
                searchAdapter.notifyDataSetChanged();
            } else {
                searchResultsList.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataTitle.setText(getResources().getString(R.string.no_data));
                noDataDescription.setText(getResources().getString(R.string.desc_txt));
            }
            firstLoad = false;
        } else {
            if (!dealList.isEmpty()) {
                // Later pages are appended to the adapter's data, and items keeps only this page.
                searchAdapter.getData().addAll(dealList);
                searchAdapter.notifyDataSetChanged();
            } else {
                // An empty later page ends paging for this search.
                reachedEnd = true;
            }
        }
        isLoadingMore = false;
        // No adapter exists yet when the first search came back empty
        if (searchAdapter != null) {
            searchAdapter.hideViewHolderFooter();
        }
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse errorObj) {
        // For GET_MATCHING_CITIES the server's message, or a default text when the error is null,
        // is shown as a toast.
        if (requestType.equals(RequestType.GET_MATCHING_CITIES)) {
            final String errMsg = errorObj != null ? errorObj.getMessage() : "No data records found";
            Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        }
        else if (firstLoad) {
            // A rejected first page shows the no-data panel with the same texts as an empty
            // result.
            searchResultsList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataTitle.setText(getResources().getString(R.string.no_data));
            noDataDescription.setText(getResources().getString(R.string.desc_txt));
        } else {
            isLoadingMore = false;
            page--;
            searchAdapter.hideViewHolderFooter();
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
                page++;
                // Setting isLoadingMore before the request keeps further scroll events from
                // sending another one until a reply clears it.
                isLoadingMore = true;
                this.searchDeals();
                searchAdapter.showViewHolderFooter();
            } else {
                searchAdapter.hideViewHolderFooter();
            }
        }
    }

    private void showKeyboard() {
        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is requested implicitly and skipped if the input service is
        // unavailable.
        if (imgr != null)
            imgr.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.search_data:
                // Each tap begins a new search: the state resets to page 1 and the field is read
                // again as the query.
                firstLoad = true;
                page = 1;
                reachedEnd = false;
                searchDeals();
                break;
            case R.id.clear_data:
                // Setting empty text fires the watcher's empty branch, which disables searching
                // and shows the prompt panel.
                searchEditText.setText("");
                searchEditText.requestFocus();
                showKeyboard();
                clearButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        switch (v.getId()) {
            case R.id.activity_search_business:
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Needs at least four characters, the same threshold the text watcher uses to
                    // attach this listener.
                    if (searchEditText.getText().length() >= 4) {
                        page = 1;
                        firstLoad = true;
                        reachedEnd = false;
                        searchDeals();
                    }
                }
                break;
        }
        // Returning false leaves the action unconsumed, so the default handling of the action
        // still runs.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow behaves like Back and reports the item as handled.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

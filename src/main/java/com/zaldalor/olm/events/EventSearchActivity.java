/*
 * Lets the user search events by typed text and the default location from GlobalState, and lists
 * the matches page by page in a RecyclerView that ends in a loading footer. The search button and
 * the keyboard search action both reset the paging state and call searchEvents, which sends an
 * EventListRequest to the AllEventsContract presenter. Results come back through the AllEventsView
 * callbacks onSuccess, onInvalidResponse and onServerNetworkIssue. Scrolling to the last row makes
 * onScroll ask for the next page. The fields page, isNewSearch, isLoadingMore and reachedEnd are
 * shared between these paths, and each path must update them in step with the others.
 */
package com.zaldalor.olm.events;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.NetworkChecker;

import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.BaseActivity;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.custom.ScrollCallback;
import com.zaldalor.olm.custom.ScrollListenerAdapter;
import com.zaldalor.olm.events.adapter.SearchResultAdapter;
import com.zaldalor.olm.events.model.EventListRequest;
import com.zaldalor.olm.events.model.EventSummary;
import com.zaldalor.olm.events.repository.AllEventsContract;
import com.zaldalor.olm.events.repository.AllEventsPresenter;
import com.zaldalor.olm.events.view.AllEventsView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class EventSearchActivity extends BaseActivity implements View.OnClickListener, AllEventsView, ScrollCallback,
        View.OnTouchListener, TextView.OnEditorActionListener {
    /**
     * Created only when a first page comes back non-empty, so it is null before then and after an
     * empty first page; onSuccess checks for null before hiding the footer.
     */
    private SearchResultAdapter searchAdapter;
    private LinearLayout noDataLayout;
    private TextView noDataTitle;
    private TextView noDataDescription;
    private ImageView searchButton;
    private ImageView clearButton;
    private LoadingDialog progressDialog;
    private EditText searchEditText;
    private GlobalState globalState;
    private RecyclerView recyclerView;
    private AllEventsContract eventService;
    private LinearLayoutManager layoutManager;
    /**
     * Read fresh from the layout manager on each scroll event and used only by onScroll's
     * end-of-list test.
     */
    int visibleCount = 0, totalCount = 0, firstVisiblePosition = 0;
    /**
     * page is 1-based: a new search resets it to 1, onScroll adds one, and a failed later page
     * takes one away. pageSize is both the request size and the full-page test in onScroll.
     */
    private int page = 1, pageSize = 10;
    /**
     * isNewSearch is true from a search action until its first page arrives. While it is true,
     * paging is blocked and failures show the no-data view. isLoadingMore keeps a second page
     * request from starting until that one succeeds or fails, and reachedEnd is set by an empty
     * later page.
     */
    private boolean isNewSearch = true, isLoadingMore = false, reachedEnd = false;
    /**
     * Replaced, not appended to, by every onSuccess, so it holds only the latest page, while the
     * adapter's own list grows as pages are added.
     */
    private List<EventSummary> events = new ArrayList<>();

    @Override
    public void dismissProgress(RequestType requestType) {
        // Tolerates a null dialog, so it is harmless to call when no dialog exists.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_data:
                // Emptying the field fires onTextChanged with empty text, which disables search
                // and shows the prompt in the no-data view.
                searchEditText.setText("");
                searchEditText.requestFocus();
                showKeyboard();
                clearButton.setVisibility(View.GONE);

                break;

            case R.id.search_data:

                // Reset before the request so that showProgress sees a new search and shows the
                // dialog, and so that onSuccess treats the reply as a first page.
                isNewSearch = true;
                page = 1;
                reachedEnd = false;
                showProgress(RequestType.GET_ALL_BUSINESS);
                searchEvents();

                break;

        }
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog and presenter are created before any search can start, because searchEvents
        // and showProgress use them.
        progressDialog = new LoadingDialog(this);
        eventService = new AllEventsPresenter(this);
        globalState = GlobalState.instance;
        searchButton = findViewById(R.id.search_data);
        // Stays disabled until more than three characters are typed; onTextChanged turns it on and
        // off.
        searchButton.setEnabled(false);

        LinearLayout parentView = findViewById(R.id.parent_view);
        // Touches on the background reach onTouch, which hides the keyboard and takes focus off
        // the field.
        parentView.setOnTouchListener(this);

        noDataLayout = findViewById(R.id.no_data_layout);
        noDataTitle = findViewById(R.id.common_no_data_text);
        noDataDescription = findViewById(R.id.common_no_data_description);
        recyclerView = findViewById(R.id.recycler_view_searched_list);

        clearButton = findViewById(R.id.clear_data);
        clearButton.setOnClickListener(this);
        searchEditText = findViewById(R.id.activity_search_business);
        searchEditText.setHint(getString(R.string.search_events));
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The listener is given this activity as its ScrollCallback, and onScroll handles the
        // paging.
        recyclerView.addOnScrollListener(new ScrollListenerAdapter(this));

        searchButton.setOnClickListener(this);

        searchEditText.requestFocus();
        showKeyboard();
        // The keyboard search action stays detached until the text is long enough, and
        // onTextChanged attaches it then.
        searchEditText.setOnEditorActionListener(null);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    // searching needs more than three characters
                    if (s.length() > 3) {
                        searchButton.setEnabled(true);
                        searchButton.setImageResource(R.drawable.ic_search_menu_white);
                        searchButton.setBackground(getResources().getDrawable(R.drawable.bg_imageview_blue));
                        searchEditText.setOnEditorActionListener(EventSearchActivity.this);
                    } else {
                        searchEditText.setOnEditorActionListener(null);
                        searchButton.setEnabled(false);
                        searchButton.setImageResource(R.drawable.ic_search_menu);
                        searchButton.setBackground(getResources().getDrawable(R.drawable.bg_imageview));
                    }
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    // Empty text also swaps the list for the no-data view with the search prompt,
                    // so old results are not left on screen.
                    searchEditText.setOnEditorActionListener(null);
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
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.activity_search_business:
                // Repeats the same minimum of four characters that onTextChanged uses before it
                // attaches this listener.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && searchEditText.getText().length() >= 4) {
                    isNewSearch = true;
                    page = 1;
                    reachedEnd = false;
                    showProgress(RequestType.GET_ALL_BUSINESS);
                    searchEvents();

                }

                break;

        }

        // Returning false leaves the action unconsumed, so the keyboard still gets its default
        // handling.
        return false;
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse) {
        if (requestType.equals(RequestType.GET_MATCHING_CITIES)) {
            // Shows the server message when there is one, and a fixed text otherwise.
            Toast.makeText(EventSearchActivity.this, errorResponse != null ? errorResponse.getMessage() : "No data records found", Toast.LENGTH_SHORT).show();
        } else {
            // A failed first page replaces the list with the no-data view. A failed later page
            // hides the loading footer, keeps the rows already shown and steps back a page, so the
            // next scroll asks for it again.
            if (isNewSearch) {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataTitle.setText(getResources().getString(R.string.no_data));
                noDataDescription.setText(getResources().getString(R.string.desc_txt));

            } else {
                // Clearing the flag and stepping page back lets the next scroll ask for the same
                // page again.
                isLoadingMore = false;
                page -= 1;
                searchAdapter.hideViewHolderFooter();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScroll(int dx, int dy) {

        // Example: with 10 rows plus the footer, totalCount is 11; if firstVisiblePosition is 5
        // and visibleCount is 6, the sum 11 reaches totalCount and the next page is requested.
        visibleCount = layoutManager.getChildCount();
        totalCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // load the next page once the end of a full page is reached
        if (!isLoadingMore && !reachedEnd && events.size() % pageSize == 0 && !isNewSearch) {
            if ((visibleCount + firstVisiblePosition) >= totalCount) {
                // When offline, page is left unchanged and only the footer is hidden, so a later
                // scroll can try again.
                if (new NetworkChecker(this).isNetworkAvailable()) {
                    page += 1;
                    // Set before the request goes out so that further scroll events cannot start a
                    // second request for a page.
                    isLoadingMore = true;
                    searchEvents();
                    searchAdapter.showViewHolderFooter();

                } else searchAdapter.hideViewHolderFooter();

            }

        }

    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse errorResponse) {
        // Same split as onInvalidResponse, except that the toast text is always fixed.
        if (requestType.equals(RequestType.GET_MATCHING_CITIES)) {
            Toast.makeText(EventSearchActivity.this, "Oops! There seems to be some issue in the server/network", Toast.LENGTH_SHORT).show();

        } else {
            if (isNewSearch) {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataTitle.setText(getResources().getString(R.string.no_data));
                noDataDescription.setText(getResources().getString(R.string.desc_txt));

            } else {
                isLoadingMore = false;
                page -= 1;
                searchAdapter.hideViewHolderFooter();
            }
        }
    }

    @Override
    public void onSuccess(List<EventSummary> results) {
        // Replaces the list, so the page-size test in onScroll always looks at this reply only.
        events = results;
        searchEditText.clearFocus();
        if (isNewSearch) {

            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            if (!results.isEmpty()) {
                // A first page always gets a new adapter, which drops the rows of any earlier
                // search.
                searchAdapter = new SearchResultAdapter(this, results);
                recyclerView.setAdapter(searchAdapter);
                searchAdapter.notifyDataSetChanged();

            } else {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataTitle.setText(getResources().getString(R.string.no_data));
                noDataDescription.setText(getResources().getString(R.string.desc_txt));

            }

            // Cleared even when the first page is empty, which turns on paging and stops
            // showProgress from showing the dialog for later pages.
            isNewSearch = false;
        } else {
            if (!results.isEmpty()) {
                // Later pages are appended to the adapter's list and never replace it.
                searchAdapter.getData().addAll(results);
                searchAdapter.notifyDataSetChanged();

            } else reachedEnd = true;
        }
        isLoadingMore = false;
        if (searchAdapter != null) searchAdapter.hideViewHolderFooter();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        hideKeyboard();
        searchEditText.clearFocus();
        // Returning true consumes the touch on the parent layout.
        return true;
    }

    @Override
    public void showProgress(RequestType requestType) {
        // The dialog is only for first pages; later pages show the adapter footer instead.
        if (isNewSearch)
            progressDialog.show();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    private void searchEvents() {
        if (new NetworkChecker(this).isNetworkAvailable()) {

            // Sends the current text, page and pageSize, with longitude and latitude as strings
            // when GlobalState has a default location and null otherwise.
            eventService.requestAllEvents(new EventListRequest(searchEditText.getText().toString(), page, pageSize, null, globalState.getDefaultLocation() != null ? String.valueOf(globalState.getDefaultLocation().longitude) : null,
                    globalState.getDefaultLocation() != null ? String.valueOf(globalState.getDefaultLocation().latitude) : null, null, null, null));


        } else {
            // Offline: hides the keyboard, dismisses any dialog and posts the toast 200 ms later
            // on a Handler. Paging flags are left as they are.
            hideKeyboard();
            dismissProgress(RequestType.GET_ALL_EVENTS);
            new Handler().postDelayed(() -> Toast.makeText(EventSearchActivity.this, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show(), 200);

        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, and the call is skipped if there
        // is no input service.
        if (imm != null)
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }


}

/*
 * Runs a text search over classifieds through a ClassifiedsListRequester and shows the pages in a
 * SearchDetailAdapter. The text watcher enables the search button and the keyboard search action
 * only for input longer than three characters. Either one resets page, endReached and newSearch
 * before calling performSearch. newSearch splits every callback: the first page creates the
 * adapter and clears the flag, and later pages from onScroll are appended. Errors for
 * GET_MATCHING_CITIES are only toasted, and touches on the parent view hide the keyboard.
 */
package com.zaldalor.olm.classifieds;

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
import com.zaldalor.olm.classifieds.adapters.SearchDetailAdapter;
import com.zaldalor.olm.classifieds.callbacks.ClassifiedsListCallback;
import com.zaldalor.olm.classifieds.models.ClassifiedItem;
import com.zaldalor.olm.classifieds.models.SearchRequest;
import com.zaldalor.olm.classifieds.presenters.ClassifiedsListPresenter;
import com.zaldalor.olm.classifieds.presenters.ClassifiedsListRequester;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.custom.ScrollCallback;
import com.zaldalor.olm.custom.ScrollListenerAdapter;

import app.dialog.LoadingDialog;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

public class ClassifiedsSearchActivity extends BaseActivity implements
        View.OnClickListener, ClassifiedsListCallback, ScrollCallback, View.OnTouchListener, TextView.OnEditorActionListener {

    private LinearLayout noDataLayout;
    private TextView noDataTitle, noDataDescription;
    private LoadingDialog progressDialog;
    private EditText searchInput;
    private ImageView searchButton, clearButton;
    private SearchDetailAdapter resultAdapter;
    private RecyclerView resultRecyclerView;
    private LinearLayoutManager layoutManager;
    private GlobalState globalState;
    private ClassifiedsListPresenter presenter;
    int visibleCount = 0;
    int totalCount = 0;
    int firstVisiblePosition = 0;
    private int page = 1;
    private int pageSize = 10;
    /**
     * True from the start of a search until its first onSuccess. While true, showProgress shows
     * the dialog, errors replace the list with the no-data screen, and onScroll requests nothing.
     */
    private boolean newSearch = true;
    /**
     * Set by onScroll before a next-page request and cleared by onSuccess or by the non-city error
     * branches, so scrolling sends one page request at a time.
     */
    private boolean loadingMore = false;
    /**
     * Set when a later page comes back empty; onScroll then stops until a new search clears it.
     */
    private boolean endReached = false;
    /**
     * Holds only the latest page, since onSuccess replaces it each time; onScroll uses its size to
     * judge whether that page was full.
     */
    private List<ClassifiedItem> results = new ArrayList<>();
    /**
     * The text of the current search, read when it starts, so later pages ask for the same text.
     */
    private String query;

    @Override
    public void dismissProgress(RequestType requestType) {
        // Only the dialog is dismissed; there is no refresh spinner on this screen.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_data:
                // A new search restarts paging before the request, so the reply is treated as page
                // 1 of the current text; this button is enabled only once the text is long enough.
                newSearch = true;
                page = 1;
                endReached = false;
                hideKeyboard();
                performSearch();
                break;
            case R.id.clear_data:
                // Emptying the field fires the text watcher's empty branch, which disables search
                // and shows the prompt screen; focus and the keyboard then return for new input.
                searchInput.setText("");
                searchInput.requestFocus();
                showKeyboard();
                clearButton.setVisibility(View.GONE);
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_search);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new LoadingDialog(this);
        presenter = new ClassifiedsListRequester(this);
        globalState = GlobalState.instance;

        LinearLayout parentView = (LinearLayout) findViewById(R.id.parent_view);
        // Touches on the parent reach onTouch, which hides the keyboard.
        parentView.setOnTouchListener(this);

        searchButton = (ImageView) findViewById(R.id.search_data);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        noDataTitle = (TextView) findViewById(R.id.common_no_data_text);
        noDataDescription = (TextView) findViewById(R.id.common_no_data_description);
        resultRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_searched_list);

        clearButton = (ImageView) findViewById(R.id.clear_data);
        clearButton.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.activity_search_business);
        searchInput.setHint(getString(R.string.search_classifieds));

        layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        resultRecyclerView.setHasFixedSize(true);
        resultRecyclerView.setLayoutManager(layoutManager);
        resultRecyclerView.addOnScrollListener(new ScrollListenerAdapter(this));

        searchButton.setOnClickListener(this);
        // Disabled until the text watcher sees more than three characters; the editor listener is
        // likewise detached until then.
        searchButton.setEnabled(false);


        searchInput.requestFocus();
        showKeyboard();
        searchInput.setOnEditorActionListener(null);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence searchString, int start, int before, int count) {
                if (searchString.length() > 0) {
                    // Four or more characters enable the button and attach this activity as the
                    // editor listener. One to three characters detach the listener again and
                    // restore the inactive button drawables.
                    if (searchString.length() > 3) {
                        searchButton.setEnabled(true);
                        searchButton.setImageResource(com.zaldalor.olm.R.drawable.ic_search_menu_white);
                        searchButton.setBackground(getResources().getDrawable(R.drawable.bg_imageview_blue));
                        searchInput.setOnEditorActionListener(ClassifiedsSearchActivity.this);
                    } else {
                        searchInput.setOnEditorActionListener(null);
                        searchButton.setEnabled(false);
                        searchButton.setImageResource(com.zaldalor.olm.R.drawable.ic_search_menu);
                        searchButton.setBackground(getResources().getDrawable(R.drawable.bg_imageview));
                    }
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    searchInput.setOnEditorActionListener(null);
                    searchButton.setEnabled(false);
                    searchButton.setImageResource(com.zaldalor.olm.R.drawable.ic_search_menu);
                    searchButton.setBackground(getResources().getDrawable(R.drawable.bg_imageview));
                    noDataLayout.setVisibility(View.VISIBLE);
                    resultRecyclerView.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    noDataTitle.setText(getResources().getString(R.string.search_data));
                    noDataDescription.setText(getResources().getString(R.string.search_txt));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if ((textView.getId() == R.id.activity_search_business) &&
                (actionId == EditorInfo.IME_ACTION_SEARCH)) {
            // The keyboard search action starts a search only for four or more characters,
            // resetting paging as the search button does.
            if (searchInput.getText().length() >= 4) {
                newSearch = true;
                page = 1;
                endReached = false;
                performSearch();
            }
        }
        // Returning false leaves the action unconsumed, so the keyboard's default handling still
        // runs.
        return false;
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse) {
        // City-match errors only show a toast and leave paging state alone; any other request type
        // is handled as a classifieds page.
        if (requestType.equals(RequestType.GET_MATCHING_CITIES)) {
            Toast.makeText(this, errorResponse != null ? errorResponse.getMessage()
                    : "No data records found", Toast.LENGTH_SHORT).show();
        } else {
            // A failed first page shows the no-data screen and leaves newSearch true, so scrolling
            // still requests nothing.
            if (newSearch) {
                resultRecyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataTitle.setText(getResources().getString(R.string.no_data));
                noDataDescription.setText(getResources().getString(R.string.desc_txt));
            } else {
                // A failed later page keeps the rows already shown, removes the footer and is
                // asked for again on the next scroll.
                loadingMore = false;
                page--;
                resultAdapter.hideViewHolderFooter();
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

        visibleCount = layoutManager.getChildCount();
        totalCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        // Load the next page once the end of the list is visible and the last page was full
        if (!loadingMore && !endReached) {
            // results holds only the last page. With pageSize 10, a last page of 10 rows gives 10
            // % 10 == 0 and paging continues, while one of 6 rows stops it. The position test
            // fires when, say, 7 visible rows start at position 3 of 10, since 7 + 3 >= 10.
            if (results.size() % pageSize == 0 &&
                    !newSearch && (visibleCount + firstVisiblePosition) >= totalCount) {
                NetworkChecker networkChecker = new NetworkChecker(this);
                if (networkChecker.isNetworkAvailable()) {
                    // page is raised before performSearch so the request carries the next number,
                    // and loadingMore blocks further scroll requests until a callback clears it;
                    // the footer then shows below the rows.
                    page++;
                    loadingMore = true;
                    performSearch();
                    resultAdapter.showViewHolderFooter();
                } else {
                    // Offline, page is unchanged, so the same page is tried on the next scroll.
                    resultAdapter.hideViewHolderFooter();
                }
            }
        }
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse errorResponse) {
        // Same split as onInvalidResponse, with a fixed message in every branch.
        if (requestType.equals(RequestType.GET_MATCHING_CITIES)) {
            Toast.makeText(this, "Oops! There seems to be some issue in the server/network",
                    Toast.LENGTH_SHORT).show();
        } else {
            if (newSearch) {
                resultRecyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataTitle.setText(getResources().getString(R.string.no_data));
                noDataDescription.setText(getResources().getString(R.string.desc_txt));
            } else {
                loadingMore = false;
                page--;
                resultAdapter.hideViewHolderFooter();
            }
        }
    }

    @Override
    public void onSuccess(List<ClassifiedItem> result) {
        // results is replaced, not extended, so it always equals the page just received.
        this.results = result;
        // Clearing focus takes the cursor out of the search field once results arrive.
        searchInput.clearFocus();
        if (newSearch) {
            resultRecyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // An empty first page shows the no-data screen instead; newSearch is cleared either
            // way.
            if (!result.isEmpty()) {
                resultAdapter = new SearchDetailAdapter(this, result);
                resultRecyclerView.setAdapter(resultAdapter);
                resultAdapter.notifyDataSetChanged();
            } else {
                resultRecyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataTitle.setText(getResources().getString(R.string.no_data));
                noDataDescription.setText(getResources().getString(R.string.desc_txt));
            }
            newSearch = false;
        } else {
            if (!result.isEmpty()) {
                // Later pages are appended to the adapter's own list; an empty one sets
                // endReached.
                resultAdapter.getData().addAll(result);
                resultAdapter.notifyDataSetChanged();
            } else {
                endReached = true;
            }
        }
        loadingMore = false;
        // The footer is hidden after any success; the null check covers a first page that came
        // back empty before any adapter existed.
        if (resultAdapter != null) resultAdapter.hideViewHolderFooter();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        hideKeyboard();
        searchInput.clearFocus();
        // Returning true consumes the touch on the parent view.
        return true;
    }

    @Override
    public void showProgress(RequestType requestType) {
        // Only the first page of a search shows the dialog; later pages rely on the adapter
        // footer.
        if (newSearch) progressDialog.show();
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the focused view's window token, so nothing happens when
        // no view has focus.
        if (getCurrentFocus() != null && inputManager != null)
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }


    private void performSearch() {
        NetworkChecker networkChecker = new NetworkChecker(this);
        if (networkChecker.isNetworkAvailable()) {
            SearchRequest request;
            // The raw input text is sent as typed, with no trimming, along with page, pageSize and
            // the default location's coordinates, or null when there is none. It is read
            // only for the first page, so later pages keep the search's text.
            if (newSearch) query = searchInput.getText().toString();
            request = new SearchRequest(query, null, null,
                    page, pageSize,
                    globalState.getDefaultLocation() != null ? String.valueOf(globalState.getDefaultLocation().longitude) : null,
                    globalState.getDefaultLocation() != null ? String.valueOf(globalState.getDefaultLocation().latitude) : null);
            presenter.request(request);

        } else {
            // Offline, no request is sent: the keyboard and dialog are dismissed, and the toast is
            // posted on a Handler to appear 200 ms later.
            hideKeyboard();
            dismissProgress(RequestType.GET_ALL_CLASSIFIEDS);
            new Handler().postDelayed(() -> Toast.makeText(this, "Oops! Your internet connection seems to be offline",
                    Toast.LENGTH_SHORT).show(), 200);
        }
    }

    private void showKeyboard() {
        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imgr != null) imgr.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
    }
}

/*
 * Runs a paged text search over visitors' guide entries and lists the hits. Typing four or more
 * characters enables the search button and the keyboard's search action. Either one resets paging
 * and asks the presenter for page 1 with ten items per page. The presenter answers through the
 * view callbacks: onSuccess fills or extends the list, and the two error callbacks either show the
 * no-data view or undo a page step. Scrolling to the last row asks for the next page while
 * newSearch, loadingMore and reachedEnd allow it, and the adapter's footer row shows during that
 * load.
 */
package com.zaldalor.olm.visitorsGuide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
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
import app.dialog.LoadingDialog;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.NetworkChecker;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.custom.ScrollCallback;
import com.zaldalor.olm.custom.ScrollListenerAdapter;
import com.zaldalor.olm.visitorsGuide.adapter.SearchResultAdapter;
import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideItem;
import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideListRequest;
import com.zaldalor.olm.visitorsGuide.interactor.VisitorsGuidePresenter;
import com.zaldalor.olm.visitorsGuide.interactor.VisitorsGuidePresenterImpl;
import com.zaldalor.olm.visitorsGuide.view.VisitorsGuideView;

import java.util.ArrayList;
import java.util.List;

public class VisitorsGuideSearchActivity extends BaseActivity implements View.OnClickListener, VisitorsGuideView,
		ScrollCallback, View.OnTouchListener, TextView.OnEditorActionListener {

	private ImageView searchButton;
	private ImageView clearButton;
	private LoadingDialog progressDialog;
	private LinearLayout noDataLayout;
	private TextView noDataTitle, noDataDescription;
	private SearchResultAdapter adapter;
	private GlobalState globalState;
	private VisitorsGuidePresenter presenter;
	private RecyclerView recyclerView;
	private EditText searchEditText;
	private LinearLayoutManager layoutManager;
	/**
	 * Layout figures refreshed on each scroll event; onScroll compares the visible rows plus the
	 * first visible position with the item count to detect the end of the list.
	 */
	int childCount = 0, itemCount = 0, firstVisiblePosition = 0;
	/**
	 * One-based page number for the next request; onScroll raises it before loading more, and the
	 * error callbacks lower it when that load fails.
	 */
	private int page = 1;
	/**
	 * newSearch marks the next response as a first page, loadingMore blocks a second page request
	 * while one is pending, and reachedEnd stops paging after an empty page.
	 */
	private boolean newSearch = true, loadingMore = false, reachedEnd = false;
	/**
	 * Holds only the last page received, not the whole list; onScroll uses its size to decide
	 * whether more pages may follow.
	 */
	private List<VisitorsGuideItem> results = new ArrayList<>();

	@Override
	public void dismissProgress(RequestType requestType) {
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Both search paths reset the paging state before the request, so the response is handled as a
	 * fresh first page. Clearing the text also fires the text watcher, which disables search and
	 * shows the prompt view.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_data:
				newSearch = true;
				page = 1;
				reachedEnd = false;
				searchVisitorsGuide();
				break;
			case R.id.clear_data:
				searchEditText.setText("");
				searchEditText.requestFocus();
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
		Toolbar toolbar = findViewById(R.id.toolbar_search);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(null);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		progressDialog = new LoadingDialog(this);
		presenter = new VisitorsGuidePresenterImpl(this);
		globalState = GlobalState.instance;
		searchButton = findViewById(R.id.search_data);
		// Search stays disabled until the text watcher sees more than three characters.
		searchButton.setEnabled(false);
		LinearLayout mainView = findViewById(R.id.parent_view);
		// Touches on the background go to onTouch, which hides the keyboard and drops focus.
		mainView.setOnTouchListener(this);
		noDataLayout = findViewById(R.id.no_data_layout);
		noDataTitle = findViewById(R.id.common_no_data_text);
		noDataDescription = findViewById(R.id.common_no_data_description);
		recyclerView = findViewById(R.id.recycler_view_searched_list);
		clearButton = findViewById(R.id.clear_data);
		clearButton.setOnClickListener(this);
		searchEditText = findViewById(R.id.activity_search_business);
		searchEditText.setHint("Search Visitors Guide");
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		// Scroll events reach onScroll because this activity is passed as the ScrollCallback.
		recyclerView.addOnScrollListener(new ScrollListenerAdapter(this));

		searchButton.setOnClickListener(this);
		searchEditText.requestFocus();
		showKeyboard();
		// The keyboard's action key does nothing until the text watcher attaches the listener.
		searchEditText.setOnEditorActionListener(null);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() > 0) {
					// More than three characters, so four or more, turn on the button and the
					// keyboard search action. One to three characters turn both off but keep the
					// clear button visible.
					if(s.length() > 3) {
						searchButton.setEnabled(true);
						searchButton.setImageResource(R.drawable.ic_search_menu_white);
						searchButton.setBackground(getResources().getDrawable(R.drawable.bg_imageview_blue));
						searchEditText.setOnEditorActionListener(VisitorsGuideSearchActivity.this);
					} else {
						searchEditText.setOnEditorActionListener(null);
						searchButton.setEnabled(false);
						searchButton.setImageResource(R.drawable.ic_search_menu);
						searchButton.setBackground(getResources().getDrawable(R.drawable.bg_imageview));
					}
					clearButton.setVisibility(View.VISIBLE);
				} else {
					// Empty text resets the screen to the search prompt and hides any earlier
					// results.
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
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (v.getId()) {
			case R.id.activity_search_business:
				// Only the keyboard's search action with at least four characters starts a search;
				// any other action falls through with no effect.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(searchEditText.getText().length() >= 4) {
						newSearch = true;
						page = 1;
						reachedEnd = false;
						searchVisitorsGuide();
					}
				}
				break;
		}
		// Returning false leaves the action to the default editor handling.
		return false;
	}

	@Override
	public void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse) {
		// City-lookup failures only raise a toast, using the server message when one is given, and
		// leave the list and paging state untouched.
		if (requestType.equals(RequestType.GET_MATCHING_CITIES)) {
			Toast.makeText(this, (errorResponse != null ? errorResponse.getMessage() : "No data records found"),
					Toast.LENGTH_SHORT).show();
		} else {
			// A failed first page shows the no-data view. A failed later page hides the footer,
			// keeps the rows already loaded and steps back a page, so the next scroll asks for it
			// again.
			if (newSearch) {
				recyclerView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				noDataTitle.setText(getResources().getString(R.string.no_data));
				noDataDescription.setText(getResources().getString(R.string.desc_txt));
			} else {
				loadingMore = false;
				page--;
				adapter.hideViewHolderFooter();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Requests the next page when the last row comes into view. Example: 10 results plus the
	 * footer give an itemCount of 11. Six visible rows from position 4 sum to 10, so nothing
	 * loads; from position 5 they sum to 11 and page 2 is requested.
	 */
	@Override
	public void onScroll(int dx, int dy) {
		childCount = layoutManager.getChildCount();
		itemCount = layoutManager.getItemCount();
		firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

		// The last page must hold a multiple of 10 items: a full page of 10 lets paging go on,
		// while a page of 7 stops it. newSearch must be false, so no load-more starts before the
		// first page arrives.
		if (!loadingMore && !reachedEnd && results.size() % 10 == 0 && !newSearch) {
			if ((childCount + firstVisiblePosition) >= itemCount) {
				NetworkChecker checker = new NetworkChecker(this);
				if (checker.isNetworkAvailable()) {
					// The page is raised before searchVisitorsGuide reads it.
					page++;
					loadingMore = true;
					searchVisitorsGuide();
					adapter.showViewHolderFooter();
				} else {
					adapter.hideViewHolderFooter();
				}
			}
		}
	}

	/**
	 * Handled like onInvalidResponse, except that city lookups show a fixed network message.
	 */
	@Override
	public void onServerNetworkIssue(RequestType requestType, ErrorResponse errorResponse) {
		if (requestType.equals(RequestType.GET_MATCHING_CITIES)) {
			Toast.makeText(this, "Oops! There seems to be some issue in the server/network", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (newSearch) {
				recyclerView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				noDataTitle.setText(getResources().getString(R.string.no_data));
				noDataDescription.setText(getResources().getString(R.string.desc_txt));
			} else {
				loadingMore = false;
				page--;
				adapter.hideViewHolderFooter();
			}
		}
	}

	/**
	 * A first page replaces the adapter, a later page is appended to the adapter's list, and an
	 * empty later page ends paging. Each path then clears loadingMore and hides the footer.
	 */
	@Override
	public void onSuccess(List<VisitorsGuideItem> result) {
		results = result;
		searchEditText.clearFocus();
		if (newSearch) {
			recyclerView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			if (!result.isEmpty()) {
				adapter = new SearchResultAdapter(this, result);
				recyclerView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				recyclerView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				noDataTitle.setText(getResources().getString(R.string.no_data));
				noDataDescription.setText(getResources().getString(R.string.desc_txt));
			}
			// From here on, responses count as later pages and scrolling may load more.
			newSearch = false;
		} else {
			if (!result.isEmpty()) {
				// getData returns the list the adapter was built with, so appending here adds rows
				// to the shown list.
				adapter.getData().addAll(result);
				adapter.notifyDataSetChanged();
			} else {
				reachedEnd = true;
			}
		}
		loadingMore = false;
		// adapter stays null until a non-empty first page has arrived.
		if (adapter != null) {
			adapter.hideViewHolderFooter();
		}
	}

	/**
	 * Returns true so the background consumes the touch after hiding the keyboard and dropping
	 * focus.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideKeyboard();
		searchEditText.clearFocus();
		return true;
	}

	/**
	 * Only first pages show the blocking dialog; later pages use the adapter footer instead.
	 */
	@Override
	public void showProgress(RequestType requestType) {
		if(newSearch) {
			progressDialog.show();
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
		// There is nothing to hide when no view holds focus.
		if (getCurrentFocus() != null && imm != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	private void searchVisitorsGuide() {
		NetworkChecker checker = new NetworkChecker(VisitorsGuideSearchActivity.this);
		if (checker.isNetworkAvailable()) {
			// Sends the search text, a null second field, the page, a page size of 10, and the
			// default location's longitude then latitude as strings, or nulls for both when no
			// default location is set.
			presenter.requestAllVisitorsGuide(new VisitorsGuideListRequest(searchEditText.getText().toString(), null, page, 10, globalState.getDefaultLocation() != null ? String.valueOf(globalState.getDefaultLocation().longitude) : null, globalState.getDefaultLocation() != null ? String.valueOf(globalState.getDefaultLocation().latitude) : null));
		} else {
			Toast.makeText(VisitorsGuideSearchActivity.this, "Oops! Your internet connection seems to be offline",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}

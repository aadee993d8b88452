/*
 * Shows a paged list of events, filtered by a calendar month or a single chosen day, by an
 * optional category from the launching intent and by the default location in GlobalState. Every
 * load goes through loadEvents, which builds an EventListRequest from the current filter fields
 * and hands it to the presenter. The results come back through onSuccess, onInvalidResponse,
 * onServerNetworkIssue and dismissProgress. These callbacks share pageNumber, isInitialLoad,
 * isLoadingMore and isLastPage with onScroll. Each new query (date pick, month change, pull to
 * refresh, retry) must set isInitialLoad to true and pageNumber to 1 before calling loadEvents, so
 * that the reply replaces the list instead of being appended.
 */
package com.zaldalor.olm.events;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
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

import app.category.adapter.CategoryAdapter;
import app.category.listener.BusinessCategoryListener;
import app.dialog.LoadingDialog;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.DateFormatter;
import app.util.NetworkChecker;

import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.BaseActivity;
import com.zaldalor.olm.common.activity.CategoryListDetailListActivity;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.custom.ScrollCallback;
import com.zaldalor.olm.custom.ScrollListenerAdapter;
import com.zaldalor.olm.events.adapter.EventListAdapter;
import com.zaldalor.olm.events.model.EventListRequest;
import com.zaldalor.olm.events.model.EventSummary;
import com.zaldalor.olm.events.repository.AllEventsContract;
import com.zaldalor.olm.events.repository.AllEventsPresenter;
import com.zaldalor.olm.events.view.AllEventsView;
import com.zaldalor.olm.home.model.ItemModel;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EventListActivity extends BaseActivity implements BusinessCategoryListener, View.OnClickListener
        , AllEventsView, ScrollCallback, OnDateSelectedListener, OnMonthChangedListener,
        SwipeRefreshLayout.OnRefreshListener {

    private LoadingDialog progressDialog;

    private LinearLayout noResultLayout;
    private TextView noResultText;
    private TextView noEventsText;
    private ImageView issueImage;
    private AppCompatButton retryButton;
    private SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayout noDataLayout;

    private AllEventsContract eventPresenter;

    private RecyclerView categoryRecyclerView;
    private RecyclerView eventsRecyclerView;
    private EventListAdapter eventListAdapter;
    private LinearLayoutManager eventsLayoutManager;
    private TextView currentMonthText;
    private RelativeLayout calendarLayout;
    private MaterialCalendarView calendarView;

    private RelativeLayout middleView;
    private GlobalState globalState;

    private LinearLayoutManager defaultLayoutManager;
    /**
     * One-based page index sent with each request; onScroll raises it and the error callbacks
     * lower it again when a later page fails.
     */
    private int pageNumber = 1;
    int visibleItemCount = 0;
    private int currentYear;
    private int currentMonth;
    int totalItemCount = 0;
    int firstVisibleItem = 0;
    /**
     * True until a load succeeds. While true, showProgress opens the dialog, errors take over the
     * screen and onSuccess builds a fresh adapter; once false, errors only touch the footer and
     * results are appended.
     */
    private boolean isInitialLoad = true;
    /**
     * isLoadingMore stops onScroll from asking for another page while one is in flight; isLastPage
     * is set once a page comes back empty, and is cleared by every query reset.
     */
    private boolean isLoadingMore = false, isLastPage = false;
    /**
     * Holds the most recent page returned by onSuccess, not the whole list; onScroll uses its size
     * to judge whether more pages may exist.
     */
    private List<EventSummary> events = new ArrayList();
    private String categoryId = null;

    /**
     * Chosen day as month/day/year with no zero padding. It is set to null when a month is
     * browsed, just as queryMonth and queryYear are set to null when a day is picked, so each
     * request carries only one kind of date filter.
     */
    private String selectedDate = "";
    /**
     * One-based month and full year as strings, taken from Calendar in onCreate or from the
     * calendar widget on month change.
     */
    private String queryMonth = "";
    private String queryYear = "";
    private String displayDate = "";
    /**
     * Toggle state read by onClick to decide whether the month label opens or closes the calendar.
     */
    private boolean isCalendarHidden = true;
    private int currentDay;
    /**
     * Read from the intent in onCreate and checked by onCreateOptionsMenu to leave out the search
     * item.
     */
    private boolean hideFooterAndSearch = false;


    //business categories shown in the horizontal list below the filter

    private List<ItemModel> buildCategories() {
        // Builds a fixed list of seven label and icon pairs in display order; setupCategoryList
        // passes it to CategoryAdapter.
        List<ItemModel> data = new ArrayList<>();
        ItemModel category1 = new ItemModel("Food", R.drawable.ic_food);
        ItemModel category2 = new ItemModel("Entertainment", R.drawable.ic_entertainment);
        ItemModel category3 = new ItemModel("Shopping", R.drawable.ic_shopping);
        ItemModel category4 = new ItemModel("Essentials", R.drawable.ic_essential);
        ItemModel category5 = new ItemModel("Services", R.drawable.ic_service);
        ItemModel category6 = new ItemModel("Automobile", R.drawable.ic_automobile);
        ItemModel category7 = new ItemModel("Others", R.drawable.ic_others);
        data.add(category1);
        data.add(category2);
        data.add(category3);
        data.add(category4);
        data.add(category5);
        data.add(category6);
        data.add(category7);
        return data;
    }

    /**
     * Reverses showCalendar: pull to refresh is enabled again, the arrow points down and the panel
     * slides up by its own height before it is set to GONE.
     */
    private void hideCalendar() {
        //hide calendar layout and change top icon to down arrow
        swipeRefreshLayout.setEnabled(true);
        currentMonthText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                getDrawable(R.drawable.ic_arrow_down), null);
        calendarLayout.animate().translationY(-calendarLayout.getHeight()).setInterpolator(
                new AccelerateInterpolator(1.0f));
        calendarLayout.setVisibility(View.GONE);
        isCalendarHidden = true;

    }

    /**
     * Sends a request only when a network is available. Longitude and latitude are both null when
     * GlobalState has no default location, and the page size is fixed at 10, which onScroll
     * depends on.
     */
    private void loadEvents() {
        NetworkChecker networkChecker = new NetworkChecker(this);
        if (networkChecker.isNetworkAvailable()) {

            String myLongitude = globalState.getDefaultLocation() != null ? String.valueOf(globalState.getDefaultLocation().longitude)
                    : null;
            String myLatitude = globalState.getDefaultLocation() != null ? String.valueOf(globalState.getDefaultLocation().latitude)
                    : null;
            EventListRequest eventListRequest = new EventListRequest
                    (null, pageNumber, 10, categoryId, myLongitude, myLatitude, queryMonth, queryYear, selectedDate);
            eventPresenter.requestAllEvents(eventListRequest);
        } else {
            // Offline: the spinner or dialog is closed first, then a first load swaps the list for
            // the no-internet layout with a retry button, while a later page only shows a toast.
            dismissProgress(RequestType.GET_ALL_BUSINESS);
            if (isInitialLoad) {
                swipeRefreshLayout.setEnabled(false);
                noResultLayout.setVisibility(View.VISIBLE);
                issueImage.setImageResource(R.drawable.ic_no_wifi);
                retryButton.setVisibility(View.VISIBLE);
                noResultText.setText("Oops! Your internet connection seems to be offline");
                middleView.setVisibility(View.GONE);
            } else
                Toast.makeText(this, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A horizontal list whose items call back into onSelectBusinessCategory through this activity
     * acting as the BusinessCategoryListener.
     */
    private void setupCategoryList() {
        //set horizontal layout and load adapter to display business categories below the filter
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setLayoutManager(layoutManager);
        CategoryAdapter categoryAdapter = new CategoryAdapter(this, buildCategories(), this);
        categoryRecyclerView.setAdapter(categoryAdapter);
    }

    /**
     * Pull to refresh is turned off while the calendar is open and turned back on by hideCalendar.
     */
    private void showCalendar() {
        //show calendar with animation and change top right icon to up
        swipeRefreshLayout.setEnabled(false);
        calendarLayout.setVisibility(View.VISIBLE);
        calendarLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1.0f)).start();
        isCalendarHidden = false;
        currentMonthText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                getDrawable(R.drawable.ic_arrow_up), null);
    }

    @Override
    public void dismissProgress(RequestType action) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        //for calendar button; if calendar in hidden state show calendar otherwise hide calendar
        switch (v.getId()) {
            // The month label acts as the calendar toggle.
            case R.id.current_month:
                if (isCalendarHidden) {
                    showCalendar();
                } else {
                    hideCalendar();
                }
                break;
            // The retry button is only shown after a failed first load, so this restarts that
            // first load with the full-screen progress.
            case R.id.common_retry_button:
                //retry loading events
                showProgress(RequestType.GET_ALL_BUSINESS);
                isInitialLoad = true;
                loadEvents();
                break;
        }
    }

    //react when screen is created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setText("Events");
        globalState = GlobalState.instance;

        progressDialog = new LoadingDialog(this);
        eventPresenter = new AllEventsPresenter(this);
        currentMonthText = findViewById(R.id.current_month);
        calendarView = findViewById(R.id.calendar_view);
        calendarLayout = findViewById(R.id.calendar_view_layout);
        categoryRecyclerView = findViewById(R.id.events_recycler_view_category_list);
        eventsRecyclerView = findViewById(R.id.recycler_view_events_list);
        middleView = findViewById(R.id.middle_view);
        swipeRefreshLayout = findViewById(R.id.events_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        //events failure layout
        noResultLayout = findViewById(R.id.events_no_result_layout);
        noDataLayout = findViewById(R.id.event_list_no_data_layout);
        noResultText = findViewById(R.id.common_no_result_response);
        noEventsText = findViewById(R.id.event_list_no_result);
        issueImage = findViewById(R.id.common_issue_image);
        retryButton = findViewById(R.id.common_retry_button);
        retryButton.setOnClickListener(this);
        defaultLayoutManager = new LinearLayoutManager(this);
        eventsRecyclerView.setLayoutManager(defaultLayoutManager);

        //calendar listeners and the paginated events list
        currentMonthText.setOnClickListener(EventListActivity.this);
        calendarView.setOnDateChangedListener(EventListActivity.this);
        calendarView.setOnMonthChangedListener(EventListActivity.this);
        eventsLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        eventsRecyclerView.setHasFixedSize(true);
        eventsRecyclerView.setLayoutManager(eventsLayoutManager);
        eventsRecyclerView.addOnScrollListener(new ScrollListenerAdapter(EventListActivity.this));
        ViewGroup container = findViewById(R.id.events_container_layout);
        // getLayoutTransition returns null unless the container enables layout change animations
        // in its layout, so that container setting is a precondition here.
        LayoutTransition transition = container.getLayoutTransition();
        transition.setStartDelay(LayoutTransition.CHANGING, 100);

        //to get today's date and load as above month filter
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, while the request and CalendarDay use one-based months,
        // hence the +1 below; for March, MONTH is 2 and queryMonth becomes "3".
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        queryMonth = String.valueOf(currentMonth + 1);
        queryYear = String.valueOf(currentYear);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        DateFormatter formatter = new DateFormatter();
        displayDate = formatter.convertToString((currentMonth + 1) + "/" + currentDay + "/" + currentYear);

        currentMonthText.setText(displayDate);
        calendarView.setSelectedDate(CalendarDay.from(currentYear, currentMonth + 1, currentDay));
        MaterialCalendarView.StateBuilder materialCalendarViewState = calendarView.state().edit();
        // Setting today as the minimum date prevents earlier days from being selected in the
        // calendar.
        materialCalendarViewState.setMinimumDate(CalendarDay.from(currentYear, currentMonth + 1, currentDay));
        materialCalendarViewState.commit();

        calendarView.setTileWidth(calendarLayout.getWidth());

        //hide the footer and the search option when requested by the caller
        LinearLayout footerLayout = findViewById(R.id.events_bottom_view);
        // The footer is hidden whenever the extra is present, while whether the search item
        // appears depends on the extra's boolean value.
        if (getIntent().hasExtra("hideFooterAndSearch")) {
            hideFooterAndSearch = getIntent().getBooleanExtra("hideFooterAndSearch", false);
            footerLayout.setVisibility(View.GONE);
        }

        // Without this extra categoryId stays null and is passed that way in every request.
        if (getIntent().hasExtra("categoryId")) {
            categoryId = getIntent().getStringExtra("categoryId");
        }

        // showProgress runs while isInitialLoad is still true, so the blocking dialog appears
        // before the first request.
        showProgress(RequestType.GET_ALL_BUSINESS);
        loadEvents();
        setupCategoryList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Relies on hideFooterAndSearch having already been read from the intent in onCreate.
        if (!hideFooterAndSearch) {
            getMenuInflater().inflate(R.menu.menu_search, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // CalendarDay months are one-based here, matching the format built in onCreate for
        // DateFormatter.
        selectedDate = date.getMonth() + "/" + date.getDay() + "/" + date.getYear();
        DateFormatter formatter = new DateFormatter();
        displayDate = formatter.convertToString(selectedDate);
        queryMonth = null;
        queryYear = null;
        currentMonthText.setText(displayDate);

        if (eventListAdapter != null && eventListAdapter.getData() != null) {
            eventListAdapter.clearData();
            eventListAdapter.notifyDataSetChanged();
        }
        isInitialLoad = true;
        pageNumber = 1;
        isLastPage = false;
        showProgress(RequestType.GET_ALL_EVENTS);
        loadEvents();
    }

    //Display no response info to user when server responds a bad request
    @Override
    public void onInvalidResponse(RequestType action, ErrorResponse errorResponse) {
        // A failure on the first load shows the no-data layout with the server message, or a
        // fallback text, and no retry button. A failure on a later page removes the loading footer,
        // keeps the loaded items and steps back a page, so the next scroll asks for it again.
        if (isInitialLoad) {
            //no response layout display in mid below calendar
            swipeRefreshLayout.setEnabled(false);
            noResultLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            noEventsText.setText(errorResponse != null ? errorResponse.getMessage() : "No data records found");
            middleView.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayout.setEnabled(true);
            isLoadingMore = false;
            pageNumber--;
            eventListAdapter.hideViewHolderFooter();
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        widget.clearSelection();
        selectedDate = null;
        DateFormatter formatter = new DateFormatter();
        displayDate = formatter.convertToString(date.getMonth() + "/" + date.getDay() + "/" + date.getYear());
        queryMonth = String.valueOf(date.getMonth());
        queryYear = String.valueOf(date.getYear());
        currentMonthText.setText(displayDate);
        if (eventListAdapter != null && eventListAdapter.getData() != null) {
            eventListAdapter.clearData();
            eventListAdapter.notifyDataSetChanged();
        }
        isInitialLoad = true;
        pageNumber = 1;
        isLastPage = false;
        loadEvents();
    }

    //to load search option when selected in the toolbar

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar back arrow behaves like the system back button.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_search:
                Intent intent = new Intent(EventListActivity.this, EventSearchActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        isInitialLoad = true;
        events.clear();
        if (eventListAdapter != null && eventListAdapter.getData() != null) {
            eventListAdapter.clearData();
            eventListAdapter.notifyDataSetChanged();
        }
        pageNumber = 1;
        isLastPage = false;
        loadEvents();
    }


    //handle scroll for pagination
    @Override
    public void onScroll(int dx, int dy) {
        visibleItemCount = eventsLayoutManager.getChildCount();
        totalItemCount = eventsLayoutManager.getItemCount();
        firstVisibleItem = eventsLayoutManager.findFirstVisibleItemPosition();
        //on scroll hide calendar
        if (dy > 0) {
            if (calendarLayout.getVisibility() == View.VISIBLE) {
                hideCalendar();
            }
        }
        if (!isLoadingMore && !isLastPage) {
            // Pages hold 10 items, so a latest page of 7 gives 7 % 10 = 7 and means there is
            // nothing after it; a full page of 10 gives 0 and allows the next request.
            if (events.size() % 10 != 0) {
                return;
            }

            // Paging waits until a first load has succeeded and an adapter exists.
            if (isInitialLoad == false) {
                // Triggers when the last item is on screen: with 10 items, first visible position
                // 4 and 6 visible children, 4 + 6 >= 10 asks for page 2.
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    NetworkChecker networkChecker = new NetworkChecker(this);
                    if (networkChecker.isNetworkAvailable()) {
                        // pageNumber must be raised before loadEvents, because loadEvents reads it
                        // into the request. isLoadingMore blocks repeated requests from further
                        // scroll events until onSuccess or an error callback clears it.
                        pageNumber++;
                        isLoadingMore = true;
                        // Pull to refresh is disabled while a later page loads, and onSuccess or
                        // the error callbacks enable it again.
                        swipeRefreshLayout.setEnabled(false);
                        loadEvents();
                        // The loading footer appears under the list until onSuccess or an error
                        // callback hides it.
                        eventListAdapter.showViewHolderFooter();
                    } else {
                        //no network for the next page, hide the loading footer
                        eventListAdapter.hideViewHolderFooter();
                    }
                }
            }
        }
    }


    @Override
    public void onSelectBusinessCategory(ItemModel model) {
        Intent intent = new Intent(EventListActivity.this, CategoryListDetailListActivity.class);
        intent.putExtra("itemModel", model);
        intent.putExtra("from", "Events");
        startActivity(intent);
    }

    @Override
    public void onServerNetworkIssue(RequestType action, ErrorResponse errorResponse) {
        // A server or network failure on the first load shows the error layout with a retry
        // button. On later pages it removes the footer and steps back a page, as onInvalidResponse
        // does.
        if (isInitialLoad) {
            swipeRefreshLayout.setEnabled(false);
            noResultLayout.setVisibility(View.VISIBLE);
            issueImage.setImageResource(R.drawable.ic_alert);
            retryButton.setVisibility(View.VISIBLE);
            noResultText.setText("Oops! There seems to be some issue in the server/network");
            middleView.setVisibility(View.GONE);
        } else {
            swipeRefreshLayout.setEnabled(true);
            isLoadingMore = false;
            pageNumber--;
            eventListAdapter.hideViewHolderFooter();
        }
    }

    //initial call after loading events,scroll load data push
    @Override
    public void onSuccess(List<EventSummary> eventModels) {
        swipeRefreshLayout.setEnabled(true);
        // Keeps only this page for onScroll's size check.
        events = eventModels;
        noResultLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        if (isInitialLoad) {
            if (!eventModels.isEmpty()) {
                middleView.setVisibility(View.VISIBLE);
                eventListAdapter = new EventListAdapter(this, eventModels);
                eventsRecyclerView.setAdapter(eventListAdapter);
                eventListAdapter.notifyDataSetChanged();
            } else {
                middleView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                noEventsText.setText("No data records found");
                // An empty first page is the end as well, so onScroll asks for no page 2.
                isLastPage = true;
            }
            isInitialLoad = false;
        } else {
            if (!eventModels.isEmpty()) {
                // Later pages go into the list the adapter already holds, so items already shown
                // keep their positions.
                List<EventSummary> data = eventListAdapter.getData();
                data.addAll(eventModels);
                eventListAdapter.notifyDataSetChanged();
            } else {
                isLastPage = true;
            }
        }

        isLoadingMore = false;
        // The adapter can still be null after an empty first page, because none is created in that
        // case.
        if (eventListAdapter != null) eventListAdapter.hideViewHolderFooter();
    }

    @Override
    public void showProgress(RequestType action) {
        // Later pages use the list footer as their progress, so the dialog is only shown for first
        // loads; every call clears both error layouts.
        if (isInitialLoad) {
            progressDialog.show();
            middleView.setVisibility(View.GONE);
        }
        noDataLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
    }
}

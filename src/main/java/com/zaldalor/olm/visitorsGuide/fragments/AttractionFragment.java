/*
 * Shows a pull-to-refresh, endlessly scrolling list of visitors-guide entries, along with the
 * empty, offline and error states around it. loadVisitorsGuides builds a request for the current
 * page and hands it to a VisitorsGuidePresenterImpl. The presenter answers through the
 * VisitorsGuideView methods here: showProgress and dismissProgress, then one of onSuccess,
 * onInvalidResponse or onServerNetworkIssue. The first page is fetched from onViewCreated and
 * again on each refresh; later pages start from onScroll when the bottom of the list comes into
 * view. The flags firstPage, loadingMore, endReached and refreshing, together with page, carry the
 * paging state between these calls.
 */
package com.zaldalor.olm.visitorsGuide.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.NetworkChecker;

import app.dialog.LoadingDialog;

import com.zaldalor.olm.R;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.custom.ScrollCallback;
import com.zaldalor.olm.custom.ScrollListenerAdapter;
import com.zaldalor.olm.visitorsGuide.adapter.VisitorsGuideAdapter;
import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideItem;
import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideListRequest;
import com.zaldalor.olm.visitorsGuide.interactor.VisitorsGuidePresenter;
import com.zaldalor.olm.visitorsGuide.interactor.VisitorsGuidePresenterImpl;
import com.zaldalor.olm.visitorsGuide.view.VisitorsGuideView;

import java.util.ArrayList;
import java.util.List;

/**
 * ************************
 * A simple {@link Fragment} subclass.
 * Use the {@link AttractionFragment#newInstance} factory method to
 * create an instance of this fragment.
 * ************************
 */
public class AttractionFragment extends Fragment implements VisitorsGuideView, SwipeRefreshLayout.OnRefreshListener, ScrollCallback, View.OnClickListener
{
    /**
     * Host activity, set in onAttach and cleared in onDetach; the network checker, loading dialog,
     * adapter and layout manager are all built from it.
     */
    private Activity activity;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout noResultLayout;

    private LinearLayoutManager layoutManager;
    private VisitorsGuideAdapter adapter;
    private TextView noResultText;
    private ImageView issueImage;
    private AppCompatButton retryButton;
    private LoadingDialog progressDialog;

    /**
     * Presenter that performs the list request and calls back into this fragment; onPause asks it
     * to cancel the pending call.
     */
    private VisitorsGuidePresenter listInteractor;
    private GlobalState globalState;

    /**
     * True while a pull-to-refresh is in flight, so showProgress skips the dialog; cleared by
     * dismissProgress or by the offline branch of loadVisitorsGuides.
     */
    private boolean refreshing = false;

    /**
     * One-based page number sent with each request: raised before a later page is fetched, stepped
     * back when that fetch fails, and reset to 1 on refresh.
     */
    private int page = 1;
    /**
     * Layout positions refreshed by onScroll on every scroll event to tell whether the bottom of
     * the list is in view.
     */
    private int visibleItemCount = 0;
    private int totalItemCount = 0;
    private int firstVisibleItem = 0;

    /**
     * firstPage decides whether an error replaces the whole list with the empty-state layout or
     * only hides the footer. loadingMore blocks further page fetches until onSuccess or an error
     * callback clears it. endReached is set once a later page comes back empty, and cleared by a
     * refresh.
     */
    private boolean firstPage = true;
    private boolean loadingMore = false;
    private boolean endReached = false;
    /**
     * After each onSuccess this refers to the list of the latest page only, not all loaded rows,
     * so the size test in onScroll looks at the last page's size.
     */
    private List<VisitorsGuideItem> visitorsGuides = new ArrayList<>();


    public AttractionFragment() {
        // Required empty public constructor
    }


    /**
     * @return A new instance of fragment AttractionFragment.
     */
    public static AttractionFragment newInstance() {
        // The bundle stays empty; nothing in this class reads arguments.
        AttractionFragment fragment = new AttractionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the request for the current page when a network is available; otherwise shows the
     * offline state without calling the presenter. Offline on the first page replaces the list
     * with the no-result layout, with retry visible and pull-to-refresh left on so either can try
     * again; offline on a later page only shows a toast. Both offline branches stop the refresh
     * spinner here, because no dismissProgress callback will follow.
     */
    private void loadVisitorsGuides() {

        NetworkChecker networkChecker = new NetworkChecker(activity);

        if (networkChecker.isNetworkAvailable()) {


            // The name filter is null and the category id is fixed; the page size of 10 is the
            // same 10 that onScroll tests against. Longitude and latitude each become null when
            // GlobalState has no default location, and are passed in the constructor's
            // longitude-then-latitude order.
            VisitorsGuideListRequest visitorsGuideListRequest = new VisitorsGuideListRequest(null, String.valueOf(2), page, 10,
                    globalState.getDefaultLocation() == null ? null : String.valueOf(globalState.getDefaultLocation().longitude), globalState.getDefaultLocation() == null ? null : String.valueOf(globalState.getDefaultLocation().latitude));

            listInteractor.requestAllVisitorsGuide(visitorsGuideListRequest);

        } else {

            if (firstPage) {
                swipeRefreshLayout.setEnabled(true);
                recyclerView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                issueImage.setImageResource(R.drawable.ic_no_wifi);
                noResultText.setText("Oops! Your internet connection seems to be offline");

            } else {
                Toast.makeText(activity, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show();
            }

            swipeRefreshLayout.setRefreshing(false);
            refreshing = false;
        }
    }

    /**
     * The presenter calls this before every result or error callback, so the dialog and spinner
     * are gone before any state layout is shown.
     */
    @Override
    public void dismissProgress(RequestType requestType) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        refreshing = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Prefers getActivity() and otherwise casts the context, which must then be a FragmentActivity
     * or the cast throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getActivity() != null) {
            activity = getActivity();
        } else {
            activity = (FragmentActivity) context;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the shared retry button is registered with this listener; retrying reuses the
        // current page and flags, which on the first page still hold page 1 and firstPage.
        if (view.getId() == R.id.common_retry_button) {
            loadVisitorsGuides();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has run by now, so activity is already set for the dialog; the presenter keeps
        // this fragment as its view.
        progressDialog = new LoadingDialog(activity);
        listInteractor = new VisitorsGuidePresenterImpl(this);
        globalState = GlobalState.instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitors_guide_list, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse) {

        // An error on the first page swaps in the no-data layout, with retry hidden and
        // pull-to-refresh off. The text falls back when errorResponse is null. On later pages the
        // list hidden by showProgress comes back, the footer is dropped and the page steps back,
        // so the next scroll asks for it again.
        if (firstPage) {
            swipeRefreshLayout.setEnabled(false);
            recyclerView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            issueImage.setImageResource(R.drawable.ic_no_data);
            noResultText.setText(errorResponse != null ? errorResponse.getMessage() : "No data records found");
        } else {
            swipeRefreshLayout.setEnabled(true);
            recyclerView.setVisibility(View.VISIBLE);
            loadingMore = false;
            page--;
            adapter.hideViewHolderFooter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending list request through the presenter.
        listInteractor.onScreenPause();
    }

    /**
     * Puts paging back to its start, so the next result is treated as a first page and onSuccess
     * builds a fresh adapter. Setting refreshing before the load keeps showProgress from opening
     * the dialog over the swipe spinner, and the adapter is cleared at once so old rows vanish
     * while the request runs.
     */
    @Override
    public void onRefresh() {
        firstPage = true;
        refreshing = true;
        visitorsGuides.clear();

        if(adapter != null){
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }


        page = 1;
        endReached = false;
        loadVisitorsGuides();
    }

    @Override
    public void onScroll(int dx, int dy) {

        // Loads the next page when the bottom of the list is visible. Example: 4 rows on screen
        // with the first at position 6 and 10 items in total gives 4 + 6 >= 10, so page 2 is
        // fetched.
        visibleItemCount = layoutManager.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (!loadingMore && !endReached) {
            // A last page whose size is not a multiple of 10, such as 7, means there is nothing
            // more, so no request is made. An empty page passes this test (0 % 10 is 0) and is
            // caught by endReached in onSuccess instead.
            if ((visitorsGuides.size() % 10) != 0) {
                return;
            } else if (!firstPage && (visibleItemCount + firstVisibleItem) >= totalItemCount) {

                NetworkChecker networkChecker = new NetworkChecker(activity);

                if (networkChecker.isNetworkAvailable()) {

                    // page is raised before loadVisitorsGuides reads it. Refresh stays disabled
                    // while the footer spinner shows, and onSuccess or an error callback turns it
                    // back on.
                    page++;
                    loadingMore = true;
                    swipeRefreshLayout.setEnabled(false);
                    loadVisitorsGuides();
                    adapter.showViewHolderFooter();
                } else {
                    // Offline: the page number is unchanged and no request is sent, so the next
                    // scroll checks again.
                    adapter.hideViewHolderFooter();
                }
            }
        }
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse errorResponse) {

        // An error on the first page shows the alert layout with a retry button. On later pages
        // the footer is hidden, refresh is re-enabled and the rest goes as in onInvalidResponse.
        if (firstPage) {
            swipeRefreshLayout.setEnabled(false);
            recyclerView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            issueImage.setImageResource(R.drawable.ic_alert);
            noResultText.setText("Oops! There seems to be some issue in the server/network");
        } else {
            swipeRefreshLayout.setEnabled(true);
            recyclerView.setVisibility(View.VISIBLE);
            loadingMore = false;
            page--;
            adapter.hideViewHolderFooter();
        }
    }

    @Override
    public void onSuccess(List<VisitorsGuideItem> visitorsGuideItems) {

        // Shows the list that showProgress hid. A first page builds a new adapter over the
        // returned list only when it has items; an empty first page creates no adapter but still
        // clears firstPage.
        recyclerView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setEnabled(true);

        this.visitorsGuides = visitorsGuideItems;

        if (firstPage) {
            if (!visitorsGuideItems.isEmpty()) {
                adapter = new VisitorsGuideAdapter(activity, visitorsGuideItems);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            firstPage = false;
        } else {
            if (!visitorsGuideItems.isEmpty()) {
                // A later page is appended to the adapter's own list; an empty later page marks
                // the end, so onScroll stops asking.
                adapter.getData().addAll(visitorsGuideItems);
                adapter.notifyDataSetChanged();
            } else {
                endReached = true;
            }
        }

        loadingMore = false;
        // no adapter exists yet when the first page came back empty
        if (adapter != null) {
            adapter.hideViewHolderFooter();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Views are looked up and the scroll listener attached before the first load, since the
        // offline branch and the callbacks use these fields.
        recyclerView = view.findViewById(R.id.visitors_guide_recyclerview_list);
        swipeRefreshLayout = view.findViewById(R.id.visitors_guide_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        noResultLayout = view.findViewById(R.id.visitors_guide_no_result_layout);
        noResultText = view.findViewById(R.id.common_no_result_response);
        issueImage = view.findViewById(R.id.common_issue_image);
        retryButton = view.findViewById(R.id.common_retry_button);
        retryButton.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new ScrollListenerAdapter(this));

        // Fetches page 1 each time the view is created.
        loadVisitorsGuides();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showProgress(RequestType requestType) {

        // The dialog appears only when no pull-to-refresh is showing its own spinner. This also
        // runs for later pages, so the list stays hidden until onSuccess or an error callback
        // shows it again.
        if (!refreshing) {
            progressDialog.show();
        }
        recyclerView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
    }
}

/*
 * Shows a paged, pull-to-refresh list of visitors-guide items near the default location. It asks
 * the presenter for ten items per page and gets results back through the VisitorsGuideView
 * callbacks. onViewCreated binds the views and requests page 1; onScroll asks for the next page
 * when the end of the list is reached, and onRefresh resets paging and starts over. The page
 * counter and the isFirstPage, isLoadingMore and isLastPage flags are shared by the request side
 * and the callbacks, and the callbacks roll the page back when a later page fails. Offline and
 * error states on the first page replace the list with a no-result layout.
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import app.dialog.LoadingDialog;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

public class PointOfInterestFragment extends Fragment implements VisitorsGuideView, SwipeRefreshLayout.OnRefreshListener, ScrollCallback, View.OnClickListener {

    /**
     * True from a pull-to-refresh until dismissProgress or the offline branch clears it.
     * showProgress reads it to skip the blocking dialog while the refresh spinner is already
     * showing.
     */
    private boolean isRefreshing = false;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private Activity activity;

    private GlobalState globalState;
    private VisitorsGuideAdapter adapter;
    private VisitorsGuidePresenter visitorsGuidePresenter;

    private LoadingDialog progressDialog;

    /**
     * One-based page number sent with each request. onScroll raises it before asking, and a failed
     * later page lowers it again.
     */
    private int page = 1;
    /**
     * Snapshot of the layout manager, retaken on each scroll and used only for the end-of-list
     * test.
     */
    private int visibleItemCount = 0;
    private int totalItemCount = 0;
    private int firstVisibleItemPosition = 0;
    private LinearLayoutManager layoutManager;
    /**
     * Stays true until the first successful response. It chooses between a full-screen error
     * layout and a toast or silent rollback, and it decides whether onSuccess builds a new adapter
     * or appends.
     */
    private boolean isFirstPage = true;
    /**
     * Blocks a second load-more while one is pending. isLastPage is set by an empty later page and
     * stops further load-more requests until a refresh clears it.
     */
    private boolean isLoadingMore = false;
    private boolean isLastPage = false;

    /**
     * Holds the list from the most recent response only, not the running total, so its size is the
     * size of the last page received.
     */
    private List<VisitorsGuideItem> items = new ArrayList<>();

    private LinearLayout noResultLayout;
    private TextView noResultText;
    private ImageView issueImage;

    private AppCompatButton retryButton;

    public static PointOfInterestFragment newInstance() {
        PointOfInterestFragment pointOfInterestFragment = new PointOfInterestFragment();
        Bundle args = new Bundle();
        pointOfInterestFragment.setArguments(args);
        return pointOfInterestFragment;
    }

    /**
     * Builds a request for the current page with a fixed second argument of "1" and a page size of
     * 10. Longitude and latitude are sent as strings, or null for both when no default location is
     * set. When offline, the first page gets the no-wifi layout with a retry button and later
     * pages only get a toast. Either way the spinner and isRefreshing are cleared here, since no
     * request is sent.
     */
    private void loadVisitorsGuide() {
        NetworkChecker networkChecker = new NetworkChecker(activity);
        if(networkChecker.isNetworkAvailable()){
            VisitorsGuideListRequest visitorsGuideListRequest = new VisitorsGuideListRequest(null, String.valueOf(1), page, 10,
                    globalState.getDefaultLocation() != null ? String.valueOf(globalState.getDefaultLocation().longitude):null,
                    globalState.getDefaultLocation() != null ? String.valueOf(globalState.getDefaultLocation().latitude):null);
            visitorsGuidePresenter.requestAllVisitorsGuide(visitorsGuideListRequest);
        } else {
            if (isFirstPage) {
                swipeRefreshLayout.setEnabled(false);
                recyclerView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                issueImage.setImageResource(R.drawable.ic_no_wifi);
                noResultText.setText("Oops! Your internet connection seems to be offline");
            } else {
                Toast.makeText(activity, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show();
            }
            swipeRefreshLayout.setRefreshing(false);
            isRefreshing = false;

        }
    }

    @Override
    public void dismissProgress(RequestType requestType) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        isRefreshing = false;
        swipeRefreshLayout.setRefreshing(false);
    }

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
        if (view.getId() == R.id.common_retry_button) {
            loadVisitorsGuide();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new LoadingDialog(activity);
        visitorsGuidePresenter = new VisitorsGuidePresenterImpl(this);
        globalState = GlobalState.instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitors_guide_list, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * On the first page this shows the no-data layout without retry, using the server message when
     * there is one. On later pages it shows the loaded items again, re-enables the refresh that
     * onScroll disabled and steps back a page, so the next scroll asks for it again.
     */
    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse error) {
        if (isFirstPage) {
            swipeRefreshLayout.setEnabled(false);
            recyclerView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            issueImage.setImageResource(R.drawable.ic_no_data);
            noResultText.setText(error != null ? error.getMessage() : "No data records found");
        } else {
            swipeRefreshLayout.setEnabled(true);
            recyclerView.setVisibility(View.VISIBLE);
            isLoadingMore = false;
            page--;
            adapter.hideViewHolderFooter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        visitorsGuidePresenter.onScreenPause();
    }

    @Override
    public void onRefresh() {
        isFirstPage = true;
        isRefreshing = true;
        items.clear();
        if (adapter != null) {
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }
        page = 1;
        isLastPage = false;
        loadVisitorsGuide();
    }

    @Override
    public void onScroll(int dx, int dy) {
        visibleItemCount = layoutManager.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Request the next page once the end of a full page is reached
        if (!isLoadingMore && !isLastPage) {
            // items holds only the last page. A full page of 10 allows another request, while a
            // short one such as 7 gives 7 % 10 = 7 and ends paging. An empty page passes this
            // test, but onSuccess has already set isLastPage.
            if (items.size() % 10 == 0) {
                if (!isFirstPage) {
                    // With 10 items, 6 visible and the first visible at position 4, 6 + 4 = 10 >=
                    // 10, so page 2 is requested.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        NetworkChecker networkChecker = new NetworkChecker(activity);
                        if(networkChecker.isNetworkAvailable()){
                            // The page is raised before the call so the request carries the new
                            // number. Refresh is disabled so a pull cannot reset paging while this
                            // page is pending.
                            page = page + 1;
                            isLoadingMore = true;
                            swipeRefreshLayout.setEnabled(false);
                            loadVisitorsGuide();
                            adapter.showViewHolderFooter();
                        } else {
                            // Offline here leaves the page unchanged, so the next scroll tries the
                            // same page again.
                            adapter.hideViewHolderFooter();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse error) {
        if (isFirstPage) {
            swipeRefreshLayout.setEnabled(false);
            recyclerView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            issueImage.setImageResource(R.drawable.ic_alert);
            noResultText.setText("Oops! There seems to be some issue in the server/network");
        } else {
            swipeRefreshLayout.setEnabled(true);
            recyclerView.setVisibility(View.VISIBLE);
            isLoadingMore = false;
            page--;
            adapter.hideViewHolderFooter();
        }
    }

    @Override
    public void onSuccess(List<VisitorsGuideItem> visitorsGuideItems) {
        recyclerView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setEnabled(true);
        items = visitorsGuideItems;
        if (isFirstPage) {
            if (!visitorsGuideItems.isEmpty()) {
                adapter = new VisitorsGuideAdapter(activity, items);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            isFirstPage = false;
        } else {
            if (!visitorsGuideItems.isEmpty()) {
                adapter.getData().addAll(visitorsGuideItems);
                adapter.notifyDataSetChanged();
            } else {
                isLastPage = true;
            }
        }
        isLoadingMore = false;
        // The adapter can still be null here when the first page came back empty.
        if (adapter != null) {
            adapter.hideViewHolderFooter();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.visitors_guide_recyclerview_list);
        swipeRefreshLayout = view.findViewById(R.id.visitors_guide_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        noResultLayout = view.findViewById(R.id.visitors_guide_no_result_layout);
        noResultText = view.findViewById(R.id.common_no_result_response);
        issueImage = view.findViewById(R.id.common_issue_image);
        retryButton = view.findViewById(R.id.common_retry_button);
        retryButton.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new ScrollListenerAdapter(this));
        loadVisitorsGuide();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showProgress(RequestType requestType) {
        if (!isRefreshing) {
            progressDialog.show();
        }
        recyclerView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
    }
}

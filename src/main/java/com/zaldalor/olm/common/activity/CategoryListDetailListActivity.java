/*
 * Shows one level of business categories, fetched through BusinessCategoryPresenterImpl, and sends
 * a tap on to the next screen. onCreate reads the "from", "itemModel" and "categoryDetail" extras,
 * sets up the toolbar and list, then calls loadBusinessCategories. The presenter answers through
 * the BusinessCategoryView callbacks, which switch between the RecyclerView and the no-result
 * panel. A category with subcategories reopens this same activity for that category with the same
 * "from" label, so one screen is stacked per level. A leaf category opens the listing named by
 * "from" with its id, and the retry button reruns the load.
 */
package com.zaldalor.olm.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.BaseActivity;
import com.zaldalor.olm.classifieds.ClassifiedsListActivity;
import com.zaldalor.olm.deals.DealsListActivity;
import com.zaldalor.olm.events.EventListActivity;
import com.zaldalor.olm.home.model.ItemModel;
import com.zaldalor.olm.search.BusinessDirectoryActivity;
import app.category.adapter.CategoryDetailAdapter;
import app.category.listener.CategoryDetailListener;
import app.category.model.BusinessCategory;
import app.category.model.BusinessCategoryRequest;
import app.category.presenter.BusinessCategoryPresenter;
import app.category.presenter.BusinessCategoryPresenterImpl;
import app.category.view.BusinessCategoryView;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.NetworkChecker;
import app.dialog.LoadingDialog;

import java.util.List;

public class CategoryListDetailListActivity extends BaseActivity implements BusinessCategoryView, CategoryDetailListener, View.OnClickListener {

    private BusinessCategoryPresenter categoryPresenter;
    private LoadingDialog progressDialog;
    /**
     * Item chosen on the calling screen; its name becomes the request's search name when no
     * categoryDetail was passed.
     */
    private ItemModel itemModel;
    /**
     * Parent category from the "categoryDetail" extra; when non-null it takes precedence over
     * itemModel for both the title and the request.
     */
    private BusinessCategory categoryDetail;

    private RecyclerView recyclerView;

    private LinearLayout noResultLayout;
    private TextView noResultText;
    private ImageView issueImage;
    private AppCompatButton retryButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);

        // The "from" label is both the toolbar title and the switch key in onCategorySelected, so
        // its text must match those case strings exactly.
        if (getIntent().hasExtra("from")) {
            toolbarTitle.setText(getIntent().getStringExtra("from"));
        } else {
            toolbarTitle.setText("Business Directory");
        }

        // Clearing the action bar's own title leaves only the custom toolbar_title view visible.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        categoryPresenter = new BusinessCategoryPresenterImpl(this);
        progressDialog = new LoadingDialog(this);
        TextView categoryTitle = findViewById(R.id.category_detail_list_title);

        if(getIntent().hasExtra("itemModel")) {
            itemModel = (ItemModel) getIntent().getSerializableExtra("itemModel");
            categoryTitle.setText(itemModel != null ? itemModel.getItem_name() : "");
        }

        // Runs after the itemModel branch, so when both extras are present the category name
        // overwrites the item name in the title.
        if(getIntent().hasExtra("categoryDetail")) {
            categoryDetail = (BusinessCategory) getIntent().getSerializableExtra("categoryDetail");
            categoryTitle.setText(categoryDetail != null ? categoryDetail.getBusinessCategoryName() : "");
        }

        recyclerView = findViewById(R.id.category_detail_recycler_view_search_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        noResultLayout = findViewById(R.id.category_detail_no_result_layout);
        noResultText = findViewById(R.id.common_no_result_response);
        issueImage = findViewById(R.id.common_issue_image);
        retryButton = findViewById(R.id.common_retry_button);

        retryButton.setOnClickListener(this);

        loadBusinessCategories();

    }

    private void loadBusinessCategories() {
        if(new NetworkChecker(this).isNetworkAvailable()) {
            // With no categoryDetail it sends the item name and a null id; otherwise it sends an
            // empty name and the id as a string, for example id 12 becomes "12".
            categoryPresenter.requestBusinessCategory(new BusinessCategoryRequest(this.categoryDetail == null ? itemModel.getItem_name() : "", this.categoryDetail == null ? null : String.valueOf(this.categoryDetail.getBusinessCategoryId())));
        } else {
            // Offline: no request is made, and the panel shows the retry button so onClick can
            // start the load again.
            noResultLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            issueImage.setImageResource(R.drawable.ic_no_wifi);
            noResultText.setText("Oops! Your internet connection seems to be offline");
        }
    }

    /**
     * Called by the presenter before the request; hides both the list and the panel until one of
     * the result callbacks makes one of them visible again.
     */
    @Override
    public void showProgress(RequestType requestType) {
        progressDialog.show();
        recyclerView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void dismissProgress(RequestType requestType) {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A new adapter is built for each response, replacing any earlier one, for example after a
     * retry; it reports taps back to onCategorySelected through this listener.
     */
    @Override
    public void onBusinessCategorySuccess(List<BusinessCategory> businessCategoryList) {
        recyclerView.setVisibility(View.VISIBLE);
        CategoryDetailAdapter categoryDetailAdapter = new CategoryDetailAdapter(this, businessCategoryList, this);
        recyclerView.setAdapter(categoryDetailAdapter);
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse) {
        noResultLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Unlike the offline and server-network cases, retry is hidden here; the server message is
        // shown when one arrives, otherwise a fixed text.
        retryButton.setVisibility(View.GONE);
        issueImage.setImageResource(R.drawable.ic_no_data);
        noResultText.setText(errorResponse != null ? errorResponse.getMessage() : "No data records found");
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse errorResponse) {
        noResultLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Retry stays visible, so a failed request can be repeated through onClick.
        retryButton.setVisibility(View.VISIBLE);
        issueImage.setImageResource(R.drawable.ic_alert);
        noResultText.setText("Oops! There seems to be some issue in the server/network");
    }

    // Opens the next category level, or the listing of the section this screen was opened from.
    @Override
    public void onCategorySelected(BusinessCategory categoryDetail) {
        // The "from" label is carried forward, defaulting to "Business Directory", so a leaf
        // reached several levels down still knows which section to open.
        if(categoryDetail.isHasSubCategory()) {
            Intent categoryDetailIntent = new Intent(this, CategoryListDetailListActivity.class);
            categoryDetailIntent.putExtra("categoryDetail", categoryDetail);
            categoryDetailIntent.putExtra("from", getIntent().hasExtra("from") ? getIntent().getStringExtra("from") : "Business Directory");
            startActivity(categoryDetailIntent);
        } else {
            // For a leaf, "from" picks the target activity, and Classifieds, Deals and Events also
            // get hideFooterAndSearch set to true. An empty or unmatched value leaves
            // sectionIntent null, so nothing is started; with no "from" extra at all the screen
            // just goes back.
            if(getIntent().hasExtra("from")) {
                String fromValue = getIntent().getStringExtra("from");
                Intent sectionIntent = null;
                if(fromValue != null && !fromValue.isEmpty()) {
                    switch(fromValue) {
                        case "Business Directory": sectionIntent = new Intent(this, BusinessDirectoryActivity.class); break;
                        case "Classifieds": sectionIntent = new Intent(this, ClassifiedsListActivity.class); sectionIntent.putExtra("hideFooterAndSearch", true); break;
                        case "Deals": sectionIntent = new Intent(this, DealsListActivity.class); sectionIntent.putExtra("hideFooterAndSearch", true); break;
                        case "Events":  sectionIntent = new Intent(this, EventListActivity.class); sectionIntent.putExtra("hideFooterAndSearch", true); break;
                    }
                }
                if(sectionIntent != null) {
                    // The id goes out as a string, the same form loadBusinessCategories uses for
                    // its request.
                    sectionIntent.putExtra("categoryId", String.valueOf(categoryDetail.getBusinessCategoryId()));
                    startActivity(sectionIntent);
                }
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the retry button is registered with this listener in onCreate.
        if(view.getId() == R.id.common_retry_button) {
            loadBusinessCategories();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, and the method then still passes the same item on
        // to super.
        switch(item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

}

/*
 * Lists the subcategories of the BusinessCategory passed in the "categoryDetail" extra and hands
 * the chosen one back to the caller as an activity result. onCreate sets up the toolbar with the
 * parent's name, then initializeView binds the list and starts the request through
 * BusinessCategoryPresenterImpl. Results come back through the BusinessCategoryView callbacks,
 * which switch between the RecyclerView and the no-result layout. A tap ends the activity with
 * RESULT_OK and the category under "categoryData", which only a caller that started it for a
 * result receives.
 */
package com.zaldalor.olm.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.BaseActivity;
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

public class SubCategoryListActivity extends BaseActivity implements BusinessCategoryView, CategoryDetailListener {

    private BusinessCategoryPresenter categoryPresenter;
    private LoadingDialog progressDialog;
    /**
     * Parent category taken from the intent; its id is sent in the request, so loadSubCategories
     * needs it to be non-null.
     */
    private BusinessCategory categoryDetail;

    private RecyclerView recyclerView;

    private LinearLayout noResultLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);

        // Clearing the action bar's own title leaves only the custom toolbar_title view visible.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        categoryPresenter = new BusinessCategoryPresenterImpl(this);
        progressDialog = new LoadingDialog(this);

        if(getIntent().hasExtra("categoryDetail")) {
            categoryDetail = (BusinessCategory) getIntent().getSerializableExtra("categoryDetail");
            // When the extra is missing or null, toolbar_title keeps whatever text the layout
            // gives it.
            if(categoryDetail != null)
                toolbarTitle.setText(categoryDetail.getBusinessCategoryName());
        }

        initializeView();
    }

    /**
     * Must run after categoryDetail has been read in onCreate, because it ends by starting the
     * load.
     */
    public void initializeView() {
        recyclerView = findViewById(R.id.sub_category_detail_recycler_view_list);
        noResultLayout = findViewById(R.id.sub_category_no_result_layout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        loadSubCategories();
    }

    private void loadSubCategories() {
        if(new NetworkChecker(this).isNetworkAvailable()) {
            // Sends no name, only the parent's id as a string, for example id 7 becomes "7".
            categoryPresenter.requestBusinessCategory(new BusinessCategoryRequest(null, String.valueOf(categoryDetail.getBusinessCategoryId())));
        }
    }

    @Override
    public void showProgress(RequestType requestType) {
        // Hides both the list and the no-result layout while the dialog shows; a result callback
        // then reveals one of them.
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

    @Override
    public void onBusinessCategorySuccess(List<BusinessCategory> businessCategoryList) {
        // An empty reply shows the no-result layout instead of an empty list.
        if(!businessCategoryList.isEmpty()) {
            CategoryDetailAdapter categoryDetailAdapter = new CategoryDetailAdapter(this, businessCategoryList, this);
            recyclerView.setAdapter(categoryDetailAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse) {
        // Errors appear as a short toast plus the no-result layout; this screen has no retry
        // control.
        Toast.makeText(this, errorResponse != null ? errorResponse.getMessage() : "No data records found", Toast.LENGTH_SHORT).show();
        recyclerView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse errorResponse) {
        Toast.makeText(this, "Oops! There seems to be some issue in the server/network", Toast.LENGTH_SHORT).show();
        recyclerView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
    }

    // Returns the chosen category to the calling screen.
    @Override
    public void onCategorySelected(BusinessCategory categoryDetail) {
        // The chosen category goes back under "categoryData", and finish() closes this screen so
        // the caller's onActivityResult receives RESULT_OK with it.
        Intent intent = new Intent();
        intent.putExtra("categoryData", categoryDetail);
        setResult(RESULT_OK,intent);
        finish();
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

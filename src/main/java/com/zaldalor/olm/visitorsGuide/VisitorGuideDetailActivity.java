/*
 * Runs one detail screen through three visible states: loading, content and no-result. While
 * loading, both layouts are hidden behind the dialog. loadVisitorGuide checks connectivity and
 * then asks VisitorsGuideByIdInteractor, which answers through the VisitorsGuideDetailView methods
 * implemented here: the progress pair, onSuccess and the two error calls. The field detail is the
 * shared state: onSuccess sets it, every error clears it, and each change is followed by
 * invalidateOptionsMenu so that the share action's visibility follows it.
 */
package com.zaldalor.olm.visitorsGuide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.BaseActivity;
import com.zaldalor.olm.custom.NewWindowChromeClient;
import com.zaldalor.olm.visitorsGuide.interactor.VisitorsGuideByIdInteractor;
import com.zaldalor.olm.visitorsGuide.interactor.VisitorsGuideByIdInteractorImpl;
import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideByIdRequest;
import com.zaldalor.olm.visitorsGuide.model.VisitorsGuideDetail;
import com.zaldalor.olm.visitorsGuide.view.VisitorsGuideDetailView;

import app.dialog.LoadingDialog;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.NetworkChecker;
import app.util.WebViewHelper;

/**
 * Shows one visitors' guide item fetched by the "visitorGuideId" extra: picture, name, address
 * and description, with a share action once it has loaded. Errors swap in the no-result layout.
 */
public class VisitorGuideDetailActivity extends BaseActivity implements VisitorsGuideDetailView, View.OnClickListener {

    private VisitorsGuideByIdInteractor interactor;
    private LoadingDialog progressDialog;
    private View mainLayout;
    private ImageView image;
    private TextView name, address;
    private WebView description;
    private LinearLayout noResultLayout;
    private TextView noResultText;
    private ImageView issueImage;
    private AppCompatButton retryButton;
    /**
     * Stays 0 when the extra is missing, and that 0 is still sent in the request.
     */
    private int visitorGuideId = 0;
    /**
     * Null whenever no item is on screen; both the share menu and shareVisitorGuide test it.
     */
    private VisitorsGuideDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_guide_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A null title leaves the toolbar with only the back arrow.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The interactor gets this activity as its view, so its results arrive in the callback
        // methods below.
        interactor = new VisitorsGuideByIdInteractorImpl(this);
        progressDialog = new LoadingDialog(this);

        noResultLayout = findViewById(R.id.visitor_guide_detail_no_result_layout);
        noResultText = findViewById(R.id.common_no_result_response);
        issueImage = findViewById(R.id.common_issue_image);
        retryButton = findViewById(R.id.common_retry_button);
        // The retry button comes from the common no-result layout, so onClick checks its id.
        retryButton.setOnClickListener(this);

        mainLayout = findViewById(R.id.visitor_guide_detail_main_layout);
        image = findViewById(R.id.visitor_guide_detail_image);
        name = findViewById(R.id.visitor_guide_detail_name);
        address = findViewById(R.id.visitor_guide_detail_address);
        description = findViewById(R.id.visitor_guide_detail_description);
        // Settings, chrome client and background are applied before any HTML loads. The
        // transparent background lets the screen's own background show through the description.
        new WebViewHelper().setWebViewSettings(description);
        description.setWebChromeClient(new NewWindowChromeClient(this));
        description.setBackgroundColor(Color.TRANSPARENT);

        visitorGuideId = getIntent().getIntExtra("visitorGuideId", 0);
        loadVisitorGuide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        // Share is offered only while an item is shown.
        menu.findItem(R.id.action_share).setVisible(detail != null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up acts like the system back key. After either case, super's result is returned.
                onBackPressed();
                break;
            case R.id.action_share:
                shareVisitorGuide();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_retry_button) {
            loadVisitorGuide();
        }
    }

    @Override
    public void showProgress(RequestType requestType) {
        // Both layouts are hidden so that a retry leaves neither a stale error nor old content
        // visible around the dialog.
        progressDialog.show();
        noResultLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
    }

    @Override
    public void dismissProgress(RequestType requestType) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(VisitorsGuideDetail visitorsGuideDetail) {
        detail = visitorsGuideDetail;
        // Rebuilds the options menu, so onCreateOptionsMenu runs again and now shows share.
        invalidateOptionsMenu();
        noResultLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        // The item's image file name is appended to a fixed uploads base URL. fit() sizes the
        // image to the ImageView once that view is laid out, and the placeholder shows until the
        // image arrives.
        RequestCreator request = Picasso.get().load("https://www.townapp.example/business/uploads/" + visitorsGuideDetail.getVisitorGuideImage());
        request.fit();
        request.placeholder(R.drawable.rectangular_gradient_grey_bg);
        request.priority(Picasso.Priority.NORMAL);
        request.into(image);

        // A missing name or address shows as empty text.
        name.setText(visitorsGuideDetail.getVisitorGuideName() != null ? visitorsGuideDetail.getVisitorGuideName() : "");
        address.setText(visitorsGuideDetail.getAddress() != null ? visitorsGuideDetail.getAddress() : "");
        // A null description leaves the WebView as it was, which may still hold HTML from an
        // earlier load.
        if (visitorsGuideDetail.getDescription() != null) {
            // Loaded as an HTML string with no base URL, so relative links and images in it have
            // nothing to resolve against.
            description.loadDataWithBaseURL(null, visitorsGuideDetail.getDescription(), "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse) {
        // An invalid answer offers no retry because the button is hidden. The server's message is
        // shown when an ErrorResponse came with the answer; otherwise a fixed text is shown.
        showNoResult(R.drawable.ic_no_data, errorResponse != null ? errorResponse.getMessage() : "No data records found", View.GONE);
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse errorResponse) {
        // Server and network failures do offer retry, and the server's message is not shown.
        showNoResult(R.drawable.ic_alert, "Oops! There seems to be some issue in the server/network", View.VISIBLE);
    }

    /**
     * issue is a drawable resource id and retryVisibility a View visibility constant. Every error
     * path goes through here, so detail is always cleared and share is hidden on any error.
     */
    private void showNoResult(int issue, String text, int retryVisibility) {
        detail = null;
        invalidateOptionsMenu();
        noResultLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        retryButton.setVisibility(retryVisibility);
        issueImage.setImageResource(issue);
        noResultText.setText(text);
    }

    private void loadVisitorGuide() {
        // Offline sends nothing; retry checks again.
        if (new NetworkChecker(this).isNetworkAvailable()) {
            interactor.request(new VisitorsGuideByIdRequest(visitorGuideId));
        } else {
            showNoResult(R.drawable.ic_no_wifi, "Oops! Your internet connection seems to be offline", View.VISIBLE);
        }
    }

    private void shareVisitorGuide() {
        // Nothing happens when there is no item or its share message is null or empty.
        if (detail != null && detail.getShareMessage() != null && detail.getShareMessage().length() > 0) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, detail.getShareMessage());
            // The chooser lists any app that accepts plain text, under the title "send".
            startActivity(Intent.createChooser(sendIntent, "send"));
        }
    }
}

/*
 * Shows one classified listing fetched by id: a banner image, title, business details, an HTML
 * description, and a bottom sheet that repeats the description. onCreate wires the views, reads
 * classified_id from the Intent, hides the bottom sheet and starts loadClassifieds, which either
 * asks ClassifiedDetailRequester for the item or shows the offline panel. The presenter answers
 * through showProgress, dismissProgress, onSuccess, onInvalidResponse and onServerNetworkIssue,
 * each switching between the main layout, the no-result panel and the see-more icon. onSuccess
 * stores the item that the share and apply actions read later, and the toolbar and arrow icon
 * follow the sheet's expanded state.
 */
package com.zaldalor.olm.classifieds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.dialog.LoadingDialog;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.NetworkChecker;
import app.util.WebViewHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.BaseActivity;
import com.zaldalor.olm.activity.WebViewActivity;
import com.zaldalor.olm.classifieds.callbacks.ClassifiedsDetailCallback;
import com.zaldalor.olm.classifieds.models.ClassifiedDetail;
import com.zaldalor.olm.classifieds.models.ClassifiedIdRequest;
import com.zaldalor.olm.classifieds.presenters.ClassifiedDetailPresenter;
import com.zaldalor.olm.classifieds.presenters.ClassifiedDetailRequester;
import com.zaldalor.olm.custom.NewWindowChromeClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ClassifiedsDetailActivity extends BaseActivity implements ClassifiedsDetailCallback, View.OnClickListener {
    private TextView titleText, businessNameText, businessAddressText, businessNumberText, applyNowText, shareNowText, noResultText;
    private WebView descriptionWebView, seeMoreWebView;
    private ImageView bannerImage, issueImage, seeMoreIcon;
    private LinearLayout noResultLayout;
    private CoordinatorLayout mainLayout;
    private AppCompatButton retryButton;
    /**
     * Null until onSuccess runs; shareClassified checks for that before reading it.
     */
    private ClassifiedDetail classifiedsItem;
    private LoadingDialog progressDialog;
    private ClassifiedDetailPresenter presenter;
    private BottomSheetBehavior bottomSheetBehavior;
    private View bottomSheetView;
    /**
     * Stays 0 when the Intent carries no classified_id, and 0 is then sent in the request.
     */
    private int classifiedId = 0;
    private Toolbar toolbar;

    @Override
    public void dismissProgress(RequestType requestType) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back first hides an expanded sheet, restoring the up arrow and the toolbar, and leaves
        // the screen only when the sheet is not expanded.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            seeMoreIcon.setImageResource(R.drawable.ic_arrow_up_blue);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry repeats the same fetch with the same id, including the offline check.
            case R.id.common_retry_button:
                loadClassifieds();
                break;

            case R.id.classified_detail_see_more_icon:
                toggleBottomSheet();
                break;

            case R.id.classifieds_share_now:
                shareClassified();
                break;

            case R.id.classifieds_apply_now:
                // Opens the apply URL of the loaded item in WebViewActivity under the "url" extra.
                Intent applyIntent = new Intent(this, WebViewActivity.class);
                applyIntent.putExtra("url", classifiedsItem.getUrlToApply());
                startActivity(applyIntent);
                break;
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classifieds_detail);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        presenter = new ClassifiedDetailRequester(this);
        progressDialog = new LoadingDialog(this);
        mainLayout = findViewById(R.id.classifieds_main_layout);
        noResultLayout = findViewById(R.id.classifieds_no_result_layout);
        noResultText = findViewById(R.id.common_no_result_response);
        issueImage = findViewById(R.id.common_issue_image);
        retryButton = findViewById(R.id.common_retry_button);
        retryButton.setOnClickListener(this);
        bannerImage = findViewById(R.id.classifieds_banner_img);
        titleText = findViewById(R.id.classifieds_title);
        businessNameText = findViewById(R.id.classifieds_business_name);
        businessAddressText = findViewById(R.id.classifieds_business_address);
        businessNumberText = findViewById(R.id.classifieds_business_number);
        descriptionWebView = findViewById(R.id.classifieds_description);
        applyNowText = findViewById(R.id.classifieds_apply_now);
        shareNowText = findViewById(R.id.classifieds_share_now);
        seeMoreWebView = findViewById(R.id.see_more_view);
        // Both web views get the same settings and chrome client, and a transparent background so
        // the layout behind them shows through.
        new WebViewHelper().setWebViewSettings(seeMoreWebView);
        new WebViewHelper().setWebViewSettings(descriptionWebView);
        seeMoreWebView.setWebChromeClient(new NewWindowChromeClient(this));
        descriptionWebView.setWebChromeClient(new NewWindowChromeClient(this));
        seeMoreWebView.setBackgroundColor(Color.TRANSPARENT);
        descriptionWebView.setBackgroundColor(Color.TRANSPARENT);
        applyNowText.setOnClickListener(this);
        shareNowText.setOnClickListener(this);
        seeMoreIcon = findViewById(R.id.classified_detail_see_more_icon);
        seeMoreIcon.setOnClickListener(this);

        bottomSheetView = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);


        // The extra is read only when present, so an absent one leaves the field at 0.
        if (getIntent().hasExtra("classified_id")) {
            classifiedId = getIntent().getIntExtra("classified_id", 0);
        }

        // Consume move/down events so the description view does not scroll by itself
        descriptionWebView.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN);

        // The sheet is set to hidden before loading starts, so it is not open while the first
        // result arrives.
        setBottomSheet();
        loadClassifieds();
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse error) {
        // Unlike the network-issue panel, this one hides the retry button; it shows the server's
        // message, or fixed text when error is null.
        noResultLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        seeMoreIcon.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        issueImage.setImageResource(R.drawable.ic_no_data);
        noResultText.setText(error != null ? error.getMessage() : "No data records found");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow goes through onBackPressed, so an expanded sheet is hidden
        // before the screen is left.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse error) {
        noResultLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        seeMoreIcon.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        issueImage.setImageResource(R.drawable.ic_alert);
        // The error argument is ignored; the same fixed text is always shown.
        noResultText.setText("Oops! There seems to be some issue in the server/network");
    }

    @Override
    public void onSuccess(ClassifiedDetail item) {
        classifiedsItem = item;
        noResultLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        seeMoreIcon.setVisibility(View.VISIBLE);
        // fit() sizes the image to bannerImage, so Picasso waits until that view has been measured
        // before loading.
        RequestCreator picassoRequestCreator = Picasso.get()
                .load("https://www.citylistings.example/business/uploads/" + item.getClassifiedImage());
        picassoRequestCreator.fit();
        picassoRequestCreator.placeholder(R.drawable.rectangular_gradient_grey_bg);
        picassoRequestCreator.priority(Picasso.Priority.NORMAL);
        picassoRequestCreator.into(bannerImage);
        // Null fields are shown as empty text rather than left with their previous content.
        titleText.setText(item.getJobTitle() != null ? item.getJobTitle() : "");
        businessNameText.setText(item.getBusinessName() != null ? item.getBusinessName() : "");
        businessAddressText.setText(item.getBusinessAddress() != null ? item.getBusinessAddress() : "");
        businessNumberText.setText(item.getPhoneNumber() != null ? item.getPhoneNumber() : "");
        // The same HTML goes into the inline view and the bottom sheet; a null description leaves
        // both views as they were.
        if (item.getDescription() != null) {
            descriptionWebView.loadDataWithBaseURL(null, item.getDescription(), "text/html; charset=utf-8", "UTF-8", null);
            seeMoreWebView.loadDataWithBaseURL(null, item.getDescription(), "text/html; charset=utf-8", "UTF-8", null);
        }

        // Apply is shown only for a non-empty URL; INVISIBLE keeps its space in the layout, so the
        // views around it do not move.
        if (item.getUrlToApply() != null && item.getUrlToApply().length() > 0) {
            applyNowText.setVisibility(View.VISIBLE);
        } else {
            applyNowText.setVisibility(View.INVISIBLE);
        }

    }

    public void setBottomSheet() {
        // A 4-pixel peek height and the hidden state start the sheet out of view, and hideable
        // lets it return to hidden.
        bottomSheetBehavior.setPeekHeight(4);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setHideable(true);

        bottomSheetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomSheetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                                                       @Override
                                                       public void onStateChanged(@NonNull View bottomSheet, int newState) {
                                                           if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                                                               seeMoreIcon.setImageResource(R.drawable.ic_arrow_down_blue);
                                                               toolbar.setVisibility(View.GONE);
                                                           } else {
                                                               seeMoreIcon.setImageResource(R.drawable.ic_arrow_up_blue);
                                                               toolbar.setVisibility(View.VISIBLE);
                                                           }
                                                       }

                                                       @Override
                                                       public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                                                       }
                                                   }
        );
    }

    @Override
    public void showProgress(RequestType requestType) {
        // Both the main layout and the no-result panel are hidden, so only the dialog shows until
        // a result callback switches the panels.
        progressDialog.show();
        noResultLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        seeMoreIcon.setVisibility(View.GONE);
    }

    public void toggleBottomSheet() {
        // Any state other than expanded opens the sheet; the icon and toolbar are set here at
        // once, and the state callback sets them again.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            seeMoreIcon.setImageResource(R.drawable.ic_arrow_up_blue);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            seeMoreIcon.setImageResource(R.drawable.ic_arrow_down_blue);
            toolbar.setVisibility(View.GONE);
        }
    }

    private void shareClassified() {
        // Sharing happens only after a successful load with a non-empty share message; otherwise
        // the tap does nothing.
        if (classifiedsItem != null && classifiedsItem.getShareMessage() != null && classifiedsItem.getShareMessage().length() > 0) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, classifiedsItem.getShareMessage());
            startActivity(Intent.createChooser(shareIntent, "send"));
        }
    }

    private void loadClassifieds() {
        // Without a network connection no request is sent; the offline panel looks like the
        // network-issue one but uses the no-wifi icon and its own text, with retry shown.
        NetworkChecker checker = new NetworkChecker(this);
        if (checker.isNetworkAvailable()) {
            presenter.request(new ClassifiedIdRequest(classifiedId));
        } else {
            noResultLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            seeMoreIcon.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            issueImage.setImageResource(R.drawable.ic_no_wifi);
            noResultText.setText("Oops! Your internet connection seems to be offline");
        }
    }

}

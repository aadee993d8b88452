/*
 * Shows one deal's details, fetched by the id in the deal_id intent extra. onCreate binds the
 * views, sets up two WebViews and a bottom sheet, then calls loadDeal, which either asks the
 * DealDetailRequester presenter for the deal or shows an offline message. The callback methods
 * below switch between the main layout and a no-result layout with an icon, a message and an
 * optional retry button. The loaded deal is kept for sharing. The see-more icon opens and closes
 * the bottom sheet holding the full description, and back or the home arrow close it before
 * leaving.
 */
package com.zaldalor.olm.deals;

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
import com.zaldalor.olm.custom.NewWindowChromeClient;
import com.zaldalor.olm.deals.callback.DealListener;
import com.zaldalor.olm.deals.model.DealDetail;
import com.zaldalor.olm.deals.model.DealIdRequest;
import com.zaldalor.olm.deals.presenter.DealDetailRequester;
import com.zaldalor.olm.deals.presenter.DealDetailRequesterImpl;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class DealsDetailActivity extends BaseActivity implements DealListener, View.OnClickListener{

    private DealDetailRequester presenter;
    private LoadingDialog progressDialog;
    private ImageView banner;
    private TextView title;
    private WebView description, seeMoreView;
    private TextView businessName;
    private TextView businessAddress;
    private TextView businessNumber;
    private TextView redeemButton;
    private TextView shareButton;
    /**
     * Stays 0 when the intent has no deal_id extra, and that 0 is still sent to the presenter.
     */
    private int dealId=0;
    /**
     * Null until onSuccess stores the fetched deal; shareDeal does nothing while it is null.
     */
    private DealDetail deal;
    private AppCompatButton retryButton;
    private CoordinatorLayout mainLayout;
    private BottomSheetBehavior bottomSheetBehavior;
    private View bottomSheet;
    private ImageView seeMoreIcon;
    private LinearLayout noResultLayout;
    private TextView noResultText;
    private ImageView issueImage;
    private Toolbar toolbar;




    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deals_detail);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clearing the title leaves the toolbar with only its navigation arrow.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        presenter=new DealDetailRequesterImpl(this);
        progressDialog = new LoadingDialog(this);

        mainLayout=findViewById(R.id.deals_main_layout);
        noResultLayout = findViewById(R.id.deals_no_result_layout);
        noResultText = findViewById(R.id.common_no_result_response);
        issueImage = findViewById(R.id.common_issue_image);

        retryButton = findViewById(R.id.common_retry_button);
        retryButton.setOnClickListener(this);

        banner=findViewById(R.id.deals_banner_img);
        businessName=findViewById(R.id.deals_business_name);
        businessAddress=findViewById(R.id.deals_business_address);
        description=findViewById(R.id.deals_description);
        businessNumber=findViewById(R.id.deals_business_number);
        redeemButton=findViewById(R.id.deals_redeem);
        shareButton=findViewById(R.id.deals_share);
        title=findViewById(R.id.deals_title);
        seeMoreView=findViewById(R.id.see_more_view);

        seeMoreIcon=findViewById(R.id.deal_detail_see_more_icon);
        seeMoreIcon.setOnClickListener(this);
        redeemButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        bottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        if (getIntent().hasExtra("deal_id")) {
            dealId = getIntent().getIntExtra("deal_id",0);
        }

        // Starts the sheet hidden before any content loads.
        setBottomSheet();
        // Both WebViews get the same settings and a chrome client that sends pages' new windows to
        // WebViewActivity; transparent backgrounds let the layout behind them show through.
        new WebViewHelper().setWebViewSettings(seeMoreView);
        new WebViewHelper().setWebViewSettings(description);
        seeMoreView.setWebChromeClient(new NewWindowChromeClient(DealsDetailActivity.this));
        description.setWebChromeClient(new NewWindowChromeClient(DealsDetailActivity.this));
        seeMoreView.setBackgroundColor(Color.TRANSPARENT);
        description.setBackgroundColor(Color.TRANSPARENT);
        // Consumes down and move events so the description view cannot be scrolled.
        description.setOnTouchListener((view, event) -> {
            // Up and other actions still reach the WebView, because false is returned for them.
            if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            return false;
        });

        // Runs on every creation, so a recreated activity fetches the deal again.
        loadDeal();


    }

    @Override
    public void showProgress(RequestType requestType) {
        // Hides every content area so only the loading dialog is visible until a result callback
        // restores a layout.
        progressDialog.show();
        noResultLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        seeMoreIcon.setVisibility(View.GONE);

    }

    @Override
    public void dismissProgress(RequestType requestType) {

        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(DealDetail deal) {

        // The deal is stored for shareDeal, and the main layout and see-more icon reappear after
        // showProgress hid them.
        this.deal = deal;
        noResultLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        seeMoreIcon.setVisibility(View.VISIBLE);

        // The banner URL is a fixed upload path plus the deal's image name; fit() waits for the
        // ImageView to be measured and scales the image to its size, with a grey placeholder shown
        // until the image arrives.
        RequestCreator request = Picasso.get().load("https://www.deals-host.example/business/uploads/" + deal.getDealImage());
        request.fit();
        request.placeholder(R.drawable.rectangular_gradient_grey_bg);
        request.priority(Picasso.Priority.NORMAL);
        request.into(banner);

        title.setText(deal.getDealName());

        // The same HTML goes into the inline description and the bottom sheet; a null description
        // leaves both WebViews as they were.
        if (deal.getDescription()!=null) {
            description.loadDataWithBaseURL(null, deal.getDescription(), "text/html", "UTF-8", null);
            seeMoreView.loadDataWithBaseURL(null, deal.getDescription(), "text/html", "UTF-8", null);
        }

        // Missing business fields become empty text instead of null.
        businessName.setText(deal.getBusinessName() != null ? deal.getBusinessName() : "");
        businessAddress.setText(deal.getBusinessAddress() != null ? deal.getBusinessAddress() : "");
        businessNumber.setText(deal.getPhoneNumber() != null ? deal.getPhoneNumber() : "");

        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        if (deal.isAllowRedeem()) {
            redeemButton.setVisibility(View.VISIBLE);
        } else
            redeemButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse error) {
        // An answered but invalid request shows the no-data image and the error's message, or a
        // fallback text, with no retry button.
        noResultLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        seeMoreIcon.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        issueImage.setImageResource(R.drawable.ic_no_data);
        noResultText.setText(error != null ? error.getMessage() : "No data records found");
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse error) {
        // Server or network failures show the alert image and a retry button that calls loadDeal
        // again.
        noResultLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        seeMoreIcon.setVisibility(View.GONE);
        issueImage.setImageResource(R.drawable.ic_alert);
        retryButton.setVisibility(View.VISIBLE);
        noResultText.setText("Oops! There seems to be some issue in the server/network");
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.deal_detail_see_more_icon:
                toggleBottomSheet();
                break;

            case R.id.deals_share:
                shareDeal();
                break;

            case R.id.common_retry_button:
                // Retry reruns the whole connectivity check and request.
                loadDeal();
                break;


        }
    }

    public void setBottomSheet(){

        // A 4-pixel peek height; the sheet starts hidden and may be hidden again by the user.
        bottomSheetBehavior.setPeekHeight(4);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setHideable(true);

        bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // Keeps the arrow icon and toolbar in step when the user drags or swipes the
                // sheet: the toolbar is hidden only while the sheet is fully expanded.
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
        });
    }

    public void toggleBottomSheet() {

        // Expanded goes to hidden; any other state, including collapsed or mid-drag, expands. The
        // icon and toolbar are set here as well as in the state callback, so they change right
        // away.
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

    private void shareDeal(){

        // Sharing needs a loaded deal with a non-empty share message; otherwise the tap is
        // ignored.
        if(deal!=null&&deal.getShareMessage()!=null&&deal.getShareMessage().length()>0){

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, deal.getShareMessage());
            sendIntent.setType("text/plain");
            // The chooser lets the user pick the app that receives the plain-text message.
            startActivity(Intent.createChooser(sendIntent, "send"));

        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void loadDeal(){

        NetworkChecker checker = new NetworkChecker(this);

        // When offline no request is made, and the no-wifi state with a retry button replaces the
        // content.
        if (checker.isNetworkAvailable()) {
            presenter.request(new DealIdRequest(dealId));
        }else {
            noResultLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            seeMoreIcon.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            issueImage.setImageResource(R.drawable.ic_no_wifi);
            noResultText.setText("Oops! Your internet connection seems to be offline");
        }
    }

    @Override
    public void onBackPressed() {
        // An expanded sheet is closed first; only a second back press leaves the activity.
        if (bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_EXPANDED) {
            toolbar.setVisibility(View.VISIBLE);
            bottomSheetBehavior.setState(bottomSheetBehavior.STATE_HIDDEN);
            seeMoreIcon.setImageResource(R.drawable.ic_arrow_up_blue);
        } else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The toolbar's home arrow goes through onBackPressed, so it also closes an expanded sheet
        // before finishing.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}

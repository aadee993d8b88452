/*
 * Shows one event, fetched by the id passed in the launching intent, and also offers its full HTML
 * description in a bottom sheet. onCreate binds every view, configures both WebViews and the
 * sheet, then calls loadEvent. loadEvent either sends an EventByIdRequest through the presenter or
 * shows the offline panel. The EventByIdView callbacks switch between the content layout with
 * banner, the no-result panel (with or without retry) and the loading dialog. onSuccess stores the
 * event, which drives the share menu item and shareEvent. The sheet's expanded state is mirrored
 * in the see-more arrow and the toolbar's visibility by toggleBottomSheet, onBackPressed and the
 * sheet callback.
 */
package com.zaldalor.olm.events;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.dialog.LoadingDialog;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.DateFormatter;
import app.util.NetworkChecker;
import app.util.WebViewHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.BaseActivity;
import com.zaldalor.olm.custom.NewWindowChromeClient;
import com.zaldalor.olm.events.model.EventByIdRequest;
import com.zaldalor.olm.events.model.EventDetail;
import com.zaldalor.olm.events.repository.EventByIdContract;
import com.zaldalor.olm.events.repository.EventByIdPresenter;
import com.zaldalor.olm.events.view.EventByIdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class EventDetailActivity extends BaseActivity implements EventByIdView, View.OnClickListener{
    private LinearLayout noResultLayout;
    private TextView noResultText;
    private AppCompatButton retryButton;
    private ImageView issueImage;
    private CoordinatorLayout mainLayout;
    private ImageView bannerImage, seeMoreIcon;
    private TextView eventName, eventDate;
    private WebView descriptionWebView,seeMoreWebView;
    private EventByIdContract eventPresenter;
    /**
     * Stays 0 when the intent has no "eventId" extra, and loadEvent then requests id 0.
     */
    private int eventId=0;
    /**
     * Null until onSuccess runs; the share menu item's visibility and shareEvent both depend on
     * it.
     */
    private EventDetail event;
    private LoadingDialog progressDialog;
    /**
     * Null until onCreateOptionsMenu runs, so each callback that touches it checks for null first.
     */
    private MenuItem shareMenuItem;
    private View bottomSheetView;
    private BottomSheetBehavior bottomSheetBehavior;
    private Toolbar toolbar;
    @Override
    public void dismissProgress(RequestType requestType) {
        if(progressDialog!=null) progressDialog.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * While the sheet is expanded, back hides it and restores the up arrow and toolbar instead of
     * leaving the screen. Any other sheet state, including dragging or settling, falls through to
     * the normal back handling.
     */
    @Override
    public void onBackPressed() {
        if(bottomSheetBehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            seeMoreIcon.setImageResource(R.drawable.ic_arrow_up_blue);
            toolbar.setVisibility(View.VISIBLE);
        }else{
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: retry repeats the whole network check and request, and the arrow
        // opens or closes the sheet.
        if(v.getId()==R.id.common_retry_button)loadEvent();
        else if(v.getId()==R.id.event_detail_see_more_icon)toggleBottomSheet();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        eventPresenter=new EventByIdPresenter(this);
        progressDialog=new LoadingDialog(this);

        noResultLayout=findViewById(R.id.event_detail_no_result_layout);
        noResultText=findViewById(R.id.common_no_result_response);
        issueImage=findViewById(R.id.common_issue_image);
        retryButton=findViewById(R.id.common_retry_button);
        retryButton.setOnClickListener(this);

        mainLayout=findViewById(R.id.event_detail_main_layout);
        bannerImage=findViewById(R.id.event_detail_banner_img);
        eventName=findViewById(R.id.event_detail_name);
        eventDate=findViewById(R.id.event_detail_date);
        descriptionWebView=findViewById(R.id.event_detail_description);

        // A transparent background lets the layout background show through the HTML.
        descriptionWebView.setBackgroundColor(Color.TRANSPARENT);
        descriptionWebView.setWebChromeClient(new NewWindowChromeClient(this));

        seeMoreWebView=findViewById(R.id.see_more_view);
        // The same helper settings are applied to both WebViews, since they render the same HTML.
        new WebViewHelper().setWebViewSettings(seeMoreWebView);

        new WebViewHelper().setWebViewSettings(descriptionWebView);

        seeMoreWebView.setWebChromeClient(new NewWindowChromeClient(this));
        descriptionWebView.setWebChromeClient(new NewWindowChromeClient(this));
        seeMoreWebView.setBackgroundColor(Color.TRANSPARENT);
        descriptionWebView.setBackgroundColor(Color.TRANSPARENT);

        seeMoreIcon=findViewById(R.id.event_detail_see_more_icon);
        seeMoreIcon.setOnClickListener(this);

        bottomSheetView = findViewById(R.id.bottom_sheet);
        // BottomSheetBehavior.from throws IllegalArgumentException unless this view is a
        // CoordinatorLayout child that carries a BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);

        if(getIntent().hasExtra("eventId"))eventId=getIntent().getIntExtra("eventId",0);

        // Consuming ACTION_DOWN and ACTION_MOVE keeps the inline description from scrolling or
        // being dragged, while other actions such as ACTION_UP still reach the WebView. Inside
        // this lambda, "event" is the MotionEvent parameter and shadows the EventDetail field.
        descriptionWebView.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_MOVE
                    || event.getAction() == MotionEvent.ACTION_DOWN){
                return true;
            }
            return false;
        });
        setBottomSheet();
        loadEvent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share,menu);
        // onInvalidResponse, onServerNetworkIssue and onSuccess toggle this item's visibility once
        // it exists; a reply that came before the menu is reflected here.
        shareMenuItem=menu.findItem(R.id.action_share);
        shareMenuItem.setVisible(event!=null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse) {
        noResultLayout.setVisibility(View.VISIBLE);
        if(shareMenuItem!=null)shareMenuItem.setVisible(false);
        mainLayout.setVisibility(View.GONE);
        bannerImage.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        issueImage.setImageResource(R.drawable.ic_no_data);
        noResultText.setText(errorResponse!=null?errorResponse.getMessage():"No data records found");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is routed through onBackPressed, so an expanded sheet closes first instead of the
        // screen. Both cases still fall through to the superclass return value.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                shareEvent();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse errorResponse) {
        noResultLayout.setVisibility(View.VISIBLE);
        if(shareMenuItem!=null)shareMenuItem.setVisible(false);
        mainLayout.setVisibility(View.GONE);
        bannerImage.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        issueImage.setImageResource(R.drawable.ic_alert);
        noResultText.setText("Oops! There seems to be some issue in the server/network");
    }

    @Override
    public void onSuccess(EventDetail eventDetail) {
        event=eventDetail;
        if(shareMenuItem!=null)shareMenuItem.setVisible(true);
        noResultLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        bannerImage.setVisibility(View.VISIBLE);

        // The image name is appended to a fixed base URL, so a null name becomes the literal text
        // "null" in the path.
        RequestCreator image = Picasso.get().load("https://www.events-portal.example/business/uploads/" + eventDetail.getEventImage());
        // fit() defers the load until bannerImage has been measured and scales to its bounds; the
        // grey placeholder shows until the image arrives.
        image.fit();
        image.placeholder(R.drawable.rectangular_gradient_grey_bg);
        image.priority(Picasso.Priority.NORMAL);
        image.into(bannerImage);

        // The same HTML is loaded into the inline view and the sheet view with a null base URL. A
        // null description leaves both WebViews showing what they held before.
        if(eventDetail.getDescription()!=null){
            descriptionWebView.loadDataWithBaseURL(null, eventDetail.getDescription(),"text/html", "UTF-8",null);
            seeMoreWebView.loadDataWithBaseURL(null, eventDetail.getDescription(),"text/html; charset=utf-8", "UTF-8", null);
        }
        eventName.setText(eventDetail.getEventName()!=null?eventDetail.getEventName():"");
        // If the start date formats to A and the end date to B, the text is "A - B". With only an
        // end date it is " - B", with a leading space, and with neither it is empty.
        String date ="";
        date+=eventDetail.getEventStartDate()!=null?new DateFormatter().convertToDate(eventDetail.getEventStartDate()):"";
        date+=eventDetail.getEventEndDate()!=null?" - "+new DateFormatter().convertToDate(eventDetail.getEventEndDate()):"";
        eventDate.setText(date);
    }
    /**
     * Sets a 4 px peek height and starts the sheet hidden and hideable, so it appears only when
     * the arrow is tapped or it is dragged.
     */
    public void setBottomSheet(){
        bottomSheetBehavior.setPeekHeight(4);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setHideable(true);
        bottomSheetView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Remove the listener so it runs only once
                        bottomSheetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        // Keeps the arrow and toolbar in sync when the sheet changes state by dragging as well as
        // by code. Every state other than expanded shows the up arrow and the toolbar.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if(bottomSheetBehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){
                    seeMoreIcon.setImageResource(R.drawable.ic_arrow_down_blue);
                    toolbar.setVisibility(View.GONE);
                }else{
                    seeMoreIcon.setImageResource(R.drawable.ic_arrow_up_blue);
                    toolbar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }
    @Override
    public void showProgress(RequestType requestType) {
        noResultLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        bannerImage.setVisibility(View.GONE);
        progressDialog.show();
    }

    /**
     * Expanded goes to hidden; any other state, whether hidden, collapsed or mid-drag, goes to
     * expanded. The icon and toolbar are set at once, and the sheet callback sets them again when
     * the new state lands.
     */
    public void toggleBottomSheet() {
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
    /**
     * Does nothing unless an event has loaded and its share message is non-empty; otherwise it
     * opens a plain-text chooser titled "send".
     */
    private void shareEvent(){
        if(event!=null && event.getShareMessage()!=null && event.getShareMessage().length()>0){
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, event.getShareMessage());
            startActivity(Intent.createChooser(sendIntent, "send"));
        }

    }

    /**
     * With no network this shows the same panel as a server issue, but with the offline image and
     * text, and the retry button calls this method again.
     */
    private void loadEvent(){
        if(new NetworkChecker(this).isNetworkAvailable()) {
            eventPresenter.request(new EventByIdRequest(eventId));
        }else{
            noResultLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            bannerImage.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            issueImage.setImageResource(R.drawable.ic_no_wifi);
            noResultText.setText("Oops! Your internet connection seems to be offline");
        }
    }
}

/*
 * Shows one business loaded by id and lets the user get directions, call, share and, for
 * sweepstake merchants, check in. onCreate reads the intent extras and requests the details; the
 * interactor reports back through showProgress, onSuccess or the two error callbacks, which swap
 * between the content and a no-result panel. A check-in runs as a chain: pending-card check,
 * location permission and settings, one location fix, camera permission, the QR scanner, then a
 * check-in request with the scanned id and the stored location. Permission and activity results
 * resume the chain at the step that was interrupted, and the outcome goes back to the caller on
 * back.
 */
package com.zaldalor.olm.search;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialog.LoadingDialog;
import app.request.RequestType;
import app.error.ErrorResponse;
import app.util.LocationTracker;
import app.util.NetworkChecker;
import app.util.WebViewHelper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.BaseActivity;
import com.zaldalor.olm.checkSweepsTake.callback.CheckOrGetCallback;
import com.zaldalor.olm.checkSweepsTake.model.CheckInRequest;
import com.zaldalor.olm.checkSweepsTake.model.CheckSweepsTakeResponse;
import com.zaldalor.olm.checkSweepsTake.presenter.CheckInContract;
import com.zaldalor.olm.checkSweepsTake.presenter.CheckInPresenter;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.custom.NewWindowChromeClient;
import com.zaldalor.olm.login.model.UserInfo;
import com.zaldalor.olm.scanner.QRCodeScanner;
import com.zaldalor.olm.search.callback.SearchItemCallback;
import com.zaldalor.olm.search.interactor.BusinessByIdInteractor;
import com.zaldalor.olm.search.interactor.BusinessByIdInteractorImpl;
import com.zaldalor.olm.search.model.BusinessByIdRequest;
import com.zaldalor.olm.search.model.BusinessDetail;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Locale;

public class BusinessDetailActivity extends BaseActivity implements SearchItemCallback, View.OnClickListener, CheckOrGetCallback {


    private WebView seeMoreView;
    private View bottomSheet;
    private Toolbar toolbar;
    /**
     * resultCode stays RESULT_CANCELED until a check-in succeeds.
     */
    private int businessId = 0, resultCode = RESULT_CANCELED;
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private BusinessByIdInteractor businessRequester;
    private LoadingDialog progressDialog;
    private LinearLayout noResultLayout;
    private TextView noResultText, checkInButton;
    private ImageView issueImage, seeMoreIcon;
    private AppCompatButton retryButton;
    private CoordinatorLayout mainLayout;
    private ImageView bannerImage;
    private NetworkChecker networkChecker;
    private TextView nameText, addressText, phoneText;
    private WebView descriptionView;
    private UserInfo userInfo;
    /**
     * Set from the intent; only when true is resultCode handed back to the caller on back press.
     */
    private boolean fromCheckSweepsTake = false;
    private CheckInContract checkInHelper;
    private LocationTracker locationHelper;
    /**
     * Set by the first location fix in startLocationCheck; checkInBusiness sends nothing while it
     * is null.
     */
    private Location location;
    /**
     * Null until onSuccess stores the loaded details; openDirections and shareBusiness check for
     * null, and loadDescription reads it when it runs.
     */
    private BusinessDetail business;

    /**
     * Created on the thread that constructs the activity, so posted runnables run on the UI thread
     * and may touch views.
     */
    Handler handler = new Handler();

    /**
     * Posted from onSuccess with a 500 ms delay; it sets up both WebViews and loads the same HTML
     * description into the inline view and the bottom-sheet view. It reads business when it runs,
     * not when it is posted.
     */
    Runnable loadDescription = new Runnable() {
        @Override
        public void run() {

            new WebViewHelper().setWebViewSettings(seeMoreView);
            new WebViewHelper().setWebViewSettings(descriptionView);

            seeMoreView.setWebChromeClient(new NewWindowChromeClient(BusinessDetailActivity.this));
            descriptionView.setWebChromeClient(new NewWindowChromeClient(BusinessDetailActivity.this));

            // Returning true consumes down and move events, so the inline view never gets them and
            // does not scroll; the full text is read in the bottom-sheet copy.
            descriptionView.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN);

            descriptionView.loadDataWithBaseURL(null, business.getDescription(), "text/html", "utf-8", null);
            seeMoreView.loadDataWithBaseURL(null, business.getDescription(), "text/html", "utf-8", null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_detail);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is cleared; the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        businessRequester = new BusinessByIdInteractorImpl(this);
        networkChecker = new NetworkChecker(this);
        progressDialog = new LoadingDialog(this);
        mainLayout = findViewById(R.id.business_detail_main_layout);
        // May be null for a signed-out user; the load then carries null credentials and onSuccess
        // keeps the check-in button hidden.
        userInfo = GlobalState.instance.getUserInfo();

        noResultLayout = findViewById(R.id.business_detail_no_result_layout);

        noResultText = findViewById(R.id.common_no_result_response);
        issueImage = findViewById(R.id.common_issue_image);

        retryButton = findViewById(R.id.common_retry_button);
        retryButton.setOnClickListener(this);
        checkInButton = findViewById(R.id.business_check_in);
        checkInButton.setOnClickListener(this);

        bannerImage = findViewById(R.id.business_banner_img);
        nameText = findViewById(R.id.business_detail_name);
        addressText = findViewById(R.id.business_detail_address);
        descriptionView = findViewById(R.id.business_description);
        phoneText = findViewById(R.id.business_detail_number);

        TextView cityText = findViewById(R.id.business_detail_city);
        seeMoreView = findViewById(R.id.see_more_view);

        TextView getDirectionButton = findViewById(R.id.business_get_direction);
        TextView callButton = findViewById(R.id.business_call_now);
        TextView shareButton = findViewById(R.id.business_share);

        getDirectionButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // The View with the BottomSheetBehavior
        bottomSheet = findViewById(R.id.bottom_sheet);
        descriptionView.setBackgroundColor(Color.TRANSPARENT);
        seeMoreView.setBackgroundColor(Color.TRANSPARENT);

        seeMoreIcon = findViewById(R.id.business_detail_see_more_icon);
        seeMoreIcon.setOnClickListener(this);

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // A missing extra leaves businessId at 0, and that 0 is still sent in the request.
        if (getIntent().hasExtra("business_id")) {
            businessId = getIntent().getIntExtra("business_id", 0);
        }

        if (getIntent().hasExtra("fromCheckSweepsTake"))
            fromCheckSweepsTake = getIntent().getBooleanExtra("fromCheckSweepsTake", false);

        setBottomSheet();
        loadBusinessDetails();
    }


    @Override
    public void dismissProgress(RequestType requestType) {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Back first closes an expanded description sheet; only a later press leaves. When opened from
     * the sweepstakes flow it returns resultCode: RESULT_OK after a check-in on this visit,
     * otherwise RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            toolbar.setVisibility(View.VISIBLE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            seeMoreIcon.setImageResource(R.drawable.ic_arrow_up_blue);
        } else {
            if (fromCheckSweepsTake) {
                Intent intent = new Intent();
                setResult(resultCode, intent);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A check-in left before its first fix stops listening with the screen.
        if (locationHelper != null) {
            locationHelper.removeLocation();
        }
    }

    /**
     * The caller learns of the check-in only through resultCode on back. The button switches to
     * its checked-in look and is disabled, so the same visit cannot start a second check-in.
     */
    @Override
    public void onCheckOrGetSuccess(CheckSweepsTakeResponse response, RequestType requestType) {
        if (fromCheckSweepsTake)
            resultCode = RESULT_OK;
        checkInButton.setText(getString(R.string.checked_in));
        checkInButton.setBackgroundResource(R.drawable.green_bg_border);
        checkInButton.setEnabled(false);
        Toast.makeText(BusinessDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_retry_button:
                loadBusinessDetails();
                break;
            case R.id.business_detail_see_more_icon:
                toggleBottomSheet();
                break;
            case R.id.business_get_direction:
                openDirections();
                break;
            case R.id.business_call_now:
                callBusiness();
                break;
            case R.id.business_share:
                shareBusiness();
                break;
            case R.id.business_check_in:
                // Check-in goes ahead only when the server says exactly "false" for a pending
                // card; null or any other value shows the pending-card message. For example,
                // "False" with a capital F counts as pending.
                if (business.getHasPendingCard() == null || !business.getHasPendingCard().equals("false")) {
                    Toast.makeText(BusinessDetailActivity.this, getString(R.string.has_pending_card), Toast.LENGTH_SHORT).show();
                } else {
                    startLocationCheck();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow takes the same path as the back key, so it closes the sheet
            // first and sets the result.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * For the details load, a rejected response replaces the page with the no-data panel and hides
     * the retry button; a rejected check-in only shows a toast and keeps the page.
     */
    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse error) {
        if (!requestType.equals(RequestType.CHECK_IN_AT_MERCHANT)) {
            noResultLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            seeMoreIcon.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            issueImage.setImageResource(R.drawable.ic_no_data);
            noResultText.setText(error != null ? error.getMessage() : "No data records found");
        } else {
            Toast.makeText(BusinessDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each grant resumes the step that asked for it: 1001 goes back to callBusiness, 101 restarts
     * startLocationCheck, 124 reopens the scanner. Only the first result is checked, which for 101
     * is fine location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001:   //phone call permission
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callBusiness();
                } else {
                    Toast.makeText(this, "Phone call permission denied..", Toast.LENGTH_SHORT).show();
                }
                break;

            case 101:   //location permission
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationCheck();
                } else {
                    Toast.makeText(this, "Location permission denied", Toast.LENGTH_LONG).show();
                }
                break;

            case 124:   //camera permission
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openBarCode();
                } else {
                    Toast.makeText(this, "Camera permission denied..", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Unlike onInvalidResponse, the load path shows the retry button here, and that button calls
     * loadBusinessDetails again.
     */
    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse error) {
        if (!requestType.equals(RequestType.CHECK_IN_AT_MERCHANT)) {
            noResultLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            seeMoreIcon.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            issueImage.setImageResource(R.drawable.ic_alert);
            noResultText.setText("Oops! There seems to be some issue in the server/network");
        } else {
            Toast.makeText(BusinessDetailActivity.this, "No Records Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the page from the loaded details; null text fields become empty strings. The check-in
     * button appears only for a signed-in user at a merchant whose flag is exactly "true", and
     * allow_checkin decides whether it is active or already shows checked in.
     */
    @Override
    public void onSuccess(BusinessDetail response) {
        this.business = response;
        noResultLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        seeMoreIcon.setVisibility(View.VISIBLE);
        // The image name from the response is appended to a fixed upload path; Picasso fits it to
        // the banner and shows a grey placeholder while it loads.
        String imgUrl = "https://www.shopdirectory.example/business/uploads/" + response.getImage();
        RequestCreator requestCreator = Picasso.get().load(imgUrl);
        requestCreator.fit();
        requestCreator.placeholder(R.drawable.rectangular_gradient_grey_bg);
        requestCreator.priority(Picasso.Priority.NORMAL);
        requestCreator.into(bannerImage);
        nameText.setText(response.getBusinessName() != null ? response.getBusinessName() : "");

        // The description WebViews are filled half a second later by loadDescription; with no
        // description they stay empty.
        if (response.getDescription() != null)
            handler.postDelayed(loadDescription, 500);
        addressText.setText(response.getBusinessAddress() != null ? response.getBusinessAddress() : "");
        phoneText.setText(response.getPhoneNumber() != null ? response.getPhoneNumber() : "");

        if (response.getIs_sweepstake_merchant() != null && response.getIs_sweepstake_merchant().equals("true") && userInfo != null) {
            checkInButton.setVisibility(View.VISIBLE);

            if (response.getAllow_checkin() != null && response.getAllow_checkin().equals("true")) {
                checkInButton.setText(getString(R.string.check_in));
                checkInButton.setBackgroundResource(R.drawable.grey_bg_border);
                checkInButton.setEnabled(true);
            } else {
                checkInButton.setText(getString(R.string.checked_in));
                checkInButton.setBackgroundResource(R.drawable.green_bg_border);
                checkInButton.setEnabled(false);
            }

        } else {
            checkInButton.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog shows for every request, but only the details load hides the page; during a
     * check-in the page stays visible behind it.
     */
    @Override
    public void showProgress(RequestType requestType) {
        progressDialog.show();
        if (!requestType.equals(RequestType.CHECK_IN_AT_MERCHANT)) {
            noResultLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            seeMoreIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Result code 3 is acted on whatever the requestCode. The scanned string becomes the business
     * id for the check-in, not this screen's businessId field. A null data intent is ignored
     * without a message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code 3 is set by QRCodeScanner
        if (resultCode == 3) {
            if (data != null) {
                String businessId = data.getStringExtra("business_id");
                if (businessId != null) {
                    checkInBusiness(businessId);
                } else {
                    Toast.makeText(BusinessDetailActivity.this, "No Records Found", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // 10011 comes back from the system location settings; the check restarts whether or not
        // location was turned on, so the settings dialog shows again if statusCheck still fails.
        if (requestCode == 10011) {
            startLocationCheck();
        }
    }

    /**
     * Gets a location before scanning: it asks for location permission (request 101) if
     * permissionCheck fails, offers the settings dialog if statusCheck fails, and otherwise waits
     * for a fix. The first fix is stored, opens the scanner and removes the listener, so each pass
     * scans once. The tracker is created once and reused.
     */
    private void startLocationCheck() {
        if (locationHelper == null)
            locationHelper = new LocationTracker(BusinessDetailActivity.this);
        if (locationHelper.permissionCheck()) {
            if (locationHelper.statusCheck()) {
                locationHelper.startLocationTracking(location -> {
                    this.location = location;
                    openBarCode();
                    locationHelper.removeLocation();
                });
            } else {
                showLocationSettingsDialog();
            }
        } else {
            ActivityCompat.requestPermissions(BusinessDetailActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
    }

    /**
     * Opens the scanner only with camera permission; otherwise checkCameraPermission has asked for
     * it, and a grant comes back here through onRequestPermissionsResult. Request code 3 matches
     * the result code the scanner sets.
     */
    public void openBarCode() {
        if (checkCameraPermission()) {
            Intent intent = new Intent(this, QRCodeScanner.class);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * The sheet is hideable with a 4-pixel peek and starts hidden, so it stays off-screen until
     * toggled. The callback keeps the arrow icon and the toolbar in step with the state however it
     * changes, drags included.
     */
    public void setBottomSheet() {
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setPeekHeight(4);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                bottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            public void onStateChanged(@NonNull View sheetView, int newState) {
                // Only the expanded state hides the toolbar and points the arrow down; every other
                // state, including dragging and settling, restores both.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    seeMoreIcon.setImageResource(R.drawable.ic_arrow_down_blue);
                    toolbar.setVisibility(View.GONE);
                } else {
                    seeMoreIcon.setImageResource(R.drawable.ic_arrow_up_blue);
                    toolbar.setVisibility(View.VISIBLE);
                }
            }

            public void onSlide(@NonNull View sheetView, float slideOffset) {
            }
        });

    }

    /**
     * From any state but expanded, collapsed included, the sheet expands; from expanded it hides
     * rather than collapses.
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
     * Below Android 6.0 permissions are granted at install, so no check is made. Otherwise a
     * missing grant starts request 124 and returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 124);
                return false;
            }
        } else {
            return true;
        }
        return true;
    }

    /**
     * Needs both coordinates; they are parsed from strings into a directions query aimed at the
     * Google Maps app. Locale.ENGLISH keeps a dot as the decimal separator, so latitude 12.5
     * becomes 12.500000, not 12,500000. If no app handles the intent, nothing happens.
     */
    private void openDirections() {
        if (business == null || business.getLatitude() == null || business.getLongitude() == null) {
            Toast.makeText(this, "Direction not available", Toast.LENGTH_SHORT).show();
        } else {
            LatLng destination = new LatLng(Double.parseDouble(business.getLatitude()), Double.parseDouble(business.getLongitude()));
            String geoUri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)",
                    destination.latitude, destination.longitude, business.getBusinessName());
            Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(getPackageManager()) != null)
                startActivity(mapIntent);
        }
    }

    /**
     * Without CALL_PHONE it asks with request 1001 and stops; a grant calls back here and goes on
     * to callNumber.
     */
    private void callBusiness() {
        if (business.getPhoneNumber() != null && !business.getPhoneNumber().isEmpty()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1001);
            } else {
                callNumber(business.getPhoneNumber());
            }
        } else {
            Toast.makeText(this, "Phone number not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_DIAL fills the dialer with the number; the user still places the call.
     */
    public void callNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    /**
     * Guests send a null contact id and auth key. Offline, no request is sent and the offline
     * panel with its retry button replaces the page.
     */
    private void loadBusinessDetails() {
        if (networkChecker.isNetworkAvailable()) {
            businessRequester.request(new BusinessByIdRequest(businessId, userInfo != null ? userInfo.getContactId() : null, userInfo != null ? userInfo.getAuthKey() : null));
        } else {
            noResultLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            seeMoreIcon.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            issueImage.setImageResource(R.drawable.ic_no_wifi);
            noResultText.setText("Oops! Your internet connection seems to be offline");
        }
    }

    /**
     * Does nothing when there is no share message; otherwise offers the message as plain text
     * through the system chooser.
     */
    private void shareBusiness() {
        if (business != null && business.getShareMessage() != null && business.getShareMessage().length() > 0) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, business.getShareMessage());

            startActivity(Intent.createChooser(sendIntent, "send"));
        }
    }

    /**
     * Not cancelable, so the user must pick Settings or Cancel. Settings opens the system location
     * screen with request 10011, which onActivityResult answers by restarting the check.
     */
    private void showLocationSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BusinessDetailActivity.this);
        builder.setTitle("Location is unavailable");
        builder.setMessage("Please turn on your location to find the nearest business.");
        builder.setCancelable(false);
        builder.setPositiveButton("Settings", (dialog, which) -> startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10011));
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.cancel();
            Toast.makeText(BusinessDetailActivity.this, "Your current location is not available", Toast.LENGTH_SHORT).show();
        });
        AlertDialog alert = builder.create();
        alert.show();

        // Button colours are set after show(), since getButton returns the buttons only once the
        // dialog exists.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Sends the check-in only with a stored location; without one nothing is sent and nothing is
     * shown. Coordinates go as strings, longitude before latitude in the constructor. userInfo is
     * not null-checked here; the check-in button is shown only when userInfo was non-null at load
     * time.
     */
    private void checkInBusiness(String businessId) {
        if (networkChecker.isNetworkAvailable()) {
            if (checkInHelper == null)
                checkInHelper = new CheckInPresenter(BusinessDetailActivity.this);
            if (location != null)
                checkInHelper.request(new CheckInRequest(businessId, String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()), userInfo.getContactId(), userInfo.getAuthKey()));
        } else {
            Toast.makeText(BusinessDetailActivity.this, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show();
        }
    }
}

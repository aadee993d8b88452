/*
 * Shows a sweepstake card with its participating merchants and check-in progress, and lets the
 * user check in at merchants or submit the finished card. A guest is sent to registration first;
 * otherwise loadSweepsTake asks the sweepstake presenter for the card, and the result comes back
 * through onCheckOrGetSuccess, onInvalidResponse or onServerNetworkIssue. The single action button
 * does one of two things. It either starts a check-in, which gets a location fix, scans a merchant
 * QR code and sends both to the check-in presenter, or it submits the card through the submit
 * presenter. Check-in counts and the last response are kept in fields so that a button press
 * chooses the same mode the screen shows.
 */
package com.zaldalor.olm.checkSweepsTake;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog;
import app.request.RequestType;
import app.error.ErrorResponse;
import app.util.LocationTracker;
import app.util.NetworkChecker;

import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.BaseActivity;
import com.zaldalor.olm.checkSweepsTake.adapter.CheckSweepsTakeAdapter;
import com.zaldalor.olm.checkSweepsTake.callback.CheckOrGetCallback;
import com.zaldalor.olm.checkSweepsTake.callback.SubmitCallback;
import com.zaldalor.olm.checkSweepsTake.model.CheckInRequest;
import com.zaldalor.olm.checkSweepsTake.model.CheckSweepsTakeResponse;
import com.zaldalor.olm.checkSweepsTake.model.Merchant;
import com.zaldalor.olm.checkSweepsTake.model.SubmitCardResponse;
import com.zaldalor.olm.checkSweepsTake.model.SweepsTakeRequest;
import com.zaldalor.olm.checkSweepsTake.presenter.CheckInContract;
import com.zaldalor.olm.checkSweepsTake.presenter.CheckInPresenter;
import com.zaldalor.olm.checkSweepsTake.presenter.SubmitContract;
import com.zaldalor.olm.checkSweepsTake.presenter.SubmitPresenter;
import com.zaldalor.olm.checkSweepsTake.presenter.SweepsTakeContract;
import com.zaldalor.olm.checkSweepsTake.presenter.SweepsTakePresenter;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.login.model.UserInfo;
import com.zaldalor.olm.register.RegisterActivity;
import com.zaldalor.olm.scanner.QRCodeScanner;

import java.util.ArrayList;
import java.util.List;

public class CheckSweepsTakeActivity extends BaseActivity implements CheckOrGetCallback, View.OnClickListener, SubmitCallback {

    /**
     * There is one presenter per request: loading the card, submitting it, and checking in at a
     * merchant. Each is given this activity as its callback.
     */
    private SweepsTakeContract sweepsTakePresenter;
    private SubmitContract submitPresenter;
    private CheckInContract checkInPresenter;
    private NetworkChecker networkChecker;
    private LocationTracker locationHelper;
    /**
     * Stays null unless the starting intent carries a sweepsTakeId extra, and is sent as it is in
     * both load and submit requests.
     */
    private String sweepsTakeId = null;
    private CheckSweepsTakeAdapter merchantAdapter;
    private List<Merchant> merchants = new ArrayList<>();
    private RecyclerView merchantList;
    private LoadingDialog progressDialog;
    /**
     * The required and achieved check-in counts from the latest response decide whether the action
     * button checks in or submits.
     */
    private int minCheckin = 0;
    private int checkedInCount = 0;
    private ConstraintLayout mainLayout;
    private TextView noResultText;
    private ImageView issueImage;
    private LinearLayout noResultLayout;
    private UserInfo userInfo;
    private AppCompatButton retryButton;
    private ProgressBar progressBar;
    private TextView detailText;
    /**
     * The last location fix, stored just before the scanner opens and sent with the next merchant
     * check-in.
     */
    private Location currentLocation;
    private TextView checkInButton;
    private TextView sweepstakeTitle;
    /**
     * The merchant id read from the scanner's result.
     */
    private String businessId = null;
    /**
     * Kept so that onClick can read the pending-card flag of the latest response.
     */
    private CheckSweepsTakeResponse sweepsTakeResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_sweeps_take);
        Toolbar myToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolBar);

        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sweepstakeTitle=findViewById(R.id.check_sweeps_take_title);
        progressDialog = new LoadingDialog(this);
        sweepsTakePresenter = new SweepsTakePresenter(this);
        checkInPresenter = new CheckInPresenter(this);
        submitPresenter = new SubmitPresenter(this);
        locationHelper = new LocationTracker(this);
        networkChecker = new NetworkChecker(this);
        merchantList = findViewById(R.id.check_sweeps_take_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        merchantList.setHasFixedSize(true);
        merchantList.setLayoutManager(layoutManager);
        // Null when nobody is logged in, which sends onCreate to registration below.
        userInfo = GlobalState.instance.getUserInfo();
        noResultLayout = findViewById(R.id.sweepstakes_no_result_layout);
        noResultText = findViewById(R.id.common_no_result_response);
        issueImage = findViewById(R.id.common_issue_image);
        retryButton = findViewById(R.id.common_retry_button);
        retryButton.setOnClickListener(this::onClick);
        mainLayout = findViewById(R.id.check_sweeps_take_main_layout);
        progressBar = findViewById(R.id.check_sweeps_take_progress);
        detailText = findViewById(R.id.check_sweeps_take_detail_text);
        checkInButton = findViewById(R.id.check_sweeps_take_check_in);
        checkInButton.setOnClickListener(this::onClick);
        if (getIntent().hasExtra("sweepsTakeId"))
            sweepsTakeId = getIntent().getStringExtra("sweepsTakeId");
        // A guest registers (or logs in from there) first; the card loads once that returns.
        if (userInfo == null)
            startActivityForResult(new Intent(this, RegisterActivity.class), 102);
        else
            loadSweepsTake();
    }

    /***
     *Load sweeps take details if network available else show no network screen
     */
    private void loadSweepsTake() {
        NetworkChecker networkChecker = new NetworkChecker(this);
        if (networkChecker.isNetworkAvailable()) {
            // Needs a non-null userInfo for the contact id and auth key.
            sweepsTakePresenter.request(new SweepsTakeRequest(sweepsTakeId, userInfo.getContactId(), userInfo.getAuthKey()));
        } else {
            // When offline, the card area is replaced by the no-network message, with a retry
            // button that calls this method again.
            noResultLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            issueImage.setImageResource(R.drawable.ic_no_wifi);
            noResultText.setText("Oops! Your internet connection seems to be offline");
        }
    }

    /**
     * get the current location, then open the qr code scanner; asks for location permission or settings when missing
     */
    private void checkLocationThenScan() {
        // Three steps run in order: permission, then location services switched on, then a fix. A
        // missing permission or switched-off location ends in a request whose result re-enters
        // this method (permission code 101, settings code 10011).
        if (locationHelper.permissionCheck()) {
            if (locationHelper.statusCheck()) {
                // Tracking is removed right after the fix is stored and the scanner opened.
                locationHelper.startLocationTracking(location -> {
                    currentLocation = location;
                    openBarCode();
                    locationHelper.removeLocation();
                });
            } else {
                showLocationSettingsDialog();
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
    }

    private void showLocationSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Location is unavailable");
        builder.setMessage("Please turn on your location to find the nearest business.");
        // Not cancelable, so the user must pick Settings or Cancel; Settings returns through
        // onActivityResult with code 10011, which retries the location check.
        builder.setCancelable(false);
        builder.setPositiveButton("Settings", (dialog, id) -> {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 10011);
        });
        builder.setNegativeButton("Cancel", (dialog, id) -> {
            dialog.cancel();
            Toast.makeText(this, "Your current location is not available", Toast.LENGTH_SHORT).show();
        });

        AlertDialog alert = builder.create();
        alert.show();
        // Dialog buttons exist only after show, so their color is set afterwards.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * submit the sweepstake card if network available else show no network toast
     */
    private void submitCheckIn() {
        if (networkChecker.isNetworkAvailable()) {
            // Built from the same fields as the load request but sent to the submit presenter;
            // success ends in onSubmitSuccess.
            submitPresenter.request(new SweepsTakeRequest(sweepsTakeId, userInfo.getContactId(), userInfo.getAuthKey()));
        } else {
            Toast.makeText(this, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * check in at the scanned merchant with the current location if network available else show no network toast
     */
    private void submitCheckInAtMerchant() {
        if (networkChecker.isNetworkAvailable()) {
            // Without a location fix nothing is sent and no message is shown.
            if (currentLocation != null) {
                // Longitude comes before latitude among the request's arguments, and both are
                // decimal strings.
                checkInPresenter.request(new CheckInRequest(businessId, String.valueOf(currentLocation.getLongitude()), String.valueOf(currentLocation.getLatitude()), userInfo.getContactId(), userInfo.getAuthKey()));
            }
        } else {
            Toast.makeText(this, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow reuses the back path so that it also sets the result.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Leaving by back still reports RESULT_OK, but without the submittedCard extra that
        // onSubmitSuccess adds.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101: {
                // Only the first result is checked; for code 101 that is fine location, and a
                // grant restarts the location-then-scan flow.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkLocationThenScan();
                } else {
                    Toast.makeText(this, "Location permission denied", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 124: {
                // Code 124 comes from checkCameraPermission; a grant reopens the scanner directly
                // and uses the location already stored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openBarCode();
                } else {
                    Toast.makeText(this, "Camera permission denied..", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    private boolean checkCameraPermission() {
        // Before Android 6.0 permissions are granted at install, so only newer versions check at
        // run time. A missing grant starts the request and returns false, and openBarCode is
        // called again from the permission result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 124);
                return false;
            }
        }
        return true;
    }

    public void openBarCode() {
        if (checkCameraPermission()) {
            Intent intent = new Intent(this, QRCodeScanner.class);
            startActivityForResult(intent, 3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result arrives with result code 3 and a business_id extra; when both are present
        // the check-in is sent.
        if (resultCode == 3) {
            if (null != data) {
                businessId = data.getStringExtra("business_id");
                if (businessId != null) {
                    submitCheckInAtMerchant();
                }
            }
        }
        // Coming back from location settings retries the whole check, whatever the user changed
        // there.
        if (requestCode == 10011) {
            checkLocationThenScan();
        }
        // Request 100 finishing with RESULT_OK reloads the card.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            loadSweepsTake();
        }
        // Back from registration, the user is read again from GlobalState; any result other than
        // RESULT_OK closes this screen, since the card cannot load without a user.
        if (requestCode == 102) {
            userInfo = GlobalState.instance.getUserInfo();
            if (resultCode == Activity.RESULT_OK)
                loadSweepsTake();
            else
                finish();
        }
    }

    @Override
    public void showProgress(RequestType requestType) {
        // Only the first load hides the card and the no-result layout; check-in and submit keep
        // the card on screen behind the dialog.
        if (requestType.equals(RequestType.GET_SWEEPS_TAKE_MERCHANT)) {
            noResultLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
        }
        progressDialog.show();
    }

    @Override
    public void dismissProgress(RequestType requestType) {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse errorResponse) {
        // A failed load takes over the screen and offers a retry, a failed check-in shows a fixed
        // toast, and any other request shows the server's message.
        if (requestType.equals(RequestType.GET_SWEEPS_TAKE_MERCHANT)) {
            noResultLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            issueImage.setImageResource(R.drawable.ic_alert);
            noResultText.setText("Oops! There seems to be some issue in the server/network");
        } else if (requestType.equals(RequestType.CHECK_IN_AT_MERCHANT))
            Toast.makeText(this, "No Records Found", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCheckOrGetSuccess(CheckSweepsTakeResponse response, RequestType requestType) {
        mainLayout.setVisibility(View.VISIBLE);
        sweepsTakeResponse = response;
        // Both counts arrive as strings; null counts as 0, while a non-numeric value makes
        // parseInt throw.
        checkedInCount = Integer.parseInt(response.getData().getCheckedinCount() != null ? response.getData().getCheckedinCount() : "0");
        minCheckin = response.getData().getMinCheckin() != null ? Integer.parseInt(response.getData().getMinCheckin()) : 0;
        // Integer percentage of the required check-ins; 3 of 5 gives 60, and none required gives 100.
        Integer progress = minCheckin > 0 ? (100 * checkedInCount) / minCheckin : 100;
        progressBar.setProgress(progress);
        sweepstakeTitle.setText(response.getData().getSweepstakeName());
        // The adapter is rebuilt on each response, so a check-in result refreshes the merchant
        // list too.
        merchants = response.getData().getMerchantList();
        merchantAdapter = new CheckSweepsTakeAdapter(this, merchants);
        merchantList.setAdapter(merchantAdapter);
        merchantAdapter.notifyDataSetChanged();
        // Check-in mode needs fewer check-ins than required and no pending card, where the flag is
        // the string "true"; otherwise the button submits. The same test in onClick must match
        // this one.
        if (minCheckin > checkedInCount && (sweepsTakeResponse.getData().getHasPendingCard() == null || !sweepsTakeResponse.getData().getHasPendingCard().equals("true"))) {
            checkInButton.setText(getString(R.string.check_in));
            // Example: with 3 of 5 done, the text shows 3 checked in and 2 to go.
            detailText.setText(getString(R.string.checked_in_text, String.valueOf(checkedInCount), String.valueOf((minCheckin - checkedInCount) < 0 ? 0 : (minCheckin - checkedInCount))));
        } else {
            checkInButton.setText(getString(R.string.submit_card));
            detailText.setText(getString(R.string.submit_checked_in_text, String.valueOf(checkedInCount)));
        }
        // Both the load and the check-in end here; only a check-in also shows the server's message
        // as a toast.
        if (requestType.equals(RequestType.CHECK_IN_AT_MERCHANT)) {
            Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse) {
        // Unlike a network issue, a load with invalid data gets no retry button, only the server's
        // message or a default text.
        if (requestType.equals(RequestType.GET_SWEEPS_TAKE_MERCHANT)) {
            noResultLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            issueImage.setImageResource(R.drawable.ic_no_data);
            noResultText.setText(errorResponse != null ? errorResponse.getMessage() : "No data records found");
        } else
            Toast.makeText(this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_retry_button: {
                loadSweepsTake();
                break;
            }
            case R.id.check_sweeps_take_check_in: {
                // Repeats the display test from onCheckOrGetSuccess so that a press does what the
                // button label says; it reads sweepsTakeResponse, which is set by the first
                // successful load.
                if (minCheckin > checkedInCount && (sweepsTakeResponse.getData().getHasPendingCard() == null || !sweepsTakeResponse.getData().getHasPendingCard().equals("true")))
                    checkLocationThenScan();
                else
                    submitCheckIn();
                break;
            }
        }

    }

    @Override
    public void onSubmitSuccess(SubmitCardResponse submitCardResponse) {
        Toast.makeText(this, submitCardResponse.getMessage(), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        // The extra tells the caller that the card was submitted, unlike the plain back result.
        intent.putExtra("submittedCard", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any location tracking left over from a check-in press is removed here, as it is in
        // onPause and onDestroy.
        locationHelper.removeLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The load and check-in presenters are told about the pause so they cancel their pending
        // calls.
        sweepsTakePresenter.onScreenPause();
        checkInPresenter.onScreenPause();
        locationHelper.removeLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationHelper.removeLocation();
    }

}

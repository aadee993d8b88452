/*
 * First-time setup screen that picks a default location, either from one device location fix or
 * from a horizontal list of popular cities. The list is fetched through the popular-city
 * presenter, which reports back through showProgress, dismissProgress, onSuccess,
 * onInvalidResponse and onServerNetworkIssue; each outcome swaps between the city content and a
 * shared no-result layout. Both ways of choosing save the location into GlobalState and end in
 * completeSetup, which clears the first-time flag, opens MainActivity and finishes. The location
 * flow runs permission check, then location-setting check, then tracking, and re-enters itself
 * after the permission prompt or the settings screen returns. Tracking is stopped on pause, stop
 * and finish.
 */
package com.zaldalor.olm.city;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.LocationTracker;
import app.util.NetworkChecker;

import com.google.android.gms.maps.model.LatLng;
import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.BaseActivity;
import com.zaldalor.olm.activity.MainActivity;
import com.zaldalor.olm.city.adapter.CityListAdapter;
import com.zaldalor.olm.city.callback.PopularCityCallback;
import com.zaldalor.olm.city.listener.CitySelectListener;
import com.zaldalor.olm.city.model.City;
import com.zaldalor.olm.city.presenter.PopularCityRequestImpl;
import com.zaldalor.olm.city.presenter.PopularCityRequester;
import com.zaldalor.olm.custom.GlobalState;
import app.dialog.LoadingDialog;

import java.util.List;

public class DefaultCityActivity extends BaseActivity implements View.OnClickListener, PopularCityCallback, CitySelectListener
{
    private GlobalState globalState;
    private PopularCityRequester cityPresenter;
    private CityListAdapter adapter;
    private LoadingDialog progressDialog;
    private RecyclerView cityList;
    private LinearLayoutManager layoutManager;
    private LocationTracker locationHelper;
    private LinearLayout noResultLayout;
    private TextView noResultText;
    private ImageView issueImage;
    private AppCompatButton retryButton;

    @Override
    protected void onStop()
    {
        super.onStop();

        // Location updates are stopped whenever the screen leaves the foreground, so a fix cannot
        // arrive and start MainActivity while this screen is not shown.
        locationHelper.removeLocation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is ignored: whatever the user did in settings, requestLocation checks
        // again, so if location is still off the dialog simply reappears. The code matches the one
        // passed to startActivityForResult in showLocationDisabledDialog.
        if(requestCode == 10011)
        {
            requestLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 101)
        {
            // Only the first result is checked, which is fine location, the first permission asked
            // for. An empty array, as Android delivers when the prompt is interrupted, counts as a
            // denial and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                requestLocation();
            else Toast.makeText(this, "Location permission denied", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        locationHelper.removeLocation();
    }

    @Override
    public void finish()
    {
        super.finish();

        // completeSetup calls finish from inside the tracking callback, so this is also what stops
        // tracking after the first fix has been used.
        locationHelper.removeLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default_city);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is cleared so that the toolbar shows only what its layout defines.
        getSupportActionBar().setTitle(null);

        locationHelper = new LocationTracker(this);
        cityPresenter = new PopularCityRequestImpl(this);
        progressDialog = new LoadingDialog(this);
        globalState = GlobalState.instance;

        scrollView = findViewById(R.id.default_main_view);
        TextView turnOnLocationView = findViewById(R.id.turn_on_location);
        cityList = findViewById(R.id.popular_city_list);

        turnOnLocationView.setOnClickListener(this);

        noResultLayout = findViewById(R.id.default_no_result_layout);
        noResultText = findViewById(R.id.common_no_result_response);
        issueImage = findViewById(R.id.common_issue_image);
        retryButton = findViewById(R.id.common_retry_button);

        retryButton.setOnClickListener(this);

        // Cities scroll sideways in a single row.
        layoutManager = new LinearLayoutManager(DefaultCityActivity.this, LinearLayoutManager.HORIZONTAL, false);

        cityList.setHasFixedSize(true);
        cityList.setLayoutManager(layoutManager);

        loadDefaultCities();
    }

    private void requestLocation()
    {
        if(locationHelper.permissionCheck())
        {
            if(locationHelper.statusCheck())
                locationHelper.startLocationTracking(location -> {

                    globalState.saveDefaultLocation(new LatLng(location.getLatitude(), location.getLongitude()), true);

                    completeSetup();
                });

            else showLocationDisabledDialog();
        }
        else
        {
            //ask the user the permission
            ActivityCompat.requestPermissions(DefaultCityActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
    }

    private void showLocationDisabledDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(DefaultCityActivity.this);

        builder.setTitle("Location is unavailable");
        builder.setMessage("Please turn on your location to find the nearest business.");

        // Not cancelable, so the dialog closes only through Settings or Cancel; touching outside
        // it or pressing back does nothing.
        builder.setCancelable(false);
        builder.setPositiveButton("Settings", (dialogInterface, i) -> startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10011));
        builder.setNegativeButton("Cancel", (dialogInterface, i) -> {
            dialogInterface.cancel();

            Toast.makeText(DefaultCityActivity.this, "Your current location is not available", Toast.LENGTH_SHORT).show();
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // AlertDialog.getButton returns null until the dialog is shown, so the button colours can
        // only be set after show().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
    }

    private void loadDefaultCities()
    {
        NetworkChecker networkChecker = new NetworkChecker(this);

        // A null request is passed where SearchCityActivity passes a page request. When offline,
        // no request is made, so showProgress never runs and the no-result layout is shown here
        // directly.
        if(networkChecker.isNetworkAvailable()) cityPresenter.request(null);
        else
        {
            noResultLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);

            // Offline is the one case where Retry is offered on this path; tapping it runs
            // loadDefaultCities again and rechecks the network.
            retryButton.setVisibility(View.VISIBLE);

            issueImage.setImageResource(R.drawable.ic_no_wifi);
            noResultText.setText("Oops! Your internet connection seems to be offline");
        }
    }

    /**
     * Hidden whenever the no-result layout is shown, and also while a request is in progress.
     */
    private NestedScrollView scrollView;

    @Override
    public void onClick(View view)
    {
        if(view.getId() == R.id.turn_on_location) requestLocation();
        else if(view.getId() == R.id.common_retry_button) loadDefaultCities();
    }

    @Override
    public void onSuccess(List<City> content)
    {
        // With an empty list the content is made visible but no adapter is set, so the row stays
        // empty and no message is shown.
        scrollView.setVisibility(View.VISIBLE);

        if(!content.isEmpty())
        {
            adapter = new CityListAdapter(DefaultCityActivity.this, content, this);
            cityList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCitySelected(City city)
    {
        // Latitude and longitude arrive as strings; a null or non-numeric value makes parseDouble
        // throw here before anything is saved.
        globalState.saveDefaultLocation(new LatLng(Double.parseDouble(city.getLatitude()), Double.parseDouble(city.getLongitude())), true);

        completeSetup();
    }

    @Override
    public void showProgress(RequestType requestType)
    {
        // Both the content and the no-result layout are hidden so only the dialog shows; onSuccess
        // or one of the error handlers makes one of them visible again.
        progressDialog.show();

        noResultLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void dismissProgress(RequestType requestType)
    {
        // Guards against the dialog being absent when the presenter reports after the view state
        // has changed.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse error)
    {
        noResultLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        // An invalid response gets no Retry button, unlike the network and offline cases.
        retryButton.setVisibility(View.GONE);

        issueImage.setImageResource(R.drawable.ic_no_data);

        // Falls back to a fixed message when the presenter passes no error body.
        String message = error != null ? error.getMessage() : "No data records found";
        noResultText.setText(message);
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse error)
    {
        noResultLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        retryButton.setVisibility(View.VISIBLE);

        issueImage.setImageResource(R.drawable.ic_alert);
        noResultText.setText("Oops! There seems to be some issue in the server/network");
    }

    private void completeSetup()
    {
        // The flag is cleared before leaving, so that onBackPressed on later visits takes the
        // normal back path.
        globalState.setIsFirstTimeSetup(false);

        startActivity(new Intent(DefaultCityActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's home arrow behaves exactly like the back key.
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        else return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // During first-time setup, back just closes this screen without saving any location or
        // opening MainActivity.
        if(globalState.getIsFirstTimeSetup()) finish();
        else super.onBackPressed();
    }
}

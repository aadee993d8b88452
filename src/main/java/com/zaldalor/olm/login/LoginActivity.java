/*
 * Login screen that collects a phone number and password, checks them, sends them to the server
 * and returns a result to whoever started it. A tap on the login button checks connectivity,
 * passes the phone text through PhoneFormatter, and runs LoginValidator, which writes any field
 * error into this screen's layouts. Only a request that passes is handed to
 * LoginRetrofitRequester. The requester reports back through the callback methods here: it shows
 * and dismisses progress, reports errors as toasts, and on success stores the user info in
 * GlobalState and finishes with RESULT_OK. Back navigation finishes with RESULT_CANCELED, and
 * pausing cancels any call in flight.
 */
package com.zaldalor.olm.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.dialog.LoadingDialog;
import app.error.ErrorResponse;
import app.request.RequestType;
import app.util.NetworkChecker;
import app.util.PhoneFormatter;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.BaseActivity;
import com.zaldalor.olm.custom.DashFormatWatcher;
import com.zaldalor.olm.custom.ErrorClearingWatcher;
import com.zaldalor.olm.custom.GlobalState;
import com.zaldalor.olm.login.callback.LoginResultCallback;
import com.zaldalor.olm.login.model.LoginRequest;
import com.zaldalor.olm.login.service.LoginRequester;
import com.zaldalor.olm.login.service.LoginRetrofitRequester;
import com.zaldalor.olm.login.validation.LoginValidator;
import com.zaldalor.olm.register.model.RegisterResponse;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginResultCallback
{
    private LoadingDialog progressDialog;

    private LoginRequester loginRequester; //performs request to server

    private PhoneFormatter phoneFormatter;

    private NetworkChecker networkChecker;

    private TextInputEditText phoneInput;
    private TextInputEditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar); //toolbar
        setSupportActionBar(toolbar);
    	getSupportActionBar().setTitle(null);   //remove default title of action bar
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView loginButton = findViewById(R.id.phoneLoginButton);
        loginButton.setOnClickListener(this);

        phoneFormatter = new PhoneFormatter();

        // One dialog instance is reused for every request; the requester shows and dismisses it
        // through showProgress and dismissProgress.
        progressDialog = new LoadingDialog(this);
        networkChecker = new NetworkChecker(this);

        // The requester keeps this activity as its callback. It must exist before onPause runs,
        // because onPause calls it without a null check.
        loginRequester = new LoginRetrofitRequester(this);

        phoneInput = findViewById(R.id.phoneLoginTextInputEditText);
        passwordInput = findViewById(R.id.passwordLoginTextInputEditText);

        // Must run after phoneInput and passwordInput are assigned above, because it attaches
        // watchers and filters to those fields.
        addTextWatcher();
    }

    private void attemptLogin()
    {
        // When offline, the screen only shows a toast; no validation runs and no field errors are
        // set.
        if(networkChecker.isNetworkAvailable())
        {
            // The phone is built from the formatted text, so the validator and the server see the
            // formatter's output rather than the raw field contents.
            LoginRequest loginRequest = new LoginRequest(
                    phoneFormatter.formatToNumberOnly(phoneInput.getText().toString()),
                    passwordInput.getText().toString());

            //validate credentials
            LoginValidator loginValidator = new LoginValidator(this);
            // A false result means the validator has already shown the field error, so nothing
            // more is needed here and no request is sent.
            if(loginValidator.requestValidation(loginRequest))
                loginRequester.loginRequest(loginRequest);
        }
        else
            Toast.makeText(this, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show();
    }

    public void addTextWatcher()
    {
        TextInputLayout phoneTextInputLayout = findViewById(R.id.phoneLoginTextInputLayout);
        TextInputLayout passwordTextInputLayout = findViewById(R.id.passwordLoginTextInputLayout);

        passwordInput.addTextChangedListener(new ErrorClearingWatcher(passwordTextInputLayout));
        phoneInput.addTextChangedListener(new DashFormatWatcher(phoneInput, phoneTextInputLayout));

        // setFilters replaces any filters already on the field. The cap of 12 counts every
        // character as typed, before the formatter runs at login.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(12);
        phoneInput.setFilters(filterArray);
    }

    @Override
	public void onClick(View v)
	{
        // Only the login button registers this activity as its click listener, so any other view
        // id falls through with no effect.
        switch (v.getId())
        {
            case R.id.phoneLoginButton: attemptLogin(); break;
        }
	}

	@Override
	public void onServerNetworkIssue(RequestType requestType, ErrorResponse errorResponse)
    {
		// Used when the call fails or the HTTP reply is unsuccessful or empty; the requester then
		// supplies its generic message.
		Toast.makeText(this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse)
    {
        // Used when the server replies but its status is not OK; the message comes from the
        // server's own reply.
        Toast.makeText(this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
    }

	@Override
	public void onBackPressed()  //back press of header button
	{
        // An empty intent is returned with RESULT_CANCELED, so the caller can tell a back-out from
        // a successful login.
        Intent data = new Intent();
		setResult(RESULT_CANCELED, data);
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) //back press of back_button of action-bar
    {
        // Sends the toolbar's up arrow through onBackPressed, so both back paths return
        // RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home)
        	onBackPressed();
        
        return super.onOptionsItemSelected(item);
	}

    @Override
	public void showProgress(RequestType requestType)
    {
    	progressDialog.show();
	}

	@Override
	public void dismissProgress(RequestType requestType)
	{
		// Guards the dismiss in case it is called when no dialog was created.
		if(progressDialog != null)
			progressDialog.dismiss();
	}

    @Override
    public void onSuccess(RegisterResponse data)
    {
        Gson gson = new Gson();
        // Stores the user info as a JSON string, together with the value 1, in the shared
        // GlobalState before the screen closes.
        GlobalState.instance.setValidUserInfo(gson.toJson(data.getUserInfo()), 1);

        Intent intent = new Intent();
        // Tells the caller that login succeeded; the user data itself travels through GlobalState,
        // not through this intent.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Cancels the call in flight. Retrofit reports a cancelled call to onFailure, which
        // dismisses the dialog and shows the network-issue toast.
        loginRequester.onScreenPause();
    }
}

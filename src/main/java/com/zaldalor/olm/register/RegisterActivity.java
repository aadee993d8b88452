/*
 * Runs the registration screen: it reads the six form fields and checks them with
 * RegisterValidator. Only when the device is online and every check passes does it hand a
 * RegisterRequest to RegisterRepository, which calls back into this activity as its
 * RegisterListener. Those callbacks show or dismiss the loading dialog, toast error messages, or
 * on success store the returned user in GlobalState and finish with RESULT_OK. The screen also
 * links to LoginActivity and passes that activity's OK result on to its own caller, while back and
 * the up arrow finish with RESULT_CANCELED.
 */
package com.zaldalor.olm.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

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
import com.zaldalor.olm.login.LoginActivity;
import com.zaldalor.olm.login.model.UserInfo;
import com.zaldalor.olm.register.callback.RegisterListener;
import com.zaldalor.olm.register.model.RegisterRequest;
import com.zaldalor.olm.register.model.RegisterResponse;
import com.zaldalor.olm.register.service.RegisterPresenter;
import com.zaldalor.olm.register.service.RegisterRepository;
import com.zaldalor.olm.register.validation.RegisterValidator;

import app.error.ErrorResponse;
import app.request.RequestType;
import app.dialog.LoadingDialog;

/**
 * Serves as the click handler for its own buttons and as the RegisterListener, so the repository
 * created in onCreate reports straight back to this instance.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, RegisterListener {
    private RegisterPresenter registerPresenter;
    private NetworkChecker networkChecker;
    private LoadingDialog progressDialog;
    private TextInputEditText nameEditText, emailEditText, phoneEditText, postalEditText, passwordEditText, confirmPasswordEditText;
    private PhoneFormatter phoneFormatter;

    /**
     * Gives each field a watcher built with its matching TextInputLayout; the phone field gets
     * DashFormatWatcher instead of ErrorClearingWatcher. It dereferences the edit-text fields, so
     * onCreate calls it only after binding them.
     */
    public void addTextWatcher() {
        TextInputLayout nameTextInputLayout = (TextInputLayout) findViewById(R.id.register_name_textInputLayout);
        TextInputLayout emailTextInputLayout = (TextInputLayout) findViewById(R.id.register_email_textInputLayout);
        TextInputLayout phoneTextInputLayout = (TextInputLayout) findViewById(R.id.register_phone_textInputLayout);
        TextInputLayout passwordTextInputLayout = (TextInputLayout) findViewById(R.id.register_password_textInputLayout);
        TextInputLayout confirmPasswordTextInputLayout = (TextInputLayout) findViewById(R.id.register_confirmPassword_textInputLayout);
        TextInputLayout postalTextInputLayout = (TextInputLayout) findViewById(R.id.register_postal_textInputLayout);


        emailEditText.addTextChangedListener(new ErrorClearingWatcher(emailTextInputLayout));
        passwordEditText.addTextChangedListener(new ErrorClearingWatcher(passwordTextInputLayout));
        confirmPasswordEditText.addTextChangedListener(new ErrorClearingWatcher(confirmPasswordTextInputLayout));
        phoneEditText.addTextChangedListener(new DashFormatWatcher(phoneEditText, phoneTextInputLayout));
        // Caps the phone field's text at 12 characters, counting whatever DashFormatWatcher writes
        // into it; the digit-count check happens later in RegisterValidator on the formatted
        // value.
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        nameEditText.addTextChangedListener(new ErrorClearingWatcher(nameTextInputLayout));
        postalEditText.addTextChangedListener(new ErrorClearingWatcher(postalTextInputLayout));

    }

    @Override
    public void dismissProgress(RequestType requestType) {
        // The repository calls this after every response or failure, including a call cancelled in
        // onPause.
        if (progressDialog != null) progressDialog.dismiss();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code used in onClick for LoginActivity. Only an OK result from there
        // is passed on, with its data, to whoever started this screen, which then closes; a
        // cancelled login leaves this screen open.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives
        // RESULT_CANCELED together with an empty Intent.
        setResult(RESULT_CANCELED, new Intent());
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.register_go_to_login:
                // Opened for a result so that onActivityResult can forward a successful login.
                startActivityForResult(new Intent(RegisterActivity.this, LoginActivity.class), 101);
                break;

            case R.id.register_button:
                requestForRegister();
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        ((TextView) findViewById(R.id.register_go_to_login)).setOnClickListener(this);

        ((TextView) findViewById(R.id.register_button)).setOnClickListener(this);
        phoneFormatter = new PhoneFormatter();
        progressDialog = new LoadingDialog(this);
        networkChecker = new NetworkChecker(this);
        // Built once and reused for every register attempt; the repository keeps this activity as
        // the target of all its callbacks.
        registerPresenter = new RegisterRepository(this);

        nameEditText = (TextInputEditText) findViewById(R.id.register_name_textInputEditText);
        emailEditText = (TextInputEditText) findViewById(R.id.register_email_textInputEditText);
        phoneEditText = (TextInputEditText) findViewById(R.id.register_phone_textInputEditText);
        postalEditText = (TextInputEditText) findViewById(R.id.register_postal_textInputEditText);
        passwordEditText = (TextInputEditText) findViewById(R.id.register_password_textInputEditText);
        confirmPasswordEditText = (TextInputEditText) findViewById(R.id.register_confirmPassword_textInputEditText);

        addTextWatcher();
    }

    @Override
    public void onInvalidResponse(RequestType requestType, ErrorResponse errorResponse) {
        Toast.makeText(this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow takes the same path as back, so it also returns RESULT_CANCELED.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any in-flight register call; the repository then dismisses the dialog without
        // showing an error.
        registerPresenter.onScreenPause();
    }

    @Override
    public void onServerNetworkIssue(RequestType requestType, ErrorResponse errorResponse) {
        Toast.makeText(this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(RegisterResponse response) {
        UserInfo userInfo = response.getUserInfo();
        // The server's user is serialised with Gson and kept in GlobalState before the screen
        // closes; the caller gets RESULT_OK with no data Intent.
        GlobalState.instance.setValidUserInfo(new Gson().toJson(userInfo), 1);
        setResult(RESULT_OK);
        finish();
    }

    public void requestForRegister() {

        // When offline, nothing is built or validated; only the toast is shown.
        if (networkChecker.isNetworkAvailable()) {

            // Argument order follows the RegisterRequest constructor: email, password, postal
            // code, name, then the phone text passed through PhoneFormatter.
            RegisterRequest registerRequest = new RegisterRequest(
                    emailEditText.getText().toString(),
                    passwordEditText.getText().toString(),
                    postalEditText.getText().toString(),
                    nameEditText.getText().toString(),
                    phoneFormatter.formatToNumberOnly(phoneEditText.getText().toString())
            );

            // A new validator is made on each click, wrapping this activity so it can find the
            // fields and mark errors on them. The confirm password goes in separately because
            // RegisterRequest has no field for it.
            RegisterValidator registerValidator = new RegisterValidator(this);
            boolean validatedRegisterRequest = registerValidator.requestValidation(registerRequest, confirmPasswordEditText.getText().toString());
            if (validatedRegisterRequest) {
                // The repository shows the loading dialog once the call is queued.
                registerPresenter.registerContact(registerRequest);
            }
        } else {
            Toast.makeText(this, "Oops! Your internet connection seems to be offline", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgress(RequestType requestType) {
        progressDialog.show();
    }
}

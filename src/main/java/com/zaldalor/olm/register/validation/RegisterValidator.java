/*
 * Validates a RegisterRequest and the raw confirm-password text field by field, in a fixed order,
 * and stops at the first failing check. Each check reports failure through a numeric code that
 * showError maps to a message on the field's TextInputLayout, also moving focus to that field; the
 * codes mean nothing outside this class. Emptiness means length zero, so a value of spaces only is
 * not empty. View lookups go through the wrapped base context cast to Activity, so the validator
 * must be built from the screen that holds the register field ids.
 */
package com.zaldalor.olm.register.validation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zaldalor.olm.R;
import com.zaldalor.olm.custom.FormValidator;
import com.zaldalor.olm.register.model.RegisterRequest;

public class RegisterValidator extends ContextWrapper {


    public RegisterValidator(Context base) {
        super(base);
    }


    // Shows the message for the given validation code on its field and focuses that field.
    private void showError(int messageCode) {
        // Requires the base context to be an Activity whose layout contains all twelve ids below;
        // all are looked up on every call, though each code uses only one layout and edit text.
        Activity activity = (Activity) getBaseContext();

        TextInputLayout nameTextInputLayout = activity.findViewById(R.id.register_name_textInputLayout);
        TextInputEditText nameTextInputEditText = activity.findViewById(R.id.register_name_textInputEditText);
        TextInputLayout emailTextInputLayout = activity.findViewById(R.id.register_email_textInputLayout);
        TextInputEditText emailTextInputEditText = activity.findViewById(R.id.register_email_textInputEditText);
        TextInputLayout postalTextInputLayout = activity.findViewById(R.id.register_postal_textInputLayout);
        TextInputEditText postalTextInputEditText = activity.findViewById(R.id.register_postal_textInputEditText);
        TextInputLayout phoneTextInputLayout = activity.findViewById(R.id.register_phone_textInputLayout);
        TextInputEditText phoneTextInputEditText = activity.findViewById(R.id.register_phone_textInputEditText);
        TextInputLayout passwordTextInputLayout = activity.findViewById(R.id.register_password_textInputLayout);
        TextInputEditText passwordTextInputEditText = activity.findViewById(R.id.register_password_textInputEditText);
        TextInputLayout confirmPasswordTextInputLayout = activity.findViewById(R.id.register_confirmPassword_textInputLayout);
        TextInputEditText confirmPasswordTextInputEditText = activity.findViewById(R.id.register_confirmPassword_textInputEditText);

        // Codes are keys shared only with the validate methods in this class; each case sets the
        // error text and focuses the field, and a code with no case changes nothing.
        switch (messageCode) {
            case 73:
                nameTextInputLayout.setError("Full name cannot be empty");
                nameTextInputEditText.requestFocus();
                break;
            case 72:
                nameTextInputLayout.setError("Full name contains multiple blank spaces");
                nameTextInputEditText.requestFocus();
                break;
            case 71:
                nameTextInputLayout.setError("Full Name cannot contains blank space");
                nameTextInputEditText.requestFocus();
                break;
            case 7:
                nameTextInputLayout.setError("Invalid full name");
                nameTextInputEditText.requestFocus();
                break;
            case 12:
                emailTextInputLayout.setError("Email field cannot be empty");
                emailTextInputEditText.requestFocus();
                break;
            case 11:
                emailTextInputLayout.setError("Email cannot contains blank space");
                emailTextInputEditText.requestFocus();
                break;
            case 1:
                emailTextInputLayout.setError("Invalid email address");
                emailTextInputEditText.requestFocus();
                break;
            case 83:
                postalTextInputLayout.setError("Postal code cannot be empty");
                postalTextInputEditText.requestFocus();
                break;
            case 15:
                phoneTextInputLayout.setError("Phone number must be 10 digits");
                phoneTextInputEditText.requestFocus();
                break;
            case 5:
                phoneTextInputLayout.setError("Phone number cannot be empty");
                phoneTextInputEditText.requestFocus();
                break;
            case 22:
                passwordTextInputLayout.setError("Password should be at least 6 characters");
                passwordTextInputEditText.requestFocus();
                break;
            case 29:
                passwordTextInputLayout.setError("Password should be less than 15 characters");
                passwordTextInputEditText.requestFocus();
                break;
            case 21:
                passwordTextInputLayout.setError("Password cannot contains blank space");
                passwordTextInputEditText.requestFocus();
                break;
            case 23:
                passwordTextInputLayout.setError("Password field cannot be empty");
                passwordTextInputEditText.requestFocus();
                break;
            case 2:
                passwordTextInputLayout.setError("Password should be alphanumeric");
                passwordTextInputEditText.requestFocus();
                break;
            case 31:
                confirmPasswordTextInputLayout.setError("Confirm password cannot contains blank space");
                confirmPasswordTextInputEditText.requestFocus();
                break;
            case 32:
                confirmPasswordTextInputLayout.setError("Confirm password field cannot be empty");
                confirmPasswordTextInputEditText.requestFocus();
                break;
            case 3:
                confirmPasswordTextInputLayout.setError("Confirm password is invalid");
                confirmPasswordTextInputEditText.requestFocus();
                break;

            case 35:
                phoneTextInputLayout.setError("Invalid phone number");
                phoneTextInputEditText.requestFocus();
                break;

            case 231:
                confirmPasswordTextInputLayout.setError("Password and confirm password mis-match");
                confirmPasswordTextInputEditText.requestFocus();
                break;

        }
    }

    /**
     * Checks in order: empty gives 23, under 6 characters gives 22, over 15 gives 29, then
     * FormValidator.hasWhiteSpace true gives 21. So a length of 6 to 15 is needed. For example,
     * "abc" has length 3 and stops at 22, and a 16-character password stops at 29.
     */
    private boolean validatePassword(String password) {

        if (password.length() == 0) {
            showError(23);
            return false;
        } else if (password.length() < 6) {
            showError(22);
            return false;
        } else if (password.length() > 15) {
            showError(29);
            return false;
        } else if (new FormValidator().hasWhiteSpace(password)) {
            showError(21);
            return false;
        } else
            return true;
    }


    /**
     * Empty gives 5, a parenthesis anywhere gives 35, and fewer than 10 characters gives 15; there
     * is no upper bound here. For example, "12345" is non-empty and has no parentheses, but its
     * length is 5, so it fails with 15.
     */
    private boolean validatePhoneNumber(String phone) {
        if (phone.length() == 0) {
            showError(5);
            return false;
        } else if (phone.contains("(") || phone.contains(")")) {
            showError(35);
            return false;
        } else if (phone.length() < 10) {
            showError(15);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Order is name, phone, email, postal code, password, then confirm password; returning at the
     * first failure means only one field is marked per attempt.
     */
    public boolean requestValidation(RegisterRequest requestObject, String rawConfirmPassword) {

        if (!validateFullName(requestObject.getFullName())) {
            return false;
        } else if (!validatePhoneNumber(requestObject.getPhoneNo())) {
            return false;
        } else if (!validateEmail(requestObject.getEmail())) {
            return false;
        } else if (!validatePostalCode(requestObject.getPostalCode())) {
            return false;
        } else if (!validatePassword(requestObject.getPassword())) {
            return false;
        } else if (rawConfirmPassword.length() == 0) {
            showError(32);
            return false;
        } else if (!requestObject.getPassword().equals(rawConfirmPassword)) {
            showError(231);
            return false;
        } else
            return true;
    }


    /**
     * Empty gives 12, FormValidator.hasWhiteSpace true gives 11, and a false
     * FormValidator.hasEmail gives 1.
     */
    public boolean validateEmail(String email) {
        if (email.length() == 0) {
            showError(12);
            return false;
        } else if (new FormValidator().hasWhiteSpace(email)) {
            showError(11);
            return false;
        } else if (!new FormValidator().hasEmail(email)) {
            showError(1);
            return false;
        } else
            return true;
    }

    /**
     * Only emptiness is checked, so any non-empty value, even spaces, passes.
     */
    public boolean validatePostalCode(String postalCode) {
        if (postalCode.length() == 0) {
            showError(83);
            return false;
        } else return true;
    }

    /**
     * Empty gives 73; otherwise FormValidator.hasAlphabetWithWhiteSpace must accept the name, or
     * the check fails with 7.
     */
    private boolean validateFullName(String name) {
        if (name.length() == 0) {
            showError(73);
            return false;
        } else if (!new FormValidator().hasAlphabetWithWhiteSpace(name)) {
            showError(7);
            return false;
        } else
            return true;

    }

}

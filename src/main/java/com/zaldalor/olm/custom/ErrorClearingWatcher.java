/*
 * Text watcher that removes the error shown on a TextInputLayout as soon as the text changes, so a
 * validation message disappears once the user edits the field.
 */
package com.zaldalor.olm.custom;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

public class ErrorClearingWatcher implements TextWatcher {

    TextInputLayout inputLayout;

    public ErrorClearingWatcher(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        inputLayout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}

/*
 * Clears the layout's error on each text change and inserts dashes as the user types, so digits
 * end up grouped like 123-456-7890.
 */
package com.zaldalor.olm.custom;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class DashFormatWatcher implements TextWatcher {

    private TextInputEditText editText;
    private TextInputLayout inputLayout;


    public DashFormatWatcher(TextInputEditText editText, TextInputLayout inputLayout) {
        this.editText=editText;
        this.inputLayout=inputLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if(inputLayout!=null){
            inputLayout.setError(null);
        }

        // Inserts a dash after each group of three characters while typing.
        if(!(editText.getText().length()==0)&&!(editText.getText().length()>=12)&&editText.getText().length()%4==0){

            // Only lengths 4 and 8 get here, the points where a fourth character has just followed
            // a group of three.
            String phoneNumber = "";

            if(editText.getText().length()==12){

                phoneNumber = editText.getText().toString();

            }else{
                phoneNumber = editText.getText().toString()+'-';
            }


            // Swapping the typed character with the added dash moves the dash before it: 1234
            // becomes 1234- and then 123-4; a typed dash, as in 123-, is left alone.
            char c = phoneNumber.charAt(phoneNumber.length()-2);
            char[] chars = phoneNumber.toCharArray();

            if(c!='-'){
                chars[phoneNumber.length()-2]=chars[phoneNumber.length()-1];
                chars[phoneNumber.length()-1]=c;
                phoneNumber = new String(chars);
                // setText fires this watcher again, but the new lengths 5 and 9 skip the
                // formatting.
                editText.setText(phoneNumber);
                editText.setSelection(phoneNumber.length());
            }

        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

/*
 * Checks a LoginRequest's phone and then its password, and shows the first problem on the matching
 * TextInputLayout of the login screen. Its base context must be the Activity that holds those
 * layouts, because showFieldError casts it and looks the layouts up by id. requestValidation stops
 * at the first failed check, so a bad phone leaves the password unchecked and its error unset.
 */
package com.zaldalor.olm.login.validation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.android.material.textfield.TextInputLayout;
import com.zaldalor.olm.R;
import com.zaldalor.olm.custom.FormValidator;
import com.zaldalor.olm.login.model.LoginRequest;

public class LoginValidator extends ContextWrapper
{
    public LoginValidator(Context base)
    {
        super(base);
    }

    private void showFieldError(int errorCode)
    {
        // Throws ClassCastException if the validator was built with a context that is not an
        // Activity.
        Activity activity = (Activity) getBaseContext();
        TextInputLayout phoneTextInputLayout = activity.findViewById(R.id.phoneLoginTextInputLayout);
        TextInputLayout passwordTextInputLayout = activity.findViewById(R.id.passwordLoginTextInputLayout);
        
        // Each code picks one layout and one message. A code with no case shows nothing.
        switch (errorCode)
        {
            case 5: phoneTextInputLayout.setError("Phone number is required"); break;
            case 35: phoneTextInputLayout.setError("Invalid phone number"); break;
            case 15: phoneTextInputLayout.setError("Phone number must be 10 digits"); break;
            case 23: passwordTextInputLayout.setError("Password field cannot be empty"); break;
            case 21: passwordTextInputLayout.setError("Password cannot have blank space"); break;
        }
    }
    
    public boolean requestValidation(LoginRequest loginRequest)
    {
        if(!validatePhone(loginRequest.getPhoneNo()))
            return false;
        
        return validatePassword(loginRequest.getPassword());
    }
	
	private boolean validatePhone(String phoneNo)
    {
		// The checks run in a fixed order: empty, then parentheses, then length. For example, ""
		// gives code 5, "(555)1234567" gives code 35, and "5551234" (7 characters) gives code 15.
		if(phoneNo.length() == 0) 
		{
            showFieldError(5);
			return false;
		}

        else if (phoneNo.contains("(") || phoneNo.contains(")"))
        {
            showFieldError(35);
            return false;
        }
		
		else
		{
			// Only a lower bound is checked here, so a value longer than 10 characters passes this
			// test.
			if(phoneNo.length() < 10)
            {
				showFieldError(15);
				return false;
			}
		}
		
		return true;
	}

	private boolean validatePassword(String password)
    {
        // An empty password gets code 23 before the whitespace check runs, so only one password
        // error is ever shown.
        if(password.length() == 0)
        {
			showFieldError(23);
			return false;
		}
		
		FormValidator formValidator = new FormValidator();
		// Any whitespace, as FormValidator defines it, rejects the password with code 21.
		if(formValidator.hasWhiteSpace(password))
        {
            showFieldError(21);
            return false;
        }

	    return true;
    }
}

/*
 * Three regex checks on strings; each throws on null input.
 */
package com.zaldalor.olm.custom;

import java.util.regex.Pattern;

/**
 * Character rules for form fields.
 */
public class FormValidator {

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    public boolean hasWhiteSpace(String value) {
        return Pattern.compile("\\s").matcher(value).find();
    }

    public boolean hasEmail(String value) {
        return EMAIL.matcher(value).matches();
    }

    public boolean hasAlphabetWithWhiteSpace(String value) {
        // An empty string fails because of the +. Digits, accented letters and tabs fail as well.
        return value.matches("[A-Za-z ]+");
    }
}

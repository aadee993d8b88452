/*
 * Removes every character that is not a digit, so "+1 (555) 010-9999" becomes "15550109999".
 */
package app.util;

/**
 * Turns a phone number as typed (for example 555-123-4567) into its digits alone.
 */
public class PhoneFormatter {

    public String formatToNumberOnly(String phone) {
        return phone.replaceAll("[^0-9]", "");
    }
}

/*
 * Validators for the account and create screens. The boolean checks trim their input before
 * testing it, and the message checks build on PasswordValidation. The message checks test in a
 * fixed order, so only the first failing rule is reported.
 */
package com.dranono.pay1distributor.Utils;

import android.content.Context;

/**
 * Input checks for the account and create screens. The String-returning checks give "" when the
 * input is valid, otherwise the message to show.
 */
public class Validation {

    /**
     * Counted after trimming: "  ab  " fails with length 2, although its untrimmed length is 6.
     */
    private static final int MIN_PASSWORD_LENGTH = 4;

    /** A 10-digit Indian mobile number starting with 6, 7, 8 or 9. */
    public static boolean PhoneNumberValidation(String phoneNumber) {
        // The whole trimmed string must match: "9812300001" passes, while "5812300001" and
        // "+919812300001" fail.
        return phoneNumber != null && phoneNumber.trim().matches("[6-9][0-9]{9}");
    }

    public static boolean PasswordValidation(String password) {
        return password != null && password.trim().length() >= MIN_PASSWORD_LENGTH;
    }

    /** At least 3 characters after trimming. */
    public static boolean NameValidation(String name) {
        return name != null && name.trim().length() >= 3;
    }

    /**
     * A password of five spaces is not empty, so it gets the length message; the match test
     * compares the untrimmed strings, so "abcd " and "abcd" do not match.
     */
    public static String passwordValidation(Context context, String password, String confirmPassword) {
        if (password == null || password.isEmpty()) {
            return "Please enter password";
        }
        if (!PasswordValidation(password)) {
            return "Password should be minimum " + MIN_PASSWORD_LENGTH + " characters";
        }
        if (confirmPassword == null || confirmPassword.isEmpty()) {
            return "Please enter confirm password";
        }
        if (!password.equals(confirmPassword)) {
            return "Password and confirm password do not match";
        }
        return "";
    }

    /**
     * The current password is only checked for being non-empty; only the new one is held to the
     * minimum length.
     */
    public static String changePasswordValidation(Context context, String currentPassword, String newPassword) {
        if (currentPassword == null || currentPassword.isEmpty()) {
            return "Please enter current password";
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return "Please enter new password";
        }
        if (!PasswordValidation(newPassword)) {
            return "Password should be minimum " + MIN_PASSWORD_LENGTH + " characters";
        }
        return "";
    }
}

/*
 * Checks the account details of sign-up: names and veteran id must not be blank, the email must
 * be an email address and the password must meet the minimum criteria of Password. With showError
 * set, a failed check shows its error on the screen.
 */
package com.evretro.mobile.presentation.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.contracts.SignUpAccountDetailsContract;
import com.evretro.mobile.presentation.model.Password;
import com.evretro.mobile.presentation.util.PresentationUtil;

/**
 * Each isValid check returns its result whether or not showError is set, so the same check serves
 * a silent pass and a pass that shows errors; the handler keeps no state between calls.
 */
public class SignUpAccountDetailsHandler implements SignUpAccountDetailsContract.EventHandler {

    private final SignUpAccountDetailsContract.ViewModelHandler mViewModelHandler;

    public SignUpAccountDetailsHandler(SignUpAccountDetailsContract.ViewModelHandler viewModelHandler) {
        mViewModelHandler = viewModelHandler;
    }

    @Override
    public void checkPasswordStrength(String password, boolean showError) {
        // Strength is reported on every call, and showError is passed on for the view to apply.
        mViewModelHandler.updatePassWordStrength(new Password(password), showError);
    }

    @Override
    public boolean isValidFirstName(String firstName, boolean showError) {
        boolean valid = !isBlank(firstName);
        if (!valid && showError) {
            mViewModelHandler.showFirstNameError(text(R.string.error_required));
        }
        return valid;
    }

    @Override
    public boolean isValidLastName(String lastName, boolean showError) {
        boolean valid = !isBlank(lastName);
        if (!valid && showError) {
            mViewModelHandler.showLastNameError(text(R.string.error_required));
        }
        return valid;
    }

    @Override
    public boolean isValidEmail(String email, boolean showError) {
        // Blank and badly formed emails get different messages: blank gives the required error,
        // and anything else that fails the format check gives the invalid-address error.
        if (isBlank(email)) {
            if (showError) {
                mViewModelHandler.showEmailError(text(R.string.error_required));
            }
            return false;
        }
        boolean valid = PresentationUtil.isValidEmail(email.trim());
        if (!valid && showError) {
            mViewModelHandler.showEmailError(text(R.string.error_invalid_email_address));
        }
        return valid;
    }

    @Override
    public boolean isValidPassword(String password, boolean showError) {
        // Unlike the other fields, the password is not trimmed, so spaces count toward its
        // criteria; what null does is up to Password.
        Password checked = new Password(password);
        boolean valid = checked.doesMatchMinimumCriteria();
        if (!valid && showError) {
            mViewModelHandler.showShowPasswordError(text(R.string.password_error_label));
        }
        return valid;
    }

    @Override
    public boolean isValidVeteranId(String veteranId, boolean showError) {
        boolean valid = !isBlank(veteranId);
        if (!valid && showError) {
            mViewModelHandler.showVeteranIdError(text(R.string.error_required));
        }
        return valid;
    }

    /**
     * Null, "" and "   " count as blank; " Ann " is not blank, since only emptiness after trimming
     * is tested.
     */
    private static boolean isBlank(String value) {
        return value == null || TextUtils.isEmpty(value.trim());
    }

    private String text(int resId) {
        Context context = mViewModelHandler.getContext();
        // Without a context the error text is "", and the show-error call still goes to the screen
        // with that empty text.
        return context != null ? context.getString(resId) : "";
    }
}

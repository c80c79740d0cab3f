/*
 * Checks the ZIP / postal code of the sign-up location step against the rules of the chosen
 * country (ValidPostalCodeUtil) and, when asked to, shows the field's error.
 */
package com.evretro.mobile.presentation.handlers;

import android.content.Context;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.contracts.SignUpLocationDetailsContract;
import com.evretro.mobile.presentation.util.ValidPostalCodeUtil;

import java.util.Locale;

public class SignUpLocationDetailHandler implements SignUpLocationDetailsContract.EventHandler {

    private final SignUpLocationDetailsContract.ViewModelHandler mViewModelHandler;

    public SignUpLocationDetailHandler(SignUpLocationDetailsContract.ViewModelHandler viewModelHandler) {
        mViewModelHandler = viewModelHandler;
    }

    @Override
    public boolean isValidZipPostalCode(Locale country, String zipPostalCode, boolean showError) {
        boolean valid = zipPostalCode != null && ValidPostalCodeUtil.isValidPostalCode(country, zipPostalCode);
        if (!valid && showError) {
            Context context = mViewModelHandler.getContext();
            if (context != null) {
                mViewModelHandler.setZipPostalCodeError(context.getString(R.string.error_invalid_postal));
            }
        }
        return valid;
    }
}

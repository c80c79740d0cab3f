/*
 * The location step of sign-up (country and ZIP / postal code) and the check of the code for the
 * chosen country.
 */
package com.evretro.mobile.presentation.contracts;

import android.content.Context;

import java.util.Locale;

public interface SignUpLocationDetailsContract {

    interface ViewModelHandler extends BaseContract.ViewModelHandler<Void> {
        void showCountryLocationDialog();

        void onLocationDetailsComplete();

        void setUpLocation();

        void setZipPostalCodeError(String errorMessage);

        /**
         * The screen's context, for the error text; a fragment's own getContext answers it.
         */
        Context getContext();
    }

    interface EventHandler {
        /**
         * Whether the code is a valid ZIP / postal code of the country; with showError set, an
         * invalid code shows the field's error.
         */
        boolean isValidZipPostalCode(Locale country, String zipPostalCode, boolean showError);
    }
}

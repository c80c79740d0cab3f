/*
 * The account details step of sign-up and the checks of its fields. Each check answers whether the
 * field is valid and, when asked to, shows the field's error on the screen.
 */
package com.evretro.mobile.presentation.contracts;

import android.content.Context;

import com.evretro.mobile.presentation.model.Password;

public interface SignUpAccountDetailsContract {

    interface ViewModelHandler extends BaseContract.ViewModelHandler<Void> {
        void updatePassWordStrength(Password password, boolean showError);

        void onAccountDetailsComplete();

        void showFirstNameError(String error);

        void showLastNameError(String error);

        void showEmailError(String error);

        void showShowPasswordError(String error);

        void showVeteranIdError(String error);

        /**
         * The screen's context, for the error texts; a fragment's own getContext answers it.
         */
        Context getContext();
    }

    interface EventHandler {
        void checkPasswordStrength(String password, boolean showError);

        boolean isValidFirstName(String firstName, boolean showError);

        boolean isValidLastName(String lastName, boolean showError);

        boolean isValidEmail(String email, boolean showError);

        boolean isValidPassword(String password, boolean showError);

        boolean isValidVeteranId(String veteranId, boolean showError);
    }
}

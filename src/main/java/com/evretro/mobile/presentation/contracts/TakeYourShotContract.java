/*
 * The code redemption screen: the screen's data is the TakeYourShot argument (where the screen
 * was opened from, whether the user is signed in); TakeYourShotEventHandler formats the typed
 * code, redeems it through CustomerCore and reports the outcome here.
 */
package com.evretro.mobile.presentation.contracts;

import android.text.InputFilter;
import android.widget.EditText;

import com.evretro.mobile.presentation.model.TakeYourShot;

public interface TakeYourShotContract {

    interface ViewModelHandler extends BaseContract.ViewModelHandler<TakeYourShot> {
        void showSuccessMessage(String message, String supportMessage);

        void showErrorMessage(int errorCode, String errorMessage);

        void goToLogin();

        void showProgressLoadingTakeYourShot();

        void hideProgressLoadingTakeYourShot();
    }

    interface EventHandler extends BaseContract.EventHandler {
        void redeemCodeClick(boolean isUserAuthenticated);

        void setEditText(EditText editText);

        InputFilter[] setInputFilter();
    }
}

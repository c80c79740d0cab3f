/*
 * The offer code screens (typed code and scanned code) and the claim of that code. While the
 * claim runs the screen shows its progress dialog; a refused claim comes back as the service's
 * response, shown in the screen's error views.
 */
package com.evretro.mobile.presentation.contracts;

import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.model.requests.customer.ClaimOfferResponse;

public interface EnterOfferCodeContract {

    interface ViewModelHandler {
        void showError(BaseResponse response);

        void showProgressIndicator();

        void hideProgressIndicator();
    }

    interface EventHandler {
        /**
         * Claims the code (a scanned QR code when isQRCode is set). offerUploadedMessage titles a
         * claimed offer that comes back without a title; somethingNotRightMessage is the failure
         * text when the service gives no answer of its own.
         */
        void claimOffer(String code, CoreBaseResponseListener<ClaimOfferResponse> listener,
                        String offerUploadedMessage, String somethingNotRightMessage, boolean isQRCode);
    }
}

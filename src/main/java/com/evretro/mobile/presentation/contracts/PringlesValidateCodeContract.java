/*
 * The giveaway code screen: the code typed (getData) is checked with the service; the screen shows
 * the success, the service's status for a refused code, or a general error.
 */
package com.evretro.mobile.presentation.contracts;

public interface PringlesValidateCodeContract {

    interface ViewModelHandler extends BaseContract.ViewModelHandler<String> {
        void showValidateOfferErrorMessage();

        void showValidateOfferResponseMessage(String serviceStatus);

        void showValidateOfferSuccess();

        void showProcessDialog();

        void dismissProcessDialog();
    }

    interface EventHandler {
        void validateQrCode(String code);
    }
}

/*
 * The loyalty earning code screen: the handler fetches the customer's QR code and pauses the
 * offers and rewards set on the card; the screen draws the code and shows the errors. The
 * screen's data is Void.
 */
package com.evretro.mobile.presentation.contracts;

public interface ScanEarningCodeContract {

    interface ViewModelHandler extends BaseContract.ViewModelHandler<Void> {
        void updateQRCodeView(byte[] byteBuffer);

        void updateErrorMessage(String errorMessage);

        void showDefaultErrorMessage();

        void showPauseOfferErrorMessage(String errorMessage);

        void showPauseOfferErrorMessage();

        void showProcessDialog();

        void dismissProcessDialog();
    }

    interface EventHandler {
        void getLoyaltyQRData();

        void pauseAllOffer();
    }
}

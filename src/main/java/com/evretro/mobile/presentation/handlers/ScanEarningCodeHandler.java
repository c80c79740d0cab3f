package com.evretro.mobile.presentation.handlers;

import android.text.TextUtils;
import android.util.Base64;

import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.customer.loyalty.LoyaltyCore;
import com.evretro.mobile.core.customer.payment.PaymentCore;
import com.evretro.mobile.model.responses.LoyaltyQRCodeResponse;
import com.evretro.mobile.presentation.contracts.ScanEarningCodeContract;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;

/**
 * Fetches the loyalty QR code through LoyaltyCore and hands its decoded image bytes to the screen.
 * Pausing the offers sets the card's offer and reward status to none (PaymentCore.redeemOffer with
 * two empty lists), so that only what the customer picks afterwards is applied at the scan.
 */
public class ScanEarningCodeHandler implements ScanEarningCodeContract.EventHandler {

    private final ScanEarningCodeContract.ViewModelHandler mViewModelHandler;
    private final LoyaltyCore mLoyaltyCore;
    private final PaymentCore mPaymentCore;

    public ScanEarningCodeHandler(ScanEarningCodeContract.ViewModelHandler viewModelHandler) {
        mViewModelHandler = viewModelHandler;
        mLoyaltyCore = CoreConfig.buildLoyaltyCore();
        mPaymentCore = CoreConfig.paymentCoreInstance();
    }

    @Override
    public void getLoyaltyQRData() {
        mViewModelHandler.showProcessDialog();
        mLoyaltyCore.getLoyaltyQRCode(new CoreBaseResponseListener<LoyaltyQRCodeResponse>() {
            @Override
            public void onCompletionSuccess(LoyaltyQRCodeResponse response) {
                mViewModelHandler.dismissProcessDialog();
                if (response != null && response.isSuccessResponse() && !TextUtils.isEmpty(response.getQrCode())) {
                    mViewModelHandler.updateQRCodeView(Base64.decode(response.getQrCode(), Base64.DEFAULT));
                } else if (response != null && !TextUtils.isEmpty(response.getServiceMessage())) {
                    mViewModelHandler.updateErrorMessage(response.getServiceMessage());
                } else {
                    mViewModelHandler.showDefaultErrorMessage();
                }
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
                mViewModelHandler.dismissProcessDialog();
                if (TextUtils.isEmpty(failureMessage)) {
                    mViewModelHandler.showDefaultErrorMessage();
                } else {
                    mViewModelHandler.updateErrorMessage(failureMessage);
                }
            }
        });
    }

    @Override
    public void pauseAllOffer() {
        mPaymentCore.redeemOffer(new ArrayList<>(), new ArrayList<>(), new CoreBaseDisposableResponselessListener() {
            @Override
            public void onSubscribe(Disposable d) {
                // The request is not cancelled when the screen goes away, so the subscription is not kept.
            }

            @Override
            public void onCompletionSuccess() {
                // Paused: the screen keeps showing the code; only a failure is reported.
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
                if (TextUtils.isEmpty(failureMessage)) {
                    mViewModelHandler.showPauseOfferErrorMessage();
                } else {
                    mViewModelHandler.showPauseOfferErrorMessage(failureMessage);
                }
            }
        });
    }
}

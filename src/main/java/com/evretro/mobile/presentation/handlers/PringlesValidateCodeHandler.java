/*
 * Checks a giveaway code with the service (the giveaway-offers endpoint) while the screen shows its
 * process dialog. An accepted code shows the success; a refused one hands the service's status to
 * the screen, which words each status; a failed call shows the general error.
 */
package com.evretro.mobile.presentation.handlers;

import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.network.retrofit.managers.CampaignApiManager;
import com.evretro.mobile.presentation.contracts.PringlesValidateCodeContract;

public class PringlesValidateCodeHandler implements PringlesValidateCodeContract.EventHandler {

    private final PringlesValidateCodeContract.ViewModelHandler mViewModelHandler;

    public PringlesValidateCodeHandler(PringlesValidateCodeContract.ViewModelHandler viewModelHandler) {
        mViewModelHandler = viewModelHandler;
    }

    @Override
    public void validateQrCode(String code) {
        mViewModelHandler.showProcessDialog();
        CampaignApiManager.validatePringlesOfferCode(code, new CoreBaseResponseListener<BaseResponse>() {
            @Override
            public void onCompletionSuccess(BaseResponse response) {
                mViewModelHandler.dismissProcessDialog();
                if (response == null) {
                    mViewModelHandler.showValidateOfferErrorMessage();
                } else if (response.isSuccessResponse()) {
                    mViewModelHandler.showValidateOfferSuccess();
                } else {
                    mViewModelHandler.showValidateOfferResponseMessage(response.getServiceStatus());
                }
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
                mViewModelHandler.dismissProcessDialog();
                mViewModelHandler.showValidateOfferErrorMessage();
            }
        });
    }
}

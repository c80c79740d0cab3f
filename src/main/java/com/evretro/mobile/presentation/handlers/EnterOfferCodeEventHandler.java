/*
 * Claims an offer code for the offer code screens. The screen's progress dialog shows while the
 * claim runs; an accepted claim goes to the listener (which fills the dialog), a refused one closes
 * the dialog and shows the service's response on the screen, and a failed call goes to the
 * listener's failure with the service's message or the screen's fallback text.
 */
package com.evretro.mobile.presentation.handlers;

import android.text.TextUtils;

import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.model.requests.customer.ClaimOfferResponse;
import com.evretro.mobile.network.retrofit.managers.CustomerApiManager;
import com.evretro.mobile.presentation.contracts.EnterOfferCodeContract;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

public class EnterOfferCodeEventHandler implements EnterOfferCodeContract.EventHandler {

    private final EnterOfferCodeContract.ViewModelHandler mViewModelHandler;

    public EnterOfferCodeEventHandler(EnterOfferCodeContract.ViewModelHandler viewModelHandler) {
        mViewModelHandler = viewModelHandler;
    }

    @Override
    public void claimOffer(String code, final CoreBaseResponseListener<ClaimOfferResponse> listener,
                           final String offerUploadedMessage, final String somethingNotRightMessage,
                           boolean isQRCode) {
        mViewModelHandler.showProgressIndicator();
        CustomerApiManager.claimOffer(code, isQRCode, new Observer<ClaimOfferResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ClaimOfferResponse response) {
                BaseResponse baseResponse = new BaseResponse(response.getServiceStatus(), response.getServiceMessages());
                if (baseResponse.isSuccessResponse()) {
                    ClaimOfferResponse claimed = TextUtils.isEmpty(response.getTitle())
                            ? new ClaimOfferResponse(response.getServiceStatus(), response.getServiceMessages(),
                            offerUploadedMessage, response.getImage(), response.getMsgCtrImage(), response.getImageUrl())
                            : response;
                    listener.onCompletionSuccess(claimed);
                } else {
                    mViewModelHandler.hideProgressIndicator();
                    mViewModelHandler.showError(baseResponse);
                }
            }

            @Override
            public void onError(Throwable e) {
                mViewModelHandler.hideProgressIndicator();
                BaseResponse errorResponse = readErrorResponse(e);
                if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getServiceMessage())) {
                    listener.onCompletionFailure(errorResponse.getServiceMessage());
                } else {
                    listener.onCompletionFailure(somethingNotRightMessage);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The service's own answer carried in an HTTP error body, or null when there is none.
     */
    private static BaseResponse readErrorResponse(Throwable e) {
        if (!(e instanceof HttpException) || ((HttpException) e).response() == null) {
            return null;
        }
        ResponseBody body = ((HttpException) e).response().errorBody();
        if (body == null) {
            return null;
        }
        try {
            return new Gson().fromJson(body.string(), BaseResponse.class);
        } catch (Exception parseFailure) {
            return null;
        }
    }
}

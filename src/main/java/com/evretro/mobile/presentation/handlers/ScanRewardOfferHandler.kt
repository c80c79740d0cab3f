/*
 * Drives the scan-reward screen. It redeems an offer and reward through PaymentApiManager and
 * turns the result into progress, success or error calls on the view handler. The scanned offer
 * and reward are saved to and read back from OfferSharedPreferences, so they outlast the screen.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.model.BaseResponse
import com.evretro.mobile.network.retrofit.managers.PaymentApiManager
import com.evretro.mobile.persistence.repository.OfferSharedPreferences
import com.evretro.mobile.presentation.contracts.ScanRewardOfferContract
import com.evretro.mobile.presentation.model.Offer
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ScanRewardOfferHandler constructor(val viewHandler: ScanRewardOfferContract.ViewModelHandler) : ScanRewardOfferContract.EventHandler {
    private var offerSharedPreferences: OfferSharedPreferences = OfferSharedPreferences()


    /**
     * The loader is shown only when showLoader is set, but every callback dismisses it anyway.
     * After a normal result both onNext and onComplete call dismiss. The first lambda ignores its
     * response.
     */
    override fun redeemOffer(offer: Offer?, reward: Offer?, showLoader: Boolean) {
        if (showLoader) viewHandler.showProgressDialog()

        PaymentApiManager.redeemOffer(offer, reward,
            { response -> }, object : Observer<BaseResponse> {

                override fun onSubscribe(disposable: Disposable) {}

            override fun onNext(baseResponse: BaseResponse) {
                viewHandler.dismissProgressDialog()
                // A response that arrives but isn't successful shows the server's own message
                // instead of the default one.
                if (baseResponse.isSuccessResponse) {
                    viewHandler.showRedeemSuccess(offer, reward)

                } else {
                    viewHandler.showRedeemErrorMessage(baseResponse.serviceMessage)
                }
            }


            override fun onError(throwable: Throwable) {
                viewHandler.dismissProgressDialog()
                // Transport or parsing errors carry no server message, so a generic string
                // resource is shown instead.
                viewHandler.showRedeemErrorMessage(defaultServerErrorMessage)
            }

            override fun onComplete() {
                viewHandler.dismissProgressDialog()


            }
        })
    }

    /**
     * Reads whatever saveReward last stored, which may be null.
     */
    override fun getReward(): Offer? {
        return offerSharedPreferences.rewardScanItem
    }

    override fun getOffer(): Offer? {
        return offerSharedPreferences.offerScanItem
    }

    override fun saveReward(reward: Offer?) {
        offerSharedPreferences.saveRewardScanItem(reward)
    }

    override fun saveOffer(offer: Offer?) {
        offerSharedPreferences.saveOfferScanItem(offer)

    }

    /**
     * Resolved from the application's resources on each access, so it follows the current locale.
     */
    private val defaultServerErrorMessage: String
        get() = EvretroApplication.getInstance().getString(R.string.server_error)


}

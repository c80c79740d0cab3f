/*
 * Relays shopping-bag core events to the bag screen. Each callback first stores the bag it
 * receives in the activity's mShoppingBag, which every later step reads. Unless the activity is
 * finishing, it then drives the recycler adapter and the IBagObserver host. updateBagData redraws
 * the list and starts an asynchronous recommendation fetch, whose result becomes either a
 * cross-sell row or an upsell sales item in the adapter. Error callbacks go through onBagError or
 * the breakfast dialog, so open dialogs are dismissed and the list stops loading before a message
 * appears.
 */
package com.evretro.mobile.presentation.handlers.bageventhandlers

import android.content.DialogInterface
import com.evretro.mobile.R
import com.evretro.mobile.core.analytics.model.BagViewedEvent
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.recommendations.RecommendationsCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.recommendations.Recommendation
import com.evretro.mobile.model.recommendations.RecommendationItem
import com.evretro.mobile.presentation.activity.BagActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.fragment.BreakfastErrorDialogFragment
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.PaymentType
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.DeliveryDetails
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.PresentationUtil
import java.util.ArrayList

/**
 * Handles the core's bag callbacks for one BagActivity. The activity is nullable here, but most
 * handlers dereference it with !!, so a null activity throws on the first such event; every call
 * to the optional host is skipped when it is null.
 */
class BagObserver constructor(private val bagActivity: BagActivity?, private val iBagObserver: IBagObserver?) :
    ShoppingBagCore.BagObserver {

    /**
     * Clears the offer and reward on the bag the activity already holds, since this callback
     * receives no bag; mShoppingBag must have been set by an earlier restore or update.
     */
    override fun onEmpty() {
        bagActivity!!.mShoppingBag!!.offer = null
        // If cart is empty, we don't need any reward information details
        bagActivity.mShoppingBag!!.setmReward(null)

        EvretroLog.Log("BagObserver: onEmpty")

        // Screen work is guarded by isFinishing so a closing activity is not redrawn; the empty
        // string blanks the total label.
        if (!bagActivity.isFinishing) {
            showEmptyState(true)
            iBagObserver?.displayOrderTotalPrice("")
        }
    }

    /**
     * Adopts the restored bag, then either hands off to the order status screen or renders the
     * bag.
     */
    override fun onRestored(bag: ShoppingBag) {
        EvretroLog.Log("BagObserver: onRestored")
        bagActivity!!.mShoppingBag = bag

        if (!bagActivity.isFinishing) {
            // A positive orderId means the bag is linked to an order already created; zero or
            // below skips the order lookup entirely.
            if (bagActivity.mShoppingBag!!.orderId > 0) {
                if (bagActivity.isInAppDelivery) {
                    iBagObserver?.setSubmitButtonDelivery(true)
                }

                val order = bagActivity.mOrderCore!!.getOrderById(bagActivity.mShoppingBag!!.orderId)

                // For an already submitted order, the observer unregisters before showing the
                // status screen so later bag events no longer reach this screen; the early return
                // also skips dismissing the restore progress dialog and sending analytics.
                if (order != null && order.status == OrderStatus.SUBMIT) {
                    bagActivity.mShoppingBagCore?.removeBagObserver(this)
                    iBagObserver?.showOrderStatus(order, null)
                    return
                }
            }
            // A total item count of 0 or less selects the empty layout: 0 items shows the empty
            // state, 1 item the pre-filled one.
            showEmptyState(bagActivity.mShoppingBag!!.totalItemCount <= 0)
            updateBagData()

            iBagObserver?.updateFulfillment()

            // The tag must match the one used when the restore progress dialog was shown, or that
            // dialog stays on screen.
            bagActivity.dismissProgressDialog("BagRestoreProgressDialogTag")
            sendBagViewEventAnalytics()
        }
    }

    /**
     * Puts the screen in a pending state while the core recalculates: submit button and list
     * loading, total blanked, until onUpdated or a failure callback changes them again.
     */
    override fun onUpdating() {
        EvretroLog.Log("BagObserver: onUpdating")

        if (!bagActivity!!.isFinishing) {
            iBagObserver?.setSubmitButtonError(false)
            iBagObserver?.setSubmitButtonLoading(true)
            iBagObserver?.setSubmitButtonContentDescription()
            bagActivity.mRecyclerAdapter?.setLoading(true)
            iBagObserver?.displayOrderTotalPrice("")

            // With a chosen payment type the payment row shows loading; without one it is
            // disabled.
            if (bagActivity.mShoppingBag?.paymentType != null) {
                iBagObserver?.bagObserverSetPaymentMethodLoadingState()
            } else {
                iBagObserver?.bagObserverSetPaymentMethodDisabled()
            }
        }
    }

    /**
     * Adopts the recalculated bag and sets the payment row from it; branch order matters because
     * the zero-total check wins over any chosen payment type.
     */
    override fun onUpdated(bag: ShoppingBag) {
        EvretroLog.Log("BagObserver: onUpdated")
        bagActivity!!.mShoppingBag = bag

        if (!bagActivity.isFinishing) {
            showEmptyState(bagActivity.mShoppingBag!!.totalItemCount <= 0)
            bagActivity.mRecyclerAdapter?.setOrderLimitError(false)
            updateBagData()

            // The total is formatted in the currency of the bag's location, so a total of 5.5 in a
            // US-dollar location shows as $5.50.
            iBagObserver?.displayOrderTotalPrice(
                PresentationUtil.toLocaleCurrency(bagActivity.mShoppingBag!!.location).format(
                    bagActivity.mShoppingBag!!.total.toDouble()
                )
            )
            iBagObserver?.setSubmitButtonLoading(false)
            iBagObserver?.setTaxAndTotal(true)
            bagActivity.mRecyclerAdapter?.setLoading(false)

            if (bagActivity.mShoppingBag == null) {
                setPaymentEmpty()
            } else if (bagActivity.mShoppingBag!!.total == 0f && bagActivity.mShoppingBag!!.hasLineItems()) {
                setPaymentNotRequired()
            } else if (bagActivity.mShoppingBag!!.paymentType == null) {
                setPaymentEmpty()
            } else if (bagActivity.mShoppingBag!!.paymentType == PaymentType.STORED_CC) {
                iBagObserver?.bagObserverSetPaymentMethodLoadingState()
                iBagObserver?.setSubmitButtonDisabled()
                iBagObserver?.loadCreditCardInfo(object : BagActivity.LoadCompleteCallback {
                    override fun onComplete() {
                        iBagObserver?.updateFulfillment()
                    }
                })
            } else if (bagActivity.mShoppingBag!!.paymentType == PaymentType.MOBILE_PAY) {
                iBagObserver?.bagObserverSetPaymentMethodLoadingState()
                iBagObserver?.setSubmitButtonDisabled()
                iBagObserver?.loadDigitalAccount(object : BagActivity.LoadCompleteCallback {
                    override fun onComplete() {
                        iBagObserver?.updateFulfillment()
                    }
                })
            } else if (bagActivity.mShoppingBag!!.paymentType == PaymentType.ONETIME_CC) {
                iBagObserver?.updateFulfillment()
            } else if (bagActivity.mShoppingBag!!.paymentType == PaymentType.GOOGLE_PAY) {
                iBagObserver?.updateFulfillment()
            } else {
                setPaymentEmpty()
                iBagObserver?.updateFulfillment()
            }
        }
        // Runs after every update, even when the activity is finishing.
        iBagObserver?.bagObserverSubmitButtonOnUpdateFail()
    }

    /**
     * Writes the type into the bag itself, so it persists until a later onUpdated reaches the
     * final else branch and clears it.
     */
    private fun setPaymentNotRequired() {
        bagActivity!!.mShoppingBag!!.paymentType = PaymentType.NOT_REQUIRED
        iBagObserver?.bagObserverSetPaymentMethodDisabled()
        iBagObserver?.updateFulfillment()
    }

    /**
     * Clears the bag's payment type and resets the payment row and submit button; without an
     * activity or bag only the host calls take effect.
     */
    private fun setPaymentEmpty() {
        bagActivity?.mShoppingBag?.paymentType = null
        iBagObserver?.emptyPaymentMethod()
        iBagObserver?.bagObserverSetPaymentMethodDisabled()
        iBagObserver?.updateSubmitButton()
    }

    /**
     * Keeps the returned bag's total visible and passes true so onBagError shows the message
     * through the host's own error dialog.
     */
    override fun onOfferError(bag: ShoppingBag, serviceMessage: String?) {
        EvretroLog.Log("BagObserver: onOfferError")
        bagActivity!!.mShoppingBag = bag

        if (!bagActivity.isFinishing) {
            bagActivity.mRecyclerAdapter?.setOrderLimitError(false)
            iBagObserver?.bagObserverScrollToPosZero()
            iBagObserver?.displayOrderTotalPrice(
                PresentationUtil.toLocaleCurrency(bagActivity.mShoppingBag!!.location).format(
                    bagActivity.mShoppingBag!!.total.toDouble()
                )
            )
            onBagError(serviceMessage, null, true)
        }
    }

    /**
     * Like the offer error, but flags the list with the order-limit error and shows the standard
     * alert.
     */
    override fun onOverLimit(bag: ShoppingBag, serviceMessage: String?) {
        EvretroLog.Log("BagObserver: onOverLimit")
        bagActivity!!.mShoppingBag = bag

        if (!bagActivity.isFinishing) {
            bagActivity.mRecyclerAdapter?.setOrderLimitError(true)
            iBagObserver?.bagObserverScrollToPosZero()
            iBagObserver?.displayOrderTotalPrice(
                PresentationUtil.toLocaleCurrency(bagActivity.mShoppingBag!!.location).format(
                    bagActivity.mShoppingBag!!.total.toDouble()
                )
            )
            onBagError(serviceMessage, null, false)
        }
    }

    /**
     * Unlike the offer and limit errors, the total is blanked here.
     */
    override fun onUpdateFail(bag: ShoppingBag, serviceMessage: String?) {
        EvretroLog.Log("BagObserver: onUpdateFail")
        bagActivity!!.mShoppingBag = bag

        if (!bagActivity.isFinishing) {
            bagActivity.mRecyclerAdapter?.setOrderLimitError(false)
            iBagObserver?.displayOrderTotalPrice("")
            onBagError(serviceMessage, null, false)
        }
        iBagObserver?.bagObserverSubmitButtonOnUpdateFail()
    }

    /**
     * Neither stores the bag nor checks isFinishing; the dialog button dismisses and asks the host
     * to check the bag for an invalid item, with no specific item given.
     */
    override fun onInvalidItem(bag: ShoppingBag, errorMessage: String?) {
        onBagError(errorMessage, { dialog, _ ->
            dialog.dismiss()

            iBagObserver?.checkBagForInvalidItem(null)
        }, false)
    }

    /**
     * Shared by both breakfast-related callbacks; repeats onBagError's refresh steps but always
     * shows a dedicated dialog fragment, whether or not the bag is empty.
     */
    private fun onBreakfastErrorModal(bag: ShoppingBag?, errorMessage: String?) {
        bagActivity!!.mShoppingBag = bag

        if (!bagActivity.isFinishing) {
            bagActivity.mRecyclerAdapter?.setOrderLimitError(false)
            iBagObserver?.bagObserverScrollToPosZero()
            iBagObserver?.displayOrderTotalPrice("")
            updateBagData()

            iBagObserver?.bagObserverBagError()

            bagActivity.mRecyclerAdapter?.setLoading(false)
            iBagObserver?.updateFulfillment()

            // Open alert and offers dialogs are dismissed first so the breakfast dialog is not
            // stacked over them.
            bagActivity.mAlertDialog?.dismiss()
            bagActivity.mOffersDialog?.dismiss()
            val title = bagActivity.getString(R.string.title_uh_oh)
            val breakfastDialog =
                BreakfastErrorDialogFragment.newInstance(title, errorMessage)
            val fm = bagActivity.supportFragmentManager
            breakfastDialog.show(fm, BreakfastErrorDialogFragment::class.simpleName)

            iBagObserver?.bagObserverSubmitButtonOnUpdateFail()
        }
    }

    override fun onBreakfastAndLunchItemError(bag: ShoppingBag, errorMessage: String?) {
        EvretroLog.Log("BagObserver: onBreakfastAndLunchItemError")
        onBreakfastErrorModal(bag, errorMessage)
    }

    override fun onSwitchNonBreakfastLabError(bag: ShoppingBag, errorMessage: String?) {
        EvretroLog.Log("BagObserver: onSwitchNonBreakfastLabError")
        onBreakfastErrorModal(bag, errorMessage)
    }

    /**
     * The source is the launching intent's extra, null when that extra is absent; the item count
     * falls back to 0 without a bag.
     */
    private fun sendBagViewEventAnalytics() {
        val event = BagViewedEvent()
        event.source = if (bagActivity?.intent != null) {
            bagActivity.intent?.getStringExtra(EvretroActivity.CALLING_ENTITY_EXTRA)
        } else {
            "N/A"
        }
        if (bagActivity?.mShoppingBag != null) {
            event.items = bagActivity.mShoppingBag!!.totalItemCount
        } else {
            event.items = 0
        }

        // Requires mAnalyticsCore; the bag-viewed and begin-checkout events are both sent on every
        // restore that reaches this point.
        bagActivity!!.mAnalyticsCore!!.trackEvent(event)
        bagActivity.mAnalyticsCore!!.trackBeginCheckoutEvent(bagActivity.mShoppingBag, null)
    }

    /**
     * The favourite button is updated in both cases.
     */
    private fun showEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            iBagObserver?.showEmptyState()
        } else {
            iBagObserver?.showPreFilledState()
        }
        iBagObserver?.bagObserverFavButtonHandler(isEmpty)
    }

    /**
     * Refreshes the list and fulfillment, then shows the message. With fromOfferError true and a
     * non-empty bag the host shows it; otherwise a non-empty bag gets a generic alert kept in
     * mAlertDialog so the next error can dismiss it; an empty bag shows no dialog.
     */
    private fun onBagError(message: String?, listener: DialogInterface.OnClickListener?, fromOfferError: Boolean) {
        EvretroLog.Log("BagObserver: onBagError")
        updateBagData()
        iBagObserver?.bagObserverBagError()
        bagActivity!!.mRecyclerAdapter?.setLoading(false)
        iBagObserver?.updateFulfillment()

        bagActivity.mAlertDialog?.dismiss()
        bagActivity.mOffersDialog?.dismiss()

        if (fromOfferError && !bagActivity.mShoppingBagCore!!.isEmpty) {
            iBagObserver?.showErrorDialog(message, listener)
        } else if (!bagActivity.mShoppingBagCore!!.isEmpty) {
            bagActivity.mAlertDialog =
                AlertUtil.errorDialog(bagActivity, "", message, listener).show()
        }
    }

    /**
     * Called by restore, update and the error paths, so each of them starts a new recommendation
     * fetch.
     */
    private fun updateBagData() {
        bagActivity?.mRecyclerAdapter?.setBag(bagActivity?.mShoppingBag)
        performBagCheckForRecommendations()
        iBagObserver?.updateFavoriteStatus()
        iBagObserver?.updateOrderModeLayout()
    }

    /**
     * Requires the bag. Region decides the handling: in the US only the first recommendation is
     * used and an empty result changes nothing; elsewhere all results go to upsell, and an empty
     * result is passed on as an empty list.
     */
    private fun performBagCheckForRecommendations() {

        bagActivity!!.mRecommendationsCore!!.performBagCheckForRecommendations(bagActivity.mShoppingBag!!.items,
            bagActivity.mShoppingBag!!.siteId,
            object : RecommendationsCore.RecommendationsForBagFetchCallback {
                override fun onCompletionSuccess(response: List<Recommendation>?) {
                    if (response.isNullOrEmpty()) {
                        if (!LocaleUtil.isUSRegion()) {
                            processUpsellForBag(ArrayList())
                        }
                    } else {
                        if (LocaleUtil.isUSRegion()) {
                            processRecommendationsForBag(response[0])
                        } else {
                            processUpsellForBag(response)
                        }
                    }
                }

                override fun onCompletionFailure(failureMessage: String?) {
                }
            })
    }

    /**
     * Only recommendations of the passive cross-sell type contribute items; their items are pooled
     * before the ids are read.
     */
    fun processUpsellForBag(response: List<Recommendation>) {
        val bagRecommendedItems = ArrayList<RecommendationItem>()
        for (i in response.indices) {
            if (response[i].upsellType == "PASSIVE_BAG_CROSS_SELL") {
                bagRecommendedItems.addAll(response[i].recommendedItems)
            }
        }
        var menutItemId: Int = 0
        var saleItemId: Int = 0
        // Each pass overwrites both ids, so the lookup uses the last pooled item; with no items
        // both ids stay 0.
        for (j in bagRecommendedItems.indices) {
            menutItemId = bagRecommendedItems[j].menuItemId
            saleItemId = bagRecommendedItems[j].salesItemId
        }
        // Without a bag location nothing is fetched and the upsell data is left as it was. A
        // fetched item is shown as a one-item list; a null result or a failure shows an empty
        // list.
        bagActivity?.mShoppingBag?.location?.let { location ->
            bagActivity?.mMenuCore?.getSalesItem(location, saleItemId, menutItemId,
                object : MenuCore.SalesItemFetchCallback {
                    override fun onCompletionSuccess(response: SalesItem?) {
                        val item: MutableList<SalesItem> = ArrayList<SalesItem>()
                        if (response != null) {
                            item.add(response)
                        }
                        bagActivity?.mRecyclerAdapter?.updateUpsellData(item)
                    }

                    override fun onCompletionFailure(failureMessage: String?) {
                        bagActivity?.mRecyclerAdapter?.updateUpsellData(ArrayList<SalesItem>())
                    }
                })
        }
    }

    /**
     * A passive cross-sell is stored in the adapter and row 0 redrawn; an active cross-sell opens
     * the multiple-item recommendation only when no order id is stored in preferences, and the id
     * is saved before it opens.
     */
    private fun processRecommendationsForBag(item: Recommendation) {
        if (item.upsellType == "PASSIVE_BAG_CROSS_SELL") {
            bagActivity?.mRecyclerAdapter?.setRecommendation(item)
            bagActivity?.mRecyclerAdapter?.notifyItemChanged(0)
        }

        if (item.upsellType == "ACTIVE_BAG_CROSS_SELL") {
            if (bagActivity?.orderIdFromPreferences == 0) {
                iBagObserver?.saveOrderIdToPreferences()
                iBagObserver?.onMultipleItemRecommendationClicked(item)
            }
        }
    }

    /**
     * Implemented by the bag screen. The observer tells the host what to show and touches the
     * activity directly only for its adapter, dialogs and bag.
     */
    interface IBagObserver {

        fun bagObserverFavButtonHandler(isEmpty: Boolean)

        fun bagObserverSetPaymentMethodLoadingState()

        fun bagObserverSetPaymentMethodDisabled()

        fun bagObserverBagError()

        fun bagObserverSubmitButtonOnUpdateFail()

        fun bagObserverScrollToPosZero()

        fun checkBagForInvalidItem(bagItem: BagItem?)

        fun displayOrderTotalPrice(formattedPrice: String)

        fun emptyPaymentMethod()

        fun loadCreditCardInfo(callback: BagActivity.LoadCompleteCallback)

        fun loadDigitalAccount(callback: BagActivity.LoadCompleteCallback)

        fun onMultipleItemRecommendationClicked(recommendation: Recommendation)

        fun saveOrderIdToPreferences()

        fun setSubmitButtonContentDescription()

        fun setSubmitButtonDelivery(flag: Boolean)

        fun setSubmitButtonDisabled()

        fun setSubmitButtonError(flag: Boolean)

        fun setSubmitButtonLoading(flag: Boolean)

        fun setTaxAndTotal(flag: Boolean)

        fun showEmptyState()

        fun showErrorDialog(message: String?, listener: DialogInterface.OnClickListener?)

        fun showOrderStatus(order: Order?, deliveryDetails: DeliveryDetails?)

        fun showPreFilledState()

        fun updateFavoriteStatus()

        fun updateFulfillment()

        fun updateOrderModeLayout()

        fun updateSubmitButton()
    }
}

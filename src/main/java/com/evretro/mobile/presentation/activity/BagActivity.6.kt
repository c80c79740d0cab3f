/*
 * Runs the shopping bag screen. The user can change quantities, remove items, add upsell items,
 * open info modals about fees and tax, and submit the order. submitOrder either hands in-app
 * delivery to DeliveryDetailsActivity or calls OrderCore. The OrderCore listener's callbacks drive
 * the submitting dialog, CVV verification, carry-out scheduling and error dialogs. A successful
 * submit runs through onSubmissionSuccess into showOrderStatus, which starts the fulfillment
 * service, opens the order status screen and finishes this activity. One BagModalInfo instance is
 * reused by all info modals. Each click sets the type and its own fields, then parcels the
 * instance into BagInfoDialogFragment.
 */
package com.evretro.mobile.presentation.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.evretro.mobile.R
import com.evretro.mobile.component.geofence.GeofenceManager
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.model.location.LocationFee
import com.evretro.mobile.model.order.GooglePayData
import com.evretro.mobile.presentation.adapter.PickupTimeAdapter
import com.evretro.mobile.presentation.adapter.bag.BagAdapter
import com.evretro.mobile.presentation.contracts.BagActivityContract
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment
import com.evretro.mobile.presentation.fragment.BagInfoDialogFragment
import com.evretro.mobile.presentation.fragment.BreakfastErrorDialogFragment
import com.evretro.mobile.presentation.fragment.OrderSubmittingDialogFragment
import com.evretro.mobile.presentation.fragment.PaymentDialogFragment
import com.evretro.mobile.presentation.fragment.PickUpMethodFragment
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagActivityEventHandler
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagObserver
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.BagModalInfo
import com.evretro.mobile.presentation.model.bag.DeliveryDetails
import com.evretro.mobile.presentation.model.bag.Fee
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.MissingOfferItemDialog
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.TopBagView
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

import dagger.hilt.android.AndroidEntryPoint

import java.io.Serializable
import java.util.ArrayList

/**
 * Implements the adapter, dialog and observer listener interfaces itself, so adapters and dialog
 * fragments call straight back into this activity.
 */
@AndroidEntryPoint
class BagActivity : Hilt_BagActivity(), BagAdapter.ActionListener,
    BagAdapter.RecommendationClickListener, AddFavoriteDialogFragment.AddFavoriteDialogListener,
    PaymentDialogFragment.PaymentDialogListener, PickUpMethodFragment.PickUpSelectionListener,
    BagInfoDialogFragment.BagInfoDialogListener, PickupTimeAdapter.IPickUpTimeClickInterface,
    BagObserver.IBagObserver,
    BagActivityContract.ViewModelHandler,
    MissingOfferItemDialog.OnMissingOfferModalListener {

    /**
     * The bag being shown and submitted; every use goes through safe calls or a null check.
     */
    private var mShoppingBag: ShoppingBag? = null
    private var mShoppingBagCore: ShoppingBagCore? = null
    private var mOrderCore: OrderCore? = null
    private var mAnalyticsCore: AnalyticsCore? = null

    /**
     * Shared modal payload; fields set by one info click stay in place for later clicks unless
     * overwritten.
     */
    private var mBagModalInfo: BagModalInfo? = null
    private var mTopBagView: TopBagView? = null
    private lateinit var bagActivityEventHandler: BagActivityEventHandler
    /**
     * Read through getQuickPickUpCarryOutEnable(); when true, a successful submit schedules
     * carry-out instead of opening order status directly.
     */
    private var quickPickUpCarryOutEnable: Boolean = false
    /**
     * The non-cancelable progress dialog shown while a submit is in flight; its visibility is
     * checked before showing or dismissing it.
     */
    private var mSubmittingFragment: OrderSubmittingDialogFragment? = null
    /**
     * Stored on success and forwarded to showOrderStatus together with mDeliveryDetails.
     */
    private var mSubmittedOrder: Order? = null
    private var mDeliveryDetails: DeliveryDetails? = null
    /**
     * Sent to the order status screen as the "old_address" extra; it starts out empty.
     */
    private var oldAddress: String = ""
    /**
     * Set during CVV verification only when quick carry-out is on; every other submit callback
     * clears it.
     */
    private var mIsWaitingForPasscode: Boolean = false

    companion object {
        /**
         * Request codes that identify results coming back from the CVV web view and from carry-out
         * scheduling.
         */
        private const val VERIFY_CVV_PASSCODE_REQUEST_CODE = 8400
        private const val SCHEDULE_CARRY_OUT_ORDER_REQUEST_CODE = 7400

        /**
         * Companion values, so they are shared by every instance of this activity rather than held
         * per screen.
         */
        var MAXITEMINCARRYOUTLIST: Int = 0
        var mIsSuccessfulTaxAndTotal: Boolean = false
    }


    /**
     * Submits the current order.
     */
    private fun submitOrder(passcode: String?, googlePayData: GooglePayData?, checkoutId: String?) {
        // In-app delivery does not submit here; the delivery address and passcode go to
        // DeliveryDetailsActivity, and its result returns under request code 9417.
        if (isInAppDelivery()) {
            val intent = Intent(this, DeliveryDetailsActivity::class.java)
            intent.putExtra("delivery_address_extra", mShoppingBagCore?.getDeliveryAddress())
            intent.putExtra("pcode_extra", passcode)
            startActivityForResult(intent, 9417)
        } else {
            // Shown before the asynchronous call; the error callbacks below dismiss it through
            // their dialog buttons.
            showSubmittingDialog()

            // Passes null as the third argument and checkoutId last; the outcome is handled
            // entirely by the listener callbacks.
            mOrderCore?.submitOrder(mShoppingBag, passcode, null, googlePayData, object : OrderCore.SubmitOrderResponseListener<Order> {

                override fun onCompletionSuccess(response: Order?) {
                    mIsWaitingForPasscode = false
                    // With quick carry-out on, scheduling goes to the event handler with the
                    // request code and 3; if the bag is null, nothing further happens.
                    if (getQuickPickUpCarryOutEnable()) {
                        getMShoppingBag()?.let {
                            bagActivityEventHandler.scheduleCarryOutOrder(it, response, SCHEDULE_CARRY_OUT_ORDER_REQUEST_CODE, 3)
                        }
                    } else {
                        // Otherwise the order goes straight to the success path with no delivery
                        // details.
                        onSubmissionSuccess(response, null)
                    }
                }

                // An already-submitted order is answered by resyncing with services rather than by
                // showing an error.
                override fun onPreviousOrderSubmitted(serviceMessage: String) {
                    syncWithServices()
                    mIsWaitingForPasscode = false
                }

                // CVV verification opens an in-app web page; its result returns under
                // VERIFY_CVV_PASSCODE_REQUEST_CODE.
                override fun onVerifyCvv() {
                    getMShoppingBag()?.let {

                        // When the order mode id is 4 and both vehicle type and color are set,
                        // their posText values are added to the intent; otherwise only the order
                        // and site ids are sent.
                        if (it.orderMode.id == 4 && it.vehicleType != null && it.vehicleColor != null) {
                            startActivityForResult(InnerWebBrowserActivity.buildIntentForSubmitOrderVerifyCVV(this@BagActivity, mCustomerCore?.retrieveCurrentUser(), it.orderId, it.siteId, it.vehicleType.posText, it.vehicleColor.posText), VERIFY_CVV_PASSCODE_REQUEST_CODE)
                        } else {
                            startActivityForResult(InnerWebBrowserActivity.buildIntentForSubmitOrderVerifyCVV(this@BagActivity, mCustomerCore?.retrieveCurrentUser(), it.orderId, it.siteId), VERIFY_CVV_PASSCODE_REQUEST_CODE)
                        }

                        // Mirrors the quick carry-out flag, so the activity only waits for a
                        // passcode on that path.
                        mIsWaitingForPasscode = getQuickPickUpCarryOutEnable()
                    }
                }

                // Skipped while finishing so no fragment is shown on a closing activity; the title
                // falls back to a string resource when header is null.
                override fun onBreakfastMissedEvent(header: String?, message: String?) {
                    if (!isFinishing) {
                        val title = header ?: getString(R.string.missed_breakfast_title)
                        val dialogFragment = BreakfastErrorDialogFragment.newInstance(title, message)
                        dialogFragment.show(supportFragmentManager,
                                BreakfastErrorDialogFragment.javaClass.simpleName)
                        // Both listeners dismiss the submitting dialog; the dismiss listener also
                        // closes the breakfast dialog itself.
                        dialogFragment.setErrorDialogListener(
                                BreakfastErrorDialogFragment.ClickListener {
                                    dismissSubmittingDialog()
                                })
                        dialogFragment.setDismissDialogListener(
                                BreakfastErrorDialogFragment.ClickListener {
                                    dismissSubmittingDialog()
                                    dialogFragment.dismiss()
                                })
                        getMAnalyticsCore()?.trackErrorModelEvent("error", message, false, "", "", "")
                    }

                    mIsWaitingForPasscode = false
                }

                // The alert cannot be cancelled, so the submitting dialog is dismissed only when
                // OK is tapped.
                override fun onCompletionFailure(failureMessage: String?) {
                    if (!isFinishing) {
                        AlertUtil.errorDialog(this@BagActivity, failureMessage)
                                .setPositiveButton(R.string.ok) { dialogInterface: DialogInterface?, i: Int -> dismissSubmittingDialog() }
                                .setCancelable(false)
                                .show()
                        getMAnalyticsCore()?.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                    }

                    // Cleared even when the activity is finishing, so a later submit does not
                    // start out waiting.
                    mIsWaitingForPasscode = false
                }
            }, checkoutId)
        }
    }


    private fun showSubmittingDialog() {
        // Dialog is already showing
        if (mSubmittingFragment != null && mSubmittingFragment!!.isVisible) return
        // A fresh non-cancelable instance each time, so neither back press nor an outside touch
        // hides it mid-submit.
        mSubmittingFragment = OrderSubmittingDialogFragment.newInstance()
        mSubmittingFragment?.isCancelable = false
        val ft = supportFragmentManager.beginTransaction()
        mSubmittingFragment?.let {
            ft.add(it, OrderSubmittingDialogFragment.FRAGMENT_TAG)
            // Committing after onSaveInstanceState would otherwise throw IllegalStateException;
            // with this call the dialog may simply be missing after a restore.
            ft.commitAllowingStateLoss()
        }
    }


    private fun dismissSubmittingDialog() {
        // Only a visible dialog is dismissed; allowing state loss avoids the same exception when
        // state is already saved.
        if (mSubmittingFragment != null && mSubmittingFragment!!.isVisible) mSubmittingFragment!!.dismissAllowingStateLoss()
    }


    /**
     * The order of steps matters: store the results, send analytics from the bag, drop the saved
     * order id, and only then navigate, because showOrderStatus finishes the activity.
     */
    private fun onSubmissionSuccess(submittedOrder: Order?, deliveryDetails: DeliveryDetails?) {
        mSubmittedOrder = submittedOrder
        mDeliveryDetails = deliveryDetails
        sendOrderSubmitEventAnalytics(mShoppingBag)
        dismissProgressDialog()
        removeOrderIdFromPreferences()
        showOrderStatus(mSubmittedOrder, mDeliveryDetails)

    }


    /**
     * Go to OrderStatus
     */
    override fun showOrderStatus(order: Order?, deliveryDetails: DeliveryDetails?) {

        // A null order does nothing, and the bag screen stays open.
        if (order != null) {
            val context = this@BagActivity
            // The fulfillment service is started before navigating away.
            startService(Intent(context, OrderFulfillmentManagerService::class.java))
            // Geofence check-in runs only for order modes whose id is not 3.
            if (order.orderMode.id != 3 && order.orderMode != null && order.orderMode.id != 3) {
                GeofenceManager.getInstance()?.checkInCurrentGeoFence()
            }
            val intent = Intent(context, OrderStatusActivity::class.java)
            intent.putExtra("serviceOrder", order as Serializable)
            intent.putExtra("from_bag_activity", true)
            intent.putExtra("old_address", oldAddress)
            // Delivery details are attached only when orderModeId is 3 and details exist.
            if (order.orderModeId == 3 && deliveryDetails != null) {
                intent.putExtra("deliveryDetails", deliveryDetails)
            }
            this.startActivity(intent)
            // Finishing removes the submitted bag from the back stack.
            finish()
        }
    }


    /**
     * Remove Item from Bag
     *
     * @param item
     */
    override fun onRemoveBagItem(item: BagItem) {
        // The progress bar is shown first, then the core removes the item.
        mTopBagView?.displayProgressBar(true)
        mShoppingBagCore?.removeItem(item)
    }


    /**
     * On Info Icon Click
     */
    override fun onDeliveryFeeInfoIconClick() {
        // Builds two amounts, each formatted with the restaurant location's currency. The first is
        // the bag's deliveryFee; the second is locationFee.amount. Each stays null when the
        // location or the fee is missing.
        if (mShoppingBag != null) {
            var deliveryFeeFromSite: String? = null
            val restaurantLocation: EvretroLocation? = mShoppingBag?.location

            if (mShoppingBag != null && restaurantLocation != null) {
                val currencyFormat = PresentationUtil.toLocaleCurrency(restaurantLocation)
                deliveryFeeFromSite = currencyFormat.format(mShoppingBag?.deliveryFee)
            }
            var locationDeliveryFee: String? = null
            val location: EvretroLocation? = mShoppingBag?.location
            val mLocationFee: LocationFee? = mShoppingBag?.locationFee
            if (mShoppingBag != null && location != null && mLocationFee != null) {
                val currencyFormat = PresentationUtil.toLocaleCurrency(location)
                locationDeliveryFee = currencyFormat.format(mLocationFee.amount?.toDouble())
            }
            val locationDescription: String? = mShoppingBag?.locationFee?.description
                // The type is set before the fields, and each click builds a new bundle holding
                // the shared payload.
                mBagModalInfo?.setmBagInfoType(BagModalInfo.BagInfoType.ABOUT_DELIVERY_FEE)
            mBagModalInfo?.setDeliveryFee(deliveryFeeFromSite)
            mBagModalInfo?.setLocationDeliveryFee(locationDeliveryFee)
            mBagModalInfo?.setLocationDeliveryDescription(locationDescription)
            val mBagInfoDialogFragment = BagInfoDialogFragment.getInstance()
            val bundle = Bundle()
            bundle.putParcelable("modal_info_key", mBagModalInfo)
            mBagInfoDialogFragment.arguments = bundle
            mBagInfoDialogFragment.show(supportFragmentManager, BagInfoDialogFragment.FRAGMENT_TAG)

        }
    }

    override fun onFeeInfoIconClick(fee: Fee) {
        // A general fee uses a fixed description string and the fee's name as the subtitle; the
        // amounts are left untouched.
        mBagModalInfo?.setmBagInfoType(BagModalInfo.BagInfoType.ABOUT_GENERAL_FEE)
        mBagModalInfo?.setLocationDeliveryDescription(getString(R.string.about_general_fees_description))
        mBagModalInfo?.setGeneralFeeSubTitle(fee.name)
        val mBagInfoDialogFragment = BagInfoDialogFragment.getInstance()
        val bundle = Bundle()
        bundle.putParcelable("modal_info_key", mBagModalInfo)
        mBagInfoDialogFragment.arguments = bundle
        mBagInfoDialogFragment.show(supportFragmentManager, BagInfoDialogFragment.FRAGMENT_TAG)
    }
    /**
     * On Info Icon Click
     */
    override fun onTaxAndFeesInfoIconClick() {
        // Formats tax and the delivery transaction fee in the location's currency. The percent is
        // built as text; for example, a percent of 5 becomes "5%".
        if (mShoppingBag != null) {
            val mShoppingBagTax: Float? = mShoppingBag?.tax
            val mTransactionFee: Float? = mShoppingBag?.deliveryTransactionFee
            var taxString: String? = null
            val location: EvretroLocation? = mShoppingBag?.location
            if (location != null) {
                taxString = PresentationUtil.toLocaleCurrency(location).format(mShoppingBagTax?.toDouble())
            }

            var transactionFee: String? = null
            val locationTransactionFee: EvretroLocation? = mShoppingBag?.location
            if (locationTransactionFee != null) {
                transactionFee = PresentationUtil.toLocaleCurrency(locationTransactionFee).format(mTransactionFee?.toDouble())
            }
            val transactionFeePercent: String = "${mShoppingBag?.getDeliveryTransactionFeePercent()}%"
            mBagModalInfo?.setmBagInfoType(BagModalInfo.BagInfoType.ABOUT_TAX_AND_FEES)
            mBagModalInfo?.setTax(taxString)
            mBagModalInfo?.setFees(transactionFee)
            mBagModalInfo?.setGetDeliveryFeePercent(transactionFeePercent)
            val mBagInfoDialogFragment = BagInfoDialogFragment.getInstance()
            val bundle = Bundle()
            bundle.putParcelable("modal_info_key", mBagModalInfo)
            mBagInfoDialogFragment.arguments = bundle
            mBagInfoDialogFragment.show(supportFragmentManager, BagInfoDialogFragment.FRAGMENT_TAG)
        }
    }

    /**
     * Add Item to Bag
     *
     * @param item item to add to the bag
     */
    override fun onAddUpsellItem(item: BagItem?, position: Int) {
        // Upsell items go straight to the core; position is not used here.
        mShoppingBagCore?.addItem(item)
    }

    /**
     * Update Bag Item
     *
     * @param item
     */
    override fun onUpdateBagItem(item: BagItem) {
        // Index 0 is Remove, and indices 1 to 10 are the quantities themselves, so the picked
        // index equals the new quantity. For example, quantity 3 preselects row "3", and picking
        // index 5 sets quantity 5.
        val menuList = ArrayList<String>()
        menuList.add(getString(R.string.bag_menu_remove))

        for (i in 1..10) menuList.add(i.toString())

        val array: Array<String> = menuList.toTypedArray()
        val builder = EvretroAlertBuilder(this)
        builder.setSingleChoiceItems(array, item.quantity) { dialog: DialogInterface, index: Int ->
            mTopBagView?.displayProgressBar(true)
            if (index == 0) {
                onRemoveBagItem(item)
            } else if (item.quantity != index) {
                item.quantity = index
                mShoppingBagCore?.updateItem(item)
            }
            // The chooser closes after any selection.
            dialog.dismiss()
        }
        builder.show()
    }

}

package com.evretro.mobile.presentation.activity

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.launchdarkly.sdk.android.FeatureFlagChangeListener
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.model.order.GooglePayData
import com.evretro.mobile.model.order.ModifyOrderRequest
import com.evretro.mobile.presentation.adapter.PickupTimeAdapter
import com.evretro.mobile.presentation.adapter.bag.BagAdapter
import com.evretro.mobile.presentation.contracts.BagActivityContract
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment
import com.evretro.mobile.presentation.fragment.BagInfoDialogFragment
import com.evretro.mobile.presentation.fragment.PaymentDialogFragment
import com.evretro.mobile.presentation.fragment.PickUpMethodFragment
import com.evretro.mobile.presentation.fragment.QuickPickUpOtherTimingDialog
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagObserver
import com.evretro.mobile.presentation.model.BagFulfillmentState
import com.evretro.mobile.presentation.model.FavoriteMeal
import com.evretro.mobile.presentation.model.bag.DeliveryDetails
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.MissingOfferItemDialog
import com.evretro.mobile.presentation.util.PaymentsUtil
import com.evretro.mobile.presentation.widget.FulfillmentLayout
import com.evretro.mobile.presentation.widget.ProgressButton
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

@AndroidEntryPoint
class BagActivity : BaseActivity(), BagAdapter.ActionListener, BagAdapter.RecommendationClickListener, AddFavoriteDialogFragment.AddFavoriteDialogListener,
    PaymentDialogFragment.PaymentDialogListener, PickUpMethodFragment.PickUpSelectionListener, BagInfoDialogFragment.BagInfoDialogListener,
    PickupTimeAdapter.IPickUpTimeClickInterface, BagObserver.IBagObserver, BagActivityContract.ViewModelHandler, MissingOfferItemDialog.OnMissingOfferModalListener {

    /**
     * Holds the pickup-time section; updatePickUpAdapter makes it visible only when there is at
     * least one pickup time or ASAP is offered.
     */
    private var pickUpLayout: LinearLayout? = null

    private var pickupTimeRecyclerView: RecyclerView? = null
    private var pickupTimeAdapter: PickupTimeAdapter? = null
    private var quickPickUpOtherTimingDialog: QuickPickUpOtherTimingDialog? = null
    private var pickupBottomDivider: View? = null
    private var carryoutTimePaymentLayout: FulfillmentLayout? = null

    /**
     * Only setGooglePayAvailable writes this flag, and only after the asynchronous Google Pay
     * readiness check returns a result; it stays false until then.
     */
    private var googlePaySupport: Boolean = false

    private var paymentsClient: PaymentsClient? = null

    /**
     * Replaced as a whole by updatePickUpAdapter, and only when that call shows the pickup
     * section.
     */
    private var availableCheckInTimes: ArrayList<String> = ArrayList()

    private var mShoppingBagCore: ShoppingBagCore? = null

    private var mPreferenceCore: PreferenceCore? = null

    private var mDeliveryDetails: DeliveryDetails? = null

    /**
     * Set to true just before a Google Pay order is submitted in handlePaymentSuccess.
     */
    private var mIsWaitingForPasscode: Boolean = false

    private var favoriteMenuButton: MenuItem? = null
    private var mSubmitButton: ProgressButton? = null
    private var mRecyclerView: RecyclerView? = null
    private var mPaymentMethodLayout: FulfillmentLayout? = null
    private var mCollapsedPaymentMethodLayout: FulfillmentLayout? = null
    private var mAlertDialog: AlertDialog? = null
    private var mOffersDialog: MissingOfferItemDialog? = null

    /**
     * Every analytics call goes through a null-safe call, so tracking is skipped while this is
     * null.
     */
    var mAnalyticsCore: AnalyticsCore? = null

    /**
     * Ends the submit button's loading state, shows its error state and clears the tax-and-total
     * flag shared through the companion object.
     */
    override fun bagObserverBagError() {
        mSubmitButton?.setLoading(false)
        mSubmitButton?.setError(true)
        mIsSuccessfulTaxAndTotal = false
    }

    override fun bagObserverFavButtonHandler(isEmpty: Boolean) {
        favoriteMenuButton?.isVisible = !isEmpty
    }

    override fun bagObserverSubmitButtonOnUpdateFail() {
        mSubmitButton?.setContentDescription(mSubmitButton?.buttonText)
    }

    override fun bagObserverScrollToPosZero() {
        mRecyclerView?.scrollToPosition(0)
    }

    override fun bagObserverSetPaymentMethodDisabled() {
        mPaymentMethodLayout?.setDisabled(false)
        mCollapsedPaymentMethodLayout?.setDisabled(false)
    }

    override fun bagObserverSetPaymentMethodLoadingState() {
        mPaymentMethodLayout?.setState(BagFulfillmentState.LOADING)
        mCollapsedPaymentMethodLayout?.setState(BagFulfillmentState.LOADING)
    }

    override fun setSubmitButtonDisabled() {
        mSubmitButton?.setDisabled(true)
    }

    override fun setTaxAndTotal(flag: Boolean) {
        mIsSuccessfulTaxAndTotal = flag
    }

    override fun setSubmitButtonLoading(flag: Boolean) {
        mSubmitButton?.setLoading(flag)
    }


    override fun setSubmitButtonError(flag: Boolean) {
        mSubmitButton?.setError(flag)
    }

    override fun setSubmitButtonContentDescription() {
        mSubmitButton?.setContentDescription(mSubmitButton?.buttonText)
    }

    override fun setSubmitButtonDelivery(flag: Boolean) {
        mSubmitButton?.setDelivery(flag)
    }

    /**
     * The error is tracked before any dialog is shown. US-region builds get a plain error dialog
     * kept in mAlertDialog. Other regions get a MissingOfferItemDialog that reports back to this
     * activity as its listener.
     */
    override fun showErrorDialog(message: String?, listener: DialogInterface.OnClickListener?) {
        mAnalyticsCore?.trackErrorModelEvent("error", message, false, "", "", "")
        if (LocaleUtil.isUSRegion()) {
            val builder = AlertUtil.errorDialog(this, "", message, listener)
            mAlertDialog = builder.show()
        } else {
            // hasOffer is read through a null-safe call, so the dialog gets null when there is no
            // ShoppingBagCore.
            mOffersDialog = MissingOfferItemDialog(message, mShoppingBagCore?.hasOffer)
            mOffersDialog!!.setActionListener(this)
            mOffersDialog?.show(
                supportFragmentManager.beginTransaction(),
                MissingOfferItemDialog::class.qualifiedName
            )

            // The missing-offer analytics event is tracked only when hasOffer is exactly true;
            // null or false skip it.
            if (mShoppingBagCore?.hasOffer == true){
                trackMissingOfferModal("don’t forget your offer","don’t forget your offer modal")
            }
        }
    }

    fun trackMissingOfferModal(pageUrl: String, pageTitle: String) {
        mAnalyticsCore?.trackMissingOfferModalEvent(pageUrl, pageTitle)
    }

    override fun updatePickUpAdapter(
        array: ArrayList<Date>,
        asapAvailable: Boolean,
        availableCheckInTimes: ArrayList<String>
    ) {
        // When the time list is empty and ASAP is not offered, this whole block is skipped: the
        // layouts keep their previous visibility and the stored check-in times are not replaced.
        // For example, an empty list with asapAvailable false changes nothing.
        if (array.size > 0 || asapAvailable) {
            carryoutTimePaymentLayout?.visibility = View.VISIBLE
            pickUpLayout?.visibility = View.VISIBLE
            pickupBottomDivider?.visibility = View.VISIBLE
            pickupTimeAdapter?.updatePickUpTimeList(array)
            pickupTimeAdapter?.setASAPAvailable(asapAvailable)
            pickupTimeRecyclerView?.smoothScrollToPosition(1)
            // This assigns the activity field through this, because the parameter has the same
            // name and would otherwise hide it.
            this.availableCheckInTimes = availableCheckInTimes;
        }
    }



    override fun scheduledOrderSuccess(response: Order?, type: Int) {
        // An alarm notification is scheduled only for a non-null response whose orderModeId is 2,
        // and this happens before the type is dispatched.
        if (response != null && response.orderModeId == 2) {
            val mNotificationManager =
                medalliaNotificationManager

            mNotificationManager.scheduleAlarmNotification(response)
        }
        // Types 7300 and 8400 pass the stored delivery details, 7400 passes null, and any other
        // type does nothing here.
        when (type) {
            7300 -> onSubmissionSuccess(
                response,
                mDeliveryDetails
            )

            8400 -> onSubmissionSuccess(
                response,
                mDeliveryDetails
            )

            7400 -> onSubmissionSuccess(response, null)
        }
    }

    private fun openOthersPickUpOrderDialog(
        pickupTimes: ArrayList<Date>,
        asapAvailable: Boolean,
        selectedItemIndex: Int
    ) {
        // A new dialog instance is built on each call, with this activity as its click interface
        // and the pickup list, the ASAP flag and the selected index passed through.
        quickPickUpOtherTimingDialog =
            QuickPickUpOtherTimingDialog.newInstance(
                pickupTimes,
                asapAvailable,
                selectedItemIndex,
                this,
                true
            )
        if (quickPickUpOtherTimingDialog != null) quickPickUpOtherTimingDialog!!.show(
            supportFragmentManager,
            "QuickPickUpOtherTimingDialog"
        )
    }

    /**
     * Nothing is tracked for a null selection. The event goes through a fresh AnalyticsCore from
     * CoreConfig, not through mAnalyticsCore.
     */
    private fun trackAnalyticsEvents(selectedItem: String?) {
        selectedItem?.let {
            CoreConfig.buildAnalyticsCore().trackButtonClickEvent(
                it, "Choose a Pickup Time", "bag"
            )

        }

    }

    private fun handlePaymentSuccess(paymentData: PaymentData) {
        // The local variable hides the parameter and holds the response as a JSON string; if
        // toJson gives null, the method returns and nothing is submitted.
        val paymentData = paymentData.toJson() ?: return

        try {
            // The token is read from paymentMethodData.tokenizationData.token and the card network
            // from paymentMethodData.info.cardNetwork, which follows the Google Pay API response
            // layout. A missing key raises JSONException.
            val paymentMethodData = JSONObject(paymentData).getJSONObject("paymentMethodData")
            val token = paymentMethodData
                .getJSONObject("tokenizationData")
                .getString("token")
            val cardNetwork = paymentMethodData
                .getJSONObject("info")
                .getString("cardNetwork")
            // The passcode flag is set before submitOrder so it is already true while the
            // submission runs.
            mIsWaitingForPasscode = true
            submitOrder(
                null, GooglePayData(token, cardNetwork), null
            )
        } catch (e: JSONException) {
            // Any parse failure turns into an unchecked RuntimeException and is not reported to
            // the user.
            throw RuntimeException("Can not be parsed from the list of elements")
        }
    }

    private fun handleError(statusCode: Int) {
        Toast.makeText(this, "loadPaymentData failed" + String.format("Error code: %d", statusCode), Toast.LENGTH_SHORT).show()
    }

    /**
     * Does nothing while paymentsClient is null or when either readiness request cannot be built.
     * The result arrives later in a completion listener.
     */
    private fun checkGooglePayFeasibility() {
        paymentsClient?.let{
            val readyToPayRequest = PaymentsUtil.isReadyToPayRequest_2() ?: return
            val request = IsReadyToPayRequest.fromJson(readyToPayRequest.toString()) ?: return

            ((it.isReadyToPay(request)).addOnCompleteListener { completedTask ->
                try {
                    // setGooglePayAvailable runs only when the task gives a non-null Boolean. An
                    // ApiException is only logged, so googlePaySupport keeps its previous value.
                    completedTask.getResult(ApiException::class.java)?.let(::setGooglePayAvailable)
                } catch (exception: ApiException) {
                    Log.w("isReadyToPay failed", exception)
                }
            })
        }
    }

    private fun setGooglePayAvailable(available: Boolean) {
        // Delivery mode always forces false. For example, a device that is ready to pay but is in
        // delivery mode still ends with googlePaySupport false.
        googlePaySupport = !bagViewModel.isDeliveryOrderMode(mShoppingBagCore) && available
    }

    override fun showReceiptFragment(item: Order?) {}

    override fun updateModifiedOrderData(modifyOrderRequest: ModifyOrderRequest?) {}

    /**
     * As a fun interface with a single method, it can be created from a Kotlin lambda.
     */
    fun interface LoadCompleteCallback {
        fun onComplete()
    }

    /**
     * Every flag change, whatever its key, reruns the Google Pay readiness check.
     */
    val gPayRemoteValueChangeListener = object: FeatureFlagChangeListener {
        override fun onFlagChanged(flagKey: String?) {
            checkGooglePayFeasibility()
        }
    }

    /**
     * Handles the three outcomes of saving a favorite meal; as an inner class it uses the
     * activity's fields, fragment manager and context.
     */
    private inner class SaveFavoriteListener : PreferenceCore.SaveFavoriteResponseListener {
        override fun onNameConflictResult(meal: FavoriteMeal) {
            val context: Context = this@BagActivity

            val builder = EvretroAlertBuilder(context)
            builder.setTitle(context.getString(R.string.overwrite_favorite_dialog_title))
            builder.setMessage(context.getString(R.string.overwrite_favorite_dialog_text))
            // Choosing No reopens the add-favorite dialog with the conflicting name filled in, so
            // the user can pick another name.
            builder.setNegativeButton(context.getString(R.string.overwrite_favorite_dialog_no)) { _, _ ->
                // Handle the "No" button click
                val addFavoriteDialogFragment = AddFavoriteDialogFragment.newInstance(meal.name)
                addFavoriteDialogFragment.setAddFavoriteDialogListener(this@BagActivity)
                addFavoriteDialogFragment.setFavoriteName(meal.name)
                addFavoriteDialogFragment.show(supportFragmentManager, "favorite_dialog")
            }
            // Choosing Replace saves the same meal again with true as the second argument and
            // passes this listener through self, so the result comes back to these same callbacks.
            builder.setPositiveButton(context.getString(R.string.replace)) { _, _ ->
                // Handle the "Replace" button click
                if (mPreferenceCore != null) mPreferenceCore!!.saveFavoriteMeal(
                    meal,
                    true,
                    self
                )
            }


            builder.show()
        }

        /**
         * The favorite status is refreshed before the confirmation toast is shown.
         */
        override fun onCompletionSuccess(response: FavoriteMeal) {
            updateFavoriteStatus()
            Toast.makeText(
                this@BagActivity, getString(
                    R.string.bag_favorite_meal_saved
                ), Toast.LENGTH_SHORT
            ).show()
        }

        override fun onCompletionFailure(failureMessage: String?) {
            // Returns early while the activity is finishing, so no dialog is attached to a closing
            // window and no status refresh or tracking happens.
            if (isFinishing()) return

            val builder = AlertUtil.errorDialog(this@BagActivity, failureMessage)
            builder.show()
            updateFavoriteStatus()
            mAnalyticsCore?.trackErrorModelEvent("error", failureMessage, false, "", "", "")
        }

        /**
         * Gives the listener instance by a name that can be used inside the dialog button lambdas.
         */
        val self: SaveFavoriteListener
            get() = this@SaveFavoriteListener
    }

    /**
     * Companion properties are shared by every BagActivity instance, so a value set by one bag
     * screen is seen by the next.
     */
    companion object {
        var mIsSuccessfulTaxAndTotal: Boolean = false
        /**
         * A mutable shared limit that starts at 6.
         */
        var MAXITEMINCARRYOUTLIST: Int = 6

    }
}

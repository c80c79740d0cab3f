/*
 * Shows the shopping bag and drives checkout from it, acting as the callback target for the bag
 * list, pickup-time list, payment, pickup and info dialogs. The submit button routes through
 * login, payment-type and passcode checks before calling submitOrder. Two result launchers handle
 * a returning mobile-payment screen and a pickup/delivery switcher, each refreshing the bag views
 * only on RESULT_OK. Passcode entry sets mIsWaitingForPasscode before launching, and
 * forgotPasscodeListener clears it on either outcome. An app-bar offset listener crossfades the
 * expanded fulfillment layout with a collapsed toolbar, and a feature-flag listener re-applies
 * Google Pay when it is the selected method.
 */
package com.evretro.mobile.presentation.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.AppBarLayout
import com.launchdarkly.sdk.android.FeatureFlagChangeListener
import com.oppwa.mobile.connect.provider.Transaction
import com.evretro.mobile.R
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.notification.medallia.MedalliaNotificationManager
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.core.recommendations.RecommendationsCore
import com.evretro.mobile.features.aci.presentation.model.ACIMobilePaymentType
import com.evretro.mobile.model.customer.User
import com.evretro.mobile.presentation.adapter.ConfigurableItemRecyclerAdapter
import com.evretro.mobile.presentation.adapter.PickupTimeAdapter
import com.evretro.mobile.presentation.adapter.bag.BagAdapter
import com.evretro.mobile.presentation.contracts.BagActivityContract
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment
import com.evretro.mobile.presentation.fragment.BagInfoDialogFragment
import com.evretro.mobile.presentation.fragment.PaymentDialogFragment
import com.evretro.mobile.presentation.fragment.PickUpMethodFragment
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagObserver
import com.evretro.mobile.presentation.model.PaymentDialogOption
import com.evretro.mobile.presentation.model.PaymentOptionsBuilder
import com.evretro.mobile.presentation.model.PaymentType
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.util.MissingOfferItemDialog
import com.evretro.mobile.presentation.viewmodel.BagViewModel
import com.evretro.mobile.presentation.widget.ConfigurableItemListDialogFragment
import com.evretro.mobile.presentation.widget.FulfillmentLayout
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlin.math.abs

@AndroidEntryPoint
class BagActivity : Hilt_BagActivity(), BagAdapter.ActionListener, BagAdapter.RecommendationClickListener,
    AddFavoriteDialogFragment.AddFavoriteDialogListener, PaymentDialogFragment.PaymentDialogListener,
    PickUpMethodFragment.PickUpSelectionListener, BagInfoDialogFragment.BagInfoDialogListener,
    PickupTimeAdapter.IPickUpTimeClickInterface, BagObserver.IBagObserver,
    BagActivityContract.ViewModelHandler, MissingOfferItemDialog.OnMissingOfferModalListener {

    /**
     * The add-food and cross-sell cancel listeners dereference mShoppingBagCore with !!, so it has
     * to be assigned before those clicks fire.
     */
    var mShoppingBagCore: ShoppingBagCore? = null

    var mAnalyticsCore: AnalyticsCore? = null

    var mMenuCore: MenuCore? = null

    var mOrderCore: OrderCore? = null
    var mRecommendationsCore: RecommendationsCore? = null

    /**
     * When this is null, getPaymentType() evaluates to null, and the submit click then opens the
     * payment method picker instead of submitting.
     */
    var mShoppingBag: ShoppingBag? = null
    private var mPaymentMethodLayout: FulfillmentLayout? = null
    var mOffersDialog: MissingOfferItemDialog? = null
    /**
     * Passed to PaymentOptionsBuilder when the feature flag changes, so it affects how the current
     * payment type maps to an option.
     */
    private var googlePaySupport = false

    var mAlertDialog: AlertDialog? = null
    private var mFulfillmentLayout: ConstraintLayout? = null
    private var mCollapsedFulfillmentToolbar: Toolbar? = null

    var mRecyclerAdapter: BagAdapter? = null
    /**
     * Set to true just before passcode entry is launched, and reset by both the success and
     * failure paths of forgotPasscodeListener.
     */
    private var mIsWaitingForPasscode = false

    private var pickupTimeAdapter: PickupTimeAdapter? = null
    var quickPickUpCarryOutEnable = false

    /**
     * Kept different from the 1115 request code used for passcode entry, so the two results can be
     * told apart.
     */
    val LOAD_PAYMENT_DATA_REQUEST_CODE = 991

    @Inject
    lateinit var medalliaNotificationManager: MedalliaNotificationManager


    /**
     * Computed on first access and cached for the activity's lifetime, so later changes to the
     * underlying setting are not seen.
     */
    private val isPickupDeliverySwitchingEnabled: Boolean by lazy {
        isPickupDeliverySwitchingEnabledInitializer()
    }


    /**
     * Scoped to this activity and kept across configuration changes.
     */
    private val bagViewModel: BagViewModel by viewModels()

    private val mobilePaymentResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val transaction =
                    result.data?.extras?.getParcelable<Transaction>("Transaction")
                val paymentTypeName = result.data?.extras?.getSerializable("PaymentType")
                // A missing extra or a value of another type gives null here, but a present
                // transaction is still handled with the null type.
                val paymentType = if (paymentTypeName is ACIMobilePaymentType) paymentTypeName else null

                // Without a Transaction extra, an OK result does nothing.
                transaction?.let {
                    handleTransactionByAciPaymentType(it, paymentType)
                }

            }
        }

    private val pickupDeliverySwitcherResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Tell the adapter whether the bag was opened from the top bag icon
                intent?.let {
                    // hasExtra checks only that the key is present, so an extra stored with the
                    // value false still counts as opened from the top bag icon.
                    val isFromTopBagIcon = it.hasExtra("FromTopBagIcon")
                    mRecyclerAdapter?.setIsFromTopBagIcon(isFromTopBagIcon)
                }
                // Both lists are fully rebound because switching the fulfillment mode can change
                // any row, and the submit button state depends on it.
                mRecyclerAdapter?.notifyDataSetChanged()
                pickupTimeAdapter?.notifyDataSetChanged()
                updateSubmitButton()
            }
        }


    private var forgotPasscodeListener: CoreBaseDisposableResponselessListener =
        object : CoreBaseDisposableResponselessListener() {
            override fun onSubscribe(d: Disposable) {
                // Handing the subscription to addDisposable ties it to the activity's other
                // disposables instead of leaving it running on its own.
                addDisposable(d)
            }

            override fun onCompletionSuccess() {
                mIsWaitingForPasscode = false
                // Throws if no current user is stored, since the result is force-unwrapped.
                val currentUser: User = mCustomerCore?.retrieveCurrentUser()!!
                currentUser.hasPasscode = false
                mCustomerCore?.updateCurrentUser(currentUser)
                dismissProgressDialog()
                // The stored user is marked as having no passcode first, so the order goes out
                // without asking for one again.
                submitOrder(null, null, null)
            }

            override fun onCompletionFailure(failureMessage: String) {
                mIsWaitingForPasscode = false
                dismissProgressDialog()

                val builder = EvretroAlertBuilder(this@BagActivity)
                builder.setTitle(getString(R.string.error)).setMessage(failureMessage)
                    .setPositiveButton(R.string.ok) { _: DialogInterface?, _: Int -> finish() }
                builder.show()

                mAnalyticsCore?.trackErrorModelEvent(
                    "error", failureMessage, false, "", "", ""
                )
            }
        }

    private val mSubmitButtonClickListener: View.OnClickListener = object : View.OnClickListener {
        var lastClickTime: Long = 0
        val DOUBLE_CLICK_TIME_DELTA: Long = 1000L //milliseconds

        override fun onClick(view: View) {
            //prevent multiple clicks of "submit" button
            val thisClickTime = System.currentTimeMillis()
            // Debounce: after an accepted click at 4000 ms, a click at 4500 ms gives 500 < 1000
            // and is dropped. Dropped clicks do not move lastClickTime, so the window is always
            // measured from the last accepted click.
            if (thisClickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
                return
            }
            lastClickTime = thisClickTime
            if (!checkForLogin()) {
                return
            }            //Check payment method for inApp Delivery before navigation to one time credit

            // One-time card navigation applies only outside in-app delivery; with in-app delivery
            // a ONETIME_CC bag falls through to the passcode and submit checks.
            if (!isInAppDelivery()) {
                if (mShoppingBag?.getPaymentType() === PaymentType.ONETIME_CC) {
                    handleOneTimeCreditCardScreenNavigation()
                    return
                }
            }
            if (mShoppingBag?.getPaymentType() == null) {
                // With no payment type chosen, a click is simulated on the payment method row,
                // opening the same picker the user would tap.
                mPaymentMethodLayout?.callOnClick()
                return
            } else {
                val currentUser = mCustomerCore?.retrieveCurrentUser()!!
                // The passcode check comes before the Google Pay check, so a Google Pay user with
                // a passcode is sent to passcode entry first.
                if (currentUser.hasPasscode) {
                    obtainPassCode()
                    return
                } else {
                    if (mShoppingBag?.getPaymentType() === PaymentType.GOOGLE_PAY) {
                        addGooglePay()
                        return
                    }
                }
            }
            // Reached only when a payment type is set, the user has no passcode and the type is
            // not Google Pay.
            submitOrder(null, null, null)
        }

        private fun obtainPassCode() {
            val intent = Intent(this@BagActivity, PasscodeEntryActivity::class.java)
            intent.putExtra("pcode_one_step", true)
            intent.putExtra(
                "title", R.string.passcode_enter
            )
            mIsWaitingForPasscode = true
            // The passcode result arrives under request code 1115 through the activity-result
            // callback, not through a launcher.
            startActivityForResult(intent, 1115)
        }
    }

    private val orderSettingsClick = View.OnClickListener { view: View ->
        onOrderSettingsClick(view)
    }

    private val locationClick = View.OnClickListener { view: View ->
        onLocationClick(view)
    }

    private val orderModeClick = View.OnClickListener { view: View ->
        onOrderModeClick(view)
    }

    private val paymentMethodClick = View.OnClickListener { view: View ->
        onPaymentMethodClick(view)
    }

    private val mOnOffsetChangedListener =
        AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout, offset: Int ->
            val percentOffsetWhenCollapsed =
                abs(offset).toDouble() / appBarLayout.totalScrollRange.toDouble()
            val percentOffsetWhenExpanded =
                (appBarLayout.totalScrollRange - abs(offset)).toDouble() / appBarLayout.totalScrollRange.toDouble()

            mFulfillmentLayout?.alpha = percentOffsetWhenExpanded.toFloat()
            mCollapsedFulfillmentToolbar?.alpha = percentOffsetWhenCollapsed.toFloat()

            // The collapsed toolbar becomes tappable only when the bar is fully collapsed;
            // otherwise it stays invisible, though it still takes up its space.
            if (abs(offset) >= appBarLayout.totalScrollRange) {
                mCollapsedFulfillmentToolbar?.visibility = View.VISIBLE
            } else {
                mCollapsedFulfillmentToolbar?.visibility = View.INVISIBLE
            }
        }

    private val addFoodClick =
        View.OnClickListener { mShoppingBagCore!!.recommendationsCore.clearRecommendation() }
    private val addLinkClickedCrossSell: ConfigurableItemRecyclerAdapter.SelectableSalesItemClickListener =
        object : ConfigurableItemRecyclerAdapter.SelectableSalesItemClickListener {
            override fun onButtonClick(salesItem: SalesItem, position: Int) {
                val bagItem = BagItem(salesItem, ArrayList())
                bagItem.setIsRecommendedItem(true)
                // Any button click in the cross-sell list closes the dialog.
                mConfigurableItemListDialogFragment?.dismiss()
            }
        }
    private var mConfigurableItemListDialogFragment: ConfigurableItemListDialogFragment? = null
    private val cancelClickListenerCrossSell = View.OnClickListener { view: View ->
        mShoppingBagCore!!.recommendationsCore.clearRecommendation()
        if (mConfigurableItemListDialogFragment != null) {
            // The adapter is detached before the dismiss, so the dialog no longer holds the list
            // when it closes.
            mConfigurableItemListDialogFragment!!.setAdapter(null)
        }
        if (mConfigurableItemListDialogFragment != null) {
            mConfigurableItemListDialogFragment!!.dismiss()
        }
    }

    private val acceptButtonListener =
        ConfigurableItemListDialogFragment.AcceptButtonListener { bagItems: List<BagItem> ->
            addItemsToBag(bagItems)
            // Clearing the adapter's recommendation stops the same cross-sell from being offered
            // again after its items are added.
            mRecyclerAdapter?.setRecommendation(null)
            mConfigurableItemListDialogFragment?.dismiss()
        }

    private var gPayRemoteValueChangeListener = FeatureFlagChangeListener {
        // Runs whenever the watched flag changes. Nothing happens until the bag has a payment
        // type.
        mShoppingBag?.getPaymentType()
            ?.let {
                var isGooglePaySelected =
                    PaymentOptionsBuilder(
                        this,
                        mCustomerCore?.retrieveCurrentUser()!!,
                        googlePaySupport
                    ).getPaymentOption(it) == PaymentDialogOption.GooglePay
                // If the rebuilt options map the current type to GooglePay, the method is applied
                // again so the shown payment reflects the new flag value.
                if (isGooglePaySelected) {
                    updatePaymentMethod(PaymentDialogOption.GooglePay)
                }
            }
    }
}

/*
 * Declares the activity behind the shopping bag screen. It is one class that implements the
 * callback interfaces of its bag list adapter, its pickup-time adapter, several dialogs and
 * fragments, a bag observer and a view-model contract, so each of those components reports user
 * actions straight back to it. Its state lives in nullable references to core service objects,
 * views and open dialogs, which stay null until assigned, and in listeners and result launchers
 * created with the instance. The companion holds the intent extra
 * keys, request codes, dialog tags and date patterns, plus two mutable values that every instance
 * shares.
 */
package com.evretro.mobile.presentation.activity

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.material.appbar.AppBarLayout
import com.launchdarkly.sdk.android.FeatureFlagChangeListener
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.payment.PaymentCore
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.notification.medallia.MedalliaNotificationManager
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.core.recommendations.RecommendationsCore
import com.evretro.mobile.features.aci.presentation.model.ACIMobilePaymentType
import com.evretro.mobile.presentation.adapter.ConfigurableItemRecyclerAdapter
import com.evretro.mobile.presentation.adapter.PickupTimeAdapter
import com.evretro.mobile.presentation.adapter.bag.BagAdapter
import com.evretro.mobile.presentation.contracts.BagActivityContract
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment
import com.evretro.mobile.presentation.fragment.BagInfoDialogFragment
import com.evretro.mobile.presentation.fragment.OrderSubmittingDialogFragment
import com.evretro.mobile.presentation.fragment.PaymentDialogFragment
import com.evretro.mobile.presentation.fragment.PickUpMethodFragment
import com.evretro.mobile.presentation.fragment.QuickPickUpOtherTimingDialog
import com.evretro.mobile.presentation.fragment.StartOrderCAFragment
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagActivityEventHandler
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagObserver
import com.evretro.mobile.presentation.model.SavedCard
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.BagModalInfo
import com.evretro.mobile.presentation.model.bag.DeliveryDetails
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.model.menu.Disclaimer
import com.evretro.mobile.presentation.util.MissingOfferItemDialog
import com.evretro.mobile.presentation.widget.ConfigurableItemListDialogFragment
import com.evretro.mobile.presentation.widget.FulfillmentLayout
import com.evretro.mobile.presentation.widget.PickupDeliverySwitcherView
import com.evretro.mobile.presentation.widget.ProgressButton
import com.evretro.mobile.presentation.widget.TopBagView
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import javax.inject.Inject
import android.app.Activity
import android.content.DialogInterface
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.oppwa.mobile.connect.provider.Transaction
import com.evretro.mobile.R
import com.evretro.mobile.model.customer.User
import com.evretro.mobile.presentation.model.PaymentDialogOption
import com.evretro.mobile.presentation.model.PaymentOptionsBuilder
import com.evretro.mobile.presentation.model.PaymentType
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.viewmodel.BagViewModel
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import io.reactivex.disposables.Disposable
import kotlin.math.abs
import android.os.Bundle
import android.view.accessibility.AccessibilityEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.launchdarkly.sdk.android.LDClient
import com.oppwa.mobile.connect.payment.card.CardPaymentParams
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.features.aci.domain.model.CheckoutId
import com.evretro.mobile.features.aci.presentation.ACIMobilePaymentActivity
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.presentation.model.BagFulfillmentState
import com.evretro.mobile.presentation.util.PaymentsUtil
import com.evretro.mobile.presentation.util.PresentationUtil
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.Pair
import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.view.ContextThemeWrapper
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.features.pickupdelivery.presentation.core.PickupDeliverySwitchingActivity
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.model.location.DeliveryEstimate
import com.evretro.mobile.presentation.model.FavoriteMeal
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import androidx.core.content.ContextCompat
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.presentation.extensions.pascalCase
import com.evretro.mobile.presentation.util.OnboardingFlowChooser
import com.evretro.mobile.component.geofence.GeofenceManager
import com.evretro.mobile.model.location.LocationFee
import com.evretro.mobile.model.order.GooglePayData
import com.evretro.mobile.presentation.fragment.BreakfastErrorDialogFragment
import com.evretro.mobile.presentation.model.bag.Fee
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService
import com.evretro.mobile.presentation.util.AlertUtil
import java.io.Serializable
import android.text.TextUtils
import android.widget.Toast
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.model.customer.UserProfileSummary
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder
import android.util.Log
import com.evretro.mobile.BuildConfig
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.customer.DigitalAccount
import java9.util.Lists
import android.app.Dialog
import com.google.android.gms.wallet.PaymentDataRequest
import kotlin.math.roundToInt
import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.core.analytics.model.ItemAddedEvent
import com.evretro.mobile.model.recommendations.Recommendation
import com.evretro.mobile.model.recommendations.RecommendationItem
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.RecentOrder
import com.evretro.mobile.presentation.model.menu.Group
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences
import com.evretro.mobile.presentation.fragment.CurbsideVehicleTypeColorFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.evretro.mobile.model.order.ModifyOrderRequest
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the callback interfaces of the bag adapter, the dialog fragments, the pickup-time
 * adapter, the bag observer and the view-model contract, so each of those components reports user
 * actions and results back to this one activity.
 *
 * Hilt injects this activity's dependencies. The listener interfaces let the bag adapter, the
 * dialogs, the pickup-time adapter and the bag observer all call back into this one screen.
 *
 * Implements the adapter, dialog and observer listener interfaces itself, so adapters and dialog
 * fragments call straight back into this activity.
 *
 * Implements the listener interfaces of the bag adapter, dialogs and pickup fragments, so each of
 * them calls straight back into this activity.
 *
 * Implements the adapter, dialog, observer and view-model callback interfaces, so those components
 * call back into this activity.
 *
 * Acts as the listener for the bag adapter, several dialogs, the pickup time adapter and the bag
 * observer, so many callbacks from those components land in this one class.
 */
@AndroidEntryPoint
class BagActivity : Hilt_BagActivity(), BagAdapter.ActionListener,
        BagAdapter.RecommendationClickListener,
        AddFavoriteDialogFragment.AddFavoriteDialogListener,
        PaymentDialogFragment.PaymentDialogListener, PickUpMethodFragment.PickUpSelectionListener,
        BagInfoDialogFragment.BagInfoDialogListener, PickupTimeAdapter.IPickUpTimeClickInterface,
        BagObserver.IBagObserver, BagActivityContract.ViewModelHandler,
        MissingOfferItemDialog.OnMissingOfferModalListener {

    /**
     * The add-food and cross-sell cancel listeners dereference mShoppingBagCore with !!, so it has
     * to be assigned before those clicks fire.
     *
     * The core service references start as null and are declared nullable, so every use needs a
     * safe call or a null check until they are assigned.
     *
     * Every use goes through a safe call, so while this is null, restore, observer removal and
     * delivery lookups are silently skipped.
     */
    var mShoppingBagCore: ShoppingBagCore? = null

    private var mPaymentCore: PaymentCore? = null
    var mMenuCore: MenuCore? = null
    var mRecommendationsCore: RecommendationsCore? = null
    private val mDVSFeatureFlag: Boolean
        get() = LDClient.get().boolVariation(DIGITAL_GIFT_CARD_CORE_FLAG, false)
    private var mPreferenceCore: PreferenceCore? = null
    var mOrderCore: OrderCore? = null

    /**
     * Read for the payment type when updating the submit button, and for the location before every
     * menu fetch.
     *
     * When this is null, getPaymentType() evaluates to null, and the submit click then opens the
     * payment method picker instead of submitting.
     *
     * The bag model that the payment handling changes. Every use is a null-safe call, so while it
     * is unset, setting a payment type does nothing.
     *
     * Null-checks on this gate favorite updates and the order-id save, so those do nothing until a
     * bag is held.
     *
     * Read by the layout updates for order mode, location, delivery estimate, payment type and
     * total; each read is null-guarded.
     *
     * The bag being shown and submitted; every use goes through safe calls or a null check.
     *
     * Supplies paymentType, orderId and total; every read is null-safe except the total in
     * addGooglePay.
     */
    var mShoppingBag: ShoppingBag? = null

    private var mRecyclerView: RecyclerView? = null
    private var mEmptyLayout: LinearLayout? = null
    private var bagEmptyAddFoodButton: View? = null
    private var collapsedOrderSettingsButton: Button? = null

    /**
     * Public so collaborators can reach it; setRecommendation(null) on it removes the
     * recommendation row after a single-item add.
     */
    var mRecyclerAdapter: BagAdapter? = null

    private var mSubmitButton: ProgressButton? = null
    private var mOrderTotalTextView: TextView? = null

    /**
     * The non-cancelable progress dialog shown while a submit is in flight; its visibility is
     * checked before showing or dismissing it.
     */
    private var mSubmittingFragment: OrderSubmittingDialogFragment? = null

    var mAlertDialog: AlertDialog? = null
    private var mStartOrderCAFragment: StartOrderCAFragment? = null

    /**
     * Stored on success and forwarded to showOrderStatus together with mDeliveryDetails.
     */
    private var mSubmittedOrder: Order? = null

    /**
     * Replaced by a new PickUpMethodFragment on every order mode click, with this activity
     * registered as its selection listener.
     */
    private var mPickupFragment: PickUpMethodFragment? = null

    /**
     * Every analytics call goes through a null-safe call, so tracking is skipped while this is
     * null.
     */
    var mAnalyticsCore: AnalyticsCore? = null

    private var mTopBagView: TopBagView? = null

    /**
     * Must be assigned before either order-result callback calls scheduleCarryOutOrder; reading a
     * lateinit property earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var bagActivityEventHandler: BagActivityEventHandler

    /**
     * Defaults to empty and is replaced only by a non-null "old_address" extra in initViews.
     *
     * Sent to the order status screen as the "old_address" extra; it starts out empty.
     */
    private var oldAddress: String = ""

    /**
     * Unlike the surrounding fields this is public, so code outside the class can read or replace
     * the saved card.
     *
     * Reset to null at the start of every loadCreditCardInfo call and set only on success, so a
     * null value after a load means either that no card was found or that the load failed.
     */
    var remoteSavedCard: SavedCard? = null

    private var mCollapsedFulfillmentToolbar: Toolbar? = null
    private var mFulfillmentLayout: ConstraintLayout? = null
    private var mCollapsedLocationImageView: ImageView? = null
    private var mCollapsedOrderModeImageView: ImageView? = null
    private var mCollapsedFulfillmentAppBarLayout: AppBarLayout? = null

    /**
     * Expanded fulfillment cards. Each image set on them is mirrored into the matching collapsed
     * image view below, so both views show the same drawable.
     */
    private var mLocationLayout: FulfillmentLayout? = null

    private var mPaymentMethodLayout: FulfillmentLayout? = null

    /**
     * The collapsed and expanded layouts get identical image, text, disabled flag and state in every
     * branch of updatePaymentMethod, so a change to one branch must touch both.
     */
    private var mCollapsedPaymentMethodLayout: FulfillmentLayout? = null

    private var mOrderModeLayout: FulfillmentLayout? = null
    private var carryoutTimePaymentLayout: FulfillmentLayout? = null

    /**
     * View references are nullable, and every use is guarded with a null check or safe call, so
     * visibility changes are skipped while a view is unset.
     */
    private var mCoordinatorLayout: CoordinatorLayout? = null

    /**
     * Holds the pickup-time section; updatePickUpAdapter makes it visible only when there is at
     * least one pickup time or ASAP is offered.
     */
    private var pickUpLayout: LinearLayout? = null

    private var quickPickUpOtherTimingDialog: QuickPickUpOtherTimingDialog? = null
    private var pickupTimeRecyclerView: RecyclerView? = null
    private var shadowView: View? = null

    /**
     * Starts as an empty list rather than null, so it can be filled, cleared or handed to an
     * adapter without a null check.
     *
     * Check-in strings read at the same index that the chosen Date has in the adapter's
     * pickupTimes.
     *
     * Replaced as a whole by updatePickUpAdapter, and only when that call shows the pickup
     * section.
     */
    private var availableCheckInTimes: ArrayList<String> = ArrayList()

    private var pickupTimeAdapter: PickupTimeAdapter? = null
    private var asapText: TextView? = null

    /**
     * Defaults to false, so ASAP counts as not chosen until something sets it.
     *
     * asapSelected and carryOutTime hold the latest choice and are copied into mShoppingBag at the
     * end of onPickupTimeClick.
     */
    private var asapSelected = false

    private var pickupDeliverySwitcherView: PickupDeliverySwitcherView? = null

    /**
     * Kotlin's lazy reads the flag once, on first access, and caches the result. A flag change
     * after that point is not seen through this property for the rest of this instance's life.
     *
     * Computed on first access and cached for the activity's lifetime, so later changes to the
     * underlying setting are not seen.
     */
    private val isPickupDeliverySwitchingEnabled by lazy {
        FeatureFlagConstants.PICKUP_DELIVERY_SWITCHING.isEnabled
    }

    /**
     * The viewModels() delegate scopes the view model to this activity, so it survives
     * configuration changes; it is created lazily on its first access in onCreate.
     *
     * The viewModels delegate builds the ViewModel on first access and scopes it to this activity,
     * so the same instance survives configuration changes such as rotation. It must not be read
     * before the activity is attached to its application.
     *
     * Scoped to this activity and kept across configuration changes.
     */
    internal val bagViewModel: BagViewModel by viewModels()

    private val addFoodClick =
        View.OnClickListener { mRecyclerAdapter?.setRecommendation(null) }
    private var paymentDividerView: View? = null
    private var pickupBottomDivider: View? = null

    /**
     * A boolean to determine if fragment should show quick pick up carry out time enabled.
     *
     * Read through quickPickUpCarryOutEnable; when true, a successful submit schedules
     * carry-out instead of opening order status directly.
     *
     * Only ever set to false in this code, when the curbside branch of onPickupSelected runs.
     */
    private var quickPickUpCarryOutEnable: Boolean = false

    /**
     * A [Disclaimer] to hold the modal details.
     *
     * Passed as-is into the cross-sell dialog and may still be null at that point.
     */
    private var mDisclaimer: Disclaimer? = null

    /**
     * Nullable, yet it starts at 0 rather than null, so it holds a valid first index until
     * reassigned. Null is a separate value that code using it has to tell apart from 0.
     *
     * Starts at 0 and is read back from the bundle with a default of 0, so a missing saved value
     * also yields 0.
     *
     * Set to the item's position when editing starts and consumed by the 7645 result. indexOf
     * yields -1 for an item not in the list, and the value is null when the adapter or its items
     * are null.
     */
    private var mEditIndex: Int? = 0

    /**
     * Defaults to false, so Google Pay counts as unsupported until something sets it true.
     *
     * Passed to PaymentOptionsBuilder when the feature flag changes, so it affects how the current
     * payment type maps to an option.
     *
     * Read when PaymentOptionsBuilder builds the payment choices, so it must be set before a
     * payment layout is loaded.
     *
     * Passed into PaymentOptionsBuilder whenever the payment options dialog is built.
     *
     * Checked together with the remote config flag in the Google Pay branch; while it stays false,
     * choosing Google Pay leaves the bag with no payment method.
     *
     * Only setGooglePayAvailable writes this flag, and only after the asynchronous Google Pay
     * readiness check returns a result; it stays false until then.
     */
    private var googlePaySupport: Boolean = false

    private var paymentsClient: PaymentsClient? = null

    /**
     * Shared modal payload; fields set by one info click stay in place for later clicks unless
     * overwritten.
     *
     * Given the START_OVER type and passed to BagInfoDialogFragment under "modal_info_key" when
     * the location is changed during in-app delivery.
     */
    private var mBagModalInfo: BagModalInfo? = null

    /**
     * Filled from the "CallingFromExtra" extra and stays null when the launching intent lacks that
     * key.
     *
     * Compared without regard to case against "ScanRewardFragment" in onAddMore to choose where
     * the user returns.
     */
    private var fromWhere: String? = null

    /**
     * Holds the most recent non-null payment type seen by handleTransactionByAciPaymentType.
     */
    private var aciMobilePaymentType: ACIMobilePaymentType? = null

    private var carryOutTime = ""

    /**
     * Holds only the most recently created cross-sell dialog; the cancel, accept and add-to-bag
     * listeners all act on whatever instance is stored here.
     */
    private var mConfigurableItemListDialogFragment: ConfigurableItemListDialogFragment? = null

    /**
     * Prospect Fulfillment storage
     */
    private var mDeliveryDetails: DeliveryDetails? = null

    /**
     * The observer is kept in a field, which gives later code a reference to it.
     *
     * The same observer instance is handed to restore in onResume and to removeBagObserver in
     * onPause; replacing it between the two would leave the old one attached.
     */
    private var mBagObserver: BagObserver? = null

    /**
     * Typed as the observer's callback interface, which this activity also implements, so it can
     * point back at the activity itself.
     */
    private var iBagObserver: BagObserver.IBagObserver? = null

    /**
     * Hilt assigns this field during onCreate in the generated base class, so it cannot be used
     * before that call.
     */
    @Inject
    lateinit var medalliaNotificationManager: MedalliaNotificationManager

    private var mSaveFavoriteListener: SaveFavoriteListener? = null

    /**
     * Pending Favorite Menu item.
     *
     * Holds the item between onFavoriteBagItem and the 1123 result, where it is named in the
     * add-favorite dialog.
     *
     * When this is non-null, onAddFavoriteConfirm saves only this one item as the meal. When it is
     * null, the whole bag is saved.
     */
    private var pendingFavorite: BagItem? = null

    /**
     * Favorite Menu Button
     */
    private var favoriteMenuButton: MenuItem? = null

    /**
     * Dialog for missing offer items.
     */
    var mOffersDialog: MissingOfferItemDialog? = null

    /**
     * An instance property, unlike the other request codes, which sit in the companion. Its value
     * 0 differs from all of theirs, so incoming results can still be told apart.
     *
     * Kept different from the 1115 request code used for passcode entry, so the two results can be
     * told apart.
     */
    private val LOAD_PAYMENT_DATA_REQUEST_CODE: Int = 0

    /**
     * Defaults to false, so nothing is treated as waiting for a passcode until the flag is raised.
     *
     * Set to true just before passcode entry is launched, and reset by both the success and
     * failure paths of forgotPasscodeListener.
     *
     * While true, onResume skips the bag restore, the total reset and the favorites reload.
     *
     * Set during CVV verification only when quick carry-out is on; every other submit callback
     * clears it.
     *
     * A 1115 OK result only proceeds to submission or to adding the wallet payment while this is
     * true.
     *
     * Set to true just before a Google Pay order is submitted in handlePaymentSuccess.
     */
    private var mIsWaitingForPasscode = false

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

    /**
     * Created as a property initializer because the Activity Result API requires registration
     * before the activity reaches the started state.
     */
    private val pickupDeliverySwitcherResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Tell the adapter whether the bag was opened from the top bag icon
                intent?.let {
                    // hasExtra checks only that the key is present, so an extra stored with the
                    // value false still counts as opened from the top bag icon.
                    val isFromTopBagIcon = it.hasExtra(FROM_TOP_BAG_ICON_CLICK)
                    mRecyclerAdapter?.setIsFromTopBagIcon(isFromTopBagIcon)
                }
                // Both lists are fully rebound because switching the fulfillment mode can change
                // any row, and the submit button state depends on it.
                mRecyclerAdapter?.notifyDataSetChanged()
                pickupTimeAdapter?.notifyDataSetChanged()
                updateSubmitButton()
            }
        }

    /**
     * initViews hands these listeners to their views, so each must be assigned before initViews
     * runs.
     */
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
            if (!isInAppDelivery) {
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
            intent.putExtra(PasscodeEntryActivity.PCODE_IS_ONE_STEP, true)
            intent.putExtra(
                PasscodeEntryActivity.TITLE, R.string.passcode_enter
            )
            mIsWaitingForPasscode = true
            // The passcode result arrives under request code 1115 through the activity-result
            // callback, not through a launcher.
            startActivityForResult(intent, PasscodeEntryActivity.PASSCODE_ENTER_REQUEST_CODE)
        }
    }

    private val orderSettingsClick = View.OnClickListener { view: View ->
        orderSettingsClick(this, view)
    }

    private val locationClick = View.OnClickListener { view: View ->
        locationClick(this, view)
    }

    private val orderModeClick = View.OnClickListener { view: View ->
        orderModeClick(this, view)
    }

    private val paymentMethodClick = View.OnClickListener { view: View ->
        paymentMethodClick(this, view)
    }

    /**
     * AppBarLayout calls this with the bar's vertical offset each time the bar scrolls. The offset
     * is 0 when fully expanded and grows more negative as the bar collapses.
     */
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

    // cancel click listener for the CrossSell dialog
    private val cancelClickListenerCrossSell = View.OnClickListener { view: View ->
        mRecyclerAdapter?.setRecommendation(null)
        if (mConfigurableItemListDialogFragment != null) {
            // The adapter is detached before the dismiss, so the dialog no longer holds the list
            // when it closes.
            mConfigurableItemListDialogFragment!!.setAdapter(null)
        }
        if (mConfigurableItemListDialogFragment != null) {
            mConfigurableItemListDialogFragment!!.dismiss()
        }
    }

    /**
     * Both outcomes of the passcode-reset request dismiss the progress dialog shown just before
     * forgotPasscode is called.
     */
    private var forgotPasscodeListener: CoreBaseDisposableResponselessListener =
        object : CoreBaseDisposableResponselessListener {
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

    // accept button listener for CrossSell Upsell
    private val acceptButtonListener =
        ConfigurableItemListDialogFragment.AcceptButtonListener { bagItems: List<BagItem> ->
            addItemsToBag(bagItems)
            // Clearing the adapter's recommendation stops the same cross-sell from being offered
            // again after its items are added.
            mRecyclerAdapter?.setRecommendation(null)
            mConfigurableItemListDialogFragment?.dismiss()
        }

    /**
     * Feature flag variables(Used to check if the feature flag has changed)
     *
     * Registered in onCreate only when the bag is not in delivery mode, and unregistered under the
     * same key in onDestroy.
     */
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

    /** The flag listener of the last payment options dialog shown; see showPaymentOptionsDialog. */
    private var paymentDialogFlagListener: FeatureFlagChangeListener? = null

    /*
     * Builds the shopping bag screen, where the user reviews bag items, chooses pickup or delivery
     * details and a payment method, and submits the order. onCreate first gathers the core singletons
     * from CoreConfig and builds the event handler, observer and modal helpers. It then inflates the
     * layout, wires every view and listener in initViews, and subscribes to the view model in
     * initObservers. For the ACI payment path, the view model emits a CheckoutId paired with an
     * ACIMobilePaymentType, navigateToACIPaymentFlow launches ACIMobilePaymentActivity through
     * mobilePaymentResultLauncher, and a returned Transaction is routed through
     * handleTransactionByAciPaymentType. The lateinit listeners must be assigned before onCreate
     * reaches the code that reads them, or Kotlin throws UninitializedPropertyAccessException.
     */

    /**
     * Does nothing when the type is null. Otherwise it casts the transaction's params to
     * CardPaymentParams, which throws ClassCastException for any other params type. For
     * ONE_TIME_PAYMENT, it tags the bag with the SECURE_ECOMM name and submits the order, passing
     * the transaction's checkout id as the third argument. For ADD_CREDIT_CARD, it only switches
     * the bag to STORED_CC, so no order is submitted. Any other type is ignored apart from being
     * remembered.
     */
    private fun handleTransactionByAciPaymentType(transaction: Transaction, aciMobilePaymentType: ACIMobilePaymentType?) {
        aciMobilePaymentType?.let {
            var cardPaymentParam = transaction.paymentParams as CardPaymentParams
            this.aciMobilePaymentType = it
            when (aciMobilePaymentType) {
                ACIMobilePaymentType.ONE_TIME_PAYMENT -> {
                    val checkoutId: String = cardPaymentParam.checkoutId
                    mShoppingBag?.setAciPaymentType(PaymentType.SECURE_ECOMM.name)
                    submitOrder(null, null, checkoutId)
                }
                ACIMobilePaymentType.ADD_CREDIT_CARD -> {
                    mShoppingBag?.setPaymentType(PaymentType.STORED_CC)
                }
                else -> {}
            }
        }
    }

    /**
     * The order of steps matters here. The cores must exist before isDeliveryOrderMode reads
     * mShoppingBagCore. setContentView must come before initViews, because findViewById can only
     * see the inflated layout. initObservers runs last, so LiveData callbacks can rely on the
     * views already being bound.
     */
    override fun onCreate(savedInstanceState: Bundle?,) {
        super.onCreate(savedInstanceState)
        // Passes this activity to BagObserver as its IBagObserver callback target.
        iBagObserver = this
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        mCustomerCore = CoreConfig.customerCoreInstance()
        mOrderCore = CoreConfig.buildOrderCore()
        mPreferenceCore = CoreConfig.buildPreferenceCore()
        mPaymentCore = CoreConfig.paymentCoreInstance()
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()
        mMenuCore = CoreConfig.menuCoreInstance()
        mRecommendationsCore = CoreConfig.recommendationCoreInstance()
        bagActivityEventHandler = BagActivityEventHandler(this)
        mBagObserver = BagObserver(this, iBagObserver)
        mSaveFavoriteListener = SaveFavoriteListener()
        mBagModalInfo = BagModalInfo()

        mTopBagView = TopBagView.getInstance()
        paymentsClient = PaymentsUtil.createPaymentsClient(this)

        // This first access creates the view model; the result decides whether the feature-flag
        // listener is registered.
        val isDeliveryOrderMode = bagViewModel.isDeliveryOrderMode(mShoppingBagCore)
        if (!isDeliveryOrderMode) {
            // onDestroy unregisters under the same flag key, so the listener is found and removed.
            LDClient.get().registerFeatureFlagListener(DIGITAL_GIFT_CARD_CORE_FLAG, gPayRemoteValueChangeListener)
        }
        setContentView(com.evretro.mobile.R.layout.activity_bag)
        loadDisclaimers()
        initViews()
        initObservers()
    }

    /**
     * Observing with the activity as lifecycle owner delivers updates only while the activity is
     * started and drops the observer on destroy. handleIt routes each emission to exactly one of
     * the loading, error or success handlers.
     */
    private fun initObservers() {
        bagViewModel.checkoutIdPaymentTypeLiveData.observe(this) {
            it.handleIt(
                isLoading = ::handleLoading,
                onFailure = ::showEvretroError,
                onSuccess = ::navigateToACIPaymentFlow
            )
        }
    }

    /**
     * The pair carries the checkout id first and the payment type second. newIntent takes them in
     * the opposite order, type then the raw id string.
     */
    internal fun navigateToACIPaymentFlow(data: Pair<CheckoutId, ACIMobilePaymentType>) {
        val intent = ACIMobilePaymentActivity.newIntent(
            this,
            data.second,
            data.first.checkoutId
        )
        mobilePaymentResultLauncher.launch(intent)
    }

    /**
     * Shows the error's message under a generic error title; the OK button has a null listener, so
     * it only dismisses the alert.
     */
    internal fun showEvretroError(error: EvretroError) {
        EvretroAlertBuilder(this)
            .setTitle(getString(com.evretro.mobile.R.string.error))
            .setMessage(error.message)
            .setPositiveButton(com.evretro.mobile.R.string.ok, null).show()
    }

    /**
     * Maps the loading flag onto the shared progress dialog: true shows it with no message, false
     * dismisses it.
     */
    internal fun handleLoading(loading: Boolean) {
        if (loading) showProgressDialog(null)
        else dismissProgressDialog()
    }

    /**
     * Clears the top-bag-view reference and removes the flag listeners before the superclass
     * teardown.
     */
    override fun onDestroy() {
        mTopBagView = null
        LDClient.get().unregisterFeatureFlagListener(DIGITAL_GIFT_CARD_CORE_FLAG, gPayRemoteValueChangeListener)
        paymentDialogFlagListener?.let { LDClient.get().unregisterFeatureFlagListener(DIGITAL_GIFT_CARD_CORE_FLAG, it) }
        super.onDestroy()
    }

    /**
     * Looks up every view, attaches the click and offset listeners, configures both recycler
     * views, and reads the launch extras. It must run after setContentView.
     */
    private fun initViews() {
        configureToolbar(
            getString(com.evretro.mobile.R.string.bag_title),
            com.evretro.mobile.R.drawable.ic_cross_with_bubble
        )
        mFulfillmentLayout = findViewById(com.evretro.mobile.R.id.bag_fulfillment_layout)
        mLocationLayout = findViewById(com.evretro.mobile.R.id.bag_location_layout)
        mOrderModeLayout = findViewById(com.evretro.mobile.R.id.bag_order_mode_layout)
        mPaymentMethodLayout = findViewById(com.evretro.mobile.R.id.bag_payment_layout)
        carryoutTimePaymentLayout = findViewById(com.evretro.mobile.R.id.carryout_time_payment_layout)
        mCollapsedFulfillmentToolbar =
            findViewById(com.evretro.mobile.R.id.bag_collapsed_fulfillment_toolbar)
        mCollapsedFulfillmentAppBarLayout =
            findViewById(com.evretro.mobile.R.id.bag_fulfillment_appbarlayout)
        mCoordinatorLayout = findViewById(com.evretro.mobile.R.id.bag_coordinator_layout)
        mCollapsedOrderModeImageView =
            findViewById(com.evretro.mobile.R.id.bag_order_mode_imageview)
        mCollapsedLocationImageView = findViewById(com.evretro.mobile.R.id.bag_location_imageview)
        mCollapsedPaymentMethodLayout =
            findViewById(com.evretro.mobile.R.id.bag_payment_small_layout)
        pickupBottomDivider = findViewById(com.evretro.mobile.R.id.pickup_bottom_divider)
        collapsedOrderSettingsButton =
            findViewById(com.evretro.mobile.R.id.bag_header_order_settings_button)
        mEmptyLayout = findViewById(com.evretro.mobile.R.id.bag_empty_layout)
        mOrderTotalTextView = findViewById(com.evretro.mobile.R.id.bag_order_total_text_view)
        // Unlike the neighbouring lookups, this id and the bag recycler id come from a different
        // module's R class.
        asapText = findViewById(com.evretro.nutritiontool.R.id.asap_text)
        mSubmitButton = findViewById(com.evretro.mobile.R.id.bag_submit_button)
        mRecyclerView = findViewById(com.evretro.nutritiontool.R.id.bag_recycler_view)
        pickupTimeRecyclerView = findViewById(com.evretro.mobile.R.id.pickuptime_recycler_view)
        pickUpLayout = findViewById(com.evretro.mobile.R.id.pickup_layout)
        shadowView = findViewById(com.evretro.mobile.R.id.view_shadow)
        paymentDividerView = findViewById(com.evretro.mobile.R.id.view_payment_divider)
        pickupDeliverySwitcherView = findViewById(com.evretro.mobile.R.id.pickup_delivery_switcher_view)

        bagEmptyAddFoodButton = findViewById(com.evretro.mobile.R.id.bag_empty_add_food_button)
        // The empty-bag "add food" button closes the bag (addFoodClick), back to the menu below.
        bagEmptyAddFoodButton?.setOnClickListener { addFoodClick(this, it) }

        // The whole payment row and its edit button share one listener, so both taps behave
        // identically.
        mPaymentMethodLayout?.setViewOnClickListener(paymentMethodClick)
        mPaymentMethodLayout?.setEditButtonOnClickListener(paymentMethodClick)

        // Forwards the clicked view itself to onPickupDeliverySwitcherClicked.
        pickupDeliverySwitcherView?.setChangeButtonOnClickListener { onPickupDeliverySwitcherClicked(it) }

        mLocationLayout?.setViewOnClickListener(locationClick)
        mOrderModeLayout?.setViewOnClickListener(orderModeClick)
        mSubmitButton?.setOnClickListener(mSubmitButtonClickListener)
        mCollapsedFulfillmentAppBarLayout?.addOnOffsetChangedListener(mOnOffsetChangedListener)
        collapsedOrderSettingsButton?.setOnClickListener(orderSettingsClick)

        var layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView?.layoutManager = layoutManager
        // The bag adapter is built only when mMenuCore is non-null; otherwise mRecyclerAdapter
        // stays null, the following setter calls do nothing, and the list gets a null adapter.
        mMenuCore?.let { mRecyclerAdapter = BagAdapter(it) }
        mRecyclerAdapter?.setActionListener(this)
        mRecyclerAdapter?.setRecommendationClickListener(this)

        intent?.let {
            // Only the presence of the "FromTopBagIcon" key is checked, not its value.
            val isFromTopBagIcon = it.hasExtra(FROM_TOP_BAG_ICON_CLICK)
            mRecyclerAdapter?.setIsFromTopBagIcon(isFromTopBagIcon)
        }

        // Setup pickup time adapter
        pickupTimeAdapter = PickupTimeAdapter(ArrayList(), this)
        // Starts with an empty list, so no pickup times are shown until the adapter receives data,
        // and it scrolls horizontally.
        pickupTimeRecyclerView?.adapter = pickupTimeAdapter
        pickupTimeRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        pickupTimeRecyclerView?.scrollTo(0, 0)
        // The carryout time and payment row starts in the EMPTY state before any fulfillment data
        // arrives.
        carryoutTimePaymentLayout?.setState(BagFulfillmentState.EMPTY)
        (mRecyclerView?.itemAnimator as SimpleItemAnimator?)?.apply {
            if (this != null) supportsChangeAnimations = false
        }

        mRecyclerView?.adapter = mRecyclerAdapter
        // Tells RecyclerView that adapter content changes do not alter its own size, so it can
        // skip re-measuring itself.
        mRecyclerView?.setHasFixedSize(true)

        // Runs after the adapter is attached, so the submit button reflects the current bag state.
        updateSubmitButton()

        // Get the data from the previous screen if exist
        intent?.apply {
            // A missing value falls back to an empty string, which keeps oldAddress empty.
            if (extras != null && hasExtra("old_address")) {
                val str = extras?.getString("old_address", "")
                if (str != null) oldAddress = str
            }
            // Reads the key from the same launching intent that the apply block receives.
            if (hasExtra(EvretroActivity.CALLING_FROM_EXTRA)) fromWhere = intent.getStringExtra(EvretroActivity.CALLING_FROM_EXTRA)
        }

        // Accessibility - forced focus on button
        if (PresentationUtil.isAccessibilityEnabled()) {
            // Announces the submit button to accessibility services with the "button" role string.
            PresentationUtil.setAccessibilityRole(mSubmitButton, getString(com.evretro.mobile.R.string.button))
            if (intent.hasExtra(FROM_TOP_BAG_ICON_CLICK)) {
                // Sends a focus event to the submit button, so screen readers move to it when the
                // bag was opened from the top bag icon.
                val mTrefTask = Runnable {
                    mSubmitButton?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
                // The event fires once, 2000 ms later, on the executor's own thread rather than
                // the main thread.
                val service = Executors.newSingleThreadScheduledExecutor()
                service.schedule(mTrefTask, 2000, TimeUnit.MILLISECONDS)
            }
        }

        // Runs last, after every view reference and listener above has been set.
        setupPickupDeliverySwitcherLayout()
    }

    /*
     * Runs the shopping-bag screen. Each resume reloads the saved bag through the bag core and a
     * registered observer, then refreshes favorites and pickup-time visibility; each pause detaches
     * that observer and closes any open alert. Favorite state comes from the preference core and is
     * pushed both to the toolbar heart item and to the adapter's per-item highlights, only for a
     * logged-in user with a nonempty bag. Payment and location work chains asynchronous callbacks, so
     * results arrive later on the listener methods rather than as return values. The bag's order id
     * persists in shared preferences, while the edited item's index persists in the saved-instance
     * bundle.
     */

    private fun onPickupDeliverySwitcherClicked(view: View) {
        onPickupDeliveryClickListener();
    }

    /**
     * The switcher row and the older location and order-mode rows are mutually exclusive:
     * whichever set is shown, the other set is hidden, and the shadow follows the older rows.
     */
    private fun setupPickupDeliverySwitcherLayout(){
        if (isPickupDeliverySwitchingEnabled){
            paymentDividerView?.visibility = View.VISIBLE;
            pickupDeliverySwitcherView?.visibility = View.VISIBLE;
            mLocationLayout?.visibility = View.GONE;
            mOrderModeLayout?.visibility = View.GONE;
            shadowView?.visibility = View.GONE

        }else{

            shadowView?.visibility = View.VISIBLE
            mLocationLayout?.visibility = View.VISIBLE
            mOrderModeLayout?.visibility = View.VISIBLE
            paymentDividerView?.visibility = View.GONE;
            pickupDeliverySwitcherView?.visibility = View.GONE;
        }
    }

    /**
     * For a delivery order the intent carries the address and estimate with a null location. A
     * pickup order, or a missing order mode, goes to the else branch and carries the current
     * location instead.
     */
    private fun onPickupDeliveryClickListener() {
        val shoppingBag: ShoppingBag? = mShoppingBag
        val orderMode: OrderMode? =  shoppingBag?.orderMode
        val intent: Intent
        if (orderMode!= null && orderMode.isDelivery()){
            val address: DeliveryAddress? = mShoppingBagCore?.deliveryAddress
            val deliveryEstimate: DeliveryEstimate? = mShoppingBagCore?.getDeliveryEstimate() ?: null
            intent = PickupDeliverySwitchingActivity.newIntent(this, null, orderMode, address,  deliveryEstimate)
        }else{
            val location  = mCustomerCore?.loadCurrentLocation() ?: null
            intent = PickupDeliverySwitchingActivity.newIntent(this, location, orderMode)
        }
        pickupDeliverySwitcherResultLauncher.launch(intent)
    }

    override fun onResume() {
        super.onResume()
        checkGooglePayFeasibility()
        mAnalyticsCore?.trackScreenView(
            "Your Bag \u2013 Sample Diner",
            javaClass.simpleName, "Your Bag \u2013 Sample Diner", PageType.CHECKOUT.value
        )
        // A finishing activity or a pending passcode step skips the reload. This avoids showing a
        // progress dialog that the restore callback would then have to dismiss.
        if (!isFinishing && !mIsWaitingForPasscode) {
            showProgressDialog(BAG_RESTORE_PROGRESS_DIALOG_TAG, null)
            // Blanks the displayed total so a stale price is not shown while the restore is in
            // flight.
            displayOrderTotalPrice("")
            mShoppingBagCore?.restore(mBagObserver!!)
            loadFavorites()
            // Uses the core's order mode rather than mShoppingBag, which may still hold the
            // previous bag at this point.
            mShoppingBagCore?.let { performPickUpTimeLayoutVisibility(it.orderMode) }
        }
    }

    /**
     * Without a recent order, the else branch dismisses the progress dialog and shows the empty
     * payment state at once. With one, both loaders must complete before the order's payment type
     * is applied.
     */
    private fun loadLastUsedPaymentMethod() {
        showProgressDialog(R.string.settings_loading_account, null)
        val lastOrder: Order? = mOrderCore?.recentOrder

        lastOrder?.let { order ->
            var lastUsedPaymentType: PaymentType? = null
            loadCreditCardInfo(object : LoadCompleteCallback {
                override fun onComplete() {
                    // The user is captured after card info loads, and the same value is used
                    // inside the digital-account callback.
                    val currentUser: User? = mCustomerCore?.retrieveCurrentUser()
                    loadDigitalAccount(object : LoadCompleteCallback {
                        override fun onComplete() {
                            lastUsedPaymentType = order.paymentType
                            dismissProgressDialog()
                            val paymentType = lastUsedPaymentType
                            // Both a current user and a recorded payment type are needed. For
                            // example, a recent order with a null paymentType falls through to
                            // emptyPaymentMethod.
                            if (currentUser != null && paymentType != null) {
                                loadPaymentMethodLayout(paymentType)
                            } else {
                                emptyPaymentMethod()
                            }
                        }
                    })
                }
            })
        } ?: run {
            dismissProgressDialog()
            emptyPaymentMethod()
        }
    }

    /**
     * If the builder returns no option for this payment type, the current payment display is left
     * unchanged.
     */
    fun loadPaymentMethodLayout(paymentType: PaymentType) {
        val paymentOption: PaymentDialogOption? = PaymentOptionsBuilder(this, mCustomerCore?.retrieveCurrentUser()!!, googlePaySupport).getPaymentOption(paymentType)
        paymentOption?.let { updatePaymentMethod(it) }
    }

    /**
     * Only runs for a logged-in user. A successful fetch ignores the returned list and recomputes
     * everything through updateFavoriteStatus; a failure is only reported to analytics.
     */
    private fun loadFavorites() {
        if (mCustomerCore != null && mCustomerCore?.isUserLoggedIn!!) {
            mPreferenceCore?.getFavoriteMeals(object : PreferenceCore.FavoriteMealsResponseCallback {
                override fun onCompletionSuccess(meals: List<FavoriteMeal>) {
                    updateFavoriteStatus()
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    mAnalyticsCore?.trackErrorModelEvent(
                        "error",
                        failureMessage,
                        false,
                        "",
                        "",
                        ""
                    )
                }
            })
        }
    }

    /**
     * The sodium disclaimer goes to the adapter, and the combined disclaimer is kept in
     * mDisclaimer. On failure, both keep their previous values.
     */
    private fun loadDisclaimers() {
        if (mCustomerCore != null && mMenuCore != null) {
            val currentLocation: EvretroLocation = mCustomerCore!!.loadCurrentLocation()
            mMenuCore?.getSiteMenu(currentLocation, object : MenuCore.MenuFetchCallback {
                override fun onCompletionSuccess(siteMenu: Menu?) {
                    mRecyclerAdapter?.setSodiumDisclaimer(siteMenu?.getDisclaimerForCode("SODIUM"))
                    mDisclaimer = siteMenu?.getDisclaimerForCode(Disclaimer.getAllDisclaimerCode())
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    // ignored
                }
            })
        }
    }

    /**
     * Region picks the string variant: US builds use the plain add/remove titles, all other
     * regions use the _ca titles.
     */
    private fun updateFavoriteMealStatus() {
        if (!shouldUpdateFavorite()) return
        if (isFavorite()) {
            updateFavoriteMealIconAndTitle(R.drawable.btn_favorite_active, if (LocaleUtil.isUSRegion()) R.string.bag_menu_remove_from_favorites else R.string.bag_menu_remove_from_favorites_ca)
        } else {
            updateFavoriteMealIconAndTitle(R.drawable.ic_heart_white_outline, if (LocaleUtil.isUSRegion()) R.string.bag_menu_add_to_favorites else R.string.bag_menu_add_to_favorites_ca)
        }
    }

    /**
     * All four conditions must hold, so an empty bag, a logged-out user or a menu item that has
     * not been created yet leaves the heart icon untouched.
     */
    private fun shouldUpdateFavorite() = mShoppingBag != null
            && mCustomerCore != null && mCustomerCore?.isUserLoggedIn!!
            && mShoppingBag?.totalItemCount!! > 0
            && favoriteMenuButton != null

    /**
     * A bag counts as favorite when the whole bag is a saved favorite meal, or when it has exactly
     * one item and that item is a favorite. For example, a two-item bag whose items are each
     * favorites, but which is not saved as a meal, returns false.
     */
    private fun isFavorite(): Boolean {
        if (mPreferenceCore?.isFavoriteBag(mShoppingBag) == true) return true

        if (mShoppingBag != null && mShoppingBag?.totalItemCount == 1) {
            val bagItem: BagItem? = mShoppingBag?.items?.get(0)
            if (mPreferenceCore != null && mPreferenceCore?.isFavoriteItem(bagItem, false) == true) return true
        }
        return false
    }

    private fun updateFavoriteMealIconAndTitle(iconId: Int, titleId: Int) {
        favoriteMenuButton?.setIcon(iconId)
        favoriteMenuButton?.setTitle(titleId)
    }

    /**
     * With zero items this returns before touching the adapter, so any highlights set earlier stay
     * in place.
     */
    override fun updateFavoriteStatus() {
        if (mShoppingBag == null || mCustomerCore == null
            || !mCustomerCore?.isUserLoggedIn!!) return

        if (mShoppingBag?.totalItemCount!! > 0) {
            updateFavoriteMealStatus()
            val favoriteItemList: MutableList<BagItem> = ArrayList()
            // Each item is checked on its own, so the adapter gets exactly the subset marked
            // favorite; that subset can be empty.
            for (bagItem in mShoppingBag?.items!!) {
                if ((mPreferenceCore != null) && mPreferenceCore?.isFavoriteItem(
                        bagItem,
                        false
                    ) == true
                ) {
                    favoriteItemList.add(bagItem)
                }
            }
            mRecyclerAdapter?.setFavoriteBagItems(favoriteItemList)
        }
    }

    /**
     * Re-validates the bag against the current location through changeLocation. If items were
     * dropped, a dialog lists them and Yes saves the returned bag and restores it. Otherwise the
     * passed item, if any, opens for editing.
     */
    override fun checkBagForInvalidItem(bagItem: BagItem?) {
        CoreConfig.shoppingBagCoreInstance()
            .changeLocation(CoreConfig.customerCoreInstance().loadCurrentLocation(), true, object : ShoppingBagCore.ChangeLocationListener {
                override fun onCompletionSuccess(shoppingBag: ShoppingBag, lostItems: List<String>?) {
                    dismissProgressDialog()
                    val lostItemDetected: Boolean = lostItems?.isNotEmpty()!!
                    if (lostItemDetected) {
                        // Skipped while finishing, because building a dialog on a closing activity
                        // can fail its window attachment.
                        if (!isFinishing) {
                            val alertBuilder = EvretroAlertBuilder(ContextThemeWrapper(this@BagActivity, R.style.AppTheme))
                            alertBuilder.setTitle(getString(R.string.items_had_be_removed_title_drawer))
                            alertBuilder.setMessage(generateLostItemsDescription(lostItems))
                            alertBuilder.setPositiveButton(getString(R.string.yes)) { dialog, which ->
                                mShoppingBagCore?.updateSavedBag(shoppingBag)
                                mShoppingBagCore?.restore(mBagObserver!!)
                            }.show()
                        }
                    } else bagItem?.let { onEditBagItem(it, true) }
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    dismissProgressDialog()
                }
            })
    }

    /**
     * Example: ["Fries", "Shake"] becomes "\t- Fries", newline, "\t- Shake", newline, then one
     * extra newline, and that text fills the template's placeholder. A null or empty list fills
     * the placeholder with an empty string.
     */
    private fun generateLostItemsDescription(lostItems: List<String?>?): String {
        val removedItemList = StringBuilder()
        if (lostItems != null && !lostItems.isEmpty()) {
            for (orderItem in lostItems) {
                removedItemList.append("\t- ").append(orderItem).append(System.getProperty("line.separator"))
            }
            removedItemList.append(System.getProperty("line.separator"))
        }
        return String.format(getString(R.string.items_had_be_removed_description_drawer), removedItemList.toString())
    }

    // The order id is stored as a long, so it is read back as a long as well
    val orderIdFromPreferences: Int
        get() {
            // The preferences file is named after this class, and 0 is returned when no id has
            // been saved.
            val sharedPref: SharedPreferences = getSharedPreferences(BagActivity::class.java.name, Context.MODE_PRIVATE)
            return sharedPref.getLong(BAG_ORDER_ID, 0L).toInt()
        }

    /**
     * apply() writes asynchronously. When mShoppingBag is null it still commits an editor with no
     * changes, so any previously stored id remains.
     */
    override fun saveOrderIdToPreferences() {
        val sharedPref: SharedPreferences = getSharedPreferences(BagActivity::class.java.name, Context.MODE_PRIVATE)
        val sharedPreferencesEditor = sharedPref.edit()
        if (mShoppingBag != null) {
            sharedPreferencesEditor.putLong(BAG_ORDER_ID, mShoppingBag?.orderId!!)
        }
        sharedPreferencesEditor.apply()
    }

    /**
     * Removing the key makes orderIdFromPreferences fall back to 0.
     */
    private fun removeOrderIdFromPreferences() {
        val sharedPref: SharedPreferences = getSharedPreferences(BagActivity::class.java.name, Context.MODE_PRIVATE)
        val sharedPreferencesEditor = sharedPref.edit()
        sharedPreferencesEditor.remove(BAG_ORDER_ID)
        sharedPreferencesEditor.apply()
    }

    public override fun onPause() {
        super.onPause()
        // Detaching here pairs with the restore in onResume, so bag callbacks only reach a visible
        // screen.
        mBagObserver?.let { mShoppingBagCore?.removeBagObserver(it) }
        if (mAlertDialog != null) mAlertDialog?.dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null index is not written, and restoring then yields the default 0.
        if (mEditIndex != null) {
            outState.putInt(EDIT_INDEX, mEditIndex!!)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mEditIndex = savedInstanceState.getInt(EDIT_INDEX, 0)
    }

    /*
     * Drives the shopping bag screen: it shows the order total, the fulfillment cards for location and
     * order mode, and the favorite menu action, and it reacts to callbacks from the bag adapter,
     * dialogs and the bag view model. updateFulfillment is the main refresh path. It calls
     * updateOrderModeLayout, which sets the order-mode image and then fills the cards through one of
     * three branches: no mode, delivery or pickup. It then picks a payment method and refreshes the
     * submit button. Actions that need an account check the login state first and send guests to the
     * onboarding flow.
     */

    /**
     * Favorite Handler
     */
    override fun onCreateOptionsMenu(menu: android.view.Menu): Boolean {
        menuInflater.inflate(R.menu.favorite_only_menu, menu)

        favoriteMenuButton = menu.findItem(R.id.favorite)

        // Visibility is only set when a bag exists. With a null bag the item keeps whatever
        // visibility the menu resource gives it.
        mShoppingBag?.let {
            if (it.getTotalItemCount() > 0) {
                favoriteMenuButton?.setVisible(true)
                updateFavoriteMealStatus()
            } else {
                favoriteMenuButton?.setVisible(false)
            }
        }
        return true
    }

    override fun onBackPressed() {
        SurveyManager.engage(this, SurveyManager.YOUR_BAG_BACK)
        // Back press reports CANCEL_REQUEST_CODE to the caller. The toolbar home path below
        // finishes without setting a result.
        setResult(CANCEL_REQUEST_CODE)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var isHandled = true

        when (item.itemId) {
            android.R.id.home -> {
                SurveyManager.engage(this, SurveyManager.YOUR_BAG_BACK)
                finish()
            }
            R.id.favorite -> {
                addToFavorite(FAVORITE_ALL_REQUEST_CODE)
            }
            else -> isHandled = super.onOptionsItemSelected(item)
        }
        return isHandled
    }

    private fun addToFavorite(favoriteTypeRequestCode: Int) {
        // A null customer core counts as a guest here and leads to the login alert.
        if (mCustomerCore != null && mCustomerCore?.isUserLoggedIn()!!) {
            if (favoriteTypeRequestCode == FAVORITE_ALL_REQUEST_CODE) {
                favoriteEntireBag()
            } else {
                setPendingItemAsFavorite()
            }
        } else {
            EvretroAlertBuilder(this)
                .setTitle(R.string.error)
                .setMessage(R.string.alert_menu_favorite_error)
                .setPositiveButton(R.string.login_button, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    val onboardingFlowClass = OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(
                        RemoteConfigValues.shouldUseNewOnboardingFlow
                    )
                    // The original request code is passed with the launch, so the result tells
                    // which favorite action the user had asked for before logging in.
                    startActivityForResult(
                        Intent(
                            this,
                            onboardingFlowClass
                        ),
                        favoriteTypeRequestCode
                    )
                })
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.cancel()
                }
                .show()
        }
    }

    override fun displayOrderTotalPrice(formattedPrice: String) {
        // Outside the US region every "$" becomes "C$". For example, "$5.49" is shown as "C$5.49".
        val totalStr = if (LocaleUtil.isUSRegion()) formattedPrice else {
            formattedPrice.replace("$", "C$")
        }
        mOrderTotalTextView?.text = totalStr
        // The screen reader hears the label, a spacing string and then the same adjusted total.
        mOrderTotalTextView?.contentDescription =
            getString(R.string.total_payable_amount) + getString(R.string.spaced_string) + totalStr
    }

    // --- Fulfillment ------------------------------------------------------------------------------------
    private fun buildDeliveryAddressString(deliveryAddress: DeliveryAddress?): String {
        // Builds two lines. With address1 "1 Elm St", city "Springfield", state "XX" and postal
        // "12345", the result is "1 Elm St", a line break, then " Springfield XX 12345", with a
        // leading space. A null address gives an empty string. A non-null address with no address1
        // still starts with the line break.
        val deliveryAddressBldr = StringBuilder()

        deliveryAddress?.let { da ->
            da.address1?.let {
                deliveryAddressBldr.append(it)
            }
            deliveryAddressBldr.append(System.getProperty("line.separator"))
            da.city?.let {
                deliveryAddressBldr.append(" ")
                deliveryAddressBldr.append(it)
            }
            da.state?.let {
                deliveryAddressBldr.append(" ")
                deliveryAddressBldr.append(it)
            }
            da.postal?.let {
                deliveryAddressBldr.append(" ")
                deliveryAddressBldr.append(it)
            }
        }

        return deliveryAddressBldr.toString()
    }

    override fun updateFulfillment() {
        updateOrderModeLayout()

        // The bag's stored payment type is used only when it is set and the ACI secure e-commerce
        // flag is off. In every other case the last used method is loaded instead.
        if (mShoppingBag?.paymentType != null && !bagViewModel.isACISecureEcommerceFeatureFlagActive()) {
            val paymentOptionsBuilder = PaymentOptionsBuilder(
                this, mCustomerCore?.retrieveCurrentUser()!!,
                googlePaySupport
            )
            mShoppingBag?.let {
                // The bag total is set as the minimum required amount before the builder resolves
                // the payment option.
                paymentOptionsBuilder.setMinimumRequiredAmount(it.total)
            }
            updatePaymentMethod(paymentOptionsBuilder.getPaymentOption(mShoppingBag?.paymentType))
        } else {
            loadLastUsedPaymentMethod()
        }

        // Runs last, after the order mode and payment method have been refreshed.
        updateSubmitButton()
    }

    private fun updateOrderModeImage(orderMode: OrderMode?) {
        // Ids 0 to 4 each map to a drawable. Unknown ids and a null mode both fall back to the
        // carryout image.
        val resource = orderMode?.let {
            when (it.id) {
                1 -> R.drawable.ic_bag_dinein
                0 -> R.drawable.ic_bag_drivethru
                2 -> R.drawable.ic_bag_carryout
                3 -> R.drawable.ic_delivery_car_icon
                4 -> R.drawable.ic_curbside_icon
                else -> R.drawable.ic_bag_carryout
            }
        } ?: R.drawable.ic_bag_carryout

        val image = ContextCompat.getDrawable(this, resource)

        mOrderModeLayout?.setImage(image)
        mCollapsedOrderModeImageView?.setImageDrawable(image)
    }

    override fun updateOrderModeLayout() {
        val mode = mShoppingBag?.orderMode

        // The image is set before the null check, so even a missing mode shows the fallback
        // drawable.
        updateOrderModeImage(mode)

        if (mode == null) {
            updateForNullOrderMode()
            // Returning early keeps the EMPTY or LOADED states chosen for the null case; otherwise
            // they would be overwritten with LOADED below.
            return
        }

        // Order mode id 3 is delivery
        if (mode.id == 3) {
            updateForDeliveryMode()
        } else {
            updateForPickupMode()
        }

        mLocationLayout?.setState(BagFulfillmentState.LOADED)
        mOrderModeLayout?.setState(BagFulfillmentState.LOADED)
    }

    private fun updateForNullOrderMode() {
        val location = mShoppingBag?.location
        mLocationLayout?.setContentText(location?.address1 ?: "")
        // A non-null location counts as LOADED even when its address1 is null and the text is
        // blank.
        mLocationLayout?.setState(location?.let { BagFulfillmentState.LOADED } ?: BagFulfillmentState.EMPTY)
        mOrderModeLayout?.setState(BagFulfillmentState.EMPTY)
    }

    private fun updateForDeliveryMode() {
        val locationTitle = getString(R.string.delivery_bag_delivery_address)
        mLocationLayout?.setTitleText(locationTitle)
        val title = getString(R.string.delivery_bag_title)
        pickupDeliverySwitcherView?.setTitle(title)

        // The delivery address comes from the bag core, not from the bag's location.
        val deliveryAddress = mShoppingBagCore?.deliveryAddress
        val deliveryAddressString = buildDeliveryAddressString(deliveryAddress)

        mLocationLayout?.setContentText(deliveryAddressString)

        val label = deliveryAddress?.getDeliveryAddressLabel() ?: ""
        pickupDeliverySwitcherView?.setLocationText(label)

        val image = ContextCompat.getDrawable(this, R.drawable.ic_bag_delivery_house)

        // Both the location card and the collapsed location icon get the delivery house image. It
        // replaces the image set for the pickup case.
        mLocationLayout?.setImageImmidiete(image)
        mCollapsedLocationImageView?.setImageDrawable(image)

        mOrderModeLayout?.setTitleText(getString(R.string.delivery_bag_updated_delivery_time))

        val deliveryEstimate = mShoppingBag?.deliveryEstimate
        // Without an estimate a placeholder string is shown and the card's visibility is left as
        // it is. Only a real estimate forces the card visible, which undoes a GONE set earlier by
        // the pickup branch.
        if (deliveryEstimate == null) {
            mOrderModeLayout?.setContentText(getString(R.string.delivery_bag_updated_delivery_time_null_value))
        } else {
            val estimateTime = getString(
                R.string.delivery_bag_updated_delivery_time_value,
                deliveryEstimate.timeExpected
            )
            mOrderModeLayout?.setContentText(estimateTime)
            mOrderModeLayout?.visibility = View.VISIBLE
        }
    }

    private fun updateForPickupMode() {
        val locationAddress = mShoppingBag?.location?.address1 ?: ""
        val pascalLocationAddress = locationAddress.pascalCase()
        val address2 = mShoppingBag?.location?.address2 ?: ""
        val pascalAddress2 = address2.pascalCase()

        mLocationLayout?.setContentText(pascalLocationAddress)

        // The comma is always added, so an empty address2 gives a line such as "Main St, ".
        pickupDeliverySwitcherView?.setLocationText("$pascalLocationAddress, $pascalAddress2")

        val mode = mShoppingBag?.orderMode?.name ?: ""
        val title = getString(R.string.pickup_title_and_method, mode)
        pickupDeliverySwitcherView?.setTitle(title)

        // When switching between pickup and delivery is enabled, the order mode card is hidden and
        // its text is not updated.
        if (isPickupDeliverySwitchingEnabled) {
            mOrderModeLayout?.visibility = View.GONE
        } else {
            mOrderModeLayout?.setContentText(mode)
        }
    }

    // --------------------------------------
    private fun checkForLogin(): Boolean {
        // Returns true for a logged-in user. Otherwise it shows the guest warning and returns
        // false, so the caller can stop the action.
        if (mCustomerCore?.isUserLoggedIn()!!) {
            return true
        }

        showLoginWarning()

        return false
    }

    private fun showLoginWarning() {
        EvretroAlertBuilder(this)
            .setTitle(R.string.alert_bag_guest_error_title)
            .setMessage(R.string.alert_bag_guest_error)
            .setPositiveButton(R.string.login_button, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                val onboardingFlowClass = OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(
                    RemoteConfigValues.shouldUseNewOnboardingFlow
                )
                // Unlike addToFavorite, this launch asks for no result, so the screen does not
                // resume an action after login.
                startActivity(Intent(this, onboardingFlowClass))
            })
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }
            .show()
    }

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

    /**
     * Submits the current order.
     */
    private fun submitOrder(passcode: String?, googlePayData: GooglePayData?, checkoutId: String?) {
        // In-app delivery does not submit here; the delivery address and passcode go to
        // DeliveryDetailsActivity, and its result returns under request code 9417.
        if (isInAppDelivery) {
            val intent = Intent(this, DeliveryDetailsActivity::class.java)
            intent.putExtra("delivery_address_extra", mShoppingBagCore?.deliveryAddress)
            intent.putExtra("pcode_extra", passcode)
            startActivityForResult(intent, DELIVERY_DETAILS_REQUEST_CODE)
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
                    if (quickPickUpCarryOutEnable) {
                        mShoppingBag?.let {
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
                    mShoppingBag?.let {

                        // When the order mode id is 4 and both vehicle type and color are set,
                        // their posText values are added to the intent; otherwise only the order
                        // and site ids are sent.
                        if (it.orderMode.id == OrderMode.CURBSIDE_ID && it.vehicleType != null && it.vehicleColor != null) {
                            startActivityForResult(InnerWebBrowserActivity.buildIntentForSubmitOrderVerifyCVV(this@BagActivity, mCustomerCore?.retrieveCurrentUser(), it.orderId, it.siteId, it.vehicleType.posText, it.vehicleColor.posText), VERIFY_CVV_PASSCODE_REQUEST_CODE)
                        } else {
                            startActivityForResult(InnerWebBrowserActivity.buildIntentForSubmitOrderVerifyCVV(this@BagActivity, mCustomerCore?.retrieveCurrentUser(), it.orderId, it.siteId), VERIFY_CVV_PASSCODE_REQUEST_CODE)
                        }

                        // Mirrors the quick carry-out flag, so the activity only waits for a
                        // passcode on that path.
                        mIsWaitingForPasscode = quickPickUpCarryOutEnable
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
                        mAnalyticsCore?.trackErrorModelEvent("error", message, false, "", "", "")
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
                        mAnalyticsCore?.trackErrorModelEvent("error", failureMessage, false, "", "", "")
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
            if (order.orderMode.id != OrderMode.DELIVERY_ID && order.orderMode != null && order.orderMode.id != OrderMode.DELIVERY_ID) {
                GeofenceManager.getInstance()?.checkInCurrentGeoFence()
            }
            val intent = Intent(context, OrderStatusActivity::class.java)
            intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, order as Serializable)
            intent.putExtra("from_bag_activity", true)
            intent.putExtra("old_address", oldAddress)
            // Delivery details are attached only when orderModeId is 3 and details exist.
            if (order.orderModeId == OrderMode.DELIVERY_ID && deliveryDetails != null) {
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

    /*
     * Runs the shopping bag screen, where the user edits items, marks them as favorites and completes
     * payment, and routes every child screen's result back through onActivityResult by request code.
     * Some state lives across those round trips: mEditIndex carries an edit from onEditBagItem to its
     * result, pendingFavorite carries a favorite to the 1123 result, and mIsWaitingForPasscode gates
     * the passcode result. After payment, the most recent submitted order is fetched again. It then
     * goes either to the event handler for carry-out scheduling or to onSubmissionSuccess. The async
     * listeners register their Disposable with the activity and skip UI work once the activity is
     * finishing.
     */

    override fun onEditBagItem(item: BagItem, allowEdit: Boolean) {
        // Check validity first, not edit. The progress dialog is shown before the check, so the
        // check flow has to dismiss it.
        if (!mIsSuccessfulTaxAndTotal && !allowEdit) {
            showProgressDialog(null)
            checkBagForInvalidItem(item)
        } else {
            // The position is recorded before launching so that the 7645 result can replace the
            // item in the same slot.
            mEditIndex = mRecyclerAdapter?.items?.indexOf(item)
            mAnalyticsCore?.storeLastList("Cart")

            // Group items need their full menu item fetched for the current location first, and
            // the callback continues the edit. Other items open the detail screen directly.
            if (item.isGroup) {
                mMenuCore?.getMenuItem(
                    mCustomerCore?.loadCurrentLocation()!!,
                    item.menuItemId,
                    BagItemMenuFetchCallback(item, this@BagActivity)
                )
            } else {
                val intent = Intent(this, ItemDetailBaseActivity::class.java)
                val bundle = Bundle()
                val wrapper = ObjectWrapperForBinder(item)
                // Passed as a binder under "cart_item_extra". Request code 7645 ties this launch
                // to the matching result branch below.
                bundle.putBinder(ItemDetailBaseActivity.INTENT_EXTRA_BAG_ITEM, wrapper)
                intent.putExtras(bundle)
                intent.putExtra(ItemDetailBaseActivity.INTENT_EXTRA_IS_EDITING_TAG, true)
                startActivityForResult(intent, REQUEST_CODE_EDIT_ITEM)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branch order matters. 9417 and the payment-data code are handled for any result code,
        // other codes only on RESULT_OK, and 1115 and 8400 have non-OK handling at the end. For
        // example, 1115 with result code 2 fails the RESULT_OK test and reaches the reset branch.
        if (requestCode == DELIVERY_DETAILS_REQUEST_CODE) {
            when (resultCode) {
                RESULT_OK -> {
                    // For a one-time card the result intent is ignored and the submitted order is
                    // fetched again instead.
                    if (mShoppingBag?.paymentType == PaymentType.ONETIME_CC) {
                        oneTimeCreditCardResult()
                    } else {
                        val submittedOrder = data?.getSerializableExtra("submit_order_success_extra") as Order?
                        val deliveryDetails = data?.getParcelableExtra("submit_order_success_delivery_details_extra") as DeliveryDetails?
                        onSubmissionSuccess(submittedOrder, deliveryDetails)
                    }
                }
                // Result code 5 closes the bag and 4 re-syncs with services.
                5 -> finish()
                4 -> syncWithServices()
            }
        } else if (requestCode == LOAD_PAYMENT_DATA_REQUEST_CODE) {
            when (resultCode) {
                RESULT_OK ->
                    data?.let { intent ->
                        PaymentData.getFromIntent(intent)?.let(::handlePaymentSuccess)
                    }

                AutoResolveHelper.RESULT_ERROR -> {
                    // handleError runs only when a status can be read from the intent.
                    AutoResolveHelper.getStatusFromIntent(data)?.let {
                        handleError(it.statusCode)
                    }
                }
            }
        } else if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQUEST_LOGIN_FAVORITE_BAG -> favoriteEntireBag()
                PasscodeEntryActivity.PASSCODE_ENTER_REQUEST_CODE -> {
                    if (mIsWaitingForPasscode) {
                        if (mShoppingBag?.paymentType == PaymentType.GOOGLE_PAY) {
                            addGooglePay()
                        } else {
                            // The passcode from the "pcode" extra is submitted with the other two
                            // arguments null.
                            val passcode = data?.getStringExtra(PasscodeEntryActivity.PCODE)
                            submitOrder(passcode, null, null)
                        }
                    }
                }
                REQUEST_LOGIN_FAVORITE_ITEM -> {
                    pendingFavorite?.let { setPendingItemAsFavorite() }
                }
                // The fulfillment is only updated when a "selected_location" extra is present;
                // "should_update" defaults to true when absent.
                3367 -> if (data != null && data.hasExtra("selected_location")) {
                    if (data.getBooleanExtra("should_update", true)) {
                        updateFulfillment()
                    }
                }
                ADD_CREDIT_CARD_KEY -> addCreditCardResult()
                ADD_CREDIT_TO_ACCOUNT -> addCreditToAccountResult()
                ONE_TIME_CREDIT_CARD_KEY -> oneTimeCreditCardResult()
                REQUEST_CODE_EDIT_ITEM -> {
                    val item = data?.getSerializableExtra(BAG_ITEM_EXTRA) as BagItem?
                    if (item != null) {
                        // Replaces the item at the remembered position; a null index skips the
                        // update.
                        mEditIndex?.let { mShoppingBagCore?.updateItem(it, item) }
                    }
                }
                VERIFY_CVV_PASSCODE_REQUEST_CODE -> storedCardResult()
            }
        } else if (requestCode == PasscodeEntryActivity.PASSCODE_ENTER_REQUEST_CODE) {
            // Result code 2 means the user asked to reset the passcode
            if (resultCode == PasscodeEntryActivity.PASSCODE_FORGOT_RESULT_CODE) {
                showProgressDialog(null)
                mCustomerCore?.forgotPasscode(data?.getStringExtra(PasscodeEntryActivity.PWORD), forgotPasscodeListener)
            }
        } else if (requestCode == VERIFY_CVV_PASSCODE_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            // Cancelling the stored-card flow clears the submitting dialog, leaving the bag
            // usable.
            dismissSubmittingDialog()
        }
    }

    /**
     * Runs after a card is added. It fetches the flagged payment method and, when it has a name,
     * switches the bag to STORED_CC. The expanded and collapsed layouts get the same image, text
     * and LOADED state so they stay in agreement.
     */
    private fun addCreditCardResult() {
        showProgressDialog(R.string.settings_loading_account, null)
        bagViewModel.getPaymentMethodByFlag(object : PaymentCore.PaymentRetrievalResponseListener {
            override fun onSubscribe(disposable: Disposable) {
                addDisposable(disposable)
            }

            // When no card is found, only the dialog is dismissed and both layouts stay as they
            // were.
            override fun onCreditCardNotFound() {
                if (!isFinishing) {
                    dismissProgressDialog()
                }
            }

            override fun onCompletionSuccess(savedCard: SavedCard) {
                if (!TextUtils.isEmpty(savedCard.methodName)) {
                    val drawable = PresentationUtil.getDrawableForCard(this@BagActivity, savedCard.methodName)
                    val bodyText = getString(R.string.payment_method_existing_card, savedCard.lastFourDigits)
                    mShoppingBagCore?.setPaymentType(PaymentType.STORED_CC)
                    mPaymentMethodLayout?.setImage(drawable)
                    mPaymentMethodLayout?.setContentText(bodyText)
                    mPaymentMethodLayout?.state = BagFulfillmentState.LOADED

                    mCollapsedPaymentMethodLayout?.setImage(drawable)
                    mCollapsedPaymentMethodLayout?.setContentText(bodyText)
                    mCollapsedPaymentMethodLayout?.state = BagFulfillmentState.LOADED
                }
                // The submit button is refreshed even when the card name is empty.
                updateSubmitButton()
                dismissProgressDialog()
            }

            override fun onCompletionFailure(failureMessage: String?) {
                if (!isFinishing) {
                    dismissProgressDialog()
                    AlertUtil.errorDialog(this@BagActivity, failureMessage).show()
                    mAnalyticsCore?.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                }
            }
        })
    }

    /**
     * The bag layout is hidden while the order is fetched and is made visible again only on
     * failure. On success the screen moves on through carry-out scheduling or onSubmissionSuccess.
     */
    private fun oneTimeCreditCardResult() {
        showProgressDialog(null)
        findViewById<View>(R.id.baglayout).visibility = View.INVISIBLE
        mOrderCore?.getRecentSubmittedOrder(mShoppingBag, mDeliveryDetails, object : CoreBaseResponseListener<Order> {
            override fun onCompletionSuccess(response: Order?) {
                dismissProgressDialog()
                // With quick carry-out enabled, the order goes to the event handler with request
                // code 7300 and 3; otherwise it is treated as a completed submission.
                if (quickPickUpCarryOutEnable) {
                    mShoppingBag?.let {
                        bagActivityEventHandler.scheduleCarryOutOrder(it, response, ONE_TIME_CREDIT_CARD_KEY, 3)
                    }
                } else {
                    onSubmissionSuccess(response, mDeliveryDetails)
                }
            }

            override fun onCompletionFailure(failureMessage: String?) {
                findViewById<View>(R.id.baglayout).visibility = View.VISIBLE

                if (!isFinishing) {
                    dismissProgressDialog()
                    AlertUtil.errorDialog(this@BagActivity, failureMessage).show()
                    mAnalyticsCore?.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                }
            }
        })
    }

    /**
     * Same flow as the one-time card but with no progress dialog and no hidden layout, since the
     * submitting dialog is already showing.
     */
    private fun storedCardResult() {
        mOrderCore?.getRecentSubmittedOrder(mShoppingBag, mDeliveryDetails, object : CoreBaseResponseListener<Order> {
            override fun onCompletionSuccess(response: Order?) {
                if (quickPickUpCarryOutEnable) {
                    mShoppingBag?.let {
                        bagActivityEventHandler.scheduleCarryOutOrder(it, response, STORED_CARD_VERIFY_CVV_KEY, 3)
                    }
                } else {
                    onSubmissionSuccess(response, mDeliveryDetails)
                }
            }

            override fun onCompletionFailure(failureMessage: String?) {
                if (!isFinishing) {
                    // The dialog cannot be cancelled, so the submitting dialog is cleared only
                    // when the user presses OK.
                    AlertUtil.errorDialog(this@BagActivity, failureMessage)
                        .setPositiveButton(R.string.ok) { _, _ -> dismissSubmittingDialog() }
                        .setCancelable(false).show()
                    mAnalyticsCore?.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                }
            }
        })
    }

    /**
     * Runs after credit is added. It reloads the profile summary and copies the prepaid balance
     * and passcode flag onto the cached user before saving it.
     */
    private fun addCreditToAccountResult() {
        showProgressDialog(null)
        mCustomerCore?.getProfileSummary(object : CoreBaseDisposableResponseListener<UserProfileSummary> {
            override fun onSubscribe(disposable: Disposable) {
                addDisposable(disposable)
            }

            override fun onCompletionSuccess(response: UserProfileSummary?) {
                if (!isFinishing) {
                    response?.let {
                        val user = mCustomerCore?.retrieveCurrentUser()!!
                        user.digitalAccountBalance = it.prepaidAmount
                        user.setHasPasscode(it.userProfile.hasPasscode())
                        mCustomerCore?.updateCurrentUser(user)

                        mShoppingBag?.let {
                            // Example: a balance of 5.00 against a total of 7.50 opens the payment
                            // options dialog, while a balance of 10.00 selects the digital
                            // account.
                            if (user.digitalAccountBalance!! < it.total) {
                                showPaymentOptionsDialog()
                            } else {
                                updatePaymentMethod(PaymentDialogOption.DigitalAccount)
                            }
                        }
                    }
                    // Dismissed even when the response is null.
                    dismissProgressDialog()
                }
            }

            override fun onCompletionFailure(failureMessage: String?) {
                if (!isFinishing) {
                    dismissProgressDialog()
                    AlertUtil.errorDialog(this@BagActivity, failureMessage).show()
                    mAnalyticsCore?.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                }
            }
        })
    }

    /**
     * Favoriting stores the item and launches with code 1123, whose result opens the naming
     * dialog. Unfavoriting deletes the matching meal; when no meal matches, nothing happens.
     */
    override fun onFavoriteBagItem(item: BagItem?, favorite: Boolean) {
        if (favorite) {
            pendingFavorite = item

            addToFavorite(REQUEST_LOGIN_FAVORITE_ITEM)
        } else {
            mPreferenceCore?.favoriteMealForItem(item)?.let(::deleteFavoriteMeal)
        }
    }

    private fun setPendingItemAsFavorite() {
        AddFavoriteDialogFragment.newInstance(pendingFavorite?.displayName).apply {
            // Setting the listener makes the dialog's callbacks arrive at this activity.
            setAddFavoriteDialogListener(this@BagActivity)
        }.show(supportFragmentManager, FAVORITES_DIALOG_TAG)
    }

    private fun deleteFavoriteMeal(meal: FavoriteMeal) {
        mPreferenceCore?.deleteFavoriteMeal(
            meal, object : CoreBaseResponseListener<Any?> {
                override fun onCompletionSuccess(response: Any?) {
                    // Favorite status is recomputed on both outcomes, so the UI is refreshed
                    // whether or not the delete succeeded.
                    updateFavoriteStatus()
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    updateFavoriteStatus()
                    Toast.makeText(this@BagActivity, failureMessage, Toast.LENGTH_SHORT).show()
                    mAnalyticsCore?.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                }
            }
        )
    }

    /*
     * Handles the shopping bag screen's user actions: adding more food, applying or removing offers
     * and rewards, favoriting the bag, changing location or pickup method, and choosing a payment
     * method. The bag model (mShoppingBag), the bag core and the recycler adapter are kept side by
     * side, and each removal handler clears all three so the shown bag and the stored bag agree. The
     * payment flow first loads the saved card through the view model and opens the payment options
     * dialog only after that load completes. Every async listener hands its Disposable to
     * addDisposable and does nothing once the activity is finishing.
     */

    /**
     * Works as a toggle. For example, a bag with one item that is already a favorite has that meal
     * deleted. A favorited bag of three items has its meal deleted. A bag of three items that is
     * not favorited opens the dialog that asks for a meal name.
     */
    private fun favoriteEntireBag() {
        // A bag holding a single favorite item removes that item's favorite meal
        if (mShoppingBag?.totalItemCount == 1 &&
            mPreferenceCore?.isFavoriteItem(mShoppingBag?.items?.get(0), false) == true
        ) {
            mPreferenceCore?.favoriteMealForItem(mShoppingBag?.items?.get(0))?.let {
                deleteFavoriteMeal(it)
            }
            return
        }
        // The whole bag matches a saved favorite meal, so the tap removes it instead of adding a
        // duplicate.
        if (mPreferenceCore?.isFavoriteBag(mShoppingBag) == true) {
            mPreferenceCore?.favoriteMealForBag(mShoppingBag)?.let {
                deleteFavoriteMeal(it)
            }
        } else if (mShoppingBag?.items?.isNotEmpty() == true) {
            // A bag with a total count of one skips the naming dialog and passes the item to
            // onFavoriteBagItem with true.
            if (mShoppingBag?.totalItemCount == 1) {
                onFavoriteBagItem(mShoppingBag?.items?.get(0), true)
            } else {
                // Cleared before the dialog opens so that onAddFavoriteConfirm saves every bag
                // item, not a single item left over from an earlier request.
                pendingFavorite = null
                // The dialog title depends on whether the locale is in the US region.
                val fragment: AddFavoriteDialogFragment = AddFavoriteDialogFragment.newInstance(
                    getString(
                        if (LocaleUtil.isUSRegion()) R.string.bag_favorite_meal
                        else R.string.bag_favorite_meal_ca
                    )
                )
                // The listener is set before show so that the name entered reaches
                // onAddFavoriteConfirm.
                fragment.setAddFavoriteDialogListener(this)
                fragment.show(supportFragmentManager, FAVORITES_DIALOG_TAG)
            }
        }
    }

    override fun onAddMore() {
        // When the bag was opened from ScanRewardFragment, NavOrderActivity is brought forward
        // with a flag to move to the menu. CLEAR_TOP with SINGLE_TOP reuses the existing instance
        // instead of stacking a new one. In every case the bag is then finished.
        if(fromWhere!=null && fromWhere!!.equals("ScanRewardFragment",true)){
            var intent = Intent(this, NavOrderActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra(NavOrderActivity.MOVE_TO_MENU_FRAGMENT,true)
            startActivity(intent)
        }
        finish()
    }

    override fun onAddOffer() {
        val intent = Intent(this, OffersActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Started for a result with request code 100.
        startActivityForResult(intent, 100)
    }

    /**
     * Clears the offer in the model, the core and the adapter together so that they cannot
     * disagree. onMissingRemoveOffer repeats the same three steps.
     */
    override fun onRemoveOffer() {
        mShoppingBag?.offer = null
        mShoppingBagCore?.removeOffer()
        mRecyclerAdapter?.setOffer(null)
    }

    override fun onRemoveReward() {
        // Rewards follow the same three-way clearing as offers, through setmReward, removeRewards
        // and setReward.
        mShoppingBag?.setmReward(null)
        mShoppingBagCore?.removeRewards()
        mRecyclerAdapter?.setReward(null)
    }

    override fun onMissingRemoveOffer() {
        mShoppingBag?.offer = null
        mShoppingBagCore?.removeOffer()
        mRecyclerAdapter?.setOffer(null)
    }

    private fun orderSettingsClick(bagActivity: BagActivity, view: View?) {
        // Expands the collapsed fulfillment app bar with animation and scrolls the list back to
        // its first position.
        bagActivity.mCollapsedFulfillmentAppBarLayout?.setExpanded(true, true)
        bagActivity.mRecyclerView?.smoothScrollToPosition(0)
    }

    private fun locationClick(bagActivity: BagActivity, view: View?) {

            // During in-app delivery, the location cannot be changed directly, so the START_OVER
            // info dialog is shown instead.
            if(bagActivity.isInAppDelivery){
                bagActivity.mBagModalInfo?.setmBagInfoType(BagModalInfo.BagInfoType.START_OVER)
                val bagInfoDialogFragment: BagInfoDialogFragment = BagInfoDialogFragment.getInstance()
                val bundle = Bundle()
                bundle.putParcelable("modal_info_key", bagActivity.mBagModalInfo)
                bagInfoDialogFragment.arguments = bundle
                bagInfoDialogFragment.show(
                    bagActivity.supportFragmentManager,
                    BagInfoDialogFragment.FRAGMENT_TAG
                )
            }else{
                // If the current order screen is a StartOrderCAFragment, the user goes to
                // NavOrderActivity with "move_to_new_order_from_bag" and the bag closes. Otherwise
                // ChangeLocationActivity opens with request code 3367.
                val currentFragment = bagActivity.orderScreen(null,null,false,true)
                if (currentFragment is StartOrderCAFragment) {
                    val bundle = Bundle()
                    bundle.putBoolean(NavOrderActivity.MOVE_TO_NEW_ORDER_FROM_BAG, true)
                    val intent = Intent(bagActivity, NavOrderActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtras(bundle)
                    bagActivity.startActivity(intent)
                    bagActivity.finish()
                } else {
                    val intent = Intent(bagActivity, ChangeLocationActivity::class.java)
                    bagActivity.startActivityForResult(intent, 3367)
                }
            }

    }

    private fun orderModeClick(bagActivity: BagActivity, view: View?) {
            // During in-app delivery, a cancelable alert about the delivery time is shown in place
            // of the pickup method chooser.
            if(bagActivity.isInAppDelivery){
                AlertUtil.showSimpleCancelableAlertViewWithTitle(bagActivity,
                    R.string.delivery_bag_alert_time_title, R.string.delivery_bag_alert_time_message)
            }else{
                // Any exception raised while the pickup fragment is shown is logged with its stack
                // trace and not rethrown.
                try {
                    val fragmentManager = bagActivity.supportFragmentManager
                    bagActivity.mPickupFragment = PickUpMethodFragment.newInstance()
                    bagActivity.mPickupFragment?.setPickUpSelectionListener(bagActivity)
                    bagActivity.mPickupFragment?.show(fragmentManager, PickUpMethodFragment.FRAGMENT_TAG)
                } catch (e: Exception) {
                    EvretroLog.LogError("BagActivity: ${Log.getStackTraceString(e)}")
                }
            }
    }

    // Click Events
    private fun paymentMethodClick(bagActivity: BagActivity, view: View?) {
        // Stops if checkForLogin fails. Otherwise a progress dialog stays up until
        // loadCreditCardInfo and then loadDigitalAccount call back, so the chooser offers the
        // card and the balance as they are now. The card callback fires whether a card is found,
        // is missing or fails to load; a failed balance load completes once its alert is closed.
        if (!bagActivity.checkForLogin()) return
        bagActivity.showProgressDialog(R.string.settings_loading_account, null)
        bagActivity.loadCreditCardInfo(object : LoadCompleteCallback {
            override fun onComplete() {
                bagActivity.loadDigitalAccount {
                    bagActivity.dismissProgressDialog()
                    bagActivity.showPaymentOptionsDialog()
                }
            }
        })
    }

    private fun handleOneTimeCreditCardScreenNavigation() {
        mShoppingBag?.let {
            // With the ACI flag on, a checkout id for a one-time payment is requested from the
            // view model instead of opening the web checkout.
            if (bagViewModel.isACISecureEcommerceFeatureFlagActive()) {
                bagViewModel.getCheckoutId(it.orderId, ACIMobilePaymentType.ONE_TIME_PAYMENT)
            } else {
                // Order mode 4 passes the vehicle type and color along
                val intent: Intent = if (it.orderMode.id == OrderMode.CURBSIDE_ID && it
                        .vehicleType != null && it.vehicleColor != null
                ) {
                    // The vehicle type and color are sent as their posText values.
                    InnerWebBrowserActivity.buildIntentForSubmitOrder(
                        this, mCustomerCore?.retrieveCurrentUser(),
                        it.orderId, it.siteId, it.vehicleType.posText, it.vehicleColor.posText
                    )
                } else {
                    InnerWebBrowserActivity.buildIntentForSubmitOrder(
                        this, mCustomerCore?.retrieveCurrentUser(),
                        it.orderId, it.siteId
                    )
                }
                // The web checkout result returns with request code 7300.
                startActivityForResult(intent, ONE_TIME_CREDIT_CARD_KEY)
            }
        }
    }

    /**
     * The purchase event is always tracked. Offer and reward redemptions are tracked only when
     * each one is present and has a non-null title.
     */
    private fun sendOrderSubmitEventAnalytics(shoppingBag: ShoppingBag?) {
        mAnalyticsCore?.trackPurchaseEvent(shoppingBag)

        shoppingBag?.offer?.let {
            if (it.offerTitle != null) {
                mAnalyticsCore?.trackDigitalOfferRedemptionEvent(it.offerTitle)
            }
        }

        shoppingBag?.getmReward()?.let {
            if (it.offerTitle != null) {
                mAnalyticsCore?.trackDigitalRewardRedemptionEvent(it.offerTitle)
            }
        }
    }

    /**
     * Adding food simply closes the bag.
     */
    private fun addFoodClick(bagActivity: BagActivity, view: View?) = bagActivity.finish()

    override fun onAddFavoriteConfirm(favoriteName: String) {

           // For example, with pendingFavorite set, the name "Lunch" gives FavoriteMeal("Lunch",
           // [that item]). With it null, the meal holds every item in mShoppingBag.
           val favoriteMeal = when (pendingFavorite != null) {
                true -> {
                    FavoriteMeal(
                        favoriteName, Lists.of(
                            pendingFavorite
                        )
                    )
                }
                false -> FavoriteMeal(favoriteName, mShoppingBag?.items)
            }
            // The save result is reported to mSaveFavoriteListener.
            mPreferenceCore?.saveFavoriteMeal(favoriteMeal, mSaveFavoriteListener)

    }

    /**
     * All three outcomes call onComplete unless the activity is finishing. Only a success sets
     * remoteSavedCard, and a failure also records an error analytics event.
     */
    override fun loadCreditCardInfo(callback: LoadCompleteCallback) {
        remoteSavedCard = null
        bagViewModel.getPaymentMethodByFlag(object :
                PaymentCore.PaymentRetrievalResponseListener {
                override fun onSubscribe(d: Disposable) { addDisposable(d) }

                override fun onCreditCardNotFound() {
                    if (!isFinishing) {
                        callback.onComplete()
                    }
                }

                override fun onCompletionSuccess(response: SavedCard) {
                    if (!isFinishing) {
                        remoteSavedCard = response
                        callback.onComplete()
                    }
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    if (!isFinishing) {
                        callback.onComplete()
                        mAnalyticsCore?.trackErrorModelEvent(
                            "error",
                            failureMessage, false, "", "", ""
                        )
                    }
                }

            }
        )
    }

    /**
     * Success completes at once. Failure shows an alert, and onComplete runs only when its OK
     * button is pressed. The error event is tracked whether or not the button is pressed.
     */
    override fun loadDigitalAccount(callback: LoadCompleteCallback) {
        mPaymentCore?.getDigitalAccountBalance(
            object : CoreBaseDisposableResponseListener<DigitalAccount?> {
                override fun onSubscribe(d: Disposable) { addDisposable(d) }

                override fun onCompletionSuccess(response: DigitalAccount?) {
                    if (!isFinishing) {
                        callback.onComplete()
                    }
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    if (!isFinishing) {
                        EvretroAlertBuilder(this@BagActivity)
                            .setTitle(R.string.error)
                            .setMessage(failureMessage)
                            .setPositiveButton(R.string.ok) { dialogInterface: DialogInterface, i: Int ->
                                callback.onComplete()
                            }
                            .show()
                        mAnalyticsCore?.trackErrorModelEvent(
                            "error",
                            failureMessage, false, "", "", ""
                        )
                    }
                }

            })
    }

    internal fun showPaymentOptionsDialog() {
        // Records step 2 of checkout progress before the options are shown.
        mAnalyticsCore?.trackCheckoutProgressEvent(mShoppingBag, 2, null)
        val optionsBuilder = PaymentOptionsBuilder(
            this, mCustomerCore?.retrieveCurrentUser()!!,
            googlePaySupport
        )
        // When a bag exists, its total becomes the minimum amount that a payment option must
        // cover.
        mShoppingBag?.let {
            optionsBuilder.setMinimumRequiredAmount(it.total)
        }
        val paymentDialogFragment = PaymentDialogFragment.newInstance(
            optionsBuilder
                .build()
        )
        paymentDialogFragment.isCancelable = true
        paymentDialogFragment.show(supportFragmentManager, "payment_dialog")

        // The listener ignores which flag changed. On any change, if the build enables DVS core
        // integration and mDVSFeatureFlag is set, gift cards are disabled and the already-shown
        // dialog receives freshly built arguments.
        val featureFlagChangeListener = FeatureFlagChangeListener { flagKey ->
            if (BuildConfig.DVS_CORE_INTEGRATION && mDVSFeatureFlag) {
                optionsBuilder.setGiftCardEnabled(false, true)
                paymentDialogFragment.setArguments(optionsBuilder.build())
            }
        }
        // The listener of the dialog shown before is removed first, and the last one in onDestroy.
        paymentDialogFlagListener?.let { LDClient.get().unregisterFeatureFlagListener(DIGITAL_GIFT_CARD_CORE_FLAG, it) }
        paymentDialogFlagListener = featureFlagChangeListener
        LDClient.get()
            .registerFeatureFlagListener(DIGITAL_GIFT_CARD_CORE_FLAG, featureFlagChangeListener)
    }

    /*
     * Handles how the bag screen picks and shows a payment method. A choice from the payment dialog
     * arrives in onPaymentOptionSelected, which passes it to updatePaymentMethod. That method stores a
     * PaymentType on ShoppingBagCore and copies the same image, text and state into both the expanded
     * and collapsed payment layouts. The add-card and digital-account choices then leave for another
     * screen, and Google Pay builds a request from the bag total for PaymentsClient.
     * emptyPaymentMethod puts both layouts into the empty add-card state, and updateSubmitButton runs
     * after every update.
     */

  /**
   * Applies the choice first, then sends analytics and navigates, so the layouts and the bag's
   * payment type are updated before any add screen opens.
   */
  override fun onPaymentOptionSelected(option: PaymentDialogOption) {
    updatePaymentMethod(option)
    // This check runs after updatePaymentMethod, so the event is skipped whenever the bag then has
    // no payment type.
    if (mShoppingBag?.paymentType != null) {
      mAnalyticsCore?.trackSetCheckoutOptionEvent(
        2,
        option.name,
        mShoppingBag
      )
    }
    // Only the two add options start another screen; every other option is fully handled by
    // updatePaymentMethod.
    when (option) {
      PaymentDialogOption.AddCreditCard -> {
        redirectToAddCreditCard()
      }
      PaymentDialogOption.AddToDigitalAccount -> {
        addToDigitalAccount()
      }
      else -> {}
    }
  }

  private fun redirectToAddCreditCard() {
    // With the flag on, the view model requests a checkout id for the bag's order. Without an
    // order id the method returns and nothing opens, and it never falls back to the web flow.
    if (bagViewModel.isACISecureEcommerceFeatureFlagActive()) {
      val orderId = mShoppingBag?.orderId ?: return
      bagViewModel.getCheckoutId(orderId, ACIMobilePaymentType.ADD_CREDIT_CARD)
    } else {
      addCreditCard()
    }
  }

  private fun addGooglePay() {
    // The total is scaled by CENTS_IN_A_UNIT and rounded to the nearest whole number, with ties
    // rounded up. For example, a product of 1234.5 becomes 1235 before the conversion to Long.
    val totalPrice = (mShoppingBag!!.total * PaymentsUtil.CENTS_IN_A_UNIT).roundToInt().toLong()
    val paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(totalPrice)
    // When PaymentsUtil cannot build a request, the Optional is empty and nothing is shown.
    if (!paymentDataRequestJson.isPresent()) {
      return
    }
    val request =
      PaymentDataRequest.fromJson(paymentDataRequestJson.get().toString())
    // Without a client nothing is launched. Otherwise AutoResolveHelper delivers the outcome to
    // onActivityResult under LOAD_PAYMENT_DATA_REQUEST_CODE.
    if (paymentsClient != null) {
      AutoResolveHelper.resolveTask(
        paymentsClient!!.loadPaymentData(request),
        this,
        LOAD_PAYMENT_DATA_REQUEST_CODE
      )
    }
  }

  private fun addCreditCard() {
    // Passes the current user, which is null if there is no customer core or no signed-in user.
    startActivityForResult(
      InnerWebBrowserActivity.buildIntentForAddCreditCard(this, mCustomerCore?.retrieveCurrentUser(), false),
      ADD_CREDIT_CARD_KEY
    )
    // The progress dialog is dismissed as soon as the screen is launched, not when its result
    // comes back.
    dismissProgressDialog()
  }

  private fun addToDigitalAccount() {
    startActivityForResult(
      Intent(this, DigitalAccountActivity::class.java),
      ADD_CREDIT_TO_ACCOUNT
    )
    dismissProgressDialog()
  }

  /**
   * A null option means no dialog choice was made. The method then keeps NOT_REQUIRED if the bag
   * already has it, and otherwise clears the payment type and shows the empty state.
   */
  private fun updatePaymentMethod(option: PaymentDialogOption?) {
    // Runs first on every call; emptyPaymentMethod later switches the layout back with false
    // whenever a branch ends empty.
    mPaymentMethodLayout?.handleNewLayout(isPickupDeliverySwitchingEnabled)
    if (option != null) {
      when (option) {
        // Both add options clear the stored payment type and show the empty state, because
        // onPaymentOptionSelected then sends the user to the add screen.
        PaymentDialogOption.AddCreditCard, PaymentDialogOption.AddToDigitalAccount -> {
          mShoppingBagCore?.setPaymentType(null)
          emptyPaymentMethod()
          mAnalyticsCore?.trackSetCheckoutOptionEvent(
            2,
            option.name,
            mShoppingBag
          )
        }
        PaymentDialogOption.SavedCard -> {
          // The card image is picked from the option's card type, unlike the one-time card branch,
          // which always uses the same drawable.
          val cardDrawable = PresentationUtil.getDrawableForCard(this, option.creditCardType)
          val fullDescription = option.getFullDescription(this)
          mShoppingBagCore?.setPaymentType(PaymentType.STORED_CC)
          mPaymentMethodLayout?.setDisabled(false)
          mPaymentMethodLayout?.setImage(cardDrawable)
          mPaymentMethodLayout?.setContentText(fullDescription)
          mPaymentMethodLayout?.setState(BagFulfillmentState.LOADED)
          mCollapsedPaymentMethodLayout?.setDisabled(false)
          mCollapsedPaymentMethodLayout?.setImage(cardDrawable)
          mCollapsedPaymentMethodLayout?.setContentText(fullDescription)
          mCollapsedPaymentMethodLayout?.setState(BagFulfillmentState.LOADED)
          mAnalyticsCore?.trackSetCheckoutOptionEvent(
            2,
            option.name,
            mShoppingBag
          )
        }
        PaymentDialogOption.DigitalAccount -> {
          val digitalAccountDrawable = ContextCompat.getDrawable(this, R.drawable.ic_bag_digital_account)
          val user: User? = mCustomerCore?.retrieveCurrentUser()
          // A current user is required here, since user!! throws otherwise. The text is the
          // account label, " - ", then the balance formatted with the user's currency.
          val balanceText = getString(R.string.evretro_digital_account) + " - " +
            PresentationUtil.toLocaleCurrency(user!!).format(user.digitalAccountBalance)
          mShoppingBagCore?.setPaymentType(PaymentType.MOBILE_PAY)
          mPaymentMethodLayout?.setDisabled(false)
          mPaymentMethodLayout?.setImage(digitalAccountDrawable)
          mPaymentMethodLayout?.setContentText(balanceText)
          mPaymentMethodLayout?.setState(BagFulfillmentState.LOADED)
          mCollapsedPaymentMethodLayout?.setDisabled(false)
          mCollapsedPaymentMethodLayout?.setImage(digitalAccountDrawable)
          mCollapsedPaymentMethodLayout?.setContentText(balanceText)
          mCollapsedPaymentMethodLayout?.setState(BagFulfillmentState.LOADED)
          mAnalyticsCore?.trackSetCheckoutOptionEvent(
            2,
            option.name,
            mShoppingBag
          )
        }
        PaymentDialogOption.OneTimeCreditCard -> {
          val cardDrawable = ContextCompat.getDrawable(this, R.drawable.ic_bag_card_dark)
          val fullDescription = option.getFullDescription(this)
          mShoppingBagCore?.setPaymentType(PaymentType.ONETIME_CC)
          mPaymentMethodLayout?.setDisabled(false)
          mPaymentMethodLayout?.setImage(cardDrawable)
          mPaymentMethodLayout?.setContentText(fullDescription)
          mPaymentMethodLayout?.setState(BagFulfillmentState.LOADED)
          mCollapsedPaymentMethodLayout?.setDisabled(false)
          mCollapsedPaymentMethodLayout?.setImage(cardDrawable)
          mCollapsedPaymentMethodLayout?.setContentText(fullDescription)
          mCollapsedPaymentMethodLayout?.setState(BagFulfillmentState.LOADED)
          mAnalyticsCore?.trackSetCheckoutOptionEvent(
            2,
            option.name,
            mShoppingBag
          )
        }
        PaymentDialogOption.GooglePay -> {
          // Google Pay is applied only when device support and remote config both allow it.
          // Otherwise it is treated like having no method, but the analytics event is still sent.
          if (googlePaySupport && RemoteConfigValues.isAllowedGooglePay()) {
            updateGooglePayAsPaymentMethod(option)
          } else {
            mShoppingBagCore?.setPaymentType(null)
            emptyPaymentMethod()
          }
          mAnalyticsCore?.trackSetCheckoutOptionEvent(
            2,
            option.name,
            mShoppingBag
          )
        }
        else -> {}
      }
    } else if (mShoppingBag?.paymentType == PaymentType.NOT_REQUIRED) {
      val paymentDrawable = ContextCompat.getDrawable(this, R.drawable.ic_bag_card_dark)
      val notRequired = getString(R.string.no_payment_method_required)
      mShoppingBagCore?.setPaymentType(PaymentType.NOT_REQUIRED)
      mPaymentMethodLayout?.setDisabled(false)
      mPaymentMethodLayout?.setImage(paymentDrawable)
      mPaymentMethodLayout?.setContentText(notRequired)
      mPaymentMethodLayout?.setState(BagFulfillmentState.LOADED)
      mCollapsedPaymentMethodLayout?.setDisabled(false)
      mCollapsedPaymentMethodLayout?.setImage(paymentDrawable)
      mCollapsedPaymentMethodLayout?.setContentText(notRequired)
      mCollapsedPaymentMethodLayout?.setState(BagFulfillmentState.LOADED)
    } else {
      mShoppingBagCore?.setPaymentType(null)
      emptyPaymentMethod()
    }
    // Runs after every branch, so the submit button always reflects the payment type just set.
    updateSubmitButton()
  }

  /**
   * Only the expanded layout gets handleNewLayout(false). Both layouts receive the add-card image
   * and the EMPTY state; their text and disabled flag are left as they were.
   */
  override fun emptyPaymentMethod() {
    mPaymentMethodLayout?.handleNewLayout(false)
    val addCardDrawable = ContextCompat.getDrawable(this, R.drawable.ic_add_card_red)
    mPaymentMethodLayout?.setImage(addCardDrawable)
    mPaymentMethodLayout?.setState(BagFulfillmentState.EMPTY)
    mCollapsedPaymentMethodLayout?.setImage(addCardDrawable)
    mCollapsedPaymentMethodLayout?.setState(BagFulfillmentState.EMPTY)
  }

    /*
     * Runs the shopping bag screen. It switches between an empty view and a filled view, and it
     * enables or disables the submit button based on the bag's readiness and a shared tax-and-total
     * flag. It asks OrderCore for the latest order and, depending on that order's status, offers to
     * restore it, sends the user to a check-in error screen, or cancels it locally. It turns
     * recommendation taps into menu fetches that either add one item straight to the bag or open a
     * cross-sell dialog. Every add goes through the same analytics tracking, and pickup mode choices
     * update the bag and the fulfillment layout.
     */

    /**
     * Builds one BagItem with an empty list per selected SalesItem, so selecting items in two
     * groups adds two bag items and fires two sets of analytics events; a null map is ignored and
     * the dialog stays open.
     */
    private val addLinkClickedCrossSell: ConfigurableItemRecyclerAdapter.SelectableSalesItemClickListener =
        object : ConfigurableItemRecyclerAdapter.SelectableSalesItemClickListener {
            override fun onButtonClick(salesItem: SalesItem, position: Int) {
                val bagItem = BagItem(salesItem, ArrayList())
                bagItem.setIsRecommendedItem(true)
                addItemToBag(bagItem)
                // Any button click in the cross-sell list closes the dialog.
                mConfigurableItemListDialogFragment?.dismiss()
            }

            override fun onAddToBagClicked(selectedItems: MutableMap<Group, SalesItem>?) {
                if (selectedItems != null) {
                    val bagItems: MutableList<BagItem> = ArrayList()

                    selectedItems.values.forEach { salesItem ->
                        val item = BagItem(salesItem, ArrayList())

                        bagItems.add(item)
                    }

                    addItemsToBag(bagItems)
                    mConfigurableItemListDialogFragment?.dismiss()
                }
            }

            override fun onLabelClicked(url: String?) {
                // Opens the label link in the in-app browser with an empty title string.
                startActivity(InnerWebBrowserActivity.buildIntentForUrl(this@BagActivity, url, true))
            }
        }

    /**
     * Mirror image of showPreFilledState: the same five views are toggled, and only the empty
     * layout has the opposite visibility.
     */
    override fun showEmptyState() {
        mCoordinatorLayout?.visibility = View.GONE
        mFulfillmentLayout?.visibility = View.GONE
        mEmptyLayout?.visibility = View.VISIBLE
        mOrderTotalTextView?.visibility = View.GONE
        mSubmitButton?.visibility = View.GONE
    }

    override fun showPreFilledState() {
        mCoordinatorLayout?.visibility = View.VISIBLE
        mFulfillmentLayout?.visibility = View.VISIBLE
        mEmptyLayout?.visibility = View.GONE
        mOrderTotalTextView?.visibility = View.VISIBLE
        mSubmitButton?.visibility = View.VISIBLE
    }

    /**
     * Updates the submit button. Flags a missing payment option, and disables the button
     * unless the bag is ready to submit and tax and total were fetched successfully.
     */
    override fun updateSubmitButton() {
        // Stays false unless both the bag and the button exist, so the payment-missing flag is
        // only pushed to the button when both are present.
        var missingPayment = false
        if (mShoppingBag != null && mSubmitButton != null) {
            missingPayment = mShoppingBag!!.paymentType == null
            mSubmitButton!!.setPaymentMissing(missingPayment)
        }
        if (mSubmitButton != null) {
            // Disabled if either check fails; for example, a bag that is ready to submit but has a
            // false tax-and-total flag still leaves the button disabled.
            mSubmitButton?.setDisabled(!mShoppingBagCore?.isReadyToSubmit!! || !mIsSuccessfulTaxAndTotal)
        }

        if (mSubmitButton != null) {
            // Copies the button's current text into its content description so accessibility
            // services read the same label that is shown.
            mSubmitButton?.contentDescription = mSubmitButton?.buttonText
        }
    }

    //Service calls
    private fun syncWithServices() {
        if (mOrderCore != null) {
            mOrderCore!!.getLatestOrder(object :
                CoreBaseResponseListener<RecentOrder> {
                override fun onCompletionSuccess(recentOrder: RecentOrder?) {
                    if (recentOrder != null) {
                        // A submitted order gets a dialog that cannot be cancelled, so the user
                        // must press the positive button, which rebuilds the bag from that order.
                        if (recentOrder.orderStatus == OrderStatus.SUBMIT) {
                            val order = Order.fromRecentOrder(recentOrder)
                            val intent = Intent(
                                this@BagActivity,
                                OrderFulfillmentManagerService::class.java
                            )
                            startService(intent)
                            val builder =
                                EvretroAlertBuilder(this@BagActivity)
                            builder.setTitle(getString(R.string.still_hungry))
                                .setMessage(R.string.you_have_a_placed_order)
                            builder.setPositiveButton(
                                R.string.lets_do_it,
                                DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
                                    dismissSubmittingDialog()
                                    CoreConfig.shoppingBagCoreInstance()
                                        .updateBagFromOrder(
                                            recentOrder,
                                            object : CoreBaseResponselessListener {
                                                override fun onCompletionSuccess() {
                                                    // Runs only after the bag has been rebuilt
                                                    // successfully, so the local order is never dropped
                                                    // before its items are back in the bag; a failed
                                                    // rebuild leaves it untouched.
                                                    mOrderCore?.cancelLocalOrder(order)
                                                }

                                                override fun onCompletionFailure(failureMessage: String) {
                                                }
                                            }
                                        )
                                })
                            builder.setCancelable(false)
                            builder.show()
                        } else if (recentOrder.orderStatus == OrderStatus.FAILED) {
                            val order = Order.fromRecentOrder(recentOrder)
                            val intent = Intent(
                                this@BagActivity,
                                OrderFulfillmentManagerService::class.java
                            )
                            startService(intent)
                            val checkInIntent = Intent(
                                this@BagActivity,
                                OrderCheckInErrorActivity::class.java
                            )
                            checkInIntent.putExtra("serviceOrder", order)
                            startActivity(checkInIntent)
                            finish()
                        } else {
                            // Any other status cancels the local copy of the order without asking
                            // the user.
                            val order = Order.fromRecentOrder(recentOrder)
                            mOrderCore?.cancelLocalOrder(order)
                            val intent = Intent(
                                this@BagActivity,
                                OrderFulfillmentManagerService::class.java
                            )
                            startService(intent)
                            dismissSubmittingDialog()
                        }
                    } else {
                        // A successful call that returns no order is treated the same as a failed
                        // call and shows the server error dialog.
                        val intent = Intent(
                            this@BagActivity,
                            OrderFulfillmentManagerService::class.java
                        )
                        startService(intent)
                        val builder = AlertUtil.errorDialog(
                            this@BagActivity,
                            R.string.server_error
                        )
                        builder.setPositiveButton(
                            R.string.ok,
                            DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
                                dismissSubmittingDialog()
                            }).setCancelable(false).show()
                    }
                }

                override fun onCompletionFailure(failureMessage: String) {
                    val intent = Intent(
                        this@BagActivity,
                        OrderFulfillmentManagerService::class.java
                    )
                    startService(intent)
                    val builder = AlertUtil.errorDialog(
                        this@BagActivity,
                        R.string.server_error
                    )
                    builder.setPositiveButton(
                        R.string.ok,
                        DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
                            dismissSubmittingDialog()
                        }).setCancelable(false).show()
                    // The failure message is logged as a non-fatal error event, with empty strings
                    // for the remaining fields.
                    if (mAnalyticsCore != null) {
                        mAnalyticsCore!!.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                    }
                }
            })
        }
    }

    override fun onSingleItemRecommendationClicked(recommendation: Recommendation) {
        // Reads only the first recommended item and casts it to RecommendationItem; the menu item
        // id is used only on this single-item path.
        val salesItemId =
            (recommendation.recommendedItems[0] as RecommendationItem).salesItemId
        val menuItemId =
            (recommendation.recommendedItems[0] as RecommendationItem).menuItemId

        // Needs the bag, its location and the menu core; if any of them is missing, the tap does
        // nothing.
        if (mShoppingBag != null && mShoppingBag!!.location != null && mMenuCore != null) {
            mMenuCore!!.getSalesItem(mShoppingBag!!.location,
                salesItemId,
                menuItemId,
                object : MenuCore.SalesItemFetchCallback {
                    override fun onCompletionSuccess(salesItem: SalesItem) {
                        val item = BagItem(salesItem, ArrayList())
                        addItemToBag(item)
                        //after adding single item to the bag clear out the recommendation from the bag currently
                        if (mRecyclerAdapter != null) {
                            // Clears the recommendation once the fetched item has been added, so
                            // the same suggestion cannot be tapped again.
                            mRecyclerAdapter!!.setRecommendation(null)
                        }
                    }

                    // A failed fetch is ignored: nothing is added and no message is shown.
                    override fun onCompletionFailure(failureMessage: String) {
                    }
                })
        }
    }

    override fun onMultipleItemRecommendationClicked(recommendation: Recommendation) {
        // Collects the sales item ids in list order; for example, three recommended items produce
        // an IntArray of size 3 holding their ids in the same positions.
        val salesItemIds = IntArray(recommendation.recommendedItems.size)
        val size = recommendation.recommendedItems.size
        for (i in 0 until size) {
            val salesItemId =
                (recommendation.recommendedItems
                    .get(i) as RecommendationItem).salesItemId
            salesItemIds[i] = salesItemId
        }
        if (mShoppingBag != null && mShoppingBag!!.location != null && mMenuCore != null) {
            mMenuCore!!.getSalesItems(mShoppingBag!!.location,
                salesItemIds, object : MenuCore.SalesItemsFetchCallback {
                    override fun onCompletionSuccess(salesItems: List<SalesItem>) {
                        // Reads the bag and location again when the callback runs; if either is
                        // now null, the stored dialog becomes null and nothing is shown.
                        val shoppingBag: ShoppingBag? = mShoppingBag
                        val location = shoppingBag?.location

                        mConfigurableItemListDialogFragment = if (shoppingBag != null && location != null) {
                            ConfigurableItemListDialogFragment.newInstance(
                                location,
                                recommendation,
                                addLinkClickedCrossSell,
                                mDisclaimer,
                                salesItems,
                                cancelClickListenerCrossSell,
                                acceptButtonListener
                            )
                        } else {
                            null
                        }

                        // Uses the recommendation's upsellType as the fragment tag.
                        mConfigurableItemListDialogFragment?.show(
                            supportFragmentManager,
                            recommendation.upsellType
                        )
                    }

                    override fun onCompletionFailure(failureMessage: String) {
                    }
                })
        }
    }

    /**
     * @param bagItem the item to add to the bag
     *
     * adds the given [bagItem] to the current bag and tracks the add-to-bag event.
     */
    private fun addItemToBag(bagItem: BagItem) {
        // Analytics runs even when the core is null, so the event is recorded whether or not the
        // item actually reached the bag.
        if (mShoppingBagCore != null) {
            mShoppingBagCore!!.addItem(bagItem)
        }
        trackAddToBagEvent(bagItem)
    }

    /**
     * @param bagItems a list of items to be added to the bag
     *
     * adds a list of items to the bag and tracks an add-to-bag event for each of them.
     */
    private fun addItemsToBag(bagItems: List<BagItem>) {
        if (mShoppingBagCore != null) {
            // Passes the whole list to the core in a single call, then tracks each item on its
            // own.
            mShoppingBagCore!!.addItems(bagItems)
        }
        for (item in bagItems) {
            trackAddToBagEvent(item)
        }
    }

    /**
     * Sends two analytics calls per item, a custom ItemAddedEvent and an add-to-cart list holding
     * just that item.
     */
    private fun trackAddToBagEvent(bagItem: BagItem) {
        val event = ItemAddedEvent()
        event.setItemName(bagItem.displayName)
        event.setIsCombo(bagItem.isGroup)
        // The favorite flag is only computed for a logged-in user, and only when the preference
        // core exists; a logged-in user without that core leaves the flag at the event's default.
        if (mCustomerCore != null && mCustomerCore!!.isUserLoggedIn) {
            if (mPreferenceCore != null) {
                event.setIsFavorite(mPreferenceCore!!.isFavoriteItem(bagItem, true))
            }
        } else {
            event.setIsFavorite(false)
        }
        if (mAnalyticsCore != null) {
            mAnalyticsCore!!.trackEvent(event)
        }

        if (mAnalyticsCore != null) {
            mAnalyticsCore!!.trackAddToCart(Lists.of(bagItem))
        }
    }

    internal fun startMainActivityWithMenu() {
        // Asks NavOrderActivity to open the menu fragment through the "load_fragment" extra, then
        // finishes this screen.
        val goToMenuIntent = Intent(this@BagActivity, NavOrderActivity::class.java)
        goToMenuIntent.putExtra("load_fragment", HomeMenuNavigationItem.MENU)
        startActivity(goToMenuIntent)
        finish()
    }

    /**
     * Handles the selected pickup order mode. Curbside opens the vehicle type dialog;
     * any other mode updates the order mode image, the bag's order mode and the
     * order mode layout, and dismisses the pickup fragment.
     */
    override fun onPickupSelected(orderMode: OrderMode) {
        // The survey engagement fires on every selection, before the mode is checked.
        SurveyManager.engage(this, SurveyManager.DRIVE_THRU)
        // Following the existing comment, this id takes the curbside branch. That branch does not
        // set the bag's order mode here; it hides the pickup layout and changes the button text to
        // place order.
        if (orderMode.id == OrderMode.CURBSIDE_ID) { // curbside: ask for the vehicle type
            quickPickUpCarryOutEnable = false
            openCurbSideVehicalTypeDialog(orderMode, false)
            hidePickUpLayout()
            mSubmitButton?.setLoadedText(getString(R.string.place_order))
        } else { // normal flow of other order types
            // The bag's order mode is set before the layout is marked LOADED, and the pickup time
            // layout visibility is then recomputed for the new mode.
            updateOrderModeImage(orderMode)
            mShoppingBagCore?.setOrderMode(orderMode)
            if (mOrderModeLayout != null) {
                mOrderModeLayout!!.setContentText(orderMode.name)
            }
            mOrderModeLayout?.setState(BagFulfillmentState.LOADED)
            if (mPickupFragment != null) {
                mPickupFragment!!.dismiss()
            }
            performPickUpTimeLayoutVisibility(orderMode)
        }
    }

    /*
     * Drives the bag screen's pick-up time choice and related order settings.
     * performPickUpTimeLayoutVisibility decides from the order mode and a region flag whether the time
     * picker is used. If it is, the picker is reset and times are requested. If not, hidePickUpLayout
     * removes the picker and marks a time as already chosen. onPickupTimeClick turns a tapped row into
     * display text, an ASAP flag and a check-in string, which it copies into mShoppingBag. The
     * remaining methods open the curbside vehicle dialog, restart ordering from the home screen, and
     * show the GOOGLE_PAY payment type in both payment layouts.
     */

    private fun performPickUpTimeLayoutVisibility(orderMode: OrderMode?) {

        // Only order mode id 2 can enable the picker; the region picks which stored flag applies,
        // and == true turns a null flag into false.
        quickPickUpCarryOutEnable =
            if (orderMode?.id == OrderMode.CARRY_OUT_ID) {
                if (LocaleUtil.isUSRegion()) {
                    (EvretroSharedPreferences.QuickPickupCarryoutUSEnabled.getBooleanValue(
                        EvretroSharedPreferences.getDefaultContext()
                    ) == true).also {
                        quickPickUpCarryOutEnable = it
                    }
                } else {
                    (EvretroSharedPreferences.QuickPickupCarryoutCanadaEnabled.getBooleanValue(
                        EvretroSharedPreferences.getDefaultContext()
                    ) == true).also {
                        quickPickUpCarryOutEnable = it
                    }

                }
            } else {
                false
            }

        if (quickPickUpCarryOutEnable) {
            // Passing -1 matches no row, which clears any earlier selection before new times are
            // requested.
            pickupTimeAdapter?.notifyItemChange(-1)
            bagActivityEventHandler.getPickUpTime()

            // The button starts as schedule_order with no time chosen, and the layout shows an
            // empty state with the red clock until a row is tapped.
            mSubmitButton?.setLoadedText(getString(R.string.schedule_order))
            mSubmitButton?.setPickUpTimeSelected(false)
            carryoutTimePaymentLayout?.setContentText(getString(R.string.empty_string))
            carryoutTimePaymentLayout?.setState(BagFulfillmentState.EMPTY)
            val imageDrawable: Drawable? = ContextCompat.getDrawable(
                this,
                R.drawable.ic_clock_red_pickup
            )
            carryoutTimePaymentLayout?.setImageImmidiete(imageDrawable)

            asapText?.visibility = View.GONE //hide asap top title

        } else {
            // The button text only switches back when the order is not carryout
            if (orderMode?.id != OrderMode.CARRY_OUT_ID) {
                mSubmitButton?.setLoadedText(getString(R.string.place_order))
            }
            hidePickUpLayout()

        }
    }

    /**
     * Hides the picker and sets the button's pick-up time as selected, the same state
     * onPickupTimeClick sets, so a mode with no time list is not left waiting for a choice.
     */
    fun hidePickUpLayout() {
        carryoutTimePaymentLayout?.visibility = View.GONE
        pickUpLayout?.visibility = View.GONE
        pickupBottomDivider?.visibility = View.GONE
        mSubmitButton?.setPickUpTimeSelected(true)
    }

    private fun openCurbSideVehicalTypeDialog(orderMode: OrderMode?, fromPickUpFragment: Boolean) {
        var orderMode = orderMode
        // A null argument falls back to the shared bag core's order mode; if that is also null, no
        // fragment is made and the safe calls below do nothing.
        if (orderMode == null) {
            orderMode = CoreConfig.shoppingBagCoreInstance().orderMode
        }
        var curbsideVehicleTypeColorFragment: CurbsideVehicleTypeColorFragment? = null
        var bundle: Bundle? = null
        if (orderMode != null) {
            curbsideVehicleTypeColorFragment = CurbsideVehicleTypeColorFragment(
                object : CurbsideVehicleTypeColorFragment.ICurbsideVehicleDismiss {
                    // The dialog returns the updated mode, which is saved to the core and shown as
                    // loaded before the pick-up method sheet is closed.
                    override fun dismiss(orderMode: OrderMode) {
                        mShoppingBagCore?.setOrderMode(orderMode)
                        mOrderModeLayout?.setContentText(orderMode.name)
                        mOrderModeLayout?.setState(BagFulfillmentState.LOADED)
                        mPickupFragment?.dismiss()
                    }

                }, orderMode

            )
            bundle = Bundle()
        }

        curbsideVehicleTypeColorFragment?.setArguments(bundle)
        (curbsideVehicleTypeColorFragment?.show(
            supportFragmentManager,
            CurbsideVehicleTypeColorFragment.FRAGMENT_TAG
        ))
    }

    override fun onStartOverSelected() {
        // Clears the bag and its stored orderId before leaving, so the home screen starts with no
        // order in progress.
        mShoppingBagCore?.clear()
        val bagSharedPreferences =
            getSharedPreferences(BagActivity::class.java.name, MODE_PRIVATE).edit()
        bagSharedPreferences.remove(BAG_ORDER_ID)
        bagSharedPreferences.apply()
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra(
            EvretroActivity.CALLING_ENTITY_EXTRA,
            javaClass.simpleName
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The flag is set before the home activity is started; CLEAR_TOP with SINGLE_TOP reuses an
        // existing home instance instead of stacking a new one.
        HomeActivity.openOrderFragment = true
        startActivities(arrayOf(intent))
        finish()
    }

    private fun updateGooglePayAsPaymentMethod(option: PaymentDialogOption) {
        // Update icon and text of payment method layout and collapsed layout
        val icon = ContextCompat.getDrawable(this, R.drawable.ic_google_pay_icon)
        val text = option.getFullDescription(this)
        // The !! calls throw if the core or either payment layout is still null, so this must run
        // only after they are set up.
        mShoppingBagCore!!.setPaymentType(PaymentType.GOOGLE_PAY)
        mPaymentMethodLayout!!.setDisabled(false)
        mPaymentMethodLayout!!.setImage(icon)
        mPaymentMethodLayout!!.setContentText(text)
        mPaymentMethodLayout!!.setState(BagFulfillmentState.LOADED)
        mCollapsedPaymentMethodLayout!!.setDisabled(false)
        mCollapsedPaymentMethodLayout!!.setImage(icon)
        mCollapsedPaymentMethodLayout!!.setContentText(text)
        mCollapsedPaymentMethodLayout!!.setState(BagFulfillmentState.LOADED)
    }

    // Order mode id 3 is in-app delivery
    val isInAppDelivery: Boolean
        get() = mShoppingBag?.orderMode != null &&
                mShoppingBag?.orderMode?.id == OrderMode.DELIVERY_ID

    /**
     * Callback called when pick up time is selected from list.
     */
    override fun onPickupTimeClick(
        dateTime: Date?,
        position: Int,
        fromOthers: Boolean,
        dismissFunction: (() -> Unit)?
    ) {
        var orderString: String? = null
        // This text is used only for analytics, for example 3:05 PM gives "3:05 PM"; a Spanish
        // style "A. M." is folded into "AM".
        val pickTime = if (dateTime != null) {
            val pattern = "h:mm a"
            val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
            simpleDateFormat.format(dateTime).uppercase(LocaleUtil.getDefaultLocale())
                .replace("A. M.", "AM")
        } else {
            null
        }
        // The ASAP row exists only when asapAvailable is true; changePosition is 0 then and 1
        // otherwise, and it shifts the list positions used below.
        var changePosition =
            if (pickupTimeAdapter?.isAsapAvailable == true) 0 else 1
        // With ASAP available, position 0 is ASAP; without it the test becomes position == -1,
        // which no normal row can match.
        if (position == -changePosition) {
            if (dateTime != null) {
                val cal = Calendar.getInstance()
                cal.time = dateTime

                val day = cal[Calendar.DAY_OF_MONTH]
                // The ASAP variant of the date format is used, and the asap label is added after
                // the formatted time.
                val pickUpFormat = bagActivityEventHandler.getPickupTimeFormatASAP(day, this@BagActivity)

                val simpleDateFormat = SimpleDateFormat(pickUpFormat, Locale.getDefault())
                carryoutTimePaymentLayout?.setContentText(
                    simpleDateFormat.format(dateTime) + getString(R.string.asap))
                asapSelected = true
            }

            mSubmitButton?.setLoadedText(getString(R.string.place_order))
            pickupTimeAdapter?.notifyItemChange(position)
            if (!fromOthers) {
                trackAnalyticsEvents(
                    getString(R.string.asap),
                )
            }
        } else {
            // A tap on the last inline row (position 6 with ASAP, 5 without) opens the full list
            // dialog and returns before anything is stored. A row already picked from that dialog
            // is passed on as its selection.
            if (MAXITEMINCARRYOUTLIST - changePosition == position && !fromOthers) {
                pickupTimeAdapter?.let {
                    openOthersPickUpOrderDialog(
                        it.pickupTimes, it.isAsapAvailable,
                        if (it.selectedItemIndex >= MAXITEMINCARRYOUTLIST - changePosition)
                            it.selectedItemIndexOthers else it.selectedItemIndex
                    )
                }
                return
            }

            // Positions at or past that last row can only come from the dialog. The last inline
            // row is then marked as selected, and the real index is kept in
            // selectedItemIndexOthers.
            if (position >= MAXITEMINCARRYOUTLIST - changePosition) {
                mSubmitButton?.setLoadedText(getString(R.string.schedule_order))
                asapSelected = false
                pickupTimeAdapter?.notifyItemChange(MAXITEMINCARRYOUTLIST - changePosition)
                pickupTimeAdapter?.selectedItemIndexOthers = position
            } else {
                pickupTimeAdapter?.notifyItemChange(position)
            }

            if (dateTime != null) {
                val cal = Calendar.getInstance()
                cal.time = dateTime

                val day = cal[Calendar.DAY_OF_MONTH]
                val pickUpFormat = bagActivityEventHandler.getPickupTimeFormat(day)

                val simpleDateFormat = SimpleDateFormat(pickUpFormat, Locale.getDefault())
                // Lowercase am or pm from the locale format is shown in upper case.
                carryoutTimePaymentLayout?.setContentText(simpleDateFormat.format(dateTime)
                    .replace("am", "AM")
                    .replace("pm", "PM"))

                // The Date's index in the adapter list picks the check-in string that is stored as
                // carryOutTime.
                pickupTimeAdapter?.pickupTimes?.indexOf(dateTime)?.let {
                    orderString = availableCheckInTimes[it]
                }
                carryOutTime = orderString.toString()
            }
            asapSelected = false
            mSubmitButton?.setLoadedText(getString(R.string.schedule_order))
            if (!fromOthers) {
                trackAnalyticsEvents(
                    pickTime,
                )
            }
        }

        // Both paths reach here, so the bag always gets the latest carryOutTime and ASAP flag. An
        // ASAP choice keeps the carryOutTime from an earlier row pick.
        mShoppingBag?.carryOutTime = carryOutTime
        mShoppingBag?.isAsapOrder = asapSelected
        mSubmitButton?.updateView()
        mSubmitButton?.setPickUpTimeSelected(true)
        val imageDrawable: Drawable? = ContextCompat.getDrawable(
            this,
            R.drawable.ic_clock_black_pickup
        )
        carryoutTimePaymentLayout?.setImage(imageDrawable)
        carryoutTimePaymentLayout?.setState(BagFulfillmentState.LOADED)

        // The ASAP heading shows only when the ASAP row itself is selected.
        if (position == 0 && pickupTimeAdapter?.isAsapAvailable == true)
            asapText?.visibility = View.VISIBLE
        else
            asapText?.visibility = View.GONE

        // The scroll is posted to the main looper 100 ms later, so it runs after this method
        // returns and after the item change calls above.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                pickupTimeRecyclerView?.smoothScrollToPosition(position)
            },
            100
        )
        setSubmitButtonContentDescription()
    }

    /**
     * As a fun interface with a single method, it can be created from a Kotlin lambda.
     *
     * Lets loadLastUsedPaymentMethod run card loading and digital-account loading one after the
     * other, each continuing from the previous one's onComplete.
     *
     * Lets the payment loaders signal that they have finished, whatever the result.
     */
    fun interface LoadCompleteCallback {
        fun onComplete()
    }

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
        if (response != null && response.orderModeId == OrderMode.CARRY_OUT_ID) {
            val mNotificationManager =
                medalliaNotificationManager

            mNotificationManager.scheduleAlarmNotification(response)
        }
        // Types 7300 and 8400 pass the stored delivery details, 7400 passes null, and any other
        // type does nothing here.
        when (type) {
            ONE_TIME_CREDIT_CARD_KEY -> onSubmissionSuccess(
                response,
                mDeliveryDetails
            )

            STORED_CARD_VERIFY_CVV_KEY -> onSubmissionSuccess(
                response,
                mDeliveryDetails
            )

            SCHEDULE_CARRY_OUT_ORDER_REQUEST_CODE -> onSubmissionSuccess(response, null)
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
                addFavoriteDialogFragment.show(supportFragmentManager, FAVORITES_DIALOG_TAG)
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
     * Members here belong to the class, not to an instance. The const values are compile-time
     * constants, while the var values are shared, mutable state.
     *
     * Companion properties are shared by every BagActivity instance, so a value set by one bag
     * screen is seen by the next.
     */
    companion object {
        /**
         * A public constant used to indicate if the application screen is navigated
         * from the top bag icon.
         */
        const val FROM_TOP_BAG_ICON_CLICK = "FromTopBagIcon"

        /**
         * Tag string for the bag restore progress dialog; a tag like this lets the dialog be found
         * again through the fragment manager.
         */
        const val BAG_RESTORE_PROGRESS_TAG = "BagRestoreProgressDialogTag"

        /**
         * Date pattern ending in a separator, so text can follow it. For 5 March it formats as
         * "March 5th - ". The quoted th is literal text placed after the day number.
         */
        const val PICKUPTIMEFORMATASAP = "MMMM d'th' - "

        /**
         * The full pattern with a 12-hour time. For 5 March at 14:30 it formats as "March 5th -
         * 2:30 PM".
         */
        const val PICKUPTIMEFORMATBUTTON = "MMMM d'th' - h:mm a"

        /**
         * A public constant that is used as the key for the [BagItem] extra that is
         * sent to this [Activity].
         */
        const val BAG_ITEM_EXTRA = "bagItemExtra"

        /**
         * A public constant that is used as the key for the redeem from bag extra that is
         * sent to this [Activity].
         */
        const val REDEEM_FROM_BAG_EXTRA = "redeem_from_bag_extra"

        /**
         * A companion var rather than a const, so any code can change the value 6 at runtime, and
         * the change reaches every instance.
         *
         * Companion vars are shared by every instance and can be reassigned from outside, so a
         * change made here affects the whole process.
         *
         * Companion values, so they are shared by every instance of this activity rather than held
         * per screen.
         *
         * Row count of the inline pick-up list; with changePosition subtracted it gives the
         * position of the entry that opens the full list dialog.
         *
         * A mutable shared limit that starts at 6.
         */
        var MAXITEMINCARRYOUTLIST = 6

        /**
         * Static, shared state: it outlives any single activity instance and keeps its last value
         * when the screen is recreated.
         *
         * Because it sits in the companion object, one value is shared by every BagActivity
         * instance rather than held per screen. While it is false, an edit that is not forced runs
         * an item validity check instead of opening the editor.
         *
         * Lives in the companion object, so every BagActivity instance shares it for as long as
         * the process runs; it starts false, which keeps the submit button disabled until it is
         * set to true.
         */
        var mIsSuccessfulTaxAndTotal = false

        /**
         * Public, so other classes can start this screen or match its results with the same code.
         */
        const val BACK_TO_MENU_REQUEST_CODE = 7440

        /**
         * Request code for login when favoriting the bag
         */
        private const val REQUEST_LOGIN_FAVORITE_BAG = 1011

        /**
         * Request code for login when favoriting an item from the item recyclerview
         */
        private const val REQUEST_LOGIN_FAVORITE_ITEM = 1123

        /**
         * Public request code; every request code in the companion has a value distinct from the
         * rest.
         */
        const val REQUEST_CODE_EDIT_ITEM = 7645

        /**
         * A fully qualified key string, which keeps it apart from shorter keys that may share the
         * same storage.
         */
        private const val STATE_EDIT_INDEX = "com.evretro.mobile.editIndex"

        private const val DIGITAL_ACCOUNT = "Digital Account"

        /**
         * These codes are private constants, so only this class can match results against them.
         */
        private const val DIGITAL_WALLET_KEY = 7400

        private const val ONE_TIME_CREDIT_CARD_KEY = 7300

        private const val STORED_CARD_VERIFY_CVV_KEY = 8400

        private const val ADD_CREDIT_CARD_KEY = 5100

        private const val FAVORITES_DIALOG_TAG = "favorite_dialog"

        private const val ADD_CREDIT_TO_ACCOUNT = 6200

        private const val DELIVERY_DETAILS_REQUEST_CODE = 9417

        /**
         * Tag for Bag Observer
         */
        const val BAG_OBSERVER_TAG = "BagObserver"

        private const val BAG_RESTORE_PROGRESS_DIALOG_TAG = "BagRestoreProgressDialogTag"

        private const val BAG_ORDER_ID = "orderId"

        /**
         * Public so other classes can use the same bundle key for the edit index.
         */
        const val EDIT_INDEX = "com.evretro.mobile.editIndex"

        /**
         * Passed to setResult as a result code on back press, not used as a request code.
         */
        private const val CANCEL_REQUEST_CODE = 7440

        /**
         * Request code that tells addToFavorite to favorite the whole bag; any other code
         * favorites the pending item instead.
         */
        private const val FAVORITE_ALL_REQUEST_CODE = 1011

        /**
         * Request codes that identify results coming back from the CVV web view and from carry-out
         * scheduling.
         */
        private const val VERIFY_CVV_PASSCODE_REQUEST_CODE = 8400

        private const val SCHEDULE_CARRY_OUT_ORDER_REQUEST_CODE = 7400

        /**
         * The key under which showPaymentOptionsDialog registers its flag change listener with
         * LDClient.
         */
        const val DIGITAL_GIFT_CARD_CORE_FLAG: String = "1d39822f-1e00-4174-85e5-6fd2f927a7c4"

    // Reopens the payment options dialog if it is showing and reselects Google Pay when it was the bag's payment type
    private fun handlePaymentOptionsResult(fragment: PaymentDialogFragment?, activity: BagActivity, optionsBuilder: PaymentOptionsBuilder, bagPaymentType: String) {
      if (fragment == null) {
        return
      }
      val dialog: Dialog? = fragment.dialog
      // Does nothing unless the fragment exists and its dialog is currently visible.
      if (dialog == null || !dialog.isShowing) {
        return
      }
      // The fragment is dismissed before showPaymentOptionsDialog, so a single new dialog with
      // freshly built options replaces it.
      fragment.dismiss()
      activity.showPaymentOptionsDialog()
      // The bag's stored payment type is mapped back to a dialog option. Only a Google Pay match
      // is reapplied, which re-runs the support and remote config checks.
      if (activity.mShoppingBag != null &&
        activity.mShoppingBag?.paymentType?.let {
          optionsBuilder.getPaymentOption(it) } === PaymentDialogOption.GooglePay
      ) {
        (activity.updatePaymentMethod(PaymentDialogOption.GooglePay))
      }
    }
    }
}

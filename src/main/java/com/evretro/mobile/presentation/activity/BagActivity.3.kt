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
package com.evretro.mobile.presentation.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.material.appbar.AppBarLayout
import com.launchdarkly.sdk.android.FeatureFlagChangeListener
import com.launchdarkly.sdk.android.LDClient
import com.oppwa.mobile.connect.payment.card.CardPaymentParams
import com.oppwa.mobile.connect.provider.Transaction
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.payment.PaymentCore
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.core.recommendations.RecommendationsCore
import com.evretro.mobile.features.aci.domain.model.CheckoutId
import com.evretro.mobile.features.aci.presentation.ACIMobilePaymentActivity
import com.evretro.mobile.features.aci.presentation.model.ACIMobilePaymentType
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.presentation.adapter.PickupTimeAdapter
import com.evretro.mobile.presentation.adapter.bag.BagAdapter
import com.evretro.mobile.presentation.contracts.BagActivityContract
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment
import com.evretro.mobile.presentation.fragment.BagInfoDialogFragment
import com.evretro.mobile.presentation.fragment.PaymentDialogFragment
import com.evretro.mobile.presentation.fragment.PickUpMethodFragment
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagActivityEventHandler
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagObserver
import com.evretro.mobile.presentation.model.BagFulfillmentState
import com.evretro.mobile.presentation.model.PaymentType
import com.evretro.mobile.presentation.model.bag.BagModalInfo
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.util.MissingOfferItemDialog
import com.evretro.mobile.presentation.util.PaymentsUtil
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.viewmodel.BagViewModel
import com.evretro.mobile.presentation.widget.FulfillmentLayout
import com.evretro.mobile.presentation.widget.PickupDeliverySwitcherView
import com.evretro.mobile.presentation.widget.ProgressButton
import com.evretro.mobile.presentation.widget.TopBagView
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.Pair

/**
 * Implements the callback interfaces of the bag adapter, the dialog fragments, the pickup-time
 * adapter, the bag observer and the view-model contract, so each of those components reports user
 * actions and results back to this one activity.
 */
@AndroidEntryPoint
class BagActivity : Hilt_BagActivity(), BagAdapter.ActionListener, BagAdapter.RecommendationClickListener,
    AddFavoriteDialogFragment.AddFavoriteDialogListener, PaymentDialogFragment.PaymentDialogListener,
    PickUpMethodFragment.PickUpSelectionListener, BagInfoDialogFragment.BagInfoDialogListener,
    PickupTimeAdapter.IPickUpTimeClickInterface, BagObserver.IBagObserver, BagActivityContract.ViewModelHandler,
    MissingOfferItemDialog.OnMissingOfferModalListener {

    /**
     * The viewModels() delegate scopes the view model to this activity, so it survives
     * configuration changes; it is created lazily on its first access in onCreate.
     */
    internal val bagViewModel: BagViewModel by viewModels()

    private var mRecyclerView: RecyclerView? = null
    private var pickupTimeRecyclerView: RecyclerView? = null
    private var pickupTimeAdapter: PickupTimeAdapter? = null
    private var pickUpLayout: LinearLayout? = null
    private var shadowView: View? = null
    private var paymentDividerView: View? = null
    private var bagActivityEventHandler: BagActivityEventHandler? = null
    private var mSaveFavoriteListener: SaveFavoriteListener? = null
    private var mTopBagView: TopBagView? = null
    private var mPreferenceCore: PreferenceCore? = null
    private var mPaymentCore: PaymentCore? = null
    private var mAnalyticsCore: AnalyticsCore? = null
    private var mMenuCore: MenuCore? = null
    private var mEmptyLayout: LinearLayout? = null
    private var mRecommendationsCore: RecommendationsCore? = null
    private var asapText: TextView? = null
    private var mShoppingBagCore: ShoppingBagCore? = null
    private var mOrderCore: OrderCore? = null
    /**
     * The bag model that the payment handling changes. Every use is a null-safe call, so while it
     * is unset, setting a payment type does nothing.
     */
    private var mShoppingBag: ShoppingBag? = null
    private var mBagModalInfo: BagModalInfo? = null
    private var mRecyclerAdapter: BagAdapter? = null
    private var bagEmptyAddFoodButton: View? = null
    private var carryoutTimePaymentLayout: FulfillmentLayout? = null
    private var mFulfillmentLayout: ConstraintLayout? = null
    private var mLocationLayout: FulfillmentLayout? = null
    private var mOrderModeLayout: FulfillmentLayout? = null
    private var mPaymentMethodLayout: FulfillmentLayout? = null
    private var mCollapsedFulfillmentToolbar: Toolbar? = null
    private var mCollapsedFulfillmentAppBarLayout: AppBarLayout? = null
    private var mCoordinatorLayout: CoordinatorLayout? = null
    private var mCollapsedOrderModeImageView: ImageView? = null
    private var mCollapsedLocationImageView: ImageView? = null
    private var mCollapsedPaymentMethodLayout: FulfillmentLayout? = null
    private var pickupBottomDivider: View? = null
    private var mOrderTotalTextView: TextView? = null
    private var mSubmitButton: ProgressButton? = null

    private var collapsedOrderSettingsButton: Button? = null
    private var pickupDeliverySwitcherView: PickupDeliverySwitcherView? = null

    private var paymentsClient: PaymentsClient? = null

    /**
     * Holds the most recent non-null payment type seen by handleTransactionByAciPaymentType.
     */
    private var aciMobilePaymentType: ACIMobilePaymentType? = null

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
     * Must be assigned before navigateToACIPaymentFlow runs, because launching an unassigned
     * lateinit launcher throws.
     */
    private lateinit var mobilePaymentResultLauncher: ActivityResultLauncher<Intent>

    private var mBagObserver: BagObserver? = null
    private var iBagObserver: BagObserver.IBagObserver? = null
    /**
     * Defaults to empty and is replaced only by a non-null "old_address" extra in initViews.
     */
    private var oldAddress: String = ""

    /**
     * Filled from the "CallingFromExtra" extra and stays null when the launching intent lacks that
     * key.
     */
    private var fromWhere: String? = null

    /**
     * initViews hands these listeners to their views, so each must be assigned before initViews
     * runs.
     */
    private lateinit var mSubmitButtonClickListener: View.OnClickListener

    private lateinit var orderSettingsClick: View.OnClickListener
    private lateinit var locationClick: View.OnClickListener
    private lateinit var orderModeClick: View.OnClickListener
    private lateinit var paymentMethodClick: View.OnClickListener
    private lateinit var mOnOffsetChangedListener: AppBarLayout.OnOffsetChangedListener
    private lateinit var addFoodClick: View.OnClickListener
    /**
     * Registered in onCreate only when the bag is not in delivery mode, and unregistered under the
     * same key in onDestroy.
     */
    private lateinit var gPayRemoteValueChangeListener: FeatureFlagChangeListener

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
            // The flag key is an opaque literal; the same literal must be used in onDestroy so the
            // listener is found and removed.
            LDClient.get().registerFeatureFlagListener("1d39822f-1e00-4174-85e5-6fd2f927a7c4", gPayRemoteValueChangeListener)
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
                onLoading = ::handleLoading,
                onError = ::showEvretroError,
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
     * Clears the top-bag-view reference and removes the flag listener before the superclass
     * teardown.
     */
    override fun onDestroy() {
        mTopBagView = null
        LDClient.get().unregisterFeatureFlagListener("1d39822f-1e00-4174-85e5-6fd2f927a7c4", gPayRemoteValueChangeListener)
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
        // Gives the empty-bag "add food" button the same lateinit addFoodClick listener.
        bagEmptyAddFoodButton?.setOnClickListener(addFoodClick)

        // The whole payment row and its edit button share one listener, so both taps behave
        // identically.
        mPaymentMethodLayout?.setViewOnClickListener(paymentMethodClick)
        mPaymentMethodLayout?.setEditButtonOnClickListener(paymentMethodClick)

        // Forwards the clicked view itself to handleChangeButtonClick.
        pickupDeliverySwitcherView?.setChangeButtonOnClickListener { handleChangeButtonClick(it) }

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
            val isFromTopBagIcon = it.hasExtra("FromTopBagIcon")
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
            if (hasExtra("CallingFromExtra")) fromWhere = intent.getStringExtra("CallingFromExtra")
        }

        // Accessibility - forced focus on button
        if (PresentationUtil.isAccessibilityEnabled()) {
            // Announces the submit button to accessibility services with the "button" role string.
            PresentationUtil.setAccessibilityRole(mSubmitButton, getString(com.evretro.mobile.R.string.button))
            if (intent.hasExtra("FromTopBagIcon")) {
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

}

/*
 * Declares the activity behind the shopping bag screen. It is one class that implements the
 * callback interfaces of its bag list adapter, its pickup-time adapter, several dialogs and
 * fragments, a bag observer and a view-model contract, so each of those components reports user
 * actions straight back to it. Its state lives in nullable references to core service objects,
 * views and open dialogs, which stay null until assigned, and in lateinit listeners and result
 * launchers, which must be assigned before their first read. The companion holds the intent extra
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

@AndroidEntryPoint
class BagActivity : Hilt_BagActivity(), BagAdapter.ActionListener,
        BagAdapter.RecommendationClickListener,
        AddFavoriteDialogFragment.AddFavoriteDialogListener,
        PaymentDialogFragment.PaymentDialogListener, PickUpMethodFragment.PickUpSelectionListener,
        BagInfoDialogFragment.BagInfoDialogListener, PickupTimeAdapter.IPickUpTimeClickInterface,
        BagObserver.IBagObserver, BagActivityContract.ViewModelHandler,
        MissingOfferItemDialog.OnMissingOfferModalListener {

    /**
     * The core service references start as null and are declared nullable, so every use needs a
     * safe call or a null check until they are assigned.
     */
    private var mShoppingBagCore: ShoppingBagCore? = null
    private var mPaymentCore: PaymentCore? = null
    private var mMenuCore: MenuCore? = null
    private var mRecommendationsCore: RecommendationsCore? = null
    private var mPreferenceCore: PreferenceCore? = null
    private var mOrderCore: OrderCore? = null
    private var mShoppingBag: ShoppingBag? = null
    private var mRecyclerView: RecyclerView? = null
    private var mEmptyLayout: LinearLayout? = null
    private var bagEmptyAddFoodButton: View? = null
    private var collapsedOrderSettingsButton: Button? = null
    private var mRecyclerAdapter: BagAdapter? = null
    private var mSubmitButton: ProgressButton? = null
    private var mOrderTotalTextView: TextView? = null
    private var mSubmittingFragment: OrderSubmittingDialogFragment? = null
    private var mAlertDialog: AlertDialog? = null
    private var mStartOrderCAFragment: StartOrderCAFragment? = null
    private var mSubmittedOrder: Order? = null
    private var mPickupFragment: PickUpMethodFragment? = null
    private var mAnalyticsCore: AnalyticsCore? = null
    private var mTopBagView: TopBagView? = null
    private var bagActivityEventHandler: BagActivityEventHandler? = null

    private var oldAddress = ""
    /**
     * Unlike the surrounding fields this is public, so code outside the class can read or replace
     * the saved card.
     */
    var remoteSavedCard: SavedCard? = null

    private var mCollapsedFulfillmentToolbar: Toolbar? = null
    private var mFulfillmentLayout: ConstraintLayout? = null
    private var mCollapsedLocationImageView: ImageView? = null
    private var mCollapsedOrderModeImageView: ImageView? = null
    private var mCollapsedFulfillmentAppBarLayout: AppBarLayout? = null
    private var mLocationLayout: FulfillmentLayout? = null
    private var mPaymentMethodLayout: FulfillmentLayout? = null
    private var mCollapsedPaymentMethodLayout: FulfillmentLayout? = null
    private var mOrderModeLayout: FulfillmentLayout? = null
    private var carryoutTimePaymentLayout: FulfillmentLayout? = null
    private var mCoordinatorLayout: CoordinatorLayout? = null

    private var pickUpLayout: LinearLayout? = null
    private var quickPickUpOtherTimingDialog: QuickPickUpOtherTimingDialog? = null
    private var pickupTimeRecyclerView: RecyclerView? = null
    private var shadowView: View? = null
    /**
     * Starts as an empty list rather than null, so it can be filled, cleared or handed to an
     * adapter without a null check.
     */
    private var availableCheckInTimes: ArrayList<String> = ArrayList()
    private var pickupTimeAdapter: PickupTimeAdapter? = null
    private var asapText: TextView? = null
    /**
     * Defaults to false, so ASAP counts as not chosen until something sets it.
     */
    private var asapSelected = false
    private var pickupDeliverySwitcherView: PickupDeliverySwitcherView? = null
    /**
     * Kotlin's lazy reads the flag once, on first access, and caches the result. A flag change
     * after that point is not seen through this property for the rest of this instance's life.
     */
    private val isPickupDeliverySwitchingEnabled by lazy {
        FeatureFlagConstants.PICKUP_DELIVERY_SWITCHING.isEnabled
    }

    /**
     * The viewModels delegate builds the ViewModel on first access and scopes it to this activity,
     * so the same instance survives configuration changes such as rotation. It must not be read
     * before the activity is attached to its application.
     */
    private val bagViewModel by viewModels<BagViewModel>()

    /**
     * Reading either launcher before it is assigned throws UninitializedPropertyAccessException.
     * Launchers from registerForActivityResult must also be registered before the activity reaches
     * STARTED.
     */
    private lateinit var mobilePaymentResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var pickupDeliverySwitcherResultLauncher: ActivityResultLauncher<Intent>

    /**
     * These click and offset listeners are lateinit rather than nullable, so they carry no null
     * checks but must be assigned before any view is given them.
     */
    private lateinit var mSubmitButtonClickListener: View.OnClickListener
    private lateinit var orderSettingsClick: View.OnClickListener
    private lateinit var locationClick: View.OnClickListener
    private lateinit var orderModeClick: View.OnClickListener
    private lateinit var paymentMethodClick: View.OnClickListener
    /**
     * AppBarLayout calls this with the bar's vertical offset each time the bar scrolls. The offset
     * is 0 when fully expanded and grows more negative as the bar collapses.
     */
    private lateinit var mOnOffsetChangedListener: AppBarLayout.OnOffsetChangedListener
    private lateinit var addFoodClick: View.OnClickListener

    private var paymentDividerView: View? = null
    private var pickupBottomDivider: View? = null

    /**
     * A boolean to determine if fragment should show quick pick up carry out time enabled.
     */
    private var quickPickUpCarryOutEnable: Boolean = false

    /**
     * A [Disclaimer] to hold the modal details.
     */
    private var mDisclaimer: Disclaimer? = null

    /**
     * Nullable, yet it starts at 0 rather than null, so it holds a valid first index until
     * reassigned. Null is a separate value that code using it has to tell apart from 0.
     */
    private var mEditIndex: Int? = 0

    /**
     * Defaults to false, so Google Pay counts as unsupported until something sets it true.
     */
    private var googlePaySupport: Boolean = false
    /**
     * Google Pay client. It is lateinit, so it must be assigned before any payment call or a read
     * throws.
     */
    private lateinit var paymentsClient: PaymentsClient
    private lateinit var addLinkClickedCrossSell: ConfigurableItemRecyclerAdapter.SelectableSalesItemClickListener

    private lateinit var cancelClickListenerCrossSell: View.OnClickListener

    private var mBagModalInfo: BagModalInfo? = null
    private var fromWhere: String? = null
    private var aciMobilePaymentType: ACIMobilePaymentType? = null
    private var carryOutTime = ""

    private var mConfigurableItemListDialogFragment: ConfigurableItemListDialogFragment? = null
    /**
     * Prospect Fulfillment storage
     */
    private var mDeliveryDetails: DeliveryDetails? = null
    private var forgotPasscodeListener: CoreBaseDisposableResponselessListener? = null
    /**
     * The observer is kept in a field, which gives later code a reference to it.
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
     */
    private var pendingFavorite: BagItem? = null
    private lateinit var acceptButtonListener: ConfigurableItemListDialogFragment.AcceptButtonListener

    /**
     * Feature flag variables(Used to check if the feature flag has changed)
     */
    private lateinit var gPayRemoteValueChangeListener: FeatureFlagChangeListener

    /**
     * Favorite Menu Button
     */
    private var favoriteMenuButton: MenuItem? = null

    /**
     * Dialog for missing offer items.
     */
    private var mOffersDialog: MissingOfferItemDialog? = null
    /**
     * An instance property, unlike the other request codes, which sit in the companion. Its value
     * 0 differs from all of theirs, so incoming results can still be told apart.
     */
    private val LOAD_PAYMENT_DATA_REQUEST_CODE: Int = 0

    /**
     * Defaults to false, so nothing is treated as waiting for a passcode until the flag is raised.
     */
    private var mIsWaitingForPasscode = false

    /**
     * Members here belong to the class, not to an instance. The const values are compile-time
     * constants, while the var values are shared, mutable state.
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
         */
        var MAXITEMINCARRYOUTLIST = 6
        /**
         * Static, shared state: it outlives any single activity instance and keeps its last value
         * when the screen is recreated.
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
    }

}

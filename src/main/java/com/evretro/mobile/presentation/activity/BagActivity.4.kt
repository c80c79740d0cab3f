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
package com.evretro.mobile.presentation.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.features.pickupdelivery.presentation.core.PickupDeliverySwitchingActivity
import com.evretro.mobile.model.customer.User
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.model.location.DeliveryEstimate
import com.evretro.mobile.presentation.adapter.PickupTimeAdapter
import com.evretro.mobile.presentation.adapter.bag.BagAdapter
import com.evretro.mobile.presentation.contracts.BagActivityContract
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment
import com.evretro.mobile.presentation.fragment.BagInfoDialogFragment
import com.evretro.mobile.presentation.fragment.PaymentDialogFragment
import com.evretro.mobile.presentation.fragment.PickUpMethodFragment
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagObserver
import com.evretro.mobile.presentation.model.FavoriteMeal
import com.evretro.mobile.presentation.model.PaymentDialogOption
import com.evretro.mobile.presentation.model.PaymentOptionsBuilder
import com.evretro.mobile.presentation.model.PaymentType
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.model.menu.Disclaimer
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.MissingOfferItemDialog
import com.evretro.mobile.presentation.widget.FulfillmentLayout
import com.evretro.mobile.presentation.widget.PickupDeliverySwitcherView
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt injects this activity's dependencies. The listener interfaces let the bag adapter, the
 * dialogs, the pickup-time adapter and the bag observer all call back into this one screen.
 */
@AndroidEntryPoint
class BagActivity : Hilt_BagActivity(), BagAdapter.ActionListener, BagAdapter.RecommendationClickListener,
    AddFavoriteDialogFragment.AddFavoriteDialogListener, PaymentDialogFragment.PaymentDialogListener,
    PickUpMethodFragment.PickUpSelectionListener, BagInfoDialogFragment.BagInfoDialogListener,
    PickupTimeAdapter.IPickUpTimeClickInterface, BagObserver.IBagObserver, BagActivityContract.ViewModelHandler,
    MissingOfferItemDialog.OnMissingOfferModalListener {

    /**
     * Every use goes through a safe call, so while this is null, restore, observer removal and
     * delivery lookups are silently skipped.
     */
    var mShoppingBagCore: ShoppingBagCore? = null
    private var mOrderModeLayout: FulfillmentLayout? = null
    var mAnalyticsCore: AnalyticsCore? = null
    private var mPreferenceCore: PreferenceCore? = null
    /**
     * The same observer instance is handed to restore in onResume and to removeBagObserver in
     * onPause; replacing it between the two would leave the old one attached.
     */
    private var mBagObserver: BagObserver? = null
    private var mOrderCore: OrderCore? = null
    private var pickupDeliverySwitcherView: PickupDeliverySwitcherView? = null
    private var paymentDividerView: View? = null
    private var shadowView: View? = null
    private var mLocationLayout: FulfillmentLayout? = null
    private var favoriteMenuButton: MenuItem? = null
    /**
     * Read when PaymentOptionsBuilder builds the payment choices, so it must be set before a
     * payment layout is loaded.
     */
    private var googlePaySupport = false
    private var mAlertDialog: AlertDialog? = null
    private var mDisclaimer: Disclaimer? = null
    /**
     * While true, onResume skips the bag restore, the total reset and the favorites reload.
     */
    private var mIsWaitingForPasscode = false
    private var mMenuCore: MenuCore? = null
    var mRecyclerAdapter: BagAdapter? = null
    /**
     * Null-checks on this gate favorite updates and the order-id save, so those do nothing until a
     * bag is held.
     */
    private var mShoppingBag: ShoppingBag? = null
    /**
     * Starts at 0 and is read back from the bundle with a default of 0, so a missing saved value
     * also yields 0.
     */
    private var mEditIndex: Int? = 0
    /**
     * Created as a property initializer because the Activity Result API requires registration
     * before the activity reaches the started state.
     */
    private val pickupDeliverySwitcherResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * Lets loadLastUsedPaymentMethod run card loading and digital-account loading one after the
     * other, each continuing from the previous one's onComplete.
     */
    interface LoadCompleteCallback {
        fun onComplete()
    }

    private fun onPickupDeliverySwitcherClicked(view: View) {
        onPickupDeliveryClickListener();
    }

    /**
     * The switcher row and the older location and order-mode rows are mutually exclusive:
     * whichever set is shown, the other set is hidden, and the shadow follows the older rows.
     */
    private fun setupPickupDeliverySwitcherLayout(){
        if (isPickupDeliverySwitchingEnabled()){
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
        if (orderMode!= null && orderMode.isDelivery){
            val address: DeliveryAddress? = mShoppingBagCore?.deliveryAddress
            val deliveryEstimate: DeliveryEstimate? = mShoppingBagCore?.deliveryEstimate ?: null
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
            mShoppingBagCore?.restore(mBagObserver)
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
                override fun onCompletionSuccess(shoppingBag: ShoppingBag?, lostItems: List<String?>?) {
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
                                mShoppingBagCore?.restore(mBagObserver)
                            }.show()
                        }
                    } else bagItem?.let { onEditBagItem(it, true) }
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    dismissSubmittingDialog()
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
        mShoppingBagCore?.removeBagObserver(mBagObserver)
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

    companion object {
        private const val BAG_RESTORE_PROGRESS_DIALOG_TAG = "BagRestoreProgressDialogTag"

        private const val BAG_ORDER_ID = "orderId"
        /**
         * Public so other classes can use the same bundle key for the edit index.
         */
        const val EDIT_INDEX = "com.evretro.mobile.editIndex"
    }
}

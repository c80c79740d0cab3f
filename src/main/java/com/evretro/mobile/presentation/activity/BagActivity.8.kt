/*
 * Handles the shopping bag screen's user actions: adding more food, applying or removing offers
 * and rewards, favoriting the bag, changing location or pickup method, and choosing a payment
 * method. The bag model (mShoppingBag), the bag core and the recycler adapter are kept side by
 * side, and each removal handler clears all three so the shown bag and the stored bag agree. The
 * payment flow first loads the saved card through the view model and opens the payment options
 * dialog only after that load completes. Every async listener hands its Disposable to
 * addDisposable and does nothing once the activity is finishing.
 */
package com.evretro.mobile.presentation.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.launchdarkly.sdk.android.FeatureFlagChangeListener
import com.launchdarkly.sdk.android.LDClient
import com.evretro.mobile.BuildConfig
import com.evretro.mobile.R
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.payment.PaymentCore
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.features.aci.presentation.model.ACIMobilePaymentType
import com.evretro.mobile.model.customer.DigitalAccount
import com.evretro.mobile.presentation.adapter.PickupTimeAdapter
import com.evretro.mobile.presentation.adapter.bag.BagAdapter
import com.evretro.mobile.presentation.contracts.BagActivityContract
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment
import com.evretro.mobile.presentation.fragment.BagInfoDialogFragment
import com.evretro.mobile.presentation.fragment.PaymentDialogFragment
import com.evretro.mobile.presentation.fragment.PickUpMethodFragment
import com.evretro.mobile.presentation.fragment.StartOrderCAFragment
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagObserver
import com.evretro.mobile.presentation.model.FavoriteMeal
import com.evretro.mobile.presentation.model.PaymentOptionsBuilder
import com.evretro.mobile.presentation.model.SavedCard
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.BagModalInfo
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.MissingOfferItemDialog
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.Disposable
import java9.util.Lists

/**
 * Implements the listener interfaces of the bag adapter, dialogs and pickup fragments, so each of
 * them calls straight back into this activity.
 */
@AndroidEntryPoint
class BagActivity : Hilt_BagActivity(), BagActivityContract.ViewModelHandler,
    BagAdapter.ActionListener,
    MissingOfferItemDialog.OnMissingOfferModalListener, BagAdapter.RecommendationClickListener,
    AddFavoriteDialogFragment.AddFavoriteDialogListener,
    PaymentDialogFragment.PaymentDialogListener,
    PickUpMethodFragment.PickUpSelectionListener, BagInfoDialogFragment.BagInfoDialogListener,
    PickupTimeAdapter.IPickUpTimeClickInterface, BagObserver.IBagObserver {
    /**
     * Given the START_OVER type and passed to BagInfoDialogFragment under "modal_info_key" when
     * the location is changed during in-app delivery.
     */
    private var mBagModalInfo: BagModalInfo? = null
    private var mCollapsedFulfillmentAppBarLayout: AppBarLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mSaveFavoriteListener: SaveFavoriteListener? = null
    private var mShoppingBagCore: ShoppingBagCore? = null

    private var mAnalyticsCore: AnalyticsCore? = null
    /**
     * Reset to null at the start of every loadCreditCardInfo call and set only on success, so a
     * null value after a load means either that no card was found or that the load failed.
     */
    private var remoteSavedCard: SavedCard? = null
    /**
     * Passed into PaymentOptionsBuilder whenever the payment options dialog is built.
     */
    private var googlePaySupport: Boolean = false
    private var mPaymentCore: PaymentCore? = null

    /**
     * Replaced by a new PickUpMethodFragment on every order mode click, with this activity
     * registered as its selection listener.
     */
    private var mPickupFragment: PickUpMethodFragment? = null
    private var mPreferenceCore: PreferenceCore? = null
    private var mRecyclerAdapter: BagAdapter? = null
    private var mShoppingBag: ShoppingBag? = null
    /**
     * When this is non-null, onAddFavoriteConfirm saves only this one item as the meal. When it is
     * null, the whole bag is saved.
     */
    private var pendingFavorite: BagItem? = null

    /**
     * Compared without regard to case against "ScanRewardFragment" in onAddMore to choose where
     * the user returns.
     */
    private var fromWhere:String?=null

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
                fragment.show(supportFragmentManager, "favorite_dialog")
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
            intent.putExtra("move_to_menu_fragment",true)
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
            if(bagActivity.isInAppDelivery()){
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
                    bundle.putBoolean("move_to_new_order_from_bag", true)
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
            if(bagActivity.isInAppDelivery()){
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
        // loadCreditCardInfo calls back. That callback fires whether a card is found, is missing
        // or fails to load, so the progress dialog is hidden unless the activity is finishing.
        if (!bagActivity.checkForLogin()) return
        bagActivity.showProgressDialog(R.string.settings_loading_account, null)
        bagActivity.loadCreditCardInfo(object : LoadCompleteCallback {
            override fun onComplete() {
                bagActivity.hideProgressDialog()
                bagActivity.showPaymentOptionsDialog()
            }
        })
    }

    private fun handleOneTimeCreditCardScreenNavigation() {
        mShoppingBag?.let {
            // With the ACI flag on, a checkout id for a one-time payment is requested from the
            // view model instead of opening the web checkout.
            if (bagViewModel.isACISecureEcommerceFeatureFlagActive) {
                bagViewModel.getCheckoutId(it.orderId, ACIMobilePaymentType.ONE_TIME_PAYMENT)
            } else {
                // Order mode 4 passes the vehicle type and color along
                val intent: Intent = if (it.orderMode.id == 4 && it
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
                startActivityForResult(intent, 7300)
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
                override fun onSubscribe(d: Disposable) = addDisposable(d)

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
            object : CoreBaseDisposableResponseListener<DigitalAccount?>() {
                override fun onSubscribe(d: Disposable) = addDisposable(d)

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
        LDClient.get()
            .registerFeatureFlagListener(DIGITAL_GIFT_CARD_CORE_FLAG, featureFlagChangeListener)
    }

    /**
     * Lets the payment loaders signal that they have finished, whatever the result.
     */
    interface LoadCompleteCallback {
        fun onComplete()
    }

    companion object {
        /**
         * The key under which showPaymentOptionsDialog registers its flag change listener with
         * LDClient.
         */
        const val DIGITAL_GIFT_CARD_CORE_FLAG: String = "1d39822f-1e00-4174-85e5-6fd2f927a7c4"

    }
}

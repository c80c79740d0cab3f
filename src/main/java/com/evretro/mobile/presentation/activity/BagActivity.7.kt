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
package com.evretro.mobile.presentation.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.evretro.mobile.R
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.payment.PaymentCore
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.model.customer.UserProfileSummary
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
import com.evretro.mobile.presentation.model.FavoriteMeal
import com.evretro.mobile.presentation.model.PaymentDialogOption
import com.evretro.mobile.presentation.model.PaymentType
import com.evretro.mobile.presentation.model.SavedCard
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.DeliveryDetails
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.MissingOfferItemDialog
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.FulfillmentLayout
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.Disposable

@AndroidEntryPoint
class BagActivity :
    EvretroActivity(),
    BagAdapter.ActionListener,
    BagAdapter.RecommendationClickListener,
    AddFavoriteDialogFragment.AddFavoriteDialogListener,
    PaymentDialogFragment.PaymentDialogListener,
    BagActivityContract.ViewModelHandler,
    PickUpMethodFragment.PickUpSelectionListener,
    BagInfoDialogFragment.BagInfoDialogListener,
    BagObserver.IBagObserver,
    PickupTimeAdapter.IPickUpTimeClickInterface,
    MissingOfferItemDialog.OnMissingOfferModalListener {

    companion object {
        /**
         * Because it sits in the companion object, one value is shared by every BagActivity
         * instance rather than held per screen. While it is false, an edit that is not forced runs
         * an item validity check instead of opening the editor.
         */
        private var mIsSuccessfulTaxAndTotal: Boolean = false
    }

    /**
     * Must be assigned before either order-result callback calls scheduleCarryOutOrder; reading a
     * lateinit property earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var bagActivityEventHandler: BagActivityEventHandler
    var mShoppingBag: ShoppingBag? = null
    var mShoppingBagCore: ShoppingBagCore? = null
    private var mMenuCore: MenuCore? = null
    private var mPreferenceCore: PreferenceCore? = null
    var mAnalyticsCore: AnalyticsCore? = null
    private var mOrderCore: OrderCore? = null
    private var mRecyclerAdapter: BagAdapter? = null
    private var mPaymentMethodLayout: FulfillmentLayout? = null
    private var mCollapsedPaymentMethodLayout: FulfillmentLayout? = null
    /**
     * A 1115 OK result only proceeds to submission or to adding the wallet payment while this is
     * true.
     */
    private var mIsWaitingForPasscode: Boolean = false
    /**
     * Holds the item between onFavoriteBagItem and the 1123 result, where it is named in the
     * add-favorite dialog.
     */
    private var pendingFavorite: BagItem? = null
    private var mDeliveryDetails: DeliveryDetails? = null

    private val LOAD_PAYMENT_DATA_REQUEST_CODE: Int
    /**
     * Set to the item's position when editing starts and consumed by the 7645 result. indexOf
     * yields -1 for an item not in the list, and the value is null when the adapter or its items
     * are null.
     */
    private var mEditIndex: Int? = 0

    /**
     * Both outcomes of the passcode-reset request dismiss the progress dialog shown just before
     * forgotPasscode is called.
     */
    private var forgotPasscodeListener = object : CoreBaseDisposableResponselessListener() {

        override fun onSubscribe(disposable: Disposable) {
            // Registering the subscription with the activity lets it be disposed together with the
            // screen.
            addDisposable(disposable)
        }

        override fun onCompletionSuccess() {
            if (!isFinishing) {
                dismissProgressDialog()
                AlertUtil.messageDialog(this@BagActivity, getString(R.string.forgot_passcode_success)).show()
            }
        }

        override fun onCompletionFailure(failureMessage: String) {
            if (!isFinishing) {
                dismissProgressDialog()
                AlertUtil.errorDialog(this@BagActivity, failureMessage).show()
                mAnalyticsCore?.trackErrorModelEvent("error", failureMessage, false, "", "", "")
            }
        }
    }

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
                bundle.putBinder("cart_item_extra", wrapper)
                intent.putExtras(bundle)
                intent.putExtra("is_editing", true)
                startActivityForResult(intent, 7645)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branch order matters. 9417 and the payment-data code are handled for any result code,
        // other codes only on RESULT_OK, and 1115 and 8400 have non-OK handling at the end. For
        // example, 1115 with result code 2 fails the RESULT_OK test and reaches the reset branch.
        if (requestCode == 9417) {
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
                1011 -> favoriteEntireBag()
                1115 -> {
                    if (mIsWaitingForPasscode) {
                        if (mShoppingBag?.paymentType == PaymentType.GOOGLE_PAY) {
                            addGooglePay()
                        } else {
                            // The passcode from the "pcode" extra is submitted with the other two
                            // arguments null.
                            val passcode = data?.getStringExtra("pcode")
                            submitOrder(passcode, null, null)
                        }
                    }
                }
                1123 -> {
                    pendingFavorite?.let { setPendingItemAsFavorite() }
                }
                // The fulfillment is only updated when a "selected_location" extra is present;
                // "should_update" defaults to true when absent.
                3367 -> if (data != null && data.hasExtra("selected_location")) {
                    if (data.getBooleanExtra("should_update", true)) {
                        updateFulfillment()
                    }
                }
                5100 -> addCreditCardResult()
                6200 -> addCreditToAccountResult()
                7300 -> oneTimeCreditCardResult()
                7645 -> {
                    val item = data?.getSerializableExtra("bagItemExtra") as BagItem?
                    if (item != null) {
                        // Replaces the item at the remembered position; a null index skips the
                        // update.
                        mEditIndex?.let { mShoppingBagCore?.updateItem(it, item) }
                    }
                }
                8400 -> storedCardResult()
            }
        } else if (requestCode == 1115) {
            // Result code 2 means the user asked to reset the passcode
            if (resultCode == 2) {
                showProgressDialog(null)
                mCustomerCore?.forgotPasscode(data?.getStringExtra("pword"), forgotPasscodeListener)
            }
        } else if (requestCode == 8400 && resultCode == RESULT_CANCELED) {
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
        bagViewModel.getPaymentMethodByFlag(object : PaymentCore.PaymentRetrievalResponseListener() {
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
                    mShoppingBagCore?.paymentType = PaymentType.STORED_CC
                    mPaymentMethodLayout?.image = drawable
                    mPaymentMethodLayout?.contentText = bodyText
                    mPaymentMethodLayout?.state = BagFulfillmentState.LOADED

                    mCollapsedPaymentMethodLayout?.image = drawable
                    mCollapsedPaymentMethodLayout?.contentText = bodyText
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
        mOrderCore?.getRecentSubmittedOrder(mShoppingBag, mDeliveryDetails, object : CoreBaseResponseListener<Order>() {
            override fun onCompletionSuccess(response: Order?) {
                dismissProgressDialog()
                // With quick carry-out enabled, the order goes to the event handler with request
                // code 7300 and 3; otherwise it is treated as a completed submission.
                if (quickPickUpCarryOutEnable) {
                    mShoppingBag?.let {
                        bagActivityEventHandler.scheduleCarryOutOrder(it, response, 7300, 3)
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
        mOrderCore?.getRecentSubmittedOrder(mShoppingBag, mDeliveryDetails, object : CoreBaseResponseListener<Order>() {
            override fun onCompletionSuccess(response: Order?) {
                if (quickPickUpCarryOutEnable) {
                    mShoppingBag?.let {
                        bagActivityEventHandler.scheduleCarryOutOrder(it, response, 8400, 3)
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
        mCustomerCore?.getProfileSummary(object : CoreBaseDisposableResponseListener<UserProfileSummary>() {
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

            addToFavorite(1123)
        } else {
            mPreferenceCore?.favoriteMealForItem(item)?.let(::deleteFavoriteMeal)
        }
    }

    private fun setPendingItemAsFavorite() {
        AddFavoriteDialogFragment.newInstance(pendingFavorite?.displayName).apply {
            // Setting the listener makes the dialog's callbacks arrive at this activity.
            addFavoriteDialogListener = this@BagActivity
        }.show(supportFragmentManager, "favorite_dialog")
    }

    private fun deleteFavoriteMeal(meal: FavoriteMeal) {
        mPreferenceCore?.deleteFavoriteMeal(
            meal, object : CoreBaseResponseListener<Any?>() {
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

}

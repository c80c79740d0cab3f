/*
 * Runs the shopping bag screen. It switches between an empty view and a filled view, and it
 * enables or disables the submit button based on the bag's readiness and a shared tax-and-total
 * flag. It asks OrderCore for the latest order and, depending on that order's status, offers to
 * restore it, sends the user to a check-in error screen, or cancels it locally. It turns
 * recommendation taps into menu fetches that either add one item straight to the bag or open a
 * cross-sell dialog. Every add goes through the same analytics tracking, and pickup mode choices
 * update the bag and the fulfillment layout.
 */
package com.evretro.mobile.presentation.activity

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.analytics.model.ItemAddedEvent
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.model.recommendations.Recommendation
import com.evretro.mobile.model.recommendations.RecommendationItem
import com.evretro.mobile.presentation.adapter.ConfigurableItemRecyclerAdapter
import com.evretro.mobile.presentation.adapter.PickupTimeAdapter
import com.evretro.mobile.presentation.adapter.bag.BagAdapter
import com.evretro.mobile.presentation.contracts.BagActivityContract
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment
import com.evretro.mobile.presentation.fragment.BagInfoDialogFragment
import com.evretro.mobile.presentation.fragment.PaymentDialogFragment
import com.evretro.mobile.presentation.fragment.PickUpMethodFragment
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagObserver
import com.evretro.mobile.presentation.model.BagFulfillmentState
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.RecentOrder
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.model.menu.Disclaimer
import com.evretro.mobile.presentation.model.menu.Group
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.MissingOfferItemDialog
import com.evretro.mobile.presentation.widget.ConfigurableItemListDialogFragment
import com.evretro.mobile.presentation.widget.FulfillmentLayout
import com.evretro.mobile.presentation.widget.ProgressButton
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import dagger.hilt.android.AndroidEntryPoint
import java9.util.Lists

/**
 * Acts as the listener for the bag adapter, several dialogs, the pickup time adapter and the bag
 * observer, so many callbacks from those components land in this one class.
 */
@AndroidEntryPoint
class BagActivity : Hilt_BagActivity(),
    BagAdapter.ActionListener,
    BagAdapter.RecommendationClickListener,
    AddFavoriteDialogFragment.AddFavoriteDialogListener,
    PaymentDialogFragment.PaymentDialogListener,
    PickUpMethodFragment.PickUpSelectionListener,
    BagInfoDialogFragment.BagInfoDialogListener,
    PickupTimeAdapter.IPickUpTimeClickInterface, BagObserver.IBagObserver,
    BagActivityContract.ViewModelHandler, MissingOfferItemDialog.OnMissingOfferModalListener {
    /**
     * View references are nullable, and every use is guarded with a null check or safe call, so
     * visibility changes are skipped while a view is unset.
     */
    private var mCoordinatorLayout: CoordinatorLayout? = null
    private var mFulfillmentLayout: ConstraintLayout? = null
    private var mEmptyLayout: LinearLayout? = null
    private var mOrderModeLayout: FulfillmentLayout? = null
    private var mSubmitButton: ProgressButton? = null

    private var mOrderTotalTextView: TextView? = null
    /**
     * Only ever set to false in this code, when the curbside branch of onPickupSelected runs.
     */
    private var quickPickUpCarryOutEnable: Boolean = false
    private var mPickupFragment: PickUpMethodFragment? = null
    /**
     * Passed as-is into the cross-sell dialog and may still be null at that point.
     */
    private var mDisclaimer: Disclaimer? = null

    /**
     * Public so collaborators can reach it; setRecommendation(null) on it removes the
     * recommendation row after a single-item add.
     */
    var mRecyclerAdapter: BagAdapter? = null
    /**
     * Read for the payment type when updating the submit button, and for the location before every
     * menu fetch.
     */
    var mShoppingBag: ShoppingBag? = null

    private var mShoppingBagCore: ShoppingBagCore? = null
    private var mMenuCore: MenuCore? = null
    private var mPreferenceCore: PreferenceCore? = null

    var mOrderCore: OrderCore? = null
    var mAnalyticsCore: AnalyticsCore? = null

    /**
     * Holds only the most recently created cross-sell dialog; the cancel, accept and add-to-bag
     * listeners all act on whatever instance is stored here.
     */
    private var mConfigurableItemListDialogFragment: ConfigurableItemListDialogFragment? = null
    /**
     * Builds one BagItem with an empty list per selected SalesItem, so selecting items in two
     * groups adds two bag items and fires two sets of analytics events; a null map is ignored and
     * the dialog stays open.
     */
    private val addLinkClickedCrossSell: ConfigurableItemRecyclerAdapter.SelectableSalesItemClickListener =
        object : ConfigurableItemRecyclerAdapter.SelectableSalesItemClickListener {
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
                // Opens the label link in WebViewActivity with an empty title string.
                WebViewActivity.launch(this@BagActivity, "", url, true)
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
            mSubmitButton?.setDisabled(!mShoppingBagCore?.isReadyToSubmit()!! || !mIsSuccessfulTaxAndTotal)
        }

        if (mSubmitButton != null) {
            // Copies the button's current text into its content description so accessibility
            // services read the same label that is shown.
            mSubmitButton?.contentDescription = mSubmitButton?.buttonText
        }
    }

    companion object {
        /**
         * Lives in the companion object, so every BagActivity instance shares it for as long as
         * the process runs; it starts false, which keeps the submit button disabled until it is
         * set to true.
         */
        private var mIsSuccessfulTaxAndTotal = false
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
        val salesItemIds = IntArray(recommendation.getRecommendedItems().size)
        val size = recommendation.getRecommendedItems().size
        for (i in 0 until size) {
            val salesItemId =
                (recommendation.getRecommendedItems()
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

    // cancel click listener for the CrossSell dialog
    private val cancelClickListenerCrossSell =
        View.OnClickListener { mConfigurableItemListDialogFragment?.dismiss() }

    internal fun startMainActivityWithMenu() {
        // Asks NavOrderActivity to open the menu fragment through the "load_fragment" extra, then
        // finishes this screen.
        val goToMenuIntent = Intent(this@BagActivity, NavOrderActivity::class.java)
        goToMenuIntent.putExtra("load_fragment", HomeMenuNavigationItem.MENU)
        startActivity(goToMenuIntent)
        finish()
    }

    // accept button listener for CrossSell Upsell
    private val acceptButtonListener: ConfigurableItemListDialogFragment.AcceptButtonListener =
        ConfigurableItemListDialogFragment.AcceptButtonListener {
            // Hands validation and adding over to the dialog itself; the click does nothing when
            // no dialog is stored.
            mConfigurableItemListDialogFragment?.validateUserInputAndHandleAddToBag()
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
        if (orderMode.getId() == 4) { // curbside: ask for the vehicle type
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
}

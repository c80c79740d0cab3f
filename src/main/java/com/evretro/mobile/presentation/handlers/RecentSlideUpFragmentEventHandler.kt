/*
 * Drives a recent-orders slide-up panel: it pages the customer's past orders from OrderCore into
 * one shared list, publishes Loading, Loaded, Empty or Failed states through LiveData, and hands
 * the list to the view handler. It also re-adds a chosen past order to the shopping bag. That path
 * runs onAddToBagClicked, which restores the bag, then addMealToBag, which merges duplicates and
 * trims quantities, then changeLocation, which moves the bag to the current location and starts
 * ordering. isItemExistsInBag is set in addMealToBag and read later in changeLocation's callback,
 * so those two must run in that order.
 */
package com.evretro.mobile.presentation.handlers

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.network.model.OrderData
import com.evretro.mobile.network.model.RewardHistoryResponse
import com.evretro.mobile.presentation.activity.ChangeLocationActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.contracts.RecentSlideUpFragmentContract
import com.evretro.mobile.presentation.fragment.StartOrderCAFragment
import com.evretro.mobile.presentation.fragment.TransactionContentStateHandler
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.RecentOrder
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

/**
 * The collaborators are taken as nullable, and most calls on them are skipped when one is null;
 * the calls marked with !! instead require them to be present.
 */
class RecentSlideUpFragmentEventHandler
constructor(viewModelHandler: RecentSlideUpFragmentContract.ViewModelHandler,
            mShoppingBagCore: ShoppingBagCore?,
            mAnalyticsCore: AnalyticsCore?,
            mCustomerCore: CustomerCore?,
            mOrderCore: OrderCore?)
{

    // Records whether the bag already had items before the current add; changeLocation uses it to
    // choose between startOrderMenu and startOrder.
    private var isItemExistsInBag: Boolean = false

    // Updates go through postValue, so the state can be set from core callbacks on any thread and
    // reaches observers on the main thread.
    private val mCurrentStateLiveData: MutableLiveData<TransactionContentStateHandler.State> by lazy { MutableLiveData<TransactionContentStateHandler.State>() }

    // Becomes true once a response returns a full page, and false once a later page comes back
    // short; loadMore does nothing while it is false.
    private var mCanLoadMore: Boolean = false
    // Holds every page loaded so far, in order; the same list is passed to the view after each
    // load, so the view always receives the whole history, not just the latest page.
    private val transactions: ArrayList<OrderData> = ArrayList()
    protected var mView:RecentSlideUpFragmentContract.ViewModelHandler?
    private var mShoppingBagCore: ShoppingBagCore? = null
    private var mAnalyticsCore: AnalyticsCore? = null
    private var mCustomerCore: CustomerCore? = null
    private var mPreferenceCore: PreferenceCore? = null
    private var mOrderCore: OrderCore? = null


    companion object {

        /**
         * Used both as the requested page size and as the threshold for a full page, so a response
         * of 11 orders means more may exist.
         */
        private const val PAGE_SIZE = 11
    }


    init {
        this.mView = viewModelHandler

        this.mShoppingBagCore = mShoppingBagCore

        this.mAnalyticsCore = mAnalyticsCore

        this.mCustomerCore = mCustomerCore

        this.mOrderCore = mOrderCore

        // The preference core is built here instead of being passed in; it is only used to clear
        // favorites after a location change.
        this.mPreferenceCore = CoreConfig.buildPreferenceCore()

    }


    // Loads the first page and replaces any earlier list; the trailing 0 passed to
    // getLatestOrderMobile is the same page slot that loadMore fills.
    fun loadTransaction() {
        mCurrentStateLiveData.postValue(TransactionContentStateHandler.State.Loading)

        mOrderCore?.getLatestOrderMobile(object : CoreBaseResponseListener<RewardHistoryResponse>  {
            override fun onCompletionSuccess(response: RewardHistoryResponse?) {
                if(response != null){
                    // The orders are cast to ArrayList to read a size; if that size reaches
                    // PAGE_SIZE, further pages are allowed.
                    val orderSize = (response.orders as ArrayList<OrderData>?)?.size
                    if (orderSize!! >= PAGE_SIZE){
                        mCanLoadMore = true
                    }
                    // The list is cleared only when a response arrives, so a null response keeps
                    // whatever was loaded before, and the Empty or Loaded choice below is based on
                    // that list.
                    transactions.clear()
                    transactions.addAll(response.orders!!)
                }
                if (transactions.isEmpty()){
                    mCurrentStateLiveData.postValue(TransactionContentStateHandler.State.Empty)
                } else {
                    mCurrentStateLiveData.postValue(TransactionContentStateHandler.State.Loaded)
                }
                // The false flag tells the view this is a fresh load and not an appended page.
                mView?.pageLoadCompletionListner(transactions, false)
            }

            override fun onCompletionFailure(failureMessage: String?) {
                mCurrentStateLiveData.postValue(TransactionContentStateHandler.State.Failed)
                // The view is told about a failure only when the core supplies a message; the
                // Failed state is posted in either case.
                failureMessage?.let { mView?.pageLoadFaliureListner(it) }
            }
        }, false, PAGE_SIZE, 0)
    }

    // Appends the next page to the list. It first posts Loading, then returns to Loaded straight
    // away if no more pages are expected.
    fun loadMore() {
        mCurrentStateLiveData.postValue(TransactionContentStateHandler.State.Loading)
        if (transactions.isEmpty()){
            // With nothing loaded yet, this falls back to a first-page load, which posts Loading
            // again itself.
            return loadTransaction()
        }
        if (!mCanLoadMore){
            mCurrentStateLiveData.postValue(TransactionContentStateHandler.State.Loaded)
            return
        }
        // The page index is derived from how many orders are held: for example, 11 orders gives
        // page 1 and 22 gives page 2. This assumes every earlier page was full.
        val page = transactions.size/ PAGE_SIZE
        mOrderCore?.getLatestOrderMobile(object : CoreBaseResponseListener<RewardHistoryResponse>  {
            override fun onCompletionSuccess(response: RewardHistoryResponse?) {
                val size: Int?
                val data = response?.orders as ArrayList<OrderData>?
                size = data?.size
                // A page shorter than PAGE_SIZE is taken as the last one, so later loadMore calls
                // stop before querying.
                if (size!! < PAGE_SIZE)
                    mCanLoadMore = false
                transactions.addAll(data!!)
                mCurrentStateLiveData.postValue(TransactionContentStateHandler.State.Loaded)
                // The true flag tells the view that this load appended a page.
                mView?.pageLoadCompletionListner(transactions, true)
            }

            override fun onCompletionFailure(failureMessage: String?) {
                mCurrentStateLiveData.postValue(TransactionContentStateHandler.State.Failed)
                failureMessage?.let { mView?.pageLoadFaliureListner(it) }
            }
        },false, PAGE_SIZE, page)
    }

    //region - Add to bag action

    private fun mealWontFitAlert(activity: Activity?, quantities:ArrayList<BagItem>): EvretroAlertBuilder {
        // Builds the alert shown when some items can't be added in full. A Cancel button is always
        // present and does nothing beyond closing the dialog.
        val builder = EvretroAlertBuilder(activity)
               builder.setNegativeButton(activity?.getString(R.string.cancel), null)


       // The list passed in has already lost the items that had no room left. If some remain, the
       // dialog offers to add the trimmed amounts; otherwise it only explains the limit.
       if (quantities.size > 0) {
            builder.setTitle(activity?.getString(R.string.bag_quantity_alert_title))
            builder.setMessage(activity?.getString(R.string.bag_meal_wont_fit_body))

            // Accepting adds the trimmed items and then continues with the same location change as
            // a normal add.
            builder.setPositiveButton(activity?.getString(R.string.bag_meal_wont_fit_positive_button)) { di, i ->

                addItemsToBag(quantities)

                val currentActivity = activity!!
                val location = mCustomerCore?.loadCurrentLocation()!!
                changeLocation(currentActivity, location, quantities)
            }
        } else {
            builder.setTitle(activity?.getString(R.string.bag_quantity_alert_title))
            builder.setMessage(activity?.getString(R.string.bag_quantity_alert_body))
            builder.setPositiveButton(activity?.getString(R.string.ok), null)
        }

        return builder
    }


    // Merges the order's items, caps each one against what the bag already holds, and then either
    // adds them or shows the won't-fit alert.
    fun addMealToBag(activity: Activity?, bag: ShoppingBag, bagItems: List<BagItem>?) {
        // This is captured before anything is added, so it reflects the bag as it was when the
        // user tapped.
        isItemExistsInBag = !mShoppingBagCore!!.isEmpty
        var canAddAllItems = true

        // Consolidate duplicate items into quantity updates
        val quantities = ArrayList<BagItem>()
        if (bagItems != null) {
            for (item in bagItems) {
                // Duplicates are matched through BagItem equality: for example, items [A, A, B]
                // give a copy of A with its quantity raised by one, plus a copy of B.
                if (quantities.indexOf(item) == -1) {
                    quantities.add(BagItem(item))
                } else {
                    val index = quantities.indexOf(item)
                    val quantity = quantities[index]
                    quantity.quantity = quantity.quantity + 1
                    quantities[index] = quantity
                }
            }
        }


        val alertQuantities = ArrayList<BagItem>()
        for (item in quantities) {
            if (!bag.canAddItem(item)) {
                // An item that doesn't fit is cut down to the room left under 10: a bag already
                // holding 7 gives 3. A bag holding 10 gives 0, and that item is set aside for
                // removal.
                item.quantity = 10 - bag.getQuantityForItem(item)
                if (item.quantity == 0) {
                    alertQuantities.add(item)
                }
                canAddAllItems = false
            }
        }

        // Items with no room are dropped, so only items with a positive quantity reach the bag or
        // the alert.
        quantities.removeAll(alertQuantities)


        if (canAddAllItems) {
            // No quantity problems on this add.  Let them add and change location if necessary.
            addItemsToBag(quantities)

            val currentActivity = activity!!
            val location = mCustomerCore?.loadCurrentLocation()!!
                changeLocation(currentActivity, location, quantities)
        } else {
            // Show items that couldn't be added
            val builder = mealWontFitAlert(activity, quantities)
            builder.show()
            // The progress bar is dismissed here because this branch waits on the user instead of
            // a core callback.
            mView?.dismissProgressBar()
        }
    }


    // Adds items without the core refreshing content and reports them to analytics under the
    // recent-orders drawer label.
    private fun addItemsToBag(bagItems: List<BagItem>) {
        mShoppingBagCore?.addItemsWithoutUpdatingContent(bagItems)
        trackAddMealToBag(bagItems)
    }

    // Takes back items added during this flow when the user declines a location change or the
    // change fails.
    private fun removeItemsFromBag(bagItems: List<BagItem>) {
        for (item in bagItems) {
            mShoppingBagCore?.removeItem(item)
        }
    }


    private fun trackAddMealToBag(bagItems: List<BagItem>) {
        mAnalyticsCore?.trackAddToCart("Drawer | Recent", bagItems)
    }
//endregion


    /**
     * Adds the items of a recent order to the bag.
     *
     * - If the current location has no mobile ordering, show an alert offering to select a location
     * - If the restored bag belongs to an already submitted order, show the submitted order alert
     * - Otherwise resolve the order's items and add them to the bag
     */
    fun onAddToBagClicked(activity: Activity?, item: OrderData?) {
        if (!mCustomerCore!!.loadCurrentLocation().hasMobileOrder) {
            val builder = noMobileOrderingAlert(activity)
            builder.show()
        } else {
            mView?.showProgressBar(null)

            mShoppingBagCore?.restoreWithoutUpdatingContent(object : CoreBaseResponseListener<ShoppingBag> {
                override fun onCompletionSuccess(bag: ShoppingBag?) {
                    val existingBagOrder: Order? =
                            if (bag != null)
                                // The restored bag's order id is looked up so that a bag tied to
                                // an already submitted order can be caught before anything is
                                // added.
                                mOrderCore?.getOrderById(bag.orderId)
                            else
                                null

                    if (existingBagOrder != null && existingBagOrder.status == OrderStatus.SUBMIT) {
                        mView?.dismissProgressBar()
                        val alertBuilder = AlertUtil()
                        alertBuilder.submittedOrderAlert(existingBagOrder, activity).show()
                    } else {
                        // The tapped order is turned into bag items through the menu core
                        // asynchronously; a failure there only dismisses the progress bar.
                        val recentOrder = RecentOrder.fromRecentData(item)
                        recentOrder?.getItemsAsBagItems(CoreConfig.menuCoreInstance(), object : CoreBaseResponseListener<List<BagItem>> {

                            override fun onCompletionSuccess(items: List<BagItem>?) {
                                if (bag != null) addMealToBag(activity, bag, items) else mView?.dismissProgressBar()
                            }

                            override fun onCompletionFailure(failureMessage: String?) {
                                mView?.dismissProgressBar()
                            }

                        })
                    }
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    mView?.dismissProgressBar()

                }
            })
        }
    }



    // Moves the bag to the given location through the shopping bag core, then saves the location,
    // clears favorites and starts ordering. If items would be lost, it asks first; if the change
    // fails, it offers to undo the add.
    private fun changeLocation(activity: Activity, newLocation: EvretroLocation, quantities: ArrayList<BagItem>) {
        mShoppingBagCore!!.changeLocation(newLocation, true, object : ShoppingBagCore.ChangeLocationListener {

            override fun onCompletionSuccess(newBag: ShoppingBag, lostItems: List<String>?) {

                // A non-empty lost-item list needs the user's consent before the new location is
                // saved.
                if (lostItems?.isNotEmpty() == true) {
                    if (mShoppingBagCore != null) {
                        // If the bag isn't ready to start, no dialog appears and ordering starts
                        // directly; the location is not saved on that branch.
                        if (mShoppingBagCore!!.isReadyToStart) {
                            mView?.dismissProgressBar()

                            val builder = EvretroAlertBuilder(ContextThemeWrapper(activity, R.style.AppTheme))
                            builder.setTitle(activity.getString(R.string.items_had_be_removed_title_drawer))
                            builder.setMessage(generateLostItemsDescription(activity, lostItems))

                            // Declining removes the items just added, and the new location is not
                            // saved.
                            builder.setNegativeButton(activity.getString(R.string.no)) { dialog, which ->
                                    dialog.cancel()
                                removeItemsFromBag(quantities)
                            }
                            builder.setPositiveButton(activity.getString(R.string.yes)) { dialog, which ->

                                // Only save location once dialog is dismissed
                                Thread { mCustomerCore!!.saveCurrentLocation(newLocation) }.start()
                                mPreferenceCore?.clearFavorites();
                                mShoppingBagCore!!.updateSavedBag(newBag)

                                if (mShoppingBagCore != null) {
                                    // startOrderMenu is used only when the bag held items before
                                    // this add; both calls pass whether the new bag still has any
                                    // items.
                                    if (isItemExistsInBag && mShoppingBagCore!!.isReadyToStart) {
                                        mView?.startOrderMenu(newBag?.items?.size != 0)
                                    } else {
                                        mView?.startOrder(newBag?.items?.size != 0)
                                    }
                                }
                            }

                            builder.show()

                        } else {
                            mView?.startOrder(true)
                        }
                    }
                } else {
                    Thread { mCustomerCore!!.saveCurrentLocation(newLocation) }.start()
                    mPreferenceCore?.clearFavorites();
                    if (mShoppingBagCore != null) {
                        if (isItemExistsInBag && mShoppingBagCore!!.isReadyToStart) {
                            mView?.startOrderMenu(true)
                        } else {
                            mView?.startOrder(true)
                        }
                    }
                }

                // This runs after both branches, including after the dialog has merely been shown,
                // so the bar is gone while the dialog waits for an answer.
                mView?.dismissProgressBar()

            }

            override fun onCompletionFailure(failureMessage: String?) {
                mView?.dismissProgressBar()

                // The failure dialog's wording and buttons depend on whether the bag is empty.
                val builder = EvretroAlertBuilder(ContextThemeWrapper(activity, R.style.AppTheme))

                builder.setTitle(activity.getString(R.string.broken_location_title))
                if (mShoppingBagCore!!.isEmpty) {
                    builder.setMessage(activity.getString(R.string.broken_location_message_empty_bag))
                } else {
                    builder.setMessage(activity.getString(R.string.broken_location_message))
                }

                // Every button in this dialog removes the items just added, including the positive
                // one labelled for choosing a new location.
                val negativeListener = DialogInterface.OnClickListener { dialog, which ->
                    dialog.cancel()
                    removeItemsFromBag(quantities)
                }

                if (mShoppingBagCore!!.isEmpty){
                    builder.setPositiveButton(activity.getString(R.string.ok), negativeListener)
                } else {
                    builder.setPositiveButton(activity.getString(R.string.select_new_location), negativeListener)
                    builder.setNegativeButton(activity.getString(R.string.keep_my_order)) { dialog, which ->
                        dialog.cancel()
                        removeItemsFromBag(quantities)
                    }
                }


                builder.show()
            }

        })
    }


    /**
     * Generate a message describing removed items
     *
     * @return String containing human-consumable description of items that were removed during change location
     */
    private fun generateLostItemsDescription(context: Context, lostItems: List<String>?): String {
        // Each lost item becomes a tab-indented dash line followed by the platform line separator,
        // and one extra separator ends the block. An empty or null list inserts an empty string
        // into the resource's format string.
        val builder = StringBuilder()

        if (lostItems != null && !lostItems.isEmpty()) {
            for (s in lostItems) {
                builder.append("\t- ").append(s).append(System.getProperty("line.separator"))
            }
            builder.append(System.getProperty("line.separator"))
        }

        return String.format(context.getString(R.string.items_had_be_removed_description_drawer), builder.toString())
    }


    // Built when the current location has no mobile ordering. The positive button requires the
    // activity to be a EvretroActivity and asks it for its order screen.
    private fun noMobileOrderingAlert(activity: Activity?): EvretroAlertBuilder {
        val builder = EvretroAlertBuilder(activity)
        builder.setTitle(R.string.alert_cant_add_to_bag_title)
        builder.setMessage(R.string.alert_cant_add_to_bag_body)
        builder.setNegativeButton(R.string.dialog_cancel, null)
        builder.setPositiveButton(R.string.select_a_location) { di, i ->
            val activityInst = (activity) as EvretroActivity
            val fragment = activityInst.orderScreen(null, null, false, true)

            // Which screen is launched depends on the fragment type returned by orderScreen; both
            // launches use the same request code, so the result reaches the activity's
            // onActivityResult.
            if (fragment is StartOrderCAFragment) {
                val extras = Bundle()
                extras.putBoolean("select_location_for_result", true)
                extras.putBoolean("isMobileOrderingOnly", false)

                val intent = Intent(activity, NavOrderActivity::class.java)
                intent.putExtras(extras)
                activityInst.startActivityForResult(intent, 3367)
            } else {
                activityInst.startActivityForResult(Intent(activity, ChangeLocationActivity::class.java), 3367)

            }
        }

        return builder

    }




    // Exposes the panel state as read-only LiveData so observers cannot post values themselves.
    val currentState: LiveData<TransactionContentStateHandler.State>
        get() = mCurrentStateLiveData

}

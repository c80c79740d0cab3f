/*
 * Shows the customer's favorite meals in a list and lets them unfavorite a meal, favorite it
 * again, or add the whole meal to the shopping bag. The preference core fetches the favorites when
 * the screen resumes and passes them to the recycler adapter, which reports taps back through the
 * ActionListener callbacks. To add a meal, the fragment checks that the current location takes
 * mobile orders and restores the bag. If the bag's order is already submitted, it offers the order
 * status screen; otherwise it merges repeated items, trims them to what the bag accepts, checks
 * day-part availability and adds them. Control then passes to the hosting activity or the target
 * fragment to continue the order.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.presentation.activity.AccountSectionsActivity
import com.evretro.mobile.presentation.activity.ChangeLocationActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.OrderStatusActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.adapter.AccountFavoriteMealRecyclerAdapter
import com.evretro.mobile.presentation.model.FavoriteMeal
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

import java.io.Serializable
import java.util.ArrayList

/**
 * Acts as the adapter's action listener, so the adapter's add-to-order and favorite-toggle taps
 * land in this fragment.
 */
class AccountFavoriteMealsFragment : EvretroFragment(), AccountFavoriteMealRecyclerAdapter.ActionListener {
    private val mPreferenceCore: PreferenceCore = CoreConfig.buildPreferenceCore()
    private val mCustomerCore: CustomerCore = CoreConfig.customerCoreInstance()
    private val mShoppingBagCore: ShoppingBagCore = CoreConfig.shoppingBagCoreInstance()
    private val mOrderCore: OrderCore = CoreConfig.buildOrderCore()
    private lateinit var mRecyclerView: RecyclerView
    lateinit var mFavoriteMealAdapter: AccountFavoriteMealRecyclerAdapter
    lateinit var mAnalyticsCore: AnalyticsCore
    /**
     * Holds the list the adapter was built with. A successful fetch replaces it, and loadContents
     * uses its emptiness to decide whether a fetch is needed.
     */
    private var mFavoriteMeals: ArrayList<FavoriteMeal> = arrayListOf()
    /**
     * Remembers the meal whose add-to-bag was interrupted because the user was sent to choose a
     * location.
     */
    private var mFavoritePendingBag: FavoriteMeal? = null

    init {
        // The analytics core is built when the fragment is constructed, so the error and
        // add-to-cart tracking callbacks can use it before any view exists.
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_favorite_location, container, false)
        mRecyclerView = view.findViewById(R.id.favorite_locations_recycler_view)
        // The adapter gets the current list, so when the view is recreated it shows favorites
        // already loaded instead of starting blank.
        mFavoriteMealAdapter = AccountFavoriteMealRecyclerAdapter(requireContext(), mFavoriteMeals, this)
        mRecyclerView.adapter = mFavoriteMealAdapter
        return view
    }
    override fun onResume() {
        super.onResume()
        // Loading runs on every resume, but loadContents fetches only while the list is empty.
        // Once favorites are loaded, returning to the screen does not fetch them again.
        loadContents()
    }

    private fun loadContents() {
        if (mFavoriteMeals.isEmpty()) {
            //Loading
            mFavoriteMealAdapter.onContentStateChanged(FavoritesContentStateHandler.State.Loading)
            mPreferenceCore.getFavoriteMeals(object : PreferenceCore.FavoriteMealsResponseCallback {
                override fun onCompletionSuccess(response: List<FavoriteMeal>?) {
                    if (response != null) {
                        // The reference is replaced, not filled in place, so the new list is
                        // handed to the adapter explicitly on the next line.
                        mFavoriteMeals = response as ArrayList<FavoriteMeal>
                        mFavoriteMealAdapter.setFavoriteMeals(mFavoriteMeals)
                        //Loaded
                        if (mFavoriteMeals.isNotEmpty()) {
                            mFavoriteMealAdapter.onContentStateChanged(FavoritesContentStateHandler.State.Loaded)
                        } else {
                            //Empty
                            mFavoriteMealAdapter.onContentStateChanged(FavoritesContentStateHandler.State.Empty)
                        }
                        mFavoriteMealAdapter.notifyDataSetChanged()
                    }

                }

                override fun onCompletionFailure(failureMessage: String) {
                    //Load Failed
                    mFavoriteMealAdapter.onContentStateChanged(FavoritesContentStateHandler.State.Failed)
                }
            })
        }
    }

    override fun onAddToOrderClicked(view: View?, meal: FavoriteMeal?) {
        // A location without mobile ordering gets an alert offering to pick another location, and
        // no bag work is done.
        if (!mCustomerCore.loadCurrentLocation().hasMobileOrder) {
            if (meal != null) {
                noMobileOrderingAlert(meal).show()
            }
        } else {
            showProgressDialog(null)
            // The bag is restored first so its order id can be checked against a submitted order
            // before anything is added.
            mShoppingBagCore.restoreWithoutUpdatingContent(object : CoreBaseResponseListener<ShoppingBag> {

                override fun onCompletionSuccess(response: ShoppingBag?) {
                    dismissProgressDialog()
                    if (response != null) {
                        val serviceOrder = mOrderCore.getOrderById(response.orderId)
                        // A bag tied to an order in SUBMIT status cannot take new items here, so
                        // the user is offered that order's status screen instead.
                        if (serviceOrder != null && serviceOrder.status == OrderStatus.SUBMIT) {
                            submittedOrderAlert(serviceOrder).show()
                        } else {
                            if (meal != null) {
                                val items = meal.items
                                addMealToBag(response, items)
                            }
                        }
                    }
                }

                override fun onCompletionFailure(failureMessage: String) {
                    dismissProgressDialog()
                    mAnalyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                    AlertUtil.errorDialog(activity, failureMessage).show()
                }
            })
        }
    }

    /**
     * Saving and deleting update the row in different orders. A save clears isDeleted only after
     * the server confirms it, while a delete marks the row deleted and refreshes it before the
     * call. Either failure restores the previous flag and shows an error.
     */
    override fun onFavoriteStatusChange(view: View?, meal: FavoriteMeal?, on: Boolean) {
        if (on) {
            mPreferenceCore.saveFavoriteMeal(meal, object : PreferenceCore.SaveFavoriteResponseListener {

                        override fun onCompletionSuccess(response: FavoriteMeal) {
                            meal?.isDeleted = false
                        }

                        override fun onCompletionFailure(failureMessage: String) {
                            mAnalyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                            AlertUtil.errorDialog(activity, failureMessage).show()
                            meal?.isDeleted = true
                            mFavoriteMealAdapter.notifyItemChanged(meal)
                        }

                        override fun onNameConflictResult(meal: FavoriteMeal) {
                        }
                    })
        } else {
            // The row is marked deleted before the request so the toggle responds at once. The
            // failure callback below undoes this.
            meal?.isDeleted = true
            mFavoriteMealAdapter.notifyItemChanged(meal)
            mPreferenceCore.deleteFavoriteMeal(meal, object : CoreBaseResponseListener<Any> {

                override fun onCompletionFailure(failureMessage: String) {
                    AlertUtil.errorDialog(activity, failureMessage).show()
                    meal?.isDeleted = false
                    mFavoriteMealAdapter.notifyItemChanged(meal)
                    mAnalyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                }

                override fun onCompletionSuccess(response: Any) = Unit
            })
        }
    }

    private fun noMobileOrderingAlert(meal: FavoriteMeal): EvretroAlertBuilder {
        val builder = EvretroAlertBuilder(activity)
        builder.setTitle(com.evretro.mobile.R.string.alert_cant_add_to_bag_title)
        builder.setMessage(com.evretro.mobile.R.string.alert_cant_add_to_bag_body)
        builder.setNegativeButton(com.evretro.mobile.R.string.dialog_cancel, null)
        // The positive button sends the user to choose a location. Both branches use the same
        // request code, and the meal is remembered afterwards in mFavoritePendingBag.
        builder.setPositiveButton(com.evretro.mobile.R.string.select_a_location) { _, _ ->
            val activity = requireActivity() as EvretroActivity
            val startOrderCAFragment = activity.orderScreen(null, null, false, true)
            // When the order screen is a StartOrderCAFragment, this fragment starts the
            // location-picking activity and receives its result. Otherwise the parent fragment
            // starts the location change activity, so the result goes to the parent.
            if (startOrderCAFragment is StartOrderCAFragment) {
                val bundle = Bundle()
                bundle.putBoolean("select_location_for_result", true)
                bundle.putBoolean("isMobileOrderingOnly", false)
                val intent = Intent(activity as Context, NavOrderActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 3367)
            } else {
                val intent = Intent(activity as Context, ChangeLocationActivity::class.java)
                requireParentFragment().startActivityForResult(intent, 3367)
            }
            mFavoritePendingBag = meal
        }
        return builder
    }

    private fun addMealToBag(bag: ShoppingBag, bagItems: List<BagItem>) {
        // Repeated items are folded into one entry each by incrementing the quantity on the first
        // copy. Matching relies on BagItem equality through indexOf. For example, a meal listing
        // A, A, B becomes two entries, with A's quantity raised once.
        val quantities = mutableListOf<BagItem>()
        for (item in bagItems) {
            if (quantities.indexOf(item) != -1) {
                val index = quantities.indexOf(item)
                val mutatedItem = quantities[index]
                mutatedItem.quantity++
                quantities[index] = mutatedItem
            } else {
                // A copy is stored so quantity changes never touch the meal's own items.
                quantities.add(BagItem(item))
            }
        }
        val list = ArrayList(quantities)
        var mealFits = true
        val bagFull = ArrayList<BagItem>()
        for (item in list) {
            // Each merged item the bag cannot take is cut down to the remainder under the limit.
            // If the bag already holds 8, the quantity becomes 2. If it holds 10, the quantity
            // becomes 0 and the item is dropped.
            if (!bag.canAddItem(item)) {
                // Trim to what still fits under the per-item limit of 10
                item.quantity = 10 - bag.getQuantityForItem(item)
                if (item.quantity == 0) {
                    bagFull.add(item)
                }
                mealFits = false
            }
        }
        list.removeAll(bagFull)
        // Items are added directly only when nothing had to be trimmed. Otherwise the user must
        // confirm the reduced list, or is told nothing fits.
        if (mealFits) {
            addItemsToBag(list)
        } else {
            mealWontFitAlert(list).show()
        }
    }

    private fun startOrder(startNew: Boolean) {
        // When hosted by the account sections activity, that activity opens the order flow.
        // Otherwise the target fragment gets an OK result whose extra carries startNew.
        if (activity is AccountSectionsActivity) {
            (activity as AccountSectionsActivity).openOrderFragment(startNew)
        } else if (targetFragment != null) {
            val resultIntent = Intent()
            resultIntent.putExtra("move_to_menu_fragment", startNew)
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, resultIntent)
        }
    }

    private fun mealWontFitAlert(quantities: ArrayList<BagItem>): EvretroAlertBuilder {
        val builder = EvretroAlertBuilder(activity)
        builder.setNegativeButton(getString(com.evretro.mobile.R.string.cancel), null)
        // A non-empty trimmed list offers to add what still fits. An empty list means every item
        // is at its limit, so only an OK button is shown.
        if (quantities.size > 0) {
            builder.setTitle(getString(com.evretro.mobile.R.string.bag_quantity_alert_title))
            builder.setMessage(getString(com.evretro.mobile.R.string.bag_meal_wont_fit_body))
            builder.setPositiveButton(getString(com.evretro.mobile.R.string.bag_meal_wont_fit_positive_button)) { _, _ ->
                addItemsToBag(quantities)
            }
        } else {
            builder.setTitle(getString(com.evretro.mobile.R.string.bag_quantity_alert_title))
            builder.setMessage(getString(com.evretro.mobile.R.string.bag_quantity_alert_body))
            builder.setPositiveButton(getString(com.evretro.mobile.R.string.ok), null)
        }
        return builder
    }

    private fun addItemsToBag(meal: ArrayList<BagItem>) {
        val shoppingBag = meal
        val mMenuItems = ArrayList<BagItem>()
        mMenuItems.addAll(shoppingBag)
        // Whether the bag was empty is read before the items are added, so startNew reflects the
        // bag's state before this meal.
        val startNew = mShoppingBagCore.isEmpty
        // The items go into the bag only after the day-part check succeeds. On failure nothing is
        // added.
        mShoppingBagCore.checkDayPartItem(mMenuItems, object : CoreBaseResponselessListener {
            override fun onCompletionSuccess() {
                mShoppingBagCore.addItemsWithoutUpdatingContent(shoppingBag)
                trackAddItemsToBag(shoppingBag)
                startOrder(startNew)
            }

            override fun onCompletionFailure(failureMessage: String?) {
                // If the fragment is no longer attached, the error is skipped. Otherwise the
                // dialog is posted to the UI thread so it is shown there whichever thread delivers
                // the callback.
                val activity = activity ?: return
                activity.runOnUiThread { AlertUtil.errorDialog(this@AccountFavoriteMealsFragment.activity, getString(R.string.daypart_item_error_message)).show() }
            }
        })
    }

    private fun trackAddItemsToBag(meal: ArrayList<BagItem>) {
        mAnalyticsCore.trackAddToCart("Favorites", meal)
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Its only button opens the order status
     * screen with the order passed as a serializable extra.
     */
    private fun submittedOrderAlert(order: Order): EvretroAlertBuilder {
        val builder = EvretroAlertBuilder(activity)
        builder.setTitle(getString(com.evretro.mobile.R.string.still_hungry)).setMessage(com.evretro.mobile.R.string.you_have_a_placed_order)
        builder.setPositiveButton(com.evretro.mobile.R.string.lets_do_it) { _, _ ->
            val intent = Intent(activity, OrderStatusActivity::class.java)
            intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, order as Serializable)
            startActivity(intent)
        }
        builder.setCancelable(false)
        return builder
    }
}

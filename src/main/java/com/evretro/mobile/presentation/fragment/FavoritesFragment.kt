/*
 * Lists the customer's saved favorite meals and adds a chosen meal's items to the shopping bag.
 * onAttach gets the cores that every later step uses. onResume reloads the favorites and binds a
 * FavoritesAdapter that calls back into onAddToOrderClicked. That method either asks for a
 * mobile-order location first, warns about an order already submitted, or merges, trims and checks
 * the meal's items before addItemToBag adds them and closes the host activity. A location picked
 * through request code 3367 comes back to onActivityResult, which replays the held meal.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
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
import com.evretro.mobile.presentation.activity.ChangeLocationActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.OrderStatusActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.adapter.FavoritesAdapter
import com.evretro.mobile.presentation.model.FavoriteMeal
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

class FavoritesFragment : EvretroFragment(), FavoritesAdapter.AddToOrderListener {
    private lateinit var orderCore: OrderCore
    private lateinit var shoppingBagCore: ShoppingBagCore
    private lateinit var customerCore: CustomerCore
    private lateinit var preferenceCore: PreferenceCore
    private lateinit var analyticsCore: AnalyticsCore
    /**
     * Holds the meal the user tried to add while the current location had no mobile ordering; it
     * is set in the location alert's positive button and used, then replaced, in onActivityResult.
     */
    private lateinit var favoritePendingBag: FavoriteMeal

    companion object{
        fun newInstance(): FavoritesFragment {
            return FavoritesFragment()
        }
        /**
         * Tag string under which this fragment can be identified.
         */
        val FRAGMENT_TAG = "FavoritesFragment"
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_favorites, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.favorites_recycler_view)
        // Only the layout manager is set here; the adapter is attached in onResume once the
        // favorites have loaded.
        recyclerView.layoutManager = LinearLayoutManager(context)

        return view
    }

    /**
     * onAttach runs before onCreateView and onResume, so every lateinit core below is set before
     * the favorites load or a click arrives.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        customerCore = CoreConfig.customerCoreInstance()
        shoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        orderCore = CoreConfig.buildOrderCore()
        preferenceCore = CoreConfig.buildPreferenceCore()
        analyticsCore = CoreConfig.buildAnalyticsCore()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning to the screen refetches favorites and builds a fresh
        // adapter.
        preferenceCore.getFavoriteMeals(object : PreferenceCore.FavoriteMealsResponseCallback {
            override fun onCompletionSuccess(response: List<FavoriteMeal>?) {

                // The loading layout is hidden on both success and failure; the view?. chains do
                // nothing if the view is gone when the callback arrives.
                view?.findViewById<LinearLayout>(R.id.account_favorites_loading_layout)?.visibility = View.GONE

                // A null list and an empty list are treated alike: the list is hidden and the
                // empty-state layout is shown.
                if (response == null || response.isEmpty()) {
                    view?.findViewById<RecyclerView>(R.id.favorites_recycler_view)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.no_fav_layout)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<LinearLayout>(R.id.no_fav_layout)?.visibility = View.GONE
                    view?.findViewById<RecyclerView>(R.id.favorites_recycler_view)?.visibility = View.VISIBLE
                    // The fragment is passed as the AddToOrderListener, so taps on a row's add
                    // button reach onAddToOrderClicked.
                    val adapter = FavoritesAdapter(response, this@FavoritesFragment)
                    view?.findViewById<RecyclerView>(R.id.favorites_recycler_view)?.adapter = adapter
                }
            }

            // A failed load shows the same empty state as having no favorites.
            override fun onCompletionFailure(failureMessage: String?) {

                view?.findViewById<LinearLayout>(R.id.account_favorites_loading_layout)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.favorites_recycler_view)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.no_fav_layout)?.visibility = View.VISIBLE
            }
        });
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Request code 3367 matches the one used to launch location selection in
        // onAddToOrderClicked; results without a "selected_location" extra are ignored.
        if (requestCode == 3367 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("selected_location")) {

            val bundle = data.getSerializableExtra("selected_location") as EvretroLocation?

            if (bundle != null && bundle.hasMobileOrder && ::favoritePendingBag.isInitialized) {
                // The held meal is replayed with no view. onAddToOrderClicked checks the current
                // location again, so this only proceeds if that location now supports mobile
                // ordering.
                onAddToOrderClicked(null, favoritePendingBag)

                // Replaced with an empty meal so that a later result does not re-add the same
                // favorite.
                favoritePendingBag = FavoriteMeal()
            }
        }
    }

    override fun onAddToOrderClicked(view: View?, meal: FavoriteMeal) {

        // Adding is blocked when the current location lacks mobile ordering; the alert lets the
        // user pick a location instead.
        if (!customerCore.loadCurrentLocation().hasMobileOrder) {
            val builder = EvretroAlertBuilder(activity)
            builder.setTitle(R.string.alert_cant_add_to_bag_title)
            builder.setMessage(R.string.alert_cant_add_to_bag_body)
            builder.setNegativeButton(R.string.dialog_cancel, null)

            // Picks the screen by what orderScreen returns: a StartOrderCAFragment leads to
            // NavOrderActivity in select-for-result mode, anything else to ChangeLocationActivity;
            // both use request code 3367.
            builder.setPositiveButton(R.string.select_a_location) { _, _ ->

                if ((requireActivity() as EvretroActivity).orderScreen(null, null, false, true) is StartOrderCAFragment) {

                    val selectedLocationBundle = Bundle()
                    selectedLocationBundle.putBoolean("select_location_for_result", true)
                    selectedLocationBundle.putBoolean("isMobileOrderingOnly", false)

                    val intent = Intent(activity, NavOrderActivity::class.java)
                    intent.putExtras(selectedLocationBundle)
                    startActivityForResult(intent, 3367)
                } else {
                    val intent = Intent(activity, ChangeLocationActivity::class.java)

                    if (activity != null) {
                        activity?.startActivityForResult(intent, 3367)
                    }
                }

                favoritePendingBag = meal // Keep the selected meal until a location is chosen
            }.show()

        } else {

            // The bag is restored so its order id and current item quantities can be checked
            // before anything is added.
            shoppingBagCore.restoreWithoutUpdatingContent(object : CoreBaseResponseListener<ShoppingBag> {

                override fun onCompletionSuccess(bag: ShoppingBag?) {

                    // With a null bag nothing happens and no alert is shown; a failed restore is
                    // likewise ignored.
                    if (bag != null) {

                        val currentOrder = orderCore.getOrderById(bag.orderId)

                        // If the bag's order has already been submitted, the meal is not added;
                        // the user is instead offered the order status screen.
                        if (currentOrder != null && currentOrder.status == OrderStatus.SUBMIT) {

                            val stillHungryBuilder = EvretroAlertBuilder(activity)

                            stillHungryBuilder
                                    .setTitle(getString(R.string.still_hungry))
                                    .setMessage(R.string.you_have_a_placed_order)

                            stillHungryBuilder.setPositiveButton(R.string.lets_do_it) { _, _ ->
                                val intent = Intent(activity, OrderStatusActivity::class.java)
                                intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, currentOrder)
                                startActivity(intent)
                            }

                            // Not cancelable, so back or an outside tap will not dismiss the
                            // alert.
                            stillHungryBuilder.setCancelable(false).show()

                        } else {
                            // Meal items are collapsed into BagItems. A repeat found by indexOf
                            // raises that entry's quantity by one, so items A, A, B give two
                            // entries, with A raised once.
                            val evretroItems = ArrayList<BagItem>()

                            // condense BagItems list to increase quantity
                            for (item in meal.items) {

                                if (evretroItems.indexOf(item) == -1) {
                                    evretroItems.add(BagItem(item))
                                } else {
                                    val index = evretroItems.indexOf(item)

                                    val bagItem = evretroItems[index]
                                    bagItem.quantity += 1
                                    evretroItems[index] = bagItem
                                }
                            }

                            // check each bag item against shopping bag quantities
                            var fits = true
                            val itemsToRemove = ArrayList<BagItem>()
                            for (item in evretroItems) {

                                // For each item the bag rejects, the quantity is cut to what is
                                // left under 10. If the bag holds 7, the item becomes 3; if it
                                // holds 10, the item becomes 0 and is queued for removal.
                                if (!bag.canAddItem(item)) {
                                    fits = false

                                    val bagQuantity = bag.getQuantityForItem(item)
                                    val newQuantity = 10 - bagQuantity

                                    item.quantity = newQuantity
                                    if (item.quantity == 0) {

                                        itemsToRemove.add(item)
                                    }
                                }
                            }

                            // Removal waits until after the loop, because removing from
                            // evretroItems while iterating it would throw
                            // ConcurrentModificationException.
                            evretroItems.removeAll(itemsToRemove)

                            // fits stays true only if every merged item passed canAddItem.
                            // Otherwise the user is shown the trimmed list instead of having it
                            // added silently.
                            if (fits) {

                                addItemToBag(evretroItems)
                            } else {
                                alertUserMealWontFit(evretroItems)
                            }
                        }
                    }
                }

                override fun onCompletionFailure(failureMessage: String?) {
                }
            })
        }
    }

    /**
     * Gets the already trimmed items. If any remain, the positive button adds just those. If all
     * were removed, the alert only informs and its OK button does nothing.
     */
    private fun alertUserMealWontFit(quantities: ArrayList<BagItem>) {

        val alertBuilder = EvretroAlertBuilder(activity)

        alertBuilder.setNegativeButton(getString(R.string.cancel), null)
        if (quantities.size > 0) {
            alertBuilder.setTitle(getString(R.string.bag_quantity_alert_title))
            alertBuilder.setMessage(getString(R.string.bag_meal_wont_fit_body))
            alertBuilder.setPositiveButton(getString(R.string.bag_meal_wont_fit_positive_button)) { _, _ -> addItemToBag(quantities) }
        } else {
            alertBuilder.setTitle(getString(R.string.bag_quantity_alert_title))
            alertBuilder.setMessage(getString(R.string.bag_quantity_alert_body))
            alertBuilder.setPositiveButton(getString(R.string.ok), null)
        }
        alertBuilder.show()
    }

    private fun addItemToBag(bagItems: ArrayList<BagItem>) {

        // The day-part check must pass before anything is added; items are only added inside its
        // success callback.
        shoppingBagCore.checkDayPartItem(bagItems, object : CoreBaseResponselessListener {
            override fun onCompletionSuccess() {
                // Items are added, then tracked for analytics, then the host activity is finished,
                // so the user leaves this screen after a successful add.
                shoppingBagCore.addItemsWithoutUpdatingContent(bagItems)
                //Track Add to cart analytics
                trackAddItemsToBag(bagItems)
                if (activity != null) {
                    activity?.finish()
                }
            }

            override fun onCompletionFailure(failureMessage: String?) {
                if (activity != null) {
                    // The dialog is posted with runOnUiThread, and only while the fragment still
                    // has an activity.
                    activity?.runOnUiThread {
                        AlertUtil.errorDialog(activity, getString(R.string.daypart_item_error_message)).show()
                    }
                }
            }
        })
    }

    /**
     * Every add from this screen is reported under the fixed page name "Favorites".
     */
    private fun trackAddItemsToBag(bagItems: ArrayList<BagItem>) {
        val pageName = "Favorites"
        analyticsCore.trackAddToCart(pageName, bagItems)
    }
}

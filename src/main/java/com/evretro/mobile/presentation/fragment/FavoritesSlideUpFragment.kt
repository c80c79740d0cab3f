/*
 * Shows the user's saved favorite meals in a home-screen slide-up drawer, and lets them add a meal
 * to the shopping bag or toggle its favorite status. Each time the fragment resumes, it reloads
 * the favorites. When the bag's location needs a menu check, it fetches the site menu to decide
 * which meals show an add-to-bag button. Adding a meal restores the bag first and refuses if its
 * order is already submitted. It then merges repeated items into quantities, caps each item at 10
 * in the bag, and opens the ordering flow. The host panel is handed the list view through
 * homeSlideUpSetupData so that drag scrolling works.
 */
package com.evretro.mobile.presentation.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.OrderStatusActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.adapter.FavoritesMealDrawerRecyclerAdapter
import com.evretro.mobile.presentation.model.FavoriteMeal
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

import java.io.Serializable
import java.util.ArrayList

import java9.util.stream.StreamSupport

class FavoritesSlideUpFragment : EvretroFragment(), FavoritesMealDrawerRecyclerAdapter.ActionListener,
    HomeSlideUpDataSet {

    /**
     * Preference, bag and order services are built at construction, so they are usable before the
     * view exists.
     */
    private val mPreferenceCore: PreferenceCore = CoreConfig.buildPreferenceCore()
    /**
     * Obtained through the same accessor as shoppingBagCore; this one is used for restore, add and
     * emptiness checks.
     */
    private val mShoppingBagCore: ShoppingBagCore = CoreConfig.shoppingBagCoreInstance()
    private val mOrderCore: OrderCore = CoreConfig.buildOrderCore()
    private lateinit var mFavoriteMealAdapter: FavoritesMealDrawerRecyclerAdapter
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mCurrentLocation: EvretroLocation
    var mAnalyticsCore: AnalyticsCore = CoreConfig.buildAnalyticsCore()
    /**
     * Replaced by the list returned from each successful favorites load, not refilled in place.
     */
    private var mFavoriteMeals: ArrayList<FavoriteMeal> = ArrayList()
    private lateinit var mMenuCore: MenuCore
    /**
     * Records whether the bag already held items before the current add, and picks which ordering
     * screen opens afterwards.
     */
    private var isItemExistsInBag = false
    var allItems: ArrayList<Int> = ArrayList()
    private lateinit var shoppingBagCore: ShoppingBagCore
    private var noFavLayout: LinearLayout? = null

    /**
     * Held so the panel can be given the list view; null until homeSlideUpSetupData is called.
     */
    private var homeBottomSlidUpPanelInterface: HomeFragment.HomeBottomSlidUpPanelInterface? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_drawer_favorites_meal, container, false)
        mRecyclerView = view.findViewById(R.id.favorites_meal_drawer_recycler_view)
        noFavLayout = view.findViewById(com.evretro.nutritiontool.R.id.no_fav_layout)
        mFavoriteMealAdapter = FavoritesMealDrawerRecyclerAdapter(requireContext(), mFavoriteMeals, this)
        // The loading layout starts hidden; loading progress is instead reported to the adapter
        // through its content states.
        view.findViewById<LinearLayout>(com.evretro.nutritiontool.R.id.account_favorites_loading_layout).visibility = View.GONE
        view.findViewById<Button>(R.id.open_menu).text = EvretroActivity.toTitleCase(getString(R.string.view_our_menu))
        // The "view our menu" button, shown with the empty state, starts the order funnel in
        // NavOrderActivity.
        view.findViewById<View>(R.id.open_menu).setSafeOnClickListener {
            val intent = Intent(context, NavOrderActivity::class.java)
            intent.putExtra(NavOrderActivity.START_ORDER_FUNNEL, true)
            context?.startActivity(intent)
        }
        // Location, bag core and menu core are read here, so loadContents needs onCreateView to
        // have run first; onResume guarantees this.
        mCurrentLocation = CoreConfig.customerCoreInstance().loadCurrentLocation()
        shoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        mMenuCore = CoreConfig.menuCoreInstance()
        mRecyclerView.adapter = mFavoriteMealAdapter
        return view
    }

    override fun onResume() {
        super.onResume()
        loadContents()
    }

    /**
     * Switches the adapter to Loading, then fetches favorites asynchronously. The adapter ends in
     * Loaded, Empty or Failed, and on failure the old visibility of the list and empty layout is
     * kept.
     */
    private fun loadContents() {
        if (mFavoriteMeals.isNotEmpty()) {
            mFavoriteMeals.clear()
        }
        mFavoriteMealAdapter.onContentStateChanged(FavoritesContentStateHandler.State.Loading)
        mPreferenceCore.getFavoriteMeals(object : PreferenceCore.FavoriteMealsResponseCallback {
            override fun onCompletionFailure(failureMessage: String?) {
                mFavoriteMealAdapter.onContentStateChanged(FavoritesContentStateHandler.State.Failed)
            }

            override fun onCompletionSuccess(response: List<FavoriteMeal>?) {
                // A null success response leaves the adapter in the Loading state.
                response ?: return
                mFavoriteMeals = response as ArrayList<FavoriteMeal>
                // Menu availability is checked only when the bag's location is not the default
                // national one and is not serving breakfast now; otherwise every meal is shown
                // with its current button flag.
                if (shoppingBagCore.location?.isDefaultNational() != true && shoppingBagCore.location?.isServingBreakFastNow() != true) {
                    // Asynchronous: the adapter gets the list when the menu call returns, which
                    // may be after the Loaded or Empty state below has been set.
                    addToBagVisibility(mFavoriteMeals, mMenuCore, mCurrentLocation)
                } else {
                    mFavoriteMealAdapter.setFavoriteMeals(mFavoriteMeals)
                    mFavoriteMealAdapter.notifyDataSetChanged()
                }
                // The empty check uses the fetched list, so an empty response shows the
                // no-favorites layout and hides the list.
                if (mFavoriteMeals.isNotEmpty()) {
                    mFavoriteMealAdapter.onContentStateChanged(FavoritesContentStateHandler.State.Loaded)
                    noFavLayout?.visibility = View.GONE
                    mRecyclerView.visibility = View.VISIBLE
                } else {
                    mFavoriteMealAdapter.onContentStateChanged(FavoritesContentStateHandler.State.Empty)
                    noFavLayout?.visibility = View.VISIBLE
                    mRecyclerView.visibility = View.GONE
                }
                mFavoriteMealAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Sets showAddToBagButton on each meal from the location's menu and then hands the list to the
     * adapter. If the menu fetch fails, the flags are left unchanged. If mMenuCore is null, no
     * callback runs and the adapter is not updated here.
     */
    fun addToBagVisibility(bagItems: ArrayList<FavoriteMeal>, mMenuCore: MenuCore?, mCurrentLocation: EvretroLocation) {
        mMenuCore?.getSiteMenuWithCampaign(mCurrentLocation, object : MenuCore.MenuFetchCallback {
            override fun onCompletionSuccess(response: Menu?) {
                // A meal can be added only if each breakfast item in it is also on the lunch menu
                for (meal in bagItems) {
                    // Example: a meal of a breakfast-only item and a drink gives false for the
                    // breakfast item, so all() is false and the button is hidden; an item missing
                    // from the breakfast list passes without looking at lunch.
                    meal.showAddToBagButton = meal.items.all { i ->
                        !StreamSupport.stream(response?.allBreakFastSubMenuItems).filter { ar -> ar.menuItemId == i.menuItemId }
                            .findAny().isPresent || !StreamSupport.stream(response?.allLunchSubMenuItems).filter { ar -> ar.menuItemId == i.menuItemId }.findAny().isEmpty
                    }
                }
                mFavoriteMealAdapter.setFavoriteMeals(bagItems)
                mFavoriteMealAdapter.notifyDataSetChanged()
            }

            override fun onCompletionFailure(failureMessage: String?) {
                mFavoriteMealAdapter.setFavoriteMeals(bagItems)
                mFavoriteMealAdapter.notifyDataSetChanged()
            }

        })
    }

    /**
     * Restores the shopping bag before adding, so the check against a submitted order uses current
     * bag state. The progress dialog is dismissed on both success and failure, and a failure adds
     * nothing.
     */
    private fun addFavoriteMeal(meal: FavoriteMeal?) {
        showProgressDialog(null)
        mShoppingBagCore.restoreWithoutUpdatingContent(object : CoreBaseResponseListener<ShoppingBag> {
            override fun onCompletionFailure(failureMessage: String?) {
                dismissProgressDialog()
            }

            override fun onCompletionSuccess(response: ShoppingBag?) {
                dismissProgressDialog()
                response ?: return
                val existingOrder = mOrderCore.getOrderById(response.orderId)
                // A bag whose order is already submitted cannot take more items; the user is shown
                // the order-status prompt instead.
                if (existingOrder != null && existingOrder.status === OrderStatus.SUBMIT) {
                    submittedOrderAlert(existingOrder).show()
                } else if (meal != null) {
                    val items: List<BagItem> = meal.items
                    addMealToBag(response, items)
                }
            }

        })
    }

    /**
     * Unavailable meals still get added if the user picks continue in the confirmation dialog;
     * cancel only dismisses it.
     */
    override fun onAddToOrderClicked(view: View, meal: FavoriteMeal?, itemAvailable: Boolean) {
        if (itemAvailable) {
            addFavoriteMeal(meal)
        } else {
            val builder = EvretroAlertBuilder(activity)
            builder.setTitle(getString(R.string.fav_drawer_item_unavailable_title))
            builder.setMessage(getString(R.string.fav_drawer_item_unavailable_details))
            builder.setPositiveButton(getString(R.string.continue_string)) { _: DialogInterface?, _: Int -> addFavoriteMeal(meal) }
            builder.setNegativeButton(getString(R.string.cancel)) { di: DialogInterface, i: Int -> di.dismiss() }
            builder.show()
        }
    }

    /**
     * Turning a favorite on saves first and marks it deleted only if the save fails. Turning it
     * off marks it deleted and refreshes the row at once, then restores it if the delete fails.
     * Name conflicts on save are ignored.
     */
    override fun onFavoriteStatusChange(view: View, meal: FavoriteMeal?, on: Boolean) {
        if (on) {
            mPreferenceCore.saveFavoriteMeal(meal, object : PreferenceCore.SaveFavoriteResponseListener {
                override fun onNameConflictResult(meal: FavoriteMeal) {}
                override fun onCompletionFailure(failureMessage: String?) {
                    mAnalyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                    AlertUtil.errorDialog(activity, failureMessage).show()
                    meal?.isDeleted = true
                    if (meal != null) {
                        mFavoriteMealAdapter.notifyItemChanged(meal)
                    }
                }

                override fun onCompletionSuccess(response: FavoriteMeal) {
                    meal?.isDeleted = false
                }
            })
        } else {
            meal?.isDeleted = true
            if (meal != null) {
                mFavoriteMealAdapter.notifyItemChanged(meal)
            }
            mPreferenceCore.deleteFavoriteMeal(meal, object : CoreBaseResponseListener<Any> {
                override fun onCompletionFailure(failureMessage: String?) {
                    AlertUtil.errorDialog(activity, failureMessage).show()
                    meal?.isDeleted = false
                    if (meal != null) {
                        mFavoriteMealAdapter.notifyItemChanged(meal)
                    }
                    mAnalyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                }

                override fun onCompletionSuccess(response: Any) {}
            })
        }
    }

    /**
     * Collapses repeated items into one entry with a quantity, then enforces the 10-per-item bag
     * cap. If every item fits, the whole meal is added and the ordering flow opens; otherwise an
     * alert offers the reduced set.
     */
    private fun addMealToBag(bag: ShoppingBag, bagItems: List<BagItem>) {
        // Captured before any items are added, so it reflects the bag as it was before this meal.
        isItemExistsInBag = !mShoppingBagCore.isEmpty
        val using = ArrayList<BagItem>()

        for (item in bagItems) {
            // Matching uses BagItem equality. The first occurrence is wrapped in a new BagItem,
            // and each later match adds 1 to that entry's quantity.
            if (using.indexOf(item) == -1) {
                using.add(BagItem(item))
            } else {
                val index = using.indexOf(item)
                val existingItem = using[index]
                existingItem.quantity = existingItem.quantity + 1
                using[index] = existingItem
            }
        }
        var mayAddMeal = true
        val quantities = ArrayList<BagItem>()
        for (item in using) {
            //checks for quantities above 10
            if (!bag.canAddItem(item)) {
                // Example: the bag holds 7 of an item and the meal brings 5, so the quantity
                // becomes 3. If the bag already holds 10, it becomes 0 and the item is dropped
                // below.
                item.quantity = 10 - bag.getQuantityForItem(item)
                if (item.quantity == 0) {
                    quantities.add(item)
                }
                // Any capped item blocks the direct add, even when a reduced quantity remains.
                mayAddMeal = false
            }
        }
        using.removeAll(quantities)


        if (mayAddMeal) {
            addItemsToBag(using)
            if (isItemExistsInBag && mShoppingBagCore.isReadyToStart) {
                startOrderMenu()
            } else {
                startOrderGetYourEvretroScreen()
            }
        } else {
            // Items that fit keep their full quantity and go into the alert's offer together with
            // the reduced ones.
            mealWontFitAlert(using).show()
        }
    }

    private fun startOrderGetYourEvretroScreen() {
        val intent = Intent(activity, NavOrderActivity::class.java)
        intent.putExtra("move_to_get_your_evretro_menu_then_bag", true)
        startActivity(intent)
    }

    private fun startOrderMenu() {
        val intent = Intent(activity, NavOrderActivity::class.java)
        intent.putExtra("move_to_menu_then_bag", true)
        startActivity(intent)
    }

    /**
     * With a non-empty list, the positive button adds the reduced items and opens the menu or the
     * location screen, based only on isItemExistsInBag. With an empty list, nothing can be added
     * and only an OK button is shown.
     */
    private fun mealWontFitAlert(quantities: ArrayList<BagItem>): EvretroAlertBuilder {
        val builder = EvretroAlertBuilder(activity)
        builder.setNegativeButton(getString(R.string.cancel), null as DialogInterface.OnClickListener?)
        if (quantities.size > 0) {
            builder.setTitle(getString(R.string.bag_quantity_alert_title))
            builder.setMessage(getString(R.string.bag_meal_wont_fit_body))
            builder.setPositiveButton(getString(R.string.bag_meal_wont_fit_positive_button)) { di: DialogInterface?, i: Int ->
                addItemsToBag(quantities)
                if (isItemExistsInBag) {
                    startOrderMenu()
                } else {
                    startOrderGetYourEvretroScreen()
                }
            }
        } else {
            builder.setTitle(getString(R.string.bag_quantity_alert_title))
            builder.setMessage(getString(R.string.bag_quantity_alert_body))
            builder.setPositiveButton(getString(R.string.ok), null as DialogInterface.OnClickListener?)
        }
        return builder
    }

    /**
     * Items are added and then reported to analytics under the drawer-favorites source.
     */
    private fun addItemsToBag(meal: ArrayList<BagItem>) {
        mShoppingBagCore.addItemsWithoutUpdatingContent(meal)
        trackAddItemsToBag(meal)
    }

    private fun trackAddItemsToBag(meal: ArrayList<BagItem>) {
        mAnalyticsCore.trackAddToCart("Drawer | Favorites", meal)
    }

    /**
     * Not cancelable, so the user must pick a button. The positive button opens the order-status
     * screen with the existing order passed as Serializable under SERVICE_ORDER_KEY.
     */
    private fun submittedOrderAlert(order: Order): EvretroAlertBuilder {
        val builder = EvretroAlertBuilder(activity)
        builder.setTitle(getString(R.string.still_hungry)).setMessage(R.string.you_have_a_placed_order)
            .setPositiveButton(
                R.string.lets_do_it
            ) { di: DialogInterface?, i: Int ->
                val orderStatusIntent = Intent(activity, OrderStatusActivity::class.java)
                orderStatusIntent.putExtra(SERVICE_ORDER_KEY, order as Serializable)
                startActivity(orderStatusIntent)
            }
        builder.setCancelable(false)
        return builder
    }

    /**
     * The panel reference is always stored. The list view is handed over only once onCreateView
     * has set it; if that has not happened yet, only the reference is kept.
     */
    override fun homeSlideUpSetupData(homeBottomSlidUpPanelInterface: HomeFragment.HomeBottomSlidUpPanelInterface) {
        this.homeBottomSlidUpPanelInterface = homeBottomSlidUpPanelInterface
        if (this::mRecyclerView.isInitialized) {
            homeBottomSlidUpPanelInterface.setScrollableViewToSlideUpPanel(mRecyclerView)
        }
    }

    companion object {
        private const val SERVICE_ORDER_KEY = "serviceOrder"
    }
}

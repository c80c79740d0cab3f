/*
 * Shows the signed-in customer's recent orders in a slide-up drawer list and lets the user reopen
 * the menu, start an order or add a past order to the bag. onCreate gathers the cores and builds a
 * RecentSlideUpFragmentEventHandler with this fragment as its callback target, so it must run
 * before onViewCreated, which observes that handler's state. onResume shows the progress layout
 * and asks the handler to load transactions, and scrolling near the end asks it for more. The
 * handler answers through pageLoadCompletionListner or pageLoadFaliureListner. Completion either
 * fills the adapter at once or first fetches the site menu to decide, per order, whether
 * add-to-bag is shown.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.model.customer.User
import com.evretro.mobile.network.model.OrderData
import com.evretro.mobile.presentation.activity.AccountSectionsActivity
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.adapter.RecentOrderDrawerRecyclerAdaptor
import com.evretro.mobile.presentation.contracts.RecentSlideUpFragmentContract
import com.evretro.mobile.presentation.handlers.RecentSlideUpFragmentEventHandler
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.MenuItem
import java9.util.stream.StreamSupport
import io.reactivex.disposables.Disposable

/**
 * Serves as the adapter's action listener, as the event handler's ViewModelHandler callback
 * target, and as the HomeSlideUpDataSet that receives the home panel interface.
 */
class RecentSlideUpFragment : EvretroFragment(),
    RecentOrderDrawerRecyclerAdaptor.TransactionActionListener, RecentSlideUpFragmentContract.ViewModelHandler,
    HomeSlideUpDataSet {
    override fun onCreateView(@NonNull inflater: LayoutInflater, @Nullable container: ViewGroup?, @Nullable savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false, so the fragment framework adds the returned view to
        // the container.
        return inflater.inflate(R.layout.fragment_recent_order_drawer, container, false)
    }

    // Declare Variables
    private var ordersNotFoundView: LinearLayout? = null

    /* Private Fields */
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    /**
     * Stays null when no current user exists at view creation; every later use is a safe call, so
     * the list then stays empty.
     */
    internal var mRecyclerAdapter: RecentOrderDrawerRecyclerAdaptor? = null
    /**
     * Loads pages of transactions and exposes currentState; it reports results back through this
     * fragment's overrides.
     */
    private var mrecentSlideUpFragment: RecentSlideUpFragmentEventHandler? = null
    /**
     * Read once in onCreate and passed to the menu fetch in addToBagVisibility; it is not reloaded
     * on resume.
     */
    private lateinit var mCurrentLocation: EvretroLocation
    private var progressLayout: LinearLayout? = null


    /**
     * Holds the same object as mRecyclerAdapter, typed as a state handler so it can receive every
     * state change.
     */
    private var mStateHandler: TransactionContentStateHandler? = null

    // Private member variables
    private var mCustomerCore: CustomerCore? = null
    private var mOrderCore: OrderCore? = null

    // Private member
    lateinit var shoppingBagCore: ShoppingBagCore

    private var mShoppingBagCore: ShoppingBagCore? = null

    private var mContext: Context? = null
    private var mAnalyticsCore: AnalyticsCore? = null
    private var mOpenMenu: Button? = null

    /**
     * Null until homeSlideUpSetupData runs; until then openHistory opens history without sliding
     * the panel down.
     */
    private var homeBottomSlidUpPanelInterface: HomeFragment.HomeBottomSlidUpPanelInterface? = null

    private lateinit var mMenuCore: MenuCore


    override fun onCreate(@Nullable savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get instance of the core
        mCustomerCore = CoreConfig.customerCoreInstance()

        // Get instance of the core
        mOrderCore = CoreConfig.buildOrderCore()

        // Get instance of the core
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()
        mCurrentLocation = CoreConfig.customerCoreInstance().loadCurrentLocation()

        shoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        mMenuCore = CoreConfig.menuCoreInstance()
        mContext = activity
        // Built last because it takes the cores obtained above.
        mrecentSlideUpFragment = RecentSlideUpFragmentEventHandler(this,
            mShoppingBagCore, mAnalyticsCore, mCustomerCore, mOrderCore)
    }

    override fun onViewCreated(@NonNull view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val currentUser: User? = mCustomerCore?.retrieveCurrentUser()
        mRecyclerView = view.findViewById(R.id.recent_order_recycler)
        progressLayout = view.findViewById(R.id.progress_layout)
        ordersNotFoundView = view.findViewById(R.id.ordersNotFoundView)
        // The adapter starts with an empty list; rows arrive later through setTransactions.
        mRecyclerAdapter = currentUser?.let {
            RecentOrderDrawerRecyclerAdaptor(context, it,
                ArrayList<OrderData>(), this@RecentSlideUpFragment)
        }
        mOpenMenu = view.findViewById(R.id.open_menu)
        if (mOpenMenu != null) {
            mOpenMenu!!.text = EvretroActivity.toTitleCase(getString(R.string.view_our_menu))
        }
        // The intent flag tells NavOrderActivity to open the order funnel.
        mOpenMenu?.setSafeOnClickListener { // open the menu fragment to add new item
            val intent = Intent(activity, NavOrderActivity::class.java)
            intent.putExtra(NavOrderActivity.START_ORDER_FUNNEL, true)
            startActivity(intent)
        }

        mRecyclerView.adapter = mRecyclerAdapter
        mLinearLayoutManager = LinearLayoutManager(mContext)
        mRecyclerView.layoutManager = mLinearLayoutManager
        mStateHandler = this.mRecyclerAdapter
        // Every state emitted by the handler is forwarded to the adapter; the observer's lifecycle
        // owner is the fragment's view, not the host activity.
        mrecentSlideUpFragment?.currentState?.observe(viewLifecycleOwner) { state -> mStateHandler?.onContentStateChanged(state) }
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(@NonNull recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val totalItemCount = mRecyclerAdapter?.itemCount
                val lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition()
                if (totalItemCount != null && !isLoadingData) {
                    // Requests the next page when the last visible row is within four rows of the
                    // end, e.g. 20 items and last visible position 16 gives 20 <= 20, but position
                    // 15 gives 20 <= 19 and no request. The isLoadingData check keeps scrolling
                    // from requesting again while a page is loading.
                    if (totalItemCount <= lastVisibleItem + 4) {
                        mrecentSlideUpFragment?.loadMore()
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        setUpToolbar()
        // Shown on every resume; only pageLoadCompletionListner or pageLoadFaliureListner hide it
        // again.
        progressLayout?.setVisibility(View.VISIBLE)
        mrecentSlideUpFragment?.loadTransaction()
    }

    private fun setUpToolbar() {
        // Styling applies only outside the US region and only in HomeActivity or NavOrderActivity;
        // in every other case neither the toolbar nor the options menu is touched.
        if (isAdded && !LocaleUtil.isUSRegion() && getActivity() is HomeActivity) {
            setHasOptionsMenu(true)
            (activity as HomeActivity).configureToolbarWithLessPadding()
            (activity as HomeActivity).configureToolbar(getString(R.string.recent_orders), ContextCompat.getColor(requireContext(), R.color.white), ContextCompat.getColor(requireContext(), R.color.onboarding_curtain_reward_title))
            (activity as HomeActivity).setHomeImage(R.drawable.ic_back_arrow_wbubble)
        } else if (isAdded && !LocaleUtil.isUSRegion() && getActivity() is NavOrderActivity) {
            setHasOptionsMenu(true)
            (activity as NavOrderActivity).configureToolbarWithLessPadding()
            (activity as NavOrderActivity).configureToolbar(getString(R.string.recent_orders), ContextCompat.getColor(requireContext(), R.color.white), ContextCompat.getColor(requireContext(), R.color.onboarding_curtain_reward_title))
            (activity as NavOrderActivity).setHomeImage(R.drawable.ic_back_arrow_wbubble)
        }
    }

    override fun onCreateOptionsMenu(@NonNull menu: Menu, @NonNull inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes any items already inflated, so this fragment shows an empty options menu.
        menu.clear()
    }

    /**
     * Does nothing when the fragment is detached; otherwise it collapses the panel first and opens
     * the history section.
     */
    override fun openHistory() {
        val context = activity
        if (context != null) {
            homeBottomSlidUpPanelInterface?.doSlideDownPanel()
            val starIntent = Intent(context, AccountSectionsActivity::class.java)
            starIntent.putExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA, AccountSectionsActivity.AccountSection.History)
            context.startActivities(arrayOf(starIntent))
        }
    }

    override fun onAddToBagClicked(view: View?, item: OrderData?) {
        mrecentSlideUpFragment?.onAddToBagClicked(activity, item)
    }

    override fun dismissProgressDialog() {
        val activity = activity
        if (activity is EvretroActivity) {
            (activity as EvretroActivity).dismissProgressDialog()
        }
    }

    /**
     * A true startNew goes straight to the menu fragment; false goes to the start-order step.
     */
    override fun startOrder(startNew: Boolean) {
        val intentToStartOrder = Intent(activity, NavOrderActivity::class.java)
        if (startNew) {
            intentToStartOrder.putExtra(NavOrderActivity.MOVE_TO_MENU_FRAGMENT, true)
        } else {
            intentToStartOrder.putExtra("move_to_start_order_fragment", true)
        }
        startActivity(intentToStartOrder)
    }

    /**
     * Builds the same intent as startOrder, so both entry points behave alike.
     */
    override fun startOrderMenu(startNew: Boolean) {
        val intentToStartOrder = Intent(activity, NavOrderActivity::class.java)
        if (startNew) {
            intentToStartOrder.putExtra(NavOrderActivity.MOVE_TO_MENU_FRAGMENT, true)
        } else {
            intentToStartOrder.putExtra("move_to_start_order_fragment", true)
        }
        startActivity(intentToStartOrder)
    }

    override fun dismissProgressBar() {
        dismissProgressDialog()
    }

    override fun showProgressBar(listner: DialogInterface.OnCancelListener?) {
        showProgressDialog(listner)
    }

    /**
     * Keeps only orders whose status is not SUBMIT, compared by reference; e.g. three orders with
     * one SUBMIT show two rows. A null or fully filtered list shows the not-found view instead.
     */
    override fun pageLoadCompletionListner(transactions: ArrayList<OrderData>?, addMore: Boolean) {
        val submittedOrders: MutableList<OrderData> = ArrayList()
        if (transactions != null) {
            for (data in transactions) {
                if (data.status !== OrderStatus.SUBMIT) {
                    submittedOrders.add(data)
                }
            }
        }
        if (submittedOrders.size == 0) {
            ordersNotFoundView?.setVisibility(View.VISIBLE)
            mRecyclerView.setVisibility(View.GONE)
        } else {
            ordersNotFoundView?.setVisibility(View.GONE)
            mRecyclerView.setVisibility(View.VISIBLE)
            // At the default national location the list is shown without any menu check. Elsewhere
            // the rows appear only when the asynchronous menu fetch returns, so the progress
            // layout is hidden before they arrive.
            if (shoppingBagCore.location?.isDefaultNational()!!) {
                mRecyclerAdapter?.setTransactions(submittedOrders)
                mRecyclerAdapter?.notifyDataSetChanged()
            } else {
                addToBagVisibility(submittedOrders, mMenuCore,
                    mCurrentLocation)
            }
        }
        progressLayout?.setVisibility(View.INVISIBLE)
    }

    /**
     * An order offers add-to-bag when at least one line item is on the site menu and on the sub
     * menu served now. That means lunch when breakfast is not served, and breakfast or lunch while
     * it is. For example, an item found on the full menu and on lunch, fetched during breakfast,
     * still qualifies.
     */
    private fun addToBagVisibility(bagItems: List<OrderData>, mMenuCore: MenuCore, mCurrentLocation: EvretroLocation) {
        mMenuCore.getSiteMenuWithCampaign(mCurrentLocation, object : MenuCore.MenuFetchCallback {
            override fun onCompletionSuccess(response: com.evretro.mobile.presentation.model.menu.Menu?) {
                for (data in bagItems) {
                    var isMenuItemAvailable = false
                    for (lineItem in data.lineItems) {
                        // Only items on the current menu, and on the sub menu served right now, can be added again
                        if (StreamSupport.stream(response!!.allMenuItems).filter { appMenuItem: MenuItem -> appMenuItem.menuItemId == lineItem.menuItemId }.findAny().isEmpty) {
                            continue
                        }
                        if (!shoppingBagCore.location?.isServingBreakFastNow()!!) {
                            if (StreamSupport.stream(response.allLunchSubMenuItems).filter { appMenuItem: MenuItem -> appMenuItem.menuItemId == lineItem.menuItemId }.findAny().isEmpty) {
                                continue
                            }
                        } else {
                            if (StreamSupport.stream(response.allBreakFastSubMenuItems).filter { appMenuItem: MenuItem -> appMenuItem.menuItemId == lineItem.menuItemId }.findAny().isEmpty) {
                                if (StreamSupport.stream(response.allLunchSubMenuItems).filter { appMenuItem: MenuItem -> appMenuItem.menuItemId == lineItem.menuItemId }.findAny().isEmpty) {
                                    continue
                                }
                            }
                        }
                        // One qualifying line item is enough, so the search stops at the first.
                        isMenuItemAvailable = true
                        break
                    }
                    data.setShowAddToBagButton(isMenuItemAvailable)
                    // Renames each line item to the display name of the matching sales item; a
                    // failed lookup is swallowed, so that item keeps its old name and the loop
                    // moves on.
                    for (lineItem in data.lineItems) {
                        try {
                            val item = response?.findSalesItemWithSalesItemIdAndMenuItemId(lineItem.salesItemId, lineItem.menuItemId)
                            lineItem.setName(item?.displayName)
                        } catch (ex: Exception) {
                        }
                    }
                }
                mRecyclerAdapter?.setTransactions(bagItems)
                mRecyclerAdapter?.notifyDataSetChanged()
            }

            // On a failed menu fetch the orders are still shown, with their add-to-bag flags left
            // as they were.
            override fun onCompletionFailure(failureMessage: String?) {
                mRecyclerAdapter?.setTransactions(bagItems)
                mRecyclerAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * The not-found view appears only when the adapter exists and holds no rows, so pages already
     * shown stay visible after a failed load.
     */
    override fun pageLoadFaliureListner(failureMessage: String) {
        progressLayout?.setVisibility(View.INVISIBLE)
        if (mRecyclerAdapter != null && mRecyclerAdapter!!.itemCount == 0) {
            ordersNotFoundView?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Subscriptions created by the handler are handed to the fragment's addDisposable.
     */
    override fun disposeObject(d: Disposable) {
        addDisposable(d)
    }

    override fun homeSlideUpSetupData(homeBottomSlidUpPanelInterface: HomeFragment.HomeBottomSlidUpPanelInterface) {
        this.homeBottomSlidUpPanelInterface = homeBottomSlidUpPanelInterface
        // The recycler is registered as the panel's scrollable view only if the view already
        // exists when this is called.
        if (this::mRecyclerView.isInitialized) {
            this.homeBottomSlidUpPanelInterface!!.setScrollableViewToSlideUpPanel(mRecyclerView)
        }
    }

    /**
     * True only while the handler's current state value is Loading; a missing handler or an unset
     * value counts as not loading.
     */
    private val isLoadingData: Boolean
        private get() {
            val currentState: LiveData<TransactionContentStateHandler.State>? = mrecentSlideUpFragment?.currentState
            val state = currentState?.value
            return state == TransactionContentStateHandler.State.Loading
        }
}

/*
 * Decides which ordering screen fills the home container, on first creation and on every new
 * intent. If a submitted order already exists, it opens order status and finishes; otherwise it
 * reads the intent's extras and whether the shopping bag is ready to start, then shows an order,
 * menu, sub-menu, bag or item-detail screen. Back presses and the up button are resolved by the
 * type of fragment currently in the container. Offer redemption runs through
 * performOfferOperation, openOfferItem and openOfferSummary, and onActivityResult carries each
 * returned result on to the menu, the summary, a peek-view handoff or the home screen. mOffer is
 * shared state that most paths pass to orderScreen or to fragment arguments, so it must be set
 * before the screen that reads it is built.
 */
package com.evretro.mobile.presentation.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.Fragment

import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.component.security.AntiFraudManager
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.offer.OfferManager
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.presentation.fragment.ClearBagDialogFragment
import com.evretro.mobile.presentation.fragment.FreestyleBrandSelectionDialogFragment
import com.evretro.mobile.presentation.fragment.GetYourEvretroFragment
import com.evretro.mobile.presentation.fragment.IMenuInterface
import com.evretro.mobile.presentation.fragment.MenuCategoryFragment
import com.evretro.mobile.presentation.fragment.MenuFragment
import com.evretro.mobile.presentation.fragment.MenuSubMenuFragment
import com.evretro.mobile.presentation.fragment.OrderTypeFragment
import com.evretro.mobile.presentation.fragment.StartOrderCAFragment
import com.evretro.mobile.presentation.fragment.StartOrderFragment
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem
import com.evretro.mobile.presentation.model.MenuFilter
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.OfferType
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.model.menu.ModifierGroup
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService

import java.util.Locale

/**
 * Hosts the order flow on top of NavHomeActivity, and also receives bottom-navigation clicks,
 * brand and flavour picks from the drink dialog, and the menu's load-complete callback.
 */
class NavOrderActivity : NavHomeActivity(),
    View.OnClickListener,
    FreestyleBrandSelectionDialogFragment.OnBrandFlavourSelectionListener,
    IMenuInterface {
    /**
     * Most recently attached fragment that implements IApplyFilter. It is set only in
     * onAttachFragment and stays null until such a fragment attaches, so applyMenuFilter does
     * nothing before that.
     */
    private var mIApplyFilter: IApplyFilter? = null

    /**
     * Offer which making order.
     */
    var mOffer: Offer? = null
    /**
     * Shared offer state: rewardItem, qualifyingItem and rewardOfferResponse are read here to
     * choose between the item-selection, menu and summary paths.
     */
    private val mOfferManager = OfferManager.mInstance
    /**
     * Bag state drives routing: isReadyToStart picks between the two large branches of
     * startOrderFunnel, and isEmpty decides what the menu's back press and the up button do.
     */
    val mShoppingBagCore: ShoppingBagCore = CoreConfig.shoppingBagCoreInstance()
    /**
     * Set only by checkBranchDeepLink. When true, menuBackPressed on an empty bag goes straight
     * back to the order screen and skips the order-type check.
     */
    var callFromBrowse = false

    /**
     * Extra keys that startOrderFunnel tests with hasExtra, so for most of them presence alone
     * selects a branch. START_ORDER_FUNNEL is the exception, because its boolean value must also
     * be true.
     */
    companion object {
        const val MOVE_TO_MENU_THEN_BAG = "move_to_menu_then_bag"
        const val MOVE_TO_GET_YOUR_EVRETRO_MENU_THEN_BAG =
            "move_to_get_your_evretro_menu_then_bag"
        const val MOVE_TO_MENU_FRAGMENT = "move_to_menu_fragment"
        const val MOVE_TO_NEW_ORDER_FROM_BAG = "move_to_new_order_from_bag"
        const val MOVE_TO_START_ORDER_FRAGMENT = "move_to_start_order_fragment"
        const val START_ORDER_FUNNEL = "start_order_funnel"
    }

    /**
     * The layout must be set before initialiseView runs and before startOrderFunnel replaces
     * fragments in home_container_layout. firstTime is true here, so an intent with no recognised
     * extra still gets a default order screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        AntiFraudManager.start(EvretroApplication.getInstance())
        initialiseView()
        startOrderFunnel(intent, true)
    }

    /**
     * Passes firstTime false, so an intent with no recognised extra does not add a default order
     * fragment on top of the screen already shown.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        startOrderFunnel(intent, false)
    }

    /**
     * Start funnel.
     *
     * @param intent : Intent carrying the funnel extras.
     */
    private fun startOrderFunnel(
        intent: Intent?, firstTime: Boolean
    ) {

        // Selects navigation index 2 before any branch runs, so the selection applies even when
        // the order status screen takes over.
        setSelectedIndex(2)
        // The submitted orders are copied into a new list before the check. When the list is
        // non-empty, only its first order is shown and none of the intent's extras are read.
        val orderCore = CoreConfig.buildOrderCore()
        val orderList = ArrayList(orderCore.submittedOrders)
        if (orderList.isNotEmpty()) {
            //Existing order exists. Proceed to order status screen.
            showOrderStatus(orderList[0])
        } else {
            setOrderButtonSelection()
            // A ready bag goes through the `when` below, where the first matching extra wins. A
            // bag that is not ready goes through an if/else chain that checks the extras in a
            // different order and with different handling.
            if (mShoppingBagCore.isReadyToStart) {
                intent?.let {
                    // Branches are tested top to bottom. For example, an intent carrying both
                    // offer_argument and MOVE_TO_MENU_FRAGMENT runs only performOfferOperation.
                    when {
                        intent.hasExtra("offer_argument") -> {
                            // getParcelableExtra can return null; performOfferOperation then
                            // proceeds with a null offer.
                            mOffer = intent.getParcelableExtra("offer_argument")
                            performOfferOperation(mOffer)
                        }
                        intent.hasExtra(MOVE_TO_MENU_FRAGMENT) -> {
                            /**Navigate to Menu Fragment directly*/
                            replaceFragment(R.id.home_container_layout, MenuFragment.newInstance())
                        }
                        intent.hasExtra(MOVE_TO_MENU_THEN_BAG) -> {
                            // The bag opens for result under request code 7440. onActivityResult
                            // swaps in a fresh MenuFragment for that code whatever the result
                            // code, so leaving the bag lands on the menu.
                            val bagIntent = Intent(applicationContext, BagActivity::class.java)
                            bagIntent.putExtra(
                                EvretroActivity.CALLING_ENTITY_EXTRA,
                                NavOrderActivity::class.java.simpleName
                            )
                            bagIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            startActivityForResult(bagIntent, BagActivity.BACK_TO_MENU_REQUEST_CODE)
                        }
                        intent.hasExtra(MOVE_TO_GET_YOUR_EVRETRO_MENU_THEN_BAG) -> {
                            // The flag travels in the args bundle that orderScreen receives,
                            // together with the current mOffer.
                            val args = Bundle()
                            args.putBoolean(MOVE_TO_GET_YOUR_EVRETRO_MENU_THEN_BAG, true)
                            replaceFragment(
                                R.id.home_container_layout,
                                orderScreen(
                                    mOffer,
                                    args,
                                    true,
                                    false
                                )
                            )
                        }
                        intent.hasExtra(MOVE_TO_NEW_ORDER_FROM_BAG) -> {
                            val args = Bundle()
                            args.putBoolean(MOVE_TO_NEW_ORDER_FROM_BAG, true)
                            replaceFragment(
                                R.id.home_container_layout,
                                orderScreen(
                                    mOffer,
                                    args,
                                    false,
                                    false
                                )
                            )
                        }
                        intent.hasExtra(MOVE_TO_START_ORDER_FRAGMENT) -> {
                            addOrderFragment()
                        }
                        // A START_ORDER_FUNNEL extra set to false fails this test and falls
                        // through to the later branches, ending in the firstTime default.
                        intent.hasExtra(START_ORDER_FUNNEL) && intent.getBooleanExtra(
                            START_ORDER_FUNNEL, false
                        ) -> {
                            replaceFragment(
                                R.id.home_container_layout,
                                orderScreen(mOffer, null, true, false)
                            )
                        }
                        // The sub-menu title and the campaign flag are copied into the menu
                        // fragment's arguments; the campaign flag defaults to false when absent.
                        intent.hasExtra("sub_menu_title") -> {
                            val menuFragment = MenuFragment.newInstance()
                            val bundle = Bundle()
                            bundle.putString(
                                "sub_menu_title",
                                intent.getStringExtra("sub_menu_title")
                            )
                            bundle.putBoolean(
                                "is_from_campaign",
                                intent.getBooleanExtra("is_from_campaign", false)
                            )
                            // Reads the activity's intent property rather than the method
                            // parameter when deciding callFromBrowse.
                            checkBranchDeepLink(this.intent)
                            menuFragment.arguments = bundle
                            replaceFragment(R.id.home_container_layout, menuFragment)
                        }
                        // Runs three replacements in a row on the same container, ending with the
                        // MenuSubMenuFragment. The menu fragment and the sub-menu fragment are
                        // given the same bundle object.
                        intent.hasExtra("from_item_detail") -> {
                            replaceFragment(
                                R.id.home_container_layout,
                                orderScreen(mOffer, null, true, false)
                            )
                            val menuFragment = MenuFragment.newInstance()
                            val bundle = Bundle()
                            bundle.putString(
                                "sub_menu_title",
                                intent.getStringExtra("sub_menu_title")
                            )
                            bundle.putBoolean(
                                "is_from_campaign",
                                intent.getBooleanExtra("is_from_campaign", false)
                            )
                            checkBranchDeepLink(this.intent)
                            menuFragment.arguments = bundle
                            replaceFragment(R.id.home_container_layout, menuFragment)
                            val menuSubMenuFragment = MenuSubMenuFragment()
                            bundle.putString(
                                "sub_menu_title",
                                intent.getStringExtra("sub_menu_title")
                            )
                            menuSubMenuFragment.arguments = bundle
                            replaceFragment(R.id.home_container_layout, menuSubMenuFragment)

                            // Only when a sales item extra is present, the sales item and cart
                            // item are added to that shared bundle, and the whole bundle is sent
                            // to ItemDetailBaseActivity via putExtras.
                            if(intent.hasExtra("com.evretro.mobile.salesItemExtra"))
                            {
                                bundle.putSerializable("com.evretro.mobile.salesItemExtra",intent.getSerializableExtra(
                                    "com.evretro.mobile.salesItemExtra"))
                                bundle.putSerializable("cart_item_extra",intent.getSerializableExtra(
                                    "cart_item_extra"))
                                // This local `intent` shadows the method parameter, so from here
                                // on the name refers to the new item-detail intent.
                                val intent = Intent(this, ItemDetailBaseActivity::class.java)
                                intent.putExtras(bundle)
                                startActivity(intent)

                            }

                        }
                        // showBagPreview is a Boolean stored with putSerializable, together with
                        // the cart item, the sales item and the campaign flag. The sales item is
                        // written twice with the same value.
                        intent.hasExtra("cart_item_extra") -> {
                            val menuFragment = MenuFragment.newInstance()
                            val bundle = Bundle()
                            bundle.putSerializable(
                                "showBagPreview",
                                intent.getBooleanExtra("showBagPreview", false)
                            )
                            bundle.putSerializable(
                                "cart_item_extra",
                                intent.getSerializableExtra("cart_item_extra")
                            )
                            bundle.putSerializable(
                                "com.evretro.mobile.salesItemExtra",
                                intent.getSerializableExtra(("com.evretro.mobile.salesItemExtra"))
                            )
                            bundle.putBoolean("is_from_campaign", intent.getBooleanExtra(
                                "is_from_campaign", false))
                            bundle.putSerializable(
                                "com.evretro.mobile.salesItemExtra",
                                intent.getSerializableExtra("com.evretro.mobile.salesItemExtra")
                            )
                            menuFragment.arguments = bundle
                            replaceFragment(R.id.home_container_layout, menuFragment)
                        }
                        // Each optional extra is copied only when present, so the order screen
                        // receives no key at all rather than a default false.
                        intent.hasExtra("from_finds") -> {
                            val bundle = Bundle()
                            if (intent.hasExtra("isMobileOrderingOnly"))
                                bundle.putBoolean(
                                    "isMobileOrderingOnly",
                                    intent.getBooleanExtra("isMobileOrderingOnly", false)
                                )
                            if (intent.hasExtra("select_location_for_result"))                                    bundle.putBoolean(
                                    "select_location_for_result",
                                    intent.getBooleanExtra("select_location_for_result", false)
                                )
                            if (intent.hasExtra(
                                    MOVE_TO_NEW_ORDER_FROM_BAG
                                )
                            ) {
                                bundle.putBoolean(
                                    MOVE_TO_NEW_ORDER_FROM_BAG, intent.getBooleanExtra(
                                        MOVE_TO_NEW_ORDER_FROM_BAG, false
                                    )
                                )
                            }

                            if (intent.hasExtra("location"))                                    bundle.putSerializable(
                                    "location",
                                    intent.getSerializableExtra("location")
                                )
                            replaceFragment(
                                R.id.home_container_layout,
                                orderScreen(mOffer, bundle, false, true)
                            )
                        }
                        // Reached only when no earlier extra matched. On onNewIntent firstTime is
                        // false, so the `when` changes nothing.
                        firstTime -> addOrderFragment()
                    }
                } ?: run {
                    // On a repeated call while in the funnel, an OrderTypeFragment is popped only
                    // when the current location reports that it is not serving breakfast. The `!!`
                    // assumes mCustomerCore and the loaded location are both non-null.
                    if (firstTime.not() && isInFunnel) {
                        if (getCurrentFragment() is OrderTypeFragment) {
                            val isServingBreakFastNow =
                                mCustomerCore?.loadCurrentLocation()?.isServingBreakFastNow
                            if (isServingBreakFastNow!! == false) {
                                onBackPressed()
                            }
                        }
                    } else {
                        addOrderFragment()
                    }
                }
            } else {
                // The bag is not ready to start. An offer extra takes priority and opens the order
                // fragment with that offer.
                if (intent != null && intent.hasExtra("offer_argument")) {
                    mOffer = intent.getParcelableExtra("offer_argument")
                    addOrderFragment(mOffer)
                } else if (intent != null && intent.hasExtra("from_finds")) {
                    val bundle = Bundle()
                    if (intent.hasExtra("isMobileOrderingOnly"))
                        bundle.putBoolean(
                            "isMobileOrderingOnly",
                            intent.getBooleanExtra("isMobileOrderingOnly", false)
                        )
                    if (intent.hasExtra("select_location_for_result"))                                    bundle.putBoolean(
                            "select_location_for_result",
                            intent.getBooleanExtra("select_location_for_result", false)
                        )
                    if (intent.hasExtra(
                            MOVE_TO_NEW_ORDER_FROM_BAG
                        )
                    ) {
                        bundle.putBoolean(
                            MOVE_TO_NEW_ORDER_FROM_BAG, intent.getBooleanExtra(
                                MOVE_TO_NEW_ORDER_FROM_BAG, false
                            )
                        )
                    }
                    if (intent.hasExtra(
                            "location"
                        )
                    ) bundle.putSerializable(
                        "location", intent.getSerializableExtra(
                            "location"
                        )
                    )
                    replaceFragment(
                        R.id.home_container_layout,
                        orderScreen(mOffer, bundle, false, true)
                    )
                } else if (intent?.hasExtra("sub_menu_title") == true) {
                    val menuSubMenuFragment = MenuSubMenuFragment()
                    val bundle = Bundle()
                    bundle.putString(
                        "sub_menu_title",
                        intent.getStringExtra("sub_menu_title")
                    )
                    // from_item_detail is forwarded as true whenever it is present, whatever its
                    // value.
                    if (intent.hasExtra(
                            "from_item_detail"
                        )
                    ) bundle.putBoolean("from_item_detail", true)
                    menuSubMenuFragment.arguments = bundle
                    replaceFragment(R.id.home_container_layout, menuSubMenuFragment)
                } else if (intent?.hasExtra(MOVE_TO_MENU_THEN_BAG) == true) {
                    val bagIntent = Intent(applicationContext, BagActivity::class.java)
                    bagIntent.putExtra(
                        EvretroActivity.CALLING_ENTITY_EXTRA,
                        NavOrderActivity::class.java.simpleName
                    )
                    bagIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivityForResult(bagIntent, BagActivity.BACK_TO_MENU_REQUEST_CODE)
                } else if (intent?.hasExtra(MOVE_TO_GET_YOUR_EVRETRO_MENU_THEN_BAG) == true) {
                    val args = Bundle()
                    args.putBoolean(MOVE_TO_GET_YOUR_EVRETRO_MENU_THEN_BAG, true)
                    // addFragment is used here, whereas the ready-bag branch for the same extra
                    // uses replaceFragment.
                    addFragment(
                        R.id.home_container_layout, orderScreen(
                            mOffer,
                            args,
                            true,
                            false
                        )
                    )
                } else if (intent?.hasExtra("select_location_for_result") == true) {
                    val selectStoreArgs = Bundle()
                    selectStoreArgs.putBoolean("select_location_for_result", true)
                    // isMobileOrderingOnly is forwarded with the value the intent carried, only
                    // when present.
                    if (intent.hasExtra("isMobileOrderingOnly")) {
                        selectStoreArgs.putBoolean(
                            "isMobileOrderingOnly",
                            intent.getBooleanExtra("isMobileOrderingOnly", false)
                        )
                    }
                    if (intent.hasExtra(
                            "location"
                        )
                    ) selectStoreArgs.putSerializable(
                        "location",
                        intent.getSerializableExtra("location")
                    )
                    addFragment(
                        R.id.home_container_layout, orderScreen(
                            mOffer,
                            selectStoreArgs,
                            false,
                            true
                        )
                    )
                } else if (intent?.hasExtra("from_item_detail") == true) {
                    val selectStoreArgs = Bundle()
                    selectStoreArgs.putBoolean("from_item_detail", true)
                    // is_from_campaign is always true on this path; the item extras are forwarded
                    // only when a sales item is present.
                    selectStoreArgs.putBoolean("is_from_campaign", true)
                    if (intent.hasExtra("com.evretro.mobile.salesItemExtra"))
                    {
                        selectStoreArgs.putSerializable(
                            "com.evretro.mobile.salesItemExtra",
                            intent.getSerializableExtra("com.evretro.mobile.salesItemExtra")
                        )
                        selectStoreArgs.putSerializable(
                            "cart_item_extra",
                            intent.getSerializableExtra("cart_item_extra")
                        )
                    }
                    replaceFragment(
                        R.id.home_container_layout, orderScreen(
                            mOffer,
                            selectStoreArgs,
                            true,
                            false
                        )
                    )
                } else if (firstTime) {
                    // The firstTime case and the final else build the same default order screen,
                    // so a not-ready bag always shows one.
                    replaceFragment(
                        R.id.home_container_layout, orderScreen(mOffer, null, true, false)
                    )
                } else {
                    replaceFragment(
                        R.id.home_container_layout, orderScreen(mOffer, null, true, false)
                    )
                }
            }
        }
    }

    /**
     * Updates callFromBrowse only when a customer core exists and the extras contain the deep-link
     * key; otherwise the previous value stays. For example, a logged-out user arriving by the link
     * sets it to true.
     */
    private fun checkBranchDeepLink(intent: Intent?) {
        mCustomerCore?.let { customerCore ->
            when {
                intent?.extras?.containsKey("navigate_from_branch_deep_link") == true -> {
                    callFromBrowse = !customerCore.isUserLoggedIn
                }
            }
        }
    }

    /**
     * A null order does nothing. Otherwise the fulfillment service starts, OrderStatusActivity
     * opens with the order, and this activity finishes so Back does not return to it.
     */
    private fun showOrderStatus(serviceOrder: Order?) {
        if (serviceOrder != null) {
            startService(Intent(this, OrderFulfillmentManagerService::class.java))

            val intent = Intent(this, OrderStatusActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, serviceOrder)
            startActivity(intent)
            finish()
        }

    }

    /**
     * Confirm user if he wants to exit funnel.
     */
    private fun onExitingFunnel() { //Double-check with user if bag should be cleared.
        // Asks before discarding a non-empty bag. The dialog is tagged with the simple class name
        // of ClearBagDialogFragment's companion object.
        val cancelDialogFragment = ClearBagDialogFragment.newInstance()
        cancelDialogFragment.show(
            supportFragmentManager, ClearBagDialogFragment.javaClass.simpleName
        )
        // The listener is attached after show() is called; its callbacks fire only when the user
        // presses a button.
        cancelDialogFragment.dialogClickListener = (object : ClearBagDialogFragment.ClickListener {
            override fun onStartNewOrder() {
                // Starting a new order empties the bag and removes the saved orderId from the
                // preferences file named after BagActivity, then shows the default order screen.
                mShoppingBagCore.clear()
                val pref = getSharedPreferences(
                    BagActivity::class.java.name,
                    MODE_PRIVATE
                )
                val editor = pref.edit()
                editor.remove("orderId")
                editor.apply()
                replaceFragment(R.id.home_container_layout, orderScreen(mOffer, null, true, false))
            }

            // Continuing leaves the bag and the current screen untouched.
            override fun onContinueClick() {}
        })
    }

    /** The order screens' toolbar holds the bag; its fragments show, hide or replace that item. */
    override fun onCreateOptionsMenu(menu: android.view.Menu): Boolean {
        menuInflater.inflate(R.menu.bag_only_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The up button is consumed only while a MenuFragment is showing. An empty bag or an offer
     * funnel routes it to onBackPressed; a bag with items first asks whether to clear it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            val fragment: Fragment? =
                supportFragmentManager.findFragmentById(R.id.home_container_layout)
            if (fragment is MenuFragment) {
                if (mShoppingBagCore.isEmpty || IN_OFFER_FUNNEL) {
                    onBackPressed()
                } else {
                    onExitingFunnel()
                }
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * Back is resolved by the fragment type currently in home_container_layout. Only the sub-menu
     * case and unknown fragments fall through to the platform's back handling.
     */
    override fun onBackPressed() {
        val currentFragment: Fragment? =
            supportFragmentManager.findFragmentById(R.id.home_container_layout)
        if (currentFragment is MenuFragment) {
            menuBackPressed()
        } else if (currentFragment is OrderTypeFragment) {
            replaceFragment(R.id.home_container_layout, orderScreen(mOffer, null, true, false))
        } else if (currentFragment is StartOrderFragment) {
            val fragment = GetYourEvretroFragment.newInstance(mOffer)
            replaceFragment(R.id.home_container_layout, fragment)
        } else if (currentFragment is StartOrderCAFragment) {
            startHomeActivity()
            // The semi-transparent overlay is hidden after the home activity has been started.
            findViewById<View>(R.id.semi_transparent_bg).visibility = View.GONE
        } else if (currentFragment is MenuSubMenuFragment) {
            // Reads is_from_campaign from the activity's current intent. A campaign entry leaves
            // for home instead of popping back.
            if (intent.getBooleanExtra("is_from_campaign", false)) {
                startHomeActivity()
            } else {
                super.onBackPressed()
                // Back-navigation analytics are sent only in the offer funnel for a non-reward
                // offer, after the platform back handling has run.
                if (IN_OFFER_FUNNEL && mOffer != null && !mOffer!!.isReward) {
                    mAnalyticsCore.trackButtonClickEvent(
                        mOffer?.offerTitle.toString(),
                        "Back - Pick an Item",
                        mOffer?.offerTitle?.lowercase(Locale.ROOT).toString()
                    )
                }
            }
        } else if (currentFragment is GetYourEvretroFragment) {
            startHomeActivity()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Opens HomeActivity on its Home tab and finishes this activity.
     */
    private fun startHomeActivity() {
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("load_fragment", HomeMenuNavigationItem.Home)
        startActivity(intent)
        finish()
    }

    /**
     * In the offer funnel, back returns to the offer summary. With an empty bag, it returns to
     * order selection. With items in the bag, it leaves for home and keeps the bag.
     */
    private fun menuBackPressed() {
        if (IN_OFFER_FUNNEL) {
            openOfferSummary()
            // The condition equals "an offer is set and it is not a reward", the same rule the
            // sub-menu back press uses.
            if (!(mOffer == null || mOffer!!.isReward)) mAnalyticsCore.trackButtonClickEvent(
                mOffer?.offerTitle.toString(),
                "Back - Pick a Category",
                mOffer?.offerTitle?.lowercase(Locale.ROOT).toString()
            )
        } else if (mShoppingBagCore.isEmpty) {
            if (callFromBrowse) {
                replaceFragment(R.id.home_container_layout, orderScreen(mOffer, null, true, false))
            } else {
                // A missing customer core or location yields null, which is treated like false and
                // shows the default order screen.
                val shouldLoadOrderTypeFragment = mCustomerCore?.loadCurrentLocation()?.isServingBreakFastNow
                if (shouldLoadOrderTypeFragment == true) {
                    val orderTypeFragment = OrderTypeFragment.newInstance()
                    val args = Bundle()
                    // The order-type screen receives the current location and the offer, so it can
                    // continue the same funnel.
                    args.putSerializable(
                        "location",
                        mCustomerCore?.loadCurrentLocation()
                    )
                    args.putParcelable("offer_argument", mOffer)
                    orderTypeFragment.arguments = args
                    replaceFragment(R.id.home_container_layout, orderTypeFragment)
                } else {
                    replaceFragment(R.id.home_container_layout, orderScreen(mOffer, null, true, false))
                }
            }
        } else {
            val homeActivityIntent = Intent(this, HomeActivity::class.java)
            homeActivityIntent.putExtra("load_fragment", HomeMenuNavigationItem.Home)
            startActivity(homeActivityIntent)
            finish()
        }
    }

    /**
     * Each bottom-navigation tap opens HomeActivity with the tab to load; this activity is not
     * finished here.
     */
    override fun onClick(view: View?) {
        view?.let {
            val intentToHome = Intent(this, HomeActivity::class.java)
            when (view.id) {
                R.id.bmvAccount -> {
                    intentToHome.putExtra("load_fragment", HomeMenuNavigationItem.Account)
                    startActivity(intentToHome)
                }
                R.id.bmvHome -> {
                    intentToHome.putExtra("load_fragment", HomeMenuNavigationItem.Home)
                    startActivity(intentToHome)
                }
                R.id.bmvRewards -> {
                    // The loyalty flag decides whether the rewards button opens the Rewards tab or
                    // the Offers tab.
                    if (RemoteConfigValues.loyaltyMobileFlag) {
                        intentToHome.putExtra("load_fragment", HomeMenuNavigationItem.Rewards)
                    } else {
                        intentToHome.putExtra("load_fragment", HomeMenuNavigationItem.Offers)
                    }
                    startActivity(intentToHome)
                }
                R.id.bmvScan -> {
                    if (RemoteConfigValues.loyaltyMobileFlag) {
                        intentToHome.putExtra("load_fragment", HomeMenuNavigationItem.Scan)
                        startActivity(intentToHome)
                    } else {
                        // With loyalty off, scan navigates through navigateOnFind with an empty
                        // bundle instead of opening home.
                        navigateOnFind(false, Bundle())
                    }
                }
            }

        }

    }

    /**
     * Stores the offer, then branches on two questions: whether the offer manager's first check
     * accepts the offer, and whether the bag is ready to start.
     */
    private fun performOfferOperation(offer: Offer?) {
        mOffer = offer

        // Offers accepted here open the menu with no arguments when the bag is ready, so no
        // offer_argument reaches it; otherwise they go to the order screen.
        if (mOfferManager.isAlohaOffer(mOffer)) {
            if (mShoppingBagCore.isReadyToStart) {/**Navigate to Menu Fragment directly*/
                addMenuFragment(null)
            } else {
                replaceFragment(R.id.home_container_layout, orderScreen(mOffer, null, true, false))
            }
        } else {
            // Other offers with a ready bag get a MenuFragment carrying the offer, with this
            // activity as its IMenuInterface. Its load-complete callback then runs openOfferItem.
            if (mShoppingBagCore.isReadyToStart) {
                val menuFragment = MenuFragment.newInstance()
                val bundle = Bundle()
                bundle.putParcelable("offer_argument", mOffer)
                menuFragment.iMenuInterface = this
                menuFragment.arguments = bundle
                addFragment(R.id.home_container_layout, menuFragment)
            } else {
                addOrderFragment(mOffer)
            }
        }
    }

    /**
     * Navigate user to Item selection part of offer funnel.
     */
    fun openOfferItem() {
        // Does nothing without an offer. With no reward item chosen yet, it starts reward item
        // selection; once one exists, it goes to the summary.
        mOffer?.let { offer ->

            showProgressDialog(null)

            if (mOfferManager.rewardItem == null) {
                FreeItemSelectionContainer(
                    this,
                    offer,
                    true,
                    false
                )
                    .performRewardOperation()
            } else {
                openOfferSummary()
            }
        }
    }

    /**
     * Method to open offer summary screen.
     */
    private fun openOfferSummary() {
        // The summary opens for result under request code 1002, which onActivityResult handles.
        // FLAG_ACTIVITY_SINGLE_TOP avoids stacking a second copy if it is already on top.
        val summaryIntent = Intent(this, OfferSummaryActivity::class.java)
        summaryIntent.putExtra("offer_argument", mOffer)
        summaryIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivityForResult(summaryIntent, FreeItemSelectionContainer.REQUEST_CODE)
    }

    /**
     * RESULT_OK is dispatched by request code, while result codes 1208 and 1901 are handled
     * without a request check. The checks for request 7440 and result 1902 run afterwards,
     * regardless of the earlier branches.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Request 1209 restarts offer handling with the returned offer; a result without
            // offer_argument is ignored.
            if (requestCode == 1209) {
                val extras = data?.extras
                if (extras != null && extras.containsKey("offer_argument")) {
                    mOffer = extras.getParcelable("offer_argument")
                    mOffer?.let {
                        performOfferOperation(it)
                    }
                }
            } else if (requestCode == 1211) {
                val extras = data?.extras
                if (extras != null && extras.containsKey("offer_argument")) {
                    mOffer = extras.getParcelable("offer_argument")
                    mOffer?.let { offer ->
                        if (offer.getmRedemptionType() != null && offer.getmRedemptionType() != "") {
                            openOfferItem()
                        }
                    }
                }
            } else if (requestCode == 1210) {
                // Request 1210 switches to Offers only when loyalty is off. Request 10001 always
                // switches, to Rewards or to Offers.
                if (!RemoteConfigValues.loyaltyMobileFlag) {
                    changeFragment(HomeMenuNavigationItem.Offers)
                }
            } else if (requestCode == 10001) {
                if (RemoteConfigValues.loyaltyMobileFlag) changeFragment(HomeMenuNavigationItem.Rewards) else changeFragment(
                    HomeMenuNavigationItem.Offers
                )
            } else if (requestCode == FreeItemSelectionContainer.REQUEST_CODE) {
                // With no reward offer response, nothing happens. A single-item offer type opens
                // the menu with a nested bundle_argument that holds the offer and the reward item,
                // with branding updates turned off.
                if (mOfferManager.rewardOfferResponse != null) {
                    val redemptionType = mOfferManager.rewardOfferResponse!!.redemptionType
                    val offerType = OfferType.getOfferTypeFromStr(redemptionType)
                    if (offerType != null && offerType.isSingleItemOfferType) {
                        val extra = Bundle()
                        extra.putParcelable("offer_argument", mOffer)
                        extra.putSerializable(
                            "bagItemExtra", mOfferManager.rewardItem
                        )
                        val bundle = Bundle()
                        bundle.putBoolean("update_offer_branding", false)
                        bundle.putBundle("bundle_argument", extra)
                        addMenuFragment(bundle)
                    } else {
                        if (data != null) {
                            // Other offer types go back to the summary, unless the summary
                            // returned MOVE_TO_MENU_FRAGMENT true, which adds a menu carrying the
                            // offer instead.
                            if (data.getBooleanExtra(MOVE_TO_MENU_FRAGMENT, false)) {
                                val menuFragment = MenuFragment.newInstance()
                                val bundle = Bundle()
                                bundle.putParcelable("offer_argument", mOffer)
                                menuFragment.arguments = bundle
                                addFragment(R.id.home_container_layout, menuFragment)
                            } else {
                                openOfferSummary()
                            }
                        } else {
                            openOfferSummary()
                        }
                    }
                }
            } else if (requestCode == ItemDetailBaseActivity.REQUEST_CODE_BUILD_COMBO) {
                // Same routing as request 1002, except that the qualifying item stands in when no
                // reward item exists. Without a response, the result is handed to the peek view.
                if (mOfferManager.rewardOfferResponse != null) {
                    val redemptionType = mOfferManager.rewardOfferResponse!!.redemptionType
                    val offerType = OfferType.getOfferTypeFromStr(redemptionType)
                    if (offerType != null && offerType.isSingleItemOfferType) {
                        val extra = Bundle()
                        extra.putParcelable("offer_argument", mOffer)
                        if (mOfferManager.rewardItem != null) {
                            extra.putSerializable(
                                "bagItemExtra", mOfferManager.rewardItem
                            )
                        } else {
                            extra.putSerializable(
                                "bagItemExtra", mOfferManager.qualifyingItem
                            )
                        }
                        val bundle = Bundle()
                        bundle.putBoolean("update_offer_branding", false)
                        bundle.putBundle("bundle_argument", extra)
                        addMenuFragment(bundle)
                    } else {
                        openOfferSummary()
                    }
                } else {
                    openPeekView(data)
                }

            } else if (data != null && data.hasExtra("FROM_COMBO_SUMMERY") && data.hasExtra(
                    "showBagPreview"
                )
            ) {

                // A combo-summary result is handed to the peek view only when it carries both
                // FROM_COMBO_SUMMERY and showBagPreview.
                openPeekView(data)

            }

        } else if (data != null && resultCode == 1208) {
            // Result 1208 reuses the returned extras as menu arguments with branding updates off.
            // Null extras give a menu with no arguments.
            val extras = data.extras
            extras?.putBoolean("update_offer_branding", false)
            addMenuFragment(extras)
        } else if (data != null && resultCode == 1901) {
            // The returned offer_argument is cast to Offer and forwarded to HomeActivity.
            val offer = data.getParcelableExtra<Parcelable>("offer_argument") as Offer
            val setmovetodealtab = Intent(this, HomeActivity::class.java)
            setmovetodealtab.putExtra("offer_argument", offer)
            startActivity(setmovetodealtab)
        }
        // Request 7440 always ends on a fresh menu, even when the bag was cancelled.
        if (requestCode == BagActivity.BACK_TO_MENU_REQUEST_CODE) {
            val menuFragment = MenuFragment.newInstance()
            val bundle = Bundle()
            menuFragment.arguments = bundle
            replaceFragment(R.id.home_container_layout, menuFragment)
        }
        // Result 1902 returns to the menu while the funnel still has items; otherwise it returns
        // to the default order screen.
        if (resultCode == 1902) if (isInFunnelWithItems) addMenuFragment(
            null
        ) else replaceFragment(R.id.home_container_layout, orderScreen(mOffer, null, true, false))
    }

    /**
     * Dismisses the dialog of the first MenuCategoryFragment whose dialog is added and marked to
     * close, then stops scanning. After that it pops back and forwards the result.
     */
    private fun openPeekView(data: Intent?) {
        val iterator = supportFragmentManager.fragments.iterator()
        while (iterator.hasNext()) {
            val fragment = iterator.next()
            if (fragment is MenuCategoryFragment) {
                val dialogFragment = fragment.dialogFragment
                if (dialogFragment != null) {
                    if (dialogFragment.shouldCloseDialog && dialogFragment.isAdded) {
                        dialogFragment.dismiss()
                        break
                    }
                }
            }
        }

        //Remove the peek view and pass its result on to the target fragment
        //of the fragment that is shown afterwards.
        onBackPressed()
        // After the back press, the fragment now current has the result delivered straight to its
        // target fragment, as request 45672 with RESULT_OK. Nothing happens if there is no current
        // fragment or no target.
        val currentFragment = getCurrentFragment()
        if (currentFragment != null) {
            val targetFragment = currentFragment.targetFragment
            if (targetFragment != null) {
                targetFragment.onActivityResult(
                    ItemDetailBaseActivity.REQUEST_CODE_BUILD_COMBO,
                    Activity.RESULT_OK,
                    data
                )
            }
        }
    }

    /**
     * Method to show menu fragment.
     */
    private fun addMenuFragment(args: Bundle?) {
        // Always replaces the container with a new MenuFragment; args may be null.
        val menuFragment = MenuFragment.newInstance()
        menuFragment.arguments = args
        replaceFragment(R.id.home_container_layout, menuFragment)
    }

    /**
     * The most recently attached IApplyFilter fragment wins; this code never clears the reference.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is IApplyFilter) mIApplyFilter = fragment
    }

    /**
     * Forwards the filter, which may be null, to the registered fragment, or does nothing if none
     * is registered.
     */
    fun applyMenuFilter(filter: MenuFilter?) {
        mIApplyFilter?.applyFilter(filter)
    }

    /**
     * Brand picks are ignored here; only flavour picks are acted on.
     */
    override fun onBrandSelected(item: ModifierGroup) {}

    /**
     * Acts only inside the offer funnel with an offer set. The third constructor flag is true
     * before a reward item exists and false after, and item details are shown either way.
     */
    override fun onFlavourSelected(item: BagItem) {
        if (IN_OFFER_FUNNEL && mOffer != null) {
            if (mOfferManager.rewardItem == null) {
                FreeItemSelectionContainer(
                    this,
                    mOffer!!,
                    true,
                    false
                ).showItemDetails(
                    item
                )
            } else {
                FreeItemSelectionContainer(this, mOffer!!,false,false)
                    .showItemDetails(item)
            }
        }
    }

    /**
     * Implemented by fragments that can apply a menu filter; onAttachFragment registers them for
     * applyMenuFilter.
     */
    interface IApplyFilter {
        fun applyFilter(filter: MenuFilter?)
    }

    /**
     * MenuFragment calls this once its menu has loaded, when performOfferOperation registered this
     * activity as its IMenuInterface, so item selection starts only after the menu is ready.
     */
    override fun onMenuLoadComplete() {
        openOfferItem()
    }
}

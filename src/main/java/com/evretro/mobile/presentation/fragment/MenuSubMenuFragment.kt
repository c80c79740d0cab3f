/*
 * Shows one menu's sub-menus as swipeable category tabs and opens on the sub-menu whose display
 * name arrives in the arguments. onCreate reads the arguments and the core singletons, and
 * onViewCreated binds the views and the page-change listener. Each onResume refreshes the menu
 * type, toolbar and colors, then initView fetches the site menu asynchronously and builds the
 * pager adapter. Filters from the host activity (applyFilter) and the cancel button are passed
 * into that adapter. mMenuType, mSubMenuTitle and mSubMenuTitleIndex are shared between the page
 * listener and initView, so a resumed fragment reopens the last selected tab.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.MenuFilterAppliedEvent
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.analytics.model.ScreenName
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.presentation.activity.ChangeLocationActivity
import com.evretro.mobile.presentation.activity.ItemDetailBaseActivity
import com.evretro.mobile.presentation.activity.NavHomeActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.adapter.MenuCategoryPagerAdapter
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem
import com.evretro.mobile.presentation.model.MenuFilter
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.slidingtab.SlidingTabLayout

class MenuSubMenuFragment : EvretroFragment(), NavOrderActivity.IApplyFilter {

    /**
     * Offer/reward banner above the tabs; it is hidden when there is no offer, or when the toolbar
     * shows a location outside the offer funnel.
     */
    private lateinit var mOfferrewardtitlelayout: LinearLayout
    private var mSlidingTabColorizer: SlidingTabLayout.TabColorizer? = null
    private var mMenuFilterActionBarMenuItem: MenuItem? = null

    private lateinit var mShoppingBagCore: ShoppingBagCore
    private lateinit var mRewardOfferSelectedName: TextView
    private lateinit var mRewardOfferType: TextView
    private lateinit var mCustomerCore: CustomerCore
    private lateinit var mMenuCore: MenuCore

    private lateinit var mAnalyticsCore: AnalyticsCore
    private var mCurrentLocation: EvretroLocation? = null

    private lateinit var mFiltersOnLayout: RelativeLayout
    /**
     * Null means no filter is active. setMenuFilter compares against this value so re-applying the
     * same filter is not tracked or pushed again.
     */
    private var mMenuFilter: MenuFilter? = null

    private lateinit var locationToolbarClick: View.OnClickListener
    private var mCreatedInFunnel = false

    private var isFromCampaign = false

    /**
     * Chooses which sub-menu list of the menu is shown, and it must match between the adapter, the
     * page listener and the title search. It falls back to ALL_MENU when the bag has no order menu
     * type.
     */
    private var mMenuType: Menu.MenuType = Menu.MenuType.ALL_MENU

    /**
     * Holds a color resource id, not a color value; loadToolbarLocation resolves it with
     * ContextCompat.getColor.
     */
    private var mtitleBarColor: Int = R.color.evretro_red

    lateinit var mViewPager: ViewPager

    /**
     * Assigned only when a menu fetch succeeds. onPageSelected reads it, which works because the
     * adapter is attached to the pager only after a successful fetch.
     */
    lateinit var menu: Menu

    lateinit var mSlidingTabLayout: SlidingTabLayout
    private lateinit var mCategoryPagerAdapter: MenuCategoryPagerAdapter

    /**
     * Set from the arguments (empty when the key is absent) and overwritten by onPageSelected;
     * initView matches it against sub-menu display names.
     */
    lateinit var mSubMenuTitle: String
    /**
     * -1 until the user selects a tab; after that, initView reuses this position instead of
     * searching by name.
     */
    private var mSubMenuTitleIndex = -1

    private var mOffer: Offer? = null

    /**
     * Fully clears a filter: drops the stored value, tracks a CLEAR event, hides the filter bar,
     * restores the plain filter icon and sends null to the adapter.
     */
    private val cancelFiltersClick = View.OnClickListener {

        mMenuFilter = null

        val menuFilterAppliedEvent = MenuFilterAppliedEvent()
        menuFilterAppliedEvent.setFilter(MenuFilterAppliedEvent.CLEAR)
        mAnalyticsCore.trackEvent(menuFilterAppliedEvent)

        mFiltersOnLayout.visibility = View.GONE

        if (mMenuFilterActionBarMenuItem != null)
            mMenuFilterActionBarMenuItem!!.setIcon(R.drawable.ic_filter_white)

        mCategoryPagerAdapter.updateMenuFilter(mMenuFilter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be assigned before setMenuType, which reads the bag's order menu type.
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        setMenuType()

        val bundle = arguments
        if (bundle != null) {
            mSubMenuTitle = bundle.getString("sub_menu_title", "")
            isFromCampaign = bundle.getBoolean(ItemDetailBaseActivity.INTENT_IS_FROM_CAMPAIGN)

            if (bundle.containsKey("offer_argument")) {
                mOffer = bundle.getParcelable("offer_argument")
            }
        }

        mCustomerCore = CoreConfig.customerCoreInstance()
        mMenuCore = CoreConfig.menuCoreInstance()

        mAnalyticsCore = CoreConfig.buildAnalyticsCore()

        // Snapshot of the funnel state at creation time.
        mCreatedInFunnel = isInFunnel
        mCurrentLocation = mCustomerCore.loadCurrentLocation()
    }

    /**
     * Called again in onResume so that a change to the bag's order type since creation is picked
     * up before the menu is reloaded.
     */
    private fun setMenuType() {
        mMenuType = mShoppingBagCore.orderMenuType ?: Menu.MenuType.ALL_MENU
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_menu_sub_menu, container, false)
    }

    /**
     * Applies only when the host is a NavHomeActivity. The toolbar text is chosen in rising
     * priority: the current location's display text, then the delivery address, then the offer
     * funnel's choose-item string with every colon removed.
     */
    private fun loadToolbarLocation() {
        if (activity is NavHomeActivity) {
            var showLocationIcon = true

            mCurrentLocation = mCustomerCore.loadCurrentLocation()

            var currentFilterDisplayText: String? =
                    PresentationUtil.getLocationDisplayText(this.context, mCurrentLocation)
            // A delivery address replaces the location text and hides the location icon only when
            // the order mode id is 3.
            if (mShoppingBagCore.orderMode != null) {
                //Delivery
                if (mShoppingBagCore.deliveryAddress != null && mShoppingBagCore.orderMode!!.id == 3) {
                    currentFilterDisplayText = mShoppingBagCore.deliveryAddress!!.address
                    showLocationIcon = false
                }
            }
            if (EvretroActivity.IN_OFFER_FUNNEL) {
                showLocationIcon = false
                currentFilterDisplayText = getString(
                        R.string.choose_item
                ).replace(":", "")
            }

            // Inside the offer funnel the click does nothing. Otherwise, if orderScreen yields a
            // StartOrderCAFragment, the host switches to Find. Any other result launches the
            // location picker for result, and onActivityResult matches its request code.
            locationToolbarClick = View.OnClickListener {
                if (!EvretroActivity.IN_OFFER_FUNNEL) {
                    if ((activity as NavHomeActivity).orderScreen(null, null, false, true) is StartOrderCAFragment) {
                        if (activity is NavHomeActivity) {
                            (activity as NavHomeActivity).changeFragment(HomeMenuNavigationItem.Find)
                        }
                    } else {
                        val changeLocationActivity = Intent(
                                requireContext(),
                                ChangeLocationActivity::class.java
                        )
                        changeLocationActivity.putExtra(
                                "filtering_locations_extra",
                                isInFunnel
                        )
                        startActivityForResult(changeLocationActivity, 3367)

                    }
                }
            }

            // The toolbar is configured only when some text was found. Outside the offer funnel
            // the title color resets and the banner is hidden; inside it, mtitleBarColor keeps its
            // previous value.
            if (currentFilterDisplayText != null) {
                if (!EvretroActivity.IN_OFFER_FUNNEL) {
                    mtitleBarColor = R.color.evretro_red
                    mOfferrewardtitlelayout.visibility = View.GONE
                }
                (activity as NavHomeActivity).configureToolbarForLocation(
                        currentFilterDisplayText,
                        ContextCompat.getColor(requireActivity(), R.color.white),
                        R.drawable.ic_toolbar_back_arrow,
                        ContextCompat.getColor(requireActivity(), mtitleBarColor),
                        locationToolbarClick,
                        showLocationIcon
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mViewPager = view.findViewById(R.id.menu_category_view_pager)
        mSlidingTabLayout = view.findViewById(R.id.menu_category_sliding_tabs_layout)
        mRewardOfferSelectedName = view.findViewById(R.id.reward_offer_selected_name)
        mRewardOfferType = view.findViewById(R.id.reward_offer_type_title)
        mOfferrewardtitlelayout = view.findViewById(R.id.offer_reward_title_layout)
        mFiltersOnLayout = view.findViewById(R.id.filter_toolbar_layout)
        // Stays hidden until setMenuFilter applies a real filter.
        mFiltersOnLayout.visibility = View.GONE
        val cancelFiltersButton = view.findViewById<View>(R.id.cancel_filter_button)

        cancelFiltersButton.setOnClickListener(cancelFiltersClick)

        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)

        // Built here but handed to the tab layout only once initView has an adapter.
        mSlidingTabColorizer = object : SlidingTabLayout.TabColorizer {
            override fun getIndicatorColor(position: Int): Int {
                return ContextCompat.getColor(requireContext(), R.color.sliding_tab_indicator_color)
            }

            override fun getDividerColor(position: Int): Int {
                return Color.TRANSPARENT
            }
        }


        mSlidingTabLayout.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The position indexes the same getSubMenus(mMenuType) list the adapter was built
            // from, so tabs and sub-menus line up. Recording the title and index lets the next
            // onResume reselect this tab; a screen view is then tracked for it.
            override fun onPageSelected(position: Int) {

                val subMenu = menu.getSubMenus(mMenuType)[position]
                if (subMenu != null) {
                    mSubMenuTitle = subMenu.displayName
                    mSubMenuTitleIndex = position
                    mAnalyticsCore.storeLastList(subMenu.name)
                    mAnalyticsCore.trackScreenView(
                            ScreenName.getItemNameTracking(subMenu.displayName),
                            this@MenuSubMenuFragment.javaClass.simpleName,
                            ScreenName.getItemNameTracking(subMenu.displayName), PageType.PLP.value
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                //No-op
            }
        })
        // Runs after the banner views are bound, since it writes into them.
        toolbarOfferTitle()
    }


    override fun onResume() {
        super.onResume()
        // A hidden fragment skips the whole refresh, including the menu reload.
        if (isHidden) {
            return
        }
        setMenuType()

        loadToolbarLocation()

        mCurrentLocation = mCustomerCore.loadCurrentLocation()

        // Example: a non-reward offer colors both the status bar and the toolbar with the offer
        // color. A reward turns only the status bar red and leaves the default toolbar color. With
        // no offer, the status bar is left untouched.
        var toolbarColor = R.color.evretro_red
        if (mOffer != null) {
            if (!mOffer!!.isReward) {
                (activity as EvretroActivity).setStatusBarColor(R.color.offer_text_color)
                toolbarColor = R.color.offer_text_color
            } else {
                (activity as EvretroActivity).setStatusBarColor(R.color.evretro_red)
            }
        }
        val navScanActivity = activity
        if (navScanActivity != null) {
            val toolbarLyt = navScanActivity.findViewById<View>(R.id.evretro_toolbar_title_layout) as ConstraintLayout
            // The toolbar id comes from the nutritiontool module's R class, while the container id
            // comes from this app's R.
            val toolbar = toolbarLyt.findViewById<Toolbar>(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar)
            toolbar?.setBackgroundColor(ContextCompat.getColor(navScanActivity, toolbarColor))
        }
        // Re-fetches the menu on every visible resume, rebuilding the adapter and tabs.
        initView()
    }


    /**
     * Exposes the currently applied filter, or null when none is active.
     */
    fun getMenuFilter(): MenuFilter? {
        return mMenuFilter
    }

    override fun onCreateOptionsMenu(menu: android.view.Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Shows the bag action if the inflated menu contains it.
        val bagMenuItem = menu.findItem(R.id.bag)
        bagMenuItem?.isVisible = true

        super.onCreateOptionsMenu(menu, inflater)

    }


    /**
     * With an offer, its title is always shown. Non-reward offers also get the offer label, a
     * highlight color and a leading icon, while rewards keep the layout defaults. Without an
     * offer, the banner is hidden.
     */
    private fun toolbarOfferTitle() {
        if (mOffer != null) {
            mRewardOfferSelectedName.text = mOffer!!.offerTitle
            if (!mOffer!!.isReward) {
                mRewardOfferType.text = getString(R.string.offer_title)
                mRewardOfferType.setTextColor(
                        ContextCompat.getColor(
                                requireContext(),
                                R.color.menu_text_selected_color
                        )
                )
                mRewardOfferType.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                                requireActivity(), R.drawable.ic_offer_menupage_icon
                        ), null, null, null
                )
            }

        } else {
            mOfferrewardtitlelayout.visibility = View.GONE
        }
    }


    private fun initView() {
        // Dismissed on success, including the path where no matching sub-menu is found, and on
        // failure.
        showProgressDialog(null)
        val siteLocation = mCustomerCore.loadCurrentLocation()

        mMenuCore.getSiteMenu(siteLocation, object : MenuCore.MenuFetchCallback {
            override fun onCompletionSuccess(menu: Menu?) {

                // A null menu keeps whatever menu was loaded before.
                if (menu != null) {
                    this@MenuSubMenuFragment.menu = menu
                }
                val fragmentManager = activity?.supportFragmentManager
                if (fragmentManager != null) {
                    mCategoryPagerAdapter = MenuCategoryPagerAdapter(
                            fragmentManager,
                            this@MenuSubMenuFragment.menu.getSubMenus(mMenuType),
                            targetFragment,
                            isFromCampaign
                    )
                }

                // The adapter treats the menu as national when the site location does not support
                // mobile ordering.
                mCategoryPagerAdapter.setIsNationalMenu(!siteLocation.hasMobileOrder)
                mCategoryPagerAdapter.setShadowOnTabScroll(mSlidingTabLayout)

                if (mOffer != null) {
                    mCategoryPagerAdapter.setOffer(mOffer)
                }

                // Case-insensitive search for the requested sub-menu, where the last match wins.
                // Example: with sub-menus ["Burgers", "Sides"], the title "sides" and no prior
                // selection, the result is 1. A prior tab selection replaces the searched index.
                var mCategoryIndexFound = -1
                for (submenu in this@MenuSubMenuFragment.menu.getSubMenus(mMenuType)) {
                    if (submenu.displayName.equals(mSubMenuTitle, ignoreCase = true)) {
                        if(mSubMenuTitleIndex != -1){
                            mCategoryIndexFound = mSubMenuTitleIndex
                        }else{
                            mCategoryIndexFound = this@MenuSubMenuFragment.menu.getSubMenus(mMenuType).indexOf(submenu)
                        }
                    }
                }

                // When no sub-menu matches, the fragment backs out instead of showing an empty
                // pager.
                if (mCategoryIndexFound < 0) {
                    dismissProgressDialog()
                    requireActivity().onBackPressed()
                }
                else {
                    // The adapter must be set before setViewPager so the tabs are built from its
                    // pages; the current item is set last so the tab strip follows it.
                    mViewPager.adapter = mCategoryPagerAdapter
                    mSlidingTabLayout.setCustomTabView(R.layout.sliding_tab_category_layout, 0)
                    mSlidingTabLayout.setCustomTabColorizer(mSlidingTabColorizer)
                    mSlidingTabLayout.setViewPager(mViewPager)
                    mViewPager.setCurrentItem(mCategoryIndexFound)
                    dismissProgressDialog()

                    mAnalyticsCore.trackScreenView(
                            ScreenName.getItemNameTracking(mSubMenuTitle),
                            this@MenuSubMenuFragment.javaClass.simpleName,
                            ScreenName.getItemNameTracking(mSubMenuTitle), PageType.PLP.value
                    )
                }
            }

            override fun onCompletionFailure(failureMessage: String?) {
                // Records the failure message in analytics, then shows it to the user in a short
                // toast.
                dismissProgressDialog()
                mAnalyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                Toast.makeText(
                        requireContext(),
                        failureMessage,
                        Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Only a non-null filter that differs from the current one triggers the analytics event, the
     * visible filter bar, the active icon and the adapter update. A null or equal filter is just
     * stored. A null here clears only the field, while cancelFiltersClick does the full clear.
     */
    private fun setMenuFilter(filter: MenuFilter?) {
        if (filter != null && mMenuFilter != filter) {
            with(MenuFilterAppliedEvent()) {
                setFilter(filter.getLabel(requireContext()))
                mAnalyticsCore.trackEvent(this)
            }

            mFiltersOnLayout.visibility = View.VISIBLE

            if (mMenuFilterActionBarMenuItem != null)
                mMenuFilterActionBarMenuItem!!.setIcon(R.drawable.btn_menu_filter_active)

            mCategoryPagerAdapter.updateMenuFilter(filter)
        }

        mMenuFilter = filter

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Reacts only to the location picker's request code with an OK result.
        if (requestCode == 3367 && resultCode == Activity.RESULT_OK) {

            // Outside a funnel, picking a location that supports mobile ordering starts an order.
            // Every OK result then backs out of this fragment.
            if (!isInFunnel) {
                if (data != null && data.hasExtra("selected_location")) {
                    val selectedLocation = data.getSerializableExtra("selected_location") as EvretroLocation
                    if (selectedLocation.hasMobileOrder) {
                        startOrder()
                    }
                }
            }

            requireActivity().onBackPressed()
        }

    }

    /**
     * Entry point NavOrderActivity uses to push a filter chosen elsewhere.
     */
    override fun applyFilter(menuFilter: MenuFilter?) {
        setMenuFilter(menuFilter)
    }


    /**
     * A fun interface, so a lambda taking a non-null filter can implement it.
     */
    fun interface UpdateableFragment {
        fun update(filter: MenuFilter)
    }
}

/*
 * Shows the ordering menu as a two-column grid of categories with a campaign banner, and slides
 * down a bag preview after items or offer items are added. onResume drives the flow: it rebuilds
 * the toolbar and status bar, then checkMenu either fetches a menu for the current location or
 * reuses the loaded one, and onMenuReady hands off to displayMenu and, when an offer is in
 * progress, to loadOffer. Outside the US, an offer banner is shown or hidden from several places:
 * the scroll listener, the inner BagObserver, the tax-total flag and the remove button. Each of
 * these keeps the banner and the adapter's first row in step. Fragment arguments are read in
 * onCreate and onViewCreated and then cleared once the preview has been shown, so they act only
 * once.
 */
package com.evretro.mobile.presentation.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager

import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.analytics.AnalyticsAble
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.analytics.model.AnalyticsCampaign
import com.evretro.mobile.core.analytics.model.MenuCategoryClickedEvent
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.offer.OfferManager
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.databinding.LayoutMenuBinding
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.activity.BagActivity
import com.evretro.mobile.presentation.activity.ChangeLocationActivity
import com.evretro.mobile.presentation.activity.FavoritesActivity
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.ItemDetailBaseActivity
import com.evretro.mobile.presentation.activity.MainActivity
import com.evretro.mobile.presentation.activity.NavHomeActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.RewardOfferActivity
import com.evretro.mobile.presentation.activity.TutorialActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.adapter.MenuCategoryRecyclerAdapter
import com.evretro.mobile.presentation.glide.DiskCacheFetcher
import com.evretro.mobile.presentation.model.Campaign
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.OfferType
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.model.menu.Disclaimer
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.menu.ModifierInstance
import com.evretro.mobile.presentation.model.menu.SubMenu
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder
import com.evretro.mobile.presentation.util.OnboardingFlowChooser
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.IntroBoldTextView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.Serializable
import java.util.Locale

import java9.util.Lists

import kotlin.jvm.JvmStatic

/**
 * Implements the category adapter's click callbacks, so category, favorites, offers, recents and
 * remove-offer taps from the grid arrive here.
 */
class MenuFragment : EvretroFragment(), AnalyticsAble, MenuCategoryRecyclerAdapter.MenuCategoryClickListener {
    private var mBagObserver: BagObserver? = null
    private var mShoppingBagCore: ShoppingBagCore? = null
    private var mOfferManager: OfferManager? = null
    private var mCustomerCore: CustomerCore? = null
    private var mMenuCore: MenuCore? = null
    private var mPreferenceCore: PreferenceCore? = null
    private var mAnalyticsCore: AnalyticsCore? = null

    private var mCurrentLocation: EvretroLocation? = null
    /**
     * Mirrors a flag kept in this class's private shared preferences, so the splash animation
     * plays only until it has run once.
     */
    private var mHasSeenSplash = false
    private var mMenu: Menu? = null
    /**
     * Starts as the full menu; setMenuType replaces it on every create and resume, and displayMenu
     * passes it to Menu.getSubMenus to pick which categories are shown.
     */
    private var mMenuType: Menu.MenuType? = Menu.MenuType.ALL_MENU
    /**
     * Holds the last text computed by loadToolbarLocation; onSubMenuClick reuses it so the toolbar
     * keeps the same title when a category opens.
     */
    private var mLocationDisplayText: String? = null
    /**
     * Assigned only inside loadToolbarLocation, which onResume always calls; onSubMenuClick reads
     * it, so it depends on that assignment having run first.
     */
    private lateinit var locationToolbarClick: View.OnClickListener

    private var mMenuCategoryRecyclerLayoutManager: GridLayoutManager? = null
    private var mMenuCategoryRecyclerAdapter: MenuCategoryRecyclerAdapter? = null
    private var mOffer: Offer? = null
    /**
     * Set from the arguments in onCreate and cleared by showDialog; when false during an offer
     * flow, onMenuReady runs loadOffer, and toolbarChange stops showing offer branding.
     */
    private var updateOfferBranding = true
    private var toolBarText: String? = null
    private var showUnderLine = true
    /**
     * A color resource id, not a resolved color; toolbarChange switches it to the offer color, and
     * loadToolbarLocation resets it to red when no offer flow is active.
     */
    private var mtitleBarColor = R.color.evretro_red
    /**
     * Holds a category title taken from the arguments; onResume opens that category once and then
     * clears navigateToSubMenuDeepLink.
     */
    private var subMenuTitleTagDeepLink: String? = ""
    private var removeBannerForQualifyingItem = false

    /**
     * Set by loadOffersFlow when hosted by NavOrderActivity in an offer flow, and cleared after
     * one use, so onMenuLoadComplete fires at most once per load.
     */
    var iMenuInterface: IMenuInterface? = null

    private var navigateToSubMenuDeepLink = false

    /**
     * Kept across view recreation: onCreateView inflates only when it is null, so the views and
     * the listeners attached there survive being detached and reattached.
     */
    private var binding: LayoutMenuBinding? = null

    /**
     * Listens to bag changes only while an offer is applied outside the US; onResume registers it
     * and onPause removes it under the same conditions.
     */
    private inner class BagObserver : ShoppingBagCore.BagObserver {

        /**
         * Any successful bag update hides the offer banner and tells the adapter to hide its offer
         * row; this happens only for a visible fragment whose adapter exists.
         */
        override fun onUpdated(bag: ShoppingBag) {
            removeBannerForQualifyingItem = true
            if (isVisible && !LocaleUtil.isUSRegion()){
                if (mMenuCategoryRecyclerAdapter != null) {
                    binding?.offerApplied?.offerBanner?.visibility = View.GONE
                    mMenuCategoryRecyclerAdapter?.setOfferVisibility(false)
                    // Position 0 is the adapter row that reflects offer visibility, so only that
                    // row is rebound rather than the whole grid.
                    mMenuCategoryRecyclerAdapter?.notifyItemChanged(0)
                }
            }
        }

        override fun onUpdating() { }

        override fun onUpdateFail(bag: ShoppingBag, errorMessage: String?) { }

        /**
         * An offer error brings the banner back and rebinds the adapter's first row, which
         * reverses what onUpdated did.
         */
        override fun onOfferError(bag: ShoppingBag, errorMessage: String?) {
            removeBannerForQualifyingItem = false
            if (isVisible && !LocaleUtil.isUSRegion()){
                if (!removeBannerForQualifyingItem && mMenuCategoryRecyclerAdapter != null) {
                    binding?.offerApplied?.offerBanner?.visibility = View.VISIBLE
                    mMenuCategoryRecyclerAdapter?.setOfferVisibility(true)
                    mMenuCategoryRecyclerAdapter?.notifyItemChanged(0)
                }
            }
        }

        override fun onInvalidItem(bag: ShoppingBag, errorMessage: String?) { }

        override fun onOverLimit(bag: ShoppingBag, errorMessage: String?) { }

        override fun onBreakfastAndLunchItemError(bag: ShoppingBag, errorMessage: String?) { }

        override fun onSwitchNonBreakfastLabError(bag: ShoppingBag, errorMessage: String?) { }

        override fun onEmpty() { }

        override fun onRestored(bag: ShoppingBag) { }
    }

    /**
     * Back presses only slide away the bag preview when it is showing; otherwise nothing happens
     * here.
     */
    override fun onBackPressed() {
        if (binding?.peekViewContainer != null && binding?.peekViewContainer?.visibility == View.VISIBLE) {
            hideBagPeekView()
        }
    }

    /* ************************************************************************
    ************************   Fragment Lifecycle   *************************
    ************************************************************************ */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bag core must be present before setMenuType, which reads and writes the order menu
        // type on it.
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        setMenuType()

        setHasOptionsMenu(true)
        mOfferManager = OfferManager.mInstance

        // Argument keys read here: an offer, either direct or nested under "bundle_argument"; an
        // offer-branding switch; a category title for deep linking; and a cart item to open
        // straight away.
        if (arguments != null) {
            if (activity is NavOrderActivity) {
                (activity as NavOrderActivity?)?.callFromBrowse =
                    requireArguments().getBoolean("call_from_browse", false)
            }
            // A direct "offer_argument" wins; the nested bundle is read only when the top-level
            // key is absent.
            if (requireArguments().containsKey("offer_argument")) {
                mOffer = requireArguments().getParcelable("offer_argument")
            } else if (requireArguments().containsKey("bundle_argument")) {
                val bundle: Bundle? = requireArguments().getBundle("bundle_argument")
                mOffer = bundle?.getParcelable("offer_argument")
            }
            updateOfferBranding = requireArguments().getBoolean(UPDATE_OFFER_BRANDING, true)
            if (requireArguments().containsKey("sub_menu_title")) {
                navigateToSubMenuDeepLink = true
                subMenuTitleTagDeepLink = requireArguments().getString("sub_menu_title")
            }
            if (requireArguments().containsKey(ItemDetailBaseActivity.INTENT_EXTRA_BAG_ITEM)) {
                // A cart item in the arguments opens the item detail screen at once, before the
                // view exists; its result comes back through request code 45673.
                val bagItem = requireArguments().getSerializable(ItemDetailBaseActivity.INTENT_EXTRA_BAG_ITEM) as BagItem?
                openBagItem(bagItem)
            }
        }

        mCustomerCore = CoreConfig.customerCoreInstance()
        mMenuCore = CoreConfig.menuCoreInstance()
        mPreferenceCore = CoreConfig.buildPreferenceCore()
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance()

        // The saved location is loaded here so that shouldLoadMenu and the lunch dialog below have
        // a value before onResume loads it again.
        mCurrentLocation = mCustomerCore?.loadCurrentLocation()
        val prefs = requireActivity().getSharedPreferences(MenuFragment::class.java.canonicalName, Context.MODE_PRIVATE)
        mHasSeenSplash = prefs.getBoolean(PREFS_MENU_SPLASH_VIEWED, false)
        // Sets a process-wide flag on SurveyManager; this fragment does not reset it.
        SurveyManager.inOrderFlow = true
        // Outside the US, the pre-order lunch menu warns about the cutoff time on every create.
        // The time has its periods removed and is uppercased, so "10:30 a.m." becomes "10:30 AM".
        if (!LocaleUtil.isUSRegion() && mMenuType == Menu.MenuType.PRE_ORDER_LUNCH_MENU) {
            val message = getString(R.string.lunch_available_until_ca, mCurrentLocation?.breakfastOrderEndTimeDisplayLocally?.replace(".", "")?.uppercase(Locale.ROOT))
            BreakfastErrorDialogFragment.newInstance(getString(R.string.don_not_forget), message).show(parentFragmentManager, BreakfastErrorDialogFragment::class.simpleName)
        }
    }

    /**
     * In the order funnel, keeps whatever menu type the bag core holds, and does nothing if that
     * is null. Otherwise it forces the full menu and writes it back to the bag core, so both agree
     * on later reads.
     */
    private fun setMenuType() {
        if(isInFunnel()) {
            mShoppingBagCore?.orderMenuType?.let { menuType ->
                mMenuType = menuType
            }
        } else {
            mMenuType = Menu.MenuType.ALL_MENU
            mShoppingBagCore?.orderMenuType = Menu.MenuType.ALL_MENU
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Listeners on the scroll container and the bag preview button are attached only on the
        // first inflation; later calls reuse the same views.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.layout_menu, container, false)

            binding?.layoutSingleBag?.bagPreviewCtaButton?.setOnClickListener {
                SurveyManager.engage(activity, SurveyManager.CHECKOUT_SELECTED)
                launchBagActivity()
            }

            // The rect is a scratch buffer: getLocalVisibleRect overwrites it on every scroll
            // event with the part of the offer banner still on screen.
            val scrollHitRect = Rect()
            binding?.scrollContainer?.getHitRect(scrollHitRect)
            binding?.scrollContainer?.setOnScrollChangeListener { _: NestedScrollView, _: Int, _: Int, _: Int, _: Int ->
                if (binding?.peekViewContainer != null && binding?.peekViewContainer?.visibility == View.VISIBLE) {
                    hideBagPeekView()
                }

                // The collapsed offer chip appears once the banner is partly scrolled out. For a
                // 200 px banner with 120 px visible, 120 < 200, so the chip shows and the banner
                // fades to 0.4 alpha. At 200 px visible, the chip hides and the alpha returns to
                // 1.
                if (mShoppingBagCore?.hasOffer == true && !LocaleUtil.isUSRegion()) {
                    if (binding?.offerApplied?.offerBanner?.visibility == View.VISIBLE) {
                        if (binding?.offerApplied?.offerBanner?.getLocalVisibleRect(scrollHitRect) == true) {
                            if (binding?.offerApplied?.offerBanner?.getLocalVisibleRect(scrollHitRect)!! &&
                                scrollHitRect.height() >= binding?.offerApplied?.offerBanner?.height!!
                            ) {
                                binding?.flOffersCollapsed?.visibility = View.GONE
                                binding?.offerApplied?.offerBanner?.alpha = 1f
                            } else {
                                binding?.flOffersCollapsed?.visibility = View.VISIBLE
                                binding?.offerApplied?.offerBanner?.alpha = 0.4f
                            }
                        }
                    }
                }
            }

            toolBarText = getString(R.string.find_your_evretro)
            // When the splash has already been seen, the grid is made visible at once instead of
            // waiting for doSplashAnimation.
            if (mHasSeenSplash) {
                binding?.menuRecycler?.visibility = View.VISIBLE
            }

            if (!this.isInFunnel() && activity is MainActivity) {
                (activity as MainActivity?)?.configureToolbar(toolBarText)
            }
        }

        // Unlike the listeners above, this one is set on every onCreateView. Tapping the chip
        // scrolls back to the banner, hides the chip and logs the tap.
        binding?.flOffersCollapsed?.setOnClickListener {
            binding?.scrollContainer?.smoothScrollTo(0, 0)
            binding?.flOffersCollapsed?.visibility = View.GONE
            mAnalyticsCore?.trackOfferBannerCategoriesScreenClickEvent(
                "categories",
                "Don’t Forget Your Offer Banner",
                "/categories"
            )
        }

            val mainLayout: FrameLayout?
            mainLayout = binding?.mainLayout
            val layoutParams = mainLayout?.layoutParams as FrameLayout.LayoutParams
            // Asks the host activity which order screen applies. When it is the
            // StartOrderCAFragment and the main layout has a nonzero top margin, the margin
            // becomes one action bar height and the bottom navigation is hidden.
            var result = ((requireActivity() as NavHomeActivity).orderScreen(null, null, true, false)  is StartOrderCAFragment)
        if (result && layoutParams.topMargin != 0) {
                val tv = TypedValue()
                if (requireActivity().theme.resolveAttribute(
                        android.R.attr.actionBarSize,
                        tv,
                        true
                    )
                )
                {
                    // Converts the theme's action bar size to pixels; for example, 56dp at density
                    // 3 gives 168 px.
                    val actionBarHeight =
                        TypedValue.complexToDimensionPixelSize(
                            tv.data,
                            resources.displayMetrics
                        )
                    layoutParams.topMargin = actionBarHeight

                }
                // Setting the params back and requesting layout makes the new margin take effect
                // at once.
                binding?.mainLayout?.layoutParams = layoutParams
                binding?.mainLayout?.requestLayout()
                (requireActivity() as NavHomeActivity).visibilityBottomNav(false)

            }
        return binding?.root
    }

    private fun launchBagActivity() {
        val intent = Intent(context, BagActivity::class.java)
        intent.putExtra(EvretroActivity.CALLING_ENTITY_EXTRA, javaClass.simpleName)
        // NEW_TASK lets the start succeed even when the context given to the intent is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (arguments != null) {
            // Either the explicit "showBagPreview" flag or the deep-link flag shows a plain
            // preview of the bag's last added item; both branches make the same call.
            var showBagPreview: Boolean = requireArguments().getBoolean("showBagPreview")
            if (requireArguments().getBoolean("navigate_from_branch_deep_link", false)) {
                showBagPreview = true
            }

            if (showBagPreview && requireArguments().getBoolean("navigate_from_branch_deep_link", false)) {
                showNormalDialog(mShoppingBagCore?.lastItemAdded)
            } else if (showBagPreview) {
                showNormalDialog(mShoppingBagCore?.lastItemAdded)
            }
        }

        // initView must run before toolbarChange, and both run after the binding exists, so that
        // the peek container and grid are wired before any toolbar text is set.
        initView()

        toolbarChange()
    }

    /**
     * Applies offer branding only when an offer exists and branding is still enabled. A non-reward
     * offer turns the title label, icon, toolbar color and status bar to the offer color. A reward
     * offer only shows its title. Any other case hides the title row and restores the red status
     * bar.
     */
    private fun toolbarChange() {

        if (mOffer != null && updateOfferBranding) {
            binding?.offerrewardtitlelayout?.visibility = View.VISIBLE
            binding?.rewardOfferSelectedName?.text = mOffer?.offerTitle

            if (mOffer?.isReward == false) {

                // Stored so that later toolbar setup in loadToolbarLocation and onSubMenuClick
                // keeps the offer color.
                mtitleBarColor = R.color.offer_text_color

                binding?.rewardOfferTypeTitle?.text = getString(R.string.offer_title).uppercase(Locale.ROOT)
                binding?.rewardOfferTypeTitle?.setTextColor(ContextCompat.getColor(requireContext(), R.color.menu_text_selected_color))
                binding?.rewardOfferTypeTitle?.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_offer_menupage_icon), null, null, null)
                if (activity is EvretroActivity) {
                    (activity as EvretroActivity?)?.setStatusBarColor(R.color.offer_text_color)
                }
            }

        }else{
            binding?.offerrewardtitlelayout?.visibility = View.GONE
            if (activity is EvretroActivity) {
                (activity as EvretroActivity?)?.setStatusBarColor(R.color.evretro_red)
            }
        }

    }

    /**
     * Wires the preview overlay and the grid, and fills the offer banner from the bag's offer. The
     * adapter may still be null here; displayMenu attaches the real one later.
     */
    private fun initView() {

        if (activity != null) {
            // Only ACTION_DOWN is consumed, and it starts the slide-up of the preview; other touch
            // events fall through to the views beneath.
            binding?.peekViewContainer?.setOnTouchListener{ _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    //Touch down
                    hideBagPeekView()
                    true
                } else {
                    false
                }
            }
        }
        //initialize the menu category
        mMenuCategoryRecyclerLayoutManager = GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false)
        //set a span size lookup to allow spanning of grid items
        mMenuCategoryRecyclerLayoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Two spans per row: item view types 0 and 2 take both spans, a full-width row, while
            // any other type, such as 1, takes one span and sits beside another cell.
            override fun getSpanSize(position: Int): Int {
                val type = mMenuCategoryRecyclerAdapter?.getItemViewType(position)
                // view types 0 and 2 span the full row
                return if (type != 0 && type != 2) {
                    1
                } else 2
            }
        }

        binding?.menuRecycler?.layoutManager = mMenuCategoryRecyclerLayoutManager
        binding?.menuRecycler?.setHasFixedSize(false)
        // Nested scrolling is turned off so the surrounding NestedScrollView does all the
        // scrolling and the grid lays out at full height.
        binding?.menuRecycler?.isNestedScrollingEnabled = false
        binding?.menuRecycler?.adapter = mMenuCategoryRecyclerAdapter
        if (!LocaleUtil.isUSRegion()) {
            if (mShoppingBagCore?.hasOffer == true) {
                binding?.offerApplied?.offerBanner?.visibility = View.VISIBLE
                mMenuCategoryRecyclerAdapter?.setOfferVisibility(true)
                mMenuCategoryRecyclerAdapter?.notifyItemChanged(0)
                val subTitle = binding?.offerApplied?.menuOfferItemSubtitleTextView
                subTitle?.text = mShoppingBagCore?.getOffer()?.offerTitle
                val offerDesc = binding?.offerApplied?.menuOfferItemDescTextView
                offerDesc?.text = mShoppingBagCore?.getOffer()?.offerDescription
                val removeOfferButton = binding?.offerApplied?.menuOfferItemRemoveOfferButton
                // The "safe" click listener wraps the remove action; removeOfferClick hides the
                // banner and updates the adapter row.
                removeOfferButton?.setSafeOnClickListener { removeOfferClick() }
            }
        }
    }

    /**
     * Builds the bag preview for an offer from OfferManager state. It runs only when a
     * reward-offer response exists, and chooses between a single-item redemption and a pairing of
     * a reward item with a qualifying item.
     */
    private fun loadOffer() {
        toolBarText = getString(R.string.item_added)
        if (mOfferManager?.rewardOfferResponse != null) {
            if (mOfferManager?.rewardOfferResponse?.redemptionType?.let {
                    OfferType.getOfferTypeFromStr(
                        it
                    )?.isSingleItemOfferType
                } == true) {
                // For a grouped reward item, the first child borrows the qualifying item's image
                // configuration and children, and the group is shown without the offer layout
                // (hasOffer false).
                if (mOfferManager?.rewardItem != null) {
                    val bagItem = mOfferManager?.rewardItem
                    if (bagItem != null && bagItem.isGroup) {
                        val subItem = bagItem.bagItems[0]
                        subItem.productImageConfiguration = mOfferManager?.qualifyingItem?.productImageConfiguration
                        subItem.bagItems = mOfferManager?.qualifyingItem?.bagItems
                        showDialog(bagItem, false)
                    } else {
                        showDialog(bagItem)
                    }
                }
            } else if (mOfferManager?.rewardItem != null && mOfferManager?.qualifyingItem != null) {
                // Collects the items to preview into a synthetic group. Each early return below
                // shows just one item when its partner is already in the bag.
                val bagItem = BagItem()

                // If the reward is new but the qualifying item was already in the bag, only the
                // reward is shown. Otherwise the reward becomes the first entry of the group.
                if (mOfferManager?.rewardItem != null && !mOfferManager?.rewardItem!!.existInBag
                ) {
                    if (mOfferManager?.qualifyingItem != null && mOfferManager?.qualifyingItem!!.existInBag) {
                        showDialog(mOfferManager?.rewardItem, false)
                        return
                    }
                    bagItem.addBagItem(mOfferManager?.rewardItem)
                }
                // A grouped qualifying item is represented by its first child, which takes the
                // group's image configuration and child list; a group with no children adds
                // nothing.
                if (mOfferManager?.qualifyingItem != null && mOfferManager?.qualifyingItem!!.isGroup) {
                    if (mOfferManager?.qualifyingItem?.bagItems != null && !mOfferManager?.qualifyingItem!!.bagItems.isEmpty()) {
                        val item = mOfferManager?.qualifyingItem!!.bagItems[0]
                        item.productImageConfiguration = mOfferManager?.qualifyingItem?.productImageConfiguration
                        item.bagItems = mOfferManager?.qualifyingItem?.bagItems
                        if(mOfferManager?.rewardItem!=null) {
                            if (mOfferManager?.rewardItem!!.existInBag) {
                                showDialog(item, false)
                                return
                            }
                        }
                        bagItem.addBagItem(item)
                    }
                } else {
                    // For a plain qualifying item: when the reward is already in the bag, only the
                    // qualifying item is previewed. Otherwise it joins the group after the reward.
                    if (mOfferManager?.rewardItem != null && mOfferManager?.rewardItem!!.existInBag) {
                        showDialog(mOfferManager?.qualifyingItem)
                        return
                    }
                    bagItem.addBagItem(mOfferManager?.qualifyingItem)
                }
                showDialog(bagItem)
            }
        }
    }


    /**
     * Acts only when an offer is held. It shows the offer title in the preview, clears the offer
     * from OfferManager, the offer-funnel flag and mOffer, then animates the preview in. Because
     * of that clearing, a second call does nothing.
     */
    private fun showDialog(lastAddedBagItem: BagItem?, hasOffer: Boolean = true) {

        if (mOffer != null) {
            binding?.offerrewardtitlelayout?.visibility = View.VISIBLE
            val isReward = mOffer?.isReward
            // Clearing the flag first makes toolbarChange take its non-offer branch, which hides
            // the page's title row and restores the red status bar. The preview's own title row is
            // then shown.
            updateOfferBranding = false
            toolbarChange()
            binding?.layoutSingleBag?.offerrewardtitlelayout?.visibility=View.VISIBLE
            showUnderLine = true
            // Passing true keeps the location title clickable and shown, even though the offer
            // funnel flag is still set at this point.
            loadToolbarLocation(true)

            binding?.rewardOfferSelectedName?.text = mOffer?.offerTitle
            binding?.layoutSingleBag?.coinTextView?.text = mOffer?.offerTitle


            if (mOffer?.isReward == false) {

                binding?.layoutSingleBag?.rewardOfferTypeTitle?.text = getString(R.string.offer_title).uppercase(Locale.ROOT)
                binding?.layoutSingleBag?.rewardOfferTypeTitle?.setTextColor(ContextCompat.getColor(requireContext(), R.color.menu_text_selected_color))

                binding?.layoutSingleBag?.rewardOfferTypeTitle?.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_offer_menupage_icon),
                    null,
                    null,
                    null
                )
                binding?.layoutSingleBag?.rewardOfferTypeTitle?.setTextColor(ContextCompat.getColor(requireContext(), R.color.menu_text_selected_color))
            }


            mOfferManager?.resetOffer()
            EvretroActivity.IN_OFFER_FUNNEL = false
            mOffer = null

            if (lastAddedBagItem != null) {
                setBagPreviewViewsWithItem(lastAddedBagItem, hasOffer)
            }
            initiateAnimation()
            // Dropping the arguments stops onViewCreated from showing the preview again if the
            // view is recreated.
            this.arguments = null
        }
    }

    /**
     * Shows the preview for a normally added item with the offer title row hidden. The animation
     * runs even when the item is null, and the arguments are cleared the same way showDialog does.
     */
    private fun showNormalDialog(lastAddedBagItem : BagItem?) {
        if (lastAddedBagItem != null) {
            binding?.layoutSingleBag?.offerrewardtitlelayout?.visibility=View.GONE
            setBagPreviewViewsWithItem(lastAddedBagItem, false)
        }
        initiateAnimation()
        this.arguments = null
    }

    /**
     * Fills the second single-item slot. A Freestyle item with a modifier group uses the group's
     * image and shows a flavour line taken from its first modifier. Other items use the product
     * image URL built from the product id.
     */
    private fun singleConstraintSecondView(subItem: BagItem) {
        binding?.layoutSingleBag?.singleBagItemName2?.text = subItem.displayName
        binding?.layoutSingleBag?.singleConstraintLayout2?.visibility = View.VISIBLE

        val imageUrl: String?
        if (subItem.isFreeStyle && subItem.selectedModifierGroup != null) {
            imageUrl = subItem.selectedModifierGroup.imageUrl
        } else {
            imageUrl = Endpoints.buildUrlForProductImage(activity, subItem.productId)
        }

        binding?.layoutSingleBag?.singleBagItemImage2?.let { GlideApp.with(this).load(imageUrl).into(it) }
        // load from disk cache after page loads
        DiskCacheFetcher.load(imageUrl).into(
            binding?.layoutSingleBag?.singleBagItemImage2
        ).submit()

        // The name becomes toTitleCase of the lowercased short description plus a space and the
        // modifier group's name, replacing the display name set above.
        if (subItem.isFreeStyle && subItem.selectedModifierGroup != null) {
            binding?.layoutSingleBag?.singleBagItemName2?.let {
                it.text = EvretroActivity.toTitleCase(
                    subItem.salesItem.shortDescription.lowercase(Locale.ROOT) + " " + subItem.selectedModifierGroup.displayName
                )
            }
            binding?.layoutSingleBag?.singleBagFlavourName2?.text =
                (subItem.modifiers[0] as ModifierInstance).displayName

            binding?.layoutSingleBag?.singleBagFlavourName2?.visibility = View.VISIBLE
        } else {
            binding?.layoutSingleBag?.singleBagFlavourName2?.visibility = View.GONE
        }
    }

    /**
     * Same rules as singleConstraintSecondView, but writes into the first single-item slot, which
     * the non-group path of setBagPreviewViewsWithItem also uses.
     */
    private fun singleConstraintFirstView(subItem: BagItem) {
        binding?.layoutSingleBag?.singleBagItemName?.text = subItem.displayName
        binding?.layoutSingleBag?.singleConstraintLayout?.visibility = View.VISIBLE
        val imageUrl: String?

        if (subItem.isFreeStyle && subItem.selectedModifierGroup != null) {
            imageUrl = subItem.selectedModifierGroup.imageUrl
        } else {
            imageUrl = Endpoints.buildUrlForProductImage(activity, subItem.productId)
        }

        binding?.layoutSingleBag?.singleBagItemImage?.let { GlideApp.with(this).load(imageUrl).into(it) }
        // load from disk cache after page loads
        DiskCacheFetcher.load(imageUrl).into(
            binding?.layoutSingleBag?.singleBagItemImage
        ).submit()

        if (subItem.isFreeStyle && subItem.selectedModifierGroup != null) {
            binding?.layoutSingleBag?.singleBagItemName?.let {
                it.text = EvretroActivity.toTitleCase(
                    subItem.salesItem.shortDescription.lowercase(Locale.ROOT) + " " + subItem.selectedModifierGroup.displayName
                )
            }
            binding?.layoutSingleBag?.singleBagFlavourName?.text = (subItem.modifiers[0] as ModifierInstance).displayName
            binding?.layoutSingleBag?.singleBagFlavourName?.visibility = View.VISIBLE
        } else {
            binding?.layoutSingleBag?.singleBagFlavourName?.visibility = View.GONE
        }
    }

    /**
     * Fills the combo slot whose views end in 2 with the group's main image, its combo number, and
     * one small image per child. Each child image is appended to the existing row, which is not
     * cleared here.
     */
    private fun multipleConstraintFirstView(subItem: BagItem) {
        binding?.layoutSingleBag?.multipleBagItemName2?.text = subItem.displayName
        binding?.layoutSingleBag?.multipleConstraintLayout2?.visibility = View.VISIBLE
        binding?.layoutSingleBag?.bagItemMainImage2?.visibility = View.VISIBLE
        binding?.layoutSingleBag?.lineView3?.visibility = View.VISIBLE

        setImageViewForComboMainItem(
            subItem,
            binding?.layoutSingleBag?.bagItemMainImage2,
            binding?.layoutSingleBag?.menuComboNumber2
        )

        for (item in subItem.bagItems) {
            if (item.isFreeStyle && item.selectedModifierGroup != null) {
                val imageUrl = item.selectedModifierGroup.imageUrl
                setImageViewForSubItemFreeStyle(imageUrl, binding?.layoutSingleBag?.bagItemLinearLayout2)
            } else {
                setImageViewForSubItem(item.productId, binding?.layoutSingleBag?.bagItemLinearLayout2)
            }
        }
    }

    /**
     * Same as multipleConstraintFirstView but for the unnumbered combo slot and row.
     */
    private fun multipleConstraintSecondView(subItem: BagItem) {
        binding?.layoutSingleBag?.multipleBagItemName?.text = subItem.displayName
        binding?.layoutSingleBag?.multipleConstraintLayout?.visibility = View.VISIBLE
        binding?.layoutSingleBag?.bagItemMainImage?.visibility = View.VISIBLE
        binding?.layoutSingleBag?.lineView1?.visibility = View.VISIBLE

        setImageViewForComboMainItem(
            subItem,
            binding?.layoutSingleBag?.bagItemMainImage,
            binding?.layoutSingleBag?.menuComboNumber
        )

        for (item in subItem.bagItems) {
            if (item.isFreeStyle && item.selectedModifierGroup != null) {
                val imageUrl = item.selectedModifierGroup.imageUrl
                setImageViewForSubItemFreeStyle(imageUrl, binding?.layoutSingleBag?.bagItemLinearLayout)
            } else {
                setImageViewForSubItem(item.productId, binding?.layoutSingleBag?.bagItemLinearLayout)
            }
        }
    }

    /**
     * Hides every slot and clears the slot names before the preview is rebuilt, so the name checks
     * in setBagPreviewViewsWithItem see only the current fill. It does not clear image rows.
     */
    private fun resetPeekViewUI() {
        binding?.layoutSingleBag?.singleBagItemName?.text = ""
        binding?.layoutSingleBag?.multipleBagItemName?.text = ""
        binding?.layoutSingleBag?.bagItemMainImage2?.visibility = View.GONE
        binding?.layoutSingleBag?.bagItemMainImage?.visibility = View.GONE
        binding?.layoutSingleBag?.multipleConstraintLayout?.visibility = View.GONE
        binding?.layoutSingleBag?.multipleConstraintLayout2?.visibility = View.GONE
        binding?.layoutSingleBag?.singleConstraintLayout?.visibility = View.GONE
        binding?.layoutSingleBag?.singleConstraintLayout2?.visibility = View.GONE
    }

    /**
     * With an offer, each child of a group goes to a single or combo slot depending on whether it
     * has children of its own. A slot whose name view already has text sends the next child to the
     * other slot. Without an offer, the whole group is drawn as one combo. Non-group items use the
     * first single slot.
     */
    private fun setBagPreviewViewsWithItem(lastAddedBagItem: BagItem, hasOffer: Boolean) {

        resetPeekViewUI()

        if (lastAddedBagItem.isGroup) {

            for (subItem in lastAddedBagItem.bagItems) {
                if (hasOffer) {
                    if (subItem.bagItems.size < 1) {
                        if (binding?.layoutSingleBag?.singleBagItemName?.text?.isNotEmpty() == true) {
                            singleConstraintSecondView(subItem)
                        } else {
                            singleConstraintFirstView(subItem)
                        }
                    } else {
                        // The unnumbered combo name decides the slot: empty means the unnumbered
                        // slot is filled, non-empty means the slot ending in 2 is filled instead.
                        if (binding?.layoutSingleBag?.multipleBagItemName?.length()!! > 0) {
                            multipleConstraintFirstView(subItem)
                        } else {
                            multipleConstraintSecondView(subItem)
                        }
                    }
                } else {
                    // This branch runs once per child but sets the same group-level views each
                    // time, clearing and rebuilding the image row on every pass.
                    binding?.layoutSingleBag?.multipleBagItemName?.text =
                        lastAddedBagItem.displayName

                    binding?.layoutSingleBag?.singleConstraintLayout?.visibility = View.GONE


                    binding?.layoutSingleBag?.multipleConstraintLayout?.visibility = View.VISIBLE

                    binding?.layoutSingleBag?.bagItemMainImage?.visibility = View.VISIBLE

                    setImageViewForComboMainItem(
                        lastAddedBagItem,
                        binding?.layoutSingleBag?.bagItemMainImage,
                        binding?.layoutSingleBag?.menuComboNumber
                    )

                    binding?.layoutSingleBag?.bagItemLinearLayout?.removeAllViews()
                    for (subItem1 in lastAddedBagItem.bagItems) {
                        if (subItem1.isFreeStyle) {
                            // A Freestyle child with no image URL adds no image at all, while a
                            // non-Freestyle child always gets a product image.
                            subItem1?.selectedModifierGroup?.imageUrl?.let { imageUrl ->
                                setImageViewForSubItemFreeStyle(imageUrl, binding?.layoutSingleBag?.bagItemLinearLayout)
                            }
                        } else {
                            setImageViewForSubItem(subItem1.productId, binding?.layoutSingleBag?.bagItemLinearLayout)
                        }
                    }
                }
            }

        } else {
            binding?.layoutSingleBag?.bagItemMainImage?.visibility = View.GONE
            binding?.layoutSingleBag?.singleBagItemName?.text = lastAddedBagItem.displayName
            binding?.layoutSingleBag?.multipleConstraintLayout?.visibility = View.GONE
            binding?.layoutSingleBag?.singleConstraintLayout?.visibility = View.VISIBLE
            val imageUrl: String?
            if (lastAddedBagItem.isFreeStyle && lastAddedBagItem.selectedModifierGroup != null) {
                imageUrl = lastAddedBagItem.selectedModifierGroup.imageUrl
            } else {
                imageUrl = Endpoints.buildUrlForProductImage(
                    activity,
                    lastAddedBagItem.productId
                )
            }

            binding?.layoutSingleBag?.singleBagItemImage?.let { GlideApp.with(this).load(imageUrl).into(it) }
            // load from disk cache after page loads
            DiskCacheFetcher.load(imageUrl).into(
                binding?.layoutSingleBag?.singleBagItemImage
            ).submit()


            if (lastAddedBagItem.isFreeStyle && lastAddedBagItem.selectedModifierGroup != null) {
                binding?.layoutSingleBag?.singleBagItemName?.let {
                    it.text = EvretroActivity.toTitleCase(
                        lastAddedBagItem.salesItem.shortDescription.lowercase(Locale.ROOT) + " " + lastAddedBagItem.selectedModifierGroup.displayName
                    )
                }
                binding?.layoutSingleBag?.singleBagFlavourName?.text =
                    (lastAddedBagItem.modifiers[0] as ModifierInstance).displayName

                binding?.layoutSingleBag?.singleBagFlavourName?.visibility = View.VISIBLE

            } else binding?.layoutSingleBag?.singleBagFlavourName?.visibility = View.GONE
        }
    }

    /**
     * Appends one circular thumbnail for a product id to the given row. The view is sized and
     * spaced only while attached to an activity, and margin holds the image URL, not a size.
     */
    private fun setImageViewForSubItem(productId: String?, bagItemLinearLayout2: LinearLayout?) {
        val bagItemImage = CircleImageView(activity)
        if (activity != null) {
            val layoutParams = LinearLayout.LayoutParams(
                requireActivity().resources.getDimensionPixelSize(R.dimen.menu_item_image_small_ht_wt),
                requireActivity().resources.getDimensionPixelSize(R.dimen.menu_item_image_small_ht_wt)
            )
            layoutParams.marginEnd =
                requireActivity().resources.getDimensionPixelSize(R.dimen.padding_medium)
            bagItemImage.layoutParams = layoutParams
        }
        val margin =
            Endpoints.buildUrlForProductImage(activity, productId)

        GlideApp.with(this)
            .load(margin)
            .into(bagItemImage)

        // load from disk cache after page loads
        DiskCacheFetcher.load(margin)
            .into(bagItemImage)
            .submit()

        bagItemLinearLayout2?.addView(bagItemImage)
    }

    /**
     * Like setImageViewForSubItem but takes a ready image URL. A null URL adds nothing to the row,
     * and this path skips the disk-cache fetch.
     */
    private fun setImageViewForSubItemFreeStyle(imageUrl: String?, bagItemLinearLayout2: LinearLayout?) {
        val bagItemImage = CircleImageView(activity)
        if (activity != null) {
            val layoutParams = LinearLayout.LayoutParams(
                requireActivity().resources.getDimensionPixelSize(R.dimen.menu_item_image_small_ht_wt),
                requireActivity().resources.getDimensionPixelSize(R.dimen.menu_item_image_small_ht_wt)
            )
            layoutParams.marginEnd =
                requireActivity().resources.getDimensionPixelSize(R.dimen.padding_medium)
            bagItemImage.layoutParams = layoutParams
        }
        if (imageUrl != null) {
            GlideApp.with(this).load(imageUrl).into(bagItemImage)
            bagItemLinearLayout2?.addView(bagItemImage)
        }
    }

    private fun setImageViewForComboMainItem(
        bagItem: BagItem,
        bagItemMainImage: CircleImageView?,
        menuComboNumber: IntroBoldTextView?,
    ) {
        // A combo number of 0 clears and hides the label. Any other value, such as 5, is formatted
        // through the combo_number_format string; the label's visibility is left unchanged.
        if (bagItem.getmComboNumber() == 0)
            {
                menuComboNumber?.setText("")
                menuComboNumber?.visibility = View.GONE
            }
        else{
                menuComboNumber?.setText(activity?.resources?.getString(R.string.combo_number_format, bagItem.getmComboNumber()))
            }

         // The main image appears only when an image configuration exists; without one the image
         // view is hidden.
         if (bagItem.productImageConfiguration != null) {
            bagItemMainImage?.visibility = View.VISIBLE

            val imageUrl =
                Endpoints.buildUrlForImageByType(activity, bagItem.productImageConfiguration)
            bagItemMainImage?.let { GlideApp.with(this).load(imageUrl).into(it) }
            // load from disk cache after page loads
            DiskCacheFetcher.load(imageUrl)
                .into(bagItemMainImage)
                .submit()

        } else bagItemMainImage?.visibility = View.GONE
    }

    /**
     * Slides the preview up by its own height, for example 300 px to -300, over 400 ms. Only when
     * the animation ends are the overlay and the offer title row hidden. The preview must have a
     * height when this is called.
     */
    private fun hideBagPeekView() {
        //Hide the peek view
        val top = binding?.layoutSingleBag?.bagPreview?.height?.toFloat()
        val hideVal = -top!!
        binding?.layoutSingleBag?.bagPreview?.let {
            it.animate()
                .translationY(hideVal)
                .setDuration(BAG_PEEK_ROLLUP_DURATION.toLong())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        binding?.peekViewContainer?.visibility = View.GONE
                        binding?.offerrewardtitlelayout?.visibility =View.GONE
                    }
                })
                .start()
        }
    }

    /**
     * Places the preview 1000 px above its resting spot and slides it to 0 over 300 ms. The
     * overlay becomes visible when the animation starts, so it is never shown while the preview is
     * still off screen.
     */
    private fun initiateAnimation() {
        binding?.layoutSingleBag?.bagPreview?.translationY = -1000f
        binding?.layoutSingleBag?.bagPreview?.animate()
            ?.translationY(0f)
            ?.setDuration(BAG_PEEK_ROLLDOWN_DURATION.toLong())
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    binding?.peekViewContainer?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                }
            })?.start()
    }

    override fun onCreateOptionsMenu(menu: android.view.Menu, inflater: MenuInflater) {
        // Clearing first drops items already in the menu so that only the bag-only menu remains.
        menu.clear()
        inflater.inflate(R.menu.bag_only_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Builds the toolbar click handler and the toolbar title for the location. The
     * showLocationTitle argument is captured by the handler and also decides whether the offer
     * funnel replaces the title.
     */
    private fun loadToolbarLocation(showLocationTitle: Boolean) {
        locationToolbarClick = View.OnClickListener {
            // When the order mode id is 3, the location toolbar ignores taps, as it does during
            // the offer funnel unless showLocationTitle is true.
            if (mShoppingBagCore != null && mShoppingBagCore?.orderMode != null && mShoppingBagCore?.orderMode?.id == OrderMode.DELIVERY_ID) {
                return@OnClickListener
            }
            if (EvretroActivity.IN_OFFER_FUNNEL && !showLocationTitle)
                return@OnClickListener
            val result =(activity as NavHomeActivity).orderScreen(null, null, false, true)  is StartOrderCAFragment
            if (result) {
                if (activity is NavHomeActivity)
                    (activity as NavHomeActivity).changeFragment(HomeMenuNavigationItem.Find)
            } else {
                val intent = Intent(activity, ChangeLocationActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("filtering_locations_extra", isInFunnel())
                // Request code 3367 is handled in onActivityResult, which may start an order when
                // a mobile-order location comes back.
                startActivityForResult(intent, 3367)
            }
        }

        // The toolbar is configured only while the fragment is shown and hosted by
        // NavHomeActivity; the click handler above is assigned in every case.
        if (!isHidden && activity is NavHomeActivity) {
            mCurrentLocation = mCustomerCore?.loadCurrentLocation()
            mLocationDisplayText = PresentationUtil.getLocationDisplayText(context, mCurrentLocation)
            // Title choice in order of priority: the offer-funnel label with colons removed, then
            // the delivery address when the order mode id is 3, then the normal location text. The
            // first two also turn off the underline.
            if (mShoppingBagCore?.orderMode != null && mShoppingBagCore?.deliveryAddress != null && mShoppingBagCore?.orderMode?.id == OrderMode.DELIVERY_ID) {
                mLocationDisplayText = mShoppingBagCore?.deliveryAddress?.address
                showUnderLine = false
            }
            if (EvretroActivity.IN_OFFER_FUNNEL && !showLocationTitle) {
                mLocationDisplayText = getString(R.string.choose_item).replace(":","")
                showUnderLine = false
            }
            if (mLocationDisplayText != null) {
                // Reset color to Red, if not from offer
                if (!EvretroActivity.IN_OFFER_FUNNEL) {
                    mtitleBarColor = R.color.evretro_red
                    binding?.offerrewardtitlelayout?.visibility = View.GONE
                }

                (activity as NavHomeActivity?)?.configureToolbarForLocation(
                    mLocationDisplayText,
                    ContextCompat.getColor(activity as Context, R.color.white),
                    R.drawable.ic_toolbar_back_arrow,
                    ContextCompat.getColor(activity as Context, mtitleBarColor),
                    locationToolbarClick,
                    showUnderLine
                )
            }
            toolBarText = getString(R.string.find_your_evretro)
        }
    }

    /**
     * Runs the whole screen refresh on every return: menu type, location, toolbar, offer state and
     * menu loading, in that order, because each step reads values set by the one before.
     */
    override fun onResume() {
        super.onResume()
        mAnalyticsCore?.trackScreenView("Categories – Wendy’s", javaClass.simpleName, "Categories – Wendy’s", PageType.ORDER.value)
        setMenuType()
        mCurrentLocation = mCustomerCore?.loadCurrentLocation()
        loadToolbarLocation(false)
        if (!EvretroActivity.IN_OFFER_FUNNEL)
            // mOffer survives only while the offer funnel flag is set; otherwise toolbarChange
            // below sees no offer and removes the branding.
            mOffer = null
        toolbarChange()
        checkMenu()
        mAnalyticsCore?.trackScreen(javaClass.simpleName)
        // A deep-linked category opens once and then the flag is cleared. It also takes priority
        // over the breakfast alert on that resume.
        if (navigateToSubMenuDeepLink) {
            navigateToSubMenuDeepLink = false
            if (activity is NavHomeActivity) {
                openSubMenuFragment(subMenuTitleTagDeepLink)
            }

        } else if (mMenuType == Menu.MenuType.BREAKFAST_MENU) {
            // Show the breakfast order alert unless it was already shown today
            if ((mCurrentLocation != null &&
                        mCurrentLocation?.isBreakfastOrderAlertTime == true && !PreferenceManager.getDefaultSharedPreferences(EvretroApplication.getInstance())
                    .getString(
                        "display_time", ""
                    ).equals(BreakfastErrorDialogFragment.getTodayDateFormat()))) {

                val title = getString(R.string.breakfast_alert_hurry_heading)
                // The message joins the order-end time and the formatted pick-up time, each with
                // periods removed and uppercased, into the hurry message string.
                val message = getString(
                    R.string.breakfast_alert_hurry_message,
                    mCurrentLocation?.breakfastOrderEndTimeLocally?.replace(".", "")?.uppercase(Locale.ROOT)
                        + getString(
                            R.string.breakfast_picked_up_by, mCurrentLocation?.breakfastOrderEndTimeDisplayLocally?.replace(
                                ".",
                                ""
                            )?.uppercase(
                                Locale.ROOT
                            )
                        )
                )

                BreakfastErrorDialogFragment.newInstance(title, message, true)
                    .show(parentFragmentManager, BreakfastErrorDialogFragment::class.simpleName)
            }
        }
        // The observer is added only when an offer is present outside the US.
        // getTaxTotalSuccessStatus then sets the banner from the bag screen's last tax result, and
        // the banner is shown again only when that result was not a success.
        if (!LocaleUtil.isUSRegion()) {
            if (mShoppingBagCore?.hasOffer == true) {
                mBagObserver = BagObserver()
                mShoppingBagCore?.addBagObserver(
                    mBagObserver!!
                )

                getTaxTotalSuccessStatus()
                if (!BagActivity.mIsSuccessfulTaxAndTotal)
                    binding?.offerApplied?.offerBanner?.visibility = View.VISIBLE
            }else {
                binding?.offerApplied?.offerBanner?.visibility = View.GONE
            }
        }
        else {
            binding?.offerApplied?.offerBanner?.visibility = View.GONE
        }

    }

    /**
     * When an offer flow is running under NavOrderActivity, the host is told the menu has loaded,
     * but only if OfferManager has no reward item; the reference is then dropped. Otherwise the
     * grid is redrawn without animation.
     */
    private fun loadOffersFlow() {
        if (activity is NavOrderActivity && EvretroActivity.IN_OFFER_FUNNEL) {
            iMenuInterface = activity as NavOrderActivity
        }
        if (iMenuInterface != null) {
            if (mOfferManager?.rewardItem == null)
                iMenuInterface?.onMenuLoadComplete()
            iMenuInterface = null
        } else {
            displayMenu(false)
        }
    }

    /**
     * Reads the static BagActivity.mIsSuccessfulTaxAndTotal flag: success hides the offer banner
     * and the adapter's offer row, failure shows them. Nothing changes unless the fragment is
     * visible, outside the US, with an adapter.
     */
    private fun getTaxTotalSuccessStatus() {
        if (BagActivity.mIsSuccessfulTaxAndTotal) {
            if (isVisible && !LocaleUtil.isUSRegion()) {
                if (mMenuCategoryRecyclerAdapter != null) {
                    binding?.offerApplied?.offerBanner?.visibility = View.GONE
                    mMenuCategoryRecyclerAdapter?.setOfferVisibility(false)
                    mMenuCategoryRecyclerAdapter?.notifyItemChanged(0)
                }
            }
        } else {
            if (isVisible && !LocaleUtil.isUSRegion()) {
                if (mMenuCategoryRecyclerAdapter != null) {
                    binding?.offerApplied?.offerBanner?.visibility = View.VISIBLE
                    mMenuCategoryRecyclerAdapter?.setOfferVisibility(true)
                    mMenuCategoryRecyclerAdapter?.notifyItemChanged(0)
                }
            }
        }
    }

    /**
     * Request codes come from this fragment: 3367 from the location picker, 45673 from
     * openBagItem, 10001 from the tutorial. Any successful result also hides the collapsed offer
     * chip.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3367 && resultCode == Activity.RESULT_OK) {
            // Outside the order funnel, a returned location that supports mobile ordering starts
            // an order straight away.
            if (!isInFunnel() && data != null &&
                data.hasExtra("selected_location")
            ) {
                val location = data.getSerializableExtra("selected_location") as EvretroLocation?
                if (location != null && location.hasMobileOrder) {
                    startOrder()
                }
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            binding?.flOffersCollapsed?.visibility = View.GONE
            if (requestCode == 45672) {
                // The thumbnail row is cleared first because the preview helpers append images
                // rather than replace them.
                binding?.layoutSingleBag?.bagItemLinearLayout?.removeAllViews()
                showNormalDialog(mShoppingBagCore?.lastItemAdded)
            } else if (requestCode == 45673) {
                binding?.layoutSingleBag?.bagItemLinearLayout?.removeAllViews()
                showNormalDialog(mShoppingBagCore?.lastItemAdded)
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == TutorialActivity.VIEW_TUTORIAL) {
            // After the offers tutorial finishes, the offer slide-up is added on top of the home
            // container.
            val offerSlideUpFragment = OfferSlideUpFragment.newInstance(false, true, true) as EvretroFragment
            (activity as EvretroActivity?)?.addFragment(
                R.id.home_container_layout,
                offerSlideUpFragment
            )
        }
    }

    override fun onPause() {
        super.onPause()
        if (binding?.peekViewContainer != null && binding?.peekViewContainer?.visibility == View.VISIBLE) {
            hideBagPeekView()
        }

        // Mirrors the registration in onResume; outside the US, any observer registered there is
        // removed.
        if (!LocaleUtil.isUSRegion()) {
            if (mBagObserver != null) {
                mShoppingBagCore?.removeBagObserver(
                    mBagObserver ?: return
                )
                mBagObserver = null
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (activity is NavHomeActivity) (activity as NavHomeActivity?)?.revertTitleLocationUI()
    }

    /**
     * Logs one impression at slot position 1, with a validity flag from
     * Menu.isNationalCampaignValidForMenu. Nothing is logged without a typed campaign, a loaded
     * menu and an analytics core.
     */
    private fun trackCampaignImpression(menuCampaign: Campaign?) {
        if (menuCampaign == null || menuCampaign.type == null) return
        if (mMenu == null) return
        if (mAnalyticsCore == null) return
        val valid = mMenu!!.isNationalCampaignValidForMenu(menuCampaign)
        val analyticsCampaign = AnalyticsCampaign(menuCampaign, "Menu Slot", 1, valid)
        mAnalyticsCore!!.trackCampaignImpression(Lists.of(analyticsCampaign))
    }

    /**
     * Called from the menu fetch callbacks as well as checkMenu, so it does nothing if the
     * fragment is no longer attached. In both splash cases it ends with the splash hidden and the
     * menu shown.
     */
    private fun onMenuReady() {
        if (isAdded) {
            //set up the display based on if the splash screen has been viewed
            if (mHasSeenSplash) {
                binding?.menuSplashImage?.visibility = View.GONE
                displayMenu(false)
                binding?.llMenu?.visibility = View.VISIBLE
            } else {
                // On first viewing, the grid is drawn by the animation listener in
                // doSplashAnimation rather than here.
                doSplashAnimation()
            }
            binding?.menuSplashImage?.visibility = View.GONE
            binding?.llMenu?.visibility = View.VISIBLE
            // An offer flow whose branding was already turned off goes on to build the offer
            // preview from OfferManager.
            if (!updateOfferBranding && EvretroActivity.IN_OFFER_FUNNEL) {
                loadOffer()
            }
            loadOffersFlow()
        }
    }

    /**
     * Returns true if the current location is NOT the same as the currently loaded menu location,
     * indicating that a new menu should be loaded.
     *
     * @return true if a new should menu should be loaded
     */
    private fun shouldLoadMenu(): Boolean {
        // A null menu always reloads. Otherwise the ids are compared ignoring case, so "A12" and
        // "a12" count as the same location and the current menu is kept.
        return mMenu == null || !mMenu?.location?.id.equals(mCurrentLocation?.id, ignoreCase = true)
    }

    /**
     * Shows the splash and hides the menu content until onMenuReady swaps them back, either at
     * once or after the fetch completes.
     */
    private fun checkMenu() {
        binding?.menuSplashImage?.visibility = View.VISIBLE
        binding?.llMenu?.visibility = View.GONE
        if (shouldLoadMenu()) {
            loadMenu()
        } else {
            onMenuReady()
        }
    }

    /**
     * Plays the splash and grid animations together. When the grid animation starts, the seen flag
     * is saved with apply and the grid is filled with item animation turned on.
     */
    private fun doSplashAnimation() {
        val splashAnimation =
            AnimationUtils.loadAnimation(
                activity,
                R.anim.menu_splash_animation
            )
        binding?.menuSplashImage?.startAnimation(splashAnimation)

        val recyclerAnimation =
            AnimationUtils.loadAnimation(activity, R.anim.menu_recycler_animation)
        binding?.menuRecycler?.startAnimation(recyclerAnimation)
        binding?.menuRecycler?.visibility = View.VISIBLE
        recyclerAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                val prefs =
                    requireActivity().getSharedPreferences(
                        MenuFragment::class.java.canonicalName,
                        Context.MODE_PRIVATE
                    )
                val editor = prefs.edit()
                editor.putBoolean(PREFS_MENU_SPLASH_VIEWED, true)
                editor.apply()
                mHasSeenSplash = true
                displayMenu(true)
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * Builds a new adapter from the current menu type's categories on every call, copying the
     * offer banner's visibility into it. It also picks the campaign image: the breakfast or
     * default fallback by menu type, or the menu's own campaign.
     */
    private fun displayMenu(animateItems: Boolean) {
        if (mMenuCategoryRecyclerAdapter == null) {
            mMenuCategoryRecyclerAdapter = MenuCategoryRecyclerAdapter(mMenu?.getSubMenus(mMenuType), animateItems, EvretroActivity.IN_OFFER_FUNNEL)
            mMenuCategoryRecyclerAdapter?.setMenuCategoryListener(this)
            mMenuCategoryRecyclerAdapter?.setOfferVisibility(binding?.offerApplied?.offerBanner?.visibility == View.VISIBLE)
            mMenuCategoryRecyclerAdapter?.notifyDataSetChanged()
        }
        // With no menu loaded, such as after a failed fetch, only a fallback campaign image is
        // set, the breakfast one for the breakfast menu; no impression or disclaimer is recorded.
        if(mMenu == null){
            mMenuCategoryRecyclerAdapter = MenuCategoryRecyclerAdapter(mMenu?.getSubMenus(mMenuType), animateItems, EvretroActivity.IN_OFFER_FUNNEL)
            mMenuCategoryRecyclerAdapter?.setMenuCategoryListener(this)
            mMenuCategoryRecyclerAdapter?.setOfferVisibility(binding?.offerApplied?.offerBanner?.visibility == View.VISIBLE)
            mMenuCategoryRecyclerAdapter?.notifyDataSetChanged()
            if (mMenuType == Menu.MenuType.BREAKFAST_MENU) {
                binding?.ivCampaign?.setFallbackImage(R.drawable.bb_campaign)
            } else {
                binding?.ivCampaign?.setFallbackImage(R.drawable.lto01_default_menu)
            }
        } else {
            mMenuCategoryRecyclerAdapter = MenuCategoryRecyclerAdapter(mMenu?.getSubMenus(mMenuType), animateItems, EvretroActivity.IN_OFFER_FUNNEL)
            mMenuCategoryRecyclerAdapter?.setMenuCategoryListener(this)
            mMenuCategoryRecyclerAdapter?.setOfferVisibility(binding?.offerApplied?.offerBanner?.visibility == View.VISIBLE)
            mMenuCategoryRecyclerAdapter?.notifyDataSetChanged()

            val menuCampaign = mMenu?.menuCampaign ?: null
            PresentationUtil.setAccessibilityRole(binding?.ivCampaign, getString(R.string.spaced_string))
            // The campaign is shown only when the menu has categories for this type, the menu has
            // a campaign, and a current location exists; otherwise the default image is used with
            // no click action.
            if (mMenu?.getSubMenus(mMenuType)?.isNotEmpty() == true
                && menuCampaign != null && mCustomerCore?.loadCurrentLocation() != null
            ) {
                if (mMenuType == Menu.MenuType.BREAKFAST_MENU) {
                    binding?.ivCampaign?.setFallbackImage(R.drawable.bb_campaign)
                } else {
                    binding?.ivCampaign?.setFallbackImage(R.drawable.lto01_default_menu)
                }
                binding?.ivCampaign?.setCampaign(mCustomerCore?.loadCurrentLocation(), menuCampaign, null, mOffer)
                binding?.ivCampaign?.contentDescription = menuCampaign.altText + getString(R.string.spaced_string) + getString(R.string.image)
            } else {
                binding?.ivCampaign?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.lto01_default_menu))
                binding?.ivCampaign?.setOnClickListener(null)
            }

            //track campaign impression
            trackCampaignImpression(menuCampaign)

            //set up the disclaimer up now that the menu campaign is set up
            val menuDisclaimer: Disclaimer?
            if (LocaleUtil.isUSRegion()) {
                menuDisclaimer = mMenu?.getDisclaimerForCode(Disclaimer.getRestDisclaimerCode())
            } else {  // outside the US a single disclaimer covers all items
                menuDisclaimer = mMenu?.getDisclaimerForCode(Disclaimer.getAllDisclaimerCode())
            }

            mMenuCategoryRecyclerAdapter?.setDisclaimer(menuDisclaimer)
        }
        // The adapter is attached here, so initView's earlier assignment of a possibly null
        // adapter is replaced.
        binding?.menuRecycler?.adapter = mMenuCategoryRecyclerAdapter
        mMenuCategoryRecyclerAdapter?.setMenuCategoryListener(this)
        mMenuCategoryRecyclerAdapter?.setOfferVisibility(binding?.offerApplied?.offerBanner?.visibility == View.VISIBLE)
        mMenuCategoryRecyclerAdapter?.notifyDataSetChanged()
    }

    /**
     * Fetches the menu and campaign for the current location. On success it stamps that location
     * onto the menu so shouldLoadMenu can compare ids later. On failure it shows a toast, clears
     * the menu, logs the error and still calls onMenuReady to show the fallback state.
     */
    private fun loadMenu() {
        showProgressDialog(null)
        val siteMenuCallback: MenuCore.MenuFetchCallback = object : MenuCore.MenuFetchCallback {
            override fun onCompletionSuccess(menu: Menu?) {
                menu?.location = mCurrentLocation
                mMenu = menu
                dismissProgressDialog()
                onMenuReady()
            }

            override fun onCompletionFailure(errorMessage: String?) {
                dismissProgressDialog()
                if (isAdded) {
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
                    mMenu = null
                    onMenuReady()
                    mAnalyticsCore?.trackErrorModelEvent("error", errorMessage, false, "", "", "")
                }
            }
        }

        // No fetch starts without a location; the progress dialog is then dismissed and the
        // fallback state shown.
        if (mCurrentLocation != null) {
            mMenuCore?.getSiteMenuWithCampaign(mCurrentLocation, siteMenuCallback)
        } else {
            dismissProgressDialog()
            onMenuReady()
        }
    }

    /**
     * Closes the preview, logs the category tap and stores its internal name as the last list. It
     * then restores the location toolbar and opens the category, but only under NavHomeActivity.
     */
    override fun onSubMenuClick(subMenu: SubMenu) {
        if (binding?.peekViewContainer != null && binding?.peekViewContainer?.visibility == View.VISIBLE) {
            hideBagPeekView()
        }
        val categoryDisplayName = subMenu.displayName
        val itemOrderName = subMenu.name
        val menuCategoryEvent = MenuCategoryClickedEvent()
        menuCategoryEvent.category = categoryDisplayName
        mAnalyticsCore?.trackEvent(menuCategoryEvent)
        mAnalyticsCore?.storeLastList(itemOrderName)
        val activity = activity
        val homeActivity = if (activity is NavHomeActivity) activity else null
        if (homeActivity != null) {
            if (mLocationDisplayText != null) {
                (this.activity as NavHomeActivity?)?.configureToolbarForLocation(
                    mLocationDisplayText,
                    ContextCompat.getColor(homeActivity, R.color.white),
                    R.drawable.ic_toolbar_back_arrow,
                    ContextCompat.getColor(
                        homeActivity,
                        mtitleBarColor
                    ),
                    locationToolbarClick,
                    showUnderLine
                )
            }
            openSubMenuFragment(categoryDisplayName)
        }
    }

    /**
     * Passes the category title, any pending offer and the campaign flag to the submenu, and adds
     * it on top of the home container with this fragment as its target.
     */
    private fun openSubMenuFragment(subMenuTitle: String?) {
        val subMenuFragment = MenuSubMenuFragment()
        subMenuFragment.setTargetFragment(this@MenuFragment, 0)
        val bundle = Bundle()
        bundle.putString("sub_menu_title", subMenuTitle)
        if (mOffer != null) {
            bundle.putParcelable("offer_argument", mOffer)
        }
        if (arguments != null) bundle.putBoolean(ItemDetailBaseActivity.INTENT_IS_FROM_CAMPAIGN, requireArguments().getBoolean(ItemDetailBaseActivity.INTENT_IS_FROM_CAMPAIGN))
        subMenuFragment.arguments = bundle
        (activity as NavHomeActivity?)?.addFragment(
            R.id.home_container_layout,
            subMenuFragment
        )
    }

    override fun onFavoritesClick() {
        val intent = Intent(context, FavoritesActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    /**
     * Signed-in users go to RewardOfferActivity when the loyalty flag is on. Otherwise they get
     * the tutorial, whose default is first time, or the offer slide-up. Signed-out users get the
     * onboarding screen chosen by remote config.
     */
    override fun onOffersClick() {
        if (CoreConfig.customerCoreInstance().isUserLoggedIn) {
            if (RemoteConfigValues.loyaltyMobileFlag) {
                val intent = Intent(context, RewardOfferActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra("from_order_page", true)
                if (activity != null)
                    // Started from the activity rather than this fragment, so results for 1211 and
                    // 1210 go to the host activity and not to onActivityResult here.
                    activity?.startActivityForResult(intent, 1211)
            } else {
                val firstTimeTutorial =
                    PreferenceManager.getDefaultSharedPreferences(requireContext())
                        .getBoolean(TutorialFragment.FIRST_TIME_VIEWING_OFFERS, true)
                if (firstTimeTutorial) {
                    val tutorial = Intent(requireContext(), TutorialActivity::class.java)
                    tutorial.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    tutorial.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    if (activity != null)
                        // Started from the fragment so request 10001 returns here and opens the
                        // offer slide-up once the tutorial is done.
                        startActivityForResult(tutorial, TutorialActivity.VIEW_TUTORIAL)
                } else {
                    val offerSlideUpFragment =
                        OfferSlideUpFragment.newInstance(false, true, true) as EvretroFragment
                    (activity as EvretroActivity?)?.addFragment(
                        R.id.home_container_layout,
                        offerSlideUpFragment
                    )
                }
            }
        } else {
            if (activity != null) {
                val onboardingClass = OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(
                    RemoteConfigValues.shouldUseNewOnboardingFlow
                )
                activity?.startActivityForResult(
                    Intent(context, onboardingClass),
                    1210
                )
            }
        }
    }

    /**
     * Opens item detail for a cart item. The item travels inside a binder wrapper via putBinder,
     * not as a Serializable, and the sales item and campaign flag are forwarded from this
     * fragment's arguments when present.
     */
    private fun openBagItem(bagItem: BagItem?) {
        val intent = Intent(activity, ItemDetailBaseActivity::class.java)
        val bundle = Bundle()
        if (arguments != null)
            intent.putExtra(ItemDetailBaseActivity.INTENT_IS_FROM_CAMPAIGN, requireArguments().getBoolean(ItemDetailBaseActivity.INTENT_IS_FROM_CAMPAIGN, false))
        bundle.putBinder(
            ItemDetailBaseActivity.INTENT_EXTRA_BAG_ITEM,
            ObjectWrapperForBinder(bagItem)
        )
        bundle.putSerializable(
            "com.evretro.mobile.salesItemExtra",
          if (arguments != null) requireArguments().getSerializable("com.evretro.mobile.salesItemExtra") else null
        )
        intent.putExtras(bundle)
        startActivityForResult(intent, 45673)
    }

    /**
     * Logs the tap, removes the offer from the bag, then hides the banner and the adapter's offer
     * row.
     */
    override fun removeOfferClick() {
        mAnalyticsCore?.trackButtonClickEvent("your offer tile", "Exit", "/tile/your offer")
        mShoppingBagCore?.removeOffer()
        binding?.offerApplied?.offerBanner?.visibility = View.GONE
        mMenuCategoryRecyclerAdapter?.setOfferVisibility(false)
        mMenuCategoryRecyclerAdapter?.notifyItemChanged(0)
    }

    /**
     * Opens the account tab in HomeActivity; the quick-order label is "history" in the US and
     * "recent home" elsewhere.
     */
    override fun onRecentsClick() {
        val bundle = Bundle()
        if (LocaleUtil.isUSRegion()) {
            bundle.putString("navigation_quick_order", getString(R.string.history))
        } else {
            bundle.putString("navigation_quick_order", getString(R.string.recent_home))
        }

        val intent = Intent(requireActivity(), HomeActivity::class.java).apply {
            putExtra("load_fragment", HomeMenuNavigationItem.Account as Serializable)
            putExtras(bundle)
        }

        startActivity(intent)
    }

    override fun getFragmentTabButton(): String {
        return "Menu Tab Button"
    }

    companion object {
        @JvmStatic
        fun newInstance(): MenuFragment {
            return MenuFragment()
        }

        /**
         * Key inside this class's private preferences file, named after its canonical name, that
         * records whether the splash has played.
         */
        private const val PREFS_MENU_SPLASH_VIEWED = "prefs_menu_splash_viewed"
        /**
         * Animation times in milliseconds: 400 for the preview slide-up, 300 for its slide-down.
         */
        private const val BAG_PEEK_ROLLUP_DURATION = 400
        private const val BAG_PEEK_ROLLDOWN_DURATION = 300
        /**
         * Argument key for the offer branding switch read in onCreate; it defaults to true when
         * absent.
         */
        const val UPDATE_OFFER_BRANDING = "update_offer_branding"
    }
}

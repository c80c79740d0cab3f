/*
 * Builds the home screen from a JSON layout config, which is read from shared preferences or,
 * failing that, from a bundled asset. HomeFragmentEventHandler parses the config and calls back
 * into the setUp* methods, which append header, campaign, offers, reward and privacy views to one
 * vertical LinearLayout in config order. The rewards handler and the event handler then update
 * reward points, the sign-up button, the floating bag button and a quick-order strip of recent
 * orders and favorites. Tapping a quick-order tile restores the bag, merges and caps the items,
 * checks daypart, switches location and opens the order activity. The companion flag
 * isRecentFavourite is shared state: quick-order data sets it, header and campaign layout read it,
 * and onPause clears it.
 */
package com.evretro.mobile.presentation.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evretro.mobile.presentation.activity.LoginActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.launchdarkly.sdk.android.LDClient
import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.feature.ApplicationLifecycleListener
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.core.analytics.AnalyticsAble
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.crash.EvretroRemoteConfigDefaultValues
import com.evretro.mobile.core.crash.EvretroRemoteConfigException
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.responses.LoyaltyProgressResponse
import com.evretro.mobile.model.responses.RewardOfferResponse
import com.evretro.mobile.network.model.OrderData
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.network.util.SupportLinks
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.RewardOfferActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.adapter.HomePagerAdapter
import com.evretro.mobile.presentation.adapter.HomeQuickOrderAdapter
import com.evretro.mobile.presentation.contracts.HomeFragmentContract
import com.evretro.mobile.presentation.contracts.RewardsOffersContract
import com.evretro.mobile.presentation.handlers.HomeFragmentEventHandler
import com.evretro.mobile.presentation.handlers.RewardsOffersHandler
import com.evretro.mobile.presentation.model.Campaign
import com.evretro.mobile.presentation.model.FavoriteMeal
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.RecentOrder
import com.evretro.mobile.presentation.model.RewardItem
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.model.home.Section
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.CampaignCache
import com.evretro.mobile.presentation.util.CampaignUtil
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.OnboardingFlowChooser
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import com.evretro.mobile.presentation.widget.home.HomeCampaignType
import com.evretro.mobile.presentation.widget.home.HomeCampaignView
import com.evretro.mobile.presentation.widget.home.HomeHeaderView
import com.evretro.mobile.presentation.widget.home.HomeOffersView
import com.evretro.mobile.presentation.widget.home.HomePrivacyView
import com.evretro.mobile.presentation.widget.home.HomeRewardView

import io.reactivex.disposables.Disposable

import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Most methods here are called by collaborators rather than by the fragment itself. The fragment
 * is the view side for the rewards/offers handler and the home-layout handler, and the click
 * listener for the quick-order adapter. It also receives the campaign pager's current image view,
 * and it listens to the location-permission and pay dialogs, which chain into each other.
 */
class HomeFragment : EvretroLoyaltyFragment(), AnalyticsAble, RewardsOffersContract.ViewModelHandler,
    HomeFragmentContract.ViewModelHandler,
    HomeQuickOrderAdapter.OnItemClickListener,
    HomePagerAdapter.ImageViewCallBackInterface,
    AskLocationPermissionDialogFragment.IAskLocationPremissionDialog, GooglePayAvailableDialogFragment.IGooglePayAvailableDialog {
    private var mAnalyticsCore: AnalyticsCore? = null
    private var mCustomerCore: CustomerCore? = null
    private var mRewardsHandler: RewardsOffersContract.EventHandler? = null
    private var mOrderCore: OrderCore? = null
    var mShoppingBagCore: ShoppingBagCore? = null
    /**
     * Holds -1 until handleRewardProgressResponse stores real points. It is passed as
     * "loyalty_reward_points" when rewards screens are opened. The reward view is only updated
     * once the value is 0 or more.
     */
    private var mRewardPoints: Int = -1
    private var mRewardBalance: TextView? = null
    private var mRewardBalanceMenuItem: MenuItem? = null
    private var mFindMenuItem: MenuItem? = null
    private var mPrivacyMenuItem: MenuItem? = null
    /**
     * Read once in onCreate from preferences. It gates the quick-order strip in onViewCreated and
     * helps choose the campaign top margin in setUpCampaign.
     */
    private var isHomeRecentFavouriteEnabled = false
    private var mHomeQuickOrderAdapter: HomeQuickOrderAdapter? = null
    /**
     * Last image view reported by the campaign pager through callback(). Its bitmap's pixel (1,1)
     * becomes the campaign background colour on the next setUpCampaign. This assumes the drawable
     * is a BitmapDrawable.
     */
    private var adapterImageView: ImageView? = null
    /**
     * Created in onCreateView and registered with addDisposable. It must exist before
     * loadRemoteConfig runs, because readHomeConfig is called on it.
     */
    private var homeFragmentEventHandler: HomeFragmentEventHandler? = null
    private var mRvQuickOrder: RecyclerView? = null

    /**
     * Launches the onboarding activity chosen by the remote flag with request code 4762.
     * onActivityResult reloads the home config for that code whatever the result code is.
     */
    private val signUpButtonClick = View.OnClickListener {
        startActivityForResult(
            Intent(
                activity,
                OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(
                    RemoteConfigValues.shouldUseNewOnboardingFlow
                )
            ),
            LoginActivity.ACTIVITY_REQUEST_LOGIN
        )

        mAnalyticsCore?.trackHomeScreenButtonClickEvent("Home Screen","Floating Sign Up")
    }
    private var mSignUpButton: Button? = null
    /**
     * Public so code outside this class can reach the scroll container holding the section list.
     */
    var homeScrollLayout: NestedScrollView? = null

    /**
     * Single container for every config section. loadRemoteConfig empties it before the handler
     * re-adds sections, so sections never stack twice.
     */
    private var mHomeLinearLayout: LinearLayout? = null
    private var floatingActionButton: FloatingActionButton? = null
    /**
     * Bag item count badge, shown and hidden together with the floating button by
     * showFloatingBagIcon and hideFloatingBagIcon.
     */
    private var fabCounter: TextView? = null

    /**
     * Rebuilt on each setUpCampaign. initCtaState reads its pager to track the visible campaign.
     */
    private var homeCampaignView: HomeCampaignView? = null
    /**
     * Set only by setupReward. handleRewardProgressResponse pushes points into it.
     */
    private var homeRewardView: HomeRewardView? = null
    /**
     * Replaced every time the config is re-read. The layout listener, reward callbacks and
     * refreshHomeHeader all go through whichever header is current.
     */
    private var homeHeaderView: HomeHeaderView? = null
    private var homeConstraintLayout: ConstraintLayout? = null
    /**
     * The bottom slide-up panel that hosts the offers drawer; set only while a user is signed in.
     */
    private var slideUpPanelBehavior: BottomSheetBehavior<View>? = null
    /**
     * Handed to the drawer, which registers its list and slides the panel down after a tap.
     */
    private val homeBottomSlidUpPanel = object : HomeBottomSlidUpPanelInterface {
        override fun setScrollableViewToSlideUpPanel(recyclerView: RecyclerView) {
            // The panel drags with the list only while the list takes part in nested scrolling.
            recyclerView.isNestedScrollingEnabled = true
        }

        override fun doSlideDownPanel() {
            slideUpPanelBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }
    /**
     * Alert returned by the host activity in onViewCreated. onDestroyView dismisses it if it is
     * still showing, so it does not outlive the view.
     */
    private var mAlertDialog: AlertDialog? = null

    /**
     * Called from onResume and onHiddenChanged, so the toolbar stays hidden and loyalty points are
     * refetched each time the screen becomes visible. The progress result arrives later in
     * handleRewardProgressResponse.
     */
    override fun setToolbar() {
        (activity as HomeActivity?)?.hideToolbar()

        if(CoreConfig.customerCoreInstance().isUserLoggedIn() && RemoteConfigValues.loyaltyMobileFlag)
            mRewardsHandler?.getLoyaltyProgress()
    }

    override fun setUpHeader(headerSection: Section) {
        // Handler callbacks can arrive after the fragment is detached. Building views without a
        // host would fail, so the method returns early.
        if(!isAdded) return
        val homeHeader = HomeHeaderView(requireContext(), null, headerSection, requireActivity())
        homeHeaderView = homeHeader
        mHomeLinearLayout?.addView(homeHeaderView)
        // Registering the header as a disposable ties its subscriptions to this fragment's
        // lifecycle.
        addDisposable(homeHeader)

        // When quick-order tiles are shown and there is either no submitted order or no saved
        // order, three header elements are hidden. These are the loyalty prompt, its shadow and
        // the header button. INVISIBLE keeps their space, so the header height does not change.
        if (isRecentFavourite) {
            if (CoreConfig.buildOrderCore().submittedOrders.isEmpty()
                || CoreConfig.buildOrderCore().savedOrder == null) {
                homeHeaderView?.findViewById<View>(R.id.text_our_loyalty_program)?.visibility = View.INVISIBLE
                homeHeaderView?.findViewById<View>(R.id.learn_more_shadow)?.visibility = View.INVISIBLE
                homeHeaderView?.findViewById<View>(R.id.header_button)?.visibility = View.INVISIBLE
            }
        }
    }

    override fun setUpCampaign(campaignSection: Section) {
        if(!isAdded) return
        // addDisposable returns its argument, and the cast restores the concrete view type.
        homeCampaignView = addDisposable(HomeCampaignView(context, null)) as HomeCampaignView

        homeConstraintLayout = homeCampaignView?.findViewById<ConstraintLayout>(R.id.home_campaign_layout)
        // Once the pager has reported an image, the campaign background takes the colour of that
        // bitmap's pixel (1,1).
        if (adapterImageView != null) {
            val homeBackgroundColor = (adapterImageView!!.drawable as BitmapDrawable).bitmap.getPixel(1, 1)
            homeConstraintLayout?.setBackgroundColor(homeBackgroundColor)
        }
        // Converts a dp integer resource to pixels. For example, 200 dp at a display density of
        // 2.0 gives 400 px.
        val heightPixel = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.home_campaign_height).toFloat(),
            resources.displayMetrics
        ).toInt()
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, heightPixel)

        // Picks the larger "with tile" top margin in two cases: a logged-in user has quick-order
        // tiles enabled and showing, or an order is active. Otherwise the "noTile" margin is used.
        val mCampaignPixel = if((CoreConfig.customerCoreInstance().isUserLoggedIn() &&
                    isHomeRecentFavouriteEnabled && isRecentFavourite) || getActiveOrderStatus()) {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.campaign_header_base_margin).toFloat(),
                resources.displayMetrics
            ).toInt()
        }else{
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.campaign_header_base_margin_noTile).toFloat(),
                resources.displayMetrics
            ).toInt()
        }
        layoutParams.setMargins(0,mCampaignPixel,0,0)
        homeCampaignView?.layoutParams = layoutParams
        // Elevation is set to the same pixel value as the top margin.
        homeCampaignView?.translationZ = mCampaignPixel.toFloat()
        // Chosen by the event handler. The non-breakfast branches force it non-null with !!.
        val campaignType = homeFragmentEventHandler?.getCampaignType()

        // Breakfast campaign types get the breakfast placeholder. Every other type gets the lunch
        // placeholder, using the "_ca" drawable when the locale is outside the US region.
        if (campaignType == HomeCampaignType.BREAKFAST_HOME_CX
            || campaignType == HomeCampaignType.BREAKFAST_HOME_CX_GUEST
        ) {

                if (adapterImageView != null) {
                    val homeBackgroundColor = (adapterImageView!!.drawable as BitmapDrawable).bitmap.getPixel(1, 1)
                    homeConstraintLayout?.setBackgroundColor(homeBackgroundColor)
                } else {
                    // No pager image has been seen yet, so the background colour is sampled from
                    // pixel (1,1) of the decoded placeholder resource.
                    val defaultDrawable= BitmapFactory.decodeResource(activity?.let { it.resources }, R.drawable.home_campaign_breakfast_default).getPixel(1, 1)
                    homeConstraintLayout?.setBackgroundColor(defaultDrawable)
                }
            homeCampaignView?.apply {
                val defaultDrawable = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.home_campaign_breakfast_default
                )
                // The placeholder shows until preloadCampaigns reports real campaigns.
                setCampaignImage(defaultDrawable!!,campaignType)
            }

        } else {
            if (LocaleUtil.isUSRegion()) {
                if (adapterImageView != null) {
                    val homeBackgroundColor = (adapterImageView!!.drawable as BitmapDrawable).bitmap.getPixel(1, 1)
                    homeConstraintLayout?.setBackgroundColor(homeBackgroundColor)
                } else {
                    val defaultDrawable= BitmapFactory.decodeResource(activity?.let { it.resources }, R.drawable.home_campaign_lunch_default).getPixel(1, 1)
                    homeConstraintLayout?.setBackgroundColor(defaultDrawable)
                }

                homeCampaignView?.apply {
                    val defaultDrawable = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.home_campaign_lunch_default
                    )
                    setCampaignImage(defaultDrawable!!, campaignType!!)
                }
            } else {
                if (adapterImageView != null) {
                    val homeBackgroundColor = (adapterImageView!!.drawable as BitmapDrawable).bitmap.getPixel(1, 1)
                    homeConstraintLayout?.setBackgroundColor(homeBackgroundColor)
                } else {
                    val defaultDrawable= BitmapFactory.decodeResource(activity?.let { it.resources }, R.drawable.home_campaign_lunch_default).getPixel(1, 1)
                    homeConstraintLayout?.setBackgroundColor(defaultDrawable)
                }
                homeCampaignView?.apply {
                    val defaultDrawable = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.home_campaign_lunch_default_ca
                    )
                    setCampaignImage(defaultDrawable!!, campaignType!!)
                }
            }
        }

        // The view is attached before preloading, so the placeholder is visible while images load.
        // onComplete is driven by setupCampaignData in this class.
        mHomeLinearLayout?.addView(homeCampaignView)
        homeFragmentEventHandler?.preloadCampaigns(object : HomeFragmentEventHandler.CampaignLoadListener {
            override fun onComplete(campaigns: List<Campaign?>) {
                // When campaigns exist, a non-null, non-zero scroll time enables auto-scroll. A
                // null or 0 value sets disableCampaign instead. For example,
                // campaignAutoScrollTime = 0 leaves the pager static.
                if (isAdded && campaigns.isNotEmpty()) {
                    if (campaignSection.campaignAutoScrollTime != null && campaignSection.campaignAutoScrollTime != 0) homeCampaignView?.campaignAutoScrollTime =
                        campaignSection.campaignAutoScrollTime
                    else homeCampaignView?.disableCampaign = true
                    // The pager reports the image view it shows. That view feeds adapterImageView
                    // for the next background-colour sample.
                    homeCampaignView?.setUpCampaigns(campaigns.filterNotNull(),campaignType!!) { imageView ->
                        callback(imageView)
                    }
                } else if (!LocaleUtil.isUSRegion()) {
                    if(campaignType == HomeCampaignType.HOME_CX||campaignType == HomeCampaignType.HOME_CX_GUEST )
                    {
                        homeCampaignView?.setUpCampaigns(listOf(CampaignUtil.buildDefaultLunchCampaignCa()),campaignType){imageView ->
                            callback(imageView)}
                    }else {

                        homeCampaignView?.setUpCampaigns(listOf(CampaignUtil.buildDefaultBreakfastCampaignCa()),campaignType!!) { imageView ->
                                callback(
                                    imageView
                                )
                            }
                    }
                }
            }
        })
    }

    /**
     * Stores the image view the pager currently shows, so the next setUpCampaign can copy its
     * colour.
     */
    override fun callback(imageView: ImageView) {
        adapterImageView = imageView
    }

    override fun setUpOffers(offerSection: Section) {
        if(!isAdded) return
         // The view is only built while a context exists.
         if (context != null)
            mHomeLinearLayout?.addView(HomeOffersView(context, null))
    }

    /**
     * The reward tile's height and top margin come from dp integer resources. The top margin is
     * always the "with tile" margin, unlike the campaign view's.
     */
    override fun setupReward(rewardSection: Section) {
        if(!isAdded) return
        if (context != null) {
            homeRewardView = HomeRewardView(requireContext(), null)
            val heightPixel = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.home_reward_height).toFloat(),
                resources.displayMetrics
            ).toInt()
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, heightPixel)
            val mCampaignPixel = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.campaign_header_base_margin).toFloat(),
                resources.displayMetrics
            ).toInt()
            layoutParams.setMargins(0,mCampaignPixel,0,0)
            // The view was assigned just above, so the !! cannot fail here.
            homeRewardView!!.layoutParams = layoutParams
            mHomeLinearLayout?.addView(homeRewardView)
        }
    }

    override fun setupPrivacy(privacySection: Section) {
        // Unlike the other section builders, this one does not check isAdded before building its
        // view.
        val homePrivacyView = HomePrivacyView(context, null)
        mHomeLinearLayout?.addView(homePrivacyView)
    }

    /**
     * Caches the core singletons and reads the quick-order preference. It can also schedule the
     * reward onboarding screen when the launching intent requests the carton animation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mCustomerCore = CoreConfig.customerCoreInstance()
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        mOrderCore = CoreConfig.buildOrderCore()
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()
        // The !! throws if the stored preference value is null.
        isHomeRecentFavouriteEnabled = EvretroSharedPreferences.HomeRecentFavouriteEnabled.booleanValueInDefaultContext!!
        val termAndConditionState = PreferenceManager.getDefaultSharedPreferences(
            requireActivity()
        )
        // Defaults to true when the key is absent. The onboarding screen below therefore opens
        // only when the value was explicitly stored as false.
        val isTermsAccepted = termAndConditionState.getBoolean("TermsAndConditionLoyaltyDialogFragment", true)
        val isCardCartanVisible = requireActivity().getIntent().getBooleanExtra(
            EXTRA_SHOW_CARTON_ANIMATION,
            false
        )
        if (isCardCartanVisible && !isTermsAccepted) {
            // Posts 150 ms later on the current thread's looper, which is the main looper during
            // onCreate. By then the activity can add the onboarding screen.
            val handler = Handler(Looper.myLooper()!!)
            handler.postDelayed({
                (requireActivity() as HomeActivity).openRewardOnBoaringScreen()
            }, 150)
        }
        // Resets the shared survey state so home-screen surveys are not treated as part of the
        // order flow.
        SurveyManager.inOrderFlow = false
    }

    /**
     * Order matters here. The container and the event handler must be assigned before
     * loadRemoteConfig, because the handler's section callbacks add views straight into
     * mHomeLinearLayout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        (activity as EvretroActivity?)?.setStatusBarColor(R.color.evretro_red)
        mHomeLinearLayout = root.findViewById(R.id.home_linear_Layout)
        homeScrollLayout = root.findViewById(R.id.home_scroll_layout)
        mRewardsHandler = RewardsOffersHandler(this)
        mSignUpButton = root.findViewById(R.id.sign_up_button)
        mSignUpButton?.setOnClickListener(signUpButtonClick)
        floatingActionButton = root.findViewById(R.id.bag_floating)
        fabCounter = root.findViewById(R.id.fabCounter)
        homeFragmentEventHandler = addDisposable(HomeFragmentEventHandler(this as HomeFragmentContract.ViewModelHandler)) as HomeFragmentEventHandler
        mRvQuickOrder = root.findViewById(R.id.rv_quick_order)
        loadRemoteConfig()
        // Runs the application-level force-logout and force-upgrade flag checks each time the view
        // is created.
        poolLDValues()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity is HomeActivity) {
            // Only the home activity provides this alert. The fragment keeps it so onDestroyView
            // can dismiss it.
            mAlertDialog = (activity as HomeActivity?)!!.showHomeAlert()
        }
        SurveyManager.inOrderFlow = false
        // The handler decides between the survey and reward-onboarding paths. It reports back
        // through surveyManagerEngage or isRewardOnBoardingVisible.
        homeFragmentEventHandler?.performSurveyManagerEventAndRewardOnBoarding()
        // The quick-order strip is set up only for logged-in users with the feature enabled.
        if (mCustomerCore != null && mCustomerCore!!.isUserLoggedIn() && isHomeRecentFavouriteEnabled) {
            EvretroLog.LogInfo("isHomeRecentFavouriteEnabled $isHomeRecentFavouriteEnabled")
            setUpQuickOrderView()
        }
        // Runs after the quick-order setup. If a submitted order is active, it replaces that
        // adapter with an order-summary adapter.
        createViewOrderTile()
        floatingActionButton?.setOnClickListener {
            navigateToBag()
        }
        // Signed-in users get the offers drawer (the recent orders for a recent-orders link) in the
        // bottom panel; its heading opens and closes it.
        if (mCustomerCore != null && mCustomerCore!!.isUserLoggedIn()) {
            val panel = view.findViewById<View>(R.id.home_slide_up_panel)
            panel.visibility = View.VISIBLE
            slideUpPanelBehavior = BottomSheetBehavior.from(panel)
            view.findViewById<View>(R.id.home_content_layout).setPadding(0, 0, 0, slideUpPanelBehavior!!.peekHeight)
            view.findViewById<View>(R.id.home_slide_up_panel_heading).setOnClickListener {
                slideUpPanelBehavior?.state = if (slideUpPanelBehavior?.state == BottomSheetBehavior.STATE_EXPANDED)
                    BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_EXPANDED
            }
            // A recent-orders link (drawer_tab_recent) puts the recent orders in the drawer, open.
            val recent = arguments?.containsKey("drawer_tab_recent") == true
            val offerSlideUpFragment = if (recent) RecentSlideUpFragment() else OfferSlideUpFragment.newInstance()
            childFragmentManager.beginTransaction().replace(R.id.home_slide_up_panel_container, offerSlideUpFragment).commit()
            // Posted so that the drawer's list exists when the drawer registers it with the panel.
            view.post { offerSlideUpFragment.homeSlideUpSetupData(homeBottomSlidUpPanel) }
            if (recent) {
                view.findViewById<TextView>(R.id.home_slide_up_panel_heading).setText(R.string.recent_orders)
                slideUpPanelBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
    /**
     * If the bag is ready to start, the order activity opens on the menu and then the bag.
     * Otherwise it starts the order funnel from the beginning.
     */
    private fun navigateToBag(){
        val navOrderIntent = Intent(activity, NavOrderActivity::class.java)
        if (mShoppingBagCore != null && mShoppingBagCore!!.isReadyToStart) {
            navOrderIntent.putExtra("move_to_menu_then_bag",true)
        } else {
            navOrderIntent.putExtra(NavOrderActivity.START_ORDER_FUNNEL, true)
        }
        startActivity(navOrderIntent)
    }

    /**
     * The tile shows when the saved order has status SUBMIT and the submitted-orders list is not
     * empty. For mode 2 orders that have a scheduled check-in, the check-in status must also
     * differ from FAILURE, compared without case. getActiveOrderStatus applies the same rule.
     */
    private fun createViewOrderTile() {
        val savedOrder = CoreConfig.buildOrderCore().savedOrder
        var showViewOrderContainer = false
        if (savedOrder != null && savedOrder.status == OrderStatus.SUBMIT) {
            if (CoreConfig.buildOrderCore().submittedOrders.isNotEmpty()) {
                val checkInObject = savedOrder.scheduledCheckIn
                if (savedOrder.orderModeId == OrderMode.CARRY_OUT_ID && checkInObject != null) {
                    if (!checkInObject.status.equals(OrderStatus.FAILURE.toString(), ignoreCase = true)) showViewOrderContainer = true
                } else {
                    showViewOrderContainer = true
                }
            }
        }

        if (showViewOrderContainer && activity != null) {
            // This adapter starts with empty lists and true as its last argument.
            // refreshHomeHeader swaps it for a plain adapter once isOrderSubmittedFlow reports
            // true.
            mHomeQuickOrderAdapter = HomeQuickOrderAdapter(requireActivity(), ArrayList(), ArrayList(), this, true)
            mRvQuickOrder?.adapter = mHomeQuickOrderAdapter
            // The strip's top margin can only be set after the header text is measured, so a
            // one-shot layout listener is used. The header's button and subtext are hidden to make
            // room.
            homeHeaderView?.viewTreeObserver?.addOnGlobalLayoutListener(homeHeaderglobalLayoutListener)
            homeHeaderView?.buttonHeader?.visibility = View.INVISIBLE
            homeHeaderView?.headerHomeSubText?.visibility = View.GONE
        }
    }

    private fun setUpQuickOrderView() {
        // Requests recent order data from the handler, passing 3 as the first argument. The result
        // returns through setRecentOrdersTileData.
        homeFragmentEventHandler?.getRecentOrderData(3,activity)
        // Combining reverseLayout = true with stackFromEnd places the first adapter items at the
        // right edge of the horizontal strip.
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, true)
        mRvQuickOrder?.layoutManager = linearLayoutManager
        linearLayoutManager.stackFromEnd = true

        // The adapter starts empty. setQuickOrderData fills it later.
        mHomeQuickOrderAdapter = HomeQuickOrderAdapter(requireActivity(),
                ArrayList(),
                ArrayList(), this,false)
        mRvQuickOrder?.adapter = mHomeQuickOrderAdapter
    }

    override fun onResume() {
        super.onResume()
        // Screen views are tracked on every resume, including while hidden.
        mAnalyticsCore?.trackScreenView("Home \u2013 Acme", javaClass.simpleName, "Home \u2013 Acme", PageType.HOME.value)
        // The visible-only work runs here: campaign impression, toolbar and loyalty refresh, the
        // first-run prompt chain, and the sign-up check.
        if (!isHidden) {
            initCtaState()
            setToolbar()
            appOpeningFirstTime()
            //return the sign up button visibility
            homeFragmentEventHandler?.isSignUpButtonVisible()
        }
        PresentationUtil.announcementEventAccessibility(getString(R.string.home_screen));
        // Check the floating bag icon visibility
        homeFragmentEventHandler?.checkFloatingBagIconVisibility()
    }

    fun poolLDValues(){
        // Both checks live on the application object and only read flags. This method adds no
        // state of its own.
        EvretroApplication.checkForceLogOut()
        EvretroApplication.forceUpgradeLDValueChange()
    }

    /**
     * Prefers the config stored in preferences. If that is null or empty (remote config had no
     * value for the key and stored its empty default), it falls back to the bundled
     * asset and records a non-fatal Crashlytics report naming the preference key. If the asset
     * also fails to read, the !! on jsonHomeConfig throws.
     */
    private fun loadRemoteConfig() {
        var jsonHomeConfig: String?
        val preference = EvretroSharedPreferences.HomeScreenConfig
        jsonHomeConfig = preference.stringValueInDefaultContext
        EvretroLog.Log(jsonHomeConfig)
        if (jsonHomeConfig.isNullOrEmpty()) {
            jsonHomeConfig = getJsonFromAssets(HOME_CONFIG_FILE)
            Firebase.crashlytics.recordException(
                EvretroRemoteConfigException(
                    EvretroRemoteConfigDefaultValues.UNAVAILABLE_FLAG + " " +
                            preference.remoteConfigKey
                )
            )
        }
        // Called from onCreateView, after the 4762 result and from setRecentOrdersTileData.
        // Clearing first means a re-read rebuilds the sections instead of appending duplicates.
        mHomeLinearLayout?.removeAllViews()
        homeFragmentEventHandler?.readHomeConfig(jsonHomeConfig!!)
    }

    private fun initCtaState() {
        // Tracks an impression for the campaign page currently shown. This only happens once the
        // pager exists.
        if (homeCampaignView?.homeViewPager != null) {
            homeCampaignView?.trackCampaignImpression(homeCampaignView?.homeViewPager?.getCurrentItem()!!)
        }
    }

    override fun getFragmentTag(): String {
        return FRAGMENT_TAG
    }


    /**
     * Resulting visibility traces: a US logged-in user with loyaltyMobileFlag on sees only
     * privacy. A US logged-in user with the flag off sees find and reward balance. A US guest sees
     * only privacy. Outside the US every listed item, privacy included, is hidden.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.home_menu, menu)
        val menuItem = menu.findItem(R.id.bag)
        // The bag entry is always hidden; the floating bag button is used instead.
        menuItem?.isVisible = false
        mFindMenuItem = menu.findItem(R.id.menu_find)
        mFindMenuItem?.actionView?.setOnClickListener {
            if (activity is HomeActivity) (activity as HomeActivity?)?.navigateOnFind(
                true,
                Bundle()
            )
        }
        // findItem is typed non-null here, so a menu without this id throws.
        val mOfferMenuItem: MenuItem = menu.findItem(R.id.menu_offer)
        mOfferMenuItem.actionView?.setOnClickListener {
            SurveyManager.engage(activity,SurveyManager.VIEW_OFFER_HOME)
            // A logged-in user opens the offers tab with code 2. The result is delivered to the
            // activity, not this fragment, because the activity starts it with request code 1209.
            if (CoreConfig.customerCoreInstance().isUserLoggedIn) {
                val mRewardOffer = Intent(activity, RewardOfferActivity::class.java)
                mRewardOffer.putExtra(RewardsOffersFragment.OFFER_OR_REWARDS, 2)
                mRewardOffer.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                mRewardOffer.putExtra("from_order_page", true)
                mRewardOffer.putExtra(RewardsOffersFragment.LOYALTY_REWARD_POINTS, mRewardPoints)
                activity?.let {
                    requireActivity().startActivityForResult(mRewardOffer, 1209)
                }
            } else {
                // A guest gets the scan-rewards fragment added to the home container, and tab 1 is
                // selected in two places to keep the activity in sync.
                val fragment: EvretroFragment = ScanRewardFragment()
                if (activity is HomeActivity) {
                    (activity as HomeActivity?)?.addFragment(R.id.home_container_layout, fragment)
                    (activity as HomeActivity?)?.setTabSelection(1)
                    (activity as HomeActivity?)?.setSelectedIndex(1)
                }
            }
        }
        val menuItemReward: MenuItem = menu.findItem(R.id.menu_reward)
        mRewardBalanceMenuItem = menu.findItem(R.id.menu_reward_balance)
        mRewardBalance = mRewardBalanceMenuItem?.actionView?.findViewById(R.id.reward_balance)
        // Logged-in users see the balance item instead of the rewards item. The offer item is
        // shown only outside the US, though the region block below can hide it again.
        if (CoreConfig.customerCoreInstance().isUserLoggedIn) {
            mOfferMenuItem.isVisible = !LocaleUtil.isUSRegion()
            menuItemReward.isVisible = false
            mRewardBalanceMenuItem?.isVisible = true
        } else {
            menuItemReward.isVisible = true
            mRewardBalanceMenuItem?.isVisible = false
        }
        // A logged-in user opens rewards with code -1. A guest goes to onboarding with
        // REQUEST_CODE_FROM_LOGIN_ACTIVITY, and a successful login then opens rewards in
        // onActivityResult.
        mRewardBalanceMenuItem?.actionView?.setOnClickListener {
            if (CoreConfig.customerCoreInstance().isUserLoggedIn) {
                val rewardActivity = Intent(activity, RewardOfferActivity::class.java)
                rewardActivity.putExtra(RewardsOffersFragment.OFFER_OR_REWARDS, -1)
                rewardActivity.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                rewardActivity.putExtra("from_order_page", true)
                rewardActivity.putExtra(RewardsOffersFragment.LOYALTY_REWARD_POINTS, mRewardPoints)
                activity?.let {
                    requireActivity().startActivityForResult(rewardActivity, 1209)
                }
            } else {
                startActivityForResult(
                    Intent(
                        activity,
                        OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(
                            RemoteConfigValues.shouldUseNewOnboardingFlow
                        )
                    ), REQUEST_CODE_FROM_LOGIN_ACTIVITY)
            }
        }

        // The same flow for the rewards item, except a logged-in user opens code 0 with
        // startActivity, so no result comes back.
        menuItemReward.actionView?.setOnClickListener {
            if (CoreConfig.customerCoreInstance().isUserLoggedIn) {
                val rewardActivity: Intent = Intent(activity, RewardOfferActivity::class.java)
                rewardActivity.putExtra(RewardsOffersFragment.OFFER_OR_REWARDS, 0)
                startActivity(rewardActivity)
            } else {
                startActivityForResult(
                    Intent(
                        activity,
                        OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(
                            RemoteConfigValues.shouldUseNewOnboardingFlow
                        )
                    ), REQUEST_CODE_FROM_LOGIN_ACTIVITY)
            }
        }

        mPrivacyMenuItem = menu.findItem(R.id.privacy)
        mPrivacyMenuItem?.actionView?.setOnClickListener {
            // The country code is derived from the customer core. The !! assumes onCreate has
            // already set it.
            val code = SupportLinks.getDefaultCountryCodeForLink(mCustomerCore!!)
            context?.let {
                val privacyUrl = SupportLinks.getLinkForTypeAndCountry(SupportLinks.LinkType.PrivacyPolicy, code, it)
                val privacyPolicy = Intent(it, InnerWebBrowserActivity::class.java)
                privacyPolicy.putExtra(InnerWebBrowserActivity.WEB_BROWSER_URL, privacyUrl)
                privacyPolicy.putExtra(InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY, false)
                privacyPolicy.putExtra(InnerWebBrowserActivity.SHOW_CLOSE_BUTTON, true)
                privacyPolicy.putExtra(InnerWebBrowserActivity.WEB_BROWSER_TITLE, getString(R.string.create_account_privacy_policy))
                privacyPolicy.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(privacyPolicy)
            }
        }
        if (LocaleUtil.isUSRegion()) {
            if (!CoreConfig.customerCoreInstance().isUserLoggedIn || RemoteConfigValues.loyaltyMobileFlag) {
                mFindMenuItem?.isVisible = false
                mOfferMenuItem.isVisible = false
                menuItemReward.isVisible = false
                mRewardBalanceMenuItem?.isVisible = false
            }
        } else {
            mFindMenuItem?.isVisible = false
            mOfferMenuItem.isVisible = false
            menuItemReward.isVisible = false
            mRewardBalanceMenuItem?.isVisible = false
            mPrivacyMenuItem?.isVisible = false
        }
    }

    /**
     * Loads every campaign image through Glide with full disk caching and submit(), so no view
     * target is used. Each successful load stores its URL on the campaign, caches the bitmap and
     * calls onComplete with the whole list. Three campaigns that all load give three onComplete
     * calls. Failures are ignored, so if every load fails, onComplete never runs.
     */
    override fun setupCampaignData(campaigns: List<Campaign?>, listener: HomeFragmentEventHandler.CampaignLoadListener?) {
        for (i in campaigns.indices) {
            val currentCampaign = campaigns[i]
            val imageUrl: String = Endpoints.buildUrlForCampaignImage(EvretroApplication.getInstance() as Context, currentCampaign?.getImage())
            GlideApp.with(EvretroApplication.getInstance() as Context).load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener((object : RequestListener<Drawable> {

                    override fun onResourceReady(resource: Drawable?, model: Any?, target1: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // After the fragment detaches, nothing is cached or reported.
                        val activity = activity ?: return false
                        // Glide delivers on its own thread. The cache update and listener run on
                        // the UI thread because the listener touches views.
                        activity.runOnUiThread {
                            val bitmap = (resource as BitmapDrawable).bitmap
                            currentCampaign?.setImageUrl(imageUrl)
                            CampaignCache.getInstance().add(imageUrl, bitmap)
                            listener?.onComplete(campaigns)
                        }
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }
                })).submit()
        }
    }

    /**
     * Shows the reward-earned dialog for one offer. The shared preference key defaults to true
     * when absent, so the dialog appears only after that key was stored as false.
     */
    private fun showNewRewardEarnDialog(offer: Offer) {
        if (!isAdded) return
        val termAndConditionState = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        val isTCLoyaltyShown = termAndConditionState.getBoolean("TermsAndConditionLoyaltyDialogFragment", true)
        if (!isTCLoyaltyShown) {
            val newRewardEarn= RewardEarnedDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("selected_offer", offer)
            newRewardEarn.arguments=bundle
            newRewardEarn.show(parentFragmentManager, RewardEarnedDialogFragment.FRAGMENT_TAG)
        }
    }

    override fun handleRewardProgressResponse(response: LoyaltyProgressResponse) {
        if(!isAdded) return
        // Points are the customer progress amount. The !! throws if it is null.
        mRewardPoints = response.customerProgress.progressAmount!!
        if (homeHeaderView != null) {
            (homeHeaderView?.findViewById<View>(R.id.reward_balance) as TextView).text = mRewardPoints.toString()
            // The accessibility label joins the points, a spacer string and the points label. For
            // example, 120 is read as "120" plus spacer plus label.
            homeHeaderView?.findViewById<View>(R.id.reward_balance_layout)?.contentDescription =
                mRewardPoints.toString() + getString(R.string.spaced_string) + getString(R.string.reward_points)
        }
        // Negative values such as the initial -1 are never pushed to the reward view.
        if ((homeRewardView != null) && mRewardPoints >= 0) homeRewardView?.setRewardPoints(mRewardPoints)
    }
    override fun handleRewardFailureResponse(failureMessage: String?) {
        if(!isAdded) return
        // Clears the header balance only after the menu's balance view exists. The accessibility
        // text falls back to "0" followed by the label.
        if (mRewardBalance != null) {
            mRewardBalance!!.text = ""
            if (homeHeaderView != null) {
                (homeHeaderView?.findViewById<View>(R.id.reward_balance) as TextView).text = ""
                homeHeaderView?.findViewById<View>(R.id.reward_balance_layout)?.contentDescription = "0" + getString(R.string.reward_points)
            }
        }
    }

    /**
     * Offer lists are not used on this screen.
     */
    override fun handleOffersSuccessResponse(response: List<Offer>) {

    }

    override fun handleRewardsSuccessResponse(rewardList: List<Offer>) {
        if(!isAdded) return
        // Only the first unread reward triggers the dialog; the loop stops there.
        for (offer in rewardList) {
            if (offer.isReward && !offer.isRead) {
                showNewRewardEarnDialog(offer)
                break
            }
        }
    }

    override fun handleOffersFailureResponse(failureMessage: String) {

    }

    override fun handleDisposable(d: Disposable) {

    }

    override fun getOfferRewardItemsUsingPromoIdSuccess(rewardItem: RewardItem, rewardOfferResponse: RewardOfferResponse, route: String) {

    }

    override fun isFirstTimeViewingOffers(): Boolean {
        // Always reports that offers have been viewed before.
        return false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A fragment shown again after being hidden gets no onResume, so the toolbar and loyalty
        // refresh run here.
        if (!hidden) {
            setToolbar()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful login from either menu item opens rewards with a close arrow and the
        // current points.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FROM_LOGIN_ACTIVITY) {
            val rewardActivity = Intent(activity, RewardOfferActivity::class.java)
            rewardActivity.putExtra("IS_CROSS_ARROW_VISIBLE", true)
            rewardActivity.putExtra(RewardsOffersFragment.LOYALTY_REWARD_POINTS, mRewardPoints)
            startActivity(rewardActivity)
        } else if (resultCode == Activity.RESULT_OK && requestCode == 3367) {
            if(data!=null && data.hasExtra("selected_location")) {
                val location = data.getSerializableExtra("selected_location") as EvretroLocation?
                if (location?.hasMobileOrder == true) {
                    val navOrderIntent = Intent(activity, NavOrderActivity::class.java)
                    navOrderIntent.putExtra(NavOrderActivity.START_ORDER_FUNNEL, false)
                    navOrderIntent.putExtras(data)
                    startActivity(navOrderIntent)
                    requireActivity().finish()
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            if (activity is HomeActivity) {
                val navOrderActivity = Intent(activity, NavOrderActivity::class.java)
                navOrderActivity.putExtras(data!!)
                startActivity(navOrderActivity)
            }
        } else if (requestCode == 100) {
            if (resultCode == OPEN_ORDER_PAGE_CODE) {
                val navOrderIntent = Intent(activity, NavOrderActivity::class.java)
                startActivity(navOrderIntent)
            }
            if (resultCode == OPEN_MENU_PAGE) {
                val navOrderIntent: Intent = Intent(activity, NavOrderActivity::class.java)
                navOrderIntent.putExtra(NavOrderActivity.MOVE_TO_MENU_FRAGMENT, true)
                startActivity(navOrderIntent)
            }
        } else {
            // Any other result reaches super. Request 4762 from sign-up first reloads the config,
            // whatever the result code, so the sections reflect the new login state.
            if(requestCode == LoginActivity.ACTIVITY_REQUEST_LOGIN) loadRemoteConfig()
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Prevents the home alert from staying attached after the fragment's view is gone.
        if (mAlertDialog != null && mAlertDialog!!.isShowing) mAlertDialog!!.dismiss()
    }

    override fun signUpButtonVisibility(visible: Int) {
        // Receives a View visibility constant such as VISIBLE or GONE from the handler.
        mSignUpButton?.visibility = visible
    }

    override fun isRewardOnBoardingVisible() {
        // The key defaults to true when absent, so the home survey fires only after the key was
        // stored as false.
        val isRewardOnBoardingVisible =
            PreferenceManager.getDefaultSharedPreferences(requireActivity()).getBoolean("isRewardOnBoardingVisible", true)
        if (!isRewardOnBoardingVisible)
            SurveyManager.engage(activity,SurveyManager.VIEW_HOME)
    }

    override fun surveyManagerEngage(surveyManagerEventName: String) {
        // The event name is ignored; the home view event is always sent.
        SurveyManager.engage(activity,SurveyManager.VIEW_HOME)
    }

    /**
     * Dispatches on the tile payload. An order or favorite starts a reorder with a progress
     * dialog. A string equal to the localized favorites or recents label opens the account section
     * at that list. Anything else is checked against the order-summary card id, which forwards to
     * the header button.
     */
    override fun onQuickOrderViewClick(pView: View, finalOrderData: Any) {
        if(finalOrderData is FavoriteMeal || finalOrderData is OrderData) {
            super.showProgressDialog(null)
            startOrderWithLocation(finalOrderData)
        } else if (finalOrderData is String && finalOrderData == getString(R.string.account_section_favorites)) {
            mAnalyticsCore?.trackButtonClickEvent("Home Screen Favorites Tile",
                "Favorites","/home screen favorites tile")
            val favQuickNavigationBundle = Bundle()
            favQuickNavigationBundle.putString("navigation_quick_order",
                getString(R.string.account_section_favorites))
            (requireActivity() as HomeActivity).changeFragment(HomeMenuNavigationItem.Account, favQuickNavigationBundle)
        } else if (finalOrderData is String && finalOrderData == getString(R.string.recent_home)) {
            mAnalyticsCore?.trackButtonClickEvent("Home Screen Recents Tile",
                "Recents","/home screen recents tile")
            val recentQuickNavigationBundle = Bundle()
            // US users land on the history list; other regions land on the recents list.
            if (LocaleUtil.isUSRegion()) {
                recentQuickNavigationBundle.putString("navigation_quick_order", getString(R.string.history))
                (requireActivity() as HomeActivity).changeFragment(HomeMenuNavigationItem.Account, recentQuickNavigationBundle)
            }else {
                recentQuickNavigationBundle.putString("navigation_quick_order", getString(R.string.recent_home))
                (requireActivity() as HomeActivity).changeFragment(HomeMenuNavigationItem.Account, recentQuickNavigationBundle)
            }
        } else if(pView.id == R.id.card_order_summary) {
            homeHeaderView?.buttonHeader?.performClick()
        }
    }


    /**
     * Needs a non-null history and at least one non-empty list. The header prompts are hidden, and
     * both lists are reversed in place, so the caller's lists change too. Then the config is
     * reloaded, so rebuilt header and campaign views see isRecentFavourite = true, and loyalty
     * points are requested again.
     */
    override fun setRecentOrdersTileData(orderHistory: ArrayList<OrderData>?,favoriteMealList:ArrayList<FavoriteMeal>) {
        if(orderHistory != null && (orderHistory.isNotEmpty() || favoriteMealList.isNotEmpty())) {
        homeHeaderView?.findViewById<View>(R.id.text_our_loyalty_program)?.visibility = View.INVISIBLE
        homeHeaderView?.findViewById<View>(R.id.header_button)?.visibility = View.INVISIBLE
        homeHeaderView?.findViewById<View>(R.id.learn_more_shadow)?.visibility = View.INVISIBLE
        orderDataNewObj = ArrayList()
        isRecentFavourite = true
        orderHistory.reverse()
        favoriteMealList.reverse()
        mHomeQuickOrderAdapter?.setQuickOrderData(orderHistory,favoriteMealList)
        loadRemoteConfig()
        if(CoreConfig.customerCoreInstance().isUserLoggedIn() && RemoteConfigValues.loyaltyMobileFlag)
            mRewardsHandler?.getLoyaltyProgress()
        // Keeps the reversed history in shared companion state.
        orderDataNewObj=orderHistory
        }
        else{
            // Without tile data the flag stays false, and header and campaign use their no-tile
            // layout.
            isRecentFavourite = false
        }
    }

    private fun startOrderWithLocation(finalOrderData: Any) {
        if (finalOrderData is FavoriteMeal)
            mAnalyticsCore?.trackButtonClickEvent("Home Screen Favorites Tile",
                "Add to Bag","/home screen favorites tile") else
                if (finalOrderData is OrderData)
                    mAnalyticsCore?.trackButtonClickEvent("Home Screen Recents Tile",
                        "Add to Bag","/home screen recents tile")
        // The bag is restored first, so the reorder can see what the bag already holds and which
        // order it belongs to.
        mShoppingBagCore?.restoreWithoutUpdatingContent(object : CoreBaseResponseListener<ShoppingBag> {
            override fun onCompletionSuccess(response: ShoppingBag?) {
                // The !! on orderId throws if the restored bag is null or has no order id.
                val hasSubmittedOrder = (mOrderCore?.getOrderById((response?.orderId)!!)?.getStatus()
                            == OrderStatus.SUBMIT)
                // The reorder stops if the bag belongs to an order already submitted.
                if (hasSubmittedOrder) {
                    super@HomeFragment.dismissProgressDialog()
                    return
                }
                if (finalOrderData is FavoriteMeal) {
                    val finalBagItems: List<BagItem> = finalOrderData.items
                    val finalLocation = mCustomerCore?.loadCurrentLocation()
                    // Favorites already hold bag items and use the customer's current location.
                    // The !! throws when no location is stored.
                    addMealToBag(response!!, finalBagItems, finalLocation!!)
                } else if (finalOrderData is OrderData) {
                    getRecentItemForBag(finalOrderData,response!!)
                }
            }
            override fun onCompletionFailure(failureMessage: String?) {
                super@HomeFragment.dismissProgressDialog()
            }
        })
    }
    private fun getRecentItemForBag(finalOrderData: OrderData, bag: ShoppingBag) {
        // Recent orders must be converted into bag items through the menu core before they can be
        // merged.
        RecentOrder.fromRecentData(finalOrderData).getItemsAsBagItems(
            CoreConfig.menuCoreInstance(),
            object : CoreBaseResponseListener<List<BagItem>> {
                override fun onCompletionSuccess(response: List<BagItem>?) {
                    val finalLocation = mCustomerCore?.loadCurrentLocation()
                    addMealToBag(bag, response!!, finalLocation!!)
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    super@HomeFragment.dismissProgressDialog()
                }
            }
        )
    }

    // Start Order with items
    internal fun addMealToBag(bag: ShoppingBag, bagItems: List<BagItem>, location: EvretroLocation) {
        isItemExistsInBag = mShoppingBagCore != null && mShoppingBagCore!!.isEmpty
        // Merges the incoming items into copies, so quantity changes never touch the caller's
        // objects.
        val finalFittableItems = ArrayList<BagItem>()
        for (item in bagItems) {
            val alreadyFound = finalFittableItems.contains(item)
            if (alreadyFound == false) {
                finalFittableItems.add(BagItem(item))
            } else {
                val index = finalFittableItems.indexOf(item)
                val fittableItem = finalFittableItems[index]
                fittableItem.quantity = fittableItem.quantity+1
                finalFittableItems[index] = fittableItem
            }
        }
        // Caps each item the bag refuses. For example, if the bag holds 7 of an item, quantity
        // becomes 10 - 7 = 3. If it holds 10, quantity becomes 0 and the item is dropped. Any
        // refusal clears fits.
        val itemsOverMaxQuantity = ArrayList<BagItem>()
        var fits = true
        for (item in finalFittableItems) {
            if (!bag.canAddItem(item)) {
                val bagQuantity = bag.getQuantityForItem(item)
                item.quantity = 10 - bagQuantity
                if (item.quantity == 0) {
                    itemsOverMaxQuantity.add(item)
                }
                fits = false
            }
        }

        finalFittableItems.removeAll(itemsOverMaxQuantity.toSet())
        if (fits) {
            // When everything fits, a daypart check runs before the bag changes. On success the
            // progress dialog closes, items are added, and the location switch begins.
            mShoppingBagCore?.checkDayPartItem(finalFittableItems, object : CoreBaseResponselessListener {
                override fun onCompletionSuccess() {
                    if(activity!=null  && activity?.isFinishing!= true)
                        super@HomeFragment.dismissProgressDialog()
                    addItemsToBag(finalFittableItems)
                    changeLocation(location, finalFittableItems)
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    if(activity!=null  && activity?.isFinishing!= true) {
                        super@HomeFragment.dismissProgressDialog()
                        // The failure callback may arrive off the UI thread, so the error dialog
                        // is posted to it.
                        activity?.runOnUiThread {
                            AlertUtil.errorDialog(activity, getString(R.string.daypart_item_error_message)).show()
                        }
                    }
                }
            })
        } else {
            // When something did not fit, the user is asked before the trimmed items are added.
            // The caller must call show().
            mealWontFitAlert(finalFittableItems, location)
                .show()
        }
    }

    private fun changeLocation(location: EvretroLocation, finalFittableItems: ArrayList<BagItem>) {
        mShoppingBagCore?.changeLocation(
            location,
            true,
            object : ShoppingBagCore.ChangeLocationListener {
                // On success with lost items, a bag ready to start asks the user. No removes the
                // items just added; Yes saves the location and opens the order. A bag not ready
                // opens the order directly.
                override fun onCompletionSuccess(bag: ShoppingBag, lostItems: List<String>?) {
                    if (lostItems != null && lostItems.isNotEmpty()) {
                        if (mShoppingBagCore != null && mShoppingBagCore!!.isReadyToStart) {
                            val builder = EvretroAlertBuilder(activity)
                            builder.setTitle(requireActivity().getString(R.string.items_had_be_removed_title_drawer))
                            builder.setMessage(generateLostItemsDescription(lostItems))
                            builder.setNegativeButton(requireActivity().getString(R.string.no)) { dialog, _ ->
                                dialog.cancel()
                                removeItemsFromBag(finalFittableItems)
                                super@HomeFragment.dismissProgressDialog()
                            }
                            builder.setPositiveButton(requireActivity().getString(R.string.yes)) {_,_ ->
                                activity?.runOnUiThread {
                                    mCustomerCore?.saveCurrentLocation(location)
                                    startOrderWithItems()
                                }
                            }
                            builder.show()
                        } else {
                            startOrderWithItems()
                        }
                    } else {
                        // Outside the US, a location whose id differs from the current one,
                        // compared without case, is saved before the order opens.
                        if (location.id.equals(mCustomerCore?.loadCurrentLocation()?.id, ignoreCase = true) == false && !LocaleUtil.isUSRegion()) {
                            activity?.runOnUiThread { mCustomerCore?.saveCurrentLocation(location) }
                        }
                        startOrderWithItems()
                    }
                }
                // Both failure dialogs remove the items just added and close the progress dialog.
                // With an empty bag only OK is offered. Otherwise two buttons are offered, and
                // both do the same thing.
                override fun onCompletionFailure(failureMessage: String?) {
                    val builder = EvretroAlertBuilder(activity)
                    builder.setTitle(activity!!.getString(R.string.broken_location_title))
                    if (mShoppingBagCore != null && mShoppingBagCore!!.isEmpty)
                        builder.setMessage(activity!!.getString(R.string.broken_location_message_empty_bag))
                    else
                        builder.setMessage(activity!!.getString(R.string.broken_location_message))
                    if (mShoppingBagCore != null && mShoppingBagCore!!.isEmpty) builder.setPositiveButton(activity!!.getString(R.string.ok)) { dialogInterface, _ ->
                        dialogInterface.cancel()
                        removeItemsFromBag(finalFittableItems)
                        super@HomeFragment.dismissProgressDialog()
                    }
                    else {
                        builder.setPositiveButton(activity!!.getString(R.string.select_new_location)) { dialogInterface, i ->
                            dialogInterface.cancel()
                            removeItemsFromBag(finalFittableItems)
                            super@HomeFragment.dismissProgressDialog()
                        }
                        builder.setNegativeButton(activity!!.getString(R.string.keep_my_order)) { dialogInterface, i ->
                            dialogInterface.cancel()
                            removeItemsFromBag(finalFittableItems)
                            super@HomeFragment.dismissProgressDialog()
                        }
                    }
                    builder.show()
                }
            }
        )
    }

    /**
     * Builds one tab-dash line per lost item, then adds a blank line, and substitutes the result
     * into the format string resource. For example, ["Fries","Shake"] gives "\t- Fries", a line
     * break, "\t- Shake" and a blank line.
     */
    private fun generateLostItemsDescription(lostItems: List<String>?): String {
        val stringBuilder = StringBuilder()
        if (lostItems != null && lostItems.isNotEmpty()) {
            for (message in lostItems) {
                stringBuilder.append("\t- ")
                stringBuilder.append(message)
                stringBuilder.append(System.getProperty("line.separator"))
            }
            stringBuilder.append(System.getProperty("line.separator"))
        }
        val description = requireActivity().getString(R.string.items_had_be_removed_description_drawer)
        return String.format(description, stringBuilder.toString())
    }

    private fun addItemsToBag(finalFittableItems :ArrayList<BagItem>) {
        // Items are added without refreshing bag content. Analytics is recorded right after.
        mShoppingBagCore?.addItemsWithoutUpdatingContent(finalFittableItems)
        trackAddItemsToBag(finalFittableItems)
    }


    private fun removeItemsFromBag(bagItems: List<BagItem>) {
        // Removes each merged item one by one; used when the user declines a location change or
        // that change fails.
        for (bagItem in bagItems) {
            mShoppingBagCore?.removeItem(bagItem)
        }
    }

    private fun trackAddItemsToBag(finalFittableItems :ArrayList<BagItem>) {

        // Tracked under a fixed list name whatever the item source is.
        mAnalyticsCore?.trackAddToCart("Favorites", finalFittableItems)
    }

    private var isItemExistsInBag: Boolean = false
    /**
     * If items remain after trimming, the positive button adds them and continues to the location
     * change. If every item was over the cap, only OK is offered and the progress dialog closes at
     * once. Cancel always closes it.
     */
    private fun mealWontFitAlert(itemsThatWontFit: ArrayList<BagItem>, location: EvretroLocation): EvretroAlertBuilder {
        val builder = EvretroAlertBuilder(activity)

        builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
            dialog.cancel()
            super@HomeFragment.dismissProgressDialog()
        }
        if (itemsThatWontFit.isNotEmpty()) {
            builder.setTitle(getString(R.string.bag_quantity_alert_title))
            builder.setMessage(getString(R.string.bag_meal_wont_fit_body))
            builder.setPositiveButton(R.string.bag_meal_wont_fit_positive_button) { _, _ ->
                addItemsToBag(itemsThatWontFit)
                changeLocation(location, itemsThatWontFit)
            }
        } else {
            builder.setTitle(getString(R.string.bag_quantity_alert_title))
            builder.setMessage(getString(R.string.bag_quantity_alert_body))
            builder.setPositiveButton(getString(R.string.ok), null)
            super.dismissProgressDialog()
        }

        return builder
    }

    fun startOrderWithItems() {
        val navOrderIntent = Intent(activity, NavOrderActivity::class.java)
        // The cast assumes the host is the app's base activity. The extra picks the menu-then-bag
        // route when already in the funnel, and a route through its start screen otherwise.
        if ((activity as EvretroActivity).isInFunnel) {
            navOrderIntent.putExtra("move_to_menu_then_bag", true)
        } else {
            navOrderIntent.putExtra("move_to_get_your_evretro_menu_then_bag", true)
        }
        startActivity(navOrderIntent)
        super.dismissProgressDialog()
    }

    override fun askLocationDismissClick() {
        // Closing the location dialog moves the first-run chain on to the pay dialog.
        openGooglePayAvailableDialog()
    }

    override fun googlePayDialogStartOrderEvent() {
        startOrder()
    }

    private var homeHeaderglobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Waits until the header text has been measured. It then sets the strip's top margin to
        // the text's height plus its y offset and removes itself. For example, a height of 120 and
        // a y of 48 give a margin of 168.
        override fun onGlobalLayout() {
            if (homeHeaderView == null) {
                return
            }
            if (homeHeaderView?.headerHomeText == null) {
                return
            }
                val header = homeHeaderView?.headerHomeText
                val headerHeight = header!!.height

                val headerY = header.y
                if (headerHeight > 0) {
                    changeRVRecyclerViewTopMargin(headerHeight + headerY.toInt())
                    homeHeaderView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        }

    /**
     * Only the top margin changes; other margins remain as they were. The !! throws if the strip
     * view was not found.
     */
    fun changeRVRecyclerViewTopMargin(margin: Int) {
        val mRvVideo: RecyclerView? = mRvQuickOrder
        val layoutParams = mRvVideo!!.layoutParams
        val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.topMargin = margin
        mRvVideo.setLayoutParams(marginLayoutParams)
    }


    override fun getData(): Void? {
        return null
    }

    override fun getFragmentTabButton(): String {
        return "Home Tab Button"
    }

    override fun showFloatingBagIcon() {
        // The counter shows the bag's size, or stays unchanged if there is no bag core.
        floatingActionButton?.show()
        fabCounter?.visibility = View.VISIBLE
        if(mShoppingBagCore != null)
            fabCounter?.text = mShoppingBagCore?.size().toString()
    }

    override fun hideFloatingBagIcon() {
        floatingActionButton?.hide()
        fabCounter?.visibility = View.GONE
    }

    /**
     * This overrides the contract hook with no action. Progress dialogs here go through
     * showProgressDialog(null) instead.
     */
    override fun showProgressDialog() { }


    /**
     * Reads the asset into a buffer sized by available() and decodes it as UTF-8. Returns null on
     * IOException, and the !! throws when no name is given.
     */
    fun getJsonFromAssets(fileName: String?): String? {
        val jsonString: String = try {
            val `is`: InputStream = requireContext().assets.open(fileName!!)
            val size: Int = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            String(buffer, StandardCharsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return jsonString
    }

    /**
     * First-run prompt chain, run after 200 ms on a new single-thread scheduler. It stops if the
     * reward onboarding screen occupies the container. For a logged-in user without fine location
     * permission on the first run, it shows the non-cancelable location dialog once, checked by
     * tag, and stops. Every other case goes on to the pay dialog.
     */
    private fun appOpeningFirstTime() {
        if (activity != null) {
            val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

            val runnable = Runnable {
                //check rewardOnBoardingScreen is visible or not
                val fragment = parentFragmentManager.findFragmentById(R.id.home_container_layout)
                if (fragment is RewardOnBoardingInitHomeFragment) return@Runnable
                val prefs = requireActivity().getSharedPreferences(ApplicationLifecycleListener::class.java.name, Context.MODE_PRIVATE)
                // If it's the first time starting the app, show the location permission dialog
                if (prefs.getBoolean("firstrunlocationprompt", true)) {
                    if (mCustomerCore != null && mCustomerCore!!.isUserLoggedIn) {
                        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED
                        ) {
                            val askLocationPermissionDialog = AskLocationPermissionDialogFragment.getInstance(this)
                            if (requireActivity().supportFragmentManager.findFragmentByTag(AskLocationPermissionDialogFragment.FRAGMENT_TAG) == null) {
                                askLocationPermissionDialog.setCancelable(false)
                                askLocationPermissionDialog.show(requireActivity().supportFragmentManager, AskLocationPermissionDialogFragment.FRAGMENT_TAG)
                            }
                            return@Runnable
                        }
                    }
                }
                openGooglePayAvailableDialog()
            }

            scheduler.schedule(runnable, 200, TimeUnit.MILLISECONDS)
            scheduler.shutdown()
        }
    }

    /**
     * Adds another 200 ms delay before the pay dialog check.
     */
    fun openGooglePayAvailableDialog(){
        if (activity != null) {
            val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
            scheduler.schedule(Runnable {
                openGooglePayDialog()
            }, 200, TimeUnit.MILLISECONDS)
            scheduler.shutdown()
        }
    }
    /**
     * Shows the non-cancelable pay dialog only when all of these hold: no reward onboarding screen
     * is showing, the first-run pay key is absent or true, the user is logged in, both flags are
     * on, and no dialog with that tag exists.
     */
    fun openGooglePayDialog(){
        if(activity!=null) {
            val fragment = parentFragmentManager.findFragmentById(R.id.home_container_layout)
            if (fragment is RewardOnBoardingInitHomeFragment)
                return
            val prefs = requireActivity().getSharedPreferences(ApplicationLifecycleListener::class.java.getName(), Context.MODE_PRIVATE)
            // If it's the first time starting the app, show the Google Pay dialog
            if (prefs.getBoolean("firstrungooglepayprompt", true)) {
                if (mCustomerCore != null && mCustomerCore!!.isUserLoggedIn) {
                    if (isGooglePayEnabled()) {
                        val askGooglePayAvailableDialog = GooglePayAvailableDialogFragment.getInstance(this)
                        if (requireActivity().supportFragmentManager.findFragmentByTag(GooglePayAvailableDialogFragment.FRAGMENT_TAG) == null) {
                            askGooglePayAvailableDialog.setCancelable(false)
                            askGooglePayAvailableDialog.show(requireActivity().supportFragmentManager, GooglePayAvailableDialogFragment.FRAGMENT_TAG)
                        }
                    }
                }
            }
        }
    }

    // Both LaunchDarkly flags must be on
    private fun isGooglePayEnabled(): Boolean {
        val LD_PAY_FLAG_KEY_FIRST = "1d39822f-1e00-4174-85e5-6fd2f927a7c4"
        val LD_PAY_FLAG_KEY_SECOND = "2236475d-95e9-4376-a5cd-3d871f99a1c1"
        var isFirstPayFlagOn = false
        var isSecondPayFlagOn = false
        // An exception from LDClient, such as an uninitialized client, is logged. The flags stay
        // false, so the dialog is not offered.
        try {
            isFirstPayFlagOn = LDClient.get().boolVariation(LD_PAY_FLAG_KEY_FIRST, false)
            isSecondPayFlagOn = LDClient.get().boolVariation(LD_PAY_FLAG_KEY_SECOND, false)
        } catch (e: Exception) {
            EvretroLog.LogError(e.message)
        }
        return isFirstPayFlagOn && isSecondPayFlagOn
    }

    /**
     * Replaces an order-summary adapter with a plain empty one and reinitialises the header. It
     * hides the loyalty text when tiles are shown, then reruns createViewOrderTile, so a
     * still-active order brings the summary tile back.
     */
    fun refreshHomeHeader() {
        if (mHomeQuickOrderAdapter != null && mHomeQuickOrderAdapter!!.isOrderSubmittedFlow) {
            mHomeQuickOrderAdapter = HomeQuickOrderAdapter(
                requireActivity(),
                ArrayList(),
                ArrayList(),
                this, false
            )
            mRvQuickOrder?.adapter = mHomeQuickOrderAdapter
        }

        if (homeHeaderView != null) homeHeaderView!!.initView(homeHeaderView!!)
        if (isRecentFavourite)
            homeHeaderView?.findViewById<View>(R.id.text_our_loyalty_program)?.visibility = View.INVISIBLE

        createViewOrderTile()
    }

    override fun onPause() {
        super.onPause()
        // Clears the shared flag, so views built before new tile data arrives use the no-tile
        // layout.
        isRecentFavourite=false
    }

    /**
     * Uses the same active-order rule as createViewOrderTile. It also reports false when the
     * fragment has no activity.
     */
    fun getActiveOrderStatus(): Boolean {
        val savedOrder = CoreConfig.buildOrderCore().savedOrder
        if (savedOrder != null && savedOrder.status == OrderStatus.SUBMIT) {
            if (CoreConfig.buildOrderCore().submittedOrders.isNotEmpty()) {
                val checkInObject = savedOrder.scheduledCheckIn
                if (savedOrder.orderModeId == OrderMode.CARRY_OUT_ID && checkInObject != null) {
                    if (!checkInObject.status.equals(OrderStatus.FAILURE.toString(), ignoreCase = true)) return activity != null
                } else return activity != null
            }
        }
        return false
    }

    interface HomeBottomSlidUpPanelInterface {
        fun setScrollableViewToSlideUpPanel(recyclerView: RecyclerView)
        fun doSlideDownPanel()
    }

    /**
     * isRecentFavourite and orderDataNewObj are companion vars, so every instance of this fragment
     * reads and writes the same values.
     */
    companion object {
        /**
         * Asset read when no home config is stored in preferences.
         */
        private const val HOME_CONFIG_FILE = "firebase_home_screen_config.json"
        private const val FRAGMENT_TAG = "HomeFragment"
        const val WEB_VIEW_VENDOR_ID_REQUEST_KEY = "WebviewVendorIdRequest"
        const val WEB_VIEW_CAMPAIGN_KEY = "Webview"
        const val NOTIFICATIONS_LINK_URI = "my.acme.example/notifications"
        const val REWARD_LINK_URI = "my.acme.example/rewards"
        const val OFFERS_LINK_URI = "my.acme.example/offers"
        const val DELIVERY_LINK_URI = "my.acme.example/delivery"
        const val INTERNAL_SCHEMA = "acmeinternal"
        const val IS_CLEAR_FILTER = "is_clear_filter"
        const val EXTRA_SHOW_CARTON_ANIMATION = "extra_show_carton_animation"
        const val MARCH_MADNESS_CAMPAIGN_KEY = "marchmadness2019"

        var isRecentFavourite = false
        /**
         * Result codes compared only under request code 100 in onActivityResult.
         */
        const val OPEN_ORDER_PAGE_CODE = 7440
        const val OPEN_MENU_PAGE = 7441
        var orderDataNewObj: ArrayList<OrderData>? = null
        @JvmStatic
        fun newInstance(): HomeFragment {
            val fragment = HomeFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }

        const val EXTRA_CAMPAIGN_DATA_TO_LOAD: String = "extra_campaign_data_to_load"
        /**
         * Request code for onboarding started from the reward menu items. A successful result
         * opens the rewards screen.
         */
        const val REQUEST_CODE_FROM_LOGIN_ACTIVITY: Int = 1201
        const val REQUEST_CODE_TO_LOAD_HOME_FRAGMENT: Int = 1202
    }
}

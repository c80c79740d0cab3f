/*
 * Shows the home screen's campaign carousel: a ViewPager fed by HomePagerAdapter, a row of
 * radio-button dots that follow the selected page, and a timer that advances the pages on its own.
 * setUpCampaigns must run first, because it hands the list to the adapter, builds the dots from
 * the adapter's page count and starts auto-scrolling. Dragging the pager stops the timer, and
 * settling after a drag starts it again. A tapped campaign is sent by its type to a product
 * screen, a product group screen, an in-app browser or an internal deep link, with analytics
 * recorded first. dispose cancels the timer and clears the handler, runnable and timer references
 * that isDisposed checks.
 */
package com.evretro.mobile.presentation.widget.home

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.AnalyticsCampaign
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.presentation.activity.BagActivity
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.adapter.HomePagerAdapter
import com.evretro.mobile.presentation.fragment.ClearBagDialogFragment
import com.evretro.mobile.presentation.fragment.HomeFragment
import com.evretro.mobile.presentation.fragment.account.AccountFragment
import com.evretro.mobile.presentation.model.Campaign
import com.evretro.mobile.presentation.model.CampaignType
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.MenuItem
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.model.menu.SubMenu
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.DisplayScreen
import com.evretro.mobile.presentation.util.OnboardingFlowChooser

import io.reactivex.disposables.Disposable

import java.io.Serializable
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import java9.util.Lists

/**
 * Class to display the campaign images in the home screen
 *
 * @param context the context
 * @param attributeSet the attribute set
 */
class HomeCampaignView(
    context: Context?,
    attributeSet: AttributeSet?
) : BaseHomeView(context!!, attributeSet), Disposable {

    /**
     * Found in init and never replaced; the runnable, setCampaignImage and the impression tracking
     * all read its current item.
     */
    var homeViewPager: ViewPager? = null
    val homePagerAdapter = HomePagerAdapter()
    val analyticsCore: AnalyticsCore = CoreConfig.buildAnalyticsCore()
    val menuCore: MenuCore = CoreConfig.menuCoreInstance()
    val customerCore: CustomerCore = CoreConfig.customerCoreInstance()
    /**
     * Holds one dot per adapter page, so index i is the dot for page i; onPageSelected indexes it
     * directly. It is filled only by updateIndicators.
     */
    private val mIndicators = ArrayList<RadioButton>()
    /**
     * Holds the same list given to the adapter; the auto-scroll runnable and
     * trackCampaignImpression use its size to bound positions.
     */
    var campaigns: List<Campaign>? = null
    /**
     * The timer, handler and runnable are all built by setAutoScrolling and set back to null by
     * dispose.
     */
    var timer: Timer? = null
    var campaignHandler: Handler? = null
    var runnable: Runnable? = null
    /**
     * Seconds between automatic page changes; 6 becomes a timer period of 6000 ms.
     */
    var campaignAutoScrollTime = 6
    /**
     * Set when a drag starts and cleared at idle. While it is true, the runnable does not wrap
     * from the last page, and a settle restarts auto-scroll.
     */
    var isUserScrollChange = false
    /**
     * When true, setAutoScrolling returns before creating any timer.
     */
    var disableCampaign = false

    init {
        val root = inflate(context, R.layout.home_campaign_layout, this)
        homeViewPager = root.findViewById(R.id.home_view_pager)
        homeViewPager?.adapter = homePagerAdapter
        homeViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // A drag cancels the timer and any posted step, so auto-advance cannot fight the
                // user's finger.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    timer?.cancel()
                    runnable?.let { handler?.removeCallbacks(it) }
                    isUserScrollChange = true
                } else if (isUserScrollChange && state == ViewPager.SCROLL_STATE_SETTLING) {
                    // Only a settle that follows a user drag restarts auto-scroll; settles caused
                    // by the runnable's own setCurrentItem leave the flag false and skip this
                    // branch.
                    setAutoScrolling()
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    isUserScrollChange = false
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // No Scroll Needed
            }

            override fun onPageSelected(position: Int) {
                // Because the dots sit in a RadioGroup, checking this one unchecks the one before.
                // The list must already hold a dot at this position.
                mIndicators[position].isChecked = true
            }
        })
        // Campaigns with a null type are ignored. Each handled type records click analytics before
        // it navigates.
        homePagerAdapter.setClickListener { campaign, index ->
            campaign.type?.let {
                when (campaign.type) {
                    CampaignType.PRODUCT -> {
                        onCampaignClickAnalyticsEvents(campaign, index)
                        val location = customerCore.loadCurrentLocation()
                        redirectToProduct(location, campaign)
                    }

                    CampaignType.PRODUCT_GROUP -> {
                        onCampaignClickAnalyticsEvents(campaign, index)
                        val location = customerCore.loadCurrentLocation()
                        redirectToProductGroup(location, campaign)
                    }

                    CampaignType.DEEP_LINK -> {
                        onCampaignClickAnalyticsEvents(campaign, index)
                        // altText selects the deep link handling, ignoring case. "Webview" opens
                        // the URL as given, "WebviewVendorIdRequest" appends the user's vendor id,
                        // and anything else, including empty altText, is treated as an internal
                        // link.
                        if (!TextUtils.isEmpty(campaign.altText) &&
                            campaign.altText.equals(
                                HomeFragment.WEB_VIEW_CAMPAIGN_KEY,
                                ignoreCase = true
                            )
                        ) {
                            handleWebViewCampaign(campaign)
                        } else if (!TextUtils.isEmpty(campaign.altText) &&
                            campaign.altText.equals(
                                HomeFragment.WEB_VIEW_VENDOR_ID_REQUEST_KEY,
                                ignoreCase = true
                            )
                        ) {
                            handleWebViewCampaignWithVendorId(campaign)
                        } else {
                            redirectToInternalLink(campaign)
                        }
                    }

                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Method to get handler for auto scrolling of images
     */
    private fun setAutoScrolling() {
        // Returns before assigning handler, runnable or timer, so those keep their earlier values.
        if (disableCampaign) {
            return
        }
        // A no-argument Handler binds to the looper of the calling thread, here the UI thread that
        // runs setUpCampaigns or the scroll listener.
        campaignHandler = Handler()
        runnable = object : Runnable {
            // The runnable starts from the page showing when auto-scroll begins and keeps its own
            // counter after that.
            var currentPage = homeViewPager!!.currentItem
            override fun run() {
                // Wrap example with 3 pages: ticks show pages 0, 1 and 2; on the next tick the
                // pager is on page 2 (count - 1), so currentPage resets to 0.
                if (homeViewPager?.currentItem == homePagerAdapter.count - 1 &&
                    !isUserScrollChange
                ) {
                    // set the current page to the first page
                    currentPage = 0
                }
                campaigns?.let {
                    // This second bound uses the campaign list, so currentPage never goes past the
                    // last campaign even if the counter has run ahead.
                    if (currentPage >= it.size) {
                        currentPage = 0
                    }
                    // With a single campaign nothing rotates, so no repeat impressions are
                    // tracked.
                    if (it.size > 1) {
                        trackCampaignImpression(currentPage)
                    }
                }
                // Shows currentPage and then moves the counter on by one, ready for the next tick.
                homeViewPager?.setCurrentItem(currentPage++, true)
                homeViewPager?.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
        }

        timer?.cancel()
        timer = Timer()
        // Fires at once (delay 0) and then every campaignAutoScrollTime seconds on the Timer's
        // background thread.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // The step is posted to the view's own handler so that pager changes run on the UI
                // thread. The view's handler is null while the view is detached, and then nothing
                // is posted.
                runnable?.let { handler?.post(it) }
            }
        }, 0, TimeUnit.SECONDS.toMillis(campaignAutoScrollTime.toLong()))
    }

    /**
     * Records one impression for the campaign at position, reported as "Home Slot" with a 1-based
     * index, so position 2 is slot 3.
     */
    fun trackCampaignImpression(position: Int) {
        campaigns?.let { campaignList ->
            if (position >= campaignList.size) {
                // Positions past the end of the list record nothing; this covers a pager item
                // index larger than the campaign list.
                return
            }
            val campaign = campaignList[position]
            // Campaigns with a null type are not tracked, matching the click listener, which
            // ignores them too.
            campaign.type?.let {
                analyticsCore.trackCampaignImpression(
                    Lists.of(
                        AnalyticsCampaign(
                            campaignList[position],
                            "Home Slot", position + 1
                        )
                    )
                )
            }
        }
    }

    /**
     * Method to set campaigns
     *
     * @param campaigns the list of campaigns to display
     */
    fun setUpCampaigns(
        campaigns: List<Campaign>?,
        dayPartType: HomeCampaignType,
        imageViewCallBackInterface: HomePagerAdapter.ImageViewCallBackInterface
    ) {
        // The order matters: the adapter must hold the campaigns before updateIndicators reads its
        // count, and the pager needs its pages before the first impression is read from its
        // current item.
        this.campaigns = campaigns
        homeViewPager?.visibility = View.VISIBLE
        homePagerAdapter.setCampaigns(campaigns, dayPartType)
        homePagerAdapter.setInterfaceListener(imageViewCallBackInterface)
        // Dots are built only when there is more than one campaign; a single campaign shows no
        // indicator row.
        if (campaigns?.size!! > 1) {
            updateIndicators(this)
        }
        setAutoScrolling()
        homeViewPager?.let {
            // Records the page showing right now only when the runnable will not record it, that
            // is with auto-scroll disabled or a single campaign.
            if (disableCampaign || (campaigns?.size ?: 0) <= 1) {
                trackCampaignImpression(it.currentItem)
            }
        }
    }

    private fun onCampaignClickAnalyticsEvents(campaign: Campaign, index: Int) {
        // Stores "Home Promotion" as the last list before the click event is sent.
        analyticsCore.storeLastList("Home Promotion")
        analyticsCore.trackCampaignClick(
            Lists.of(
                AnalyticsCampaign(
                    campaign, "Home Slot",
                    index + 1
                )
            )
        )
        // The same button-click event is sent in both branches; only the first argument differs by
        // login state.
        if (customerCore.isUserLoggedIn) {
            analyticsCore.trackAuthUnAuthHomeScreenButtonClickEvent(
                "Authenticated",
                "Home Screen Campaign",
                "Home Screen"
            )
        } else {
            analyticsCore.trackAuthUnAuthHomeScreenButtonClickEvent(
                "Unauthenticated",
                "Home Screen Campaign",
                "Home Screen"
            )
        }
    }

    /**
     * Does nothing when productId is null. Otherwise two lookups are chained: the sales item by
     * product id, then the menu item for the BagItem built from it. Only when both succeed is the
     * order screen opened, with the serialized BagItem and the campaign flag.
     */
    private fun redirectToProduct(evretroLocation: EvretroLocation, campaign: Campaign) {
        campaign.productId?.let {
            menuCore.getSalesItemWithProductId(
                evretroLocation,
                it,
                object : MenuCore.SalesItemFetchCallback {
                    override fun onCompletionSuccess(results: SalesItem?) {
                        // Both callbacks check for a context so that no activity is started from a
                        // view that has lost it.
                        context?.let {
                            val cartItem = BagItem(results, ArrayList())
                            menuCore.getMenuItem(
                                evretroLocation,
                                cartItem.menuItemId,
                                object : MenuCore.MenuItemFetchCallback {
                                    override fun onCompletionSuccess(menuItem: MenuItem?) {
                                        val intent = Intent(context, NavOrderActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        intent.putExtra("is_from_campaign", true)
                                        intent.putExtra("cart_item_extra", cartItem as Serializable)
                                        context?.startActivity(intent)
                                    }

                                    override fun onCompletionFailure(failureMessage: String?) {
                                        // No failure handling needs to be done here
                                    }
                                }
                            )
                        }
                    }

                    override fun onCompletionFailure(failureMessage: String?) {
                        // No failure handling needs to be done here
                    }
                }
            )
        }
    }

    /**
     * Does nothing for an empty URL. Otherwise the in-app browser opens with SINGLE_TOP, so an
     * instance already on top is reused instead of a second one being stacked.
     */
    private fun handleWebViewCampaign(campaign: Campaign) {
        if (context != null && !TextUtils.isEmpty(campaign.url)) {
            context?.startActivity(
                InnerWebBrowserActivity.buildIntentForUrl(
                    context,
                    campaign.url
                ).apply { flags = Intent.FLAG_ACTIVITY_SINGLE_TOP }
            )
        }
    }

    /**
     * Does nothing when productGroupId is null. The lookup can answer in either of two ways, a
     * sales item plus menu item id or a SubMenu, and each opens the order screen with different
     * extras.
     */
    internal fun redirectToProductGroup(location: EvretroLocation, campaign: Campaign) {
        campaign.productGroupId?.let {
            menuCore.getProductGroupByGroupId(
                location,
                it,
                object : MenuCore.MenuProductGroupFetchCallback {
                    override fun onCompletionSuccess(salesItem: SalesItem?, menuItemId: Int) {
                        // A null item or a menuItemId of 0 or less opens nothing. A valid pair is
                        // sent as a BagItem with the kids meal flag set.
                        if (salesItem != null && menuItemId > 0) {
                            context?.let {
                                val cartItem = BagItem(salesItem, ArrayList())
                                cartItem.menuItemId = menuItemId
                                val intent = Intent(context, NavOrderActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                                intent.putExtra("is_from_campaign", true)
                                intent.putExtra("build_kids_meal", true)
                                intent.putExtra("cart_item_extra", cartItem as Serializable)
                                context?.startActivity(intent)
                            }
                        }
                    }

                    override fun onCompletionSuccess(subMenu: SubMenu?) {
                        // A null SubMenu or display name gives an empty title, but the screen is
                        // still opened with the from-item-detail flag.
                        val title = subMenu?.displayName ?: ""
                        if (context != null) {
                            val intent = Intent(context, NavOrderActivity::class.java)
                            intent.putExtra("is_from_campaign", true)
                            intent.putExtra("sub_menu_title", title)
                            intent.putExtra("from_item_detail", true)
                            context?.startActivity(intent)
                        }
                    }

                    override fun onCompletionFailure(failureMessage: String?) {
                        // No failure handling needs to be done here
                    }
                }
            )
        }
    }

    /**
     * A logged-in user with a non-empty vendor id and URL gets the URL with the id appended, for
     * example "path?v=" plus "42" gives "path?v=42". If either is empty, nothing opens. A
     * logged-out user is sent to onboarding instead.
     */
    private fun handleWebViewCampaignWithVendorId(campaign: Campaign) {
        if (customerCore.isUserLoggedIn) {
            if (!TextUtils.isEmpty(customerCore.retrieveCurrentUser().vendorId) &&
                !TextUtils.isEmpty(campaign.url)
            ) {
                val urlWithVendorId: String? = campaign.url +
                    customerCore.retrieveCurrentUser().vendorId
                if (context != null) {
                    context?.startActivity(
                        InnerWebBrowserActivity.buildIntentForUrl(
                            context,
                            urlWithVendorId,
                            true
                        ).apply { flags = Intent.FLAG_ACTIVITY_SINGLE_TOP }
                    )
                }
            }
        } else {
            // Login is started only when the context is a HomeActivity, which receives the result;
            // other contexts do nothing.
            if (context is HomeActivity) {
                val activity = context as HomeActivity
                // The onboarding activity class comes from a remote config flag, so either flow
                // can be chosen without changing this code.
                val accountFragmentActivity =
                    OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(RemoteConfigValues.shouldUseNewOnboardingFlow)

                val loginIntent =
                    Intent(context, accountFragmentActivity)
                activity.startActivityForResult(
                    loginIntent,
                    HomeFragment.REQUEST_CODE_TO_LOAD_HOME_FRAGMENT
                )
            }
        }
    }

    /**
     * Builds an internal-scheme URI from the campaign's url and starts it only if some activity
     * resolves it. The notification and delivery checks below run whether or not it resolved.
     */
    private fun redirectToInternalLink(campaign: Campaign) {
        val url: String = campaign?.url ?: return
        val uriBuilder = Uri.Builder()
        uriBuilder.scheme("wendysinternal")

        var resolveInfo: ComponentName? = null

        // set authority
        if (url.contains(HomeFragment.MARCH_MADNESS_CAMPAIGN_KEY)) {
            val uri = Uri.parse(url)
            uriBuilder.authority(uri.authority)
        } else if (url.contains("/")) {
            // set authority
            uriBuilder.authority(url.substring(0, url.indexOf('/')))
                // set path
                .path(url.substring(url.indexOf('/')))
        } else {
            uriBuilder.authority(url)
        }
        val intent = Intent(Intent.ACTION_VIEW, uriBuilder.build())
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

        // Resolution needs a PackageManager; without one, resolveInfo stays null and nothing from
        // the first branch is started.
        val pm = if (context != null && context.packageManager != null) context.packageManager else null
        pm?.let {
            // check if deep link url can be resolved(handled)
            resolveInfo = intent.resolveActivity(it)
        }

        resolveInfo?.run {
            try {
                // The offers and rewards links need a HomeActivity and a logged-in user. They are
                // started for a result; in any other context nothing happens.
                if (url.equals("links.app.example/offers", ignoreCase = true) ||
                    url.equals("links.app.example/rewards", ignoreCase = true)
                ) {
                    // navigate to login if user is not logged in
                    if (context is HomeActivity) {
                        val activity = context as HomeActivity
                        if (url.equals("links.app.example/offers", ignoreCase = true)) {
                            // Only the offers link carries this extra, on both the direct intent
                            // and the login intent.
                            intent.putExtra("offer_or_rewards", 2)
                        }
                        if (customerCore.isUserLoggedIn) {
                            activity.startActivityForResult(intent, 1902)
                        } else {
                            val accountFragmentActivity =
                                OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(RemoteConfigValues.shouldUseNewOnboardingFlow)

                            val loginIntent = Intent(context, accountFragmentActivity)
                            if (url.equals("links.app.example/offers", ignoreCase = true)) {
                                loginIntent.putExtra(
                                    "offer_or_rewards",
                                    2
                                )
                            }
                            activity.startActivityForResult(
                                loginIntent,
                                HomeFragment.REQUEST_CODE_FROM_LOGIN_ACTIVITY
                            )
                        }
                    }
                } else {
                    // pass through for all other deep link items
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                // A failure to start any of these activities is logged and skipped, so a tap
                // cannot crash the home screen.
                EvretroLog.LogError("redirectToInternalLink()", e)
            }
        }

        // Opens the account screen's notifications tab inside HomeActivity; with the remote flag
        // off, or in another context, nothing happens here.
        if (url.equals("links.app.example/notifications", ignoreCase = true)) {
            // with the communication preference flag enabled, open the notifications tab of the account screen
            if (RemoteConfigValues.communicationPrefFlag) {
                if (context is HomeActivity) {
                    val activity = context as HomeActivity
                    val bundle = Bundle()
                    bundle.putBoolean(AccountFragment.isNavigateToNotificationKey, true)
                    activity.changeFragment(HomeMenuNavigationItem.Account, bundle)
                }
            }
        }

        // The delivery link acts only in the US region and only when there are no submitted
        // orders. An empty bag opens the order screen, a bag with order mode id 3 opens the bag,
        // and any other non-empty bag asks before clearing.
        if (LocaleUtil.isUSRegion() &&
            url.equals("links.app.example/delivery", ignoreCase = true)
        ) {
            // create new order
            val shoppingBagCore: ShoppingBagCore = CoreConfig.shoppingBagCoreInstance()
            val orderMode = shoppingBagCore.orderMode
            val orderCore = CoreConfig.buildOrderCore()

            // no need to continue if there are already placed orders
            if (context is HomeActivity) {
                val activity = context as HomeActivity
                if (orderCore.submittedOrders.isEmpty()) {
                    if (shoppingBagCore.isEmpty) {
                        context.startActivity(Intent(context, NavOrderActivity::class.java))
                    } else if (orderMode != null && !shoppingBagCore.isEmpty) {
                        if (orderMode.id == OrderMode.DELIVERY_ID) {
                            context.startActivity(Intent(context, BagActivity::class.java))
                        } else {
                            // some other order mode already in place in the shopping bag
                            val clearBagDialogFragment = ClearBagDialogFragment.newInstance()
                            // The dialog is shown before its listener is set. Clearing the bag
                            // then starts a fresh order screen, while dismissing it leaves the bag
                            // as it is.
                            clearBagDialogFragment.show(
                                activity.supportFragmentManager,
                                ClearBagDialogFragment.javaClass.simpleName
                            )
                            clearBagDialogFragment.dialogClickListener =
                                object : ClearBagDialogFragment.ClickListener {
                                    override fun onStartNewOrder() {
                                        shoppingBagCore.clear()
                                        activity.startActivity(Intent(context, NavOrderActivity::class.java))
                                    }

                                    // Continuing keeps the bag as it is.
                                    override fun onContinueClick() {}
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes one 10 dp square dot with 5 dp margins on each side, so neighbouring dots sit 10 dp
     * apart. The button drawable is removed so only the checkable background shows, and clicks are
     * disabled so only page changes move the selection.
     */
    private fun createIndicator(view: View): RadioButton {
        val radioButton = RadioButton(view.context)
        val strokeWidth = DisplayScreen.convertDpToPixel(10F, context).toInt()
        val margin = DisplayScreen.convertDpToPixel(5F, context).toInt()

        val params = ConstraintLayout.LayoutParams(strokeWidth, strokeWidth)
        params.marginStart = margin
        params.marginEnd = margin
        radioButton.layoutParams = params
        radioButton.background =
            ContextCompat.getDrawable(
                view.context,
                R.drawable.pager_checkable_dot_indicator
            )
        radioButton.visibility = View.VISIBLE
        radioButton.buttonDrawable = null
        radioButton.isClickable = false
        return radioButton
    }

    /**
     * Rebuilds the dots from scratch, one per adapter page, so repeated setup never leaves extra
     * dots. It expects at least one page, because it checks the first dot.
     */
    private fun updateIndicators(relativeLayout: View?) {
        relativeLayout?.run {
            val indicatorGroup =
                relativeLayout.findViewById<RadioGroup>(R.id.home_indicators_group)
            indicatorGroup.visibility = View.VISIBLE
            indicatorGroup.removeAllViews()
            mIndicators.clear()
            val pagerAdapter = homePagerAdapter
            val pagerCount = pagerAdapter.count
            for (i in 0 until pagerCount) {
                val radioButton = createIndicator(relativeLayout)
                mIndicators.add(radioButton)
                indicatorGroup.addView(radioButton)
            }
            mIndicators[0].isChecked = true
        }
    }

    /**
     * Only when the pager has no pages, it shows the given image in the fallback ImageView. A tap
     * sends REWARDS or ORDERS through HomeActivity's authenticated-click handling, and any other
     * type does nothing.
     */
    fun setCampaignImage(drawable: Drawable, type: HomeCampaignType) {
        // for rewards and orders campaign
        if (homeViewPager!!.childCount < 1) {
            findViewById<ImageView>(R.id.imgview).setImageDrawable(drawable)
            findViewById<View>(R.id.imgview).setSafeOnClickListener {
                if (HomeCampaignType.REWARDS == type) {
                    (context as HomeActivity).handleAuthenticatedClicks(HomeMenuNavigationItem.Rewards)
                } else if (HomeCampaignType.ORDERS == type) {
                    (context as HomeActivity).handleAuthenticatedClicks(HomeMenuNavigationItem.Orders)
                }
            }
        }
    }

    /**
     * @return true once the auto scroll handler, runnable and timer have been released
     */
    override fun isDisposed() = campaignHandler == null && runnable == null && timer == null

    /**
     * Cancels the timer and clears the references; isDisposed reports true once all three are null.
     */
    override fun dispose() {
        timer?.cancel()
        campaignHandler = null
        runnable = null
        timer = null
    }

    companion object {
        const val LUNCH_PRODUCT_GROUP_ID = "305"
        const val BREAKFAST_PRODUCT_GROUP_ID = "893"
    }
}

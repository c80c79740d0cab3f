/*
 * Builds the home screen header. It inflates its layout, then during construction sets the
 * greeting, the order-status text, the action button, the free-delivery banner and the reward
 * balance. These come from the saved and submitted orders, the shopping bag, the stored location
 * and remote flags. A HomeHeaderViewEventHandler created with this view handles analytics and
 * navigation and reaches back through the HomeHeaderViewContract.ViewModelHandler methods, which
 * set texts, build spans and start activities on the host FragmentActivity. In the US region, two
 * feature-flag listeners are registered during setup and must be removed by calling dispose.
 */
package com.evretro.mobile.presentation.widget.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.launchdarkly.sdk.android.FeatureFlagChangeListener
import com.launchdarkly.sdk.android.LDClient
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity
import com.evretro.mobile.presentation.activity.LoginActivity
import com.evretro.mobile.presentation.activity.NavHomeActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.RewardOfferActivity
import com.evretro.mobile.presentation.contracts.HomeHeaderViewContract
import com.evretro.mobile.presentation.fragment.RewardsHowToUseDialogFragment
import com.evretro.mobile.presentation.handlers.HomeHeaderViewEventHandler
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.home.Section
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.OnboardingFlowChooser
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.OrderCancelDialogFragment
import com.evretro.mobile.presentation.widget.TopAlignSuperscriptSpan

import io.reactivex.disposables.Disposable

import java.util.Locale

/**
 * headerSection is only forwarded to the handler together with the header text's line height;
 * fragmentActivity hosts every dialog and activity started here and is null when the two-argument
 * constructor is used.
 */
@SuppressLint("ViewConstructor")
class HomeHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    private val headerSection: Section?,
    private val fragmentActivity: FragmentActivity?
) :
    BaseHomeView(context, attrs), HomeHeaderViewContract.ViewModelHandler, Disposable {
    private lateinit var rewardBalanceTv: TextView
    var headerHomeText: TextView? = null
    var headerHomeSubText: TextView? = null
    private var enterOfferCodeEventHandler: HomeHeaderViewEventHandler? = null
    var learnMoreShadow: ImageView? = null
    var headerLogo: ImageView? = null
    private val timeFormateAdapter = "h:mm a"
    lateinit var freeDeliveryText: TextView
    private lateinit var rewardBalanceLayout: LinearLayout
    lateinit var buttonHeader: TextView

    /**
     * Swaps the header logo when the flag with this key changes; the image follows
     * RemoteConfigValues.marchMadnessFlag, not the value carried by the change event.
     */
    private val marchMadnessFeatureFlagChangeListener = FeatureFlagChangeListener { key ->
        if (key == "d347a8e3-e7c3-4144-b6ff-c341c3206fde") {
            if (RemoteConfigValues.marchMadnessFlag) {
                headerLogo?.setImageResource(R.drawable.ic_march_madness_cameo)
            } else {
                headerLogo?.setImageResource(R.drawable.ic_evretro_logo_transperent)
            }
        }
    }
    /**
     * Rechecks the free-delivery banner on any change of the flag it is registered for; the key is
     * ignored.
     */
    val deliveryFlagChangeListener = FeatureFlagChangeListener { _ ->
        showFreeDeliveryData()
    }

    /**
     * Used when the view is created without a section or host activity; both stay null, so the
     * null-checked actions below do nothing.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, null, null)

    /**
     * Runs after the property initializers declared above it, so both flag listeners already exist
     * when initView registers them; moving this block above them would hand initView uninitialized
     * listeners.
     */
    init {
        val mContentView =
            inflate(context, R.layout.home_header_layout, this)
        initView(mContentView)

    }

    @SuppressLint("SetTextI18n")
    fun initView(homeHeaderView: View) {
        // The stored current location supplies the address line, coordinates and id used once an
        // order has been submitted.
        val customer = CoreConfig.customerCoreInstance().loadCurrentLocation()
        val orderCore = CoreConfig.buildOrderCore()

        buttonHeader = homeHeaderView.findViewById<TextView>(R.id.header_button)
        rewardBalanceLayout = homeHeaderView.findViewById(R.id.reward_balance_layout)
        rewardBalanceTv = homeHeaderView.findViewById(R.id.reward_balance)
        learnMoreShadow = homeHeaderView.findViewById(R.id.learn_more_shadow)
        headerHomeText = homeHeaderView.findViewById(R.id.home_header_text)
        enterOfferCodeEventHandler = HomeHeaderViewEventHandler(this)
        headerLogo = homeHeaderView.findViewById(R.id.header_logo)
        freeDeliveryText = homeHeaderView.findViewById(R.id.free_delivery_text)
        headerHomeSubText = homeHeaderView.findViewById(R.id.text_our_loyalty_program)
        // US-only banner rules: with a non-null item list, an empty bag shows the banner, no
        // submitted orders hides it, and otherwise it shows only if the saved order's status is
        // SUBMIT; with a null list it depends only on deliveryFeeFlag having en text.
        // showFreeDeliveryData then applies its own checks, so a shown banner may still end up
        // hidden.
        if (LocaleUtil.isUSRegion()) {
            if (CoreConfig.shoppingBagCoreInstance().items != null) {
                CoreConfig.shoppingBagCoreInstance().items?.apply {
                    val checkOrder = orderCore!!.getSavedOrder()
                    if (this.isEmpty()) {
                        showFreeDeliveryData()
                    } else if (orderCore!!.getSubmittedOrders().isEmpty()) {
                        freeDeliveryText.visibility = View.GONE
                    } else if (orderCore.getSubmittedOrders()
                            .isEmpty() || checkOrder?.status == OrderStatus.SUBMIT
                    ) {
                        showFreeDeliveryData()
                    } else freeDeliveryText.visibility = View.GONE
                }
            } else if (RemoteConfigValues.deliveryFeeFlag.en != null) showFreeDeliveryData()
            else freeDeliveryText.visibility = View.GONE
            // Both registrations are undone in dispose under the same region check.
            LDClient.get().registerFeatureFlagListener(
                "d347a8e3-e7c3-4144-b6ff-c341c3206fde",
                marchMadnessFeatureFlagChangeListener
            )
            LDClient.get().registerFeatureFlagListener(
                "749de71f-d645-4241-a0ad-2faff8f1e601",
                deliveryFlagChangeListener
            )

        }
        val findYourEvretroText: TextView? = homeHeaderView.findViewById(R.id.find_your_evretro_header_text)
        findYourEvretroText?.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(context, R.drawable.ic_find_home_screen), null, null, null
        )
        findYourEvretroText?.compoundDrawablePadding =
            resources.getInteger(R.integer.home_gps_icon_padding)
        findYourEvretroText?.text = context.getString(R.string.find_your_evretro)
        findYourEvretroText?.let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        // Tries the host's find navigation first: a non-null result from navigateOnFind switches
        // the fragment to Find, and only a null result leads to the click being tracked, labelled
        // by login state.
        findYourEvretroText?.setSafeOnClickListener {
            if (fragmentActivity == null) return@setSafeOnClickListener
            val handled: Boolean? =
                (fragmentActivity as NavHomeActivity).navigateOnFind(false, Bundle())
                    ?.let {
                        (fragmentActivity as NavHomeActivity).changeFragment(HomeMenuNavigationItem.Find)
                        true
                    }
            if (handled == null) {
                if (CoreConfig.customerCoreInstance().isUserLoggedIn) {
                    enterOfferCodeEventHandler?.trackAuthUnAuthHomeScreenClickEvent(
                        "Authenticated",
                        context.getString(R.string.find_your_evretro), "Home Screen"
                    )
                } else enterOfferCodeEventHandler?.trackAuthUnAuthHomeScreenClickEvent(
                    "Unauthenticated",
                    context.getString(R.string.find_your_evretro),
                    "Home Screen"
                )
            }
        }
        // The displayed balance text is parsed as the point count before the reward store is
        // opened, e.g. "120" becomes 120 and an empty text becomes 0; the click is then tracked.
        rewardBalanceLayout?.setSafeOnClickListener {
            val rewardBalance = rewardBalanceTv.text.toString()
            enterOfferCodeEventHandler?.startRewardStoreNavigation(if (rewardBalance.isNotEmpty()) rewardBalance.toInt() else 0)
            CoreConfig.buildAnalyticsCore()
                .trackGenericClickEventWithPageTypeClick(
                    "",
                    "Rewards Point Counter",
                    "Home",
                    "Home"
                )
        }
        // Initial logo choice; later changes arrive through marchMadnessFeatureFlagChangeListener.
        if (LocaleUtil.isUSRegion() && RemoteConfigValues.marchMadnessFlag) {
            headerLogo?.setImageResource(R.drawable.ic_march_madness_cameo)
        }
        // Gives the underlined find text the link role for accessibility services.
        PresentationUtil.setAccessibilityRole(findYourEvretroText, context?.getString(R.string.link))
        // Runs only when the header text view exists; the handler receives its line height with
        // the section this view was built with.
        headerHomeText?.lineHeight?.let { enterOfferCodeEventHandler?.getViewType(it, headerSection) }


        // The order-status header appears only when submitted orders exist and the saved order's
        // status is SUBMIT; the button gets the view-order text but stays invisible unless the
        // carry-out failure case shows it.
        if (orderCore!!.getSubmittedOrders().isNotEmpty()) {
            if (orderCore.getSavedOrder() != null && orderCore.getSavedOrder()?.status == OrderStatus.SUBMIT) {
                buttonHeader.setText(R.string.view_order)
                buttonHeader.visibility = View.INVISIBLE
                learnMoreShadow?.visibility = View.GONE
                // order mode ids: 0 drive-thru, 1 dine-in, 2 carry-out, 3 delivery, 4 curbside
                if (orderCore.getSavedOrder()?.orderModeId == OrderMode.DELIVERY_ID)
                    headerHomeText?.text =
                        context.getString(R.string.we_have_got_your_delivery_order)
                else {
                    // Default message for order modes not listed in the when, whose store label
                    // then stays empty.
                    var headerMsg: String? =
                        context.getString(R.string.order_submitted_message)
                    var storeName = ""
                    val addressLineTxt = String.format(
                        "%s %s",
                        customer.address1, customer.address2
                    )
                    when (orderCore.getSavedOrder()?.orderModeId) {
                        0 -> {
                            storeName = context.getString(R.string.drive_thru_header)
                            headerMsg =
                                context.getString(R.string.we_have_got_your_order)
                        }
                        1 -> {
                            storeName = context.getString(R.string.dine_in_header)
                            headerMsg =
                                context.getString(R.string.we_have_got_your_order)
                        }
                        2 -> {
                            storeName = context.getString(R.string.carry_out_header)
                            // Carry-out wording: an ASAP check-in reads as food being made, any
                            // other as order received; it is used only when no failure message was
                            // set.
                            val orderMsg =
                                if (orderCore.getSavedOrder()?.scheduledCheckIn != null && orderCore.getSavedOrder()?.scheduledCheckIn?.asapRequest == true)
                                    context.getString(R.string.we_are_making_your_food)
                                else context.getString(R.string.we_have_got_your_order)
                            // A check-in status equal to the FAILURE enum name, ignoring case,
                            // turns the header into an error state: the sub-header is shown and
                            // the button offers more info.
                            if (orderCore.getSavedOrder()?.scheduledCheckIn?.status.equals(
                                    OrderStatus.FAILURE.name, ignoreCase = true
                                )
                            ) {
                                buttonHeader.visibility = View.VISIBLE
                                learnMoreShadow?.visibility = View.VISIBLE
                                headerMsg = context?.getString(R.string.what_the_frostry)
                                setHomeHeaderViewText(R.string.error_carryout_order,true)
                                buttonHeader.text =
                                    context.getString(R.string.get_more_info)
                            } else {
                                headerMsg = null
                                buttonHeader.visibility = View.INVISIBLE
                                learnMoreShadow?.visibility = View.GONE
                            }
                            // In the non-failure branch headerMsg was set to null, so this picks
                            // orderMsg; after a failure the failure title is kept.
                            headerMsg = headerMsg ?: orderMsg
                        }
                        4 -> {
                            storeName = context.getString(R.string.curbside_header)
                            headerMsg =context.getString(R.string.see_you_curbside)
                        }
                    }
                    // The find link is reused as the restaurant line: the mode's store label
                    // followed by address1 and address2 joined by a space.
                    val addressMsg =
                        context.getString(R.string.order_address_home, storeName, addressLineTxt)
                    findYourEvretroText?.clearComposingText()
                    findYourEvretroText?.text = addressMsg
                    // Replaces the find click handler set earlier: the link now opens map
                    // directions to the stored location's coordinates, with the location id in the
                    // analytics label.
                    findYourEvretroText?.setSafeOnClickListener {
                        val label = "Google Maps | Restaurant " + customer.id + " Directions"
                        PresentationUtil.openURLWithOutboundAnalytics(
                            context,
                            "http://maps.google.com/?daddr=" + customer.lat + "," + customer.lng,
                            "Button Click",
                            label
                        )
                    }
                    headerHomeText?.text = headerMsg
                }
            }
        } else {
            // With no submitted orders, the button and its shadow are shown for the default
            // action.
            buttonHeader.visibility = View.VISIBLE
            learnMoreShadow?.visibility = View.VISIBLE
        }
        // Does nothing without a host activity. For a saved delivery order (mode 3) the status
        // decides: CANCEL clears the bag and shows the cancel dialog, DELIVERED only clears the
        // bag, and any other status opens the tracking URL in the in-app browser; every other case
        // goes to the handler's navigation.
        buttonHeader.setSafeOnClickListener {
            if (fragmentActivity != null){
                if (orderCore.getSavedOrder() != null
                    && orderCore.getSavedOrder()?.orderModeId == OrderMode.DELIVERY_ID
                ) {
                    when (orderCore.getSavedOrder()?.status) {
                        OrderStatus.CANCEL -> {
                            CoreConfig.shoppingBagCoreInstance().clear()
                            OrderCancelDialogFragment.getInstance()
                                .show(fragmentActivity.supportFragmentManager, "")
                        }
                        OrderStatus.DELIVERED -> {
                            CoreConfig.shoppingBagCoreInstance().clear()
                        }
                        else -> {
                            val orderStatusUrl = orderCore.getSavedOrder()?.deliveryTrackingUrl
                            val webPageIntent = InnerWebBrowserActivity.buildIntentForOrderStatus(
                                fragmentActivity, orderStatusUrl, false
                            )
                            fragmentActivity.startActivity(webPageIntent)
                        }
                    }
                } else enterOfferCodeEventHandler?.startNavigation()

                // For logged-in users the event is chosen by comparing the current button text
                // with the string resources, so it follows whatever setHomeButtonHeaderText last
                // set; other texts are not tracked.
                if (CoreConfig.customerCoreInstance().isUserLoggedIn) {
                    if (buttonHeader.text == context?.getString(R.string.view_order))
                        CoreConfig.buildAnalyticsCore().trackButtonClickEvent(
                            "",
                            "View Order",
                            "Home Screen".toLowerCase(Locale.ROOT)
                        )
                    else if (buttonHeader.text == context?.getString(R.string.start_order))
                        CoreConfig.buildAnalyticsCore().trackHomeScreenButtonClickEvent(
                            "Home Screen",
                            "Start Order"
                        )
                }
            }
        }
        // Called last, once every view reference and click handler is in place.
        enterOfferCodeEventHandler?.checkRewardVisibility()
    }

    override fun setHomeText(text: SpannableString) {
        headerHomeText?.text = text
    }

    override fun setHomeText(text: String) {
        headerHomeText?.text = text
    }

    /**
     * The text is set even when isShowSubHeaderText is false; only the visibility changes.
     */
    override fun setHomeHeaderViewText(stringResId: Int, isShowSubHeaderText: Boolean) {
        headerHomeSubText?.text = context.getString(stringResId)
        headerHomeSubText?.visibility = if (isShowSubHeaderText) View.VISIBLE else View.GONE
    }

    override fun setHomeButtonHeaderText(resId: Int) {
        buttonHeader.text = context.getString(resId)
    }

    /**
     * Shows the how-to-use dialog only when a host activity exists.
     */
    override fun openLearnMoreDialog() {
        val rewardsHowToUseDialogFragment: RewardsHowToUseDialogFragment =
            RewardsHowToUseDialogFragment.newInstance(true)
        fragmentActivity?.supportFragmentManager?.let {
            rewardsHowToUseDialogFragment.show(
                it,
                RewardsHowToUseDialogFragment.FRAGMENT_TAG
            )
        }
    }

    /**
     * The onboarding activity class depends on the remote onboarding flag; the result returns to
     * the host activity under the request code below.
     */
    override fun openLoginFlow() {
        val onboardingClass =
            OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(RemoteConfigValues.shouldUseNewOnboardingFlow)
        fragmentActivity?.let {
            val intent = Intent(it, onboardingClass)
            // request code of the login flow
            it.startActivityForResult(
                intent,
                LoginActivity.ACTIVITY_REQUEST_LOGIN
            )
        }
    }

    /**
     * Sets the boolean extra move_to_start_order_fragment on the order activity intent; also the
     * free-delivery banner's click action.
     */
    override fun navigateToStartOrder() {
        fragmentActivity?.let {
            val orderActivityIntent = Intent(it, NavOrderActivity::class.java)
            orderActivityIntent.putExtra(
                NavOrderActivity.MOVE_TO_START_ORDER_FRAGMENT,
                true
            )
            it.startActivity(orderActivityIntent)
        }
    }

    /**
     * Passes the balance to the reward offer screen in the loyalty_reward_points extra.
     */
    override fun navigateToRewardStore(rewardBalance: Int) {
        fragmentActivity?.apply {
            val mIntent = Intent(this, RewardOfferActivity::class.java)
            mIntent.putExtra("loyalty_reward_points", rewardBalance)
            this.startActivity(mIntent)
        }
    }

    /**
     * VISIBLE shows the reward balance layout; any other value leaves that layout as it is and
     * instead sets the header text's top margin to the dimen_40_dp dimension.
     */
    override fun showRewardUI(visibiltty: Int) {
        if (visibiltty == View.VISIBLE) this.rewardBalanceLayout.visibility = visibiltty
        else (this.headerHomeText?.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            context.getResources().getDimension(R.dimen.dimen_40_dp).toInt()
    }

    /**
     * Keeps the drawable's width-to-height ratio at the requested height, e.g. intrinsic 200×100
     * with disclaimerHeight 30 gives ratio 2.0, width 60 and bounds 0,0,60,30; a null id or height
     * leaves the bounds unset.
     */
    @SuppressLint("IntegerMath")
    override fun scaleDisclaimerImage(drawable_id: Int?, disclaimerHeight: Int?): Drawable? {
        val disclaimerIcon = drawable_id?.let {
            ContextCompat.getDrawable(
                context,
                it
            )
        }
        val oldWidth = disclaimerIcon?.intrinsicWidth
        val oldHeight = disclaimerIcon?.intrinsicHeight
        val aspectRatio = oldHeight?.let { height -> oldWidth?.let { it.toFloat() / height } }
        val newWidth = aspectRatio?.let { ratio -> disclaimerHeight?.let { (it * ratio).toInt() } }
        if (newWidth != null && disclaimerHeight != null) disclaimerIcon?.setBounds(0, 0, newWidth, disclaimerHeight)
        return disclaimerIcon
    }

    /**
     * Puts the image span over the first occurrence of the rewards string inside the
     * rewards-is-here text, so the image is drawn in place of that word.
     */
    override fun getSpannableStringForUnAuthHeaderWithImage(imageSpan: ImageSpan): SpannableString? {
        val spannableString =
            SpannableString.valueOf(context.getString(R.string.evretro_rewards_is_here))
        val rewards = context.getString(R.string.rewards)
        spannableString?.setSpan(
            imageSpan,
            spannableString.toString().indexOf(rewards),
            (spannableString.toString().indexOf(rewards) + rewards.length),
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * The rewards word is found ignoring case, e.g. "Earn REWARDS now" with "Rewards" gives index
     * 5 and a span from 5 to 12 over "REWARDS"; text without the word gets no image span.
     */
    override fun getSpannableStringForUnAuthHeaderWithString(
        text: String,
        imageSpan: ImageSpan
    ): SpannableString? {
        val spannableString =
            SpannableString.valueOf(text)
        val symbolsList =
            context.getString(R.string.rewards)
        if (symbolsList.toLowerCase(Locale.ROOT) in text.toLowerCase(
                Locale.ROOT
            )
        ) spannableString?.setSpan(
            imageSpan,
            spannableString.toString().lowercase(Locale.ROOT)
                .indexOf(symbolsList.toLowerCase(Locale.ROOT)),
            (spannableString.toString().lowercase(Locale.ROOT)
                .indexOf(symbolsList.toLowerCase(Locale.ROOT)) + symbolsList.length),
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Registered symbols
        val symbolsList2 =
            context.getString(R.string.registred_symbol)
        // Each occurrence of the registered symbol gets a one-character top-aligned superscript
        // span; searching from nextIndexOf + 1 moves past the current match, e.g. symbols at 4 and
        // 10 get spans 4–5 and 10–11, then the search returns -1 and the loop ends.
        if (spannableString.contains(symbolsList2)) {
            var nextIndexOf =
                spannableString.indexOf(symbolsList2)
            while (nextIndexOf >= 0) {
                spannableString.setSpan(
                    TopAlignSuperscriptSpan(0.15F),
                    nextIndexOf,
                    nextIndexOf + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                nextIndexOf = spannableString.indexOf(symbolsList2, nextIndexOf + 1)
            }
        }
        return spannableString
    }

    /**
     * Drops the handler and header text references and, in the US region only, unregisters both
     * flag listeners, matching the registration in initView.
     */
    override fun dispose() {
        enterOfferCodeEventHandler = null
        headerHomeText = null

        if (LocaleUtil.isUSRegion()) {
            LDClient.get().unregisterFeatureFlagListener(
                "d347a8e3-e7c3-4144-b6ff-c341c3206fde",
                marchMadnessFeatureFlagChangeListener
            )
            LDClient.get().unregisterFeatureFlagListener(
                "749de71f-d645-4241-a0ad-2faff8f1e601",
                deliveryFlagChangeListener
            )
        }
    }


    override fun isDisposed(): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * ImageSpan.ALIGN_CENTER exists only from API 29 (Q); older versions use the default
     * bottom-aligned span.
     */
    override fun createImageSpan(drawable: Drawable): ImageSpan {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ImageSpan(
            drawable,
            ImageSpan.ALIGN_CENTER
        ) else ImageSpan(
            drawable
        )
    }

    /**
     * Shows the banner only when the bag has a location, deliveryFeeFlag has en text and the saved
     * order is not in the pipeline. The text is picked from the flag for the language of the
     * location's default locale, and tapping it starts an order; any failed condition hides it.
     */
    fun showFreeDeliveryData() {
        val checkOrder = CoreConfig.buildOrderCore()!!.getSavedOrder()
        if (CoreConfig.shoppingBagCoreInstance() != null && CoreConfig.shoppingBagCoreInstance().location != null && RemoteConfigValues.deliveryFeeFlag.en != null && !CoreConfig.buildOrderCore()
                .checkIfOrderIsInPipeLine(checkOrder)
        ) {
            freeDeliveryText.visibility = View.VISIBLE
            val language = LocaleUtil.getDefaultLocaleForLocation(
                CoreConfig.shoppingBagCoreInstance().location!!
            ).language
            freeDeliveryText.text = AlertUtil.initTextBasedOnLanguage(
                RemoteConfigValues.deliveryFeeFlag,
                language
            )
            freeDeliveryText.setOnClickListener { navigateToStartOrder() }
        } else freeDeliveryText.visibility = View.GONE
    }

}

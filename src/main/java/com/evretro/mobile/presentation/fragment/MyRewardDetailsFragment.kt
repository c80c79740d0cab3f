/*
 * Shows one offer or reward passed in through fragment arguments, and lets the user redeem it in a
 * mobile order or in a restaurant. onCreateView binds the views, starts the RewardOfferHandler
 * event handler and fills the screen. Button clicks either store the offer in the shopping bag and
 * open the order flow, or send a redeem request. The handler reports back through the
 * ViewModelHandler callbacks, and those callbacks pick the next step: a replace dialog, an item
 * check against the bag, a QR code or navigation. mOffer, mShoppingBagCore and the two
 * mBagOfferReward fields hold the state that these callbacks share.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.component.DeviceInfoManager
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.offer.OfferCore
import com.evretro.mobile.core.offer.OfferManager
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.model.requests.payment.QRCodeRequest
import com.evretro.mobile.model.responses.LoyaltyQRCodeResponse
import com.evretro.mobile.model.responses.RewardOfferResponse
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.persistence.repository.OfferSharedPreferences
import com.evretro.mobile.presentation.activity.BagActivity
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.ItemDetailBaseActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.RewardOfferActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.contracts.OfferRewardDetailContract
import com.evretro.mobile.presentation.glide.DiskCacheFetcher
import com.evretro.mobile.presentation.handlers.RewardOfferHandler
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.OfferType
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.GlideRequest
import com.evretro.mobile.presentation.widget.IntroBoldTextView
import com.evretro.mobile.presentation.widget.IntroRegularTextView
import com.evretro.mobile.presentation.widget.OffersInterstitialDialogFragment
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Acts as the view side of OfferRewardDetailContract and as the click listener for its own buttons
 * and for the offers interstitial dialog. Several methods cast the host activity to
 * EvretroActivity, so the fragment has to be hosted by one.
 */
class MyRewardDetailsFragment : EvretroFragment(), View.OnClickListener,
        OfferRewardDetailContract.ViewModelHandler, OffersInterstitialDialogFragment.InterstitialClickListener {
    private val mOfferManager = OfferManager.mInstance
    /**
     * Must be set from the arguments in onCreateView before any other method reads it; if it is
     * unset, the first read throws UninitializedPropertyAccessException.
     */
    lateinit var mOffer: Offer
    lateinit var mQrCodeTvDesc: TextView
    lateinit var offerView: View
    /**
     * Becomes true when the arguments carry FROM_SCAN_FRAGMENT. It switches the button layout in
     * populateView, the mobile-order click path and the toolbar restored in onStop.
     */
    private var mFromScanReward: Boolean = false
    /**
     * Read from the offer_or_rewards argument in onStop. A value of 0 selects the rewards toolbar
     * title, and any other value, including the default -1, selects the offers title.
     */
    private var mType = -1
    private lateinit var mTitleText: AppCompatTextView
    private lateinit var mDescriptionText: IntroRegularTextView
    private lateinit var mExpirationDate: AppCompatTextView
    private lateinit var mLinearLayoutTop: LinearLayout
    private lateinit var mRewardItemImageView: ImageView
    private lateinit var mQrCodeImageView: ImageView
    private lateinit var mEventHandler: OfferRewardDetailContract.EventHandler
    private lateinit var mAnalyticsCore: AnalyticsCore
    lateinit var mShoppingBagCore: ShoppingBagCore
    private lateinit var mRewardLabel: IntroBoldTextView
    private lateinit var mUseInMobileOrder: Button;
    private lateinit var mUserInOrder: Button;
    private lateinit var mUseInRestaurantConstraintLayout: ConstraintLayout
    private lateinit var mRewardDetailsScroll: ScrollView
    private lateinit var mOfferPromoCodeLabel: IntroBoldTextView
    private lateinit var mTitleLabel: IntroBoldTextView
    /**
     * Set by performLevelUpOperation when the handler reports an offer or reward already in the
     * bag. It makes showRewardOfferItemSuccess wait for a second items response before going on.
     */
    private var mBagOfferReward: Offer? = null
    /**
     * Request code that onActivityResult compares against when deciding whether a replace result
     * has come back.
     */
    private val replaceOffer = 1009
    /**
     * Holds the items response for mBagOfferReward. It stays null until the first of the two
     * responses arrives, so a null value means mOffer's own items have not been requested yet.
     */
    private var mBagOfferRewardResponse: RewardOfferResponse? = null
    /**
     * Source of the scanned offer or reward that performLoadInCardOperation sends along with the
     * current one.
     */
    private val offerSharedPreferences =  OfferSharedPreferences()

    companion object {
        // Also used as the tag for the breakfast-missing dialog in showBreakfastMissingDialog.
        private const val FRAGMENT_TAG = "MyRewardDetailsFragment"
        const val OFFER_DETAILS_KEY = "offerDetails"
        fun getFRAGMENT_TAG(): String {
            return FRAGMENT_TAG
        }
        fun newInstance(): MyRewardDetailsFragment = MyRewardDetailsFragment()
    }

    /**
     * initView must run before populateView, because populateView writes to the bound views and
     * calls mEventHandler.hasPendingOrder().
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_reward_details_screen, container, false)
        val data = arguments
        if (data != null) {
            // Leaves mOffer unset when the key is missing, in which case populateView(mOffer)
            // below throws.
            val offerData = data.getParcelable<Offer>(OFFER_DETAILS_KEY)
            if (offerData != null) {
                mOffer = offerData
            }
        }

        initView(view)
        // Created here rather than in initView, but still before onResume, which tracks a screen
        // view through it.
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()
        populateView(mOffer)
        return view
    }

    /**
     * Binds every view field and creates the event handler. Because start() is called here and
     * stop() is called in onStop, a fragment that is stopped and then restarted without recreating
     * its view keeps a stopped handler.
     */
    fun initView(view: View) {
        mRewardItemImageView = view.findViewById(R.id.reward_item_image_view)
        mTitleText = view.findViewById(R.id.reward_item_text_view)
        mExpirationDate = view.findViewById(R.id.expiration_date)
        mDescriptionText = view.findViewById(R.id.description_text)
        mRewardLabel = view.findViewById(R.id.reward_text)
        mTitleLabel = view.findViewById(R.id.offer_details_title_text_view_header)
        mOfferPromoCodeLabel = view.findViewById(R.id.offer_details_use_at_restaurant_code_textview)
        mLinearLayoutTop = view.findViewById(R.id.linearLayout2)
        mUseInMobileOrder = view.findViewById(R.id.button_use_in_mobile_order)
        mUserInOrder = view.findViewById(R.id.btn_use_in_order)
        mUseInRestaurantConstraintLayout = view.findViewById(R.id.offer_info_restaurant_constraint_layout)
        mRewardDetailsScroll = view.findViewById(R.id.reward_detail_scroll)
        mQrCodeImageView = view.findViewById(R.id.offer_restaurant_use_qr_code)
        mQrCodeTvDesc = view.findViewById(R.id.text_offer_qr_code_disclaimer)
        offerView = view.findViewById(R.id.offers_view)
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        // addDisposable ties the handler to the fragment's disposables. Its return value is cast
        // back to the contract type so the fragment can call the handler.
        mEventHandler = addDisposable(RewardOfferHandler(this)) as OfferRewardDetailContract.EventHandler
        mEventHandler.start()
        // Needed so that onCreateOptionsMenu runs and clears the host's menu items.
        setHasOptionsMenu(true)
        mUseInMobileOrder.setOnClickListener(this)
        mUserInOrder.setOnClickListener(this)
        // With the loyalty flag off, the label reads as offers instead of the layout's default
        // text.
        if (!RemoteConfigValues.loyaltyMobileFlag) {
            mRewardLabel.setText(getString(R.string.offers_heading))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear() // do not show overflow menu
    }

    /**
     * Fills the text, image and button visibility from one offer. The buttons depend on the
     * offer's register and mobile flags, on whether the screen was opened from a scan, and on
     * whether an order is pending.
     */
    private fun populateView(offerDetails: Offer) {
        mTitleText.text = offerDetails.getOfferTitle()
        // Parses an eight-digit month-day-year string and re-formats it with slashes, two digits
        // for month, two for day and four for year.
        val expirationDateFormat = SimpleDateFormat("MMddyyyy", Locale.getDefault())
        try {
            val date = expirationDateFormat.parse(offerDetails.getOfferExpireDate())
            val requiredDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())

            if (date != null) {
                mExpirationDate.text = String.format(getString(R.string.expiration), requiredDateFormat.format(date))
            }
        } catch (e: Exception) {
        }


        val terms = offerDetails.getTerms()

        if (terms != null) {
            mDescriptionText.text = terms
        }

        changeUiForValidCoupon(offerDetails)

        val imageUrl = offerDetails.getMsgCtrImage()
        if (imageUrl != null) {
            // The URL is built from both the message-center image name and the offer's image URL,
            // and only when the message-center image is present.
            val url = Endpoints.buildUrlForOfferImage(context, imageUrl, offerDetails.getImageUrl())
            val factory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
            val builder: GlideRequest<Drawable> = GlideApp.with(requireActivity()).load(url)
                    .transition(DrawableTransitionOptions.withCrossFade(factory))
            builder.into(mRewardItemImageView)
            // Requests the same URL a second time through DiskCacheFetcher into the same image
            // view.
            val builder1 = DiskCacheFetcher.load(url)
            builder1.into(mRewardItemImageView).submit()
        }

        val bundle = arguments
        if ((bundle != null) && bundle.getBoolean(ScanRewardOfferFragment.FROM_SCAN_FRAGMENT, false)) {
            mFromScanReward = true
        }
        // Starts from the non-scan rule: the in-order button shows only for offers that can be
        // redeemed at the register. The scan branch below may override this.
        if (mOffer.isRegisterOffer()) {
            mUserInOrder.visibility = View.VISIBLE
        } else {
            mUserInOrder.visibility = View.GONE
        }
        // When opened from a scan, a register offer turns the mobile button into load-to-cart. An
        // offer that is mobile-only shows a disabled, half-transparent mobile-only button, and any
        // other offer hides both buttons.
        if (mFromScanReward) {
            if (mOffer.isRegisterOffer()) {
                mUseInMobileOrder.text = getString(R.string.load_to_cart)
                mUseInMobileOrder.visibility = View.VISIBLE
                mUserInOrder.visibility = View.GONE
            } else if (mOffer.isMobileOffer() && !mOffer.isRegisterOffer()) {
                mUseInMobileOrder.text = getString(R.string.mobile_order_only)
                mUseInMobileOrder.visibility = View.VISIBLE
                mUseInMobileOrder.isEnabled = false
                mUseInMobileOrder.alpha = 0.5f
                mUserInOrder.visibility = View.GONE
            } else {
                mUseInMobileOrder.visibility = View.GONE
                mUserInOrder.visibility = View.GONE
            }
        } else {
            // Outside the scan flow, the mobile-order button needs a mobile offer and no pending
            // order, so a pending order hides it even for mobile offers.
            if (mOffer.isMobileOffer() && !mEventHandler.hasPendingOrder()) {
                mUseInMobileOrder.visibility = View.VISIBLE
            } else {
                mUseInMobileOrder.visibility = View.GONE
            }
        }
    }

    /**
     * Only offers get recolored; rewards keep the layout's colors and label.
     */
    private fun changeUiForValidCoupon(offerDetails: Offer) {
        if (!offerDetails.getIsReward()) {
            //set top view color
            mLinearLayoutTop.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.menu_text_selected_color))
            mRewardLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.menu_text_selected_color))
            mDescriptionText.setTextColor(ContextCompat.getColor(requireContext(), R.color.menu_text_non_selected_color))
            val scanned = offerDetails.getScanned()

            // The label icon shows whether the offer has been scanned.
            if (scanned) {
                mRewardLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.offer_scan_icon, 0, 0, 0)
            } else {
                mRewardLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.offericonsmall, 0, 0, 0)
            }

            mRewardLabel.text = resources.getString(R.string.offer_title)

            (activity as EvretroActivity).setStatusBarColor(R.color.offer_text_color)
        }
    }

    override fun onResume() {
        super.onResume()
        // Sends a screen view on every resume, not only on first display.
        mAnalyticsCore.trackScreenView(mOffer.getOfferTitle(), this.javaClass.simpleName, mOffer.getOfferTitle(),
                PageType.OFFERS.value)
        // A hidden fragment leaves the toolbar alone; onHiddenChanged configures it when the
        // fragment is shown again.
        if (!isHidden) {
            configureToolbar()
        }

    }

    /**
     * The offers view shows only with the loyalty flag off and a host that is not
     * RewardOfferActivity. The toolbar title and color follow whether mOffer is a reward.
     */
    override fun configureToolbar() {
        if (!RemoteConfigValues.loyaltyMobileFlag) {
            if (activity !is RewardOfferActivity) {
                offerView.visibility = View.VISIBLE
            } else {
                offerView.visibility = View.GONE
            }
        } else {
            offerView.visibility = View.GONE
        }
        if (mOffer.getIsReward()) {
            (activity as EvretroActivity).configureToolbar(getString(R.string.reward_title), ContextCompat.getColor(requireContext(), R.color.white),
                    R.drawable.ic_back_arrow_wbubble, ContextCompat.getColor(requireContext(), R.color.onboarding_curtain_reward_title))
        } else if (!mOffer.getIsReward()) {
            (activity as EvretroActivity).configureToolbar(getString(R.string.offer_title), ContextCompat.getColor(requireContext(), R.color.white),
                    R.drawable.ic_back_arrow_wbubble, ContextCompat.getColor(requireContext(), R.color.offer_text_color))
        }
    }

    /**
     * Every click first resets the OfferManager state, before any branch runs.
     */
    override fun onClick(v: View?) {
        mOfferManager.resetOffer()
        when (v?.id) {
            R.id.button_use_in_mobile_order -> {
                // In the scan flow, the mobile button sends a load-to-card redeem instead of
                // opening an order. A survey event fires only when the item is a reward.
                if (mFromScanReward) {
                    performLoadInCardOperation()

                    if (mOffer.getIsReward()) {
                        SurveyManager.engage(EvretroApplication.getInstance(), SurveyManager.LOAD_REWARD)
                    }
                } else {
                    val isReward = mOffer.getIsReward()
                    if (isReward) {
                        mAnalyticsCore.trackDigitalAttemptRewardRedemptionEvent(mOffer.getOfferTitle())
                    } else {
                        mAnalyticsCore.trackDigitalAttemptOfferRedemptionEvent(mOffer.getOfferTitle())
                    }

                    mAnalyticsCore.trackButtonClickEvent(mOffer.getOfferTitle(), "Use in Mobile Order", mOffer.getOfferTitle().lowercase(Locale.ROOT))
                    // isAlohaOffer picks the path. Offers with a listed redemption type go through
                    // the item fetch in performLevelUpOperation, and all others go straight to the
                    // bag.
                    if (isAlohaOffer()) {
                        performAlohaOperation()
                    } else {
                        performLevelUpOperation()
                    }
                    SurveyManager.engage(EvretroApplication.getInstance(), SurveyManager.REDEEM_OFFER_MOBILE)
                }
            }
            R.id.btn_use_in_order -> {
                // The loyalty flag takes precedence over the canada flag. With neither flag set,
                // the in-restaurant redemption goes through the interstitial.
                when {
                    RemoteConfigValues.loyaltyMobileFlag -> {
                        SurveyManager.engage(EvretroApplication.getInstance(), SurveyManager.REDEEM_OFFER_RESTAURANT)
                        performLoadInCardOperation()
                    }
                    RemoteConfigValues.canadaLUOfferFlag -> {
                        performLoadInCardOperation()
                    }
                    else -> {
                        performRedeemAlohaOfferInRestaurant()
                    }
                }
            }
        }
    }

    // An offer without a known redemption type is handled as an Aloha offer
    private fun isAlohaOffer(): Boolean {
        // A null or empty redemption type counts as unknown.
        if (mOffer.getmRedemptionType().isNullOrEmpty()) {
            return true
        }

        // Compares against each enum's toString text. For example, FREE-X returns false, while an
        // unlisted value such as ABC falls through every comparison and returns true.
        RedemptionType.values().forEach {
            if (it.toString() == mOffer.getmRedemptionType()) {
                return false
            }
        }
        return true
    }

    //enum class to handle redemption cases
    enum class RedemptionType(private val type: String) {
        FREE_X("FREE-X"),
        FREE_Y_FOR_X("Y-FOR-X"),
        FREE_X_OFF_Y("X-OFF-Y"),
        FREE_X_WITH_ANY("FREE-X-WITH-ANY"),
        FREE_X_WITH_Y("FREE-X-WITH-Y");

        /**
         * Returns the wire text rather than the constant name, so isAlohaOffer can compare it with
         * getmRedemptionType() directly.
         */
        override fun toString(): String {
            return type
        }
    }

    /**
     * Returns false and asks to replace when the bag already holds the same kind of item. For
     * example, an offer already in the bag blocks a new offer but not a reward.
     */
    fun performAlohaOperation(): Boolean {
        if (((mShoppingBagCore.getOffer() != null) && !mOffer.getIsReward())
                || ((mShoppingBagCore.reward != null) && (mOffer.getIsReward()))) {
            showReplaceOfferDialog()
            return false
        } else {
            alohaOperation()
            return true
        }
    }

    /**
     * Puts mOffer into the reward or offer slot of the bag, then moves to ordering. How it moves
     * depends on the host activity.
     */
    private fun alohaOperation() {
        if (mOffer.getIsReward()) {
            mShoppingBagCore.reward = mOffer
        } else {
            mShoppingBagCore.setOffer(mOffer)
        }

        // From HomeActivity, the order screen opens on top and the home activity stays. From
        // NavOrderActivity, the menu replaces the current fragment in place. Any other host starts
        // the order screen and then finishes itself.
        if (activity is HomeActivity) {
            val intent = Intent(activity, NavOrderActivity::class.java)
            intent.putExtra("fragment_name", "order_fragment")
            intent.putExtra("offer_argument", mOffer)
            startActivity(intent)
        } else if (activity is NavOrderActivity) {
            (activity as EvretroActivity).replaceFragment(R.id.home_container_layout, MenuFragment.newInstance())
        } else {
            val intent = Intent(activity, NavOrderActivity::class.java)
            intent.putExtra("fragment_name", "order_fragment")
            intent.putExtra("offer_argument", mOffer)
            startActivity(intent)
            activity?.finish()
        }
    }

    private fun performLevelUpOperation() {
        mOfferManager.resetOffer()
        // Location ids "0" and "99000" are handled the same as having no location: the offer goes
        // straight to the order screen without an item lookup.
        if (mShoppingBagCore.location != null && mShoppingBagCore.location?.getId() != "0" && mShoppingBagCore.location?.getId() != "99000") {
            // When the bag already has an offer or reward, its items are requested first.
            // showRewardOfferItemSuccess then requests mOffer's items as a second call.
            mBagOfferRewardResponse = null
            mBagOfferReward = mEventHandler.checkOfferRewardAlreadyExistOrNot()
            if (mBagOfferReward != null) {
                mEventHandler.getOfferRewardItems(mBagOfferReward!!.getOfferId(), mShoppingBagCore.location!!.getId())
            } else {
                mEventHandler.getOfferRewardItems(mOffer.getOfferId(), mShoppingBagCore.location!!.getId())
            }
        } else {
            setResult()
        }
    }

    /**
     * Marks the app as being in the offer funnel and opens the order screen with mOffer. It then
     * finishes the host, so nothing that follows may rely on the activity staying alive.
     */
    private fun setResult() {
        dismissProgressDialog()
        EvretroActivity.IN_OFFER_FUNNEL = true;
        val intent = Intent(activity, NavOrderActivity::class.java)
        intent.putExtra("offer_argument", getData())
        intent.putExtra("fragment_name", "order_fragment")
        startActivity(intent)
        activity?.finish()
    }

    private fun performRedeemAlohaOfferInRestaurant() {
        // The preference is true when the user has turned the interstitial off, so the dialog
        // shows only while the value is false. With the value true, the offer is redeemed
        // directly.
        val shouldShowInterstitial = shouldShowInterstitial()
        if (!shouldShowInterstitial) {
            mAnalyticsCore.trackManualOfferRedemptionEvent(mOffer.getOfferTitle())
            showOffersInterstitial()
        } else {
            useOffer()
        }
    }

    /**
     * Sends one redeem request that covers both kinds of item. The current item goes into its own
     * list, and any stored scanned item of the other kind goes into the other list. For example, a
     * reward with a stored scanned offer sends rewards [reward id] and offers [scanned offer id].
     */
    private fun performLoadInCardOperation() {
        val listOfOffer = arrayListOf<String>()
        val listOfReward = arrayListOf<String>()
        // Which analytics event fires depends on the loyalty flag and on whether the item is a
        // reward.
        val loyaltyFlag = RemoteConfigValues.loyaltyMobileFlag
        if (loyaltyFlag) {
            if (mOffer.getIsReward()) {
                mAnalyticsCore.trackManualRewardRedemptionEvent(mOffer.getOfferTitle())
            } else {
                mAnalyticsCore.trackManualApplyOfferRedemptionEvent(mOffer.getOfferTitle())
            }
        } else {
            mAnalyticsCore.trackManualOfferRedemptionEvent(mOffer.getOfferTitle())
        }
        if (mOffer.getIsReward()) {
            listOfReward.add(mOffer.getOfferId())
            val offer = offerSharedPreferences.offerScanItem
            if (offer != null) {
                listOfOffer.add(offer.offerId)
            }
        } else {
            listOfOffer.add(mOffer.getOfferId())
            val reward = offerSharedPreferences.rewardScanItem
            if (reward != null) {
                listOfReward.add(reward.offerId)
            }
        }


        mEventHandler.redeemOffer(listOfOffer, listOfReward)

    }

    private fun useOffer() {
        // Uses the single-id redeem call, as opposed to the two-list call in
        // performLoadInCardOperation.
        mEventHandler.redeemOffer(mOffer.getOfferId().toString())
    }

    /**
     * Runs after a successful redeem with the loyalty flag off. With the canada flag set, it adds
     * the scan-to-redeem screen. Otherwise it switches to the in-restaurant panel with the promo
     * code and a QR code.
     */
    private fun postOfferRedemption() {
        if (RemoteConfigValues.canadaLUOfferFlag) {
            dismissProgressDialog()
            //show scan to redeem page
            val scanRewardOfferFragment = ScanRewardOfferFragment()
            val bundle = Bundle()
            bundle.putParcelable("offer_argument", mOffer)
            scanRewardOfferFragment.arguments = bundle
            (activity as EvretroActivity).addFragment(R.id.home_container_layout, scanRewardOfferFragment)
        } else {
            // Raises screen brightness so the code on screen can be scanned.
            DeviceInfoManager.setBrightensToMax(activity)
            mUseInRestaurantConstraintLayout.visibility = View.VISIBLE
            mRewardDetailsScroll.visibility = View.GONE
            mTitleLabel.text = mOffer.getOfferTitle()
            mOfferPromoCodeLabel.text = mOffer.getOfferPromoCode()
            mUseInRestaurantConstraintLayout.requestFocus()
            if (mOffer.getIsReward()) {
                mAnalyticsCore.trackManualRewardRedemptionEvent(mOffer.getOfferTitle())
            } else {
                mAnalyticsCore.trackManualOfferRedemptionEvent(mOffer.getOfferTitle())
            }
            // An offer with a redemption type gets its QR code from the loyalty service. Without
            // one, the QR code is built locally from the promo code.
            if (mOffer.getmRedemptionType() != null) {
                getLoyaltyQRData()
            } else {
                setQRCodeImage()
            }
        }
    }

    /**
     * Returning false from both callbacks lets Glide set the image or error drawable itself. On
     * success, the listener also shows the subtitle under the code and closes the progress dialog
     * that setQRCodeImage opened.
     */
    private val mDrawableRequestListener = object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            dismissProgressDialog()
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            mQrCodeTvDesc.text = mOffer.getOfferSubtitle()
            dismissProgressDialog()
            return false
        }
    }

    private fun setQRCodeImage() {
        // Posting waits until the view has been laid out, so its width and height, which size the
        // generated code, are no longer zero.
        mQrCodeImageView.post {
            showProgressDialog(R.string.loading_with_qr, null)
           GlideApp.with(this).load(QRCodeRequest(mOffer.getOfferPromoCode(), mQrCodeImageView.width, mQrCodeImageView.height))
                   .error(R.color.white)
                   .placeholder(R.color.white)
                    .listener(mDrawableRequestListener)
                    .into(mQrCodeImageView)
        }

    }

    private fun getLoyaltyQRData() {
        // A failure, a null body or a non-success response leaves the QR view unchanged.
        CoreConfig.buildLoyaltyCore().getLoyaltyQRCode(object : CoreBaseResponseListener<LoyaltyQRCodeResponse> {
            override fun onCompletionSuccess(qrCodeResponse: LoyaltyQRCodeResponse?) {
                if (qrCodeResponse != null && qrCodeResponse.isSuccessResponse()) {
                    // The response carries the image as Base64 text, which is decoded to raw bytes
                    // before Glide loads it.
                    updateQRCodeView(Base64.decode(qrCodeResponse.getQrCode(), 0))
                }
            }

            override fun onCompletionFailure(failureMessage: String?) {
            }
        })
    }

    /**
     * Loads image bytes at exactly the view's size. Disk caching is turned off, so the bytes are
     * not kept in Glide's disk cache.
     */
    fun updateQRCodeView(byteBuffer: ByteArray) {
        val requestBuilder = GlideApp.with(requireContext()).load(byteBuffer)
        requestBuilder.override(mQrCodeImageView.width, mQrCodeImageView.height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mQrCodeImageView)
    }

    private fun shouldShowInterstitial(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(requireActivity()).getBoolean("prefs_offer_interstitial_disable", false)
    }

    private fun showOffersInterstitial() {
        val dialog = OffersInterstitialDialogFragment()
        dialog.setInterstitialClickListener(this)
        dialog.show(parentFragmentManager, OffersInterstitialDialogFragment.FRAGMENT_TAG)
    }

    /**
     * Checking don't-show-again stores the opt-out preference, which makes later in-restaurant
     * redemptions skip the dialog. The redeem request is sent either way.
     */
    override fun onUseNowClick(dontShowAgain: Boolean) {
        if (dontShowAgain) {
            PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putBoolean("prefs_offer_interstitial_disable", true).apply()
        }
        useOffer()
    }

    /**
     * Puts back the toolbar and status bar that the host showed before this screen, then stops the
     * event handler.
     */
    override fun onStop() {
        super.onStop()
        if (activity is RewardOfferActivity) {
            if (mFromScanReward) {
                // Reads the arguments only when they exist, because requireArguments throws on
                // null.
                if (arguments != null) {
                    mType = requireArguments().getInt(RewardsOffersFragment.OFFER_OR_REWARDS, -1)
                }
                if (mType == 0) {
                    (activity as RewardOfferActivity).configureToolbar(getString(R.string.reward_title), R.drawable.ic_cross_with_bubble)
                } else {
                    (activity as RewardOfferActivity).configureToolbar(getString(R.string.offers_title), R.drawable.ic_cross_with_bubble)
                }
            } else {
                (activity as RewardOfferActivity).configureToolbar(getString(R.string.rewards_store), R.drawable.ic_back_arrow_wbubble)
            }
        }
        if (activity is EvretroActivity) {
            (activity as EvretroActivity).setStatusBarColor(R.color.onboarding_curtain_reward_title)
        }
        mEventHandler.stop()
    }

    /**
     * Gives the event handler and setResult the current offer.
     */
    override fun getData(): Offer {
        return mOffer
    }

    /**
     * Messages that start with the item-not-available text open a dedicated dialog. Any other
     * message is tracked and shown in a non-cancelable alert, and its OK button also goes back.
     */
    override fun showRedeemErrorMessage(message: String) {
        if (message.startsWith(getString(R.string.offer_item_not_available_message1))) {
            val dialog = OfferItemNotAvailableDialogFragment.newInstance(mOffer)
            dialog.show(parentFragmentManager, "OfferHowToUploadDialogFragment")
        } else {
            mAnalyticsCore.trackErrorModelEvent("error", message, false, "", "", "")
            EvretroAlertBuilder(requireContext())
                    .setMessage(message)
                    .setPositiveButton(R.string.okay) { dialog, _ ->
                        dialog.dismiss()
                        requireActivity().onBackPressed()
                    }
                    .setCancelable(false)
                    .show()
        }
    }

    override fun showProgressDialog() {
        showProgressDialog(R.string.loading_with_ellipsis, null)
    }

    /**
     * With the loyalty flag on, success is passed to a RewardOfferActivity host, which hands the
     * offer back to home for its scan code; under home (the Rewards tab's store) the scan code is
     * shown here. With the flag off, the in-restaurant flow runs.
     */
    override fun showRedeemSuccess() {
        if (RemoteConfigValues.loyaltyMobileFlag) {
            val isRewardPage = activity is RewardOfferActivity
            val activity = activity as? RewardOfferActivity
            activity?.loadRewardToCard(mOffer)
            (this.activity as? HomeActivity)?.let {
                dismissProgressDialog()
                it.addScanFragment(mOffer)
            }
        } else {
            postOfferRedemption()
        }
    }

    /**
     * A null response is ignored. When a bag item was found earlier and its response has not been
     * stored yet, the response belongs to that item: it is kept and mOffer's items are requested.
     * Otherwise the response belongs to mOffer: it is saved to OfferManager, and the flow
     * continues with either the replace dialog or the bag check.
     */
    override fun showRewardOfferItemSuccess(rewardOfferResponse: RewardOfferResponse?) {
        if (rewardOfferResponse != null) {
            if (((mBagOfferReward != null) && (mBagOfferRewardResponse == null))) {
                mBagOfferRewardResponse = rewardOfferResponse
                mEventHandler.getOfferRewardItems(mOffer.getOfferId(), mShoppingBagCore.location?.getId())
            } else {
                OfferManager.mInstance.saveRewardOfferResponse(rewardOfferResponse)
                if ((mShoppingBagCore.reward != null) && (mOffer.getIsReward())) {
                    showReplaceOfferDialog()
                } else if ((mShoppingBagCore.getOffer() != null) && !mOffer.getIsReward()) {
                    showReplaceOfferDialog()
                } else {
                    checkItemsInBag()
                }
                // For the three free-item types, analytics uses the first reward item set. For
                // every other type, it uses the first qualifying item set.
                if ((mOffer.getmRedemptionType() != OfferType.FREE_X.toReadableString())
                        && (mOffer.getmRedemptionType() != OfferType.FREE_X_WITH_ANY.toReadableString())
                        && (mOffer.getmRedemptionType() != OfferType.FREE_X_WITH_Y.toReadableString())) {
                    val validOffers = rewardOfferResponse.getRedemptionItems().qualifyingItems?.itemSets?.let { it[0] }
                    mAnalyticsCore.trackViewPromotion(validOffers, mOffer)
                } else {
                    mAnalyticsCore.trackViewPromotion(rewardOfferResponse.getRedemptionItems().rewardItems.itemSets?.let { it[0] }, mOffer)
                }
            }
        }
    }

    /**
     * Asks the handler whether the offer's items are already in the bag, comparing the bag item,
     * its response and the saved response for mOffer. If they are, an alert lets the user go to
     * the bag or add more items.
     */
    private fun checkItemsInBag() {
        if (mEventHandler.checkItemsAlreadyAvailableInBag(mBagOfferReward, mBagOfferRewardResponse, OfferManager.mInstance.getRewardOfferResponse())) {
            EvretroAlertBuilder(activity)
                    .setTitle("")
                    .setMessage(getString(R.string.item_already_exist))
                    .setPositiveButton(R.string.yes
                    ) { dialog, _ ->
                        if (mOffer.getIsReward()) {
                            mShoppingBagCore.reward = mOffer
                        } else {
                            mShoppingBagCore.setOffer(mOffer)
                        }
                        activity?.setResult(Activity.RESULT_CANCELED, null)
                        activity?.finish()
                        val intent = Intent(requireContext(), BagActivity::class.java)
                        intent.putExtra(EvretroActivity.CALLING_ENTITY_EXTRA,
                                javaClass.simpleName)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.add_additional_items
                    ) { dialog, which ->
                        setResult()
                    }
                    .show()
        } else {
            // Offers with an unknown type or a multi-item type have their items turned into menu
            // items before the order screen opens. Single-item types open it right away.
            val offerType = OfferType.getOfferTypeFromStr(mOffer.getmRedemptionType())
            if (offerType == null || !offerType.isSingleItemOfferType()) {
                showProgressDialog()

                mOfferManager.parseOfferItemsToMenuItems(object : OfferCore.OfferParseCallback {
                    override fun onCompletionSuccess(response: Boolean?) {
                        // Items that are already in the bag are matched to the parsed offer items
                        // before the order screen opens. A parse failure closes the progress
                        // dialog and does not navigate.
                        mEventHandler.addItemsAlreadyPresentInBag(OfferManager.mInstance.getRewardOfferResponse())
                        setResult()
                    }

                    override fun onCompletionFailure(failureMessage: String?) {
                        dismissProgressDialog()
                        if (failureMessage != null) {
                            EvretroAlertBuilder(activity)
                                    .setMessage(failureMessage)
                                    .setPositiveButton(R.string.okay) { dialog, _ ->
                                        dialog.dismiss()
                                    }
                                    .show()
                        }
                    }
                })
            } else {
                setResult()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a confirmed replace, an offer with no redemption type is stored directly. Any
        // non-null type, including an empty string, opens the order screen.
        if (requestCode == replaceOffer && resultCode == Activity.RESULT_OK) {
            if (mOffer.getmRedemptionType() == null) {
                alohaOperation()
            } else {
                setResult()
            }
        } else if (requestCode == MenuCategoryFragment.REQUEST_CODE_SAUCE_DIALOG && resultCode == Activity.RESULT_OK && data != null) {
            // Request code 1010 returns a customized BagItem, which is stored as the reward item
            // before the order screen opens.
            val serializableExtra = data.getSerializableExtra(ItemDetailBaseActivity.INTENT_EXTRA_CUSTOM_ITEM) as BagItem?
            if (serializableExtra != null) {
                mOfferManager.saveRewardItem(serializableExtra)
                setResult()
            }
        }
    }

    override fun showBreakfastMissingDialog() {
        // Stops early when the fragment is not attached, because parentFragmentManager would
        // throw.
        if (!isAdded) {
            return
        }
        val fragment = OfferBreakfastMissingDialogFragment.newInstance("RewardOfferHandler")
        fragment.show(parentFragmentManager, FRAGMENT_TAG)
        fragment.setErrorDialogListener(object : OfferBreakfastMissingDialogFragment.DialogClickListener {
            override fun onDialogButtonClick() {
                fragment.dismiss()
                dismissProgressDialog()
            }
        })
    }

    /**
     * The wording follows whether mOffer is a reward. Confirming a replace runs the bag check for
     * offers with a redemption type; for a null or empty type, confirming stores the offer
     * directly. Cancel leaves the bag as it is.
     */
    override fun showReplaceOfferDialog() {
        val tittle = if (mOffer.getIsReward()) {
            getString(R.string.loyalty_replace_reward_title)
        } else {
            getString(R.string.loyalty_replace_offer_title)
        }
        val message = if (mOffer.getIsReward()) {
            getString(R.string.loyalty_replace_reward_msg)
        } else {
            getString(R.string.loyalty_replace_offer_msg)
        }
        EvretroAlertBuilder(activity)
                .setTitle(R.string.add_funds_saved_card_confirm_title)
                .setMessage(message)
                .setTitle(tittle)
                .setPositiveButton(R.string.replace,
                        DialogInterface.OnClickListener { dialog, which ->
                            if (mOffer.getmRedemptionType() != null && mOffer.getmRedemptionType().length != 0) {
                                checkItemsInBag()
                            } else {
                                alohaOperation()
                            }
                            dialog.dismiss()
                        }).setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.cancel()
                }
                .show()
    }

    /**
     * Covers the case where a hidden fragment is shown again, which onResume skips.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            configureToolbar()
        }
    }
}

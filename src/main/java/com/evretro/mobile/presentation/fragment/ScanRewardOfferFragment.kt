/*
 * Shows a loyalty QR code for scanning and lets the user attach at most one reward and one offer
 * to it. onCreateView builds the cores and the two handlers. onViewCreated asks
 * ScanEarningCodeHandler for QR bytes, which come back through updateQRCodeView, then wires
 * listeners and adapts the layout to region and remote-config flag. The chosen reward and offer
 * live in mReward and mOffer and are mirrored into ScanRewardOfferHandler through
 * saveReward/saveOffer, then read back from its reward/offer properties. refreshFragmentUI renders
 * whatever those two fields hold, and onResume with a selection reloads offers and asks the
 * handler to redeem again.
 */
package com.evretro.mobile.presentation.fragment

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.Transition
import com.dynatrace.android.callback.Callback
import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.customer.payment.PaymentCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.databinding.FragmentScanLoadRewardBinding
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.NavHomeActivity
import com.evretro.mobile.presentation.activity.OfferScanActivity
import com.evretro.mobile.presentation.activity.RewardOfferActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.contracts.ScanEarningCodeContract
import com.evretro.mobile.presentation.contracts.ScanRewardOfferContract
import com.evretro.mobile.presentation.glide.DiskCacheFetcher
import com.evretro.mobile.presentation.handlers.ScanEarningCodeHandler
import com.evretro.mobile.presentation.handlers.ScanRewardOfferHandler
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

import io.reactivex.disposables.Disposable

/**
 * Implements both contracts' ViewModelHandler, so ScanEarningCodeHandler reports QR data here and
 * ScanRewardOfferHandler reports redeem outcomes here, each through the overrides at the end of
 * the class.
 */
class ScanRewardOfferFragment : EvretroLoyaltyFragment(), View.OnClickListener,
    ScanEarningCodeContract.ViewModelHandler, ScanRewardOfferContract.ViewModelHandler {

    /**
     * Taken from ScanQRDialogFragment.instance each time the barcode area is tapped, then given
     * the latest QR bytes and brightness.
     */
    private var mScanQRCodeFragment: ScanQRDialogFragment? = null
    /**
     * Null until onCreateView inflates the layout, so every use goes through safe calls.
     */
    var binding: FragmentScanLoadRewardBinding? = null
    private var mAnalyticsCore: AnalyticsCore? = null
    /**
     * Latest QR bytes from updateQRCodeView; while still null, a tap opens the dialog without
     * calling setByteArray.
     */
    private var mByteArray: ByteArray? = null
    var mCustomerCore: CustomerCore? = null
    /**
     * Obtained when the fragment is constructed, unlike the other cores, which are built in
     * onCreateView.
     */
    private var mPaymentCore: PaymentCore = CoreConfig.paymentCoreInstance()
    /**
     * Created in onCreate, before any view exists, so setUI can already read the handler's saved
     * reward and offer.
     */
    private var mScanOfferRewardEventHandler: ScanRewardOfferContract.EventHandler? = null
    private var mHandler: ScanEarningCodeContract.EventHandler? = null
    private var mOfferCard: CardView? = null
    private var mRewardCard: CardView? = null
    /**
     * Current selection. Null means the slot is empty: its card is hidden and tapping its load
     * layout opens the picker.
     */
    private var mReward: Offer? = null
    private var mOffer: Offer? = null
    private var removeOffer: ImageView? = null
    private var removeReward: ImageView? = null

    companion object {
        /**
         * Extra key set to true on every RewardOfferActivity launch from this screen.
         */
        const val FROM_SCAN_FRAGMENT = "FROM_SCAN_FRAGMENT"
        @JvmStatic
        var mIsSuccessfullQRCode = false
        /**
         * Request code passed to startActivityForResult for both the picker and the upload-offer
         * launches.
         */
        var LOAD_TO_CART = 1001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mScanOfferRewardEventHandler = ScanRewardOfferHandler(this@ScanRewardOfferFragment)
        // Makes onCreateOptionsMenu run, which empties the menu for this screen.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_scan_load_reward, container,
            false
        )
        mCustomerCore = CoreConfig.customerCoreInstance()
        // Passing this means getLoyaltyQRData results come back to updateQRCodeView.
        mHandler = ScanEarningCodeHandler(this)
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: setUI copies the handler's saved selection into mReward/mOffer, and that
        // copy decides whether the arguments are read below.
        setToolbar()
        setQRCode()
        setUI(view)
        setListener()
        // Three layouts. Flag off outside the US hides the reward and offer slots, swaps the logo
        // and shows the alternative purchase text. Flag on outside the US hides only the upload
        // button and that text. Every other case hides just that text.
        if (!RemoteConfigValues.loyaltyMobileFlag && !LocaleUtil.isUSRegion())
        {
            // Hide the load offer and reward linear layout
            requireView().findViewById<LinearLayout>(R.id.load_reward_linear_layout)
                .visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.load_offer_linear_layout)
                .visibility = View.GONE

            // INVISIBLE keeps the button's space in the constraint layout, whereas the slots above
            // use GONE and give theirs up.
            requireView().findViewById<Button>(R.id.button_upload_offer).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.earn_points_layout).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_logo).setImageResource(R.drawable.evretro_registerd_logo)

            requireView().findViewById<ImageView>(R.id.iv_logo).contentDescription =
                context?.getString(R.string.evretro_registerd_logo)
            requireView().findViewById<TextView>(R.id.how_use_text_view).typeface =
                PresentationUtil.getIntroBold(context)
            requireView().findViewById<TextView>(R.id.how_use_text_view).setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.curbside_selected_vehical_color
                )
            )
            requireView().findViewById<TextView>(R.id.purchase_text_view)
                .visibility = View.INVISIBLE

            requireView().findViewById<TextView>(R.id.purchase_text_view_ca)
                .visibility = View.VISIBLE
            // Set margin for the offer layout
            val offerLayoutParams = requireView().findViewById<LinearLayout>(R.id.load_offer_linear_layout)
                .layoutParams as ConstraintLayout.LayoutParams
            // setMargins takes raw pixels, so this 150 top margin is not scaled by screen density.
            offerLayoutParams.setMargins(0, 150, 0, 0)
            requireView().findViewById<LinearLayout>(R.id.load_offer_linear_layout).layoutParams =
                offerLayoutParams

            val textViewOfferLayoutParams =
                requireView().findViewById<CardView>(R.id.unlock_offer_dialog_img_view).layoutParams
                        as ViewGroup.MarginLayoutParams
            textViewOfferLayoutParams.setMargins(0, 150, 0, 0)
            // The params object is changed in place rather than reassigned, so requestLayout is
            // needed to apply the new margin.
            requireView().findViewById<CardView>(R.id.unlock_offer_dialog_img_view).requestLayout()

            val barcodeLayoutParams = requireView().findViewById<ImageView>(R.id.barcode_scan_image).layoutParams
            // With both dimensions set to wrap content, the barcode view takes the size of the
            // loaded bitmap.
            barcodeLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            barcodeLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            requireView().findViewById<ImageView>(R.id.barcode_scan_image).layoutParams = barcodeLayoutParams

            val nameTextViewLayoutParams =
                requireView().findViewById<TextView>(R.id.name_text_view).layoutParams as ConstraintLayout.LayoutParams
            nameTextViewLayoutParams.setMargins(0, 250, 0, 0)
            requireView().findViewById<TextView>(R.id.name_text_view).layoutParams = nameTextViewLayoutParams

        } else if(RemoteConfigValues.loyaltyMobileFlag && !LocaleUtil.isUSRegion()){

        requireView().findViewById<Button>(R.id.button_upload_offer).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.purchase_text_view_ca)
                .visibility = View.GONE

        } else {

            requireView().findViewById<TextView>(R.id.purchase_text_view_ca)
                .visibility = View.GONE

        }
        // Arguments are read only when the handler had nothing saved. Example: opened with an
        // offer argument and an empty handler, mOffer is set here. onResume, which runs after
        // this, then sees the selection and calls checkAvailableOffers.
        if (mOffer == null && mReward == null) {
            checkFromArguments()
            refreshFragmentUI()
        }
    }

    override fun onResume() {
        super.onResume()
        // Sends a screen view on every resume, including returns from the picker activities.
        mAnalyticsCore?.trackScreenView(
            "Scan",
            this.javaClass.simpleName,
            "Scan",
            PageType.REWARDS.value
        )
        // Only a HomeActivity host has its toolbar restored on resume. onViewCreated already set
        // it once for every host.
        if (activity is HomeActivity) {
            setToolbar()
        }

        // Any selection triggers a fresh offer load and a new redeem request each time the screen
        // resumes.
        if (mOffer != null || mReward != null) {
            checkAvailableOffers()
        }
    }

    /**
     * Covers show/hide transactions, where onResume does not run, so the toolbar is restored when
     * the fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setToolbar()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // clear the menu items
        menu.clear()
    }

    override fun setToolbar() {
        // The guard matters because requireContext and getString throw when the fragment is
        // detached.
        if (isAdded) {
            EvretroLog.LogError("Toolbar come scan reward offer");

            // Both branches use the same colours and title. With the flag on, HomeActivity gets
            // home image 0 and tab 2, and a NavHomeActivity host is left unconfigured. With the
            // flag off, HomeActivity gets the back arrow and tab 1.
            if(RemoteConfigValues.loyaltyMobileFlag)
            {
                val toolbarTextColor = ContextCompat.getColor(requireContext(), R.color.white)
                val toolbarBackgroundColor =
                    ContextCompat.getColor(requireContext(), R.color.onboarding_curtain_reward_title)
                if (activity is HomeActivity) {
                    (activity as HomeActivity).configureToolbar(
                        getString(R.string.scan_before_you_pay),
                        toolbarTextColor,
                        toolbarBackgroundColor
                    )
                    (activity as HomeActivity).setHomeImage(0)
                    (activity as HomeActivity).setTabSelection(2)

                } else if (activity is RewardOfferActivity)
                {
                    (activity as RewardOfferActivity).configureToolbar(
                        getString(R.string.scan_before_you_pay),
                        toolbarTextColor, R.drawable.ic_back_arrow_wbubble, toolbarBackgroundColor
                    )
                    // Padding is cleared only when hosted in RewardOfferActivity.
                    binding?.mainLayout?.setPadding(0,0,0,0)
                }
            } else{
                val toolbarTextColor = ContextCompat.getColor(requireContext(), R.color.white)
                val toolbarBackgroundColor =
                    ContextCompat.getColor(requireContext(), R.color.onboarding_curtain_reward_title)
                if (activity is HomeActivity) {
                    (activity as HomeActivity).configureToolbar(
                        getString(R.string.scan_before_you_pay),
                        toolbarTextColor,
                        toolbarBackgroundColor
                    )
                    (activity as HomeActivity).setHomeImage(R.drawable.ic_back_arrow_wbubble)
                    (activity as HomeActivity).setTabSelection(1)

                } else if (activity is RewardOfferActivity) {
                    (activity as RewardOfferActivity).configureToolbar(
                        getString(R.string.scan_before_you_pay),
                        toolbarTextColor, R.drawable.ic_back_arrow_wbubble, toolbarBackgroundColor
                    )
                    binding?.mainLayout?.setPadding(0,0,0,0)
                } else {
                    (activity as? NavHomeActivity)?.configureToolbar(
                        getString(R.string.scan_before_you_pay),
                        toolbarTextColor,
                        toolbarBackgroundColor
                    )
                    (activity as? NavHomeActivity)?.setHomeImage(R.drawable.ic_back_arrow_wbubble)
                    (activity as? NavHomeActivity)?.setTabSelection(1)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // The enter call is paired with the exit call in finally, so the exit is recorded even if
        // the click body throws.
        Callback.onClick_enter(v);
        try {
            when (v?.id) {
                // Opens the picker only when the slot is empty; tapping a filled slot does
                // nothing. The extra is 0 for the reward list and 1 for the offer list.
                R.id.load_reward_linear_layout ->
                    if (mReward == null) {
                        val rewardOfferIntent =
                            Intent(activity, RewardOfferActivity::class.java)
                        rewardOfferIntent.putExtra(RewardsOffersFragment.OFFER_OR_REWARDS, 0)
                        rewardOfferIntent.putExtra(FROM_SCAN_FRAGMENT, true)
                        startActivityForResult(
                            rewardOfferIntent,
                            LOAD_TO_CART
                        )
                    }
                R.id.load_offer_linear_layout ->
                    if (mOffer == null) {
                        val offerIntent =
                            Intent(activity, RewardOfferActivity::class.java)
                        offerIntent.putExtra(RewardsOffersFragment.OFFER_OR_REWARDS, 1)
                        offerIntent.putExtra(FROM_SCAN_FRAGMENT, true)
                        startActivityForResult(offerIntent, LOAD_TO_CART)
                    }
                // The title is tracked before mReward is nulled. saveReward(null) clears the
                // handler's copy so setUI or onCompletionSuccess cannot bring the reward back. The
                // redeem request is then sent again with only the remaining offer.
                R.id.removeReward -> {
                    mAnalyticsCore?.trackRemoveRewardFromCardRedemptionEvent(mReward?.offerTitle)
                    mScanOfferRewardEventHandler?.saveReward(null)
                    mRewardCard?.visibility = View.GONE
                    mReward = null
                    mScanOfferRewardEventHandler?.redeemOffer(mOffer, null, true)
                    // Undoes NO_HIDE_DESCENDANTS, which refreshFragmentUI sets while the slot is
                    // filled, so the load layout is reachable again.
                    view?.findViewById<LinearLayout>(R.id.load_reward_linear_layout)?.importantForAccessibility = ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES;

                }
                R.id.removeOffer -> {
                    mAnalyticsCore?.trackRemoveOfferFromCardRedemptionEvent(mOffer?.offerTitle)
                    mScanOfferRewardEventHandler?.saveOffer(null)
                    mOfferCard?.visibility = View.GONE
                    mOffer = null
                    mScanOfferRewardEventHandler?.redeemOffer(null, mReward, true)
                    // With the flag off, removing the offer also resets the shared QR flag, hides
                    // the offer slot and leaves the screen through back navigation.
                    if(!RemoteConfigValues.loyaltyMobileFlag) {
                        mIsSuccessfullQRCode = false
                        requireView().findViewById<LinearLayout>(R.id.load_offer_linear_layout).visibility = View.GONE

                        requireActivity().onBackPressed()
                    }

                    // Uses view?. because the back press above may already have started tearing
                    // the screen down.
                    view?.findViewById<LinearLayout>(R.id.load_offer_linear_layout)?.importantForAccessibility = ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES;

                }

                R.id.barcode_linear_layout -> {
                    mScanQRCodeFragment = ScanQRDialogFragment.getInstance()
                    // The current system brightness is passed to the dialog together with the QR
                    // bytes.
                    val brightness = Settings.System.getInt(
                        context?.contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS
                    )
                    mScanQRCodeFragment?.let {
                        mByteArray?.let { byteArray ->
                            it.byteArray = byteArray
                        }
                        it.brightness = brightness
                        // childFragmentManager ties the dialog to this fragment rather than to the
                        // host activity.
                        it.show(
                            childFragmentManager,
                            "ScanQRDialogFragment"
                        )
                    }
                }
            }
        } finally {
            Callback.onClick_exit();
        }
    }

    private fun checkAvailableOffers() {
        // The progress dialog is dismissed below when nothing is selected, by showErrorMessage on
        // failure, and otherwise through the redeem handler's dismissProgressDialog callback.
        showProgressDialog(null)
        mPaymentCore.getOffers(true, object : CoreBaseDisposableResponseListener<List<Offer>> {
            override fun onSubscribe(d: Disposable) {
                // Handing the subscription to addDisposable keeps it tracked with this fragment's
                // other disposables.
                addDisposable(d)
            }

            // The returned list is not used. Success only re-reads the handler's selection and any
            // unread arguments, then redraws.
            override fun onCompletionSuccess(response: List<Offer>) {
                if (isAdded) {
                    mReward = mScanOfferRewardEventHandler?.reward
                    mOffer = mScanOfferRewardEventHandler?.offer
                    checkFromArguments()
                    refreshFragmentUI()
                    // With nothing selected there is no redeem call to close the progress dialog,
                    // so it is closed here.
                    if (mReward == null && mOffer == null) {
                        (activity as EvretroActivity).dismissProgressDialog()
                    } else {
                        mScanOfferRewardEventHandler?.redeemOffer(mOffer, mReward, true)
                    }
                }
            }

            // The alert's OK button also navigates back, leaving the screen.
            override fun onCompletionFailure(failureMessage: String?) {
                if (isAdded) {
                    showErrorMessage(failureMessage)
                }
            }
        })
    }

    /**
     * Reads the Parcelable "offer_argument". isReward picks the slot, and a reward also engages
     * the LOAD_REWARD survey. The item is saved to the handler so later calls restore it.
     */
    private fun checkFromArguments() {
        arguments?.let {
            if (it.get("offer_argument") != null) {
                val offerOrReward = it.getParcelable<Offer>("offer_argument")
                offerOrReward.let {
                    if (offerOrReward != null) {
                        if (offerOrReward.isReward) {
                            mReward = offerOrReward
                            SurveyManager.engage(
                                EvretroApplication.getInstance(),
                                SurveyManager.LOAD_REWARD
                            )
                            mScanOfferRewardEventHandler?.saveReward(offerOrReward)
                        } else {
                            mOffer = offerOrReward
                            mScanOfferRewardEventHandler?.saveOffer(offerOrReward)
                        }
                    }
                }
            }
            // Clearing the arguments makes the passed item apply only once. Later calls do
            // nothing, so an item the user removed is not re-added from arguments.
            arguments = null
        }
    }


    /**
     * Caches the cards and remove icons and registers this fragment as their click listener. The
     * offer slot is registered here and the reward slot in setListener.
     */
    private fun setUI(view: View) {
        binding?.howUseTextView?.setPaintFlags(
            binding?.howUseTextView?.paintFlags!! or Paint.UNDERLINE_TEXT_FLAG
        )
        mRewardCard = view.findViewById<CardView>(R.id.unlock_reward_dialog_img_view)
        mOfferCard = view.findViewById<CardView>(R.id.unlock_offer_dialog_img_view)
        removeOffer = view.findViewById<ImageView>(R.id.removeOffer)
        removeReward = view.findViewById<ImageView>(R.id.removeReward)
        removeOffer?.setOnClickListener(this)
        removeReward?.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.load_offer_linear_layout).setOnClickListener(this)
        // Restores the selection saved in the handler, so it survives the view being recreated.
        mReward = mScanOfferRewardEventHandler?.reward
        mOffer = mScanOfferRewardEventHandler?.offer
        // OR-ing the same flag again leaves the underline as it was set above.
        binding?.howUseTextView?.paintFlags =
            binding?.howUseTextView?.paintFlags!! or Paint.UNDERLINE_TEXT_FLAG
        binding?.howUseTextView?.setOnClickListener {
            Callback.onClick_enter(it); try {
            showHowToUseInstructions()
            } finally {
                Callback.onClick_exit();
            }
        }

        binding?.buttonUploadOffer?.setOnClickListener {
            Callback.onClick_enter(it); try {
                navigateToUploadOffer()
            } finally {
                Callback.onClick_exit();
            }
        }
    }

    /**
     * Shown on the activity's fragment manager. When the fragment is not attached, no dialog is
     * shown and no event is tracked.
     */
    private fun showHowToUseInstructions() {
        val fm = activity?.supportFragmentManager
        if (fm != null) {
            val instruction = ScanHowToUseDialogFragment.newInstance()
            instruction.show(fm, ScanHowToUseDialogFragment.FRAGMENT_TAG)
            val core = CoreConfig.buildAnalyticsCore()
            core.trackGenericClickEventWithPageTypeClick("", "Need Help", "Scan", "Scan")
        }

    }

    private fun navigateToUploadOffer() {
        val uploadOfferIntent = Intent(requireActivity(), OfferScanActivity::class.java)
        // Uses the same request code as the picker launches.
        startActivityForResult(uploadOfferIntent, LOAD_TO_CART)
    }

    /**
     * The reward card appears only when a reward is set and the loyalty flag is on; otherwise it
     * is cleared to the placeholder even if mReward is set. The offer card depends only on mOffer.
     * A filled slot hides its load layout's descendants from accessibility.
     */
    private fun refreshFragmentUI() {
        if (mReward != null && RemoteConfigValues.loyaltyMobileFlag) {
            mRewardCard?.visibility = View.VISIBLE
            val rewardTitle = mRewardCard?.findViewById<AppCompatTextView>(R.id.reward_item_text_view)
            rewardTitle?.text = mReward?.offerTitle
            val rewardView = mRewardCard?.findViewById<ImageView>(R.id.reward_item_image_view)
            fillRewardOfferDetails(mReward, rewardView)
            view?.findViewById<LinearLayout>(R.id.load_reward_linear_layout)?.importantForAccessibility = ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        } else {
            mRewardCard?.visibility = View.GONE
            val rewardTitle = mRewardCard?.findViewById<AppCompatTextView>(R.id.reward_item_text_view)
            rewardTitle?.text = ""
            val rewardView = mRewardCard?.findViewById<ImageView>(R.id.reward_item_image_view)
            rewardView?.setImageResource(R.drawable.ic_menu_placeholder)
            view?.findViewById<LinearLayout>(R.id.load_reward_linear_layout)?.importantForAccessibility = ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES;
        }

        if (mOffer != null) {
            mOfferCard?.visibility = View.VISIBLE
            val offerTitle = mOfferCard?.findViewById<AppCompatTextView>(R.id.offer_item_text_view)
            offerTitle?.text = mOffer?.offerTitle
            val offerImage = mOfferCard?.findViewById<ImageView>(R.id.offer_item_image_view)
            fillRewardOfferDetails(mOffer, offerImage)
            view?.findViewById<LinearLayout>(R.id.load_offer_linear_layout)?.importantForAccessibility = ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        } else {
            mOfferCard?.visibility = View.GONE
            val offerTitle = mOfferCard?.findViewById<AppCompatTextView>(R.id.offer_item_text_view)
            offerTitle?.text = ""
            val offerImage = mOfferCard?.findViewById<ImageView>(R.id.offer_item_image_view)
            offerImage?.setImageResource(R.drawable.ic_menu_placeholder)
            view?.findViewById<LinearLayout>(R.id.load_offer_linear_layout)?.importantForAccessibility = ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES;
        }

        // Shows the signed-in user's first and last name separated by a space, and empty text when
        // no one is signed in.
        if (mCustomerCore?.isUserLoggedIn!!) {
            val user = mCustomerCore?.retrieveCurrentUser()
            binding?.nameTextView?.let {
                it.text = java.lang.String.format(
                    "%s %s",
                    user?.firstName,
                    user?.lastName
                )
            }
        } else {
            binding?.nameTextView?.text = ""
        }

        // The scan icon is set only when scanned is true, and cleared otherwise.
        if (mOffer?.scanned != null && mOffer?.scanned == true) {

            binding?.rewardTextOffer?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.offer_scan_icon, 0, 0, 0);

        } else {
            binding?.rewardTextOffer?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

    }

    /**
     * The parameter shadows the field and is used for both rewards and offers. Endpoints builds
     * the URL from msgCtrImage and imageUrl.
     */
    private fun fillRewardOfferDetails(mOffer: Offer?, itemImage: ImageView?) {

        val imageUrl =
            Endpoints.buildUrlForOfferImage(context, mOffer?.msgCtrImage, mOffer?.imageUrl)
        // With cross-fade enabled, the previous drawable fades out while the new image fades in.
        val factory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
        itemImage?.let {
            // A null URL shows the fallback placeholder, and a failed load shows the error
            // placeholder. Both use the same drawable.
            GlideApp.with(requireActivity())
                .load(imageUrl)
                .fallback(R.drawable.ic_menu_placeholder)
                .error(R.drawable.ic_menu_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(it)

            // A second request with the same URL is then made through DiskCacheFetcher into the
            // same view.
            DiskCacheFetcher.load(imageUrl)
                .into(itemImage)
                .submit()
        }
    }


    private fun setQRCode() {
        // Only starts the request; the bytes arrive later through updateQRCodeView.
        mHandler?.getLoyaltyQRData()
    }


    private fun setListener() {
        binding?.loadRewardLinearLayout?.setOnClickListener(this)
    }


    /**
     * Called by the redeem handler once its request finishes. The context check skips it when the
     * fragment is detached.
     */
    override fun dismissProgressDialog() {
        if (context != null) {
            (activity as EvretroActivity).dismissProgressDialog()
        }
    }

    override fun dismissProcessDialog() {
    }

    override fun getData(): Void {
        TODO("not implemented")
    }

    /**
     * Routes redeem errors through showErrorMessage, so dismissing them also leaves the screen.
     */
    override fun showRedeemErrorMessage(message: String) {
        showErrorMessage(message)

    }

    override fun showRedeemSuccess(offer: Offer?, reward: Offer?) {

    }

    override fun showDefaultErrorMessage() {

    }

    /**
     * Unlike showErrorMessage, OK only closes the alert, the screen stays open and the progress
     * dialog is left as it is.
     */
    override fun updateErrorMessage(errorMessage: String) {
        if (context != null && isAdded) {
            val builder = EvretroAlertBuilder(requireContext())
            builder.setMessage(errorMessage)
                .setPositiveButton(R.string.okay) { dialog, which -> dialog.dismiss() }
                .setCancelable(false)
                .show()
            mAnalyticsCore?.trackErrorModelEvent("error", errorMessage, false, "", "", "")
        }
    }

    override fun showPauseOfferErrorMessage(errorMessage: String) {

    }

    override fun showPauseOfferErrorMessage() {

    }

    override fun showProcessDialog() {

    }

    override fun showProgressDialog() {

    }

    /**
     * post defers the load until after layout, so measuredHeight and measuredWidth have real
     * sizes. The field updates below run right away, before the bitmap is shown, and the earn
     * event is sent again on every delivery.
     */
    override fun updateQRCodeView(byteBuffer: ByteArray) {
        if (context != null && isAdded) {
            binding?.barcodeScanImage?.post {
                // Glide.with(this) ties the request to this fragment's lifecycle.
                Glide.with(this).asBitmap().load(byteBuffer)
                    .override(
                        binding?.barcodeScanImage?.measuredWidth!!,
                        binding?.barcodeScanImage?.measuredHeight!!
                    ).diskCacheStrategy(DiskCacheStrategy.NONE)//disable the cache to show image directly
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            binding?.barcodeScanImage?.setImageBitmap(resource)
                            // The barcode area becomes accessible only once the bitmap is on
                            // screen.
                            binding?.barcodeLinearLayout?.importantForAccessibility = ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES;
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            // this is called when imageView is cleared on lifecycle call or for
                            // some other reason.
                        }
                    })
            }
            mByteArray = byteBuffer
            // The barcode area becomes tappable only after QR bytes exist, so the dialog normally
            // receives them.
            binding?.barcodeLinearLayout?.setOnClickListener(this)
            sendLoyaltyEarnEvent()
            mIsSuccessfullQRCode = true
        }
    }

    private fun sendLoyaltyEarnEvent() {
        if(RemoteConfigValues.loyaltyMobileFlag){
            // Sent only with the loyalty flag on.
            mAnalyticsCore?.trackManualLevelUpEarnEvent()
        }
    }

    /**
     * Closes the progress dialog and shows a non-cancelable alert whose OK button also navigates
     * back. The error is tracked even when the message is null.
     */
    private fun showErrorMessage(message: String?) {
        if (context != null && isAdded) {
            if (context != null) {
                (activity as EvretroActivity).dismissProgressDialog()
            }
            val builder = EvretroAlertBuilder(requireContext())
            builder.setMessage(message)
                .setPositiveButton(R.string.okay) { dialog, which ->
                    dialog.dismiss()
                    requireActivity().onBackPressed()
                }
                .setCancelable(false)
                .show()
            mAnalyticsCore?.trackErrorModelEvent("error", message, false, "", "", "")
        }
    }
}

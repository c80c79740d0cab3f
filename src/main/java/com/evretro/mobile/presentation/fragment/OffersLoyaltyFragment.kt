/*
 * Shows offers in a one-column RecyclerView, filled either by asking mHandler for offers and
 * rewards or from a list pushed in through setOffersList. The handler calls back into
 * handleOffersSuccessResponse or handleOffersFailureResponse, which render through initView,
 * switch the empty-state layouts and dismiss the progress dialog opened in onViewCreated.
 * Arguments read in onCreate pick the adapter constructor and the padding, and are forwarded to
 * MyRewardDetailsFragment when an offer is clicked. The host activity's class decides which
 * container that detail fragment goes into and how the toolbar is colored. setDrawerConfiguration
 * and setUploadedOfferVisibility take effect on the next render, so they should be called before
 * data arrives.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.model.AnalyticsOffer
import com.evretro.mobile.model.responses.LoyaltyProgressResponse
import com.evretro.mobile.model.responses.RewardOfferResponse
import com.evretro.mobile.presentation.activity.AccountSectionsActivity
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.OffersActivity
import com.evretro.mobile.presentation.activity.RewardOfferActivity
import com.evretro.mobile.presentation.activity.TutorialActivity
import com.evretro.mobile.presentation.adapter.rewards.OffersLoyaltyAdapter
import com.evretro.mobile.presentation.contracts.RewardsOffersContract
import com.evretro.mobile.presentation.contracts.ScanRewardOfferContract
import com.evretro.mobile.presentation.handlers.RewardsOffersHandler
import com.evretro.mobile.presentation.handlers.ScanRewardOfferHandler
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.RewardItem
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java9.util.Lists

/**
 * Acts as the view side of both the rewards/offers and the scan-reward contracts, and as the
 * adapter's click listener, so list taps and handler callbacks all end up in this class.
 */
open class OffersLoyaltyFragment : EvretroFragment(),
    RewardsOffersContract.ViewModelHandler,
    ScanRewardOfferContract.ViewModelHandler,
    OffersLoyaltyAdapter.OfferClickListener {
    /**
     * Created in onCreate; onResume, showRedeemSuccess and initView all call it, so it must exist
     * before the view is shown.
     */
    protected lateinit var mHandler: RewardsOffersContract.EventHandler
    protected lateinit var mOffersAdapter: OffersLoyaltyAdapter
    private var mAvailableOffersTextView: View? = null
    protected var mOffersRecyclerView: RecyclerView? = null
    private lateinit var mOfferLinearLayout: LinearLayout
    private lateinit var mNoOffersLayout: ConstraintLayout
    private lateinit var mNoOffersLayoutDrawer: LinearLayout
    /**
     * Chooses which empty-state layout appears when there are no offers: false uses
     * mNoOffersLayout, true uses mNoOffersLayoutDrawer with its order button.
     */
    private var isDrawerConfiguration = false
    private var mIsCreatedForPromotion = false
    private var fromUploadOffer = false
    private var mFromHome = false
    var mOffersTopMarginView: View? = null
    private var mOffersTopMarginViewUs: View? = null
    private var mReward: Offer? = null
    private var mOffer: Offer? = null
    private var mScanOfferRewardEventHandler: ScanRewardOfferContract.EventHandler? = null
    private var mPreferences: SharedPreferences? = null
    /**
     * Offer id taken from the "$deeplink_data" argument; it is set back to null once a matching
     * offer has been opened.
     */
    private var branchOfferId: String? = null
    /**
     * Cache that onResume checks: when empty, offers are fetched through mHandler; otherwise this
     * list is rendered directly.
     */
    private var offersList: List<Offer> = ArrayList()
    /**
     * When false, initView lists every offer in the main section, with no uploaded section, and
     * onViewCreated skips the extra bottom padding.
     */
    private var uploadedOfferVisibility = true
    /**
     * Stays -1 when the "offer_or_rewards" argument is absent; the value 1 removes the top padding
     * of mOfferLinearLayout and is passed on to the adapter and the detail fragment.
     */
    private var mType = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            mType = bundle.getInt(RewardsOffersFragment.OFFER_OR_REWARDS, -1)
            mFromHome = bundle.getBoolean("offer_click_from_home", false)
            branchOfferId = bundle.getString("\$deeplink_data")
            mIsCreatedForPromotion = bundle.getBoolean(CREATE_WITH_PROMOTION_KEY, false)
            fromUploadOffer = bundle.getBoolean("from_uploaded_offer", false)
        }
        // Paired with onCreateOptionsMenu, which clears the menu, so this screen adds no menu
        // items of its own.
        setHasOptionsMenu(true)
        mHandler = RewardsOffersHandler(this)
        mScanOfferRewardEventHandler = ScanRewardOfferHandler(this)
        mPreferences = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        // The tutorial check runs only when the loyalty flag is off.
        if (!RemoteConfigValues.getLoyaltyMobileFlag()) {
            showOffersTutorial()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }

    /**
     * The preference defaults to true, so the tutorial opens whenever the key was never written;
     * nothing in this class writes it.
     */
    private fun showOffersTutorial() {
        if (mPreferences?.getBoolean(TutorialFragment.FIRST_TIME_VIEWING_OFFERS, true) == true) {
            val i = Intent(activity, TutorialActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // Request code 10001 is matched in onActivityResult to recognise the tutorial's
            // result.
            startActivityForResult(i, TutorialActivity.VIEW_TUTORIAL)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling the tutorial also leaves this screen through the activity's back handling.
        if (requestCode == TutorialActivity.VIEW_TUTORIAL && resultCode == Activity.RESULT_CANCELED) {
            activity?.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_offer_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mOffersTopMarginView = view.findViewById(R.id.offers_view)
        mOffersTopMarginViewUs = view.findViewById(R.id.offers_view_us)
        mAvailableOffersTextView = view.findViewById(R.id.your_offers_text_view)
        mOfferLinearLayout = view.findViewById(R.id.offer_linear_layout)
        mNoOffersLayout = view.findViewById(R.id.no_offers_layout)
        mNoOffersLayoutDrawer = view.findViewById(R.id.no_offer_drawer)
        mOffersRecyclerView = view.findViewById(R.id.offers_loyalty_recycler_view)
        // SPAN_SIZE is 1, so the grid shows one column.
        mOffersRecyclerView?.layoutManager = GridLayoutManager(context, SPAN_SIZE)
        // Promotion mode uses the three-argument adapter constructor; every other case passes
        // true, mType, fromUploadOffer and mFromHome.
        if (mIsCreatedForPromotion) {
            mOffersAdapter = context?.let { OffersLoyaltyAdapter(it, mIsCreatedForPromotion, fromUploadOffer) }!!
        } else {
            mOffersAdapter = context?.let { OffersLoyaltyAdapter(it, true, mType, fromUploadOffer, mFromHome) }!!
        }
        // Bottom padding of dimen_80_dp is added only when the loyalty flag is on and uploaded
        // offers are visible.
        if (RemoteConfigValues.getLoyaltyMobileFlag() && uploadedOfferVisibility) {
            mOffersRecyclerView?.let { mOffersRecyclerView ->
                mOffersRecyclerView.context?.let {
                    mOffersRecyclerView.setPadding(
                        mOffersRecyclerView.left,
                        mOffersRecyclerView.top,
                        mOffersRecyclerView.right,
                        it.resources.getDimension(R.dimen.dimen_80_dp).toInt()
                    )
                }
            }
        }
        mOffersRecyclerView?.adapter = mOffersAdapter
        mOffersAdapter.setOfferClickListener(this)
        mOffersRecyclerView?.setHasFixedSize(true)
        mOffersRecyclerView?.isNestedScrollingEnabled = false
        // The dialog stays up until a success or failure callback dismisses it, and each callback
        // does so only while the fragment is added.
        showProgressDialog()
        // Both empty-state layouts start hidden; the response handlers decide which one, if
        // either, to show.
        mNoOffersLayoutDrawer.visibility = View.GONE
        mNoOffersLayout.visibility = View.GONE
        // With the loyalty flag off and ScanRewardOfferFragment.mIsSuccessfullQRCode false, an
        // offer held by the scan handler is cleared from it and redeemOffer is called with it and
        // its reward.
        if (!RemoteConfigValues.getLoyaltyMobileFlag() && !ScanRewardOfferFragment.mIsSuccessfullQRCode) {
            if (mScanOfferRewardEventHandler?.offer != null) {
                mReward = mScanOfferRewardEventHandler?.reward
                mOffer = mScanOfferRewardEventHandler?.offer
                mScanOfferRewardEventHandler?.saveOffer(null)
                mScanOfferRewardEventHandler?.redeemOffer(mOffer, mReward, false)
            }
        }
        if (mType == 1) {
            // Top padding becomes 0, and the end and bottom padding reuse the start padding.
            mOfferLinearLayout.setPadding(
                mOfferLinearLayout.paddingStart, 0,
                mOfferLinearLayout.paddingStart, mOfferLinearLayout.paddingStart
            )
        }
        // A list handed over before the view existed is drawn now: a pager page off screen gets no onResume.
        if (offersList.isNotEmpty()) handleOffersSuccessResponse(offersList)
    }

    override fun onResume() {
        super.onResume()
        // A list given through setOffersList skips the handler fetch and is re-rendered on every
        // resume.
        if (offersList.isEmpty() && isAdded) {
            mHandler.getOffersAndRewards()
        } else {
            handleOffersSuccessResponse(offersList)
        }
        // Promotion mode only hides the heading; the loyalty flag only shows the second margin
        // view; in every other case the heading is hidden and the host toolbar is recolored.
        if (mIsCreatedForPromotion) {
            if (mAvailableOffersTextView != null) mAvailableOffersTextView?.isVisible = false
        } else if (RemoteConfigValues.getLoyaltyMobileFlag()) {
            if (mOffersTopMarginViewUs != null) mOffersTopMarginViewUs!!.isVisible = true
        } else {
            if (mAvailableOffersTextView != null) mAvailableOffersTextView?.isVisible = false
            val context = context
            if (context != null) {
                val toolbarColor = ContextCompat.getColor(context, R.color.onboarding_curtain_reward_title)
                val toolbarTitleColor = ContextCompat.getColor(context, R.color.white)
                // Returning here leaves the toolbar unchanged if the fragment lost its context or
                // activity after the colors were resolved.
                if (this.context == null || activity == null) return
                val activity = activity
                if (activity is HomeActivity) {
                    (activity as HomeActivity).let {
                        it.configureToolbar(getString(R.string.offers_heading), toolbarTitleColor, toolbarColor)
                        it.setHomeImage(0)
                    }
                    setHasOptionsMenu(true)
                    if (mOffersTopMarginView != null) mOffersTopMarginView?.isVisible = true
                } else if (activity is AccountSectionsActivity) {
                    (activity as AccountSectionsActivity).evretroToolbar?.setBackgroundColor(toolbarColor)
                    (activity as AccountSectionsActivity).evretroToolbarTitle?.setTextColor(toolbarTitleColor)
                } else if (activity is OffersActivity) {
                    (activity as OffersActivity).evretroToolbar?.setBackgroundColor(toolbarColor)
                    (activity as OffersActivity).evretroToolbarTitle?.setTextColor(toolbarTitleColor)
                }
            }
        }
    }

    /**
     * Builds the detail fragment, copies FROM_SCAN_FRAGMENT, the type and the from-home flag only
     * when this fragment has arguments, tracks the click and adds the fragment to the host. The
     * offer is dereferenced with !!, so a null offer throws before any navigation. Deep-link opens
     * pass position -1.
     */
    override fun onOfferClick(offer: Offer, position: Int) {
        val details = MyRewardDetailsFragment.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("offerDetails", offer)
        if (arguments != null) {
            bundle.putBoolean(ScanRewardOfferFragment.FROM_SCAN_FRAGMENT, requireArguments().getBoolean(ScanRewardOfferFragment.FROM_SCAN_FRAGMENT, false))
            bundle.putInt(RewardsOffersFragment.OFFER_OR_REWARDS, mType)
            bundle.putBoolean("offer_click_from_home", mFromHome)
        }
        details.arguments = bundle
        CoreConfig
            .buildAnalyticsCore()
            .trackOfferClick(Lists.of(AnalyticsOffer(offer!!, "Offers Slot", position)))
        // HomeActivity and RewardOfferActivity use home_container_layout, the other two hosts use
        // container_title_container_layout, and any other host gets no detail screen.
        when (activity) {
            is HomeActivity -> {
                (activity as HomeActivity).addFragment(
                    R.id.home_container_layout, details, R.anim.activity_open_enter,
                    R.anim.activity_open_exit
                )
            }
            is AccountSectionsActivity -> {
                (activity as AccountSectionsActivity).addFragment(
                    R.id.container_title_container_layout, details,
                    R.anim.activity_open_enter, R.anim.activity_open_exit
                )
            }
            is OffersActivity -> {
                (activity as OffersActivity).addFragment(
                    R.id.container_title_container_layout, details,
                    R.anim.activity_open_enter, R.anim.activity_open_exit
                )
            }
            is RewardOfferActivity -> {
                (activity as RewardOfferActivity).addFragment(
                    R.id.home_container_layout, details,
                    R.anim.activity_open_enter, R.anim.activity_open_exit
                )
            }
        }
    }

    /**
     * A successful redeem reloads the whole list from the handler.
     */
    override fun showRedeemSuccess(offer: Offer?, reward: Offer?) {
        mHandler.getOffersAndRewards()
    }

    override fun showRedeemErrorMessage(message: String) {}
    override fun getData(): Void {
            throw NotImplementedError("An operation is not implemented: Not yet implemented")
        }

    override fun showProgressDialog() {
        showProgressDialog(R.string.loading_offers, null)
    }

    override fun handleDisposable(d: Disposable) {}
    /**
     * An empty state appears only when the adapter holds nothing, so items shown earlier stay
     * visible after a failed refresh. For example, with no items and the drawer flag off,
     * mNoOffersLayout is shown; with the flag on, mNoOffersLayoutDrawer is shown.
     */
    override fun handleOffersFailureResponse(failureMessage: String?) {
        if (!isDrawerConfiguration && mOffersAdapter.itemCount == 0) {
            mNoOffersLayout.visibility = View.VISIBLE
        } else {
            if (mOffersAdapter.itemCount == 0) {
                mNoOffersLayoutDrawer.visibility = View.VISIBLE
            }
        }
        if (isAdded) dismissProgressDialog()
    }

    override fun handleOffersSuccessResponse(response: List<Offer>) {
        if (isAdded) {
            // The cast needs the list to be a java.util.ArrayList at runtime, otherwise it throws
            // ClassCastException.
            initView(response as ArrayList<Offer>)
            dismissProgressDialog()
        }
    }

    override fun handleRewardProgressResponse(response: LoyaltyProgressResponse) {}
    override fun handleRewardsSuccessResponse(rewardList: MutableList<Offer>?) {}
    override fun handleRewardFailureResponse(failureMessage: String?) {}
    /**
     * Renders one batch of offers: fills the adapter, sets the empty-state layouts, then opens a
     * pending deep-linked offer and reports impressions.
     */
    private fun initView(offers: ArrayList<Offer>) {
        val hasOffers = offers.isNotEmpty()
        if (hasOffers) {
            if (uploadedOfferVisibility) {
                // Offers with scanned == true go to scannedOfferList; null or false go to
                // unScannedOfferList. For example, three offers with one scanned give one uploaded
                // and two main entries.
                val unScannedOfferList = ArrayList<Offer>()
                val scannedOfferList = ArrayList<Offer>()
                for (offer in offers) {
                    if (offer.scanned != null && offer.scanned == true) {
                        scannedOfferList.add(offer)
                    } else {
                        unScannedOfferList.add(offer)
                    }
                }
                // Scanned offers go to the uploaded section; an empty placeholder keeps the main list non-empty
                if (scannedOfferList.size > 0) {
                    mOffersAdapter.updateOffersUploadedAdapterData(scannedOfferList)
                    if (unScannedOfferList.size == 0) {
                        // If every offer was scanned, the main list gets a single blank Offer so
                        // it is not empty.
                        unScannedOfferList.add(Offer())
                    }
                }
                mOffersAdapter.updateOffersAdapterData(unScannedOfferList)
            } else {
                mOffersAdapter.updateOffersAdapterData(offers)
            }
            mNoOffersLayoutDrawer.visibility = View.GONE
            mNoOffersLayout.visibility = View.GONE
        } else if (!isDrawerConfiguration) {
            mNoOffersLayout.visibility = View.VISIBLE
        } else {
            mNoOffersLayoutDrawer.visibility = View.VISIBLE
            view?.let {
                val button: Button? = it.findViewById(R.id.open_menu)
                // In the drawer empty state the button starts NavOrderActivity with
                // start_order_funnel set to true.
                button?.setOnClickListener {
                    val intent = Intent(context, NavOrderActivity::class.java)
                    intent.putExtra(NavOrderActivity.START_ORDER_FUNNEL, true)
                    context?.startActivity(intent)
                }
            }
        }
        // Deep-link matching and impression tracking run on every render, including an empty one.
        openOfferDetailFromBranch(offers)
        mHandler.trackOfferImpression(offers, isDrawerConfiguration)
    }

    fun setDrawerConfiguration(drawerConfiguration: Boolean) {
        isDrawerConfiguration = drawerConfiguration
    }

    /**
     * The first offer whose id equals branchOfferId is opened with position -1. Clearing both the
     * argument and the field stops later renders, such as the one in onResume, from opening it
     * again.
     */
    private fun openOfferDetailFromBranch(model: List<Offer>) {
        for (i in model.indices) {
            if (model[i].getOfferId() == branchOfferId) {
                onOfferClick(model[i], -1)
                if (arguments != null) arguments?.putString("\$deeplink_data", "")
                branchOfferId = null
                break
            }
        }
    }

    fun setUploadedOfferVisibility(uploadedOfferVisibility: Boolean) {
        this.uploadedOfferVisibility = uploadedOfferVisibility
    }

    /**
     * Stores the list for onViewCreated and onResume and renders it immediately only while the fragment is attached.
     */
    fun setOffersList(offersList: List<Offer>) {
        this.offersList = offersList
        if (isAdded) handleOffersSuccessResponse(offersList)
    }

    /**
     * Always returns false.
     */
    override fun isFirstTimeViewingOffers(): Boolean {
        return false
    }

    override fun getOfferRewardItemsUsingPromoIdSuccess(
        offerRewards: RewardItem?,
        rewardOfferResponse: RewardOfferResponse?,
        offerLineNumber: String?
    ) {
    }

    companion object {
        /**
         * One column for the GridLayoutManager in onViewCreated.
         */
        private const val SPAN_SIZE = 1
        var FRAGMENT_TAG: String = "OffersLoyaltyFragment"
        const val CREATE_WITH_PROMOTION_KEY = "CREATE_WITH_PROMOTION_KEY"
        const val SHOW_NAV_BAR = "SHOW_NAV_BAR"
        const val SHOW_BACK_ARROW = "SHOW_BACK_ARROW"
        const val IS_FROM_DRAWER = "IS_FROM_DRAWER"
        const val IS_PRINGLES_CODE_REDEEMED_PREF_KEY = "IS_PRINGLES_CODE_REDEEMED_PREF_KEY"
        /**
         * Creates the fragment without arguments, so mType stays -1 and the promotion, upload,
         * from-home and deep-link settings keep their defaults.
         */
        fun newInstance(): OffersLoyaltyFragment {
            return OffersLoyaltyFragment()
        }
    }
}

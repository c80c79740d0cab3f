/*
 * Shows the offers list from OffersLoyaltyFragment either inside the home slide-up drawer or as a
 * standalone offers screen with its own toolbar, chosen by the arguments read in onViewCreated.
 * Offer taps are tracked in analytics and then open either MyRewardDetailsFragment in the current
 * activity or RewardOfferActivity. mIsOffersEndPointCalled is shared by onViewCreated and onResume
 * so that the first resume after creation skips a reload while later resumes clear the list and
 * fetch again. A promotion header is switched on from preferences; tapping it opens
 * PringlesEnterCodeActivity, and a successful result there opens RewardOfferActivity.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.model.AnalyticsOffer
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences
import com.evretro.mobile.presentation.activity.NavHomeActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.PringlesEnterCodeActivity
import com.evretro.mobile.presentation.activity.RewardOfferActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.adapter.rewards.OffersLoyaltyAdapter
import com.evretro.mobile.presentation.model.Offer
import java9.util.Lists

class OfferSlideUpFragment : OffersLoyaltyFragment(), HomeSlideUpDataSet,
        OffersLoyaltyAdapter.OfferListHeaderListener {

    /**
     * Set only by homeSlideUpSetupData; while null, the slide-down calls after clicks do nothing.
     */
    private var homeBottomSlidUpPanelInterface: HomeFragment.HomeBottomSlidUpPanelInterface? = null
    /**
     * True only between onViewCreated and the next onResume, which always resets it to false.
     */
    private var mIsOffersEndPointCalled = false
    private var showBackArrow = false
    private var showNavBar = false
    /**
     * The default true matches the argument default; false turns on the toolbar and options menu
     * of the standalone screen.
     */
    private var isForDrawer = true
    /**
     * Assigned in onCreateView, so showProgressDialog or dismissProgressDialog called before the
     * view exists throws.
     */
    private lateinit var mProgressView:View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The inherited layout must contain progress_layout; otherwise the !! throws here.
        mProgressView = view?.findViewById<View>(R.id.progress_layout)!!
        setUploadedOfferVisibility(false)
        // The options menu is off by default; initNavOfferFragment turns it on only in standalone
        // mode.
        setHasOptionsMenu(false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Marking the load as done here makes the onResume that follows creation skip its reload.
        mIsOffersEndPointCalled = true

        // Without arguments the field defaults stay, which means drawer mode with no back arrow
        // and no nav bar.
        arguments?.let {
            isForDrawer = it.getBoolean("IS_FROM_DRAWER", true)
            showBackArrow = it.getBoolean("SHOW_BACK_ARROW", false)
            showNavBar = it.getBoolean("SHOW_NAV_BAR", false)
            setDrawerConfiguration(isForDrawer)
            if(!isForDrawer){
                initNavOfferFragment()
            }
        }


        // This runs after isForDrawer is read because the header is only allowed in drawer mode.
        updatePringlesPromotion()

        mOffersAdapter.setOfferListHeaderListener(this)
    }

    private fun initNavOfferFragment() {
        setToolbar()
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // In standalone mode every item added by the host or the superclass is removed, so the
        // toolbar shows no menu.
        if(!isForDrawer){
            menu.clear()
        }
    }
    private fun setToolbar() {
        // The isAdded guard matters because requireContext and requireActivity throw once the
        // fragment is detached.
        if(isAdded){
            val colorBlue = ContextCompat.getColor(requireContext(), R.color.onboarding_curtain_reward_title)
            val colorWhite = ContextCompat.getColor(requireContext(), R.color.white)
            if(activity is NavOrderActivity){
                (requireActivity() as NavHomeActivity).revertTitleLocationUI()
            }
            // With a back arrow the inherited toolbar is used; otherwise the host must be a
            // NavHomeActivity, whose toolbar gets white and blue colours.
            if(showBackArrow){
                configureToolbar(getString(R.string.offers_heading), R.drawable.ic_back_arrow_wbubble)
            }
            else{
                (activity as NavHomeActivity).configureToolbar(getString(R.string.offers_heading), colorWhite, colorBlue)
                (activity as NavHomeActivity).setHomeImage(0)
            }
            mOffersTopMarginView?.visibility = View.VISIBLE
        }
    }

    override fun onOfferClick(offer: Offer, position: Int) {
        // The drawer is collapsed before navigating so it is not left open over the new screen.
        homeBottomSlidUpPanelInterface?.doSlideDownPanel()
        val analyticsFactory = CoreConfig.buildAnalyticsCore()
        // offer must not be null; it is wrapped in a one-item list for trackOfferClick together
        // with its position.
        val analyticsOffer = AnalyticsOffer(offer!!, "Drawer | Offers Slot", position)
        val listAnalOffer = Lists.of(analyticsOffer)
        analyticsFactory.trackOfferClick(listAnalOffer)
        // With the nav bar the details are pushed in the current activity; otherwise
        // RewardOfferActivity receives a one-offer list under "offerDetails".
        if(showNavBar){
            launchOfferDetailsFragment(offer)
        }
        else{
            val rewardOfferIntent = Intent(context, RewardOfferActivity::class.java)
            rewardOfferIntent.putExtra("START_WITH_OFFER_DETAILS", true)
            rewardOfferIntent.putExtra("IS_CROSS_ARROW_VISIBLE", true)
            // An ArrayList is built because putParcelableArrayListExtra accepts only that type.
            val offerList: java.util.ArrayList<Offer> = java.util.ArrayList()
            offerList.add(offer)
            rewardOfferIntent.putParcelableArrayListExtra("offerDetails", offerList)
            startActivityForResult(rewardOfferIntent, 1209)
        }
    }

    /**
     * The host must be a EvretroActivity whose layout has home_container_layout, and the offer goes
     * in under the same "offerDetails" key.
     */
    private fun launchOfferDetailsFragment(offer: Offer) {
        val offerDetailsFragment: EvretroFragment = MyRewardDetailsFragment.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("offerDetails", offer)
        offerDetailsFragment.arguments = bundle
        val activity: EvretroActivity = activity as EvretroActivity
        activity.addFragment(R.id.home_container_layout, offerDetailsFragment, R.anim.activity_open_enter,
                R.anim.activity_open_exit)
    }

    override fun onResume() {
        super.onResume()
        // Offers are already requested on first creation, so only reload on later resumes
        if(!mIsOffersEndPointCalled){
            // Clearing the list and showing progress first keeps old offers from showing while the
            // request is running.
            mOffersAdapter.updateOffersAdapterData(emptyList())
            showProgressDialog()
            updatePringlesPromotion()
            mHandler.getOffersAndRewards()
        }
        // Example: creation sets the flag true, the first onResume skips and sets it false, and
        // returning from another screen then finds false and reloads.
        mIsOffersEndPointCalled = false
    }

    override fun onOfferListHeaderClick() {
        // The result comes back to onActivityResult, which checks this request code.
        startActivityForResult(Intent(requireContext(), PringlesEnterCodeActivity::class.java), PRINGLES_SUCCESS_REQUEST_CODE)
        homeBottomSlidUpPanelInterface?.doSlideDownPanel()
    }

    override fun homeSlideUpSetupData(homeBottomSlidUpPanelInterface: HomeFragment.HomeBottomSlidUpPanelInterface) {
        // The list is registered with the panel only if its RecyclerView already exists; if this
        // is called earlier, no scrollable view is set.
        this.homeBottomSlidUpPanelInterface = homeBottomSlidUpPanelInterface
        mOffersRecyclerView?.let{ recyclerView ->
            homeBottomSlidUpPanelInterface.setScrollableViewToSlideUpPanel(recyclerView)
        }
    }

    override fun showProgressDialog() {
        mProgressView.visibility = View.VISIBLE
    }

    override fun dismissProgressDialog() {
        mProgressView.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the code entry screen counts; starting from the activity sends the
        // 1209 result to the host and not to this fragment.
        if (requestCode == PRINGLES_SUCCESS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val rewardOfferIntent = Intent(requireContext(), RewardOfferActivity::class.java)
            rewardOfferIntent.putExtra(RewardsOffersFragment.OFFER_OR_REWARDS, 2)
            requireActivity().startActivityForResult(rewardOfferIntent, 1209)
        }
    }

    // The Pringles promotion header is shown only in the drawer while no code has been redeemed
    private fun updatePringlesPromotion() {
        // Comparing with true treats a null flag as off. Example: flag true and nothing redeemed
        // gives true, which then still needs drawer mode.
        val showPromotion = EvretroSharedPreferences.Pringles2020.booleanValueInDefaultContext == true &&
                !PreferenceManager.getDefaultSharedPreferences(requireContext())
                        .getBoolean("IS_PRINGLES_CODE_REDEEMED_PREF_KEY", false)
        mOffersAdapter.updateShowPromotion(showPromotion && isForDrawer)
    }

    companion object {
        val FRAGMENT_TAG = "OfferSlideUpFragment"
        const val PRINGLES_SUCCESS_REQUEST_CODE = 3414

        /**
         * All defaults give drawer mode without nav bar or back arrow.
         */
        fun newInstance(isFromDrawer:Boolean = true, showNavBar: Boolean = false, showBackArrow: Boolean = false) = OfferSlideUpFragment().apply {
            arguments = Bundle().apply {
                putBoolean("CREATE_WITH_PROMOTION_KEY", true)
                putBoolean("IS_FROM_DRAWER", isFromDrawer)
                putBoolean("SHOW_BACK_ARROW", showBackArrow)
                putBoolean("SHOW_NAV_BAR", showNavBar)
            }
        }
    }
}

/*
 * Shows the signed-in user's unlocked rewards as a list and a reward store as a two-column grid,
 * then runs the redemption flow that starts from a store item. Data arrives through the three
 * handlers' callbacks and through the host's setters; the store grid needs both the item list and
 * the loyalty point amount, and getRewardStoreItems combines them whenever either changes. Tapping
 * a store item opens an unlock dialog whose result returns in onActivityResult and either starts
 * redemption or refreshes points, rewards and store. Redemption state (reward offer response,
 * chosen reward item, qualifying item) lives in the shared OfferManager instance, and each screen
 * it opens is started with request 1002 so its outcome re-enters onActivityResult.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.model.AnalyticsReward
import com.evretro.mobile.core.analytics.model.AnalyticsRewardStoreItem
import com.evretro.mobile.core.offer.OfferCore
import com.evretro.mobile.core.offer.OfferManager
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.util.InAppRattingUtil
import com.evretro.mobile.model.responses.LoyaltyProgressResponse
import com.evretro.mobile.model.responses.RewardOfferResponse
import com.evretro.mobile.network.util.NetworkUtil
import com.evretro.mobile.presentation.activity.ComboSummaryActivity
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.ItemDetailBaseActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.OfferItemActivity
import com.evretro.mobile.presentation.activity.OfferSummaryActivity
import com.evretro.mobile.presentation.activity.OffersActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.adapter.rewards.OffersLoyaltyAdapter
import com.evretro.mobile.presentation.adapter.rewards.RewardsStoreAdapter
import com.evretro.mobile.presentation.contracts.OfferRewardDetailContract
import com.evretro.mobile.presentation.contracts.RewardsOffersContract
import com.evretro.mobile.presentation.contracts.RewardsStoreContract
import com.evretro.mobile.presentation.contracts.UpdateRewardPointCallback
import com.evretro.mobile.presentation.handlers.RewardOfferHandler
import com.evretro.mobile.presentation.handlers.RewardsOffersHandler
import com.evretro.mobile.presentation.handlers.RewardsStoreItemHandler
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.OfferType
import com.evretro.mobile.presentation.model.RewardItem
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.MenuItem
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder
import com.evretro.mobile.presentation.widget.RewardSpaceItemDecoration
import io.reactivex.disposables.Disposable
import java9.util.Lists

/**
 * Fragment to display my rewards and the reward store.
 */
class RewardsStoreFragment :
    EvretroFragment(),
    RewardsOffersContract.ViewModelHandler,
    OffersLoyaltyAdapter.OfferClickListener,
    RewardsStoreAdapter.RewardStoreClickListner,
    RewardsStoreContract.ViewModelHandler,
    OfferRewardDetailContract.ViewModelHandler,
    OffersLoyaltyAdapter.RewardUnlockAnimListener {

    /**
     * The handlers are created in onViewCreated with this fragment as their view, so no callback
     * or host setter that uses them may run before that.
     */
    private lateinit var mHandler: RewardsOffersContract.EventHandler
    private lateinit var mRewardStoreHandler: RewardsStoreContract.EventHandler
    private lateinit var mOfferRewardDetailHandler: OfferRewardDetailContract.EventHandler
    /**
     * Adapter for unlocked rewards; its unlock-animation listener is set to this fragment only
     * after a save-for-later result and is cleared after one animation or on a failure.
     */
    private lateinit var mOffersAdapter: OffersLoyaltyAdapter

    /** MyRewards recycle view. */
    private lateinit var mRewardRecyclerView: RecyclerView

    /** Rewards store recycle view. */
    private lateinit var mRewardsStoreRecyclerView: RecyclerView

    /** My rewards title. */
    private lateinit var mRewardTitle: TextView

    /** My rewards no results layout. */
    private lateinit var mNoRewardLayout: ConstraintLayout

    /** My rewards store no results layout. */
    private lateinit var mNoRewardStoreLayout: ConstraintLayout

    /** My rewards no results message. */
    private lateinit var mTVRewardError: TextView

    /** My rewards store no results message. */
    private lateinit var mTVNoRewardStore: TextView

    /** My rewards store layout. */
    private lateinit var mLinearLayoutRewardStore: LinearLayout

    /** my rewards scroll view. */
    private lateinit var mScrollLayout: NestedScrollView
    /**
     * Last store list received; kept so that a later point update can re-send it to the adapter
     * with the new amount.
     */
    private var rewardItemList: List<RewardItem> = emptyList()
    /**
     * Can be set by setMyRewardsData before the view exists; onViewCreated replays it into the
     * list.
     */
    private var myRewardList: List<Offer> = ArrayList()
    /**
     * -1 means the amount is not known yet; onViewCreated reads the argument only while this is
     * still negative, so a value from setLoyaltyPoints wins over the argument.
     */
    private var loyaltyRewardPoints = -1

    /** Stores the current offer. */
    private var currentOffer: Offer? = null

    /**
     * Built eagerly rather than in onViewCreated, so the point amount and items it holds outlive a
     * view recreation.
     */
    private var mRewardStoreAdapter = RewardsStoreAdapter()

    private lateinit var mShoppingBagCore: ShoppingBagCore
    /**
     * Value of the "offer_or_rewards" argument, -1 when absent; 0 trims the title margin and top
     * padding, and the value is forwarded to the detail screen.
     */
    private var mType = -1

    /** Reward details callback interface. */
    var mUpdateRewardPointCallback: UpdateRewardPointCallback? = null

    /**
     * Only inflates; attachToRoot is false because the fragment manager attaches the view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rewards_store, container, false)
    }

    /**
     * Wiring order matters: handlers and views are bound first, the saved reward list is replayed,
     * the store grid is set up, and only then are arguments read and loading started, so every
     * callback finds initialized views.
     */
    @SuppressWarnings("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHandler = RewardsOffersHandler(this)
        mRewardStoreHandler = RewardsStoreItemHandler(this)
        mOfferRewardDetailHandler = RewardOfferHandler(this)
        mNoRewardLayout = view.findViewById(R.id.no_rewards)
        mNoRewardStoreLayout = view.findViewById(R.id.no_rewards_store)
        mRewardRecyclerView = view.findViewById(R.id.rewards_recycler_view)
        mTVRewardError = view.findViewById(R.id.no_rewards_tv_message)
        mTVNoRewardStore = view.findViewById(R.id.no_rewards_store_tv_message)
        mLinearLayoutRewardStore = view.findViewById(R.id.linearLayout_reward_store)
        // The adapter is configured for the full reward list: not a single offer, no preselected
        // index, no broadcast and not the reward screen mode.
        mOffersAdapter = context?.let {
            OffersLoyaltyAdapter(
                it,
                fromOffer = false,
                mType = -1,
                fromUploadOffer = false,
                mFromHome = false
            )
        }!!
        mScrollLayout = view.findViewById(R.id.scroll_layout)
        mRewardTitle = view.findViewById(R.id.rewardTitle)
        mRewardRecyclerView.adapter = mOffersAdapter
        mOffersAdapter.setOfferClickListener(this)
        // Both lists have nested scrolling off so they scroll with the outer NestedScrollView
        // instead of on their own.
        mRewardRecyclerView.setHasFixedSize(true)
        mRewardRecyclerView.isNestedScrollingEnabled = false

        // On a first creation myRewardList is empty, so this lands in hideMyRewards and shows the
        // no-rewards layout while the adapter has no items.
        handleRewardsSuccessResponse(myRewardList)
        mRewardsStoreRecyclerView = view.findViewById(R.id.rewards_store_recycler_view)
        // SPAN_SIZE puts the store items into two columns.
        mRewardsStoreRecyclerView.layoutManager = GridLayoutManager(context, SPAN_SIZE)
        mRewardStoreAdapter.setRewardItemClickListner(this)
        mRewardsStoreRecyclerView.adapter = mRewardStoreAdapter

        mRewardsStoreRecyclerView.isNestedScrollingEnabled = false

        // The same padding_medium spacing is applied between items in both lists.
        val horizontalSpacePx = resources.getDimensionPixelSize(R.dimen.padding_medium)
        mRewardsStoreRecyclerView.addItemDecoration(
            RewardSpaceItemDecoration(
                horizontalSpacePx,
            ),
        )
        mRewardRecyclerView.addItemDecoration(
            RewardSpaceItemDecoration(
                horizontalSpacePx,
            ),
        )
        // The shared bag is consulted later for an offer already in the bag and for the store
        // location used when redeeming.
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance()

        // Example: arguments {offer_or_rewards: 0, loyalty_reward_points: 250} with
        // loyaltyRewardPoints still -1 set mType to 0 and push 250 and the current store list into
        // the adapter; a negative stored amount pushes nothing.
        if (arguments != null) {
            mType = requireArguments().getInt(RewardsOffersFragment.OFFER_OR_REWARDS, -1)
            val args = arguments
            if (args?.containsKey(RewardsOffersFragment.LOYALTY_REWARD_POINTS) == true &&
                loyaltyRewardPoints < 0
            ) {
                loyaltyRewardPoints = requireArguments().getInt(RewardsOffersFragment.LOYALTY_REWARD_POINTS, -1)
                if (loyaltyRewardPoints >= 0) {
                    getRewardStoreItems(loyaltyRewardPoints)
                }
            }
        }
        // Type 0 removes the title margins and the top padding, reusing paddingStart for the end
        // and bottom sides.
        if (mType == 0) {
            val params = mRewardTitle.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, 0)
            mRewardTitle.layoutParams = params
            mLinearLayoutRewardStore.setPadding(
                mLinearLayoutRewardStore.paddingStart,
                0,
                mLinearLayoutRewardStore.paddingStart,
                mLinearLayoutRewardStore.paddingStart,
            )
        }

        // Starts loading offers and rewards; results arrive through this fragment's
        // ViewModelHandler callbacks.
        mHandler.getOffersAndRewards()
    }

    /**
     * Every resume requests store items again; when offline the rewards message is set and the
     * store grid is hidden only if its adapter is still empty.
     */
    override fun onResume() {

        val isConnected: Boolean = NetworkUtil.isConnected()

        if (!isConnected) {
            mTVRewardError.text = getString(R.string.you_don_t_have_any_unlocked_rewards)
            hideMyRewardsStore()
        }
        mRewardStoreHandler.getRewardStoreItems()
        super.onResume()
    }

    /**
     * Fetches nothing: it hands the given amount and the cached rewardItemList to the adapter,
     * only while the fragment is added. The amount is set only when it differs, the list is always
     * re-sent; e.g. with amount 120 already set, a new list only refreshes the data.
     */
    private fun getRewardStoreItems(amt: Int) {
        if (isAdded) {
            if (mRewardStoreAdapter.amt != amt) mRewardStoreAdapter.amt = amt
            mRewardStoreAdapter.updateRewardAdapterData(rewardItemList)
        }
    }

    /**
     * Shows the base class's progress dialog with no message.
     */
    override fun showProgressDialog() {
        showProgressDialog(null)
    }

    /**
     * The dialog, redeem and disposable callbacks of the contracts are not acted on by this
     * screen.
     */
    override fun showBreakfastMissingDialog() {
    }

    override fun showRedeemErrorMessage(message: String?) {
    }

    override fun showReplaceOfferDialog() {
    }

    /**
     * Offer loading results only close the progress dialog; the list itself is filled through
     * handleRewardsSuccessResponse.
     */
    override fun handleOffersFailureResponse(failureMessage: String?) {
        dismissProgressDialog()
    }

    override fun handleOffersSuccessResponse(response: MutableList<Offer>?) {
        dismissProgressDialog()
    }

    override fun handleDisposable(d: Disposable?) {
    }

    /**
     * Always reports that the offers have been seen before.
     */
    override fun isFirstTimeViewingOffers(): Boolean {
        return false
    }

    override fun showRewardOfferItemSuccess(rewardOfferResponse: RewardOfferResponse?) {
    }

    override fun showRedeemSuccess() {
    }

    /**
     * A progress amount is passed to the host callback first and then to the store grid; a null
     * response or amount only closes the dialog.
     */
    override fun handleRewardProgressResponse(response: LoyaltyProgressResponse?) {
        if (isAdded) {
            dismissProgressDialog()
            if (response != null) {
                val amount = response.customerProgress?.progressAmount
                if (amount != null) {
                    if (mUpdateRewardPointCallback != null) {
                        mUpdateRewardPointCallback!!.onRewardPointUpdate(amount)
                    }
                    loyaltyRewardPoints = amount
                    getRewardStoreItems(amount)
                }
            }
        }
    }

    /**
     * Keeps previously shown rewards, and clears the unlock-animation listener so a later refresh
     * does not animate.
     */
    override fun handleRewardFailureResponse(failureMessage: String?) {
        if (isAdded) {
            dismissProgressDialog()
            hideMyRewards()

            mOffersAdapter.setRewardUnlockAnim(null)
        }
    }

    /**
     * The list is forced visible first, so a null or empty result swaps to the no-rewards layout
     * only when the adapter is empty and otherwise keeps the old rewards on screen. For a
     * non-empty list the scroll to the top is posted so it runs after the new items are laid out.
     */
    override fun handleRewardsSuccessResponse(rewardList: List<Offer>?) {
        mRewardRecyclerView.visibility = View.VISIBLE
        mNoRewardLayout.visibility = View.GONE

        if (rewardList == null) {
            hideMyRewards()
        } else if (rewardList.isEmpty()) {
            hideMyRewards()
        } else {
            mOffersAdapter.updateOffersAdapterData(rewardList)
            mHandler.trackOfferImpression(rewardList)
            mScrollLayout.post { mScrollLayout.scrollTo(0, 0) }
            showMyRewards()
        }
    }

    /**
     * Builds the detail screen's arguments; the scan flag and mType are forwarded only when this
     * fragment has arguments. The click is tracked before the fragment is added with open
     * animations, and the host activity must be of the base activity type this casts to.
     */
    override fun onOfferClick(offer: Offer, position: Int) {
        val myRewardDetailsFragment = MyRewardDetailsFragment.newInstance()

        val bundle = Bundle()
        bundle.putParcelable("offerDetails", offer)

        if (arguments != null) {
            bundle
                .putBoolean(
                    ScanRewardOfferFragment.FROM_SCAN_FRAGMENT,
                    arguments?.getBoolean(ScanRewardOfferFragment.FROM_SCAN_FRAGMENT, false) ?: false,
                )
            bundle.putInt(RewardsOffersFragment.OFFER_OR_REWARDS, mType)
        }
        myRewardDetailsFragment.arguments = bundle

        trackRewardClick(offer, position)

        (activity as EvretroActivity).addFragment(
            R.id.home_container_layout,
            myRewardDetailsFragment,
            R.anim.activity_open_enter,
            R.anim.activity_open_exit,
        )
    }

    /**
     * Reports a one-element list with the zero-based adapter position as given; offer must be
     * non-null here.
     */
    private fun trackRewardClick(offer: Offer?, position: Int) {
        val buildAnalyticsCore = CoreConfig.buildAnalyticsCore()
        buildAnalyticsCore.trackRewardClick(
            Lists.of(
                AnalyticsReward(
                    offer!!,
                    "Rewards Slot",
                    position,
                ),
            ),
        )
    }

    /**
     * Reports the position plus one, so the first grid item is sent as 1; rewardItem must be
     * non-null here.
     */
    private fun tractRewardStoreClick(rewardItem: RewardItem?, position: Int) {
        val buildAnalyticsCore = CoreConfig.buildAnalyticsCore()
        buildAnalyticsCore.trackRewardStoreClick(
            Lists.of(
                AnalyticsRewardStoreItem(
                    rewardItem!!,
                    "Rewards Slot",
                    position + 1,
                ),
            ),
        )
    }

    /**
     * Swaps to the empty layout only when the adapter has no items, so stale rewards stay visible
     * after a failed or empty load.
     */
    private fun hideMyRewards() {
        if (mOffersAdapter.itemCount == 0) {
            mRewardRecyclerView.visibility = View.GONE
            mNoRewardLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Same rule as hideMyRewards, applied to the store grid.
     */
    private fun hideMyRewardsStore() {
        if (mRewardStoreAdapter.itemCount == 0) {
            mRewardsStoreRecyclerView.visibility = View.GONE
            mNoRewardStoreLayout.visibility = View.VISIBLE
        }
    }

    private fun showMyRewards() {
        mRewardRecyclerView.visibility = View.VISIBLE
        mNoRewardLayout.visibility = View.GONE
    }

    /**
     * A failed store load hides the grid only if it holds no items, then closes the dialog.
     */
    override fun handleRewardsStoreFailureResponse(failureMessage: String?) {
        if (isAdded) {
            hideMyRewardsStore()
            dismissProgressDialog()
        }
    }

    /**
     * The work is posted to the main thread because it touches views. The list is cached and
     * re-sent with the current points, which may still be -1 if none have arrived. An empty list
     * shows the no-store layout with the trouble message; a non-empty list while offline keeps the
     * layout hidden as set just above.
     */
    override fun handleRewardsStoreSuccessResponse(rewardList: MutableList<RewardItem>) {
        if (isAdded) {
            activity?.runOnUiThread {
                mHandler.trackRewardStoreImpression(rewardList)
                mRewardsStoreRecyclerView.visibility = View.VISIBLE
                mNoRewardStoreLayout.visibility = View.GONE

                rewardItemList = rewardList
                getRewardStoreItems(loyaltyRewardPoints)

                if (NetworkUtil.isConnected() && rewardList.isNotEmpty()) {
                    mNoRewardStoreLayout.visibility = View.GONE
                } else if (rewardList.isEmpty()) {
                    mNoRewardStoreLayout.visibility = View.VISIBLE
                    mTVNoRewardStore.text = getString(R.string.reward_error_trouble_message)
                }
                dismissProgressDialog()
            }
        }
    }

    /**
     * The dialog gets this fragment as target with request 1001, so its outcome comes back through
     * onActivityResult; the click is tracked after the dialog is shown.
     */
    override fun onRewardItemClick(rewardItem: RewardItem, position: Int) {
        val fragmentManager = parentFragmentManager
        val dialog: UnlockRewardDialogFragment = UnlockRewardDialogFragment.newInstance(rewardItem)
        dialog.setTargetFragment(this, UnlockRewardDialogFragment.REQUEST_CODE_UNLOCK_DIALOG)
        dialog.show(fragmentManager, UnlockRewardDialogFragment.FRAGMENT_TAG)

        tractRewardStoreClick(rewardItem, position)
    }

    /**
     * Supplies the offer built in getOfferRewardItemsUsingPromoIdSuccess to the detail handler.
     */
    override fun getData(): Offer? {
        return currentOffer
    }

    /**
     * Turns the store item into a reward Offer, using its id both as offer id and as promo code,
     * and saves the response in OfferManager for the later screens. With no pending order it
     * either parses the offer items and opens them (in the funnel), asks to replace an offer
     * already in the bag, or passes the offer to the home activity's order screen (another host starts
     * the order screen with it). A null response
     * changes nothing.
     */
    override fun getOfferRewardItemsUsingPromoIdSuccess(
        rewardItem: RewardItem?,
        rewardOfferResponse: RewardOfferResponse?,
        route: String?,
    ) {
        if (rewardOfferResponse != null) {
            currentOffer = Offer()
            if (rewardItem != null) {
                currentOffer!!.offerId = rewardItem.id.toString()
                currentOffer!!.setIsReward(true)
                currentOffer!!.offerDescription = rewardItem.description
                currentOffer!!.offerTitle = rewardItem.name
                currentOffer!!.offerSubtitle = rewardItem.details
                currentOffer!!.offerPromoCode = rewardItem.id.toString()
            }
            currentOffer!!.setmRedemptionType(rewardOfferResponse.redemptionType)
            OfferManager.mInstance.saveRewardOfferResponse(rewardOfferResponse)

            if (!mOfferRewardDetailHandler.hasPendingOrder()) {
                if (mOfferRewardDetailHandler.isInFunnel) {
                    OfferManager.mInstance.parseOfferItemsToMenuItems(
                        object :
                            OfferCore.OfferParseCallback {
                            // Opening waits for the parse to finish, because openOfferItem reads
                            // the reward items from OfferManager.
                            override fun onCompletionSuccess(response: Boolean?) {
                                openOfferItem(currentOffer)
                            }

                            // A failed parse leaves the user on this screen with no message.
                            override fun onCompletionFailure(failureMessage: String?) {
                                // do nothing right now
                            }
                        },
                    )
                } else {
                    if (mShoppingBagCore.hasOffer) {
                        showReplaceOfferDialog()
                    } else if (activity is HomeActivity) {
                        (activity as HomeActivity).addOrderFragment(
                            currentOffer,
                        )
                    } else {
                        // Another host (the rewards screen opened from Account) opens the order screen with the reward.
                        startActivity(Intent(activity, NavOrderActivity::class.java).putExtra("offer_argument", currentOffer))
                    }
                }
            }
        }
    }

    /**
     * Request 1002 comes from the redemption screens this fragment starts. A single-item offer
     * goes back to the menu; otherwise a chosen reward without a qualifying item opens qualifying
     * items, a chosen qualifying item opens the summary, and neither does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                val rewardOfferResponse = OfferManager.mInstance.getRewardOfferResponse()
                // A missing response, a missing redemption type or an unknown type all give false.
                val isSingleItemOffer: Boolean =
                    rewardOfferResponse?.redemptionType?.let { redemptionType ->
                        OfferType.getOfferTypeFromStr(
                            redemptionType,
                        )?.isSingleItemOfferType == true
                    } ?: false

                if (isSingleItemOffer) {
                    if (activity is HomeActivity) {
                        (activity as HomeActivity).addFragment(
                            R.id.home_container_layout,
                            MenuFragment.newInstance(),
                        )
                    }
                } else {
                    if (OfferManager.mInstance.getRewardItem() != null &&
                        OfferManager.mInstance.getQualifyingItem() == null
                    ) {
                        openQualifyingItem(currentOffer)
                    } else if (OfferManager.mInstance.getQualifyingItem() != null) {
                        openOfferSummary(currentOffer)
                    }
                }
            }
        } else if (
            resultCode == UnlockRewardDialogFragment.REQUEST_CODE_UNLOCK_DIALOG
        ) {
            // This branch keys on the result code 1001; the reward bundle and the save-for-later
            // flag are checked independently, so one result can trigger both. The bundle path
            // first resets the shared offer state so a new redemption does not mix with an earlier
            // one.
            if (data?.getBundleExtra(
                    "rewardBundle",
                ) != null
            ) {
                OfferManager.mInstance.resetOffer()
                val bundle = data.getBundleExtra("rewardBundle")
                var action: String? = null
                var rewardDetail: RewardItem? = null
                if (bundle != null) {
                    action = bundle.getString("use_in_mobile_order")
                    rewardDetail = bundle.getSerializable("reward") as RewardItem
                }

                // Exact, case-sensitive match; redemption then asks for the reward's offer items
                // at the bag's store location, and the answer arrives in
                // getOfferRewardItemsUsingPromoIdSuccess.
                if (action.equals("use_in_mobile_order", ignoreCase = false)) {
                    showProgressDialog(null)
                    mHandler.getOfferRewardItems(
                        rewardDetail,
                        mShoppingBagCore.location?.id,
                        "use_in_mobile_order",
                    )
                }
            }
            // When online, the unlock animation is armed before points, rewards and store items
            // are reloaded, so the refreshed list can animate once.
            if (data?.getStringExtra("save_ite_later").equals(
                    "save_ite_later",
                    ignoreCase = false,
                )
            ) {
                if (NetworkUtil.isConnected()) {
                    mOffersAdapter.setRewardUnlockAnim(this)
                    showProgressDialog(null)
                    mHandler.getLoyaltyProgress()
                    mHandler.getOffersAndRewards()
                    mRewardStoreHandler.getRewardStoreItems()

                    // A remote value of -1 skips the in-app review check.
                    if (RemoteConfigValues.getInAppReview() != -1) {
                        val inAppUtil = InAppRattingUtil()
                        inAppUtil.checkLastInAppDialogDisplayDate(requireActivity())
                    }


                } else {
                    mTVRewardError.text = getString(R.string.reward_error_no_internet_message)
                }
            }
        }
        // Base handling runs after this fragment's own.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Opens offer item page.
     */
    private fun openOfferItem(offer: Offer?) {
        // Check whether the offer has more than one offer item.
        // If so, open Offer Item Activity
        // Otherwise check whether the offer items has one or more.
        // If we have one item, open SPP page for that offer item.
        // Otherwise there are no items for current offer, open menu page with the offer.
        if (OfferManager.mInstance.offerRewardItems.isNotEmpty()) {
            // Check whether the offer has more than one offer item
            if (OfferManager.mInstance.offerRewardItems.size > 1) {
                // Several reward items need a picker screen, which reports back through request
                // 1002.
                openOfferItemActivity(offer)
            } else if (OfferManager.mInstance.offerRewardItems.size == 1) {
                // A single item goes straight to showSPPPage, which chooses between the combo
                // summary and the item details.
                val menuItem: MenuItem = OfferManager.mInstance.offerRewardItems.get(0)
                showSPPPage(offer, menuItem)
            }
        } else {
            if (activity is HomeActivity) {
                // There are no items for current offer, open menu page with the offer
                val menuFragment = MenuFragment.newInstance()
                val bundle = Bundle()
                bundle.putParcelable("offer_argument", offer)
                menuFragment.arguments = bundle
                (activity as HomeActivity)
                    .addFragment(
                        R.id.home_container_layout,
                        menuFragment,
                    )
            }
        }
    }

    /**
     * Launches [OfferItemActivity].
     */
    private fun openOfferItemActivity(offer: Offer?) {
        // Used for both reward and qualifying item lists; the choice returns through
        // onActivityResult with request 1002.
        val offerItemActivityIntent = Intent(activity, OfferItemActivity::class.java)
        offerItemActivityIntent.putExtra("offer_argument", offer)
        startActivityForResult(offerItemActivityIntent, 1002)
    }

    /**
     * Show SPP page for selected offer.
     */
    private fun showSPPPage(offer: Offer?, menuItem: MenuItem) {
        // An item counts as having sides only when its sales groups are non-null and non-empty;
        // both other cases open item details with the default sales item.
        val salesItem = menuItem.getDefaultSalesItem()
        if (menuItem.getSalesGroups() != null) {
            val hasSide: Boolean = menuItem.getSalesGroups().isNotEmpty()
            if (hasSide) {
                startComboSummaryActivity(offer, menuItem, salesItem)
            } else {
                showItemDetails(salesItem, offer)
            }
        } else {
            showItemDetails(salesItem, offer)
        }
    }

    /**
     * The bag item starts with an empty list and the item's image configuration and display name.
     * CLEAR_TOP with SINGLE_TOP brings back an existing combo screen in the task instead of
     * stacking another.
     */
    private fun startComboSummaryActivity(offer: Offer?, menuItem: MenuItem, salesItem: SalesItem) {
        val bagItem = BagItem(salesItem, menuItem.getMenuItemId(), ArrayList(), menuItem.getProductImageConfiguration())
        bagItem.setDisplayName(menuItem.getDisplayName())
        val intent = Intent(activity, ComboSummaryActivity::class.java)
        intent.putExtra("cart_menu_item", menuItem)
        intent.putExtra(ItemDetailBaseActivity.INTENT_EXTRA_BAG_ITEM, bagItem)
        intent.putExtra("offer_argument", offer)
        intent.putExtra("INTENT_EXTRA_CAME_FROM_SPP", false)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivityForResult(intent, 1002)
    }

    /**
     * A single-item offer opens the item page with the bag item wrapped for the bundle. Otherwise
     * it works in two steps: the first call stores the bag item as the reward and moves to
     * qualifying items, the second stores it as the qualifying item and opens the summary, and
     * once both are set it does nothing. A null offer also does nothing.
     */
    private fun showItemDetails(salesItem: SalesItem, offer: Offer?) {
        val rewardOfferResponse: RewardOfferResponse? = OfferManager.mInstance.getRewardOfferResponse()
        val bagItem = BagItem(salesItem, ArrayList())

        val isSingleItemOffer: Boolean =
            rewardOfferResponse?.redemptionType?.let { redemptionType ->
                OfferType.getOfferTypeFromStr(
                    redemptionType,
                )?.isSingleItemOfferType == true
            } ?: false
        // display the SPP page when single-item offer
        if (isSingleItemOffer) {
            val intent = Intent(activity, ItemDetailBaseActivity::class.java)
            val bundle = Bundle()
            intent.putExtra("offer_argument", offer)
            bundle.putBinder(ItemDetailBaseActivity.INTENT_EXTRA_BAG_ITEM, ObjectWrapperForBinder(bagItem))
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtras(bundle)
            startActivityForResult(intent, 1002)
        } else {
            if (offer != null) {
                if (OfferManager.mInstance.getRewardItem() == null) {
                    OfferManager.mInstance.saveRewardItem(bagItem)
                    openQualifyingItem(offer)
                } else {
                    if (OfferManager.mInstance.getQualifyingItem() == null) {
                        OfferManager.mInstance.saveQualifyingItem(bagItem)
                        openOfferSummary(offer)
                    }
                }
            }
        }
    }

    /**
     * Opens qualifying item page.
     */
    private fun openQualifyingItem(offer: Offer?) {
        // More than one qualifying item opens the picker, exactly one opens its item page, and
        // none starts the summary screen and puts a menu fragment carrying the offer into
        // whichever host activity is present.
        if (OfferManager.mInstance.offerQualifyingItems.isNotEmpty()) {
            // Check whether the offer has more than one qualifying item
            if (OfferManager.mInstance.offerQualifyingItems.size > 1) {
                openOfferItemActivity(offer)
            } else if (OfferManager.mInstance.offerQualifyingItems.size == 1) {
                val menuItem: MenuItem = OfferManager.mInstance.offerQualifyingItems.get(0)
                showSPPPage(offer, menuItem)
            }
        } else {
            val intent = Intent(activity, OfferSummaryActivity::class.java)
            intent.putExtra("offer_argument", offer)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivityForResult(intent, 1002)

            if (activity is HomeActivity) {
                val menuFragment = MenuFragment.newInstance()
                val bundle = Bundle()
                bundle.putParcelable("offer_argument", offer)
                menuFragment.arguments = bundle
                (activity as HomeActivity)
                    .addFragment(
                        R.id.home_container_layout,
                        menuFragment,
                    )
            }
            if (activity is OffersActivity) {
                val menuFragment = MenuFragment.newInstance()
                val bundle = Bundle()
                bundle.putParcelable("offer_argument", offer)
                menuFragment.arguments = bundle
                (activity as OffersActivity)
                    .addFragment(
                        R.id.container_title_container_layout,
                        menuFragment,
                    )
            }
        }
    }

    /**
     * Opens offer summary page.
     */
    private fun openOfferSummary(offer: Offer?) {
        // Starts the summary for result and places a plain menu fragment under it in the home or
        // the offers activity; any other host gets the summary alone.
        val intent = Intent(activity, OfferSummaryActivity::class.java)
        intent.putExtra("offer_argument", offer)
        startActivityForResult(intent, 1002)
        if (activity is HomeActivity) {
            (activity as HomeActivity)
                .addFragment(
                    R.id.home_container_layout,
                    MenuFragment.newInstance(),
                )
        } else if (activity is OffersActivity) {
            (activity as OffersActivity)
                .addFragment(
                    R.id.container_title_container_layout,
                    MenuFragment.newInstance(),
                )
        }
    }

    /**
     * Plays the unlock animation on the given view once and then clears the listener, so later
     * binds do not replay it; a null view does nothing.
     */
    override fun <T : View?> onRewardItemAnimation(view: T) {
        view?.let {
            val animation =
                AnimationUtils.loadAnimation(context, R.anim.reward_recycler_animation)
            it.startAnimation(animation)
            mOffersAdapter.setRewardUnlockAnim(null)
        }
    }

    /**
     * The list is always stored, but drawn only while added; otherwise onViewCreated replays it.
     */
    fun setMyRewardsData(myRewardList: List<Offer>) {
        this.myRewardList = myRewardList
        if (isAdded) {
            handleRewardsSuccessResponse(myRewardList)
        }
    }

    /**
     * The adapter is updated only while added; the stored non-negative amount also makes
     * onViewCreated ignore the points argument.
     */
    fun setLoyaltyPoints(loyaltyPoints: Int) {
        loyaltyRewardPoints = loyaltyPoints
        getRewardStoreItems(loyaltyPoints)
    }
    companion object {
        /**
         * Number of columns in the store grid.
         */
        private const val SPAN_SIZE = 2
    }
}

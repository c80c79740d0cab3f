/*
 * Shows a loyalty points history screen with a balance, recent orders, points expiring soon and
 * expired points, each list in its own RecyclerView backed by a
 * RewardHistoryPointsRecyclerAdapter. A TransactionRewardHistoryHandler view model supplies the
 * data. onResume asks it to load, and two LiveData streams drive the screen: a load state that
 * switches which sections are visible and raises an error dialog, and the response that fills the
 * adapters. The adapters must be created in onViewCreated before those observers fire. They call
 * back into this fragment when a receipt or the submit-request row is tapped, which opens a
 * receipt fragment or an in-app web page.
 */
package com.evretro.mobile.presentation.fragment.account

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.analytics.model.ReceiptViewedEvent
import com.evretro.mobile.network.model.ExpiringRewards
import com.evretro.mobile.network.model.OrderData
import com.evretro.mobile.network.model.RewardHistoryResponse
import com.evretro.mobile.network.util.SupportLinks
import com.evretro.mobile.presentation.activity.AccountSectionsActivity
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.adapter.RewardHistoryPointsRecyclerAdapter
import com.evretro.mobile.presentation.fragment.ReceiptFragment
import com.evretro.mobile.presentation.fragment.RewardHistoryErrorDialogFragment
import com.evretro.mobile.presentation.fragment.RewardsHowToUseDialogFragment
import com.evretro.mobile.presentation.fragment.TransactionContentStateHandler
import com.evretro.mobile.presentation.fragment.EvretroFragment
import com.evretro.mobile.presentation.handlers.TransactionRewardHistoryHandler

class RewardHistoryFragment : EvretroFragment(), RewardHistoryPointsRecyclerAdapter.HistoryPointsActionListener,
    RewardHistoryPointsRecyclerAdapter.OnSubmitRequestListener {
    /**
     * Adapter for recent orders. It stays null if there is no context in onViewCreated, so every
     * use goes through a safe call.
     */
    private var mRecyclerAdapter: RewardHistoryPointsRecyclerAdapter? = null

    private lateinit var viewModel: TransactionRewardHistoryHandler
    private var isAPICalled = false
    private var howToUseDialogFragment: RewardsHowToUseDialogFragment? = null

    /**
     * Replaced by the argument in onViewCreated, which gives false when absent. Set to false again
     * after a failed or offline load.
     */
    private var defaultApiCall = true

    companion object {
        /**
         * Row limit for each list. With more than 3 items, an adapter is told 4 rows for orders or
         * 5 for expiry lists, rather than a count that grows with the data.
         */
        const val MINIMUM_REWARD_HISTORY = 3
        const val CALL_API_FROM_ON_VIEW_CREATED = "CALL_API_FROM_ON_VIEW_CREATED"

        @JvmStatic
        fun newInstance(defaultApiCall: Boolean) =
            RewardHistoryFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(CALL_API_FROM_ON_VIEW_CREATED, defaultApiCall)
                }
            }
    }

    /**
     * Adapters for the expired and expiring-soon lists. Like mRecyclerAdapter, they exist only
     * after onViewCreated found a context.
     */
    private var pointsExpiredRecyclerAdapter: RewardHistoryPointsRecyclerAdapter? = null
    private var pointsExpiringSoonRecyclerAdapter: RewardHistoryPointsRecyclerAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same handler and its LiveData outlive view recreation.
        // It must be set here because onViewCreated and onResume both use it.
        viewModel = ViewModelProvider(this).get(TransactionRewardHistoryHandler::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reward_history, container, false)
    }




    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // A missing key gives false.
            defaultApiCall = it.getBoolean(CALL_API_FROM_ON_VIEW_CREATED,false)
        }


        // All three adapters get this fragment as both the action listener and the submit
        // listener. If the context is null, none are created and the lists stay without adapters.
        context?.let { context ->
            mRecyclerAdapter = RewardHistoryPointsRecyclerAdapter(
                context,
                ArrayList(),
                this@RewardHistoryFragment, this)
            pointsExpiringSoonRecyclerAdapter = RewardHistoryPointsRecyclerAdapter(
                context,
                ArrayList(),
                this@RewardHistoryFragment, this)
            pointsExpiredRecyclerAdapter = RewardHistoryPointsRecyclerAdapter(
                context,
                ArrayList(),
                this@RewardHistoryFragment, this)
        }

        // Each list needs its own LinearLayoutManager. A RecyclerView with no layout manager shows
        // nothing.
        view.findViewById<RecyclerView>(R.id.rvRecentItems)?.layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rvRecentItems)?.adapter = mRecyclerAdapter

        view.findViewById<RecyclerView>(R.id.rvExpiringSoon)?.layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rvExpiringSoon)?.adapter = pointsExpiringSoonRecyclerAdapter

        view.findViewById<RecyclerView>(R.id.rvExpired)?.layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rvExpired)?.adapter = pointsExpiredRecyclerAdapter


        // The observers use the view lifecycle owner, so they are removed when this view is
        // destroyed and do not outlive it.
        activity?.run {
            // State changes are applied only while the fragment is added and visible. A state
            // posted while it is hidden leaves the current visibility as it is.
            viewModel.recentCurrentState.observe(viewLifecycleOwner) { state ->
                if (isAdded && isVisible) {

                    when(state) {
                        // No history: the help layout and bottom view appear and the recent list
                        // is hidden. The two expiry lists stay visible and get placeholder rows
                        // when they are empty.
                        TransactionContentStateHandler.State.Empty -> {

                            requireView().findViewById<LinearLayout>(R.id.content_loading_layout).visibility = View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.linear_layout_balance).visibility = View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.reward_help_layout).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.rvRecentItems).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.rvExpiringSoon).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.rvExpired).visibility = View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.bottomView).visibility = View.VISIBLE
                            configureExpiredAndExpiringSoonEmptyView()
                        }
                        // Data present: the recent list shows and the help and bottom views are
                        // hidden.
                        TransactionContentStateHandler.State.Loaded -> {

                            requireView().findViewById<LinearLayout>(R.id.content_loading_layout).visibility = View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.linear_layout_balance).visibility = View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.reward_help_layout).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.rvRecentItems).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.rvExpiringSoon).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.rvExpired).visibility = View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.bottomView).visibility = View.GONE

                        }
                        // Everything except the loading layout is hidden until the next state
                        // arrives.
                        TransactionContentStateHandler.State.Loading -> {

                            requireView().findViewById<LinearLayout>(R.id.content_loading_layout).visibility = View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.reward_help_layout).visibility = View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.linear_layout_balance).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.rvRecentItems).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.rvExpiringSoon).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.rvExpired).visibility = View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.bottomView).visibility = View.GONE

                        }
                        // Only the loading layout is hidden here, so the other sections keep the
                        // GONE set by Loading. The error dialog is then the only content.
                        TransactionContentStateHandler.State.Failed -> {
                            isAPICalled = false
                            defaultApiCall = false
                            requireView().findViewById<LinearLayout>(R.id.content_loading_layout).visibility = View.GONE

                            // A new dialog is shown with a null tag on every Failed emission.
                            // Repeated failures therefore stack dialogs rather than reuse one.
                            activity?.supportFragmentManager?.let { fragmentManager ->
                                RewardHistoryErrorDialogFragment.newInstance(
                                    getString(R.string.oops_something_went_wrong),
                                    getString(R.string.rh_api_error)
                                ).apply {
                                    lifecycle.addObserver(LifecycleEventObserver { _, event ->
                                        if (event == Lifecycle.Event.ON_START) dialog?.setCanceledOnTouchOutside(false)
                                    })
                                }.show(fragmentManager, null)
                            }
                        }
                        // Same handling as Failed, but with the connection-error message.
                        TransactionContentStateHandler.State.NotConnected -> {

                            isAPICalled = false
                            defaultApiCall = false
                            requireView().findViewById<LinearLayout>(R.id.content_loading_layout).visibility = View.GONE

                            activity?.supportFragmentManager?.let { fragmentManager ->
                                RewardHistoryErrorDialogFragment.newInstance(
                                    getString(R.string.oops_something_went_wrong),
                                    getString(R.string.internet_connection_error)
                                ).apply {
                                    lifecycle.addObserver(LifecycleEventObserver { _, event ->
                                        if (event == Lifecycle.Event.ON_START) dialog?.setCanceledOnTouchOutside(false)
                                    })
                                }.show(fragmentManager, null)
                            }
                        }

                    }

                }
            }

            // Unlike the state observer, this one runs whether or not the fragment is visible, as
            // long as it is added.
            viewModel.recentItems.observe(viewLifecycleOwner) { recentItems ->

                if (isAdded) {

                    requireView().findViewById<TextView>(R.id.tv_balance).text = recentItems.totalRewardPoints.toString()

                    // The row count passed to setTransactions is one more than the orders it
                    // covers. For example, 5 orders give 4 (3 + 1), 2 orders give 3, and 0 orders
                    // take the else branch.
                    if (recentItems.orders.size > MINIMUM_REWARD_HISTORY) {
                        mRecyclerAdapter?.setTransactions(recentItems.orders, MINIMUM_REWARD_HISTORY + 1)
                        // Expiry adapters are filled before the recent list is redrawn. They are
                        // notified inside configureExpiredAndExpiringSoon itself.
                        configureExpiredAndExpiringSoon(recentItems)
                        mRecyclerAdapter?.notifyDataSetChanged()

                        requireView().findViewById<LinearLayout>(R.id.content_loading_layout).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.reward_help_layout).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rvRecentItems).visibility = View.VISIBLE

                    } else if (!recentItems.orders.isEmpty()) {

                        mRecyclerAdapter?.setTransactions(recentItems.orders, recentItems.orders.size + 1)
                        configureExpiredAndExpiringSoon(recentItems)
                        mRecyclerAdapter?.notifyDataSetChanged()

                        requireView().findViewById<LinearLayout>(R.id.content_loading_layout).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.reward_help_layout).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rvRecentItems).visibility = View.VISIBLE

                    } else {
                        // No orders: the help layout replaces the recent list, but the expiry
                        // lists are still configured from the same response.
                        requireView().findViewById<LinearLayout>(R.id.content_loading_layout).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.reward_help_layout).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.rvRecentItems).visibility = View.GONE
                        configureExpiredAndExpiringSoon(recentItems)

                    }

                }
            }

            val letGoButton = view.findViewById<Button>(R.id.let_go_button)
            letGoButton.setSafeOnClickListener {
                openHowToUseRewardsDialog()
            }
        }
    }

    override fun onResume() {
        // Runs on every resume, including a return from a receipt or web page, so the history is
        // reloaded each time the screen comes back.
        viewModel.loadRecentTransaction()
        super.onResume()
    }

    /**
     * Counts for expiring soon: more than 3 items give 5, 1 to 3 items give size + 2, and none
     * gives 2. Expired follows the same rule, except that an empty expired list gives 2 when there
     * are no orders and 3 otherwise. For example, 2 expired items give 4. When expiringRewards is
     * null, both adapters are only notified.
     */
    private fun configureExpiredAndExpiringSoon(recentItems: RewardHistoryResponse){

            recentItems.expiringRewards?.let { expiringRewards ->

                if(expiringRewards.expiringSoon.size > MINIMUM_REWARD_HISTORY){
                    pointsExpiringSoonRecyclerAdapter?.setExpiredSoonPoints(expiringRewards.expiringSoon as ArrayList<ExpiringRewards.RewardPointItem>, MINIMUM_REWARD_HISTORY + 2)
                }else{
                    val liveRewardListCount = expiringRewards.expiringSoon.size
                    pointsExpiringSoonRecyclerAdapter?.setExpiredSoonPoints(expiringRewards.expiringSoon as ArrayList<ExpiringRewards.RewardPointItem>, if(liveRewardListCount > 0)
                            liveRewardListCount+2
                        else 2)

                }

                // The expired adapter also receives all orders, with their full size as the count.
                pointsExpiredRecyclerAdapter?.setTransactions(recentItems.orders, recentItems.orders.size)

                if(expiringRewards.expired.size > MINIMUM_REWARD_HISTORY){
                    pointsExpiredRecyclerAdapter?.setExpiredPoints(expiringRewards.expired as ArrayList<ExpiringRewards.RewardPointItem>, MINIMUM_REWARD_HISTORY + 2)
                }else{
                    val expiredRewardListCount = expiringRewards.expired.size
                    pointsExpiredRecyclerAdapter?.setExpiredPoints(expiringRewards.expired as ArrayList<ExpiringRewards.RewardPointItem>, if (expiredRewardListCount > 0)
                            expiredRewardListCount + 2
                        else if (recentItems.orders.isEmpty())
                            2
                        else MINIMUM_REWARD_HISTORY)

                }

            }
            // Both expiry adapters are redrawn even when expiringRewards was null.
            pointsExpiredRecyclerAdapter?.notifyDataSetChanged()
            pointsExpiringSoonRecyclerAdapter?.notifyDataSetChanged()

    }

    /**
     * Called for the Empty state. It only touches an adapter whose list is already empty, giving
     * it an empty list with 2 rows, so loaded data is never overwritten. Null adapters are
     * skipped.
     */
    fun configureExpiredAndExpiringSoonEmptyView(){

        if (pointsExpiringSoonRecyclerAdapter?.expiredSoonPointList?.isEmpty() == true) {
            pointsExpiringSoonRecyclerAdapter?.setExpiredSoonPoints(ArrayList(), 2)
            pointsExpiringSoonRecyclerAdapter?.notifyDataSetChanged()
        }
        if (pointsExpiredRecyclerAdapter?.expiredPointList?.isEmpty() == true){
            pointsExpiredRecyclerAdapter?.setExpiredPoints(ArrayList(),2)
            pointsExpiredRecyclerAdapter?.notifyDataSetChanged()
        }

    }

    fun openSubmitRequest(){

        // The country code comes from the core config instance and picks which submit-request link
        // to open.
        val countryCode = SupportLinks.getDefaultCountryCodeForLink(
            CoreConfig.customerCoreInstance()
        )
        // Without a context the link is null, but the intent is still built and started.
        val link = context?.let {
            SupportLinks.getLinkForTypeAndCountry(
                SupportLinks.LinkType.RewardPointSubmit,
                countryCode, it)
        }

        // The in-app browser is configured only through intent extras: the link, a security flag,
        // a title from resources and a permission value.
        val intent = Intent(activity, InnerWebBrowserActivity::class.java)
        intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_URL, link)
        intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY, false)
        intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_TITLE, getString(R.string.points_request))
        intent.putExtra(InnerWebBrowserActivity.ENABLE_EXTRA_PERMISSIONS, 1)
        startActivity(intent)
    }

    private fun openHowToUseRewardsDialog() {
        // Returns without showing anything when the fragment has no activity.
        val supportFragmentManager = activity?.supportFragmentManager ?: return
        // A fresh dialog is created on each tap and kept in the field, which replaces any earlier
        // reference.
        howToUseDialogFragment = RewardsHowToUseDialogFragment.newInstance()
        howToUseDialogFragment?.show(supportFragmentManager, RewardsHowToUseDialogFragment.FRAGMENT_TAG)
    }



    override fun onViewReceiptClicked(item: OrderData) {

        // The analytics event records the order id and a fixed source label before the receipt
        // opens.
        val receiptViewedEvent = ReceiptViewedEvent()
            .apply {
                setReceipt(item!!.orderId)
                setSource("Transaction History")
            }

        CoreConfig.buildAnalyticsCore().trackEvent(receiptViewedEvent)

        // The receipt is built for the tapped order's id with the two fixed flags shown.
        val receiptContentFragment = ReceiptFragment.newInstance(
            item!!.orderId, false, true
        )
        activity?.let{

            // Inside the account sections activity, the receipt is added over the title container
            // and put on the back stack, so Back returns to this history. Any other host must
            // support addFragment on the home container, or the cast fails.
            if(it is AccountSectionsActivity){
                (it as EvretroActivity).supportFragmentManager?.beginTransaction()?.
                add(R.id.container_title_container_layout, receiptContentFragment)
                    ?.addToBackStack(null)
                    ?.commit()

            } else {
                (requireActivity() as EvretroActivity).addFragment(R.id.home_container_layout, receiptContentFragment)
            }

        }
    }

    /**
     * The adapter's submit row leads to the same web flow as openSubmitRequest.
     */
    override fun onSubmitClicked() {
        openSubmitRequest()
    }


}

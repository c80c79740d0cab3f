/*
 * Shows a history screen as a ViewPager whose first page is transaction history and, when the
 * remote loyalty flag is on, whose second page is reward history. The page type arrives through
 * the fragment arguments and is read in onViewCreated before init builds the pager. Under the tabs
 * sits a separate indicator view whose width and left margin are set by hand: posted runnables
 * size it after layout, and a page-change listener slides it during swipes. The shared type field
 * also tells init and onResume whether to open on the rewards page, and it is cleared once that
 * request has been handled.
 */
package com.evretro.mobile.presentation.fragment.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.evretro.mobile.presentation.fragment.RewardsOffersFragment
import com.google.android.material.tabs.TabLayout
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.presentation.activity.AccountSectionsActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.adapter.OfferScanTabFragmentAdapter
import com.evretro.mobile.presentation.fragment.TransactionHistoryFragment
import com.evretro.mobile.presentation.fragment.EvretroFragment
import com.evretro.mobile.presentation.util.PresentationUtil

/**
 * History screen with an orders tab and, when loyalty is enabled, a rewards tab.
 */
class RewardOrderHistoryFragment : EvretroFragment() {
    /**
     * Built lazily on first use, so the analytics core is only created when onResume tracks the
     * first screen view.
     */
    private val mAnalyticsCore by lazy { CoreConfig.buildAnalyticsCore() }
    /**
     * The type of Rewards History Page.
     */
    private var type = 0

    /**
     * Width for the Reward History Tab Indicator
     */
    private var indicatorWidth = 0

    companion object {
        /**
         * Creates the fragment with the given page type as its argument.
         */
        @JvmStatic
        fun newInstance(mType: Int = 0): RewardOrderHistoryFragment {
            // The key written here must match the key that onViewCreated reads back into type.
            val fragment = RewardOrderHistoryFragment()
            val bundle = Bundle()
            bundle.putInt(RewardsOffersFragment.OFFER_OR_REWARDS, mType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_reward_order_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // A missing key falls back to 0, so only an explicit 2 asks for the rewards page.
            type = it.getInt(RewardsOffersFragment.OFFER_OR_REWARDS, 0)
        }
        init()
    }

    private fun init() {
        val whiteColor = ContextCompat.getColor(requireContext(), R.color.white)
        val screenBackgroundColor = ContextCompat.getColor(requireContext(), R.color.acc_boom_screen_color)
        (activity as EvretroActivity).configureToolbar(
            getString(R.string.history),
            whiteColor,
            R.drawable.ic_back_arrow_wbubble,
            screenBackgroundColor
        )
        // Pages are indexed in the order they are added: orders at 0, rewards at 1 when the flag
        // allows it.
        val adapter = OfferScanTabFragmentAdapter(childFragmentManager)
        adapter.addFragment(
            TransactionHistoryFragment(),
            EvretroActivity.toTitleCase(getString(R.string.orders)).toString()
        )
        // The nested reward fragment receives true only when type is 2.
        if (RemoteConfigValues.loyaltyMobileFlag) {
            adapter.addFragment(
                RewardHistoryFragment.newInstance(type == 2),
                EvretroActivity.toTitleCase(getString(R.string.rewards)).toString()
            )
        }
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter

        if (RemoteConfigValues.loyaltyMobileFlag) {
            try {
                // Posting delays the measurement until the tab layout has been laid out, because
                // before that its width would still be 0.
                requireView().findViewById<TabLayout>(R.id.tab).post(Runnable {
                    // check if fragment is attached to an activity and Tabs are available
                    if (isAdded && requireView().findViewById<TabLayout>(R.id.tab) != null) {
                        // Half the tab width, since there are two tabs; for example, a 1080 px
                        // TabLayout gives an indicator 540 px wide.
                        indicatorWidth = requireView().findViewById<TabLayout>(R.id.tab).width / 2

                        val indicatorParams =
                            requireView().findViewById<View>(R.id.indicator).layoutParams as FrameLayout.LayoutParams
                        indicatorParams.width = indicatorWidth
                        requireView().findViewById<View>(R.id.indicator).layoutParams = indicatorParams
                    } else onBackPressed()
                })
            } catch (e: Exception) {
                EvretroLog.Log(e.localizedMessage)
            }

            // Links the tabs to the pager so that tapping a tab changes the page and the tab
            // titles come from the adapter.
            requireView().findViewById<TabLayout>(R.id.tab).setupWithViewPager(requireView().findViewById(R.id.viewPager))
            PresentationUtil.setAccessibilityRole(requireView().findViewById(R.id.viewPager), getString(R.string.spaced_string))
            requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPx: Int) {
                    val param = requireView().findViewById<View>(R.id.indicator).layoutParams as FrameLayout.LayoutParams
                    // The margin follows the swipe fraction; with width 540, position 0 and offset
                    // 0.5 give 270, and resting on page 1 gives 540.
                    param.leftMargin = ((position + positionOffset) * indicatorWidth).toInt()
                    requireView().findViewById<View>(R.id.indicator).layoutParams = param
                }

                override fun onPageSelected(position: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

            try {
                requireView().findViewById<TabLayout>(R.id.tab).post(Runnable {
                    // check if fragment is attached to an activity and Tabs are available
                    if (isAdded && view == null) return@Runnable
                    if (isAdded && requireView().findViewById<TabLayout>(R.id.tab) != null) {
                        indicatorWidth = requireView().findViewById<TabLayout>(R.id.tab).width / 2

                        val indicatorParams =
                            requireView().findViewById<View>(R.id.indicator).layoutParams as FrameLayout.LayoutParams
                        indicatorParams.width = indicatorWidth
                        // start the indicator on the rewards tab once, then clear the request
                        if (type == 2) {
                            // A margin of one indicator width places the indicator under the
                            // second tab, the rewards tab.
                            indicatorParams.leftMargin = indicatorWidth.toFloat().toInt()
                            // Setting type to -1 makes the rewards start position a one-time
                            // request, so onResume stops forcing page 1 once this runnable has
                            // run.
                            type = -1
                        }
                        requireView().findViewById<View>(R.id.indicator).layoutParams = indicatorParams
                    } else onBackPressed()
                })
            } catch (e: Exception) {
                EvretroLog.Log(e.localizedMessage)
            }
        } else {
            // Without loyalty there is only one page, so the tab strip is hidden and the pager
            // margins are reset to zero.
            requireView().findViewById<FrameLayout>(R.id.frame_for_tabs).visibility = View.GONE
            val params = requireView().findViewById<ViewPager>(R.id.viewPager).layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, 0)
        }
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()

        // The screen view is reported on every resume, not just the first time the screen is
        // shown.
        mAnalyticsCore.trackScreenView(
                "History | Wendy\u2019s",
                javaClass.simpleName,
                "History | Wendy\u2019s",
                PageType.ACCOUNT.value
        )

        // The padding is cleared only when the host is AccountSectionsActivity, and a missing view
        // is skipped through the safe calls.
        if (activity is AccountSectionsActivity) {
            (activity as AccountSectionsActivity?)?.findViewById<View>(R.id.main_view_reward_order)?.setPadding(
                0, 0,
                0, 0
            )
        }

        // Page 1 is selected while the rewards request is still pending; it exists only when the
        // loyalty flag has added the second page.
        if (type == 2) {
            requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing the menu removes any items inflated before, so this screen shows no options
        // items.
        menu.clear()
    }
}

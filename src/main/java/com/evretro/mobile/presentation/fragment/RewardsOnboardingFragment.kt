/*
 * Shows a three-page swipeable rewards tutorial and closes its activity once the user taps through
 * the last page. onCreateView inflates the layout and calls setupLayout. setupLayout picks the
 * images, builds one page fragment per image with this fragment as their target, and binds them to
 * the pager. A tap on a page comes back through viewClick to onTutorialAction. That method moves
 * to the next page or, on the last page, writes the onboarding flags to the default shared
 * preferences and finishes with RESULT_OK. mSelectedPage is shared by the page listener and
 * onTutorialAction, and it decides when the tutorial counts as finished.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.evretro.mobile.R
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.presentation.adapter.RewardsOnboardingPagerAdapter
import com.evretro.mobile.presentation.util.PresentationUtil

class RewardsOnboardingFragment : EvretroFragment(), RewardsOnboardingPageFragment.ActionListener {

    /**
     * Page fragments in display order. Its size sets which index onTutorialAction treats as the
     * last page.
     */
    private lateinit var mPagerFragments: ArrayList<Fragment>
    private lateinit var mViewPager: ViewPager
    private lateinit var mViewPagerAdapter: RewardsOnboardingPagerAdapter
    /**
     * Index of the page on screen. It starts at 0 and onPageSelected keeps it in step with the
     * pager.
     */
    private var mSelectedPage: Int = 0

    companion object {
        const val FIRST_TIME_VIEWING_REWARDS: String = "FirstTimeViewingRewards"

        fun newInstance(): RewardsOnboardingFragment {
            return RewardsOnboardingFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_reward_onboarding, container, false)
        mViewPager = view.findViewById(R.id.tutorial_viewpager)
        // The list is rebuilt on every view creation, so the three adds in setupLayout always
        // leave exactly three pages.
        mPagerFragments = arrayListOf()

        setupLayout()
        return view
    }

    private fun setupLayout() {
        val itemOne: Int
        val itemTwo: Int
        val itemThree: Int

        // The US region uses the standard images. Outside the US, a default language code
        // containing "en" selects the _canada set, and any other language falls back to the
        // standard set.
        if (LocaleUtil.isUSRegion()) {
            itemOne = R.drawable.rewards_onboarding_step_1
            itemTwo = R.drawable.rewards_onboarding_step_2
            itemThree = R.drawable.rewards_onboarding_step_3
        } else if(LocaleUtil.getDefaultLanguageCode().contains("en")) {
            itemOne = R.drawable.rewards_onboarding_step_1_canada
            itemTwo = R.drawable.rewards_onboarding_step_2_canada
            itemThree = R.drawable.rewards_onboarding_step_3_canada
        } else {
            itemOne = R.drawable.rewards_onboarding_step_1
            itemTwo = R.drawable.rewards_onboarding_step_2
            itemThree = R.drawable.rewards_onboarding_step_3
        }

        // Making this fragment the target lets the page's onAttach find it as its ActionListener.
        // Without that, taps on the page do nothing.
        RewardsOnboardingPageFragment.getInstance(itemOne).apply {
            setTargetFragment(this@RewardsOnboardingFragment, 0)
            mPagerFragments.add(this)
        }
        RewardsOnboardingPageFragment.getInstance(itemTwo).apply {
            setTargetFragment(this@RewardsOnboardingFragment, 0)
            mPagerFragments.add(this)
        }
        RewardsOnboardingPageFragment.getInstance(itemThree).apply {
            setTargetFragment(this@RewardsOnboardingFragment, 0)
            mPagerFragments.add(this)
        }

        // The pages are handed to the activity's supportFragmentManager, not to this fragment's
        // child manager.
        mViewPagerAdapter = RewardsOnboardingPagerAdapter(requireActivity().supportFragmentManager, mPagerFragments)
        mViewPager.adapter = mViewPagerAdapter
        PresentationUtil.setAccessibilityRole(mViewPager, getString(R.string.spaced_string))

        // Sets the description for the first page, because the listener below only fires on later
        // changes.
        setContentDescriptionOfRewardOnBoardingTutorials()

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }

            // This fires both for swipes and for setCurrentItem, so mSelectedPage follows either
            // kind of move.
            override fun onPageSelected(position: Int) {
                mSelectedPage = position
                setContentDescriptionOfRewardOnBoardingTutorials()
            }
        })
    }

    private fun onTutorialAction() {
        // On the last tutorial screen, mark onboarding as seen and close with RESULT_OK
        if (mSelectedPage == mPagerFragments.size - 1) {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireActivity())
            sharedPref.edit().putBoolean(FIRST_TIME_VIEWING_REWARDS, false).apply()
            // The "RewardDecline" flag is cleared in the same step as the first-time flag.
            sharedPref.edit().putBoolean("RewardDecline", false).apply()
            this.activity?.setResult(Activity.RESULT_OK)
            this.activity?.finish()
        } else {
            // For example, a tap on page 0 of 3 moves to page 1, while a tap on page 2 (size - 1)
            // takes the finish branch above.
            mSelectedPage += 1
            mViewPager.setCurrentItem(mSelectedPage, true)
        }
    }

    /**
     * Returns false on the first page so the caller can handle the back press itself. On any other
     * page it steps back one page and returns true to consume the event.
     */
    fun onBackButtonPressed(): Boolean {
        return if (mViewPager.currentItem == 0) {
            false
        } else {
            mViewPager.currentItem = mViewPager.currentItem - 1
            true
        }
    }

    override fun viewClick() { onTutorialAction() }

    /**
     * Index 0 maps to the step 1 text and index 1 to step 2. Every other index maps to step 3.
     */
    private fun setContentDescriptionOfRewardOnBoardingTutorials() {
        when (mViewPager.currentItem) {
            0 -> {
                mViewPager.contentDescription = getString(R.string.rewards_onboarding_step_1)
            }
            1 -> {
                mViewPager.contentDescription = getString(R.string.rewards_onboarding_step_2)
            }
            else -> {
                mViewPager.contentDescription = getString(R.string.rewards_onboarding_step_3)
            }
        }
    }
}

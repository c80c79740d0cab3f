/*
 * Shows a three-page offers tutorial in a ViewPager, with one action button that moves forward a
 * page or, on the last page, finishes the tutorial. onCreateView inflates one of two layouts
 * depending on a remote config flag and binds the views. setupLayout then builds the pages, the
 * adapter, the tab indicator and a page-change listener. That listener keeps mSelectedPage, the
 * button label, its arrow icon and the accessibility descriptions in step with the visible page.
 * The host is expected to route back presses to onBackButtonPressed so the user can walk back
 * through the pages before leaving.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.presentation.adapter.TutorialPagerAdapter
import com.evretro.mobile.presentation.util.PresentationUtil

class TutorialFragment : EvretroFragment() {

    private lateinit var mViewPager: ViewPager
    private lateinit var mViewPagerIndicator: TabLayout

    private lateinit var mTutorialActionButtonLayout: ConstraintLayout
    private lateinit var mTutorialActionButtonText: TextView
    private lateinit var mTutorialActionButtonRightImage: ImageView
    private lateinit var mTutorialViewPagerLayout: ConstraintLayout

    /**
     * Page fragments in display order. Its size sets the last page index used by both the page
     * listener and onTutorialAction.
     */
    private lateinit var mPagerFragments: ArrayList<Fragment>
    private lateinit var mViewPagerAdapter: TutorialPagerAdapter
    /**
     * Index of the current page as this fragment tracks it. The action button advances it, and
     * onPageSelected overwrites it whenever the pager settles on a page, including after swipes
     * and back presses.
     */
    private var mSelectedPage: Int = 0


    companion object {
        /**
         * Preference key that is written as false once the user taps the action button on the last
         * page.
         */
        const val FIRST_TIME_VIEWING_OFFERS = "FirstTimeViewingOffers"

        fun newInstance(): TutorialFragment {
            return TutorialFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The same flag is read again in setupLayout and onPageSelected, so both layouts must
        // contain every view id looked up below.
        val rootView: View = if (RemoteConfigValues.canadaLUOfferFlag) {
            inflater.inflate(R.layout.fragment_tutorial_lu_offer, container, false)
        } else {
            inflater.inflate(R.layout.fragment_tutorial, container, false)
        }
        mViewPager = rootView.findViewById(R.id.tutorial_viewpager)
        mViewPagerIndicator = rootView.findViewById(R.id.tutorial_viewpager_indicator)
        mTutorialActionButtonLayout = rootView.findViewById(R.id.tutorial_action_button)
        mTutorialActionButtonText = rootView.findViewById(R.id.tutorial_action_button_text)
        mTutorialActionButtonRightImage = rootView.findViewById(R.id.tutorial_action_button_right_image)
        mTutorialViewPagerLayout = rootView.findViewById(R.id.viewpager_layout)
        // Must exist before setupLayout runs, because setupLayout fills it with the pages.
        mPagerFragments = ArrayList()

        mTutorialActionButtonLayout.setOnClickListener { onTutorialAction() }
        setupLayout()

        return rootView
    }

    /**
     * Starts in the first-page state, with the Next label and the arrow icon shown. Each page gets
     * the id of its drawable.
     */
    private fun setupLayout() {
        mTutorialActionButtonRightImage.setImageDrawable(
            ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.ic_item_next
            )
        )
        mTutorialActionButtonText.text = getString(R.string.next)

        val tutorialPage1 = TutorialPageFragment()
        val tutorialPage2 = TutorialPageFragment()
        val tutorialPage3 = TutorialPageFragment()
        // With the flag on, page one uses the Canadian text and page three a Canadian title. With
        // it off, only page one's text depends on region: it uses the US text when LocaleUtil
        // reports a US region, and the Canadian text otherwise.
        if (RemoteConfigValues.canadaLUOfferFlag) {
            tutorialPage1.setImage(R.drawable.ic_tutorial_lu_offers_1)
            tutorialPage1.setPageTitle(getString(R.string.offer_tutorial_page_one_title))
            tutorialPage1.setPageText(getString(R.string.offer_tutorial_page_one_content_ca))
            mPagerFragments.add(tutorialPage1)

            tutorialPage2.setImage(R.drawable.ic_tutorial_lu_offers_2)
            tutorialPage2.setPageTitle(getString(R.string.offer_tutorial_page_two_title))
            tutorialPage2.setPageText(getString(R.string.offer_tutorial_page_two_content))
            mPagerFragments.add(tutorialPage2)

            tutorialPage3.setImage(R.drawable.ic_tutorial_lu_offers_3)
            tutorialPage3.setPageTitle(getString(R.string.offer_tutorial_page_three_title_ca))
            tutorialPage3.setPageText(getString(R.string.offer_tutorial_page_three_content_ca))
            mPagerFragments.add(tutorialPage3)
        } else {
            tutorialPage1.setImage(R.drawable.ic_tutorial_offers_1)
            tutorialPage1.setPageTitle(getString(R.string.offer_tutorial_page_one_title))
            tutorialPage1.setPageText(getString(if (LocaleUtil.isUSRegion()) R.string.offer_tutorial_page_one_content else R.string.offer_tutorial_page_one_content_ca))
            mPagerFragments.add(tutorialPage1)

            tutorialPage2.setImage(R.drawable.ic_tutorial_offers_2)
            tutorialPage2.setPageTitle(getString(R.string.offer_tutorial_page_two_title))
            tutorialPage2.setPageText(getString(R.string.offer_tutorial_page_two_content))
            mPagerFragments.add(tutorialPage2)

            tutorialPage3.setImage(R.drawable.ic_tutorial_offers_3)
            tutorialPage3.setPageTitle(getString(R.string.offer_tutorial_page_three_title))
            tutorialPage3.setPageText(getString(R.string.offer_tutorial_page_three_content))
            mPagerFragments.add(tutorialPage3)
        }


        // The adapter receives the list only after all three pages are added, so the pager has
        // three pages from the start.
        mViewPagerAdapter = TutorialPagerAdapter(requireActivity().supportFragmentManager, mPagerFragments)
        mViewPager.adapter = mViewPagerAdapter
        PresentationUtil.setAccessibilityRole(mViewPager, getString(R.string.spaced_string))
        setContentDescriptionOfOfferOnBoardingTutorials()

        // The description is the label, then the separator string, then the word for button. It is
        // rebuilt in onPageSelected because the label changes on the last page.
        mTutorialActionButtonLayout.contentDescription =
            mTutorialActionButtonText.text.toString() + getString(R.string.spaced_string) + getString(
                R.string.button
            )
        // The second argument enables auto-refresh, so the tab dots follow changes to the
        // adapter's page count.
        mViewPagerIndicator.setupWithViewPager(mViewPager, true)

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Example with three pages: selecting index 2 switches the label to the got-it
                // text and hides the arrow. Selecting index 0 or 1 restores the Next label.
                if (position == mPagerFragments.size - 1) {
                    if (RemoteConfigValues.canadaLUOfferFlag)
                        mTutorialActionButtonText.setText(R.string.got_it_ca)
                    else
                        mTutorialActionButtonText.setText(R.string.got_it)
                    mTutorialActionButtonRightImage.visibility = View.GONE
                } else {
                    // The arrow is made visible again only when the flag is off.
                    if (!RemoteConfigValues.canadaLUOfferFlag) {
                        mTutorialActionButtonRightImage.visibility = View.VISIBLE
                    }
                    mTutorialActionButtonText.text = getString(R.string.next)
                }

                // Keeps the button handler in step with swipes, so a tap after a swipe advances
                // from the page actually shown.
                mSelectedPage = position
                mTutorialActionButtonLayout.contentDescription =
                    mTutorialActionButtonText.text.toString() + getString(R.string.spaced_string) + getString(
                        R.string.button
                    )
                setContentDescriptionOfOfferOnBoardingTutorials()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * On index size minus one, this writes the preference with apply(), which saves
     * asynchronously, sets RESULT_OK and finishes the host activity. Otherwise it increments the
     * index and smooth-scrolls. The resulting onPageSelected call then updates the label and the
     * descriptions.
     */
    private fun onTutorialAction() {
        if (mSelectedPage == mPagerFragments.size - 1) {
            // Last page: remember the tutorial was seen and close the screen
            PreferenceManager.getDefaultSharedPreferences(activity as Context).edit()
                .putBoolean(FIRST_TIME_VIEWING_OFFERS, false)
                .apply()
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        } else {
            ++mSelectedPage
            mViewPager.setCurrentItem(mSelectedPage, true)
        }
    }

    /**
     * Returns false on the first page so the caller can handle back itself. Otherwise it moves one
     * page back and returns true to consume the press. The page change goes through
     * onPageSelected, which resets mSelectedPage.
     */
    fun onBackButtonPressed(): Boolean {
        return if (mViewPager.currentItem == 0) {
            false
        } else {
            mViewPager.setCurrentItem(mViewPager.currentItem - 1)
            true
        }
    }

    /**
     * Reads the pager's current item rather than mSelectedPage. Any index above 1 maps to the
     * step-three text.
     */
    private fun setContentDescriptionOfOfferOnBoardingTutorials() {
        when (mViewPager.currentItem) {
            0 -> mTutorialViewPagerLayout.contentDescription =
                getString(R.string.offer_onboarding_step_1)
            1 -> mTutorialViewPagerLayout.contentDescription =
                getString(R.string.offer_onboarding_step_2)
            else -> mTutorialViewPagerLayout.contentDescription =
                getString(R.string.offer_onboarding_step_3)
        }
    }
}

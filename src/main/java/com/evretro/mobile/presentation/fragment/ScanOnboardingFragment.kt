/*
 * Runs a two-page scan onboarding tutorial in a ViewPager and finishes the host activity once the
 * user has gone through it. setupLayout builds two ScanOnboardingPageFragment pages, each given an
 * image and this fragment as its target, so a tap on a page image calls viewClick and advances the
 * tutorial. mSelectedPage mirrors the pager position through onPageSelected. Reaching the last
 * page marks onboarding as seen in the default shared preferences and returns a result to the
 * caller. Back presses step one page back, and the pager's content description is refreshed on
 * every page change.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager

import com.evretro.mobile.R
import com.evretro.mobile.presentation.adapter.ScanOnboardingPagerAdapter
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.util.PresentationUtil

class ScanOnboardingFragment : EvretroFragment(), ScanOnboardingPageFragment.ActionListener {
    companion object {
        fun newInstance() = ScanOnboardingFragment()

        const val FIRST_TIME_VIEWING_SCAN = "FirstTimeViewingScan"
    }

    private lateinit var mViewPager: ViewPager
    private lateinit var mViewPagerAdapter: ScanOnboardingPagerAdapter
    /**
     * Index of the page on screen, kept in sync by onPageSelected. onTutorialAction compares it
     * with the last index to decide whether to finish.
     */
    private var mSelectedPage = 0
    /**
     * Page fragments in display order. Its size defines the last page index.
     */
    private lateinit var mPagerFragments: ArrayList<Fragment>
    private var instance: ScanOnboardingFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view =  inflater.inflate(R.layout.fragment_scan_onboarding, container, false)
        mViewPager = view.findViewById(R.id.tutorial_scan_viewpager)
        mPagerFragments = ArrayList()
        instance = this
        setupLayout()
        return view
    }

    private fun setupLayout() {


        val tutorialFragment1 = ScanOnboardingPageFragment()
        // Setting this fragment as target lets the page find its ActionListener in onAttach. It
        // must happen before the pager attaches the page.
        tutorialFragment1.setTargetFragment(this, 0)
        // The image must be set before the page's view is created, because its onCreateView reads
        // the lateinit drawable. The !! throws if the drawable can't be loaded.
        tutorialFragment1.setImage(
            ResourcesCompat.getDrawable(resources,
                R.drawable.scan_onboarding_step1, null)!!
        )
        mPagerFragments.add(tutorialFragment1)

        val tutorialFragment2 = ScanOnboardingPageFragment()
        tutorialFragment2.setTargetFragment(this, 0)
        tutorialFragment2.setImage(
            ResourcesCompat.getDrawable(resources,
                R.drawable.scan_onboarding_step2, null)!!
        )
        mPagerFragments.add(tutorialFragment2)

        // The adapter receives the finished page list and uses the activity's fragment manager.
        mViewPagerAdapter = ScanOnboardingPagerAdapter(
            requireActivity().supportFragmentManager,
            mPagerFragments
        )
        mViewPager.adapter = mViewPagerAdapter
        PresentationUtil.setAccessibilityRole(mViewPager, getString(R.string.spaced_string))
        // Sets the first description here, because onPageSelected does not fire for the page shown
        // at start.
        setContentDescriptionOfScanOnBoardingTutorials()
         //In the view pager, it is taking the first view as description, to handle this simple workaround will be set on view creation
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {


            }

            override fun onPageSelected(position: Int) {
                // This also runs after programmatic moves from onTutorialAction and
                // onBackButtonPressed, so mSelectedPage stays equal to the pager's current item.
                mSelectedPage = position
                setContentDescriptionOfScanOnBoardingTutorials()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Moves to the next tutorial page, or finishes the host activity with a result on the last page
     */
    private fun onTutorialAction() {
            // With two pages the last index is 1. A tap on page 0 moves to page 1, and a tap on
            // page 1 finishes the tutorial.
            if (mSelectedPage == mPagerFragments.size - 1) {               //Mark the scan onboarding as seen
                // Stores false under FIRST_TIME_VIEWING_SCAN, and apply writes it asynchronously.
                // The cast throws if the fragment is detached.
                PreferenceManager.getDefaultSharedPreferences(activity as Context).edit()
                    .putBoolean(FIRST_TIME_VIEWING_SCAN, false).apply()

                // When the launching intent carries an offer, the same parcelable is returned
                // under the same key with result code 1901. Otherwise the result is RESULT_OK.
                if (activity?.intent?.extras != null &&  activity?.intent!!.hasExtra("offer_argument") ){
                    var offerObject: Offer? = null
                    if (activity!=null && activity!!.intent!=null){
                        offerObject = activity?.intent!!.getParcelableExtra("offer_argument")
                    }
                    val data = Intent()
                    data.putExtra("offer_argument", offerObject as Parcelable?)
                    activity?.setResult(1901, data)
                }else{
                    activity?.setResult(Activity.RESULT_OK)
                }
            // Finishes the host activity in both branches, after the result has been set.
            activity?.finish()

        } else {
            // Incremented here, then set again to the same value by onPageSelected once the pager
            // moves.
            mSelectedPage++
            mViewPager.setCurrentItem(mSelectedPage, true)
        }
    }

    /**
     * Handles a back press by moving to the previous tutorial page.
     * @return true if the back button is consumed, else false
     */
    fun onBackButtonPressed(): Boolean {

            // Returns false on the first page, so the caller handles the back press itself.
            if (mViewPager.currentItem != 0) {
                // Not on the first step, so step back to the previous page.
                mViewPager.currentItem = mViewPager.currentItem - 1
                return true
            }
            return false

    }

    /**
     * Called by a page fragment when its image is tapped.
     */
    override fun viewClick() {
        onTutorialAction()
    }

    private fun setContentDescriptionOfScanOnBoardingTutorials() {

        // Only two descriptions exist: page 0 gets step 1, and every other index gets step 2.
        if (mViewPager.currentItem == 0) {
            mViewPager.contentDescription = getString(R.string.scan_onboarding_step_1)
        } else {
            mViewPager.contentDescription = getString(R.string.scan_onboarding_step_2)
        }
    }
}

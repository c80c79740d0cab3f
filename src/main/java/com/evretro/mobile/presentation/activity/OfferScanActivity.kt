/*
 * Hosts a two-tab pager with a scan tab and a manual-entry tab, and a separate indicator view that
 * slides under the tabs as the pager scrolls. It also passes intents delivered to onActivityResult
 * back to its own caller. init runs once from onCreate and wires up the tab layout, the pager
 * listener and the adapter. The indicator width is only known after layout, so a posted runnable
 * computes it, and the scroll listener reads it later.
 */
package com.evretro.mobile.presentation.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.presentation.adapter.OfferScanTabFragmentAdapter
import com.evretro.mobile.presentation.fragment.EnterOfferCodeFragment
import com.evretro.mobile.presentation.fragment.OfferHowToUploadDialogFragment
import com.evretro.mobile.presentation.fragment.ScanOfferFragment
import com.evretro.mobile.presentation.util.PresentationUtil

class OfferScanActivity : EvretroActivity() {

    companion object {
        /**
         * Extra key under which the incoming result code is copied into the forwarded intent. It
         * is a var, so reassigning it changes the key for every later result.
         */
        var resultCodeKey = "resultCode"
    }

    private lateinit var mLearnMoreButton: Button
    private val mAnalyticsCore: AnalyticsCore by lazy { CoreConfig.buildAnalyticsCore() }

    /**
     * Half the tab layout's width, which is one tab's share with two tabs. It stays 0 until the
     * posted runnable in init runs, so scroll callbacks before then leave the indicator at margin
     * 0.
     */
    private var indicatorWidth: Int = 0
    /**
     * Kept as a field so the pager listener can turn off this fragment's scanner flash when the
     * user swipes.
     */
    var scanOfferFragment = ScanOfferFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offer_scan)
        init()
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so coming back from a child screen counts as another view.
        mAnalyticsCore.trackScreenView("Upload Offer", javaClass.simpleName, "Upload Offer", PageType.REWARDS.value)
    }

    private fun init() {
        configureToolbar(getString(R.string.upload_offer), R.drawable.ic_back_arrow_wbubble)
        val titleView: TextView = findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_title)
        titleView.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        // post waits until after layout, when the width is non-zero. For example, a 1080px tab
        // layout gives a 540px indicator.
        findViewById<TabLayout>(R.id.tab).post {
            indicatorWidth = findViewById<TabLayout>(R.id.tab).width / 2;
            val slidingTabIndicatorParams = findViewById<View>(R.id.indicator).layoutParams as FrameLayout.LayoutParams;
            slidingTabIndicatorParams.width = indicatorWidth;
            findViewById<View>(R.id.indicator).layoutParams = slidingTabIndicatorParams;
        }

        findViewById<TabLayout>(R.id.tab).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

        PresentationUtil.setAccessibilityRole(findViewById<ViewPager>(R.id.viewPager), getString(R.string.spaced_string))
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPx: Int) {
                val slidingTabIndicatorParams = findViewById<View>(R.id.indicator).layoutParams as FrameLayout.LayoutParams
                // The margin follows the swipe fraction. At position 0 with offset 0.5 and width
                // 540, the indicator sits at 270px, and on page 1 it rests at 540px.
                slidingTabIndicatorParams.leftMargin = ((positionOffset + position) * indicatorWidth).toInt()
                findViewById<View>(R.id.indicator).layoutParams = slidingTabIndicatorParams
                // Any scroll turns the flash off. The safe call skips this while codeScanner is
                // null.
                scanOfferFragment.codeScanner?.setFlashEnabled(false)
            }
            override fun onPageSelected(position: Int) {
            }
        })

        // The order of addFragment calls sets the tab order: the scanner is page 0 and manual
        // entry is page 1. The indicator margin math depends on this order.
        var adapter = OfferScanTabFragmentAdapter(supportFragmentManager)
        adapter.addFragment(scanOfferFragment, getString(R.string.scan_code))
        adapter.addFragment(EnterOfferCodeFragment(), getString(R.string.enter_code))
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        mLearnMoreButton = findViewById(R.id.let_go_button_dialog)
        mLearnMoreButton.setOnClickListener(mLearnMoreButtonClickListener)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow acts like the back button.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private val mLearnMoreButtonClickListener = View.OnClickListener {
        // A new dialog instance is shown on each tap.
        val fragment = OfferHowToUploadDialogFragment.newInstance()
        fragment.show(supportFragmentManager, "OfferHowToUploadDialogFragment")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with no intent are ignored, and this activity stays open.
        if(data != null) {
            if (data.hasExtra("offer_argument")) {
                // With the offer_argument extra, only 1901 and RESULT_OK are forwarded. Any other
                // code leaves this activity's result unchanged, but the activity finishes either
                // way.
                data.putExtra(resultCodeKey, resultCode)
                if (1901 == resultCode) {
                    setResult(1901, data)
                } else if (Activity.RESULT_OK == resultCode) {
                    setResult(Activity.RESULT_OK, data)
                }
                finish()
            } else if (resultCode == 1901) {
                if (!data.hasExtra("offer_argument")) {
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            } else if (resultCode == 1902) {
                // Without that extra, 1902 is passed on with its own code.
                setResult(1902, data)
                finish()
            } else {
                // Every other code, including RESULT_CANCELED, is reported as RESULT_OK along with
                // the returned data.
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }
}

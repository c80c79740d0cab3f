/*
 * Offers screen opened from the bag to add an offer to the order. It hosts RewardsOffersFragment
 * marked as opened from the order page, in the container that the offer fragments add their
 * detail and menu screens to.
 */
package com.evretro.mobile.presentation.activity

import android.os.Bundle
import android.text.InputType
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.evretro.mobile.R
import com.evretro.mobile.presentation.fragment.RewardsOffersFragment

class OffersActivity : EvretroActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        configureToolbar(getString(R.string.offers_title), R.drawable.ic_back_arrow_wbubble)
        if (savedInstanceState == null) {
            val fragment = RewardsOffersFragment.newInstance()
            val args = Bundle()
            args.putBoolean(FROM_ORDER_PAGE, true)
            fragment.arguments = args
            replaceFragment(R.id.container_title_container_layout, fragment)
        }
    }

    /**
     * Sets the title and home icon like configureToolbar, then paints the toolbar with the given
     * colour resource and capitalises the title's sentences.
     */
    fun configureToolbarCap(title: String?, @DrawableRes icon: Int, @ColorRes toolbarBackgroundColorId: Int) {
        configureToolbar(title, icon)
        evretroToolbar?.setBackgroundColor(ContextCompat.getColor(this, toolbarBackgroundColorId))
        evretroToolbarTitle?.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
    }

    companion object {
        const val FROM_ORDER_PAGE = "from_order_page"
    }
}

/*
 * Offer details opened from the offers grid: hosts OfferInfoFragment for the offer given in the
 * "selected_offer" extra. The fragment sets this screen's result (use the offer) and finishes it.
 */
package com.evretro.mobile.presentation.activity

import android.os.Bundle
import com.evretro.mobile.R
import com.evretro.mobile.presentation.fragment.OfferInfoFragment
import com.evretro.mobile.presentation.model.Offer

class OfferInfoActivity : EvretroActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        val offer = intent.getParcelableExtra<Offer>("selected_offer")
        configureToolbar(offer?.offerTitle ?: getString(R.string.offer_title), R.drawable.ic_back_arrow_wbubble)
        if (savedInstanceState == null) {
            replaceFragment(R.id.container_title_container_layout, OfferInfoFragment.newInstance(offer))
        }
    }
}

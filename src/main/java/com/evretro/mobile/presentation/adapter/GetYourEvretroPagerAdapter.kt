/*
 * Feeds a ViewPager two fixed pages, both built from the same optional Offer. Position 0 is
 * StartOrderFragment and every other position is DeliveryAvailableFragment, each titled from a
 * string resource. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed.
 */
package com.evretro.mobile.presentation.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.evretro.mobile.R
import com.evretro.mobile.presentation.fragment.StartOrderFragment
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.widget.DeliveryAvailableFragment

class GetYourEvretroPagerAdapter(private val mContext: Context, val fm: FragmentManager?, val mOffer: Offer?) :
        FragmentStatePagerAdapter(fm!!, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // Any position other than 0 gives the delivery page, and getCount limits positions to 0
        // and 1.
        return if (position == 0) {
            StartOrderFragment.newInstance(mOffer)
        } else {
            DeliveryAvailableFragment.newInstance(mOffer)
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (position == 0) mContext.getString(R.string.pickup_delivery_carry_out_header)
        else mContext.getString(R.string.delivery)
    }

    override fun getCount(): Int = 2

    /**
     * Because every object gets POSITION_NONE, notifyDataSetChanged makes the pager drop all its
     * pages and call getItem again, building fresh fragments.
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE
}

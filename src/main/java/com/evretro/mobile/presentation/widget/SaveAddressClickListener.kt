/*
 * Handles picking a saved delivery address in DeliveryAvailableFragment. It fills the bookmark
 * icon and switches the fragment to current-address mode on the UI thread. It also writes the
 * address into both address fields and sets the bookmarked flag.
 */
package com.evretro.mobile.presentation.widget

import androidx.core.content.ContextCompat
import com.evretro.mobile.R
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.presentation.util.OnClickListenerAdapterIndex

internal class SaveAddressClickListener(private val fragment: DeliveryAvailableFragment) :
    OnClickListenerAdapterIndex<DeliveryAddress> {
    override fun onItemSelect(index: Int?, data: DeliveryAddress) {
        if (null != fragment.ivBookmarkSave) {
            fragment.ivBookmarkSave!!
                .setImageDrawable(
                    ContextCompat.getDrawable(
                        fragment.requireContext(),
                        R.drawable.ic_bookmark_fill_address
                    )
                )
        }
        // The mode switch is posted through runOnUiThread and may run after the fields below are
        // set. It is skipped when the fragment has no activity, while the fields are still
        // written.
        if (fragment.activity != null) {
            fragment.requireActivity().runOnUiThread { fragment.switchImageToCurrentAddressMode(data) }
        }
        fragment.selectedDeliveryAddress = data
        fragment.mDeliveryAddress = data
        fragment.isBookmarkedUI = true
    }
}

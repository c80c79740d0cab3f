package com.evretro.mobile.presentation.widget

import com.evretro.mobile.presentation.fragment.OfferBreakfastMissingDialogFragment

/**
 * The continue button of the missed-breakfast dialog shown on the delivery screen: it closes the
 * dialog.
 */
internal class BreakfastMissingDialogClickListener(private val dialog: OfferBreakfastMissingDialogFragment) :
    OfferBreakfastMissingDialogFragment.DialogClickListener {
    override fun onDialogButtonClick() {
        if (dialog.isAdded) {
            dialog.dismissAllowingStateLoss()
        }
    }
}

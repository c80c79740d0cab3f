/*
 * Shows an error dialog with the EvretroError's own message in the fragment's host activity, and
 * the cast keeps that context nullable when the fragment is detached.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import android.content.Context
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.presentation.util.AlertUtil

private class ResetOrderErrorDialogObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (EvretroError) -> Unit {
    override fun invoke(error: EvretroError) {
        val context = fragment.activity as Context?
        AlertUtil.errorDialog(context, error.message).show()
    }
}

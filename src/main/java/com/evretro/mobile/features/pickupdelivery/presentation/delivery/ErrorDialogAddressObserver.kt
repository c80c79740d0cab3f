/*
 * Shows an error dialog with the EvretroError's own message for each emitted error, using the
 * fragment's host activity, which may be null, as context.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import android.content.Context
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.presentation.util.AlertUtil

private class ErrorDialogAddressObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (EvretroError) -> Unit {
    override fun invoke(error: EvretroError) {
        val context = fragment.activity as Context?
        AlertUtil.errorDialog(context, error.message).show()
    }
}

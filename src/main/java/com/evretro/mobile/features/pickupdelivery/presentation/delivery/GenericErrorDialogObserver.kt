/*
 * Shows an error dialog for each emitted EvretroError but ignores the error's message, showing the
 * fixed server_error_please_try_again_later string resource every time instead.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import android.content.Context
import com.evretro.mobile.R
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.presentation.util.AlertUtil

private class GenericErrorDialogObserver(
    private val fragment: DeliveryChooseFlowFragment,
) : (EvretroError) -> Unit {
    override fun invoke(error: EvretroError) {
        val context = fragment.activity as Context?
        val msg = fragment.getString(R.string.server_error_please_try_again_later)
        AlertUtil.errorDialog(context, msg).show()
    }
}

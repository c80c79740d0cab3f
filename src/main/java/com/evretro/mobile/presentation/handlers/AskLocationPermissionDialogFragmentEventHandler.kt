/*
 * "Sign me up" of the location access dialog: the dialog asks the system for the location
 * permission (the answer goes to the host activity) and closes.
 */
package com.evretro.mobile.presentation.handlers

import androidx.fragment.app.DialogFragment
import com.evretro.mobile.presentation.contracts.AskLocationPermissionDialogFragmentContract

class AskLocationPermissionDialogFragmentEventHandler(
    private val viewModelHandler: AskLocationPermissionDialogFragmentContract.ViewModelHandler
) {

    fun signMeUpClickListener(dialog: DialogFragment) {
        viewModelHandler.requestPermission()
        dialog.dismiss()
    }
}

/*
 * The dialog that asks the customer to allow location access: when the customer agrees, the
 * handler has the dialog ask the system for the permission.
 */
package com.evretro.mobile.presentation.contracts

interface AskLocationPermissionDialogFragmentContract {

    interface ViewModelHandler {
        fun requestPermission()
    }
}

/*
 * Returns the host activity's ViewModelStore, reading it again on each call; requireActivity
 * throws if the fragment is not attached.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        fragment.requireActivity().viewModelStore
}

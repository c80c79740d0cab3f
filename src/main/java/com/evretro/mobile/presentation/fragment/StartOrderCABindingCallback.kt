/*
 * Hooks into data binding so changes on the CA start-order screen animate.
 */
package com.evretro.mobile.presentation.fragment

import android.view.ViewGroup
import androidx.databinding.OnRebindCallback
import androidx.transition.TransitionManager
import com.evretro.mobile.databinding.FragmentStartOrderCABinding

/** Configures animations to be played when data-binding values change */
class StartOrderCABindingCallback : OnRebindCallback<FragmentStartOrderCABinding>() {

    override fun onPreBind(binding: FragmentStartOrderCABinding): Boolean {
        // Starts the transition before the new values are applied, so the layout animates from its
        // old state to its new one. Returning super's result lets the rebind proceed.
        TransitionManager.beginDelayedTransition(binding.root as ViewGroup)
        return super.onPreBind(binding)
    }
}

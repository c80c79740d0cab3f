package com.evretro.mobile.presentation.fragment

/**
 * Base of the loyalty tab screens (home, scan and their children). Each one sets the host's
 * toolbar itself whenever it is shown again.
 */
abstract class EvretroLoyaltyFragment : EvretroFragment() {

    abstract fun setToolbar()
}

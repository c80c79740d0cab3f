package com.evretro.mobile.presentation.fragment

/**
 * Told by MenuFragment once its menu has loaded, so the host can go on with the step that waited
 * for the menu (e.g. opening an offer's item).
 */
interface IMenuInterface {
    fun onMenuLoadComplete()
}

package com.evretro.mobile.presentation.fragment

/**
 * Answer of replacing an already saved address (same label) from the save-address dialog; it is
 * handled as a new save is.
 */
class ModifyAddressResponseListener(fragment: SaveAddressDialogFragment) : SaveAddressResponseListener(fragment)

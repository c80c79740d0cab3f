package com.evretro.mobile.presentation.fragment

/**
 * A page of the home screen's slide-up panel (recent orders, favorites, offers). The panel hands
 * itself over so the page can register its list as the panel's scrollable view and slide the
 * panel down after a tap.
 */
interface HomeSlideUpDataSet {
    fun homeSlideUpSetupData(homeBottomSlidUpPanelInterface: HomeFragment.HomeBottomSlidUpPanelInterface)
}
